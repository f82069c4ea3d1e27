/*
 * Base activity for the app's screens: each instance registers a NetReceiver for
 * connectivity-change broadcasts in onCreate and unregisters it in onDestroy, so those two calls
 * must stay paired. It also reports resume and pause to Umeng analytics and plays an exit
 * animation on pause. Subclasses get a managed loading dialog keyed by MY_RUN_DIALOG, helpers to
 * show or hide the soft keyboard, and sendOperation, which wraps a Bundle in a broadcast under the
 * OP_RECEIVED action.
 */
package com.wellara.expert.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;
import com.wellara.expert.R;
import com.wellara.expert.widget.NetReceiver;

public class RootActivity extends Activity
{
    /**
     * Dialog id that onCreateDialog answers with an indeterminate, cancelable ProgressDialog.
     */
    public static final int MY_RUN_DIALOG = 1000;

    /**
     * Dialog id that onCreateDialog uses to dismiss the stored ProgressDialog instead of building
     * one, then falls through to super.
     */
    public static final int MSG_MISSDIALOG = 1001;

    /**
     * Static, so one value is shared by every instance of every subclass.
     */
    public static boolean isActive = true; // 全局变量，默认为true

    protected Handler handler;

    public AsyncTask myThread;

    protected boolean shouldLock = true;

    public static long locktime = 0;

    /**
     * Broadcast action used by sendOperation; the payload always travels as the extra named
     * "bundle".
     */
    private static String OP_RECEIVED = "android.provider.Telephony.OP_RECEIVED";

    /**
     * The last ProgressDialog built for MY_RUN_DIALOG; the MSG_MISSDIALOG branch dismisses this
     * instance.
     */
    private ProgressDialog dialog;

    public int IS_CAN_ACTION = 0;
    /**
     * Registered in onCreate and unregistered in onDestroy; without the unregister, Android
     * reports the activity as leaking a registered receiver.
     */
    NetReceiver mReceiver = new NetReceiver();
    IntentFilter mFilter = new IntentFilter();

    @Override
    protected Dialog onCreateDialog(int id)
    {

        // showDialog caches the returned dialog per id, so this runs again only after removeDialog
        // for that id.
        if (id == MY_RUN_DIALOG)
        {
            dialog = new ProgressDialog(this);
            dialog.setMessage("加载中，请稍后...");
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            return dialog;
        }
        else if (id == MSG_MISSDIALOG)
        {
            dialog.dismiss();

        }

        // Unknown ids get the base Activity result, which is null.
        return super.onCreateDialog(id);

    }

    /**
     * Sends a bundle with finish=true through sendOperation; closing is left to whatever receivers
     * handle OP_RECEIVED.
     */
    public void finishAllActivities()
    {
        Bundle b = new Bundle();
        b.putBoolean("finish", true);
        this.sendOperation(b);
    }

    /**
     * The task is stored even when dialogId is 0, which means "remember the task, show nothing".
     * Failures from showDialog are swallowed silently here, unlike the one-argument overload,
     * which prints the stack trace.
     */
    public void showMyDialog(int dialogId, AsyncTask thread)
    {
        this.myThread = thread;

        if (dialogId == 0)
        {
            return;
        }

        try
        {
            showDialog(dialogId);

        }
        catch (Exception e)
        {
            return;
        }
    }

    public void showMyDialog(int dialogId)
    {
        try
        {
            showDialog(dialogId);
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }

    }

    /**
     * removeDialog after dismissDialog drops the cached dialog, so the next showDialog builds a
     * fresh one. dismissDialog throws IllegalArgumentException for an id that was never shown; the
     * catch makes that a no-op.
     */
    public void dismissMyDialog(int dialogId)
    {
        try
        {
            dismissDialog(dialogId);
            super.removeDialog(dialogId);
        }
        catch (Exception e)
        {

            return;
        }
    }

    public void sendOperation(Bundle bundle)
    {
        Intent intent = new Intent(OP_RECEIVED);
        intent.putExtra("bundle", bundle);
        sendBroadcast(intent);
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED; any exception is
     * ignored.
     */
    public void closeInputMethod(IBinder token)
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

        }
        catch (Exception ex)
        {
        }
    }

    public void openInputMethod(View token)
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(token, 1);

        }
        catch (Exception ex)
        {

        }
    }

    /**
     * isActive() without an argument reports whether any view is active in the input method, not
     * whether the keyboard is on screen.
     */
    public boolean isInputMethodVisible()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        return imm.isActive();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Each instance registers its own receiver, so every open subclass screen receives
        // connectivity changes.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Runs on every pause, so out_to_right applies to whatever transition is pending when any
        // subclass screen is left.
        overridePendingTransition(0, R.anim.out_to_right);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters before super.onDestroy, mirroring the registration in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    
    }

}
