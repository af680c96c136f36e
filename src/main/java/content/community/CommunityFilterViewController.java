/*
 * Edits the shared Statics.CommunityCriteria through a list of filter rows. onCreate builds the
 * option arrays for wins, coins, XP and sort, and picks a starting country. prepareAdapter then
 * fills the list with header rows of type 0 and one row of each type 1 to 6. Each row holder reads
 * and writes the criteria. Country changes also return through CountrySelectorViewController and
 * onActivityResult. The search button reopens Community with the current type and closes this
 * screen.
 */
package content.community;

import DataModel.DPCountryItem;
import DataModel.SimpleItem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.ixvivex.drawpath.R;

import content.settings.CountrySelectorViewController;

import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.Statics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class CommunityFilterViewController extends Layout {

    private ListView listView1;
    private ListBaseAdapter adapter;
    private DPCountryItem selectedCountry;

    /**
     * Request code used to match the country selector's result in onActivityResult.
     */
    private final int COUNTRY_SELECTED = 1;

    /**
     * Labels for the win ranges, paired by index with the ids in winsId, so "6-10" gets id 2.
     */
    private final ArrayList wins   = new ArrayList(Arrays.asList("0-5", "6-10", "11-50", "51-100", "100+"));
    private final ArrayList winsId = new ArrayList(Arrays.asList(1, 2, 3, 4, 5));
    /**
     * Coin and XP labels get their ids from their position when the arrays are built.
     */
    private final ArrayList coins  = new ArrayList(Arrays.asList("0-100", "101-1k", "1k-10k", "10k-100k", "100k+"));
    private final ArrayList xps    = new ArrayList(Arrays.asList("0-20", "21-250", "251-1k", "1k-5k", "5k+"));

    /**
     * Sort keys and their orders match the sort labels by index; every order is descending.
     */
    private final ArrayList sortIds  = new ArrayList(Arrays.asList("login", "win", "coin", "xp"));
    private final ArrayList orderIds = new ArrayList(Arrays.asList("desc", "desc", "desc", "desc"));

    /**
     * Each amount array begins with an "all" entry whose id is 0, followed by one entry per range.
     */
    private SimpleItem[] winsArr;
    private SimpleItem[] coinsArr;
    private SimpleItem[] xpArr;
    private SimpleItem[] sortArr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView(R.layout.layout_community_filter);
        TitleText.setText(getString(R.string.title_activity_filter));

        initAdapter();

        listView1 = (ListView)findViewById(R.id.listView1);
        Button search = (Button)findViewById(R.id.button1);

        // One extra slot for the "all" entry, so winsArr holds 6 items: "all" with id 0, then
        // "0-5" with id 1 through "100+" with id 5.
        winsArr = new SimpleItem[wins.size() + 1];
        winsArr[0] = new SimpleItem(getString(R.string.community_filter_all), 0);

        for (int i = 0; i < wins.size(); i++)
        {
            winsArr[i + 1] = new SimpleItem((String)wins.get(i), (Integer)winsId.get(i));
        }

        coinsArr = new SimpleItem[coins.size() + 1];
        coinsArr[0] = new SimpleItem(getString(R.string.community_filter_all), 0);

        for (int i = 0; i < coins.size(); i++)
        {
            // The id is the position plus one, so "1k-10k" at i = 2 gets id 3, leaving 0 for
            // "all".
            coinsArr[i + 1] = new SimpleItem((String)coins.get(i), (i + 1));
        }

        xpArr = new SimpleItem[xps.size() + 1];
        xpArr[0] = new SimpleItem(getString(R.string.community_filter_all), 0);

        for (int i = 0; i < xps.size(); i++)
        {
            xpArr[i + 1] = new SimpleItem((String)xps.get(i), i + 1);
        }

        // These four labels must stay in the same order as sortIds and orderIds; for example, the
        // wins label pairs with "win" and "desc".
        ArrayList sorts = new ArrayList(Arrays.asList(getString(R.string.community_filter_last_login), getString(R.string.community_filter_wins), getString(R.string.community_filter_coins), getString(R.string.community_filter_xp)));

        sortArr = new SimpleItem[sorts.size()];

        for (int i = 0; i < sortArr.length; i++)
        {
            sortArr[i] = new SimpleItem((String)sorts.get(i), (String)sortIds.get(i), (String)orderIds.get(i));
        }

        // Take the selected country from the criteria, else from the profile, else from the locale.
        if (Statics.CommunityCriteria.Parameters.containsKey("country"))
        {
            selectedCountry = Statics.GetCountry(this, (String)Statics.CommunityCriteria.Parameters.get("country"));
        }
        else
        {
            // Without a loaded profile, the device locale's country code is used instead.
            if (Statics.MyProfileViewModel.ProfileLoaded)
            {
                selectedCountry = Statics.GetCountry(this, Statics.MyProfileViewModel.mAccount.Country);
            }
            else
            {
                selectedCountry = Statics.GetCountry(this, Locale.getDefault().getCountry());
            }
        }

        // Run only after the arrays and selectedCountry are set, because the row views read them.
        prepareAdapter();

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendEvent(R.string.event_community_filtered);

                Intent intent = new Intent(CommunityFilterViewController.this, Community.class);
                // Passes the current type on so Community keeps it. CLEAR_TOP removes any screens
                // above an existing Community in the task.
                intent.putExtra("COMMUNITY_CRITERIA_TYPE", Statics.CommunityCriteria.Type);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();
            }
        });
    }

    /**
     * Lays out the rows in a fixed order. removeAll makes a repeated call rebuild the list instead
     * of adding to it.
     */
    private void prepareAdapter()
    {
        adapter.removeAll();

        // Online only.
        adapter.addItem(getString(R.string.online_only), 0);
        // Rows built with a null item read their state from Statics.CommunityCriteria, not from
        // the item.
        adapter.addItem(null, 1);

        // Country.
        adapter.addItem(getString(R.string.country), 0);
        adapter.addItem(null, 2);

        // Gender.
        adapter.addItem(getString(R.string.gender), 0);
        adapter.addItem(null, 3);

        // Wins, coins and XP.
        adapter.addItem(winsArr, 4);
        // Friends.
        adapter.addItem(getString(R.string.title_activity_friends), 0);
        adapter.addItem(null, 5);

        // Sort.
        adapter.addItem(sortArr, 6);

        listView1.setAdapter(adapter);
    }

    private void initAdapter()
    {
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View convertView, ViewGroup parent) {

                int type = adapter.getItemViewType(position);
                Object obj = adapter.getItem(position);

                // A view is inflated and given its holder only when none is offered for reuse; the
                // binding below casts the tag to the holder for the row's type.
                if (convertView == null)
                {
                    switch (type)
                    {
                        case 0:

                            convertView = getLayoutInflater().inflate(R.layout.row_community_filter_header, null);
                            convertView.setTag(new CommunityFilterHolder.Header(convertView));
                            break;

                        case 1:

                            convertView = getLayoutInflater().inflate(R.layout.row_community_filter_online, null);
                            convertView.setTag(new CommunityFilterHolder.Online(convertView));
                            break;

                        case 2:

                            convertView = getLayoutInflater().inflate(R.layout.row_community_filter_country, null);
                            convertView.setTag(new CommunityFilterHolder.Country(convertView));
                            break;

                        case 3:

                            convertView = getLayoutInflater().inflate(R.layout.row_community_filter_gender, null);
                            convertView.setTag(new CommunityFilterHolder.Gender(convertView));
                            break;

                        case 4:

                            convertView = getLayoutInflater().inflate(R.layout.row_community_filter_amounts, null);
                            convertView.setTag(new CommunityFilterHolder.Amounts(convertView));
                            break;

                        case 5:

                            convertView = getLayoutInflater().inflate(R.layout.row_community_filter_friends, null);
                            convertView.setTag(new CommunityFilterHolder.Friends(convertView));
                            break;

                        case 6:

                            convertView = getLayoutInflater().inflate(R.layout.row_community_filter_sort, null);
                            convertView.setTag(new CommunityFilterHolder.Sort(convertView));
                    }
                }

                switch (type)
                {
                    case 0:

                        final CommunityFilterHolder.Header header = (CommunityFilterHolder.Header)convertView.getTag();
                        header.setData((String)obj);
                        break;

                    case 1:

                        final CommunityFilterHolder.Online holderOnline = (CommunityFilterHolder.Online)convertView.getTag();
                        holderOnline.setData(Statics.CommunityCriteria);
                        break;

                    case 2:

                        final CommunityFilterHolder.Country holder = (CommunityFilterHolder.Country)convertView.getTag();
                        holder.setData(selectedCountry);

                        // A tap before any country filter is set applies selectedCountry directly.
                        // Later taps open the country selector.
                        holder.countryLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!Statics.CommunityCriteria.Parameters.containsKey("country") && selectedCountry != null) {
                                    Statics.CommunityCriteria.Parameters.put("country", selectedCountry.Code);
                                    adapter.notifyDataSetChanged();
                                    return;
                                }

                                Intent intent = new Intent(CommunityFilterViewController.this, CountrySelectorViewController.class);
                                startActivityForResult(intent, COUNTRY_SELECTED);
                            }
                        });

                        // Removing the parameter makes the search worldwide but keeps
                        // selectedCountry, so the next tap on the country row restores it.
                        holder.global.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Statics.CommunityCriteria.Parameters.remove("country");
                                adapter.notifyDataSetChanged();
                            }
                        });

                        break;

                    case 3:

                        final CommunityFilterHolder.Gender genderHolder = (CommunityFilterHolder.Gender)convertView.getTag();
                        genderHolder.setData(Statics.CommunityCriteria);
                        break;

                    case 4:

                        final CommunityFilterHolder.Amounts amountHolder = (CommunityFilterHolder.Amounts)convertView.getTag();
                        amountHolder.setData(CommunityFilterViewController.this, winsArr, coinsArr, xpArr);
                        break;

                    case 5:

                        final CommunityFilterHolder.Friends friendsHolder = (CommunityFilterHolder.Friends)convertView.getTag();
                        friendsHolder.setData(Statics.CommunityCriteria);
                        break;

                    case 6:

                        final CommunityFilterHolder.Sort sortHolder = (CommunityFilterHolder.Sort)convertView.getTag();
                        sortHolder.setData(CommunityFilterViewController.this, sortArr);
                        break;
                }

                return convertView;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The chosen country is built from the CODE and NAME extras. It replaces the filter only
        // when it differs from the current selection.
        if (requestCode == COUNTRY_SELECTED)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Get selected country.
                DPCountryItem country = new DPCountryItem(data.getStringExtra("CODE"), data.getStringExtra("NAME"));

                if (selectedCountry == null || !selectedCountry.Code.equals(country.Code)) {
                    selectedCountry = country;

                    Statics.CommunityCriteria.Parameters.put("country", country.Code);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
