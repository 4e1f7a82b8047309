package cn.com.ixvelor.yxt.datePicker;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set </li>
 * <li> Wheel view is scrolled </li>
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * 回调方法当前项目时调用
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
