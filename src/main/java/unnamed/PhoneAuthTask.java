/*
 * Sends PhoneAuth with a phone number and a type code, then reports a CodeInfo with status and
 * retMsg to the listener, or error -1 when parsing fails. Apart from ResetPswdTask, it is the only
 * task here that calls super.execute with false.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

/**
 * 手机认证实现类
 */
public final class PhoneAuthTask extends BaseSoapRequest {

    private String phoneNum;

    private int type;

    /**
     * Both values are kept on the task before the base request starts, because buildRequest reads
     * them from these fields.
     */
    public void execute(String phoneNum, int type) {
        this.phoneNum = phoneNum;
        this.type = type;
        super.execute(false);
    }

    @Override
    public final String getMethodName() {
        return "PhoneAuth";
    }

    @Override
    public final void onResponseObject(AttributeContainer result) {
        try {
            CodeInfo info = new CodeInfo();
            SoapObject object = (SoapObject) result;

            info.status = Integer.valueOf(object.getPrimitivePropertyAsString("status"));
            info.retMsg = object.getPrimitivePropertyAsString("retMsg");

            listener.endRequest(info);

        } catch (Exception e) {

            e.printStackTrace();
            listener.error(-1, e.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject object = buildAuthHeaders();
        SoapObject code = new SoapObject("http://webservices.sttri.com", "in0");

        code.addProperty("phoneNum", phoneNum);
        // type goes out boxed as an Integer, after the phoneNum string.
        code.addProperty("type", Integer.valueOf(type));

        object.addSoapObject(code);
        return object;
    }

}
