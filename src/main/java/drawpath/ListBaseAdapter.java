package drawpath;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Specify ListBaseAdapterListener to define your own getView function
 * 
 * setItem, removeItem, removeAll is called, list view is refreshed
 * 
 */
public class ListBaseAdapter extends BaseAdapter {
	/**
	 * DATA and TYPE are parallel lists: index i in both describes the same row, so adding or
	 * removing a row must change both.
	 */
	private final ArrayList DATA;
	private final Vector TYPE;
	private ListBaseAdapterListener listener;

	// ============================================================
	// ==================== CONSTRUCT / INSTANCE ==================
	// ============================================================
	public ListBaseAdapter() {
		DATA = new ArrayList();
		TYPE = new Vector();
		listener = null;
	}

	public ListBaseAdapter(ListBaseAdapterListener listener) {
		DATA = new ArrayList();
		TYPE = new Vector();
		this.listener = listener;
	}

	// ============================================================
	// ==================== PUBLIC FUNCTION =======================
	// ============================================================
	/**
	 * Set ListBaseAdapterListener
	 * 
	 * @param listener
	 *            ListBaseAdapterListener
	 */
	public void setListener(ListBaseAdapterListener listener) {
		this.listener = listener;
	}

	@Override
    public int getCount() {
		return DATA.size();
	}

	@Override
	public int getViewTypeCount() {
		// A list view reads this count only when the adapter is attached, so it covers every type
		// that a list adds later: at least 37, as the lists use types 0 to 36, or the highest
		// stored type plus one.
		int OUTPUT = 36;
		for (int i = 0; i < TYPE.size(); i++) {
			if ((Integer) TYPE.elementAt(i) > OUTPUT)
				OUTPUT = (Integer) TYPE.elementAt(i);
		}
		OUTPUT++;
		return OUTPUT;
	}

	@Override
	public Object getItem(int i) {
		// An out-of-range index returns null instead of throwing.
		if (i >= 0 && i < DATA.size()) {
			return DATA.get(i);
		} else {
			return null;
		}
	}

	@Override
    public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// A position outside the list returns -2.
		int OUTPUT = -2;
		if (position >= 0 && position < TYPE.size()) {
			OUTPUT = (Integer) TYPE.elementAt(position);
		}
		return OUTPUT;
	}

	/**
	 * Note : through ListBaseAdapterListener return
	 * 
	 * @param position
	 *            int
	 * @param convertView
	 *            View
	 * @param parent
	 *            ViewGroup
	 * @return View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View OUTPUT = null;
		// With no listener set, every row view is null, so a listener has to be set before the
		// list is shown.
		if (listener != null) {
			OUTPUT = listener.onListGetView(position, convertView, parent);
		}
		return OUTPUT;
	}

	/**
	 * Add item into list. List view will refresh automatically
	 * 
	 * @param item
	 *            object need to add in list
	 * @param type
	 *            determine the item type which will be manipulate later in
	 *            your getView function,it must be included or lower than
	 *            getViewTypeCount
	 *            for example of 3 type difference of item there is 0, 1, 2
	 */
	public void addItem(Object item, int type) {
		DATA.add(item);
		TYPE.addElement(type);
		notifyDataSetChanged();
	}

	/**
	 * Set item into new value. List view will refresh automatically
	 * 
	 * @param position
	 *            specify the item need to change
	 * @param item
	 *            object that will replace previous value
	 */
	public void setItem(int position, Object item) {
		// Keeps the type already stored at this position; an out-of-range position throws
		// IndexOutOfBoundsException.
		DATA.set(position, item);
		notifyDataSetChanged();
	}

	/**
	 * Set item into new value. List view will refresh automatically
	 * 
	 * @param position
	 *            specify the item need to change
	 * @param item
	 *            object that will replace previous value
	 * @param type
	 *            object type
	 */
	public void setItem(int position, Object item, int type) {
		// Both lists are replaced at the same index, so the row keeps its place and takes the new
		// type.
		DATA.set(position, item);
		TYPE.set(position, type);
		notifyDataSetChanged();
	}

	/**
	 * Remove item at specific position. List view will refresh automatically
	 * 
	 * @param position
	 *            of ite that want to delete
	 */
	public void removeItem(int position) {
		// The int argument picks remove-by-index on both lists, not remove-by-object.
		DATA.remove(position);
		TYPE.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Remove all items. List view will refresh automatically
	 */
	public void removeAll() {
		DATA.clear();
		TYPE.clear();
		notifyDataSetChanged();
	}
}
