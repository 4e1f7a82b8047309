/*
 * Holds one shared photo's record as parsed from a server reply: its file, a remark, counts of
 * readers, likes, favourites and commenters, and the creator and organisation that posted it.
 * fromJson is the one place that fills every field in a single step, copying each JSON key into
 * the setter of the same name, and toString renders all fields for logging. The photo points at
 * its topic through topicId, an int to match the int id of ActfrmPhotoShareTopic. Its own id is a
 * long, matched by the long photoId in ActfrmPhotoSharePhotoComment.
 */
package cn.com.evdevan.android.photoshare.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.Date;

public class ActfrmPhotoSharePhoto {
    private long id;
    private int topicId;
    private String fileId;
    private String fileRemark;
    private int readPersonCount;
    private int sayGoodPersonCount;
    private int favPersonCount;
    private int commentPersonCount;//comment person Count
    private String creatorId;
    private String orgid;
    private String orgName;
    private String creatorName;
    private Date createDate;
    
    /**
     * Returns null for a null object, so callers must check the result before use; otherwise it
     * always returns a new instance with each field set once. Each count passes 0 and the id
     * passes -1 as the getter's second argument, which keeps a missing id apart from a real id of
     * 0 when that argument is what the getter returns for an absent key.
     */
    public static ActfrmPhotoSharePhoto fromJson(TopsJSonObject tjo) {
        if (tjo == null) {
            return null;
        }
        ActfrmPhotoSharePhoto result = new ActfrmPhotoSharePhoto();

        result.setId(tjo.getTopsLong("id", -1));
        result.setTopicId(tjo.getTopsInt("topicId", 0));
        result.setFileId(tjo.getTopsString("fileId"));
        result.setFileRemark(tjo.getTopsString("fileRemark"));
        result.setReadPersonCount(tjo.getTopsInt("readPersonCount", 0));
        result.setSayGoodPersonCount(tjo.getTopsInt("sayGoodPersonCount", 0));
        result.setFavPersonCount(tjo.getTopsInt("favPersonCount", 0));
        result.setCommentPersonCount(tjo.getTopsInt("commentPersonCount", 0));
        
        result.setCreatorId(tjo.getTopsString("creatorId"));
        result.setOrgid(tjo.getTopsString("orgid"));
        result.setOrgName(tjo.getTopsString("orgName"));
        result.setCreatorName(tjo.getTopsString("creatorName"));
        result.setCreateDate(tjo.getTopsDateTimeByTimestamp("createDate"));

        return result;
    }

    @Override
    public String toString()
    {
        // Fields are joined in declaration order; null strings and a null createDate print as
        // "null" through string concatenation. createDate uses Date's own toString, so the text
        // follows the default time zone.
        return "ActfrmPhotoSharePhoto ["
                + "id=" + id
                + ", topicId=" + topicId
                + ", fileId=" + fileId
                + ", fileRemark=" + fileRemark
                + ", readPersonCount=" + readPersonCount
                + ", sayGoodPersonCount=" + sayGoodPersonCount
                + ", favPersonCount=" + favPersonCount
                + ", commentPersonCount=" + commentPersonCount
                + ", creatorId=" + creatorId
                + ", orgid=" + orgid
                + ", orgName=" + orgName
                + ", creatorName=" + creatorName
                + ", createDate=" + createDate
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

    public int getTopicId()
    {
        return topicId;
    }

    public void setTopicId(int topicId)
    {
        this.topicId = topicId;
    }

    public String getFileId()
    {
        return fileId;
    }

    public void setFileId(String fileId)
    {
        this.fileId = fileId;
    }

    public String getFileRemark()
    {
        return fileRemark;
    }

    public void setFileRemark(String fileRemark)
    {
        this.fileRemark = fileRemark;
    }

    public int getReadPersonCount()
    {
        return readPersonCount;
    }

    public void setReadPersonCount(int readPersonCount)
    {
        this.readPersonCount = readPersonCount;
    }

    public int getSayGoodPersonCount()
    {
        return sayGoodPersonCount;
    }

    public void setSayGoodPersonCount(int sayGoodPersonCount)
    {
        this.sayGoodPersonCount = sayGoodPersonCount;
    }

    public int getFavPersonCount()
    {
        return favPersonCount;
    }

    public void setFavPersonCount(int favPersonCount)
    {
        this.favPersonCount = favPersonCount;
    }

    public String getCreatorId()
    {
        return creatorId;
    }

    public void setCreatorId(String creatorId)
    {
        this.creatorId = creatorId;
    }

    public String getCreatorName()
    {
        return creatorName;
    }

    public void setCreatorName(String creatorName)
    {
        this.creatorName = creatorName;
    }

    public Date getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(Date createDate)
    {
        this.createDate = createDate;
    }

	public int getCommentPersonCount() {
		return commentPersonCount;
	}

	public void setCommentPersonCount(int commentPersonCount) {
		this.commentPersonCount = commentPersonCount;
	}

	/**
	 * orgid and orgName are set independently of each other, and nothing in this class keeps the
	 * two in step.
	 */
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
