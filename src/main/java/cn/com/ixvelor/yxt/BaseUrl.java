/*
 * Holds pairs of service addresses as static arrays, each pair being two alternative URLs for the
 * same endpoint, and lets callers read or replace one slot by numeric code. Both setUrl and getUrl
 * pick the slot at index CloudUrls.OLDYXT, so that constant must be 0 or 1 because every array
 * holds exactly two entries. The arrays are shared process-wide static state: a setUrl call
 * changes what every later getUrl call for that code returns. Codes run 100 to 118, plus 121 and
 * 125.
 */
package cn.com.ixvelor.yxt;

import cn.com.ixvelor.utils.CloudUrls;

/**
 * 
 * @describe 一系列URL
 */
public class BaseUrl {

	/**
	 * Single address, not part of any array and not reachable through setUrl or getUrl.
	 */
	public final static String host = "http://203.0.113.10/";
	
	/**
	 * The final modifier only fixes the array reference; setUrl still overwrites its elements at
	 * runtime.
	 */
	public static final String  [] baseUrl = {
		"http://203.0.113.11/41O",
		"http://203.0.113.10/commonbackground"
	};
	
	public static final String  [] gradeUrl = {
		"http://203.0.113.11/203H",
		"http://203.0.113.12/yxtScore" 
	};
		
	/**
	 * 通讯录 
	 */
	public static final String  [] txlUrl = {
		"http://www2.campus.example/203T/actComunicateBook.do?method=ajaxSchoolComunicateBookXml&jybTicket=",
		"http://203.0.113.10/commonbackground/ajaxCm.do?method=ajaxSchoolComunicateBookXml&jybTicket=",
	};
	
	// 文件文件下载php地址.	
	public static final String []  phpURL = {
		"http://www.filehub.example/fileupload/php/filedownload_image.php?FileId=",
		"http://203.0.113.13/fileupload/php/filedownload_image.php?FileId="
	};
	
	//文件上传
	public static final String  [] uploadFileURL = {
		"http://www.filehub.example/fileupload/php/fileuploadUUID.php?AppId=0&AppCode=0&UserName=public",
		"http://203.0.113.13/fileupload/php/fileuploadUUID.php?AppId=0&AppCode=0&UserName=public"
	};
	
	public static final String  [] requestURL = {
		"http://203.0.113.14/fileupload/php/fileuploadUUID.php?AppId=0&AppCode=0&UserName=public",
		"http://203.0.113.13/fileupload/php/fileuploadUUID.php?AppId=0&AppCode=0&UserName=public"
	};
	
	public static final String  [] requestURL2 = {
		"http://203.0.113.15/fileupload/php/fileuploadUUID.php?AppId=0&AppCode=0&UserName=public",
		"http://203.0.113.13/fileupload/php/fileuploadUUID.php?AppId=0&AppCode=0&UserName=public"
	};
	
	public static final String [] userPhotoUrl = {
		"http://www.filehub.example/schoolphoto/default.jpg",
		"http://203.0.113.13/schoolphoto/default.jpg",
	};
	
	public static final String [] noticeUrl = {
		"http://203.0.113.16:18181/commonbackground/ajaxJybNotice.do",
		"http://203.0.113.16:18181/commonbackground/ajaxJybNotice.do"
	};
	
	/**
	 * 考勤集局
	 */
	public static final String [] kqjijuUrl = {
		"http://10.66.27.90:8808/commonbackground/ajaxKqJiju.do",
		"http://10.66.27.90:8808/commonbackground/ajaxKqJiju.do"
	};
	
	/**
	 * 登陆地址
	 */
	public static final String [] loginUrl = {
		"http://10.66.27.122:8080/commonbackground/ajaxLoginSystem.do",
		"http://10.66.27.122:8080/commonbackground/ajaxLoginSystem.do"
	};
	
	
	/**
	 * 广播接口中用到的从微博图片的Url
	 */
	public static final String [] weiboDealerUrl = {
		"http://203.0.113.16:8088/commonbackground/ajaxWeiboDealer.do",
		"http://203.0.113.16:8088/commonbackground/ajaxWeiboDealer.do"
	};
	

