/*
 * Serializable entry combining a type label, a display name and a link address, with no logic.
 */
package unnamed;

import java.io.Serializable;

/**
 * 包含具体名称与链接地址的条目
 *
 */
public final class LinkItem implements Serializable {

    private static final long serialVersionUID = 3219128035161025640L;

    public String type;

    public String name;

    public String link;

}
