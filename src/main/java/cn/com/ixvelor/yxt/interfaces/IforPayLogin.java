/*
 * Contract for building one detail string from paired header and content arrays.
 */
package cn.com.ixvelor.yxt.interfaces;

/**
 * 支付后状态或登陆后状态返回的详细XMl的解析
 */
public interface IforPayLogin {
	public abstract String getDetail(String[] headers,String[] contents);
}
