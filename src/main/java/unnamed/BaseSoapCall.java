/*
 * Runs one SOAP 1.1 request per execute call. A subclass supplies the request body, endpoint and
 * credentials; execute wraps the body in an envelope, optionally adds an authentication header,
 * posts it with ksoap2 and routes the outcome. A reply goes first to onResponseText and then, when
 * it is an AttributeContainer, to onResponseObject; every other outcome becomes an onFailure call
 * with a numeric status. setListener must be called before execute, because execute first reports
 * the start of the request to the listener.
 */
package unnamed;

import android.text.TextUtils;

import com.surfingeyes.soap.SoapManager;
import com.surfingeyes.soap.listener.SoapListener;
import com.surfingeyes.soap.soap.SoapConsts;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseSoapCall {
    
    /**
     * Both listener fields are assigned together by setListener; execute calls startRequest on
     * this one.
     */
    protected SoapListener listener;

    protected SoapListener callback;

    /**
     * Milliseconds, passed to the HTTP transport; the field is reset to this value after every
     * execute.
     */
    private static final int defaultTimeout = 20000;

    private int timeout = defaultTimeout;

    protected static final String namespace = "http://webservices.example";

    protected String serviceName;

    protected String soapAction;

    protected String endpointUrl;

    public BaseSoapCall() {
    }

    private BaseSoapCall(SoapListener listener) {
        this.listener = listener;
    }

    abstract public String getUserName();

    abstract public String getImsi();

    abstract public String getPassword();

    /**
     * True only for exactly "1"; null, empty, "0" or " 1" all give false.
     */
    protected static boolean parseFlag(String flag) {
        return !TextUtils.isEmpty(flag) && flag.equals("1");
    }

    public abstract String getMethodName();

    public abstract void onFailure(int status, String msg, Throwable e);

    public final void setListener(SoapListener listener) {
        this.listener = listener;
        this.callback = listener;
    }

    public abstract SoapObject buildRequest();

    public abstract void onResponseText(String responseText);

    public abstract void onResponseObject(AttributeContainer object);

    public abstract String getEndpointUrl();

    private void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    private int getTimeout() {
        return timeout;
    }

    /**
     * Builds one AuthenticationToken header with its children in a fixed order: Username, then
     * IMSI, AppKey and AppName, each only when non-blank, then Password. The credentials come from
     * the subclass getters, the key from SoapConsts and the name from the application's package.
     */
    private Element[] buildAuthHeaders() {
        Element authence = new Element();
        authence.setName("AuthenticationToken");
        Element username = new Element();
        username.setName("Username");
        username.addChild(Node.TEXT, getUserName());
        authence.addChild(Node.ELEMENT, username);

        if (CommonUtils.isNotBlank(getImsi()))
        {
            Element imsi = new Element();
            imsi.setName("IMSI");
            imsi.addChild(Node.TEXT, getImsi());
            authence.addChild(Node.ELEMENT, imsi);
        }

        if(CommonUtils.isNotBlank(SoapConsts.appKey)){
        	Element appKey = new Element();
            appKey.setName("AppKey");
            appKey.addChild(Node.TEXT, SoapConsts.appKey);
            authence.addChild(Node.ELEMENT, appKey);
        }
        
        if(CommonUtils.isNotBlank(SoapManager.mContext.getPackageName())){
        	System.out.print(SoapManager.mContext.getPackageName());
        	Element appName = new Element();
        	appName.setName("AppName");
        	appName.addChild(Node.TEXT,SoapManager.mContext.getPackageName());
        	authence.addChild(Node.ELEMENT, appName);
        }
        

        Element password = new Element();
        password.setName("Password");
        password.addChild(Node.TEXT, getPassword());
        authence.addChild(Node.ELEMENT, password);

        Element[] headers = new Element[1];
        headers[0] = authence;
        return headers;
    }

    /**
     * Status codes passed to onFailure: 1 no reply object, or one that is not an
     * AttributeContainer; 2 SOAP fault, with the server's fault string; 3 I/O error; 4 XML parse
     * error; 5 other error after the call returned; 6 other error before it returned.
     */
    public final void execute(boolean withAuth) {
        final String empty = "";
        boolean requestReached = false;
        try {
            listener.startRequest();
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 encode the request in the .NET style the service expects.
            envelope.dotNet = true;
            
            if(withAuth){
            	 envelope.headerOut = buildAuthHeaders();
            }
           
            envelope.setOutputSoapObject(buildRequest());
            HttpTransportSE transport = new HttpTransportSE(getEndpointUrl(), timeout);
            transport.debug = true;

            // A null action means no explicit SOAPAction is given; the call blocks until the reply
            // has been parsed into the envelope.
            transport.call(null, envelope);

            // Set only after the call returns, so the generic catch can tell a failure while
            // handling the response (5) from one while building or sending (6).
            requestReached = true;
            
            //添加对服务器数据的处理
            Object result = envelope.getResponse();
            // Any non-null result is logged as text first, so a non-container result reaches
            // onResponseText and then onFailure with status 1.
            if (result != null) {
                onResponseText(result.toString());
            }
            if (result instanceof AttributeContainer) {
            	AttributeContainer container=(AttributeContainer) result;
            	
                onResponseObject(container);
            } else {
                onFailure(1, empty+"服务器链接失败", null);
            }
        } catch (SoapFault e) {
            // In ksoap2 SoapFault extends IOException, so this catch must stay above the
            // IOException one or faults would be reported as status 3.
            onFailure(2, e.faultstring, e);
        } catch (IOException e) {
            onFailure(3, empty+"服务器链接失败", e);
        } catch (XmlPullParserException e) {
            onFailure(4, empty+"服务器链接失败", e);
        } catch (Exception e) {
            if (requestReached) {
                onFailure(5, empty+"服务器链接失败", e);
            } else {
                onFailure(6, empty+"服务器链接失败", e);
            }
        } finally {
            // Runs on every path, so a changed timeout lasts for one call only.
            timeout = defaultTimeout;
        }
    }

}
