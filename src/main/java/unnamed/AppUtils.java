/*
 * Gathers static helpers for an Android app: it copies and deletes files and directory trees,
 * checks storage space, converts and thumbnails bitmaps through MediaStore, shows toasts, reads
 * network and phone state, formats sizes, dates and durations, classifies files by extension, and
 * builds a SIP INFO text message. copyDirectory walks a tree through copyFile and itself, and
 * deleteDirectory does the same through deleteFile. getMediaThumbnail chooses its MediaStore table
 * from the getFileType label, and both storage checks go through getAvailableBytes. Two static
 * fields hold shared state: lastError is written by the copy methods, and appContext is set by
 * setAppContext.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 工具类，系统运行环境上下文信息
 * 
 */
public final class AppUtils {

    /**
     * Holds the message of the latest failure recorded by copyFile or copyDirectory. It is not
     * reset on success, and some false returns, such as a failed mkdirs, leave it unchanged, so
     * read it only right after a false result.
     */
    private static String lastError = "";
    /**
     * 1024 * 1024 * 20 = 20,971,520 bytes, or 20 MiB. The L suffix makes the constant a long.
     */
    private static final long CACHE_SIZE_LIMIT = 1024 * 1024 * 20L;

    /**
     * 判断当前网络连接状态，如果是wifi状态则返回该常量。
     */
    public static final String IS_WIFI = "is_wifi";
    /**
     * getNetworkType returns IS_2G3G when the active network is a mobile one, IS_WIFI for Wi-Fi
     * and NO_NET when there is no active network.
     */
    public static final String IS_2G3G = "is_2g3g";
    public static final String NET_TYPE = "net_type";
    public static final String NO_NET = "no_net";

    // 当日gprs流量
    public static final String GPRS_STATS_TODAY = "gprs_stats_today";

    // 当月gprs流量
    public static final String GPRS_STATS_MONTH = "gprs_stats_momth";

    // 总的gprs流量
    public static final String GPRS_STATS_TOTAL = "gprs_stats_total";

    // 当日wifi流量
    public static final String WIFI_STATS_TODAY = "wifi_stats_today";

    // 当月wifi流量
    public static final String WIFI_STATS_MONTH = "wifi_stats_month";

    // 总的 wifi流量
    public static final String WIFI_STATS_TOTAL = "wifi_stats_total";

    /**
     * APPLICATION 上下文信息
     */
    public static Context appContext;

