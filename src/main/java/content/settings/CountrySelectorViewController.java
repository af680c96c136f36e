/*
 * Lists the countries held in Statics.Countries, filters them by name as the user types, and
 * returns the tapped country's code and name to the caller. A single ListBaseAdapter is reused
 * throughout: loadCountries and changeAdapter clear and refill it, and its listener builds each
 * row through a CountryItemHolder kept in the view's tag. loadCountries needs both adapter and
 * listView, so it runs at the end of onCreate after both are assigned.
 */
package content.settings;

import DataModel.DPCountryItem;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivex.drawpath.R;

import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.Statics;

import java.util.ArrayList;

public class CountrySelectorViewController extends Layout {

    private ListView listView;
    private EditText searchBar;
    private ListBaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_countries);
        TitleText.setText(getString(R.string.title_activity_countries));

        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {

            @Override
            public View onListGetView(int position, View convertView,
                                      ViewGroup parent) {
                // Only view type 0, a country row, is inflated and bound. A holder is created only
                // when a row is first inflated; recycled views reuse the holder already stored in
                // their tag.
                int listViewType = adapter.getItemViewType(position);
                Object object = adapter.getItem(position);

                if (convertView == null) {
                    if (listViewType == 0) {
                        convertView = (View) getLayoutInflater().inflate(
                                R.layout.row_country, null);
                        convertView.setTag(new CountrySelectorHolder.CountryItemHolder(
                                convertView));
                    }
                }

                if (listViewType == 0) {
                    ((CountrySelectorHolder.CountryItemHolder) convertView.getTag())
                            .setData((DPCountryItem) object);
                }
                return convertView;
            }
        });

        listView = (ListView) super.findViewById(R.id.listView1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parentView, View view,
                                    int position, long id) {
                Object object = adapter.getItem(position);

                // A result is set only for DPCountryItem rows. The caller reads the CODE and NAME
                // extras from the RESULT_OK intent.
                if (object instanceof DPCountryItem) {
                    Intent intent = new Intent();
                    intent.putExtra("CODE", ((DPCountryItem) object).Code)
                            .putExtra("NAME", ((DPCountryItem) object).Name);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        setTop();
        loadCountries();
    }

    /**
     * Case-insensitive substring match on the country name. For example, key "GER" becomes "ger",
     * and "Germany" matches because "germany" contains it. Matches keep the order of
     * Statics.Countries. No setAdapter call is made here; the list keeps the adapter that
     * loadCountries attached.
     */
    private void changeAdapter(String key) {
        key = key.toLowerCase();
        ArrayList countries = new ArrayList();
        ArrayList c = (ArrayList) Statics.Countries;
        for (int i = 0; i < c.size(); i++) {
            DPCountryItem item = (DPCountryItem) c.get(i);
            if (item.Name.toLowerCase().contains(key)) {
                countries.add(item);
            }
        }
        // The adapter is emptied before refilling so rows from the previous filter do not remain.
        adapter.removeAll();
        for (int i = 0; i < countries.size(); i++) {
            {
                Object obj = countries.get(i);
                if (obj instanceof DPCountryItem)
                    adapter.addItem(obj, 0);
                else
                    adapter.addItem(null, (Integer) obj);
            }
        }
    }

    private void setTop() {

        searchBar = (EditText) findViewById(R.id.editText1);

        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Filtering runs after every edit. An empty field reloads the full list through
            // loadCountries instead of filtering with an empty key.
            @Override
            public void afterTextChanged(Editable s) {
                String key = searchBar.getText().toString();

                if (key.length() > 0)
                    changeAdapter(key);
                else
                    loadCountries();
            }
        });
    }

    /**
     * Reloads Statics.Countries through Statics.LoadCountries, adds each entry as view type 0, and
     * attaches the adapter. Runs once from onCreate and again whenever the search field is
     * cleared.
     */
    public void loadCountries() {
        Statics.LoadCountries(this);
        adapter.removeAll();
        for (int i = 0; i < Statics.Countries.size(); i++)
            adapter.addItem(Statics.Countries.get(i), 0);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
