/*
 * Builds the resource-list and click-count addresses from one server base when the class
 * initializes, and holds a client path string.
 */
package cn.com.ixvelor.utils;

/**
 * 描述 ：    资源分类URL
 */
public class CommonURl {
	
	public static final String Xiaoyuan_ServerUrl="http://mall.campus-res.example/Res_IFC/";
	
	/**
	 * 描述 ：  资源分类
	 **/
	public static final String attachment_URL=Xiaoyuan_ServerUrl+"GetResList.ashx";
	public static final String attachment_click_num_URL=Xiaoyuan_ServerUrl+"phone/res.ashx";
	public static final String client_filePath_property="/emp";
}
