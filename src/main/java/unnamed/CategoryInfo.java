/*
 * Serializable holder for the name of one media category, with no behaviour of its own.
 */
package unnamed;

import java.io.Serializable;

/**
 * 媒体分类信息
 *
 */
public final class CategoryInfo implements Serializable {

    private static final long serialVersionUID = -5703598143266511721L;

    /**
     * 分类名称
     */
    public String categoryName;
}
