package com.common.async_http;

import android.util.Log;

import com.common.net.HttpEngine;
import com.common.net.HttpRequestData;
import com.common.net.NetworkErrorException;
import com.common.net.NetworkTimeoutException;
import com.common.net.ServerErrorException;
import com.common.util.Tools;
import com.wellara.expert.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public abstract class AbstractRequester extends AsyncTaskEx<HttpRequestData, Integer, BaseResponse>
{

    /**
     * Receives only the first value of each publishProgress call; when null, progress updates are
     * simply dropped.
     */
    IResponseProgressListener progressListener;

    IResponseListener listener = null;

    /**
     * Static, so turning it on affects every requester at once: each one skips the network, sleeps
     * one second and returns parser.parser(null).
     */
    public static boolean fakeTest = false;

    /**
     * Prefix marking a request the parser answers itself; the whole URL, prefix included, is
     * passed to parser.parser.
     */
    public static final String preLocal = "local://";

    /**
     * Body length from HttpEngine, assigned just before parse runs so a parser can scale progress
     * against it; stays -1 on the fake and local paths.
     */
    protected int length = -1;

    private static final int CORE_POOL_SIZE = 5;

    private static final int MAXIMUM_POOL_SIZE = 128;

    private static final int KEEP_ALIVE = 10;

    private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(10);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Grows past the 5 core threads toward 128 only after the 10-slot queue fills; extra threads
     * end after 10 idle seconds.
     */
    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sWorkQueue, sThreadFactory);

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        super.onProgressUpdate(values);
        // Guards against an empty call; only values[0] is forwarded.
        if (progressListener != null && values != null)
        {
            progressListener.onProgress(values[0]);
        }
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    public boolean isRunning()
    {
        return true;
    }

    /**
     * Requests cancellation with interruption whenever isRunning is true, which in this class it
     * always is.
     */
    public void breakHttpTask()
    {
        if (isRunning())
            this.cancel(true);
    }

    public IResponseProgressListener getProgressListener()
    {
        return progressListener;
    }

    public void setProgressListener(IResponseProgressListener progressListener)
    {
        this.progressListener = progressListener;
    }

    public void setListener(IResponseListener listener)
    {
        this.listener = listener;
    }

    protected abstract HttpRequestData createSendData();

    protected abstract AbstractParser createParser();

    @Override
    protected void onPostExecute(BaseResponse result)
    {
        super.onPostExecute(result);
        if (listener != null)
        {
            listener.onRequestComplete(result);
        }
    }

    /**
     * Only param[0] is read. Every exit returns a BaseResponse, either from the parser or built
     * here from a caught exception.
     */
    protected BaseResponse doInBackground(HttpRequestData... param)
    {
        AbstractParser parser = createParser();
        BaseResponse base;
        if (fakeTest)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            base = parser.parser(null);
        }
        else if (param[0].getUrl().startsWith(preLocal))
        {
            base = parser.parser(param[0].getUrl());
        }
        else
        {
            HttpEngine httpEngine = HttpEngine.create(AppContext.getInstance().getContext());
            try
            {
                Log.v("system.out", param[0].getUrl());
                InputStream is = null;
                // The GZIPInputStream constructor reads the gzip header at once, so a bad or
                // missing header fails here and returns status 5000 straight away, before parse or
                // progress.
                if (param[0].isGzip())
                {
                    try
                    {
                        is = new GZIPInputStream(httpEngine.executeHttpRequest(param[0]));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        base = new BaseResponse();
                        base.setStatus(5000);
                        base.setMsg("网络错误");
                        return base;
                    }
                }
                else
                {
                    is = httpEngine.executeHttpRequest(param[0]);
                }
                // Must come before parse so a parser reading length sees this response's size.
                length = (int) httpEngine.getLength();
                base = parser.parse(is);
                // 修改下载进度
                publishProgress(100);
            }
            catch (NetworkTimeoutException e)
            {
                // Only the message is set; the status keeps whatever BaseResponse starts with.
                e.printStackTrace();
                base = new BaseResponse();
                base.setMsg("网络请求超时");
            }
            catch (NetworkErrorException e)
            {
                e.printStackTrace();
                base = new BaseResponse();
                base.setStatus(5000);
                base.setMsg("网络错误");
            }
            catch (ServerErrorException e)
            {
                e.printStackTrace();
                base = new BaseResponse();
                // The exception is attached only when it carries non-empty error JSON, so callers
                // can test for it to read the server's body.
                if (!Tools.isEmpty(e.getErrordJson()))
                    base.setException(e);
                base.setStatus(5002);
                base.setMsg("连接服务器错误");
            }
        }
        return base;
    }

    /**
     * Stores the listener before starting so onPostExecute can find it.
     */
    public void StartRequest(IResponseListener aListener)
    {
        this.listener = aListener;
        StartRequest();
    }

    public void StartRequest()
    {
        HttpRequestData[] params =
        {
            this.createSendData()
        };
        try
        {
            // A null request from createSendData means the task never runs and the listener is
            // never called; any exception from execute is printed and swallowed.
            if (params[0] != null)
            {
                this.execute(params);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
