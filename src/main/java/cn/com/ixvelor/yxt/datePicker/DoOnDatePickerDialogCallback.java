package cn.com.ixvelor.yxt.datePicker;

/**
 * @description 定制选择日期时间dialog完成后的回调
 */
public interface DoOnDatePickerDialogCallback {

	/**
	 * 回调方法
	 */
	public void doYes();
}
