/*
 * Fetches the user's groups and returns them as an ItemListResult. The request is only the auth
 * headers. onResponseObject reads groupCount and status, then turns each groupList entry into an
 * AccountDetail with its id, name, device count and parent id.
 */
package unnamed;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class GetGroupListTask extends BaseSoapRequest {
    @Override
    public final String getMethodName() {
        return "GetGroupList";
    }

    @Override
    public final void onResponseObject(AttributeContainer object) {
        try {
            ItemListResult result = new ItemListResult();
            SoapObject response = (SoapObject) object;
            result.count = Integer.parseInt(response.getPropertyAsString("groupCount"));
            result.status = Integer.parseInt(response.getPropertyAsString("status"));
            SoapObject listProperty = (SoapObject) response.getProperty("groupList");
            ArrayList arrayList = new ArrayList();
            // A missing or empty groupList leaves items unset, even though an empty list has
            // already been built.
            if (!(listProperty == null || listProperty.getPropertyCount() == 0)) {
                for (int i = 0; i < listProperty.getPropertyCount(); i++) {
                    AccountDetail accountDetail = new AccountDetail();
                    SoapObject item = (SoapObject) listProperty.getProperty(i);
                    accountDetail.groupId = item.getPropertyAsString("groupId");
                    accountDetail.groupName = item.getPrimitivePropertyAsString("groupName");
                    // mpCount must be a decimal integer string; otherwise valueOf throws and the
                    // whole reply is reported as error -1.
                    accountDetail.mpCount = Integer.valueOf(item.getPrimitivePropertyAsString("mpCount"));
                    // The parent id is read from the pId property.
                    accountDetail.parentId = item.getPropertyAsString("pId");
                    arrayList.add(accountDetail);
                }
                result.items = arrayList;
            }
            this.callback.endRequest(result);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.callback.error(-1, exception.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        return buildAuthHeaders();
    }

    /**
     * Takes no input because buildRequest adds nothing beyond authentication.
     */
    public final void startRequest() {
        super.execute(true);
    }
}
