/*
 * Queries SD card details for one unit via getSDCardInfo. execute keeps the SessionInfo, and
 * buildRequest sends its puId inside in0. onResponseObject builds a ReportInfo with status, retMsg
 * and one CardInfo per card, then hands it to the listener. Any exception is reported as error -1.
 */
package unnamed;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

/**
 * 获取sd信息
 */
public final class GetSdCardInfoTask extends BaseSoapRequest {

    /**
     * This field is package-private and set only by execute. buildRequest reads param.puId, so
     * execute must run first.
     */
    SessionInfo param;

    public void execute(SessionInfo param) {
        this.param = param;
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "getSDCardInfo";
    }

    @Override
    public final void onResponseObject(AttributeContainer result) {
        try {
            ReportInfo info = new ReportInfo();
            SoapObject sdCardInfo = (SoapObject) result;
            // status must parse as an int; otherwise the catch turns the failure into error -1.
            info.status = Integer.parseInt(sdCardInfo.getPrimitivePropertyAsString("status"));
            info.retMsg = sdCardInfo.getPrimitivePropertyAsString("retMsg");
            SoapObject sdCardList = (SoapObject) sdCardInfo.getProperty("sdcardList");
            // A null sdcardList gives an explicit null list. A present but empty one leaves
            // sdCardList unassigned.
            if (null == sdCardList) {
                info.sdCardList = null;
            } else if (sdCardList.getPropertyCount() > 0) {
                ArrayList<CardInfo> infos = new ArrayList<CardInfo>();
                for (int i = 0; i < sdCardList.getPropertyCount(); i++) {
                    CardInfo card = new CardInfo();
                    SoapObject o = (SoapObject) sdCardList.getProperty(i);
                    // An empty capacity element reads back as the literal "anyType{}", the string
                    // form of an empty ksoap2 object. It is stored as "0.0" instead, and any other
                    // value is copied unchanged.
                    if (o.getPropertyAsString("availableCapacity").equals("anyType{}")) {
                        card.availableCapacity = "0.0";
                    } else {
                        card.availableCapacity = o.getPropertyAsString("availableCapacity");
                    }
                    card.capacity = o.getPropertyAsString("capacity");
                    card.diskNumber = o.getPropertyAsString("diskNumber");
                    card.status = o.getPropertyAsString("status");
                    infos.add(card);
                }
                info.sdCardList = infos;
            }

            listener.endRequest(info);

        } catch (Exception e) {
            e.printStackTrace();
            listener.error(-1, e.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject object = buildAuthHeaders();
        SoapObject sessionInfo = new SoapObject("http://webservices.sttri.com", "in0");

        sessionInfo.addProperty("puId", param.puId);

        object.addSoapObject(sessionInfo);
        return object;
    }
}
