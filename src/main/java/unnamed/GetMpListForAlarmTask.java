/*
 * Fetches the devices that can be used for alarms and returns their ids and names in a
 * MessageListResult. The request is only the auth headers. Unlike the other tasks, the method name
 * sent starts with a lower-case letter.
 */
package unnamed;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class GetMpListForAlarmTask extends BaseSoapRequest {
    /**
     * Takes no input, since only authentication is sent.
     */
    private void startRequest() {
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "getMpListForAlarm";
    }

    @Override
    public final void onResponseObject(AttributeContainer soapObject) {
        try {
            MessageListResult messageListResult = new MessageListResult();
            SoapObject response = (SoapObject) soapObject;
            SoapObject listProperty = (SoapObject) response.getProperty("mpListForAlarm");
            // An mpListForAlarm with no entries leaves items unset; status is read after the list
            // either way.
            if (listProperty.getPropertyCount() != 0) {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < listProperty.getPropertyCount(); i++) {
                    CredentialInfo credentialInfo = new CredentialInfo();
                    SoapObject item = (SoapObject) listProperty.getProperty(i);
                    credentialInfo.mpId = item.getPropertyAsString("mpId");
                    credentialInfo.mpName = item.getPropertyAsString("mpName");
                    arrayList.add(credentialInfo);
                }
                messageListResult.items = arrayList;
            }
            // status is read last, so a non-numeric status throws only after the list is built.
            // The catch then reports -1 with the exception text.
            messageListResult.status = Integer.parseInt(response.getPropertyAsString("status"));
            this.callback.endRequest(messageListResult);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.callback.error(-1, exception.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        return buildAuthHeaders();
    }
}
