/*
 * Decides whether the installed build needs updating and drives the update flow. check compares
 * the local version with the minimum and latest versions from a version-check response and reports
 * one of three outcomes through VersionListener; deal answers these with an update dialog or a "no
 * new version" message. Accepting an update either opens a browser URL or downloads the APK
 * natively through DownLoaderRequest, whose parser writes the file, reports progress and keeps the
 * file only if its signature matches the installed app. Progress and completion flow through
 * hanlder to updateNotification, which refreshes the notification that startNotification created,
 * so startNotification must run first for the notification to appear.
 */
package com.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.async_http.IResponseProgressListener;
import com.common.net.HttpRequestData;
import com.wellara.expert.AppConfig;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.utils.AlertMessage;
import com.wellara.models.Version;
import com.wellara.requests.CheckVersionRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;

public class VersionChecker {
    private static final String TAG = "VersionChecker";

    /**
     * A regular expression, so the pipe is escaped; getDesc splits descriptions on a literal '|'.
     */
    public static final String SPLIT = "\\|";

    private boolean isNeedDialog = true;

    /**
     * Created with the no-argument constructor, so it runs on the thread that built the checker;
     * download progress from the worker thread is posted here to touch the notification.
     */
    private Handler hanlder = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            updateNotification(msg.arg1);
        }
    };

    /**
     * Set only after a successful download; updateNotification switches to the tap-to-install
     * state only once this is non-null.
     */
    private File downloadFile;

    private Activity mContext;

    /**
     * Reads the "Channel" meta-data entry; when it equals one specific value the update dialog
     * offers only an OK button instead of a download button. Missing meta-data throws
     * NullPointerException, which is caught, leaving isNeedDialog true.
     */
    public VersionChecker(Activity context) {
        mContext = context;

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                String channelName = appInfo.metaData.getString("Channel");
                if ("samsung".equals(channelName)) {
                    isNeedDialog = false;
                    Log.v(TAG, "channel is samsung!");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Nothing happens when remote is null. A null latest version counts as up to date. A minimum
     * newer than the local build wins over everything and reports onForceReplace; otherwise a
     * newer latest reports onNewVersionAvaible, and anything else is up to date. silence
     * suppresses only the up-to-date callback; the update callbacks always fire. Example: min 1.0,
     * latest 2.0, local 1.5 gives onNewVersionAvaible.
     */
    public void check(CheckVersionRequest.VersionCheckResponse remote, VersionListener listener, boolean silence) {
        if (remote != null) {
            Version minVersion = remote.createMinVersion();
            Version lastestVersion = remote.createLastestVersion();
            Version localVersion = new Version(AppConfig.VERSION);

            if (lastestVersion == null) {
                if (listener != null && !silence)
                    listener.onLocalVersionRemainNew();
                return;
            }

            if ((minVersion != null) && (Version.CompareVersion(minVersion, localVersion) > 0)) {
                if (listener != null)
                    listener.onForceReplace();
            } else if (Version.CompareVersion(lastestVersion, localVersion) > 0) {
                if (listener != null)
                    listener.onNewVersionAvaible();
            } else if (Version.CompareVersion(lastestVersion, localVersion) <= 0) {
                if (listener != null && !silence)
                    listener.onLocalVersionRemainNew();
            }
        }
    }

    /**
     * Shows a non-cancelable prompt from a URL and version given directly. On confirm it tries to
     * start the progress notification, ignoring any failure, and then downloads natively either
     * way; declining just closes the dialog.
     */
    public void dealForShort(Context ctx, final String downLoadUrl, final String version, String newVersionDesc){
        String message = getString(R.string.find_new_build);
        message += version;
        if (!Tools.isEmpty(newVersionDesc)) {
            message += "\n";
            message += newVersionDesc;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message);
        builder.setTitle(R.string.check_ver);
        builder.setCancelable(false);
        builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    startNotification(version);
                } catch (IllegalArgumentException e) {
                } catch (Exception e) {
                }

                // 先下载，再安装
                downloadNative(downLoadUrl, version);
            }
        });
        builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Forced and optional updates both lead to the same update dialog here; only the up-to-date
     * case shows a short message.
     */
    public void deal(final CheckVersionRequest.VersionCheckResponse remote, boolean silence) {
        check(remote, new VersionListener() {

            @Override
            public void onNewVersionAvaible() {
                showUpdateDialog(remote);
            }

            @Override
            public void onLocalVersionRemainNew() {
                AlertMessage.show(mContext, getString(R.string.no_new_version));
            }

            @Override
            public void onForceReplace() {
                showUpdateDialog(remote);
            }
        }, silence);
    }

    public interface VersionListener {
        public void onLocalVersionRemainNew();

        public void onForceReplace();

        public void onNewVersionAvaible();
    }

    /**
     * Splits the description on '|' and numbers each piece from 1 unless the piece already starts
     * with its own number, then drops the trailing newline. Example: "fix A|2.fix B" gives "1.fix
     * A\n2.fix B". Returns "" for a null response or empty description.
     */
    public static String getDesc(CheckVersionRequest.VersionCheckResponse remote) {
        String desc = "";
        if (remote != null) {
            String res[] = null;
            String descStr = remote.getNewVersionDesc();

            if (!Tools.isEmpty(descStr)) {
                res = descStr.split(SPLIT);
            }

            if (res != null && res.length > 0) {
                int index = 0;
                for (String d : res) {
                    // 先+1，解决java中的index从0开始的问题
                    index++;
                    // The test is a plain prefix match on the index digits, so a piece starting
                    // with those digits is kept unnumbered.
                    if (!d.startsWith(index + "")) {
                        desc += index + "." + d + "\n";
                    } else {
                        desc += d;
                        desc += "\n";
                    }
                }

                // 去掉最后一个字符串后面的换行
                if (desc.endsWith("\n")) {
                    desc = desc.substring(0, desc.length() - 1);
                }
            }
        }
        return desc;
    }

    /**
     * Builds the message from the found-new-build text, the version and getDesc. The download
     * button only acts when a WAP URL is present; cancel does nothing but close. Any exception
     * from show is swallowed, so no dialog may appear.
     */
    private void showUpdateDialog(final CheckVersionRequest.VersionCheckResponse res) {

        String message = getString(R.string.find_new_build);
        message += res.getVersion();

        String desc = getDesc(res);

        if (!Tools.isEmpty(desc)) {
            message += "\n";
            message += desc;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(R.string.check_ver)
                .setMessage(message)
                .setNegativeButton(R.string.cp_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false);

        // 需要下载框时才提供下载按钮,否则只有确定按钮
        if (isNeedDialog) {
            builder.setPositiveButton(getString(R.string.download), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!Tools.isEmpty(res.getWapUrl())) {
                        doUpdate(res);
                    }
                }
            });
        } else {
            builder.setPositiveButton(getString(R.string.ok), null);
        }
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Without an SD card the browser handles the download. With one, a native download is
     * attempted, but if starting the notification throws, the browser path is used instead.
     */
    private void doUpdate(CheckVersionRequest.VersionCheckResponse res) {
        if (!DeviceInfo.hasSdCard()) {
            downloadFromWap(res.getWapUrl());
        } else {

            boolean isNative = true;
            try {
                startNotification(res.getVersion());
            } catch (IllegalArgumentException e) {
                isNative = false;
            } catch (Exception e) {
                isNative = false;
            }
            if (isNative) {
                downloadNative(res.getDownload_url(), res.getVersion());
            } else {
                // wap 的下载由浏览器去完成
                downloadFromWap(res.getWapUrl());
            }

        }
    }

    /**
     * Set by startNotification; null until then, which updateNotification relies on through
     * mBuilder and the failure path checks directly.
     */
    private NotificationManager mNotificationManager;

    NotificationCompat.Builder mBuilder;

    /**
     * Stays 0 until startNotification runs; the failure path uses 0 to tell that no notification
     * exists to cancel.
     */
    private int notifycationId;

    /**
     * On success it stores the file, opens the package installer on it and sends 100 through
     * hanlder so the notification becomes tap-to-install. On any other response it cancels the
     * progress notification if one was created.
     */
    private void downloadNative(String res, String version) {
        AlertMessage.show(mContext, "开始下载更新...");
        DownLoaderRequest apkRequest = new DownLoaderRequest(res, version);
        apkRequest.StartRequest(new IResponseListener() {

            @Override
            public void onRequestComplete(BaseResponse response) {
                if (response != null && response.isSuccess()
                        && response instanceof DownLoadResponse) {
                    DownLoadResponse res = (DownLoadResponse) response;
                    // A successful response without a file does nothing further, leaving the
                    // notification at its last progress.
                    if (res.getFile() != null) {
                        downloadFile = res.getFile();
                        Toast.makeText(AppContext.getInstance().getContext(), "下载完成", 0).show();
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(res.file),
                                "application/vnd.android.package-archive");
                        mContext.startActivity(intent);
                        Message msg = Message.obtain();
                        msg.arg1 = 100;
                        hanlder.sendMessage(msg);

                    }
                } else {
                    try {
                        if (mNotificationManager != null && notifycationId != 0) {
                            mNotificationManager.cancel(notifycationId);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Throttles notification updates: 0 and 100 always pass, otherwise only a jump of more
        // than 10 since the last sent value. Example: after 0, values 5 and 10 are skipped and 11
        // is sent.
        apkRequest.setProgressListener(new IResponseProgressListener() {

            int lastProcess = 0;

            @Override
            public void onProgress(int process) {
                if (process == 0 || (process - lastProcess) > 10 || process == 100) {
                    lastProcess = process;
                    Message msg = Message.obtain();
                    msg.arg1 = process;
                    hanlder.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Any failure to find an app for the URL is printed and otherwise ignored.
     */
    private void downloadFromWap(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the saved APK back to the listener; file stays null when the download failed.
     */
    public static class DownLoadResponse extends BaseResponse {

        private File file;

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }
    }

    /**
     * An inner class, so its parser can reach the checker's hanlder and mContext, and through the
     * requester it reads length and calls publishProgress.
     */
    public class DownLoaderRequest extends AbstractRequester {
        private String url;

        private String version;

        public DownLoaderRequest(String url, String version) {
            this.url = url;
            this.version = version;
        }

        @Override
        protected HttpRequestData createSendData() {
            HttpRequestData data = new HttpRequestData();
            data.setUrl(url);
            data.setGet(true);
            data.setAppUrl(false);
            data.setGzip(false);
            return data;
        }

        @Override
        protected AbstractParser createParser() {
            return new ApkDownLoaderParser(version);
        }

        public class ApkDownLoaderParser extends AbstractParser {

            private String version;

            public ApkDownLoaderParser(String version) {
                this.version = version;
            }

            /**
             * Saves to a Download folder on the SD card when one exists, else to the app's files
             * directory, under package name, underscore and version with an .apk suffix. Any old
             * file of that name is replaced. The result has status 0 and the file only if the
             * signature check passes; otherwise, or on I/O failure, status is 5002.
             */
            @Override
            public BaseResponse parse(InputStream is) {
                DownLoadResponse res = new DownLoadResponse();
                try {
                    // 开始解析下载.
                    String path = "";
                    if (DeviceInfo.hasSdCard()) {
                        path = DeviceInfo.getInstance().getSDPath() + File.separator + "Download";
                        File dirFile = new File(path + File.separator);
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                    } else {
                        File file = AppContext.getInstance().getContext().getFilesDir();
                        if (file != null && file.exists()) {
                            path = file.getPath();
                        }
                    }
                    String fileName = AppContext.getInstance().getContext().getPackageName();
                    File outputFile = new File(path + File.separator + fileName + "_" + version
                            + ".apk");
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    outputFile.createNewFile();
                    // Readable by everyone, not just the owner, so another app such as the package
                    // installer can open the file, including when it sits in private storage.
                    outputFile.setReadable(true, false);
                    // 写数据
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    try {
                        byte[] bt = new byte[1024];
                        int i = -1;
                        long sum = 0;
                        while ((i = is.read(bt)) > 0) {
                            fos.write(bt, 0, i);
                            sum += i;
                            // Progress is the share of length received so far, for example 512 of
                            // 1024 bytes gives 50.
                            publishProgress((int) (sum * 100 / length));
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    is.close();
                    // The file is closed before the check so the package manager reads the
                    // complete archive; a mismatched or unreadable APK is deleted rather than
                    // offered for install.
                    if (isSignedLikeInstalledApp(outputFile)) {
                        res.setStatus(0);
                        res.setFile(outputFile);
                    } else {
                        outputFile.delete();
                        res.setStatus(5002);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    res.setStatus(5002);
                } catch (IOException e) {
                    e.printStackTrace();
                    res.setStatus(5002);
                    // 更新下载失败，sd卡空间不足 提供本地提示
                    if (e.getMessage() != null) {
                        // Only an out-of-space message gets a visible alert, posted through
                        // hanlder because parse runs on the worker thread.
                        if (e.getMessage().contains("No space left")) {
                            hanlder.post(new Runnable() {
                                @Override
                                public void run() {
                                    AlertMessage.show(mContext, "sd卡剩余空间不足，更新失败");
                                }
                            });
                        }
                    }
                }
                return res;
            }

            @Override
            protected AbstractParser createParser() {
                return null;
            }

            @Override
            protected BaseResponse parser(String json) {
                return null;
            }
        }
    }

    /**
     * Does nothing until startNotification has created mBuilder. At 100 percent with a downloaded
     * file it turns the notification into a tap-to-install one; the existing matching
     * PendingIntent is cancelled first so a fresh one is built from this intent.
     */
    private void updateNotification(int process) {
        if (mBuilder != null) {
            mBuilder.setContentText("正在下载最新版本...   " + process + "%");
            if ((process >= 100 && downloadFile != null)) {
                System.out.println(process);
                mBuilder.setContentText("下载完成,点击安装");
                mBuilder.setAutoCancel(true);
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(downloadFile),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent
                        .getActivity(mContext, 0, intent, 0);
                pendingIntent.cancel();
                PendingIntent intentNew = PendingIntent.getActivity(mContext, 0, intent, 0);
                mBuilder.setContentIntent(intentNew);
            }
            mBuilder.setProgress(100, process, false);
            mNotificationManager.notify(notifycationId, mBuilder.build());
        }
    }

    /**
     * Creates the builder and the indeterminate progress notification that updateNotification
     * later refreshes. Its ID is 163163 plus the version parsed as a float and rounded up, for
     * example "2.3" gives 163166; an unparsable version adds 0.
     */
    private void startNotification(String version) throws IllegalArgumentException {
        long when = Calendar.getInstance().getTimeInMillis();
        mNotificationManager = (NotificationManager) mContext.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String notificationContent = "正在下载最新版本...";
        String notificationTitle = "版本更新";
        String notificationTicker = "正在更新，请稍后...";
        Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ic_launcher);
        int smalIcon = R.drawable.icon_yes;
        Intent intent = new Intent();
        // An empty intent, so tapping the notification during download opens nothing specific.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

        mBuilder = new NotificationCompat.Builder(mContext.getApplicationContext())
                .setWhen(when)
                .setContentText(notificationContent)
                .setContentTitle(notificationTitle)
                .setSmallIcon(smalIcon)
                .setTicker(notificationTicker)
                .setLargeIcon(largeIcon)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContentIntent(pendingIntent)
                .setProgress(100, 0, true);
        Notification notification = mBuilder.build();
        int pushId = 0;
        try {
            pushId = (int) Math.ceil(Float.parseFloat(version));
        } catch (Exception e) {

        }
        notifycationId = 163163 + pushId;
        mNotificationManager.notify(notifycationId, notification);
    }

    /**
     * Non-cancelable. Cancel always finishes the activity; download opens the WAP URL in a browser
     * and finishes the activity, but only when that URL is non-empty, otherwise the dialog just
     * closes.
     */
    private void forceReplace(final CheckVersionRequest.VersionCheckResponse res) {
        String message = getString(R.string.force_update_hint);
        message += "\n";
        message += getString(R.string.new_version);
        message += res.getVersion();

        String desc = getDesc(res);

        if (!Tools.isEmpty(desc)) {
            message += "\n";
            message += desc;
        }

        Dialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.check_ver)
                .setMessage(message)
                .setPositiveButton(getString(R.string.download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!Tools.isEmpty(res.getWapUrl())) {
                            Uri uri = Uri.parse(res.getWapUrl());
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                mContext.startActivity(it);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mContext.finish();
                        }
                    }
                })
                .setNegativeButton(R.string.cp_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.finish();
                    }
                }).setCancelable(false).create();
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    private String getString(int rid) {
        return mContext.getString(rid);
    }

    /**
     * True only when the archive can be read, has at least one signature, and its signature array
     * equals the installed package's array element by element and in order; any lookup failure
     * gives false.
     */
    private boolean isSignedLikeInstalledApp(File apk) {
        Context ctx = AppContext.getInstance().getContext();
        PackageManager pm = ctx.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
