/*
 * Turns a user-detail JSON object into a UserDetail that holds identity and organisation strings
 * plus a list of Dept entries. fromJson copies the scalar keys and then hands the "depts" array to
 * getDepts, which calls Dept.fromJson for each element. The getter and setter for depts pass the
 * list by reference, so a caller that changes the returned list changes this object. That list can
 * be null.
 */
package cn.com.evdevan.android.login.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.List;

public class UserDetail
{
    private String userid;
    private String relateUserId;
    private String username;
    private String orgType;
    private String orgId;
    private String orgName;
    /**
     * Filled from the JSON key "orgSecondType", not from a key matching this field's name, and
     * toString prints it under the field's spelling.
     */
    private String orgSecondTypel;
    private List<Dept> depts;

    /**
     * A null json gives null back, not an exception. A non-null json always gives an instance,
     * even when none of the keys are present.
     */
    public static UserDetail fromJson(TopsJSonObject json)
    {
        UserDetail userDetail = null;
        if (json != null)
        {
            userDetail = new UserDetail();
            userDetail.setUserid(json.getTopsString("userid"));
            userDetail.setRelateUserId(json.getTopsString("relateUserId"));
            userDetail.setUsername(json.getTopsString("username"));
            userDetail.setOrgType(json.getTopsString("orgType"));
            userDetail.setOrgId(json.getTopsString("orgId"));
            userDetail.setOrgName(json.getTopsString("orgName"));
            userDetail.setOrgSecondTypel(json.getTopsString("orgSecondType"));
            userDetail.setDepts(getDepts(json));
        }
        return userDetail;

    }

    /**
     * Returns null, not an empty list, when "depts" yields null or an empty list, so callers of
     * getDepts() must handle null. Null elements are skipped because Dept.fromJson returns null
     * for them. For example, three elements with one null give a two-item list, and a non-empty
     * array of only null elements gives an empty list rather than null.
     */
    private static List<Dept> getDepts(TopsJSonObject json)
    {
        List<Dept> depts = new ArrayList<Dept>();
        List<TopsJSonObject> ds = json.getTopsJSONList("depts");
        if (ds == null || ds.size() == 0)
        {
            // The ArrayList allocated above is dropped here, and null is what the caller sees.
            depts = null;
        } else
        {
            for (TopsJSonObject j : ds)
            {
                Dept dept = Dept.fromJson(j);
                if (dept != null)
                {
                    depts.add(dept);
                }
            }
        }
        return depts;

    }

    public String getUserid()
    {
        return userid;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public String getRelateUserId()
    {
        return relateUserId;
    }

    public void setRelateUserId(String relateUserId)
    {
        this.relateUserId = relateUserId;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getOrgType()
    {
        return orgType;
    }

    public void setOrgType(String orgType)
    {
        this.orgType = orgType;
    }

    public String getOrgId()
    {
        return orgId;
    }

    public void setOrgId(String orgId)
    {
        this.orgId = orgId;
    }

    public String getOrgName()
    {
        return orgName;
    }

    public void setOrgName(String orgName)
    {
        this.orgName = orgName;
    }

    public String getOrgSecondTypel()
    {
        return orgSecondTypel;
    }

    public void setOrgSecondTypel(String orgSecondTypel)
    {
        this.orgSecondTypel = orgSecondTypel;
    }

    public List<Dept> getDepts()
    {
        return depts;
    }

    public void setDepts(List<Dept> depts)
    {
        this.depts = depts;
    }

    @Override
    public String toString()
    {
        // The text is labelled "Detail", not "UserDetail". depts is rendered by List.toString,
        // which calls Dept.toString on each entry, or it prints "null".
        return "Detail [userid=" + userid + ", relateUserId=" + relateUserId + ", username=" + username + ", orgType=" + orgType + ", orgId=" + orgId
                + ", orgName=" + orgName + ", orgSecondTypel=" + orgSecondTypel + ", depts=" + depts + "]";
    }

}