	public static final String [] openApiMsgUrl={
		"http://203.0.113.11/openapi/openApiMsg.do",
		"http://203.0.113.10/commonbackground/openApiMsg.do"
	};
	
	public static final String []showShortMsg = {
		"http://www2.campus.example/203T/actTbMsgmuitsend.do",
		"http://203.0.113.10/nyxt/actTbMsgmuitsend.do"
	};
	
	public static final String [] actDutyUrl = {
		"http://203.0.113.11/203T/actDutycheckPhone.do?method=list&jybTicket=",
		"http://203.0.113.10/203T/actDutycheckPhone.do?method=list&jybTicket="
	};
	
	public static final String [] BJXCurl = {//班级相册
		"http://www2.campus.example/203Q/yjbphone/04czjl/classPhotoBookList.html",
		"http://203.0.113.10/nyxt/yjbphone/04czjl/classPhotoBookList.html"
	};
	public static final String [] netIOSOtherurl = {
		"http://www2.campus.example/203Q",
		"http://203.0.113.10/nyxt"
	};
	public static final String [] JSJLurl = { //接送记录
		"file:///android_asset/www/yjbphone/07kq/main.html",
		"http://203.0.113.10/nyxt/yjbphone/07kq/main.html"
	};
	
	public static final String [] YYPCurl = { //营养谱
		"file:///android_asset/www/yjbphone/11nutrition/main.html",
		"http://203.0.113.10/nyxt/yjbphone/11nutrition/main.html"
	};
	
	public static final String [] DXLSIOSurl = { //短信历史相关的
		"http://www2.campus.example/203Q/yjbphone/09sms/main.html",
		"http://203.0.113.10/nyxt/yjbphone/09sms/main.html"
	};
	public static final String [] DXPCurl = { 
		"http://203.0.113.12/jybSms/ajaxSmsSender.do",
		"http://203.0.113.12/jybSms/ajaxSmsSender.do"
	};
	
	
	/**
	 * Returns the codes array itself, not a copy, so a caller that writes into it changes what
	 * later callers see.
	 */
	public static String[] getCodes() {
		return codes;
	}

	/**
	 * Lists only 100 to 118; 121 and 125 also work in setUrl and getUrl but do not appear here, so
	 * anything driven by this list will never touch DXLSIOSurl or DXPCurl.
	 */
	private static final String[] codes = { "100", "101", "102", "103", "104",
			"105", "106", "107", "108", "109", "110", "111", "112", "113",
			"114", "115", "116", "117","118" };

