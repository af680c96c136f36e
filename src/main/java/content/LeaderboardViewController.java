/*
 * Runs a leaderboard screen with three selector rows and a ViewPager that holds one
 * LeaderBoardFragment per metric. The rows are a metric row, a scope row (opponents, global or one
 * country) and a month row. The metric and month rows keep their current index in the Integer tag
 * of their middle TextView, and the left and right labels hold that index minus and plus one.
 * Every selection change goes through invalidateFragments and infoChanged to requestLeaderboard,
 * and setData loads the reply into the current page's list adapter. Binding the trailing loading
 * row calls loadMoreData for the next page, while onPageSelected and setCurrentItem keep pager
 * swipes and metric arrows in step.
 */
package content;

import Api.DPHTTPApi;
import Api.HTTPApiListener;

import DataModel.DPCountryItem;
import DataModel.DPLeaderboardItem;
import DataModel.MonthItem;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.DPNativeAd;
import ads.MPUManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvivex.drawpath.R;

import content.login.JoinTheCommunityViewController;
import content.settings.CountrySelectorViewController;

import drawpath.DPHelper;
import drawpath.DPUser;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.Statics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class LeaderboardViewController extends Layout {
    private TextView[] tab1TextArr;
    /**
     * API metric keys. Index i here must match label i in tab1Arr built in setTopTabs, because the
     * same tag index picks both the shown label and the request parameter.
     */
    private static ArrayList tab1ArrList = new ArrayList<>(Arrays.asList("xp","match_xp", "challenge_xp", "total_won", "coins_net", "coins_won" ,"path_length", "path_score", "match_score"));
    /**
     * Fixed pager page count, nine with the list above; MyAdapter sizes its fragment array from
     * it.
     */
    static int NUM_ITEMS = tab1ArrList.size();        //number of values on tab 1

    /**
     * Request code for the country picker, checked again in onActivityResult.
     */
    private final int COUNTRY_SELECTED = 1;

    private String[] tab1Arr;
    /**
     * -2 means no leaderboard has loaded yet. The three values hold the selections of the last
     * successful load, which infoChanged compares to skip a repeat request.
     */
    private int selectedTab1Value = -2;
    private int selectedTab2Value = -2;
    private int selectedTab3Value = -2;

    /**
     * Country used when the scope row is on country: taken from the profile in onCreate, from the
     * device locale in setCountryView if still null, or from the picker result.
     */
    private DPCountryItem selectedCountry;

    /**
     * MonthItem list from DPHelper; the month tags index into it for both the labels and the
     * request ID.
     */
    private ArrayList monthList;

    private TextView text1tab1, text2tab1, text3tab1;    //tab 1

    private TextView text1tab2, text2tab2, text3tab2;    //tab 2
    private LinearLayout lytCountryTab2;
    private ImageView countryFlag;

    private TextView text2tab3;    //tab 3

    private ImageView topLeftArrow, topRightArrow , bottomLeftArrow , bottomRightArrow;

    private MyAdapter pageAdapter;

    private LinearLayout headerView;
    private String playerId;
    private TextView txtError;
    private ViewPager viewPager;

    /**
     * Rows expected per server page; loadMoreData derives the page number from it and
     * isMoreDataAvailable derives the more-data check.
     */
    private int PAGE_SIZE = 25;

    /**
     * True while a next-page request is pending, so repeated binds of the loading row don't start
     * duplicate requests.
     */
    private boolean isLoading = false;
    /**
     * Zero-based page of the last request: reset by requestLeaderboard and recomputed from the row
     * count in loadMoreData.
     */
    int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        showTab();
        TitleText.setText(getString(R.string.title_activity_leaderboard));


        // The profile's country seeds the country tab only for a registered user whose profile is
        // loaded; otherwise setCountryView falls back to the locale.
        if(DPUser.getInstance().IsRegistered()) {
            if(Statics.MyProfileViewModel.ProfileLoaded) {
                selectedCountry = Statics.GetCountry(this, Statics.MyProfileViewModel.mAccount.Country);
            }
        }

        // Must run before setCountryView, which does nothing while text2tab2 is still null, and
        // before infoChanged, which reads the tags set here.
        setTopTabs();

        txtError=(TextView)findViewById(R.id.txt_error);
        headerView=(LinearLayout)findViewById(R.id.headerMe);
        setCountryView();

        viewPager= (ViewPager) findViewById(R.id.viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Statics.log("tab", position + "  " );


                // Compares the new page with the metric index in text2tab1's tag. The arrow
                // handlers shift that tag and then call setCurrentItem, which fires this again
                // with equal values, so the two never loop.
                if(position > getTab1Selection()) {
                    tab1RightClicked();
                } else if(position < getTab1Selection()) {
                    tab1LeftClicked();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager adapter has to exist before infoChanged, which fetches the current fragment
        // from it.
        setViewPager();

        // With the -2 sentinels still in place, this first call always requests data even though
        // it is not forced.
        infoChanged(false);
    }

    private void setViewPager() {

        pageAdapter = new MyAdapter(getSupportFragmentManager());

            // Builds every fragment up front so that, while the adapter lives, getItem(i) returns
            // the same instance for metric i, and the activity can read and set each page's
            // adapter and header item.
            for (int i = 0; i < NUM_ITEMS; i++) {

                LeaderBoardFragment f= new LeaderBoardFragment();

                pageAdapter.addFragment(f,i);
            }
        viewPager.setAdapter(pageAdapter);
    }

    /**
     * Pager adapter over a fixed array of pre-built fragments instead of creating fragments on
     * demand.
     */
    public static class MyAdapter extends FragmentStatePagerAdapter {
        private LeaderBoardFragment[] DATA;

        public MyAdapter(FragmentManager fm) {
            super(fm);
            DATA = new LeaderBoardFragment[NUM_ITEMS];
        }


        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // DATA is null only after removeAll in onDestroy; from then on each call returns a new
            // empty fragment.
            if(DATA == null)
                return new LeaderBoardFragment();
            return DATA[position];
        }

        /**
         * Left empty, so the base class never removes pages that scroll out of range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {}

        /**
         * Ignored once removeAll has cleared the array.
         */
        public void addFragment(LeaderBoardFragment fragment, int position) {
            if(DATA == null)
                return;
            DATA[position] = fragment;
            notifyDataSetChanged();
        }

        public void removeAll() {
            DATA = null;
        }
    }

    /**
     * Builds one page's list adapter. View types map to rows: 0 is another player, 2 is the
     * current player with its own layout, 3 is an ad and 4 is the loading-more row.
     */
    private ListBaseAdapter createAdapter() {
        final ListBaseAdapter adapter = new ListBaseAdapter();
        adapter.setListener(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View v, ViewGroup parent) {
                View convertView = v;
                int itemViewType = adapter.getItemViewType(position);
                final Object obj = adapter.getItem(position);
                // Rows are inflated only when no recycled view is given, and recycled rows keep
                // their holder in the tag. Type 3 inflates nothing here because the ad helper
                // below works from whatever convertView it receives.
                if (convertView == null) {
                    switch (itemViewType) {
                        case 0:

                            convertView = getLayoutInflater().inflate(R.layout.row_leaderboard_player, null);
                            convertView.setTag(new LeaderBoardHolder.PlayerHolder(convertView));
                            break;
                        case 4:
                            convertView = getLayoutInflater().inflate(R.layout.row_loading_more, null);
                            break;
                        case 3:
                            break;
                        case 2: {
                            convertView = getLayoutInflater().inflate(R.layout.row_leaderboard_player_me, null);
                            convertView.setTag(new LeaderBoardHolder.PlayerHolder(convertView));
                            break;
                        }
                    }
                }


                switch (itemViewType) {
                    case 0:
                    case 2:    //My item

                        DPLeaderboardItem item2;
                        item2 = (DPLeaderboardItem) obj;
                        LeaderBoardHolder.PlayerHolder holder = (LeaderBoardHolder.PlayerHolder) convertView.getTag();
                        holder.setData(item2, getResources());

                        break;
                    case 3: {
                        final DPNativeAd nativeAd = (DPNativeAd) adapter.getItem(position);
                        convertView = Statics.addAdItemToListView(nativeAd, convertView, parent,getLayoutInflater());

                        break;
                    }
                    case 4: {

                        // Binding the trailing loading row is what requests the next page;
                        // isLoading stops a second request while one is pending.
                        if(!isLoading)
                            loadMoreData();
                        break;
                    }

                }

                return convertView;
            }
        });

        return adapter;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the chosen country as CODE and NAME extras. Every page is flagged
        // stale so it reloads for the new country, and true forces the request for the current
        // page.
        if (requestCode == COUNTRY_SELECTED) {//country selection

            if (resultCode == RESULT_OK) {
                selectedCountry = new DPCountryItem(data.getStringExtra("CODE"), data.getStringExtra("NAME"));

                setCountryView();

                invalidateFragments();

                infoChanged(true);
            }
        }

    }

    /**
     * Marks every page stale and clears its stored own-row item. infoChanged then reloads the
     * current page, and the metric arrows reload other pages when they come into view.
     */
    private void invalidateFragments() {
        for(int i = 0 ; i < pageAdapter.getCount(); i++) {
          LeaderBoardFragment f = (LeaderBoardFragment) pageAdapter.getItem(i);
            f.setMyself(null);
            f.ForceDataChange = true;
        }
    }

    /**
     * Falls back to the device locale's country when none is set, then shows the code and loads
     * that country's flag image into countryFlag.
     */
    private void setCountryView() {
        if(text2tab2 != null) {
            if(selectedCountry == null) {
                selectedCountry = Statics.GetCountry(this, Locale.getDefault().getCountry());
            }

            text2tab2.setText(selectedCountry.Code);

            Statics.loadImage(String.format("http://cdn.example/flags2/shiny/32/%s.png", selectedCountry.Code), countryFlag, 0);
        }
    }

    /**
     * Skips the request only when all of these hold: it is not forced, a load has succeeded, all
     * three selections equal that load's, and the current page is not stale. Any month or scope
     * tap flags every page first, so those always reach requestLeaderboard.
     */
    private void infoChanged(boolean forceDataChange) {

        int c1 = getTab1Selection();
        int c2 = getTab2Selection();
        int c3 = getTab3Selection();

        final LeaderBoardFragment f= (LeaderBoardFragment)pageAdapter.getItem(getTab1Selection());

        if(!forceDataChange && selectedTab1Value != -2 &&  selectedTab2Value != -2 && selectedTab3Value != -2 && selectedTab1Value == c1 && selectedTab2Value == c2 && selectedTab3Value == c3 && !f.ForceDataChange) {
            return;
        }

        requestLeaderboard(c1, c2, c3);
    }

    /**
     * Shifts the metric labels one step left when a previous metric exists, updates the arrows and
     * moves the pager. Even at the edge it then shows the target page's stored header, and it
     * fetches only if that page has no adapter or is flagged stale.
     */
    private void tab1LeftClicked() {

        if (isPrevAvailable(text1tab1)) {
            for (int i = 0; i < tab1TextArr.length; i++) {
                decreaseTag(tab1TextArr[i]);
                setText(tab1TextArr[i], tab1Arr);
            }

            // Example with nine metrics: moving from index 8 to 7 gives the right label tag 8,
            // which is below 9, so the right arrow reappears.
            if(topRightArrow.getVisibility()==View.INVISIBLE && isNextAvailable(text3tab1, tab1Arr.length))
                topRightArrow.setVisibility(View.VISIBLE);

            // Hides the left arrow once the left label's tag reaches -1, that is, when index 0 is
            // current.
            if(!isPrevAvailable(text1tab1))
                topLeftArrow.setVisibility(View.INVISIBLE);

            viewPager.setCurrentItem(getTab1Selection(), true);

        }

        final LeaderBoardFragment f= (LeaderBoardFragment)pageAdapter.getItem(getTab1Selection());

        setHeader(f.getMyself());

        if(f.getAdapter() == null || f.ForceDataChange)
            this.infoChanged(false);
    }

    /**
     * Mirror of tab1LeftClicked for the next metric.
     */
    private void tab1RightClicked() {

        if (isNextAvailable(text3tab1, tab1Arr.length)) {
            for (int i = 0; i < tab1TextArr.length; i++) {
                increaseTag(tab1TextArr[i]);
                setText(tab1TextArr[i], tab1Arr);
            }
            if (topLeftArrow.getVisibility() == View.INVISIBLE && isPrevAvailable(text1tab1))
                topLeftArrow.setVisibility(View.VISIBLE);

            // Example: moving from index 7 to 8 makes the right label's tag 9, which is not below
            // 9. The right arrow hides, and setText blanks that label.
            if (!isNextAvailable(text3tab1, tab1Arr.length))
                topRightArrow.setVisibility(View.INVISIBLE);

            viewPager.setCurrentItem(getTab1Selection(), true);

        }

        final LeaderBoardFragment f= (LeaderBoardFragment)pageAdapter.getItem(getTab1Selection());

        this.setHeader(f.getMyself());

        if(f.getAdapter() == null || f.ForceDataChange)
            this.infoChanged(false);
    }

    /**
     * Finds the selector views, sets their starting tags and wires every click handler. The metric
     * row starts at index 0 with tags -1, 0 and 1. The month row starts with the second-to-last
     * month selected in the middle.
     */
    private void setTopTabs() {
        tab1Arr = new String[]{getString(R.string.game_end_xp),
                getString(R.string.leaderboard_experience),
                getString(R.string.leaderboard_challenge_experience),
                getString(R.string.leaderboard_won_count),
                getString(R.string.leaderboard_total_coin),
                getString(R.string.leaderboard_won_coin),

                getString(R.string.leaderboard_path_length),
                getString(R.string.leaderboard_path_score),
                getString(R.string.leaderboard_game_score)};

        monthList = DPHelper.getMonths(getResources());

        this.text1tab1 = (TextView) findViewById(R.id.textView11);
        this.text2tab1 = (TextView) findViewById(R.id.textView12);
        this.text3tab1 = (TextView) findViewById(R.id.textView13);

        this.text1tab2 = (TextView) findViewById(R.id.textView14);
        this.text2tab2 = (TextView) findViewById(R.id.textView15);
        this.countryFlag = (ImageView) findViewById(R.id.imageView2);
        this.lytCountryTab2 = (LinearLayout) findViewById(R.id.lyt_country_tab);
        this.text3tab2 = (TextView) findViewById(R.id.textView16);

        // Opponents is the default scope only for a registered user with a loaded profile; anyone
        // else starts on global.
        if(DPUser.getInstance().IsRegistered() && Statics.MyProfileViewModel.ProfileLoaded)
            text1tab2.setSelected(true);
        else
            text3tab2.setSelected(true);

        TextView text1tab3 = (TextView) findViewById(R.id.textView17);
        this.text2tab3 = (TextView) findViewById(R.id.textView18);
        TextView text3tab3 = (TextView) findViewById(R.id.textView19);

        TextView[] tab3TextArr = {text1tab3, text2tab3, text3tab3};
        tab1TextArr = new TextView[]{text1tab1, text2tab1, text3tab1};

        text1tab1.setTag(-1);
        text2tab1.setTag(0);
        text3tab1.setTag(1);

        setText(text2tab1, tab1Arr);
        setText(text3tab1, tab1Arr);

        // Example with twelve months: the tags are 9, 10 and 11, so month index 10 is selected and
        // the right arrow can still step once to 11.
        int monthLen = monthList.size();
        text1tab3.setTag(monthLen - 3);
        text2tab3.setTag(monthLen - 2);
        text3tab3.setTag(monthLen - 1);

        setText(text1tab3, monthList);
        setText(text2tab3, monthList);
        setText(text3tab3, monthList);

        topLeftArrow = (ImageView) findViewById(R.id.imageView11);
        topRightArrow = (ImageView) findViewById(R.id.imageView12);

        bottomLeftArrow = (ImageView) findViewById(R.id.imageView13);
        bottomRightArrow = (ImageView) findViewById(R.id.imageView14);

        ((ViewGroup) text1tab1.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab1LeftClicked();
            }
        });

        ((ViewGroup) text3tab1.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab1RightClicked();
            }
        });

        ((ViewGroup) text2tab2.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the country scope is already selected, a tap opens the country picker,
                // whose result arrives in onActivityResult; otherwise the tap only selects the
                // country scope.
                if (lytCountryTab2.isSelected()) {

                    Intent i = new Intent(LeaderboardViewController.this, CountrySelectorViewController.class);
                    startActivityForResult(i, COUNTRY_SELECTED);

                } else {
                    LeaderboardViewController.this.tab2CountrySelected();
                }
            }
        });

        ((ViewGroup) text1tab3.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shifts the month row back one step when an earlier month exists. monthLen was
                // captured when the row was set up.
                if (isPrevAvailable(text1tab3)) {
                    for (int i = 0; i < tab3TextArr.length; i++) {
                        decreaseTag(tab3TextArr[i]);
                        setText(tab3TextArr[i], monthList);
                    }
                    if (bottomRightArrow.getVisibility() == View.INVISIBLE && isNextAvailable(text3tab3, monthLen))
                        bottomRightArrow.setVisibility(View.VISIBLE);
                    if (!isPrevAvailable(text1tab3))
                        bottomLeftArrow.setVisibility(View.INVISIBLE);


                }

                // Runs even when the row did not move. Because every page is now stale,
                // infoChanged still reloads the current page.
                invalidateFragments();
                infoChanged(false);

            }
        });

        ((ViewGroup) text3tab3.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isNextAvailable(text3tab3, monthLen)) {
                    for (int i = 0; i < tab3TextArr.length; i++) {
                        increaseTag(tab3TextArr[i]);
                        setText(tab3TextArr[i], monthList);
                    }
                    if (bottomLeftArrow.getVisibility() == View.INVISIBLE && isPrevAvailable(text1tab3))
                        bottomLeftArrow.setVisibility(View.VISIBLE);
                    if (!isNextAvailable(text3tab3, monthLen))
                        bottomRightArrow.setVisibility(View.INVISIBLE);
                }

                // Same reload as the left tap, for the next month.
                invalidateFragments();
                infoChanged(false);
            }
        });

        lytCountryTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeaderboardViewController.this.tab2CountrySelected();
            }
        });

        // Selects the global scope.
        text3tab2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                text1tab2.setSelected(false);
                text3tab2.setSelected(true);
                lytCountryTab2.setSelected(false);

                invalidateFragments();
                infoChanged(false);
            }
        });

        text1tab2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opponents needs an account: users who are unregistered or have no loaded profile
                // go to the join screen, and the scope stays unchanged.
                if(!DPUser.getInstance().IsRegistered() || !Statics.MyProfileViewModel.ProfileLoaded) {
                    Intent myIntent = new Intent(LeaderboardViewController.this, JoinTheCommunityViewController.class);
                    startActivity(myIntent);
                    return;
                }

                text1tab2.setSelected(true);
                text3tab2.setSelected(false);
                lytCountryTab2.setSelected(false);

                invalidateFragments();
                infoChanged(false);
            }
        });
    }

    /**
     * Selects the country scope and reloads, using whatever selectedCountry currently holds.
     */
    private void tab2CountrySelected() {
        lytCountryTab2.setSelected(true);
        text3tab2.setSelected(false);
        text1tab2.setSelected(false);

        invalidateFragments();
        infoChanged(false);
    }

    /**
     * Takes the left label, which holds the current index minus one, so a tag above -1 means the
     * current index is above 0.
     */
    private boolean isPrevAvailable(TextView tab1) {
        return (int) tab1.getTag() > -1;
    }

    /**
     * Takes the right label, which holds the current index plus one, and returns true while that
     * tag is still inside a list of length arrLen.
     */
    private boolean isNextAvailable(TextView tab1, int arrLen) {
        return (int) tab1.getTag() < arrLen;
    }

    private void decreaseTag(TextView tab1) {
        tab1.setTag((int) tab1.getTag() - 1);
    }

    private void increaseTag(TextView tab1) {
        tab1.setTag((int) tab1.getTag() + 1);
    }


    /**
     * An out-of-range tag, such as -1 at the start or the length at the end, blanks the label
     * instead of indexing the array.
     */
    private void setText(TextView t, String[] arr) {
        int selection = (int) t.getTag();

        if (selection < arr.length && selection > -1)
            t.setText(arr[selection]);
        else
            t.setText("");

    }

    /**
     * Same range rule for the month list, showing the MonthItem's NAME.
     */
    private void setText(TextView t, ArrayList arr) {
        int value = (int) t.getTag();

        if (value < arr.size() && value > -1)
            t.setText(((MonthItem) arr.get(value)).NAME);
        else
            t.setText("");

    }

    /**
     * Requests page 0 for the given selections and replaces the current page's rows. Both
     * callbacks go through getHandler() before touching views.
     */
    private void requestLeaderboard(final int tab1, final int tab2, final int tab3) {
        showLoading(true);
        sendEvent(getString(R.string.event_leader_board_opened_with_params, getTab1Param(), getTab2Param(), getTab3Param()));

        page=0;

        // An empty id is sent when no player info is loaded.
        playerId = Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null ? Statics.MyProfileViewModel.mDPPlayerInfo.Id : "";

        DPHTTPApi.getInstance().leaderboards(getTab1Param(), getTab2Param(), getTab3Param(), playerId, page,  new HTTPApiListener() {
            @Override
            public void success(final Object obj) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy nulls headerView, so a reply that arrives after the screen
                        // closes stops here.
                        if(headerView==null)
                            return;
                        // A reply for a metric the user has already left is dropped. The selected
                        // values stay unchanged, so the next infoChanged will not skip that
                        // metric.
                        if(tab1 != getTab1Selection()) {
                            showLoading(false);
                            return;
                        }
                        // Only a successful reply for the shown metric records the selections that
                        // infoChanged compares against.
                        selectedTab1Value = tab1;
                        selectedTab2Value = tab2;
                        selectedTab3Value = tab3;

                        ArrayList objArr = (ArrayList) obj;

                        headerView.setVisibility(View.GONE);

                        if(objArr == null || objArr.size() <= 0) {
                            headerView.setVisibility(View.GONE);
                            txtError.setText(getString(R.string.no_leaderboard_data_found));
                            txtError.setVisibility(View.VISIBLE);
                            setData(null);
                        } else {

                            setData(objArr);
                        }
                        showLoading(false);

                        // The stale flag is cleared only on success, so after a failure the next
                        // arrow move to this page retries.
                        final LeaderBoardFragment f= (LeaderBoardFragment)pageAdapter.getItem(getTab1Selection());
                        f.ForceDataChange = false;
                    }
                });
            }

            @Override
            public void failure(String ErrorMessage) {

                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(headerView==null)
                            return;
                        headerView.setVisibility(View.GONE);
                        txtError.setText(getString(R.string.no_leaderboard_data_found));
                        txtError.setVisibility(View.VISIBLE);
                        showLoading(false);
                    }
                });

            }
        });
    }

    /**
     * Appends the next server page to the current metric's adapter, using the same selections and
     * playerId as the last full request.
     */
    private void loadMoreData() {

        final ListBaseAdapter adapter = ((LeaderBoardFragment)pageAdapter.getItem(getTab1Selection())).getAdapter();

        if(adapter == null)
            return;

        isLoading = true;

        // Derives the page from the row count, which includes ads, the own row and the loading
        // row. Example: 25 player rows, 2 ads and the loading row make 28, and 28 / 25 gives page
        // 1.
        page = adapter.getCount()/PAGE_SIZE;

        DPHTTPApi.getInstance().leaderboards(getTab1Param(), getTab2Param(), getTab3Param(), playerId, page,  new HTTPApiListener() {
            @Override
            public void success(Object obj) {

                // drop the trailing "loading more" row
                if (adapter.getItemViewType(adapter.getCount() - 1) == 4)
                    adapter.removeItem(adapter.getCount() - 1);

                isLoading = false;

                ArrayList objArr = (ArrayList) obj;

                if(objArr != null && objArr.size() > 0) {
                    for (int i = 0; i < objArr.size(); i++) {

                        DPLeaderboardItem item=((DPLeaderboardItem)objArr.get(i));
                        // Only Type 0 rows are appended here; the own-standing Type 1 item comes
                        // from the first page in setData.
                        if(item.Type==0) {
                            if((item.Id).equals(playerId))
                                adapter.addItem(objArr.get(i), 2);
                            else
                                adapter.addItem(objArr.get(i), 0);

                        }

                        if (Statics.showAds()) {
                            // page * 5 % 20 is evaluated first, so for pages 1, 2, 3 and 4 the ad
                            // goes after reply index 15, 10, 5 and 20, repeating every four pages.
                            // No ad is added when the reply is shorter than that index.
                            if (20 - (int)page * 5 % 20 == i) {
                                adapter.addItem(MPUManager.getInstance().getMPU(LeaderboardViewController.this, "PRINEREL_ZONE_ID", 2, new PrineRelViewListener() {
                                    @Override
                                    public void onReady(String s, int i, View view) {
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFail(int i) {
                                    }

                                    @Override
                                    public void onClick(String s) {
                                    }
                                }), 3);
                            }
                        }
                    }


                    // Reached only after a non-empty reply. An empty reply leaves no loading row,
                    // so no further page is requested for this list.
                    if (isMoreDataAvailable(adapter))
                        adapter.addItem(null, 4);
                }
            }

            @Override
            public void failure(String ErrorMessage) {
                // The loading row is removed only on success, so after a failure it stays and its
                // next bind retries.
                isLoading = false;
            }
        });
    }

    /**
     * Rebuilds the current page's rows from a first-page reply. It reuses the fragment's adapter
     * or creates a new one and attaches it to the fragment at the end.
     */
    private void setData(ArrayList objArr) {
        final LeaderBoardFragment f= (LeaderBoardFragment)pageAdapter.getItem(getTab1Selection());
        ListBaseAdapter adapter = f.getAdapter() == null ? createAdapter() : f.getAdapter();

        // A null list clears the rows and returns without reaching setAdapter.
        if(objArr == null) {
            adapter.removeAll();
            return;
        }

        txtError.setVisibility(View.GONE);

        adapter.removeAll();
        for(int i = 0 ; i < objArr.size();i++){
            DPLeaderboardItem item=((DPLeaderboardItem)objArr.get(i));
            // Type 0 is a ranked player. The entry whose Id equals playerId gets view type 2 so it
            // uses the highlighted layout.
            if(item.Type==0) {
                if(( item.Id).equals(playerId))
                    adapter.addItem(item, 2);
                else
                    adapter.addItem(item, 0);
            }
            else if(item.Type==1) {
                // Type 1 is the player's own standing. Its holder is stored in headerView's tag
                // before setHeader reads it, and the item is kept on the fragment so returning to
                // this metric restores the header.
                headerView.setVisibility(View.VISIBLE);
                headerView.setTag(new LeaderBoardHolder.PlayerHolder.HolderMe(headerView));
                setHeader(item);

                f.setMyself(item);
            }

            // Ads go after reply indexes 3 and 20, counted in the reply and not in adapter
            // positions.
            if(Statics.showAds() && (i == 3 || i == 20)) {
                adapter.addItem(MPUManager.getInstance().getMPU(LeaderboardViewController.this, "PRINEREL_ZONE_ID", 2, new PrineRelViewListener() {
                    @Override
                    public void onReady(String s, int i, View view) {
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int i) {
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onClick(String s) {
                    }
                }), 3);
            }
        }

        // Since page was reset to 0, the loading row appears once the adapter holds at least 25
        // rows, ads included.
        if(isMoreDataAvailable(adapter))
            adapter.addItem(null, 4);


        f.setAdapter(adapter);
    }

    /**
     * Shows the pinned header only for a Type 1 item. The HolderMe it reads from the tag is set in
     * setData when such an item first arrives.
     */
    private void setHeader(DPLeaderboardItem item) {
        if(item == null || item.Type != 1) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            ((LeaderBoardHolder.PlayerHolder.HolderMe) headerView.getTag()).setData(item, getResources());
        }
    }

    /**
     * Treats the list as having more data when the row count reaches PAGE_SIZE times (page + 1).
     * Example: on page 1 that means at least 50 rows, so 49 rows return false and no loading row
     * is added.
     */
    private boolean isMoreDataAvailable(ListBaseAdapter adapter) {

        if(adapter == null || adapter.getCount()==0)
            return false;

        int nextPosition = (PAGE_SIZE * (page + 1));

        return adapter.getCount() < nextPosition ? false : true;
    }

    private String getTab1Param() {
        return (String) tab1ArrList.get(getTab1Selection());
    }

    /**
     * Maps scope state to the request value: 1 gives global, 2 gives opponents, and 0 gives the
     * selected country's code.
     */
    private String getTab2Param() {
        return  getTab2Selection() == 1 ? "global" : (getTab2Selection() == 2 ? "opponents" : selectedCountry.Code);
    }

    /**
     * Reads a negative middle month tag, which occurs when monthList has fewer than two entries,
     * as index 0.
     */
    private String getTab3Param() {
        int tab3Selection = getTab3Selection() < 0 ? 0 : getTab3Selection();
        return ((MonthItem) monthList.get(tab3Selection)).ID;
    }

    private int getTab1Selection() {
        return ((int) text2tab1.getTag());
    }

    /**
     * The country scope wins if both country and opponents are selected; with neither selected,
     * global (1) is assumed.
     */
    private int getTab2Selection() {
        if (lytCountryTab2.isSelected()) {
            return 0;
        } else if (text1tab2.isSelected()) { //opponents
            return 2;
        }

        return 1;
    }

    private int getTab3Selection() {
        return (int) text2tab3.getTag();
    }

    /**
     * Drops the fragment array and the view references. A null headerView is what makes late
     * requestLeaderboard replies return early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(pageAdapter != null) {
            pageAdapter.removeAll();
        }

        topLeftArrow = null;
        topRightArrow = null;
        bottomLeftArrow = null;
        bottomRightArrow = null;
        text1tab2 = null;
        text2tab2 = null;
        text3tab2 = null;
        text2tab1 = null;
        text2tab3 = null;
        if (monthList != null) {
            monthList.clear();
        }
        countryFlag = null;
        lytCountryTab2 = null;
        selectedCountry = null;
        txtError = null;
        headerView = null;
        viewPager = null;
        pageAdapter = null;
        text3tab1 = null;
        text1tab1 = null;
        tab1TextArr = null;

    }
}
