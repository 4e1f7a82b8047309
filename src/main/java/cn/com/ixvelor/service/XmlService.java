/*
 * Provides network checks and builds and sends the version-check SOAP request. CheckVersion2 gets
 * its request XML from ParseRequestXml2 and sends it as the "request" property of the SOAP method
 * "call". It then removes CR and LF from the first reply property, SAX-parses the result with
 * responseHandler, and returns the trimmed result code. Any transport or parse failure ends in
 * null. ParseRequestXml_Account builds a separate UserInfo document, serialised the same way.
 */
package cn.com.ixvelor.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 功能：报文解析类
 */

public class XmlService {

	// 判断网络连接
	public static boolean isNetworkAvailable(Context context) {
		// Uses isAvailable rather than isConnected, so it can return true for a network that is
		// not yet connected, which RuleService.isConnect would reject.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	// 判断wifi是否连接
	public static boolean isWiFiActive(Context inContext) {
		WifiManager mWifiManager = (WifiManager) inContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		// A missing WifiInfo is treated as IP 0; 0 means no address is assigned.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();

		// True only when Wi-Fi is switched on and an address is assigned; an enabled radio with no
		// address gives false.
		if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
			return true;
		} else {
			return false;
		}
	}

	// 推送升级
	public static String CheckVersion2(String version, String nameSpace,
			String webservice, int timeOut) {

		// A timeout of 0 means the default of 4000 ms; the three-argument overload always passes
		// 0, so its calls get 4000 ms.
		int mtimeOut = 0;
		if (timeOut == 0) {
			mtimeOut = 4000;
		} else {
			mtimeOut = timeOut;
		}

		SoapObject request = new SoapObject(nameSpace, "call"); // 执行的方法
		String requestxml = ParseRequestXml2(version);
		request.addProperty("request", requestxml);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;

		HttpTransportSE se = new HttpTransportSE(webservice, mtimeOut);

		try {
			// Sent with a null SOAP action; any exception returns null at once, with no user
			// message.
			se.call(null, envelope);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		SoapObject o = (SoapObject) envelope.bodyIn;
		if (o != null) {
			String strTemp = o.getProperty(0).toString();
			// Line breaks are removed before parsing, and getBytes encodes with the platform
			// default charset.
			strTemp = strTemp.replaceAll("\r", "");
			strTemp = strTemp.replaceAll("\n", "");
			byte[] xmlBytes = strTemp.getBytes();

			ByteArrayInputStream oInputStream = new ByteArrayInputStream(
					xmlBytes);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser;
			try {
				parser = factory.newSAXParser();
				responseHandler handler = new responseHandler();
				parser.parse(oInputStream, handler);
				oInputStream.close();
				String code = handler.getresultCode().trim();
				return code;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	/**
	 * Convenience overload; passes 0, which becomes the 4000 ms default above.
	 */
	public static String CheckVersion2(String version, String nameSpace,
			String webservice) {
		return CheckVersion2(version, nameSpace, webservice, 0);
	}

	// 推送升级WebService请求报文生成
	@SuppressWarnings("static-access")
	public static String ParseRequestXml2(String version) {
		// 根节点ROOT
		Element rootElt = new Element("ROOT");
		// Fixed FuncName and City attributes are sent with every version check.
		rootElt.setAttribute("FuncName", "Android");
		rootElt.setAttribute("City", "0571");
		// 二级节点
		Element second01Elt = new Element("REQUESTMESSAGE");
		// RESPONSEMESSAGE and its three children are sent empty in the request.
		Element second02Elt = new Element("RESPONSEMESSAGE");
		// 三级节点
		Element third11Elt = new Element("TYPE");
		Element third12Elt = new Element("version");
		Element third13Elt = new Element("NAME");

		Element third21Elt = new Element("ErrCode");
		Element third22Elt = new Element("ErrMsg");
		Element third23Elt = new Element("OutputsXMLString");

		// 为节点添加值
		third11Elt.addContent("CheckVersion");
		third12Elt.addContent(version);
		third13Elt.addContent("YXT");

		// 二级节点添加值
		second01Elt.addContent(third11Elt);
		second01Elt.addContent(third12Elt);
		second01Elt.addContent(third13Elt);

		second02Elt.addContent(third21Elt);
		second02Elt.addContent(third22Elt);
		second02Elt.addContent(third23Elt);

		// 根节点添加值
		rootElt.addContent(second01Elt);
		rootElt.addContent(second02Elt);

		// Pretty format indents the output; the replace below removes any empty default namespace
		// declarations from the text.
		Format format = Format.getPrettyFormat();
		// 生成document
		Document doc = new Document(rootElt);
		// 转换为字符串
		XMLOutputter outxml = new XMLOutputter(format);
		String xmlStr = outxml.outputString(doc);
		xmlStr = xmlStr.replaceAll(" xmlns=\"\"", "");

		return xmlStr;
	}

	// 生成账号信息报文
	@SuppressWarnings("static-access")
	public static String ParseRequestXml_Account(String phone, String username) {
		// 根节点
		Element rootElt = new Element("UserInfo");

		// 二级子节点
		Element second01Elt = new Element("PhoneNum");
		Element second02Elt = new Element("Username");

		// 为节点增加文本内容
		second01Elt.addContent(phone);
		second02Elt.addContent(username);

		// Children are added in order: PhoneNum, then Username.
		rootElt.addContent(second01Elt);
		rootElt.addContent(second02Elt);

		Format format = Format.getPrettyFormat();
		// 生成document
		Document doc = new Document(rootElt);
		// 转换为字符串
		XMLOutputter outxml = new XMLOutputter(format);
		String xmlStr = outxml.outputString(doc);
		xmlStr = xmlStr.replaceAll(" xmlns=\"\"", "");

		return xmlStr;

	}
}
