package com.common.async_http;

import android.os.AsyncTask;

/**
 * Base of every request task. AsyncTask runs doInBackground off the UI thread and onPostExecute on
 * it; a cancelled task gets onCancelled instead, so its listener is never reached.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
