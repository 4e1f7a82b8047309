/*
 * Reads the alarm schedule for one device and returns it as an OrderListInfo. buildRequest sends
 * only the mpId from the stored TokenInfo. onResponseObject turns each alarmTimeList entry into an
 * AlarmTime holding up to three start/end time pairs plus status and week. It then adds the
 * reply-wide alarmPolicy, status and retMsg.
 */
package unnamed;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class GetAlarmTimeTask extends BaseSoapRequest {
    private TokenInfo request;

    public void startRequest(TokenInfo tokenInfo) {
        this.request = tokenInfo;
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "GetAlarmTime";
    }

    @Override
    public final void onResponseObject(AttributeContainer soapObject) {
        try {
            OrderListInfo orderListInfo = new OrderListInfo();
            SoapObject response = (SoapObject) soapObject;
            SoapObject listProperty = (SoapObject) response.getProperty("alarmTimeList");
            // A missing or empty alarmTimeList leaves items unset, while the policy, status and
            // message are still read.
            if (!(listProperty == null || listProperty.getPropertyCount() == 0)) {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < listProperty.getPropertyCount(); i++) {
                    SoapObject item = (SoapObject) listProperty.getProperty(i);
                    AlarmTime alarmTime = new AlarmTime();
                    // Each of the six time slots is copied only when its property value is
                    // non-null, so a null slot keeps AlarmTime's default rather than being
                    // converted to a string.
                    if (item.getProperty("endTime1") != null) {
                        alarmTime.endTime1 = item.getPropertyAsString("endTime1");
                    }
                    if (item.getProperty("endTime2") != null) {
                        alarmTime.endTime2 = item.getPropertyAsString("endTime2");
                    }
                    if (item.getProperty("endTime3") != null) {
                        alarmTime.endTime3 = item.getPropertyAsString("endTime3");
                    }
                    if (item.getProperty("startTime1") != null) {
                        alarmTime.startTime1 = item.getPropertyAsString("startTime1");
                    }
                    if (item.getProperty("startTime2") != null) {
                        alarmTime.startTime2 = item.getPropertyAsString("startTime2");
                    }
                    if (item.getProperty("startTime3") != null) {
                        alarmTime.startTime3 = item.getPropertyAsString("startTime3");
                    }
                    // status and week have no null check and are read for every entry.
                    alarmTime.status = item.getPropertyAsString("status");
                    alarmTime.week = item.getPropertyAsString("week");
                    arrayList.add(alarmTime);
                }
                orderListInfo.items = arrayList;
            }
            orderListInfo.alarmPolicy = response.getPropertyAsString("alarmPolicy");
            // Of the reply-wide values only status is parsed as a number. A non-numeric status
            // throws, and the catch reports -1 with the exception text.
            orderListInfo.status = Integer.valueOf(response.getPropertyAsString("status"));
            orderListInfo.message = response.getPropertyAsString("retMsg");
            this.callback.endRequest(orderListInfo);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.callback.error(-1, exception.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject buildAuthHeaders = buildAuthHeaders();
        SoapObject soapObject = new SoapObject("http://soap.example", "in0");
        soapObject.addProperty("mpId", this.request.mpId);
        buildAuthHeaders.addSoapObject(soapObject);
        return buildAuthHeaders;
    }
}
