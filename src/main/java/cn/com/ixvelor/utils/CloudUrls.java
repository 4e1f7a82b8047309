/*
 * Holds the server address tables the app calls, and picks one column from each. Every private
 * table has two entries, and OLDYXT, derived from isTest, is the index used for all of them:
 * isTest true selects index 0 and false selects index 1. getUrl maps a number from 0 to 31 to one
 * table's current entry, and setUrl overwrites that same entry at run time. Because final fixes
 * only the array reference, the contents stay writable, so after a setUrl call every later getUrl
 * returns the new value. getCodes lists the two-digit strings for those 32 numbers.
 */
package cn.com.ixvelor.utils;

/**
 * 提供接口链接
 */
public class CloudUrls {
	/**
	 * A compile-time switch. Changing it flips OLDYXT, BASEURL and BASEURL1 together.
	 */
	public final static boolean isTest=false;
	/**
	 * Not final, so other code can reassign it. getUrl and setUrl use whatever value it holds when
	 * they are called, and a value other than 0 or 1 makes them throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int OLDYXT = isTest?0:1;
	
	/**
	 * Concatenated into the index-1 entries of the password and payment tables while the class
	 * initializes, so those entries are built once from this value.
	 */
	public static final String BASEURL=isTest?"http://203.0.113.3":"http://203.0.113.1";
	
	public static final String BASEURL1=isTest?"http://203.0.113.14:80":"http://203.0.113.2:80";