	/**
	 * Maps a code to one array and overwrites its CloudUrls.OLDYXT slot; the other slot is never
	 * changed. For example, setUrl(110, u) makes a later getUrl(110) return u.
	 */
	public static void setUrl(int codeint, String url) {
		// Each case must name the same array as the matching case in getUrl, or a value written
		// under one code would be read back under another.
		switch (codeint) {
		case 100:
			baseUrl[CloudUrls.OLDYXT] = url;
			break;
		case 101:
			gradeUrl[CloudUrls.OLDYXT] = url;
			break;
		case 102:
			txlUrl[CloudUrls.OLDYXT] = url;
			break;
		case 103:
			phpURL[CloudUrls.OLDYXT] = url;
			break;
		case 104:
			uploadFileURL[CloudUrls.OLDYXT] = url;
			break;
		case 105:
			requestURL[CloudUrls.OLDYXT] = url;
			break;
		case 106:
			requestURL2[CloudUrls.OLDYXT] = url;
			break;
		case 107:
			userPhotoUrl[CloudUrls.OLDYXT] = url;
			break;
		case 108:
			noticeUrl[CloudUrls.OLDYXT] = url;
			break;
		case 109:
			kqjijuUrl[CloudUrls.OLDYXT] = url;
			break;
		case 110:
			loginUrl[CloudUrls.OLDYXT] = url;
			break;
		case 111:
			weiboDealerUrl[CloudUrls.OLDYXT] = url;
			break;
		case 112:
			openApiMsgUrl[CloudUrls.OLDYXT] = url;
			break;
		case 113:
			showShortMsg[CloudUrls.OLDYXT] = url;
			break;
		case 114:
			actDutyUrl[CloudUrls.OLDYXT] = url;
			break;
		case 115:
			BJXCurl[CloudUrls.OLDYXT] = url;
			break;
		case 116:
			netIOSOtherurl[CloudUrls.OLDYXT] = url;
			break;
		case 117:
			JSJLurl[CloudUrls.OLDYXT] = url;
			break;
		case 118:
			YYPCurl[CloudUrls.OLDYXT] = url;
			break;
		// The code numbers jump here: 119, 120 and 122 to 124 have no case and fall to default.
		case 121:
			DXLSIOSurl[CloudUrls.OLDYXT] = url;
			break;
		case 125:
			DXPCurl[CloudUrls.OLDYXT] = url;
			break;
		// An unknown code is ignored silently: nothing is stored and no error is raised.
		default:
		}
	}

	/**
	 * Reads the CloudUrls.OLDYXT slot of the array chosen by the code, so its result reflects any
	 * earlier setUrl call for that code.
	 */
	public static String getUrl(int codeint) {
		// Stays null unless a case matches, which gives the result for unknown codes.
		String returnStr = null;
		switch (codeint) {
		case 100:
			returnStr = baseUrl[CloudUrls.OLDYXT];
			break;
		case 101:
			returnStr = gradeUrl[CloudUrls.OLDYXT];
			break;
		case 102:
			returnStr = txlUrl[CloudUrls.OLDYXT];
			break;
		case 103:
			returnStr = phpURL[CloudUrls.OLDYXT];
			break;
		case 104:
			returnStr = uploadFileURL[CloudUrls.OLDYXT];
			break;
		case 105:
			returnStr = requestURL[CloudUrls.OLDYXT];
			break;
		case 106:
			returnStr = requestURL2[CloudUrls.OLDYXT];
			break;
		case 107:
			returnStr = userPhotoUrl[CloudUrls.OLDYXT];
			break;
		case 108:
			returnStr = noticeUrl[CloudUrls.OLDYXT];
			break;
		case 109:
			returnStr = kqjijuUrl[CloudUrls.OLDYXT];
			break;
		case 110:
			returnStr = loginUrl[CloudUrls.OLDYXT];
			break;
		case 111:
			returnStr = weiboDealerUrl[CloudUrls.OLDYXT];
			break;
		case 112:
			returnStr = openApiMsgUrl[CloudUrls.OLDYXT];
			break;
		case 113:
			returnStr = showShortMsg[CloudUrls.OLDYXT];
			break;
		case 114:
			returnStr = actDutyUrl[CloudUrls.OLDYXT];
			break;
		case 115:
			returnStr = BJXCurl[CloudUrls.OLDYXT];
			break;
		case 116:
			returnStr = netIOSOtherurl[CloudUrls.OLDYXT];
			break;
		case 117:
			returnStr = JSJLurl[CloudUrls.OLDYXT];
			break;		
		case 118:
			returnStr = YYPCurl[CloudUrls.OLDYXT];
			break;
		case 121:
			returnStr = DXLSIOSurl[CloudUrls.OLDYXT];
			break;
		case 125:
			returnStr = DXPCurl[CloudUrls.OLDYXT];
			break;	
		// Unknown codes such as 119 match no case, so the null from the start is returned and
		// callers must check for it.
		default:
		}
		return returnStr;
	}
}
