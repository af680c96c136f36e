/*
 * Publish/subscribe registry that maps each event name to a Vector of observers; notifyObservers
 * calls update on every observer listed under that name, in registration order.
 */
package observer;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class DPSubscription {

    private ConcurrentHashMap observers = new ConcurrentHashMap();
    public static DPSubscription instance;

    public static DPSubscription getInstance() {
        if (instance == null) {
            instance = new DPSubscription();
        }
        return instance;
    }

    public DPSubscription() {
        super();
    }

    /**
     * Adding the same observer twice keeps both entries, so it is then notified twice per event.
     */
    public void addObserver(String eventName, DPObserver observer) {
        if (!observers.containsKey(eventName)) {
            Vector vec = new Vector();
            observers.put(eventName, vec);
        }
        ((Vector<DPObserver>) observers.get(eventName)).add(observer);
    }

    public void removeObserver(String eventName, DPObserver adObserver) {
        if (observers.containsKey(eventName)) {
            ((Vector<DPObserver>) observers.get(eventName)).remove(adObserver);
        }
    }

    /**
     * Removes one occurrence from every event's list; lists left empty stay in the map.
     */
    public void removeObserver(DPObserver observer) {
        Iterator iterator = observers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Vector<DPObserver>> entry = (Map.Entry<String, Vector<DPObserver>>) iterator.next();
            Vector<DPObserver> value = entry.getValue();
            value.removeElement(observer);
        }

    }

    public void notifyObservers(String eventName, Object... argc) {
        if (observers.containsKey(eventName)) {
            Vector<DPObserver> vec = (Vector<DPObserver>) observers.get(eventName);
            // size() is read on each pass, so an observer added to this event during notification
            // is also called.
            for (int i = 0; i < vec.size(); i++) {
                vec.get(i).update(eventName, argc);
            }
        }
    }
}
