/*
 * Shared constants: integer codes for UI-refresh Handler messages, storage paths, an app key and a
 * Message bundle key.
 */
package cn.com.ixvelor.utils;

import android.os.Environment;

/**
 * 默认常量类
 */
public class DefaultConts {
    public static final int UPDATEUI_DEFAULT = 0;//刷新的默认的SIGNED
    public static final int UPDATEUI_LOGINSUCECSS = 1;//登录成功
    public static final int UPDATEUI_GET_MONITORING_LIST = 2;//设备列表成功
    public static final int UPDATEUI_GET_GROUP_CHILD_LIST = 3;//IPC列表
    public static final int UPDATEUI_GET_DEVICE_LIST_FAIL = 4;//获取设备列表失败

    /**
     * Both paths are built once, when the class loads, from the external storage directory at that
     * moment.
     */
    public static final String picPath = Environment.getExternalStorageDirectory().getPath() + "/yxt/ygxy/pic/";
    public static final String movPath = Environment.getExternalStorageDirectory().getPath() + "/vsplayer/cutFile/mov";

    public static String AppKey = "1234567890";

    //Handler Message Key
    public static final String MESSAGE = "message";
}
