/*
 * Receives a named event together with the publisher's arguments.
 */
package observer;

public interface DPObserver {
	public void update(String eventName, Object... argc);
}
