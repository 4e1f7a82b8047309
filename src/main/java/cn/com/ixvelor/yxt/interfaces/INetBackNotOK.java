package cn.com.ixvelor.yxt.interfaces;

/**
 * 网络返回非200状态码的接口
 */
public interface INetBackNotOK {
	/**
	 * 
	 * @param statusCode 非200的状态码
	 * @param result 网络请求非200后返回的结果
	 * @param requestUrl 网络请求的URl地址
	 * @return 能过表达回调的请求结果Object
	 */
		public abstract Object showNotOKStr(int statusCode, String result,
				String requestUrl);
		
}
