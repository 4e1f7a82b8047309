/*
 * Process-wide static configuration that LoggingSoapCall reads each time a call runs: endpoint,
 * user name, IMSI, the two password sources and the app key.
 */
package unnamed;

import com.surfingeyes.soap.SoapManager;

public final class SoapSettings {
    public static String wsdlUrl = SoapManager.wsdl;

    public static String userName;

    public static String imsi;

    /**
     * Password Input By User.
     */
    public static String encryptedPassword;

    /**
     * Digest Password used by SOAP authorization, either encrypt(encryptPassword) or plainPassword can have value
     */
    public static String plainPassword;

    public static int timeout;

    public static String token;

    public static String appKey = SoapManager.appKey;

    /**
     * Returns a non-blank plainPassword unchanged; otherwise it returns the MD5 digest of
     * encryptedPassword.
     */
    public static String getPassword() {
        String password = StringUtils.isNotBlank(plainPassword) ? plainPassword : Md5Utils.toMd5(encryptedPassword);
        return password;
    }

    /**
     * Restores wsdlUrl to SoapManager's value and clears the identity and password fields;
     * timeout, token and appKey keep their values.
     */
    private static void resetSettings() {
        wsdlUrl = SoapManager.wsdl;
        userName = null;
        imsi = null;
        encryptedPassword = null;
        plainPassword = null;
    }
}
