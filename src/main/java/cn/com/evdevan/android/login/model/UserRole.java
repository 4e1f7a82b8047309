/*
 * Parses a role record that ties a user to an organisation and a role string, read from a
 * TopsJSonObject. fromJson is the only parser: it copies nine string keys one-to-one into fields.
 * The rest of the class is plain accessors and a toString. ILoginResultDealer.getRoles receives
 * lists of these records alongside a status and a message.
 */
package cn.com.evdevan.android.login.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

public class UserRole
{
    private String userid;
    private String username;
    private String orgid;
    private String orgname;
    private String orgtype;
    private String orgstate;
    private String userrole;
    /**
     * Read from its own "userLoginId" key, independently of "userid"; nothing here links or checks
     * the two.
     */
    private String userLoginId;
    /**
     * Uses the same key name that UserDetail stores as orgSecondTypel and that
     * UserLoginInfo.fromJSON falls back on for schoolType; here it keeps its own name.
     */
    private String orgSecondType;

    /**
     * Returns null only for a null json; otherwise it always creates an instance, even if every
     * key is absent. Each key has the same spelling as its field, for example "orgstate" to
     * orgstate.
     */
    public static UserRole fromJson(TopsJSonObject json)
    {
        UserRole role = null;
        if (json != null)
        {
            role = new UserRole();
            role.setUserid(json.getTopsString("userid"));
            role.setOrgid(json.getTopsString("orgid"));
            role.setOrgname(json.getTopsString("orgname"));
            role.setUsername(json.getTopsString("username"));
            role.setUserrole(json.getTopsString("userrole"));
            role.setOrgstate(json.getTopsString("orgstate"));
            role.setOrgtype(json.getTopsString("orgtype"));
            role.setUserLoginId(json.getTopsString("userLoginId"));
            role.setOrgSecondType(json.getTopsString("orgSecondType"));
        }
        return role;
    }

    public String getUserid()
    {
        return userid;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getOrgid()
    {
        return orgid;
    }

    public void setOrgid(String orgid)
    {
        this.orgid = orgid;
    }

    public String getOrgname()
    {
        return orgname;
    }

    public void setOrgname(String orgname)
    {
        this.orgname = orgname;
    }

    public String getOrgtype()
    {
        return orgtype;
    }

    public void setOrgtype(String orgtype)
    {
        this.orgtype = orgtype;
    }

    public String getOrgstate()
    {
        return orgstate;
    }

    public void setOrgstate(String orgstate)
    {
        this.orgstate = orgstate;
    }

    public String getUserrole()
    {
        return userrole;
    }

    public void setUserrole(String userrole)
    {
        this.userrole = userrole;
    }

    public String getUserLoginId()
    {
        return userLoginId;
    }

    public void setUserLoginId(String userLoginId)
    {
        this.userLoginId = userLoginId;
    }

    public String getOrgSecondType()
    {
        return orgSecondType;
    }

    public void setOrgSecondType(String orgSecondType)
    {
        this.orgSecondType = orgSecondType;
    }

    @Override
    public String toString()
    {
        // Prints all nine fields in declaration order, with unset ones shown as "null".
        return "UserRole [userid=" + userid + ", username=" + username + ", orgid=" + orgid + ", orgname=" + orgname + ", orgtype=" + orgtype + ", orgstate="
                + orgstate + ", userrole=" + userrole + ", userLoginId=" + userLoginId + ", orgSecondType=" + orgSecondType + "]";
    }

}
