/*
 * Serializable program description: string id, name, channel, and start and end times stored as
 * unparsed strings.
 */
package unnamed;

import java.io.Serializable;

/**
 * 节目信息
 *
 */
public final class ProgramInfo implements Serializable {

    private static final long serialVersionUID = -620850414609513559L;

    public String programId;

    public String programName;

    public String channel;

    public String startTime;

    public String endTime;

}
