/*
 * Serializable program-schedule entry: position index, title, and start and end times kept as
 * strings.
 */
package unnamed;

import java.io.Serializable;

/**
 * 节目单
 *
 */
public final class ProgramGuide implements Serializable {

    private static final long serialVersionUID = -332220793701223658L;

    public int index;

    public String title;

    public String startTime;

    public String endTime;

}
