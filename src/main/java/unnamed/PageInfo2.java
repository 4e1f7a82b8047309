/*
 * Serializable paging state: a page token string and a numeric page index.
 */
package unnamed;

import java.io.Serializable;

public final class PageInfo2 implements Serializable {

    private static final long serialVersionUID = 6975815736748293491L;

    public String pageToken;

    public int pageIndex;

}
