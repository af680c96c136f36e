/*
 * Callback that ListBaseAdapter.getView hands each row to for building its view.
 */
package drawpath;

import android.view.View;
import android.view.ViewGroup;

public interface ListBaseAdapterListener {
	public View onListGetView(int position, View convertView, ViewGroup parent);
}
