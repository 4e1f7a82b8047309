/*
 * Asks for the user's billing account and returns it as an AccountInfo. The request carries
 * nothing but the auth headers from buildAuthHeaders.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class GetBillingAccountTask extends BaseSoapRequest {
    /**
     * Takes no input, since the request has no parameters besides authentication.
     */
    private void startRequest() {
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "GetBillingAccount";
    }

    @Override
    public final void onResponseObject(AttributeContainer soapObject) {
        try {
            AccountInfo accountInfo = new AccountInfo();
            SoapObject response = (SoapObject) soapObject;
            accountInfo.status = Integer.parseInt(response.getPrimitivePropertyAsString("status"));
            accountInfo.message = response.getPrimitivePropertyAsString("retMsg");
            // Only a status of 0 reads billingAccount and billingAccountSts. Any other status sets
            // both to empty strings instead of reading the reply. retMsg is kept whatever the
            // status.
            if (accountInfo.status == 0) {
                accountInfo.billingAccount = response.getPrimitivePropertyAsString("billingAccount");
                accountInfo.billingAccountSts = response.getPrimitivePropertyAsString("billingAccountSts");
            } else {
                accountInfo.billingAccount = "";
                accountInfo.billingAccountSts = "";
            }
            this.callback.endRequest(accountInfo);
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
