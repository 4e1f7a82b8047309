/*
 * Fetches a list of content URLs and returns them as a PagedListResult with a count and status.
 * The request is only the auth headers. Each ctntList entry becomes a ChannelInfo holding its
 * numeric index and its ctntUrl.
 */
package unnamed;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class GetBusinessCtntTask extends BaseSoapRequest {
    private void startRequest() {
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "GetBusinessCtnt";
    }

    @Override
    public final void onResponseObject(AttributeContainer soapObject) {
        try {
            PagedListResult pagedListResult = new PagedListResult();
            SoapObject response = (SoapObject) soapObject;
            // ctntNum and status are parsed before the list. If either is not a number, nothing
            // else is read and the catch reports -1.
            pagedListResult.count = Integer.valueOf(response.getPropertyAsString("ctntNum"));
            pagedListResult.status = Integer.valueOf(response.getPropertyAsString("status"));
            SoapObject listProperty = (SoapObject) response.getProperty("ctntList");
            ArrayList arrayList = new ArrayList();
            if (!(listProperty == null || listProperty.getPropertyCount() == 0)) {
                for (int i = 0; i < listProperty.getPropertyCount(); i++) {
                    ChannelInfo channelInfo = new ChannelInfo();
                    SoapObject item = (SoapObject) listProperty.getProperty(i);
                    // index must be a decimal integer string, for example "3" gives channelId 3.
                    // Any other text throws and fails the whole reply.
                    channelInfo.channelId = Integer.valueOf(item.getPropertyAsString("index"));
                    channelInfo.channelUrl = item.getPrimitivePropertyAsString("ctntUrl");
                    arrayList.add(channelInfo);
                }
            }
            // items is assigned even when ctntList is missing or empty, so such a reply yields an
            // empty list rather than an unset field.
            pagedListResult.items = arrayList;
            this.callback.endRequest(pagedListResult);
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
