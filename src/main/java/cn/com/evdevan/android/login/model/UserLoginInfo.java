/*
 * Holds the session state of a logged-in user as an AndroidLoginUser subclass. fromJSON reads it
 * from a login response and toJson writes it back out. fromJSON first takes top-level keys and
 * then fills gaps from the nested "detail" object, so a top-level value wins whenever it is
 * present. The login user id goes through the overridden get/setLoginUserId into the local userid
 * field. Roles are stored as a Set parsed from one string through StringUtil, and hasRole queries
 * that set.
 */
package cn.com.evdevan.android.login.model;

import com.talsabex.android.topssdk.logininfo.AndroidLoginUser;
import com.talsabex.android.topssdk.utils.StringUtil;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.Set;

import org.json.JSONObject;

/**
 * Login state of a user. The login user id is kept in the userid field.
 */
public class UserLoginInfo extends AndroidLoginUser
{
    private String passid;
    private String schoolName;
    private String schoolType;
    private String userid;
    private String username;
    private String sex;
    private String ticket;
    private String loginOrgId;
    /**
     * Only the accessors touch this field; fromJSON does not read it.
     */
    private String pubKey;
    /**
     * Null until fromJSON or setUserroles supplies a set, and hasRole treats null as having no
     * roles.
     */
    private Set<String> userroles;
    private String userPhotoUrl;

    /**
     * Gives false when no role set is held; otherwise it returns the set's contains, so a role
     * must match an element exactly.
     */
    public boolean hasRole(String role)
    {
        if (userroles == null)
        {
            return false;
        } else
        {
            return userroles.contains(role);
        }
    }

    public String getSex()
    {
        return sex;
    }

    public void setSex(String sex)
    {
        this.sex = sex;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public Set<String> getUserroles()
    {
        return userroles;
    }

    public void setUserroles(Set<String> userroles)
    {
        this.userroles = userroles;
    }

    public String getLoginOrgId()
    {
        return loginOrgId;
    }

    public void setLoginOrgId(String loginOrgId)
    {
        this.loginOrgId = loginOrgId;
    }

    /**
     * The ticket lives in this class's own field, which fromJSON also writes directly, so this
     * setter and getTicket must stay paired.
     */
    @Override
    public void setTicket(String ticket)
    {
        this.ticket = ticket;
    }

    @Override
    public String getTicket()
    {
        return ticket;
    }

    public String getPubKey()
    {
        return pubKey;
    }

    public void setPubKey(String pubKey)
    {
        this.pubKey = pubKey;
    }

    /**
     * A null json fails on the first lookup with a NullPointerException. Values are read in a
     * fixed order because the fallbacks below test fields that were set earlier.
     */
    @Override
    public void fromJSON(TopsJSonObject json) throws Exception
    {
        this.passid = json.getTopsString("passid");
        this.ticket = json.getTopsString("ticket");
        this.schoolName = json.getTopsString("schoolName");
        this.setLoginUserId(json.getTopsString("userid"));
        this.loginOrgId = json.getTopsString("loginOrgId");
        this.sex = json.getTopsString("sex");
        this.username = json.getTopsString("username");
        this.userroles = StringUtil.getSet(json.getTopsString("userroles"));
        this.schoolType = json.getTopsString("schoolType");
        this.userPhotoUrl = json.getTopsString("userPhotoUrl");

        // detail may be null, and each fallback below checks it before use.
        TopsJSonObject detail = json.getTopsJSON("detail");

        // Falls back only when the top-level value is null; an empty string is kept, unlike the
        // schoolName chain below.
        if (schoolType == null && detail != null)
        {
            schoolType = detail.getTopsString("orgSecondType");
        }

        // The same null-only fallback, taking the user id from detail.userid when the top-level
        // "userid" gave null.
        if (this.getLoginUserId() == null && detail != null)
        {
            String uid = detail.getTopsString("userid");
            setLoginUserId(uid);
        }

        // Tries three sources in order: top-level "schoolName", top-level "orgName", then detail
        // "orgName". For the first two, null and "" both count as missing. For example, schoolName
        // "" and orgName "X" give "X". The last source is taken even if it is empty.
        if (schoolName == null || "".equals(schoolName))
        {
            schoolName = json.getTopsString("orgName");
            if (schoolName == null || "".equals(schoolName))
            {
                if (detail != null)
                {
                    schoolName = detail.getTopsString("orgName");
                }
            }
        }

    }

    /**
     * The id is kept only in this class's userid field; toJson writes it under "userid" and
     * fromJSON reads it back from there.
     */
    @Override
    public String getLoginUserId()
    {
        return this.userid;
    }

    @Override
    public void setLoginUserId(String id)
    {
        this.userid = id;
    }

    /**
     * Every put is wrapped on its own, so one failing key does not stop the rest. The user id is
     * written as "userid", which fromJSON reads, and schoolType goes under both "orgSecondType" and
     * "schoolType". schoolName is only written inside "detail", and pubKey is never written.
     */
    @Override
    public JSONObject toJson()
    {
        // With org.json, putting a null value removes the key, so fields that are null are left
        // out of the output.
        JSONObject json = new JSONObject();
        try
        {
            json.put("passid", passid);
        } catch (Exception e)
        {

        }
        try
        {
            json.put("userid", this.getLoginUserId());
        } catch (Exception e)
        {

        }
        try
        {
            json.put("ticket", ticket);
        } catch (Exception e)
        {

        }
        try
        {
            json.put("loginOrgId", loginOrgId);
        } catch (Exception e)
        {

        }
        try
        {
            json.put("orgSecondType", schoolType);
        } catch (Exception e)
        {

        }

        try
        {
            json.put("sex", sex);
        } catch (Exception e)
        {

        }

        try
        {
            json.put("username", username);
        } catch (Exception e)
        {

        }
        try
        {
            json.put("schoolType", schoolType);
        } catch (Exception e)
        {

        }

        // The top-level "schoolName" and "orgName" keys are not written, so fromJSON recovers
        // schoolName through the last step of its chain, this detail's "orgName".
        JSONObject detail = new JSONObject();
        try
        {
            detail.put("orgSecondType", this.schoolType);
        } catch (Exception e)
        {

        }
        try
        {
            detail.put("orgName", this.schoolName);
        } catch (Exception e)
        {

        }
        try
        {
            json.put("detail", detail);
        } catch (Exception e)
        {

        }

        try
        {
            json.put("userPhotoUrl", userPhotoUrl);
        } catch (Exception e)
        {

        }
        // Stored as a single string, which fromJSON parses back into a set with StringUtil.getSet.
        if (userroles != null)
        {
            try
            {
                json.put("userroles", StringUtil.toString(userroles));
            } catch (Exception e)
            {

            }

        }

        return json;
    }

    public String getSchoolType()
    {
        return schoolType;
    }

    public void setSchoolType(String schoolType)
    {
        this.schoolType = schoolType;
    }

    public String getPassid()
    {
        return passid;
    }

    public void setPassid(String passid)
    {
        this.passid = passid;
    }

    public String getSchoolName()
    {
        return schoolName;
    }

    public void setSchoolName(String schoolName)
    {
        this.schoolName = schoolName;
    }

    public String getUserPhotoUrl()
    {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl)
    {
        this.userPhotoUrl = userPhotoUrl;
    }

}
