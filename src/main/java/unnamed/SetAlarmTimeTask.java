/*
 * Uploads a weekly alarm schedule through SetAlarmTime. execute stores a ParamMap. buildRequest
 * nests one AlarmTime element per configured day inside alarmTimeList, which sits in in0 after
 * mpId. The reply becomes a NoticeInfo with status and retMsg for the listener, or error -1 on
 * failure.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

/**
 * 设置报警定时
 */
public final class SetAlarmTimeTask extends BaseSoapRequest {

    private ParamMap param;

    public void execute(ParamMap info) {
        param = info;
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "SetAlarmTime";
    }

    @Override
    public final void onResponseObject(AttributeContainer result) {

        try {
            NoticeInfo info = new NoticeInfo();
            SoapObject object = (SoapObject) result;
            // status is read with getPropertyAsString here, so a non-numeric value fails in
            // Integer.valueOf and goes to error -1.
            info.status = Integer.valueOf(object.getPropertyAsString("status"));
            info.retMsg = object.getPropertyAsString("retMsg");
            listener.endRequest(info);

        } catch (Exception e) {
            e.printStackTrace();
            listener.error(-1, e.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject object = buildAuthHeaders();
        SoapObject address = new SoapObject("http://webservices.sttri.com", "in0");

        address.addProperty("mpId", param.mpId);

        // Children are added to alarmTimeList first. alarmTimeList is then attached to in0, and
        // in0 is attached to the header object last.
        SoapObject timer = new SoapObject("http://webservices.sttri.com", "alarmTimeList");

        // 按星期 1..7 取出各天的设置
        for (int i = 1; i <= 7; i++) {

            // Days are looked up by the string keys "1" to "7". For example, a map holding only
            // "2" and "5" produces two AlarmTime children in that order, and any other keys are
            // ignored.
            AlarmTime info = (AlarmTime) param.alarmTimes.get(String.valueOf(i));
            if (info == null) {
                // null不在设置范围内
                continue;
            }

            // Each entry sends three start/end pairs plus week and status, passed exactly as
            // stored on the AlarmTime.
            SoapObject alarmTime = new SoapObject("http://webservices.sttri.com", "AlarmTime");
            alarmTime.addProperty("endTime1", info.endTime1);
            alarmTime.addProperty("endTime2", info.endTime2);
            alarmTime.addProperty("endTime3", info.endTime3);
            alarmTime.addProperty("startTime1", info.startTime1);
            alarmTime.addProperty("startTime2", info.startTime2);
            alarmTime.addProperty("startTime3", info.startTime3);
            alarmTime.addProperty("week", info.week);
            alarmTime.addProperty("status", info.status);

            timer.addSoapObject(alarmTime);
        }

        address.addSoapObject(timer);
        object.addSoapObject(address);
        return object;
    }

}
