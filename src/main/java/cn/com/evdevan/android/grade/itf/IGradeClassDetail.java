/*
 * Callback that receives the parsed student results, or null with the server's error code and
 * message.
 */
package cn.com.evdevan.android.grade.itf;

import cn.com.evdevan.android.grade.model.AndroidBeanTestStudentDetail;

import java.util.List;

public interface IGradeClassDetail {
    public abstract void listDetail(
                                List<AndroidBeanTestStudentDetail> students,String errorCode,String msg);
}
