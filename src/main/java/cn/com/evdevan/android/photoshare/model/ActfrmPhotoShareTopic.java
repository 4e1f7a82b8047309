/*
 * One shared-photo topic owned by an organisation, with a title, a remark, a photo count, its
 * creator and the file id of its cover picture. fromJson builds it from a reply object and
 * toString prints every field for logs. Its id is an int, matching the int topicId that each
 * ActfrmPhotoSharePhoto uses to point at its topic.
 */
package cn.com.evdevan.android.photoshare.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.Date;

public class ActfrmPhotoShareTopic {
    private int id;
    private String orgid;
    private String orgName;
    private String title;
    private String remark;
    private int photoCount;
    private String creatorId;
    private String creatorName;
    private Date createDate;
    private String coverPicId;
    
    /**
     * Returns null for null input; otherwise a new instance with each field copied from the key of
     * the same name. The id passes -1 as the getter's second argument while photoCount passes 0.
     */
    public static ActfrmPhotoShareTopic fromJson(TopsJSonObject tjo) {
        if (tjo == null)
        {
            return null;
        }
        ActfrmPhotoShareTopic result = new ActfrmPhotoShareTopic();

        result.setId(tjo.getTopsInt("id", -1));
        result.setOrgid(tjo.getTopsString("orgid"));
        result.setOrgName(tjo.getTopsString("orgName"));
        result.setTitle(tjo.getTopsString("title"));
        result.setRemark(tjo.getTopsString("remark"));
        // photoCount is copied from the reply; nothing in this class updates it when photos are
        // added or removed.
        result.setPhotoCount(tjo.getTopsInt("photoCount", 0));
        result.setCreatorId(tjo.getTopsString("creatorId"));
        result.setCreatorName(tjo.getTopsString("creatorName"));
        result.setCreateDate(tjo.getTopsDateTimeByTimestamp("createDate"));
        // coverPicId is a string, like ActfrmPhotoSharePhoto's fileId, not the numeric id of a
        // photo.
        result.setCoverPicId(tjo.getTopsString("coverPicId"));

        return result;
    }

    @Override
    public String toString()
    {
        return "ActfrmPhotoShareTopic ["
                + "id=" + id
                + ", orgid=" + orgid
                + ", orgName=" + orgName
                + ", title=" + title
                + ", remark=" + remark
                + ", photoCount=" + photoCount
                + ", creatorId=" + creatorId
                + ", creatorName=" + creatorName
                + ", createDate=" + createDate
                + ", coverPicId=" + coverPicId
                + "]";
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public int getPhotoCount()
    {
        return photoCount;
    }

    public void setPhotoCount(int photoCount)
    {
        this.photoCount = photoCount;
    }

    public String getCreatorId()
    {
        return creatorId;
    }

    public void setCreatorId(String creatorId)
    {
        this.creatorId = creatorId;
    }

    public Date getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(Date createDate)
    {
        this.createDate = createDate;
    }

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCoverPicId(String coverPicId) {
		this.coverPicId = coverPicId;
	}

	public String getCoverPicId() {
		return coverPicId;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgName() {
		return orgName;
	}

   
    
}
