/*
 * Receives a POST outcome: a 200 reply, any other status, or a failure with no status.
 */
package cn.com.ixvelor.yxt.interfaces;

/**
 * post的结果返回 的回调接口
 */
public interface IpostResultCallBack {
	public abstract void onBack_OK(int stateCode, String resultStr);
	public abstract void onBack_NOT_OK(int stateCode, String resultStr);
	public abstract void onNetErr();
}
