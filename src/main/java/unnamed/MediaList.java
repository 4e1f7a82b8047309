/*
 * Serializable media entry whose combined mediaUrls string is split by parseMediaUrls into
 * separate picture and video URL lists.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 媒体列表信息
 * 
 */
public final class MediaList implements Serializable {

    private static final long serialVersionUID = 7375972187570011220L;

    /**
     * 名称
     */
    public String name;

    public String category;

    /**
     * 封面
     */
    public String cover;

    /**
     * 多媒体列表：格式：pic=段落图片,vod=视频地址
     */
    public String mediaUrls;

    /**
     * 图片列表
     */
    public ArrayList picUrls;

    /**
     * 视频地址列表
     */
    public ArrayList vodUrls;

    private void clearLists() {
        if (picUrls != null) {
            picUrls.clear();
            picUrls = null;
        }
        if (vodUrls != null) {
            vodUrls.clear();
            vodUrls = null;
        }
    }

    /**
     * Replaces both lists on every call. Entries are separated by commas; an entry starting with
     * "pic" or "vod" goes to that list, and its text after the first "=" is appended to domain.
     * Example: domain "/m/" with "pic=a.jpg,vod=b.mp4,x=c" gives picUrls ["/m/a.jpg"] and vodUrls
     * ["/m/b.mp4"], and the "x" entry is dropped. An entry without "=" is appended whole, so "pic"
     * becomes "/m/pic". mediaUrls must be non-null.
     */
    public final void parseMediaUrls(String domain) {
        picUrls = new ArrayList();
        vodUrls = new ArrayList();
        StringBuilder buf = new StringBuilder();
        buf.append(mediaUrls);
        String[] mediaUrls = this.mediaUrls.split(",");
        for (String mediaUrl : mediaUrls) {
            if (mediaUrl.startsWith("pic")) {
                final String picUrl = domain + mediaUrl.substring(mediaUrl.indexOf("=") + 1);
                picUrls.add(picUrl);
            } else if (mediaUrl.startsWith("vod")) {
                final String vodUrl = domain + mediaUrl.substring(mediaUrl.indexOf("=") + 1);
                vodUrls.add(vodUrl);
            }
        }
    }

}
