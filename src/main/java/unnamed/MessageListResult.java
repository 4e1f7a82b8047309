/*
 * Serializable message result with count, status and two raw lists: messages and items.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class MessageListResult implements Serializable {
	private static final long serialVersionUID = -781066876638710417L;

	public ArrayList messages;
	
	public int count;
	public ArrayList items;
	public int status;
	
	/**
	 * Clears and nulls only messages and leaves items as it is. It returns at once when messages
	 * is null.
	 */
	private void clearItems() {
		if (messages == null)
			return;

		messages.clear();
		messages = null;
	}
}
