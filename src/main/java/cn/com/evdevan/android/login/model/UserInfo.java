/*
 * Maps the login reply's user object onto fields, one JSON key per field, and hands the nested
 * "detail" object to UserDetail.fromJson. Every field has a setter, but getters exist only for
 * detail, roles, ticket and loginOrgId, so the other values are stored without being read back
 * through this class. fromJson is the usual way to build one, and the setters can overwrite any
 * value afterwards.
 */
package cn.com.evdevan.android.login.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

/**
 * The user a login chose, as the login reply's result object gives it; its "detail" holds the
 * organisation and departments.
 */
public class UserInfo
{
    private UserDetail detail;
    private String passid;
    private String username;
    private String userroles;
    private String ticket;
    private String sex;
    private String email;
    private String mobile;
    private String mobile2;
    private String tel;
    private String card;
    private String logintype;
    private String loginOrgId;

    /**
     * Null for null input; each field comes from the key of the same name.
     */
    public static UserInfo fromJson(TopsJSonObject json)
    {
        // Only a null object is rejected. An object missing every key still yields a UserInfo,
        // with each field holding whatever the SDK getter returns for an absent key.
        if (json == null)
        {
            return null;
        }
        UserInfo info = new UserInfo();
        // The nested object goes through UserDetail.fromJson, so that call decides how a missing
        // "detail" is handled.
        info.setDetail(UserDetail.fromJson(json.getTopsJSON("detail")));
        // No field is required or given a default. Values are copied exactly as the SDK returns
        // them, so callers must allow for nulls.
        info.setPassid(json.getTopsString("passid"));
        info.setUsername(json.getTopsString("username"));
        info.setUserroles(json.getTopsString("userroles"));
        info.setTicket(json.getTopsString("ticket"));
        info.setSex(json.getTopsString("sex"));
        info.setEmail(json.getTopsString("email"));
        info.setMobile(json.getTopsString("mobile"));
        info.setMobile2(json.getTopsString("mobile2"));
        info.setTel(json.getTopsString("tel"));
        info.setCard(json.getTopsString("card"));
        info.setLogintype(json.getTopsString("logintype"));
        info.setLoginOrgId(json.getTopsString("loginOrgId"));
        return info;
    }

    public UserDetail getDetail()
    {
        return detail;
    }

    public void setDetail(UserDetail detail)
    {
        this.detail = detail;
    }

    public void setPassid(String passid)
    {
        this.passid = passid;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    /**
     * The chosen role, such as "教师" or "家长".
     */
    public String getUserroles()
    {
        return userroles;
    }

    public void setUserroles(String userroles)
    {
        this.userroles = userroles;
    }

    /**
     * The ticket is stored as received; nothing here checks or refreshes it.
     */
    public String getTicket()
    {
        return ticket;
    }

    public void setTicket(String ticket)
    {
        this.ticket = ticket;
    }

    public void setSex(String sex)
    {
        this.sex = sex;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public void setMobile2(String mobile2)
    {
        this.mobile2 = mobile2;
    }

    public void setTel(String tel)
    {
        this.tel = tel;
    }

    public void setCard(String card)
    {
        this.card = card;
    }

    public void setLogintype(String logintype)
    {
        this.logintype = logintype;
    }

    public String getLoginOrgId()
    {
        return loginOrgId;
    }

    public void setLoginOrgId(String loginOrgId)
    {
        this.loginOrgId = loginOrgId;
    }
}
