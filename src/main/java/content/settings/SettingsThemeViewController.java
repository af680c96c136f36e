/*
 * Lets the user pick one of two visual themes, 2 and 1, from a list. The list holds one ThemeItem
 * per theme, flagged selected when it matches Statics.getTheme(); onCreate adds each as a
 * view-type 1 row preceded by a type 0 spacer row. Tapping an unselected theme clears all flags,
 * marks that theme, redraws the list and sends updateTheme over DPWSApi immediately. ThemeHolder
 * caches row views: Item draws six brick images, a header and a selection tick, and Bttn wraps a
 * save button.
 */
package content.settings;

import Api.DPWSApi;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.Statics;

import observer.DPSubscription;

public class SettingsThemeViewController extends Layout {

    /**
     * Mutable row model. The click handler changes IsSelected in place, so the adapter has to be
     * notified after each change.
     */
    public class ThemeItem {
        public boolean IsSelected;
        public int Theme;

        public ThemeItem(boolean isSelected, int theme) {
            IsSelected = isSelected;
            Theme = theme;
        }
    }

    private ListView listView1;
    private ListBaseAdapter adapter;

    /**
     * Stays 0 until a theme row is tapped.
     */
    private int selectedTheme;

    /**
     * Built during field initialization, so the selected flags reflect Statics.getTheme() when the
     * activity object is created, before onCreate runs.
     */
    private ThemeItem[] list = new ThemeItem[]{
            new ThemeItem(Statics.getTheme() == 2, 2),
            new ThemeItem(Statics.getTheme() == 1, 1)
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_theme);
        TitleText.setText(getString(R.string.settings_theme_settings_header));

        listView1 = (ListView) findViewById(R.id.listView1);
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View view, ViewGroup parent) {
                final int type = adapter.getItemViewType(position);
                final Object obj = adapter.getItem(position);

                // Views are inflated and given a holder only when none is passed in; a reused view
                // is expected to carry the holder created for its type.
                if (view == null) {
                    switch (type) {
                        case 0:
                            view = getLayoutInflater().inflate(R.layout.row_theme_space, null);
                            break;
                        case 1:
                            view = getLayoutInflater().inflate(R.layout.row_theme_item, null);
                            view.setTag(new ThemeHolder.Item(view));
                            break;
                        case 2:
                            view = getLayoutInflater().inflate(R.layout.row_theme_button, null);
                            view.setTag(new ThemeHolder.Bttn(view));
                            break;
                    }
                }

                switch (type) {
                    case 1:
                        ThemeHolder.Item holder = (ThemeHolder.Item) view.getTag();
                        holder.setData((ThemeItem) obj);
                        break;
                    case 2:
                        ThemeHolder.Bttn buttonHolder = (ThemeHolder.Bttn) view.getTag();
                        // Sends selectedTheme only when it differs from the current theme.
                        buttonHolder.saveBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //save
                                if (Statics.getTheme() != selectedTheme) {
                                    DPWSApi.getInstance(getApplicationContext()).updateTheme(selectedTheme);
                                }
                            }
                        });
                        break;
                }
                return view;
            }
        });

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int type = adapter.getItemViewType(position);
                Object obj = adapter.getItem(position);

                // Spacer rows hold null and fail this instanceof test, so tapping them does
                // nothing.
                if (obj instanceof ThemeItem) {
                    ThemeItem item = (ThemeItem) obj;
                    // Tapping the already selected theme does nothing, so the same theme is not
                    // sent twice in a row.
                    if (!item.IsSelected) {
                        deselectItems();
                        item.IsSelected = true;
                        selectedTheme = item.Theme;
                        adapter.notifyDataSetChanged();
                        DPWSApi.getInstance(SettingsThemeViewController.this).updateTheme(selectedTheme); // sending new theme
                    }
                }
            }
        });

        DPSubscription.getInstance().addObserver("DPSettingsThemeChanged", this);

        // Each theme is preceded by a spacer, giving the order spacer, theme 2, spacer, theme 1.
        for (ThemeItem o : list) {
            adapter.addItem(null, 0);
            adapter.addItem(o, 1);
        }

        listView1.setAdapter(adapter);
    }

    /**
     * Clears every flag in list, so once the click handler sets the tapped item, exactly one theme
     * is marked.
     */
    private void deselectItems() {
        for (ThemeItem o : list) {
            o.IsSelected = false;
        }
    }

/**
 * Row holders of the theme list.
 */
public static class ThemeHolder {

/**
 * Caches the header, tick and six brick views of a theme row so that binding does not repeat the
 * lookups.
 */
public static class Item {

    private TextView header;
    private ImageView tick;

    private ImageView brick1;
    private ImageView brick2;
    private ImageView brick3;
    private ImageView brick4;
    private ImageView brick5;
    private ImageView brick6;


    public Item(View report) {
        header = (TextView) report.findViewById(R.id.header);
        tick = (ImageView) report.findViewById(R.id.tick);

        brick1 = (ImageView) report.findViewById(R.id.brick1);
        brick2 = (ImageView) report.findViewById(R.id.brick2);
        brick3 = (ImageView) report.findViewById(R.id.brick3);
        brick4 = (ImageView) report.findViewById(R.id.brick4);
        brick5 = (ImageView) report.findViewById(R.id.brick5);
        brick6 = (ImageView) report.findViewById(R.id.brick6);
    }

    public void setData(SettingsThemeViewController.ThemeItem data) {
        // A theme other than 1 or 2 leaves the images and header as inflated or as a reused row
        // last set them; the tick is updated in every case.
        switch (data.Theme) {
            case 1:
                brick1.setImageResource(R.drawable.brick_1);
                brick2.setImageResource(R.drawable.brick_2);
                brick3.setImageResource(R.drawable.brick_3);
                brick4.setImageResource(R.drawable.brick_4);
                brick5.setImageResource(R.drawable.brick_5);
                brick6.setImageResource(R.drawable.brick_6);
                header.setText(R.string.theme_header_1);
                break;
            case 2:
                brick1.setImageResource(R.drawable.brick_1_2);
                brick2.setImageResource(R.drawable.brick_2_2);
                brick3.setImageResource(R.drawable.brick_3_2);
                brick4.setImageResource(R.drawable.brick_4_2);
                brick5.setImageResource(R.drawable.brick_5_2);
                brick6.setImageResource(R.drawable.brick_6_2);
                header.setText(R.string.theme_header_2);
                break;
        }
        tick.setVisibility(data.IsSelected ? View.VISIBLE : View.GONE);
    }
}

/**
 * Holds the save button of a type 2 row; its click listener is attached again each time the row is
 * bound.
 */
public static class Bttn {
    public Button saveBtn;

    public Bttn(View report) {
        saveBtn = (Button) report.findViewById(R.id.saveButton);
    }
}
}
}
