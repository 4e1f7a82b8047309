/*
 * Reads the user's notice settings with GetUserSetting. The request carries only the
 * buildAuthHeaders object. The reply becomes a CustomerInfo passed to the listener, with any
 * parsing exception reported as error -1.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

/**
 * 获取用户设置
 */
public final class GetUserSettingTask extends BaseSoapRequest {

    private void getTimeout() {
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "GetUserSetting";
    }

    @Override
    public final void onResponseObject(AttributeContainer result) {
        try {
            CustomerInfo info = new CustomerInfo();
            SoapObject infoObject = (SoapObject) result;
            info.status = Integer.parseInt(infoObject.getPrimitivePropertyAsString("status"));
            info.retMsg = infoObject.getPrimitivePropertyAsString("retMsg");
            // The three notice flags are read only when status is 0. For any other status they
            // stay unset, and only status and retMsg carry values from the reply.
            if (info.status == 0) {
                info.userLoginNoticeFlag = infoObject.getPrimitivePropertyAsString("userLoginNoticeFlag");
                info.puLogoutNoticeFlag = infoObject.getPrimitivePropertyAsString("puLogoutNoticeFlag");
                info.alarmNoticeFlag = infoObject.getPrimitivePropertyAsString("alarmNoticeFlag");
            }
            listener.endRequest(info);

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