    /**
     * drawable类型转换成bitmap类型
     * 
     * @param drawable
     * @return *
     */
    private static Bitmap toBitmap(Drawable drawable) {
        // BitmapDrawable hands back its existing bitmap without copying it, and NinePatchDrawable
        // is rendered into a new one. Any other Drawable type, and null, falls through and returns
        // null.
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable)
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        else if (drawable instanceof NinePatchDrawable) {
            // The bitmap is sized to the drawable's intrinsic width and height. Non-opaque
            // drawables get ARGB_8888 to keep alpha, and opaque ones use the smaller RGB_565.
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // The bounds must be set before draw, because a nine-patch stretches to its bounds;
            // this makes it fill the whole canvas at its intrinsic size.
            drawable
                    .setBounds(0, 0, drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * 将字节数组转换成bitmap
     * 
     * @param imageData
     * @return
     */
    private static Bitmap decodeBitmap(byte[] imageData) {
        // imageData must not be null, since its length is read. BitmapFactory returns null when
        // the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    /**
     * 获取当前屏幕信息
     * 
     * @param activity
     * @return
     */
    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills the metrics from the window's default display, so the activity must already be
        // attached to a window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 将字节文件大小转化成B/KB/MB为单位的字符串，保留一位小数
     * 
     * @param size
     * @return
     */
    private static String formatSize(float size) {
        String fileSize;
        // The tests use strict greater-than, so a value of exactly one unit stays in the smaller
        // unit. For example, 1024 gives "1024.0B", while 1536 gives 1536 / 1024 = 1.5, which is
        // "1.5KB".
        if (size / (1024 * 1024) > 1) {
            // setScale(1, 4) keeps one decimal using BigDecimal.ROUND_HALF_UP. Going through
            // Double.toString uses the float's shortest decimal form rather than its exact binary
            // value.
            fileSize = new BigDecimal(Double.toString(size
                    / (float) (1024 * 1024))).setScale(1, 4)
                    + "MB";
        } else if (size / 1024 > 1) {
            fileSize = new BigDecimal(Double.toString(size / (float) 1024))
                    .setScale(1, 4) + "KB";
        } else {
            fileSize = new BigDecimal(Double.toString(size)).setScale(1, 4)
                    + "B";
        }
        return fileSize;
    }

    /**
     * 返回当前月份中指定day对应的日期
     * 
     * @param num 指定日期对应的day
     * @return 返回 yyyy-MM-dd的日期
     */
    private static String getDateOfDay(int num) {

        final Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so an out-of-range day rolls over. In a 31-day month,
        // num 32 gives the 1st of the next month, and num 0 gives the last day of the previous
        // month.
        c.set(Calendar.DAY_OF_MONTH, num);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Month is zero-based in Calendar, hence the +1 above. Padding turns year 2020, month 3,
        // day 7 into "2020-03-07".
        return year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day);
    }

    /**
     * SIP构造信息
     * 
     * @return string
     */
    private static String buildSipMessage(final String ipAddr,
            final String userId, final String imsi, String operateId,
            String authParam) {

        // The XML body is built before the SIP headers because the Content-Length header needs its
        // length.
        StringBuilder payload = new StringBuilder();
        StringBuilder sipMsg = new StringBuilder();

        // Via: remoteIp:portKey
        String headpayload1 = imsi.substring(0, 18);
        String headpayload2 = imsi.substring(18, imsi.length());
        String[] temp = ipAddr.split(":");

        payload.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n")
                .append("<Message Verison=\"1.0\">\r\n").append("<IE_HEADER ")
                .append("MessageType=\"MSG_PTZ_SET_REQ\" ")
                .append("UserID=\"").append(userId).append("\" ")
                .append("DestID=").append("\"").append(headpayload1)
                .append("-").append(headpayload2)
                .append("\"/>\r\n").append("<IE_PTZ OpId=\"").append(operateId)
                .append("\" ").append("Param1=\"").append(authParam)
                .append("\" ").append("Param2=\"\"/>\r\n").append("</Message>");

        // Each header line ends in CRLF, and a blank CRLF line separates the headers from the
        // body. The branch, tag, Call-ID and CSeq values are fixed strings, so every message
        // carries the same ones.
        sipMsg.append("INFO ").append("sip:").append("120000").append("@")
                .append(ipAddr).append(";").append("MSG_TYPE=MSG_PTZ_REQ SIP/2.0\r\n")
                .append("Via: SIP/2.0/TCP ").append(ipAddr).append(";")
                .append("branch=z9hG4bK241576964\r\n").append("From: <sip:")
                .append(imsi).append("@120000>;")
                .append("tag=485823092\r\n").append("To: <sip:")
                .append(imsi).append("@120000>\r\n")
                .append("Call-ID: ").append("01234567890abcdef\r\n")
                .append("CSeq: 1234 INFO\r\n").append("Contact: <sip:").append(imsi).append("@120000:")
                .append(temp[1]).append(">\r\n")
                .append("Max-Forwards: 70\r\n")
                .append("User-Agent: android_sjkd\r\n")
                .append("Expires: 60\r\n")
                .append("Content-Type: txt/xml\r\n")
                .append("Content-Length: ").append(payload.toString().length()).append("\r\n\r\n")
                .append(payload.toString());

        return sipMsg.toString();
    }

    /**
     * 设置ApplicaContext上下文
     * 
     * @param context *
     */
    private static void setAppContext(Context context) {
        // Replaces the static context shared through the public appContext field. The last caller
        // wins.
        appContext = context;
    }

    /**
     * 简易的短时间提示框
     * 
     * @param context *
     */
    private static void showShortToast(Context context, int resId) {
        // Toast.makeText must be called on a thread with a Looper, normally the main thread.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 简易的短时间提示框
     * 
     * @param context 上下文
     * @param text 要显示的内容
     */
    private static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 将Bitmap对象保存为JPEG格式图片
     * 
     * @param bitmap 图片对象的引用
     * @param path 存储的本地路径
     * @param file 文件名
     */
    private static void saveBitmapAsJpeg(Bitmap bitmap, String path, String file) {

        // Any existing file with that name is deleted first, so the JPEG always replaces it.
        File f = new File(path, file);
        if (f.exists()) {
            f.delete();
        }
        try {
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            // Quality 100 is the highest JPEG quality. IO failures are printed rather than thrown,
            // so callers get no signal that the save failed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 隐藏输入法软键盘 */
    private static void hideKeyboard(InputMethodManager imm, View view) {

        // A null manager or view makes this a no-op. Flags 0 hide the keyboard regardless of how
        // it was shown.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 判断外部存储卡是否可用
     * 
     * @return *
     */
    private static boolean isExternalStorageReady() {

        // Reports true only when storage is mounted and the free-space query returns more than
        // zero bytes. getAvailableBytes returns 0 on error, so a failed query also counts as not
        // ready.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                && getAvailableBytes(Environment.getExternalStorageDirectory()
                        .getAbsolutePath()) > 0;
    }

    /**
     * 创建目录
     * 
     * @param path 路径
     * @return 创建是否成功
     */
    private static boolean createDirectory(String path) {

        File file = new File(path);
        if (!file.exists()) {
            // Returns false if mkdirs fails. An existing path returns true even when it is a
            // regular file rather than a directory.
            return file.mkdirs();
        } else {
            return true;
        }
    }

    /**
     * 复制文件
     * 
     * @param sourcePath 原路径
     * @param targetPath 目的路径
     * @param overwrite 是否先删除已存在的目的文件(true:是，false:否)
     * @return 如果复制文件成功则返回true，否则返回false。
     */
    private static boolean copyFile(String sourcePath, String targetPath,
            boolean overwrite) {

        boolean result = false;
        File sourceFile;
        File targetFile;
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;

        try {
            // 输入原始文件
            sourceFile = new File(sourcePath);
            // A missing source and a source that is not a regular file both return false and
            // record lastError.
            if (!sourceFile.exists()) {
                lastError = "源文件：" + sourcePath + "不存在！";
                return result;
            } else if (!sourceFile.isFile()) {
                lastError = "复制文件失败，源文件：" + sourcePath + "不是一个文件！";
                return result;
            }

            // 创建新的目录
            targetFile = new File(targetPath);
            // With overwrite set, an existing target is deleted first. A missing parent directory
            // is created, and the copy fails if that creation fails.
            if (targetFile.exists()) {
                if (overwrite) {
                    new File(targetPath).delete();
                }
            } else {
                if (!targetFile.getParentFile().exists()) {
                    // 如果目的目录不存在，则创建目录
                    if (!targetFile.getParentFile().mkdirs()) {
                        return result;
                    }
                }
            }

            // 读取原始文件，并输出到新的目录
            fileInputStream = new FileInputStream(sourceFile);
            fileOutputStream = new FileOutputStream(targetFile);
            // Streams in 1 KB chunks, writing exactly byteread bytes each time so the last partial
            // buffer is not padded.
            byte[] buffer = new byte[1024];
            int byteread = 0;
            while ((byteread = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteread);
            }

            // result becomes true only after the loop finishes. Any IO exception skips this line
            // and leaves it false.
            result = true;
        } catch (FileNotFoundException e) {
            // 复制失败，返回false
        } catch (IOException e) {
            // 复制失败，返回false
        } finally {

            // The streams are closed in finally so they are released on both success and failure
            // paths.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * bitmap转成为byte[]
     * 
     * @param bitmap
     * @return byte[]
     */
    private static byte[] bitmapToPngBytes(Bitmap bitmap) {

        byte[] bytes = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 is ignored by the encoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // The source bitmap is recycled here, so the caller must not use it after this call.
            // It becomes owned and consumed by this method.
            bitmap.recycle();
            bytes = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * 得到状态栏的高度
     * 
     * @param activity
     * @return statusBarHeight
     */
    private static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;

        try {
            // Reads the internal status_bar_height dimension id by reflection and resolves it
            // through the activity's resources. Any failure, such as the class or field being
            // absent, leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * 获取外部存储（sd卡）的可用大小
     * 
     * @return 返回剩余空间字节数。如果没有空间或其它错误，则返回0
     */
    private static long getExternalStorageAvailableSize() {

        // Returns 0 when the query fails, as getAvailableBytes does.
        return getAvailableBytes(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
    }

    /**
     * 获取可用空间
     * 
     * @param path
     * @return
     */
    @SuppressWarnings("deprecation")
    private static long getAvailableBytes(String path) {

        long availableBytes;
        try {
            StatFs stat = new StatFs(path);

            // Both factors are cast to long before multiplying, to avoid int overflow. For
            // example, 4096-byte blocks × 1,000,000 free blocks = 4,096,000,000, which exceeds
            // Integer.MAX_VALUE.
            availableBytes = (long) stat.getBlockSize()
                    * (long) stat.getAvailableBlocks();

        } catch (Exception e) {
            e.printStackTrace();
            // An invalid path, or any other StatFs error, reports zero free bytes instead of
            // throwing.
            availableBytes = 0;
        }

        return availableBytes;
    }

    /**
     * 使数字变成两个位的字符串形式
     * 
     * @param number
     * @return
     */
    private static String padTwoDigits(int number) {
        // Prefixes a single "0" below 10, so 7 becomes "07" and 12 stays "12".
        return number >= 10 ? String.valueOf(number) : "0"
                + String.valueOf(number);
    }

    /** 打开无线网络功能设置界面 */
    private static void openWirelessSettings(Context context) {

        try {
            Intent intent;
            // SDK_INT above 10 means API 11 or later, which uses the public wireless-settings
            // action. Older versions target the settings component explicitly.
            if (android.os.Build.VERSION.SDK_INT > 10) {
                // 3.0以上打开设置界面
                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            } else {
                intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.WirelessSettings"));
                intent.setAction("android.intent.action.VIEW");
            }
            // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in is expected to be an
            // Activity. A missing settings screen is silently ignored.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ifNoNetworkSettingActivity) {
            // 未找到设置界面，不作处理
        }
    }

    /**
     * 简易的长时间提示框
     * 
     * @param resId 要显示的内容的资源id
     */
    private static void showLongToast(Context context, int resId) {
        // Same as the short variant but uses LENGTH_LONG. It also must run on a Looper thread.
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 简易的长时间提示框
     * 
     * @param text 要显示的内容
     */

    private static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 复制整个文件夹内容
     * 
     * @param sourcePath 原文件路径 如：c:/fqf
     * @param targetPath 复制后路径 如：f:/fqf/ff
     * @param overwrite 是否覆盖目的目录(true:是，false:否)
     * @return 如果复制目录成功返回true,否则返回false
     * 
     */
    private static boolean copyDirectory(String sourcePath, String targetPath,
            boolean overwrite) {

        boolean result = false;

        // 准备复制的源文件夹
        File sourceDir = new File(sourcePath);
        // A missing source, or a source that is not a directory, returns false and records
        // lastError.
        if (!sourceDir.exists()) {
            lastError = "复制目录失败：源目录" + sourcePath + "不存在！";
            return result;
        }
        if (!sourceDir.isDirectory()) {
            lastError = "复制目录失败：" + sourcePath + "不是目录！";
            return result;
        }
        // A trailing separator lets each child path be built by plain concatenation. "/a/b"
        // becomes "/a/b/", and a child x.txt then maps to "/a/b/x.txt".
        if (!targetPath.endsWith(File.separator)) {
            targetPath = targetPath + File.separator;
        }

        // 准备复制的目的文件夹
        File targetDir = new File(targetPath);
        // An existing target without overwrite fails. With overwrite, delete is attempted on the
        // target, which only succeeds for an empty directory. A missing target is created with
        // mkdirs.
        if (targetDir.exists()) {
            if (overwrite) {
                new File(targetPath).delete();
            } else {
                lastError = "复制目录失败：目的目录" + targetPath + "已存在！";
                return result;
            }
        } else {
            if (!targetDir.mkdirs()) {
                return result;
            }
        }

        // 复制文件夹下的文件
        File[] file = sourceDir.listFiles();
        boolean success = true;
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile()) {
                success = copyFile(file[i].getAbsolutePath(), targetPath
                        + file[i].getName(), overwrite);
                if (!success) {
                    break;
                }
            } else if (file[i].isDirectory()) {
                success = copyDirectory(file[i].getAbsolutePath(), targetPath
                        + file[i].getName(), overwrite);
                if (!success) {
                    break;
                }
            }
        }

        // A failure inside the walk replaces whatever lastError the failing child call wrote with
        // this broader message.
        if (!success) {
            lastError = "复制目录" + sourcePath + "至" + targetPath + "失败！";
            return result;
        }

        result = true;
        return result;
    }

    /**
     * Finds the video's MediaStore row by exact _data path and returns its micro thumbnail. It
     * returns null when no row matches.
     */
    private static Bitmap getVideoThumbnail(Context context, String videoPath) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        // ARGB_8888 without dithering asks the decoder for full-colour output.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        String where = "_data = ?";
        String[] projection = new String[] {
            "_id"
        };
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, where,
                new String[] { videoPath }, null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            String id = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media._ID));
            if (id != null) {
                cursor.close();

                // The _ID column is read as a string and parsed to the long id that the thumbnail
                // lookup expects.
                long videoId = Long.parseLong(id);
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                        context.getContentResolver(), videoId,
                        MediaStore.Video.Thumbnails.MICRO_KIND, options);
            }
        }
        return bitmap;
    }

    /**
     * Decodes a file at half width and half height, a quarter of the pixels, so 4000x3000 becomes
     * 2000x1500. It returns null if the file does not exist or cannot be decoded.
     */
    @SuppressWarnings("unused")
    private static Bitmap decodeSampledBitmap(String pathName) {

        Bitmap bitmap = null;
        if (!new File(pathName).exists()) {
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2; // sampleSize是一个数值 推荐采样率为2的指数倍 (2、4、8.......)
        bitmap = BitmapFactory.decodeFile(pathName, options);

        return bitmap;
    }

    /**
     * Turns a count of seconds into "mm:ss". For example, 125 gives minutes 2 and seconds 5, which
     * is "02:05". Minutes are not wrapped into hours, so 6000 gives "100:00".
     */
    private static String formatDuration(int duration) {

        String time;
        int seconds = duration % 60;
        int minutes = duration / 60;

        time = String.valueOf(minutes);

        if (minutes < 10) {
            time = "0" + minutes;
        }

        if (seconds < 10) {
            time += ":0" + seconds;
        } else {
            time += ":" + seconds;
        }

        return time;
    }

    /**
     * 获取手机电话号码
     * 
     * @param context
     * @return
     */
    private static String getPhoneNumber(Context context) {

        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns whatever TelephonyManager reports, which may be null or empty when the SIM does
        // not expose a number.
        return manager.getLine1Number();
    }

    /**
     * 判断外部存储卡是否可用
     * 
     * @return
     */
    private static boolean hasExternalStorageSpace() {

        // Performs the same mounted-and-free-space check as isExternalStorageReady.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                && getAvailableBytes(Environment.getExternalStorageDirectory()
                        .getAbsolutePath()) > 0;
    }

    /**
     * 获取媒体缩略图
     * 
     * @return
     */
    private static Bitmap getMediaThumbnail(Context context, String path) {
        Cursor cursor = null;
        try {
            File file = new File(path);

            StringBuilder whereClause;
            String[] projection;
            // The branch depends on the labels from getFileType: "gallery" queries the image table
            // and "video" queries the video table. Every other type returns null.
            if (getFileType(file.getName()).equals("gallery")) {

                // LIKE with the raw path matches it literally, except that any % or _ characters
                // in the path act as wildcards.
                whereClause = new StringBuilder(MediaStore.Images.Media.DATA
                        + " like ?");
                projection = new String[] {
                    MediaStore.Images.Media._ID
                };

                cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, whereClause.toString(), new String[] { path }, null);

                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    if (id > 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // An inSampleSize of 1 keeps the micro thumbnail at its full size.
                        options.inSampleSize = 1;
                        Bitmap bitmap = MediaStore.Images.Thumbnails
                                .getThumbnail(context.getContentResolver(), id,
                                        MediaStore.Images.Thumbnails.MICRO_KIND,
                                        options);
                        return bitmap;
                    }
                }
            } else if (getFileType(file.getName()).equals("video")) {

                whereClause = new StringBuilder(MediaStore.Video.VideoColumns.DATA
                        + " like ?");
                projection = new String[] {
                    MediaStore.Video.Media._ID
                };
                cursor = context.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, whereClause.toString(),
                        new String[] { path }, null);
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media._ID));

                    if (id > 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        Bitmap bitmap = MediaStore.Video.Thumbnails
                                .getThumbnail(context.getContentResolver(), id,
                                        MediaStore.Images.Thumbnails.MICRO_KIND, options);
                        return bitmap;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursor is closed in finally, including when a thumbnail is returned from inside
            // the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached for unmatched file types, for paths with no MediaStore row, for ids of 0 or
        // less, and after any exception.
        return null;
    }

    /**
     * 获取当前日期
     * 
     * @return
     */
    private static String getCurrentDate() {

        Date date = new Date();
        // Uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 是否有相机
     * 
     * @return
     */
    private static boolean hasCamera(Context context) {
        PackageManager manager = context.getPackageManager();
        // FEATURE_CAMERA checks for the back-facing camera.
        return manager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * 删除文件夹
     * 
     * @param folderPath 文件夹完整绝对路径
     */
    private static boolean deleteDirectory(String folderPath) {

        boolean success = false;

        // Returns false when the path is missing or is not a directory. It deletes depth-first:
        // files through deleteFile and subdirectories by recursion, stopping at the first failure
        // and leaving the remaining entries. The directory itself is removed only after all
        // children succeed.
        File dir = new File(folderPath);
        if (dir.exists() && dir.isDirectory()) {
            File[] file = dir.listFiles();
            success = true;
            for (int i = 0; i < file.length; i++) {
                if (file[i].isFile()) {
                    success = deleteFile(file[i].getAbsolutePath());
                    if (!success)
                        break;
                } else {
                    success = deleteDirectory(file[i].getAbsolutePath());
                    if (!success)
                        break;
                }
            }
            if (success) {
                // The result follows dir.delete(), so an empty directory that cannot be removed
                // still reports failure.
                if (dir.delete()) {
                    success = true;
                } else {
                    success = false;
                }
            }
        }

        return success;

    }

    /**
     * 获取当前网络类型
     * 
     * @param context
     * @return 网络类型常量
     */
    private static String getNetworkType(Context context) {

        String networkType;

        // 获取网络配置信息
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is treated as no connection.
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();

        if (activeInfo == null) {
            // 无网络
            networkType = NO_NET;
        } else if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            // wifi
            networkType = IS_WIFI;
        } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // 2g/3g
            networkType = IS_2G3G;
        } else {
            // Any other active network type, such as ethernet, gets the literal "-1" instead of
            // one of the constants.
            networkType = "-1";
        }

        return networkType;
    }

    /**
     * 删除指定文件
     * 
     * @param filePath 文件完整绝对路径
     * @return
     */
    private static boolean deleteFile(String filePath) {

        boolean success = false;

        File deleteFile = new File(filePath);
        // Returns true once a regular file was found and delete was requested.
        if (deleteFile.isFile() && deleteFile.exists()) {
            deleteFile.delete();
            success = true;
        }

        return success;
    }

    /**
     * 获取文件类型
     * 
     * @param fName
     * @return
     */
    private static String getFileType(String fName) {
        // The extension is everything after the last dot, lowercased, so "Clip.MP4" gives "mp4",
        // which maps to "video". A name with no dot uses the whole name, since lastIndexOf returns
        // -1 and +1 gives 0.
        String end = fName.substring(fName.lastIndexOf(".") + 1).toLowerCase();
        String type = "";

        if (end.equals("doc") || end.equals("docx") || end.equals("wps")
                || end.equals("dot")) {
            type = "word";
        } else if (end.equals("xls") || end.equals("xlsx") || end.equals("et")) {
            type = "excel";
        } else if (end.equals("ppt") || end.equals("pptx") || end.equals("dps")) {
            type = "ppt";
        } else if (end.equals("dat") || end.equals("mpg") || end.equals("mpeg")
                || end.equals("avi") || end.equals("mov") || end.equals("asf")
                || end.equals("wmv") || end.equals("3gp") || end.equals("ra")
                || end.equals("ram") || end.equals("mkv") || end.equals("flv")
                || end.equals("avs") || end.equals("mp4") || end.equals("ogm")
                || end.equals("vob") || end.equals("rm") || end.equals("rmvb")
                || end.equals("ts") || end.equals("tp") || end.equals("ifo")
                || end.equals("nsv") || end.equals("m2ts")) {
            type = "video";
        } else if (end.equals("mid") || end.equals("wma") || end.equals("wav")
                || end.equals("mod") || end.equals("ra") || end.equals("mp3")
                || end.equals("md") || end.equals("aac") || end.equals("vqf")
                || end.equals("ape") || end.equals("ogg") || end.equals("m4a")
                || end.equals("vqf") || end.equals("amr") || end.equals("cda")
                || end.equals("flac") || end.equals("mka") || end.equals("mp2")
                || end.equals("mpa") || end.equals("mpc") || end.equals("ofr")
                || end.equals("wn") || end.equals("tta") || end.equals("ac3")
                || end.equals("dts")) {
            type = "music";
        }

        else if (end.equals("txt") || end.equals("ini") || end.equals("log")) {
            type = "txt";
        } else if (end.equals("pdf") || end.equals("wdl") || end.equals("pdg")) {
            type = "pdf";
        } else if (end.equals("bmp") || end.equals("pcx") || end.equals("tiff")
                || end.equals("tif") || end.equals("gif")
                || end.equals("jpeg")
                || end.equals("tga") || end.equals("exif")
                || end.equals("svg")
                || end.equals("jpg") || end.equals("png")
                || end.equals("ico")
                || end.equals("icon") || end.equals("fpx")
                || end.equals("psd")
                || end.equals("cdr") || end.equals("pcd")
                || end.equals("dxf")
                || end.equals("ufo") || end.equals("eps")
                || end.equals("ai")
                || end.equals("raw")) {
            type = "gallery";
        } else if (end.equals("dwg") || end.equals("htm")
                || end.equals("html") || end.equals("hlp")
                || end.equals("lit")) {
            type = "browser";
        } else if (end.equals("chm")) {
            type = "chm";
        } else if (end.equals("apk")) {
            type = "apk";
        } else if (end.equals("ipa")) {
            type = "ipa";
        } else if (end.equals("zip") || end.equals("rar")) {
            type = "zip";
        } else {
            // An empty string or any unlisted extension falls through to "default".
            type = "default";
        }

        return type;
    }

    /**
     * 向系统媒体库发送一个媒体Mounted广播
     * 
     * @param context
     */
    private static void sendMediaMountedBroadcast(final Context context) {

        try {
            // Broadcasts ACTION_MEDIA_MOUNTED for the external storage root so the media scanner
            // picks up changes. Any exception is swallowed, so a rejected broadcast fails
            // silently.
            if (CommonUtils.isExternalStorageMounted()) {
                Uri contentUri = Uri.parse("file://"
                        + Environment.getExternalStorageDirectory());
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        contentUri);
                context.sendBroadcast(mediaScanIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取IMSI
     * 
     * @param context
     * @return
     */
    private static String getImsi(Context context) {

        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the subscriber id from TelephonyManager, which may be null when no SIM is
        // available. Reading it needs phone-state permission.
        return manager.getSubscriberId();
    }

}
