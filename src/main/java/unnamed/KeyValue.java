/*
 * Serializable pair of a string key and a string value in public fields.
 */
package unnamed;

import java.io.Serializable;

public final class KeyValue implements Serializable {

    private static final long serialVersionUID = -618259696560604543L;

    public String key;

    public String value;

}
