/*
 * Serializable video record: id, name, duration, playback URL and thumbnail URL, all held as
 * strings.
 */
package unnamed;

import java.io.Serializable;

/**
 * 视频信息
 *
 */
public final class VideoInfo implements Serializable {

    private static final long serialVersionUID = -1622558307785087673L;

    public String videoId;

    public String videoName;

    public String duration;

    public String videoUrl;

    public String thumbnailUrl;

}
