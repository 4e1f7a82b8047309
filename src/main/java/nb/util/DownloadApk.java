/*
 * Downloads an APK while a horizontal progress dialog shows the transfer, then hands the file to
 * the system installer. A background thread asks WebFileServer for a local copy of the URL. The
 * progress callbacks it passes in post the total and current sizes to the dialog on the UI thread.
 * On success the dialog closes and an ACTION_VIEW intent opens the file as a package archive. On a
 * storage or network failure the dialog closes and a toast at the top of the screen reports the
 * error.
 */
package nb.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.talsabex.android.topssdk.exception.NetWorkFailException;
import com.talsabex.android.topssdk.exception.StorageException;
import com.talsabex.android.topssdk.file.IWebFileDownloadProgress;
import com.talsabex.android.topssdk.file.WebFileServer;

import java.io.File;

import nb.dialog;

public class DownloadApk {

    public static void doDownloadNow(final Activity activity,  final String url){
        final ProgressDialog UpdateProgressDialog = new ProgressDialog(activity);
        UpdateProgressDialog.setTitle("正在下载");
        UpdateProgressDialog.setMessage("请稍候...");
        UpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Touching outside the dialog does not close it while the download runs.
        UpdateProgressDialog.setCanceledOnTouchOutside(false);
        UpdateProgressDialog.show();
        final IWebFileDownloadProgress upgradeProgress =new IWebFileDownloadProgress() {
            @Override
            public void setDownloadedSize(final int size) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        UpdateProgressDialog.setProgress(size);
                    }
                });
            }

            @Override
            public void setTotalSize(final int totalsize) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        UpdateProgressDialog.setMax(totalsize);
                    }
                });
            }
        };
        Thread t = new Thread() {
            public void run() {
                try {
                    WebFileServer fileServer = new WebFileServer(activity.getApplicationContext());
                    // Returns the local path used for the install intent below; the progress
                    // listener passed in receives the sizes during the transfer.
                    final String filename = fileServer.getLocalFileName(url, "apk", upgradeProgress, true);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            UpdateProgressDialog.cancel();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The Android package MIME type makes the system send this intent to
                            // the package installer.
                            intent.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
                            activity.startActivity(intent);
                        }
                    });
                }catch (StorageException e){
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            UpdateProgressDialog.cancel();
                        }
                    });
                    // The alert helper posts to the UI thread itself, so it can be called directly
                    // from this worker thread.
                    dialog.alertOnTopByBackGroundThread("SD卡没有准备好",activity);
                }catch (NetWorkFailException e){
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            UpdateProgressDialog.cancel();
                        }
                    });
                    dialog.alertOnTopByBackGroundThread("下载失败",activity);
                }

            }
        };
        t.start();

    }
}