	// getUrl/setUrl 可用的编号
	private static final String[] codes = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
			"13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30",
			"31"};
	
	/**
	 * 获取应用程序更新接口
	 */
	private final static String[] GETAPPUPDATAURL= 
		{"http://203.0.113.3:8883/lotterytest/servlet/VerupServlet",
			"http://203.0.113.2:8080/lotterytest/servlet/VerupServlet"};

	/**
	 * 获取微博,活动,阳光校园
	 */
	private final static String[] GETHUODONGANDYGXYURL=
		{"","",};
	
	/**
	 * 获取微博，活动
	 */
	private final static String[] GETHUODONGANDURL=
		{"http://203.0.113.4:8881/bbzx/servlet/HuoDongServlet",
			"http://203.0.113.5:8282/bbzx/servlet/HuoDongServlet"};
	
	/**
	 * 老师审核请假
	 */
	private final static String[] GETTEACHERPASSSICKURL=
		{"http://203.0.113.4:8881/vacate/SickFormCheckServlet",
			"http://203.0.113.5:8282/bbzx/SickFormCheckServlet"};
	
	/**
	 * 家长端取消请假条提交 
	 */
	private final static String[] GETPARENTCANCELSICKURL=
		{"http://203.0.113.4:8881/vacate/SickFormRevokeServlet",
			"http://203.0.113.5:8282/bbzx/SickFormRevokeServlet"};
	
	/**
	 * 家长端请假条提交 
	 */
	private final static String[] GETPARENTINSERTSICKURL=
		{"http://203.0.113.4:8881/vacate/SickFormLoggingServlet",
			"http://203.0.113.5:8282/bbzx/SickFormLoggingServlet"};
	
	/**
	 * 家长端获取请假条列表 
	 */
	private final static String[] GETPARENTSICKLISTURL=
		{"http://203.0.113.4:8881/vacate/SickFormServlet",
			"http://203.0.113.5:8282/bbzx/SickFormServlet"};
	
	/**
	 * 老师请假列表 
	 */
	private final static String[] GETTEACHERSICKLISTURL=
		{"http://203.0.113.4:8881/vacate/SickFormTeacherServlet",
			"http://203.0.113.5:8282/bbzx/SickFormTeacherServlet"};
	
	/***
	 * 消息个数
	 */
	private final static String[] GETSICKMSGCOUNTURL=
		{"http://203.0.113.4:8881/vacate/SickFormMsgServlet",
			"http://203.0.113.5:8282/bbzx/SickFormMsgServlet"};
	
	/***
	 * 班级微信二维码
	 */
	private final static String[] GETSCHOOLEWMURL=
		{
		"http://203.0.113.4:8881/vacate/ErWeiMakSearchServlet",
		"http://203.0.113.5:8282/bbzx/ErWeiMakSearchServlet"};
	
	/***
	 * 老师获取所有语音作业
	 */
	private final static String[] GETTEACHERALLVOICEWORKURL=
		{"http://203.0.113.4:8881/voicework/VoiceWorkTeacherServlet",
			"http://203.0.113.5:8282/bbzx/VoiceWorkTeacherServlet"};
	
	/***
	 * 家长端获取语音作业
	 */
	private final static String[] GETPARENTALLVOICEWORKURL=
		{"http://203.0.113.4:8881/voicework/VoiceWorkSearchServlet",
			"http://203.0.113.5:8282/bbzx/VoiceWorkSearchServlet"};
	
	/***
	 * 家长端语音作业评估
	 */
	private final static String[] GETPARENTUPDATEVOICEWORKSCOREURL=
		{"http://203.0.113.4:8881/voicework/VoiceWorkScoreServlet",
			"http://203.0.113.5:8282/bbzx/VoiceWorkScoreServlet"};
	
	/***
	 * 语音作业文件下载
	 */
	private final static String[] GETVOICEWORKDOWNLOADURL=
		{"http://203.0.113.6:8282/voicefile",
			"http://203.0.113.7:8081/voicefile"};
	/**
	 * 语音作业文件上传
	 */
	private final static String[] GETVOICEWORKUPDATEURL=
		{"http://203.0.113.6:8282/English/",
			"http://203.0.113.7:8081/English/"};
	
	/**
	 * 二级联动获取消息列表
	 */
	private final static String[] GETMSGSECONDURL=
		{"http://203.0.113.6:18080/http/Contactlist",
			"http://203.0.113.6:18080/http/Contactlist"};
	
	/**
	 * 获取视频考勤规则
	 */
	private final static String[] GETVIDEORULEURL=
		{"http://203.0.113.8:8888/ButtonService/services/ButtonService",
			"http://203.0.113.9:8888/ButtonService/services/ButtonService"};

	/**
	 * 跟踪用户操作
	 */
	private final static String[] GETUSERACTIONURL=
		{"http://203.0.113.10:8989/2013_jxt_savelog_jk/SaveMobieLog",
			"http://203.0.113.11:8888/2013_jxt_savelog_jk/SaveMobieLog"};
	
	/**
	 * 发送重置密码短信
	 */
	private final static String[] GETRESETPASSWORDURL=
		{"http://www.school-portal.example/servlet/AndroidResetServlet",
			BASEURL+"/servlet/AndroidResetServlet"};
	/**
	 * 修改密码
	 */
	private final static String[] GETCHANGEPASSWORDURL=
		{"http://www.school-portal.example/servlet/AndroidChangePWDServlet",
			BASEURL+"/servlet/AndroidChangePWDServlet"};
	public static final String URLSTYPE="ALL";
	/**
	 * 通用API接口 软件升级
	 */
	private final static String[] GETAPIURL=
		{"http://new.school-portal.example:8885/api/rest/oauth",
			"http://203.0.113.2:8885/api/rest/oauth"};
	/**
	 * A fixed string that does not depend on OLDYXT. setUrl(20, ...) changes GETAPIURL but leaves
	 * this field as it is.
	 */
	public static final String getURLS="http://203.0.113.2:8885/api/rest/oauth";

	
	/**
	 * 活动列表
	 */
	private final static String[] GETACTIVITYURL=
		{"http://203.0.113.4:8881/bbzx/huodong/index.jsp",
			"http://203.0.113.5:8282/bbzx/huodong/index.jsp"};
	
	/**
	 * 通用API接口  成长记录 
	 */
	 private final static String[] GETFEEDBACKURL=
			{"http://new.school-portal.example:8884/api/rest/oauth",
			"http://203.0.113.2:8885/api/rest/oauth"};
		
	public static final String YGXY="YGXY";
	
	/***
	 * 微支付接口URL
	 */
	
	/**
	*订单
	*/

	private final static String[] GETORDERMENUURL=
		{"http://www.school-portal.example/TyzfPayAction.topayMobile.act",
		BASEURL+"/TyzfPayAction.topayMobile.act"};
	
	/**
	*回调通知地址
	*/
	 private final static String[] GETMERCHANTURL=
		{"http://www.school-portal.example/TyzfPayAction.notifyMobile.act",
			BASEURL+"/TyzfPayAction.notifyMobile.act"};
		
	/**
	*支付蒙层
	*/

	private final static String[] GETYZFWAPBASE=
		{"http://203.0.113.12/upaywap/transget.aspx",
		"http://203.0.113.12/upaywap/transget.aspx"};
	
	/**
	*选择学校
	*/

	private final static String[] GETSZXYURL=
		{"http://school-portal.example/yxt/chooseschool.jsp?",
			"http://203.0.113.1/yxt/chooseschool.jsp?"};
	
	/**
	*班级
	*/
	private final static String[] GETCLASSESURL=
		{"http://203.0.113.4:8881/im/TeachersClassList",
			"http://203.0.113.5:8282/im/TeachersClassList"};
	/**
	 * socket IP
	 */
	public final static String SOCKET[]={"203.0.113.6","203.0.113.13"};
	/**
	 * socket PORT
	 */
	public final static String SOCKETPORT[]={"81","8080"};
	
	/***
	 * IMSO
	 */
	public final static String SOCKETPORTISO[]={"http://203.0.113.14/bindiphoneuser/bind?b=","http://203.0.113.9:8888/bindiphoneuser/bind?b="};
	
	/**
	 * Like SOCKET, SOCKETPORT and SOCKETPORTISO, this array is public. Its entries can therefore
	 * also be changed directly, bypassing setUrl, and getUrl then returns the changed value.
	 */
	public final static String YZFBASEURL[]={"www.school-portal.example/","203.0.113.1"};

	/**
	 * Looks up a code and returns the entry at index OLDYXT of the matching table. For example,
	 * with isTest false, OLDYXT is 1, so getUrl(2) returns index 1 of GETHUODONGANDURL.
	 */
	public static String getUrl(int code) {
		String returnStr = null;
		switch (code) {
		case 0:
			returnStr = GETAPPUPDATAURL[OLDYXT];
			break;
		case 1:
			returnStr = GETHUODONGANDYGXYURL[OLDYXT];
			break;
		case 2:
			returnStr = GETHUODONGANDURL[OLDYXT];
			break;
		case 3:
			returnStr = GETTEACHERPASSSICKURL[OLDYXT];
			break;
		case 4:
			returnStr = GETPARENTCANCELSICKURL[OLDYXT];
			break;
		case 5:
			returnStr = GETPARENTINSERTSICKURL[OLDYXT];
			break;
		case 6:
			returnStr = GETPARENTSICKLISTURL[OLDYXT];
			break;
		case 7:
			returnStr = GETTEACHERSICKLISTURL[OLDYXT];
			break;
		case 8:
			returnStr = GETSICKMSGCOUNTURL[OLDYXT];
			break;
		case 9:
			returnStr = GETSCHOOLEWMURL[OLDYXT];
			break;
		case 10:
			returnStr = GETTEACHERALLVOICEWORKURL[OLDYXT];
			break;
		case 11:
			returnStr = GETPARENTALLVOICEWORKURL[OLDYXT];
			break;
		case 12:
			returnStr = GETPARENTUPDATEVOICEWORKSCOREURL[OLDYXT];
			break;
		case 13:
			returnStr = GETVOICEWORKDOWNLOADURL[OLDYXT];
			break;
		case 14:
			returnStr = GETVOICEWORKUPDATEURL[OLDYXT];
			break;
		case 15:
			returnStr = GETMSGSECONDURL[OLDYXT];
			break;
		case 16:
			returnStr = GETVIDEORULEURL[OLDYXT];
			break;
		case 17:
			returnStr = GETUSERACTIONURL[OLDYXT];
			break;
		case 18:
			returnStr = GETRESETPASSWORDURL[OLDYXT];
			break;
		case 19:
			returnStr = GETCHANGEPASSWORDURL[OLDYXT];
			break;
		case 20:
			returnStr = GETAPIURL[OLDYXT];
			break;
		case 21:
			returnStr = GETACTIVITYURL[OLDYXT];
			break;
		case 22:
			returnStr = GETFEEDBACKURL[OLDYXT];
			break;
		case 23:
			returnStr = GETORDERMENUURL[OLDYXT];
			break;
		case 24:
			returnStr = GETMERCHANTURL[OLDYXT];
			break;
		case 25:
			returnStr = GETYZFWAPBASE[OLDYXT];
			break;
		case 26:
			returnStr = GETSZXYURL[OLDYXT];
			break;
		case 27:
			returnStr = GETCLASSESURL[OLDYXT];
			break;
		// Codes 28 to 31 read the public socket and base arrays. The result can therefore be a
		// bare host or a port string rather than a full address.
		case 28:
			returnStr = SOCKET[OLDYXT];
			break;
		case 29:
			returnStr = SOCKETPORT[OLDYXT];
			break;
		case 30:
			returnStr = SOCKETPORTISO[OLDYXT];
			break;
		case 31:
			returnStr = YZFBASEURL[OLDYXT];
			break;
		// An unknown code, such as -1 or 32, leaves returnStr null, so callers receive null.
		default:
			break;
		}
		return returnStr;
	}

	/**
	 * Writes url into the entry that getUrl reads for the same code, at index OLDYXT only, and
	 * leaves the other index unchanged. For example, setUrl(2, s) followed by getUrl(2) returns s
	 * for the rest of the process, because the tables are static.
	 */
	public static void setUrl(int codeint, String url) {
		switch (codeint) {
		case 0:
			GETAPPUPDATAURL[OLDYXT] = url;
			break;
		case 1:
			GETHUODONGANDYGXYURL[OLDYXT] = url;
			break;
		case 2:
			GETHUODONGANDURL[OLDYXT] = url;
			break;
		case 3:
			GETTEACHERPASSSICKURL[OLDYXT] = url;
			break;
		case 4:
			GETPARENTCANCELSICKURL[OLDYXT] = url;
			break;
		case 5:
			GETPARENTINSERTSICKURL[OLDYXT] = url;
			break;
		case 6:
			GETPARENTSICKLISTURL[OLDYXT] = url;
			break;
		case 7:
			GETTEACHERSICKLISTURL[OLDYXT] = url;
			break;
		case 8:
			GETSICKMSGCOUNTURL[OLDYXT] = url;
			break;
		case 9:
			GETSCHOOLEWMURL[OLDYXT] = url;
			break;
		case 10:
			GETTEACHERALLVOICEWORKURL[OLDYXT] = url;
			break;
		case 11:
			GETPARENTALLVOICEWORKURL[OLDYXT] = url;
			break;
		case 12:
			GETPARENTUPDATEVOICEWORKSCOREURL[OLDYXT] = url;
			break;
		case 13:
			GETVOICEWORKDOWNLOADURL[OLDYXT] = url;
			break;
		case 14:
			GETVOICEWORKUPDATEURL[OLDYXT] = url;
			break;
		case 15:
			GETMSGSECONDURL[OLDYXT] = url;
			break;
		case 16:
			GETVIDEORULEURL[OLDYXT] = url;
			break;
		case 17:
			GETUSERACTIONURL[OLDYXT] = url;
			break;
		case 18:
			GETRESETPASSWORDURL[OLDYXT] = url;
			break;
		case 19:
			GETCHANGEPASSWORDURL[OLDYXT] = url;
			break;
		case 20:
			GETAPIURL[OLDYXT] = url;
			break;
		case 21:
			GETACTIVITYURL[OLDYXT] = url;
			break;
		case 22:
			GETFEEDBACKURL[OLDYXT] = url;
			break;
		case 23:
			GETORDERMENUURL[OLDYXT] = url;
			break;
		case 24:
			GETMERCHANTURL[OLDYXT] = url;
			break;
		case 25:
			GETYZFWAPBASE[OLDYXT] = url;
			break;
		case 26:
			GETSZXYURL[OLDYXT] = url;
			break;
		case 27:
			GETCLASSESURL[OLDYXT] = url;
			break;
		case 28:
			SOCKET[OLDYXT] = url;
			break;
		case 29:
			SOCKETPORT[OLDYXT] = url;
			break;
		case 30:
			SOCKETPORTISO[OLDYXT] = url;
			break;
		case 31:
			YZFBASEURL[OLDYXT] = url;
			break;
		// An unknown code changes nothing.
		default:
			break;
		}
	}

	/**
	 * Returns the private array itself, not a copy. Writing into the returned array changes the
	 * list for every other caller.
	 */
	public static String[] getCodes() {
		return codes;
	}

}
