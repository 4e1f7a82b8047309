/*
 * Changes the account password over SOAP and, on success, updates the password and MD5 hash held
 * in SoapConsts. execute takes a plain password, an already hashed one, or both; a non-blank plain
 * password always wins, both in what is sent and in what is stored.
 */
package unnamed;

import com.surfingeyes.soap.soap.SoapConsts;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class ChangePasswordRequest extends BaseSoapRequest {
    private String newPassword;
    private String newMd5Password;

	public void execute(String newPassword, String newMd5Password) {
		this.newPassword = newPassword;
		this.newMd5Password = newMd5Password;

	super.execute(true);
	}

	@Override
	public final String getMethodName() {
		return "ChangePassword";
	}

	@Override
    public final void onResponseObject(AttributeContainer body) {
	    try {
	        SoapObject bodyObj = (SoapObject) body;
	        int status = Integer.valueOf(bodyObj.getPropertyAsString("status"));
            // SoapConsts is only touched when the server returns status 0; any other status is
            // just passed on to the listener.
            if (status == 0) {
               	SoapConsts.password = newPassword;
            	if(StringUtils.isNotBlank(newPassword)){
            		SoapConsts.md5password = Md5Utils.toMd5(newPassword);
            	}else{
                    SoapConsts.md5password = newMd5Password;
                }
            }

	        listener.endRequest(status);
	    } catch (Exception e) {
	        e.printStackTrace();
	        listener.error(-1, e.toString());
	    }
	}

	@Override
	public final SoapObject buildRequest() {
		// 指定webservice的命名空间和调用的方法名
		SoapObject so = buildAuthHeaders();

		SoapObject inSO = new SoapObject("http://webservices.example", "in0");
		// Example: newPassword "abc" sends Md5Utils.toMd5("abc") and ignores newMd5Password, while
		// a blank newPassword sends newMd5Password unchanged.
		if(StringUtils.isNotBlank(newPassword)){
			inSO.addProperty("newPassword", Md5Utils.toMd5(newPassword));
		}else{
			inSO.addProperty("newPassword", newMd5Password);
	    }

		so.addSoapObject(inSO);

		return so;
	}
}
