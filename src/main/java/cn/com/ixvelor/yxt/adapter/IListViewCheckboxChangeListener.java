package cn.com.ixvelor.yxt.adapter;

/**
 * <p>
 * Description:checkbox选择状态改变监听器
 *
 */
public interface IListViewCheckboxChangeListener {

	/**
	 * 
	 * @Description: 勾选框改变方法
	 * @param position
	 *            被选中行号
	 * @param state
	 *            状态 ，true为选中，反之为false。
	 */
	public void checkboxChange(int position, boolean state);
}
