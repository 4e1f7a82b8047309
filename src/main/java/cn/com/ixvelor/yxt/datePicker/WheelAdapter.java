package cn.com.ixvelor.yxt.datePicker;

/**
 * Wheel adapter interface
 */

public interface WheelAdapter {
    /**
     * Returns text for specified item
     * @param index the item index
     * @return text
     * 返回指定的项目文本
     */
    String getItem(int index);

    /**
     * Returns items count
     * @return the count
     */
    int getItemsCount();

    /**
     * Returns maximum length of text item 文本项目的返回最大长度
     * @return the maximum length
     * 最长长度
     */
    int getMaximumLength();
}
