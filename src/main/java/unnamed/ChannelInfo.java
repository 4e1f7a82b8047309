/*
 * Serializable channel record: numeric id, display name, logo image URL and channel URL, with no
 * logic.
 */
package unnamed;

import java.io.Serializable;

/**
 * 频道信息
 *
 */
public final class ChannelInfo implements Serializable {

    private static final long serialVersionUID = -737421504894166901L;

    public int channelId;

    public String channelName;

    public String logoUrl;

    public String channelUrl;

}
