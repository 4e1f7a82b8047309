/*
 * Builds one organisation entry from a TopsJSonObject and holds it as a mutable bean. fromJson is
 * the only parsing path: it copies six string keys one-to-one into fields. UserDetail.getDepts
 * calls it once for each element of a user's "depts" array, and toString prints every field.
 */
package cn.com.evdevan.android.login.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

public class Dept
{

    private String orgid;
    private String orgname;
    private String orgtype;
    private String role;
    /**
     * Filled from the JSON key "userIndicade" exactly as spelled; renaming the key in fromJson
     * would silently leave this field unset.
     */
    private String userIndicade;
    private String inDate;

    /**
     * Returns null for a null json, so callers such as UserDetail.getDepts have to check the
     * result. Otherwise every field is set from the key of the same name, for example "orgid" to
     * orgid, with no validation or defaults.
     */
    public static Dept fromJson(TopsJSonObject json)
    {
        Dept dept = null;
        if (json != null)
        {
            dept = new Dept();
            dept.setUserIndicade(json.getTopsString("userIndicade"));
            dept.setOrgid(json.getTopsString("orgid"));
            dept.setOrgname(json.getTopsString("orgname"));
            dept.setInDate(json.getTopsString("inDate"));
            dept.setRole(json.getTopsString("role"));
            dept.setOrgtype(json.getTopsString("orgtype"));
        }
        return dept;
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

    public String getRole()
    {
        return role;
    }

    public void setRole(String role)
    {
        this.role = role;
    }

    public String getUserIndicade()
    {
        return userIndicade;
    }

    public void setUserIndicade(String userIndicade)
    {
        this.userIndicade = userIndicade;
    }

    public String getInDate()
    {
        return inDate;
    }

    public void setInDate(String inDate)
    {
        this.inDate = inDate;
    }

    @Override
    public String toString()
    {
        // Null fields print as the text "null", and UserDetail.toString shows each Dept through
        // this method.
        return "Dept [orgid=" + orgid + ", orgname=" + orgname + ", orgtype=" + orgtype + ", role=" + role + ", userIndicade=" + userIndicade + ", inDate="
                + inDate + "]";
    }

}
