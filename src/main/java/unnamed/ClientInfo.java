/*
 * Serializable plain record of client information (title, link, cover image, description and
 * author) that holds values without any logic.
 */
package unnamed;

import java.io.Serializable;

/**
 * 客户端信息
 *
 */
public final class ClientInfo implements Serializable {


    private static final long serialVersionUID = -455654739726130694L;

    public String title;

    public String url;

    public String coverUrl;

    public String description;

    public String author;

}
