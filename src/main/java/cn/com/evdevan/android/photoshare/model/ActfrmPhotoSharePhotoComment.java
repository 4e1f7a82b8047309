/*
 * One comment posted on a shared photo, tied to it by photoId, which is a long like
 * ActfrmPhotoSharePhoto's id. fromJson builds it from a reply object and toString prints it for
 * logs; the sender is described by id, name, organisation id and organisation name, each kept as a
 * separate string.
 */
package cn.com.evdevan.android.photoshare.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.Date;

public class ActfrmPhotoSharePhotoComment {
    private long id; 
    private long photoId; 
    private String senderId;
    private String senderName; 
    private String senderOrgid;
    private String senderOrgName;
    /**
     * content is stored as given; nothing here trims it or checks its length.
     */
    private String content;
    private Date sendTime;

    /**
     * Returns null for a null object; otherwise a new comment with every field set from the key of
     * the same name. Both id and photoId pass -1 as the getter's second argument, the same as the
     * photo id does.
     */
    public static ActfrmPhotoSharePhotoComment fromJson(TopsJSonObject tjo)
    {
        if(tjo == null)
        {
            return null;
        }
        ActfrmPhotoSharePhotoComment result = new ActfrmPhotoSharePhotoComment();

        result.setId(tjo.getTopsLong("id", -1));
        result.setPhotoId(tjo.getTopsLong("photoId", -1));
        result.setSenderName(tjo.getTopsString("senderName"));
        result.setSenderId(tjo.getTopsString("senderId"));
        result.setSenderOrgid(tjo.getTopsString("senderOrgid"));
        result.setSenderOrgName(tjo.getTopsString("senderOrgName"));
        result.setContent(tjo.getTopsString("content"));
        result.setSendTime(tjo.getTopsDateTimeByTimestamp("sendTime"));

        return result;
    }

    @Override
    public String toString()
    {
        // senderName is listed before senderId, the order fromJson sets them rather than the field
        // order; null fields print as "null".
        return "ActfrmPhotoSharePhotoComment ["
                + "id=" + id
                + ", photoId=" + photoId
                + ", senderName=" + senderName
                + ", senderId=" + senderId
                + ", senderOrgid=" + senderOrgid
                + ", senderOrgName=" + senderOrgName
                + ", content=" + content
                + ", sendTime=" + sendTime
                + "]";
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public long getPhotoId()
    {
        return photoId;
    }

    public void setPhotoId(long photoId)
    {
        this.photoId = photoId;
    }

    public String getSenderName()
    {
        return senderName;
    }

    public void setSenderName(String senderName)
    {
        this.senderName = senderName;
    }

    public String getSenderId()
    {
        return senderId;
    }

    public void setSenderId(String senderId)
    {
        this.senderId = senderId;
    }

    public String getSenderOrgid()
    {
        return senderOrgid;
    }

    public void setSenderOrgid(String senderOrgid)
    {
        this.senderOrgid = senderOrgid;
    }

    public String getSenderOrgName()
    {
        return senderOrgName;
    }

    public void setSenderOrgName(String senderOrgName)
    {
        this.senderOrgName = senderOrgName;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public Date getSendTime()
    {
        return sendTime;
    }

    public void setSendTime(Date sendTime)
    {
        this.sendTime = sendTime;
    }


}
