/*
 * Callback interface whose single method receives an int size.
 */
package cn.com.ixvelor.utils;

public interface DownloadProgressListener {
    public void onDownloadSize(int size);
}
