package cn.com.evdevan.android.czjl.itf;

/**
 * Receives the result of adding a record; errorCode "0" means success.
 */
public interface ICzjlAdd {

	/**
	 * 添加成长记录结果
	 * 
	 * @param errorCode
	 * @param msg
	 */
	public void showAddResult(String errorCode,String msg);

}
