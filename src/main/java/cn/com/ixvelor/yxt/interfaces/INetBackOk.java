package cn.com.ixvelor.yxt.interfaces;

/**
 * 网络返回200状态码的接口
 */
public interface INetBackOk {
	/**
	 * 网络返回码为200 ，对返回的结果字符串进行处理的回调接口
	 * 
	 * @param backString
	 *            网络返回的结果字符串
	 * @param sourseString
	 *            返回结果的资源存储位置，以便于判断，如果从外存读取，可以进行过期判断
	 * @return 能过表达回调的结果Object
	 */
		public abstract Object parseResultStr(String backString,
				String sourseString);
		
}
