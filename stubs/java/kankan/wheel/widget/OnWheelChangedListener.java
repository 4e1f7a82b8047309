/*
 * Replacement for outside code (an open-source wheel picker that no registry serves), written from
 * its callers in this app: told when the wheel's current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
