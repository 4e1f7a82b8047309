/*
 * Asks the service for a server address via getServerAddr and writes the cleaned address into the
 * shared SoapConsts endpoint and service URLs. Credentials are written into static SoapConsts
 * fields before the request starts. The request body carries only what buildAuthHeaders produces.
 */
package unnamed;

import com.surfingeyes.soap.bean.GetServerAddrResp;
import com.surfingeyes.soap.soap.SoapConsts;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

/**
 * 获取地址请求类
 */
public final class GetServerAddrTask extends BaseSoapRequest {

    @Override
    public final String getMethodName() {
        return "getServerAddr";
    }

    /**
     * All four values overwrite process-wide static fields, so every later reader of SoapConsts
     * sees the latest caller's credentials.
     */
    public final void fetchWithCredentials(String account, String imsi, String password, String md5password) {
        SoapConsts.account = account;
        SoapConsts.imsi = imsi;
        SoapConsts.password = password;
        SoapConsts.md5password = md5password;

        super.execute(true);
    }

    @Override
    public final void onResponseObject(AttributeContainer result) {
        try {
            GetServerAddrResp localBean = new GetServerAddrResp();
            SoapObject soapObject = (SoapObject) result;
            localBean.serverAddr = soapObject.getPropertyAsString("serverAddr");
            if (StringUtils.isNotBlank(localBean.serverAddr)) {
                // Every "?wsdl" is removed; the regex escapes the question mark. The result goes
                // into endpointUrl, serviceUrl and the bean, so "host/ws?wsdl" becomes "host/ws".
                // When StringUtils.isNotBlank rejects the address, all three are left untouched.
                localBean.serverAddr = (SoapConsts.endpointUrl = SoapConsts.serviceUrl = localBean.serverAddr.replaceAll("\\?wsdl", ""));
            }
            // status is parsed after the URLs are updated. A bad status therefore still leaves the
            // new address in SoapConsts while the listener receives error -1.
            localBean.status = Integer.parseInt(soapObject.getPropertyAsString("status"));
            listener.endRequest(localBean);
        } catch (Exception e) {
            e.printStackTrace();
            listener.error(-1, e.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {

        SoapObject soapObject = buildAuthHeaders();

        return soapObject;

    }
}
