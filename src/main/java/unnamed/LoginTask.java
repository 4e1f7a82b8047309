/*
 * Performs the login SOAP call. executeWithLoginMode saves the client version and login mode into
 * static SoapConsts fields, and buildRequest reads them back from there into in0. onResponseObject
 * builds a LoginResp for the listener and reports any exception as error -1 without printing it.
 */
package unnamed;

import com.surfingeyes.soap.bean.LoginResp;
import com.surfingeyes.soap.soap.SoapConsts;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

/**
 * 登录的实现类
 */
public final class LoginTask extends BaseSoapRequest {

    @Override
    public final String getMethodName() {
        return "login";
    }

    /**
     * The values live in shared static fields rather than on this task, so any later call
     * overwrites them for every reader of SoapConsts.
     */
    public final void executeWithLoginMode(String client_version, int login_mode) {
        SoapConsts.clientVersion = client_version;
        SoapConsts.loginMode = login_mode;

        super.execute(true);
    }

    @Override
    public final void onResponseObject(AttributeContainer result) {
        try {
            LoginResp resp = new LoginResp();
            SoapObject mysoapObject = (SoapObject) result;

            // newVersionFlag must parse as an int. A missing or non-numeric value ends parsing and
            // goes to error -1.
            resp.newVersionFlag = Integer.parseInt(mysoapObject.getPrimitivePropertyAsString("newVersionFlag"));
            resp.userType = mysoapObject.getPrimitivePropertyAsString("userType");

            // The version fields and status are read only when newVersionFlag is 1. For any other
            // value, only newVersionFlag and userType are filled in from the reply.
            if (resp.newVersionFlag == 1) {

                resp.nenwVersionCode = mysoapObject.getPrimitivePropertyAsString("nenwVersionCode");
                resp.pkNecessary = Integer.parseInt(mysoapObject.getPrimitivePropertyAsString("pkNecessary"));
                resp.pkUpgradeDescription = mysoapObject.getPrimitivePropertyAsString("pkUpgradeDescription");
                resp.pkUpgradeUrl = mysoapObject.getPrimitivePropertyAsString("pkUpgradeUrl");
                resp.status = Integer.parseInt(mysoapObject.getPrimitivePropertyAsString("status"));
            }

            listener.endRequest(resp);

        } catch (Exception e) {
            listener.error(-1, e.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject localSoapObject = buildAuthHeaders();
        SoapObject req = new SoapObject("http://webservices.sttri.com", "in0");

        req.addProperty("clientVersion", SoapConsts.clientVersion);
        // loginMode is boxed as an Integer, and clientVersion goes out as the stored string.
        req.addProperty("loginMode", Integer.valueOf(SoapConsts.loginMode));

        localSoapObject.addSoapObject(req);
        return localSoapObject;
    }

}
