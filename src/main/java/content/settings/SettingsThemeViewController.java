package content.settings;

import Api.DPWSApi;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvivex.drawpath.R;

import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.Statics;

import observer.DPSubscription;

/**
 * Lists theme 2, then theme 1, each after a spacer row. Tapping an unselected theme selects it and
 * sends it at once.
 */
public class SettingsThemeViewController extends Layout {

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

    private int selectedTheme;

    /**
     * Built during field initialization, so the ticks reflect Statics.getTheme() when this screen
     * was created.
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
                // Row types: 0 is a spacer, 1 is a theme item, 2 is the save button.
                final int type = adapter.getItemViewType(position);
                final Object obj = adapter.getItem(position);

                // A holder is created only when a row is inflated. Reused views keep the holder
                // stored in their tag.
                if (view == null) {
                    switch (type) {
                        case 0:
                            view = getLayoutInflater().inflate(R.layout.row_theme_space, null);
                            break;
                        case 1:
                            view = getLayoutInflater().inflate(R.layout.row_theme_item, null);
                            view.setTag(new SettingsThemeViewController$ThemeHolder$Item(view));
                            break;
                        case 2:
                            view = getLayoutInflater().inflate(R.layout.row_theme_button, null);
                            view.setTag(new SettingsThemeViewController$ThemeHolder$Bttn(view));
                            break;
                    }
                }

                switch (type) {
                    case 1:
                        SettingsThemeViewController$ThemeHolder$Item holder = (SettingsThemeViewController$ThemeHolder$Item) view.getTag();
                        holder.setData((ThemeItem) obj);
                        break;
                    case 2:
                        SettingsThemeViewController$ThemeHolder$Bttn buttonHolder = (SettingsThemeViewController$ThemeHolder$Bttn) view.getTag();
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

                if (obj instanceof ThemeItem) {
                    ThemeItem item = (ThemeItem) obj;
                    // Tapping the theme already selected does nothing. Clearing all flags first
                    // keeps exactly one tick.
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

        // Rows alternate spacer and theme: position 0 spacer, 1 theme 2, 2 spacer, 3 theme 1.
        for (ThemeItem o : list) {
            adapter.addItem(null, 0);
            adapter.addItem(o, 1);
        }

        listView1.setAdapter(adapter);
    }

    private void deselectItems() {
        for (ThemeItem o : list) {
            o.IsSelected = false;
        }
    }
}
