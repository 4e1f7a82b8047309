/*
 * Receives a 200 or non-200 POST outcome, then onBackEnd after either one.
 */
package cn.com.ixvelor.yxt.interfaces;

/**
 * post的结果返回 的回调接口
 */
public interface IpostResultCallBack1 {
	public abstract void onBack_OK(String resultStr);
	public abstract void onBack_NOT_OK(int stateCode, String resultStr);
	public abstract void onBackEnd();
}
