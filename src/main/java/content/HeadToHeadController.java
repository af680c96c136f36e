/*
 * Shows two players' head-to-head record as one paged list: a profile row, a best-score row, a
 * title row, then match rows with ad rows mixed in and a trailing loading row. onCreate reads the
 * player and opponent ids from the launching intent, builds the adapter and calls request for page
 * 0. request fills the fixed rows and the first page, then attaches the adapter. When the list
 * binds the loading row, loadMoreData fetches the next page and appends it; page and isLoading are
 * shared between these calls. Tapping a match row opens its game history, and onDestroy destroys
 * every ad item.
 */
package content;

import Api.DPHTTPApi;
import Api.HTTPApiListener;

import DataModel.DPHeadToHead;
import DataModel.DPMatchHeader;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.DPNativeAd;
import ads.MPUManager;

import android.content.Intent;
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

// List view types: 0 profile, 1 best match score, 2 title, 3 match, 4 loading more, 5 ad
public class HeadToHeadController extends Layout {

    /**
     * Holds every row as an item paired with a view type from the table above; request and
     * loadMoreData append to it and onDestroy empties it.
     */
    private ListBaseAdapter adapter;

    /**
     * Zero-based index of the last page requested; loadMoreData raises it before fetching and
     * lowers it again on failure, and isMoreDataAvailable reads it.
     */
    private int page = 0;
    /**
     * firstPlayerId comes from the first response and is handed to every match row when it is
     * bound; PlayerId and OpponentId come from the intent and are sent with every page request.
     */
    private String firstPlayerId, PlayerId, OpponentId;
    /**
     * Checked when the loading row is bound, so redrawing that row while a page is pending does
     * not start another fetch.
     */
    private boolean isLoading = false;
    /**
     * Matches expected in a full page; isMoreDataAvailable compares the row count against it.
     */
    private int PAGE_SIZE = 20;
    private ListView listView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_head_to_head);

        TitleText.setText(getString(R.string.title_activity_head_to_head));

        Intent intent = getIntent();
        PlayerId = intent.getStringExtra("PLAYER_ID");
        OpponentId = intent.getStringExtra("OPP_ID");

        TitleText.setText(getString(R.string.title_activity_head_to_head));

        listView1 = (ListView) findViewById(R.id.listView1);
        // Only match rows react to taps; other row types fall through the switch and do nothing.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (adapter.getItemViewType(position)) {
                    case 3:
                        sendEvent(R.string.event_history_screen_opened_via_games_list_on_h2h_screen);
                        Intent si = new Intent(HeadToHeadController.this, GameHistory.class);
                        si.putExtra("MATCH", (DPMatchHeader) adapter.getItem(position));
                        si.putExtra("HTTP", "");
                        startActivity(si);
                        break;
                }
            }
        });

        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View v, ViewGroup parent) {
                final int viewType = adapter.getItemViewType(position);
                final Object obj = adapter.getItem(position);
                // A null view means nothing can be recycled, so a layout is inflated for the type
                // and a holder kept in its tag; the title and loading rows need no holder, and ad
                // rows are not inflated here at all.
                if (v == null) {
                    switch (viewType) {
                        case 0:
                            v = getLayoutInflater().inflate(R.layout.row_head_to_head_profiler, null);
                            v.setTag(new HeadToHeadHolder.HeadToHeadProfile(v));
                            break;
                        case 1:
                            v = getLayoutInflater().inflate(R.layout.row_head_to_head_best_match_score, null);
                            v.setTag(new HeadToHeadHolder.HeadToHeadScore(v));
                            break;
                        case 2:
                            v = getLayoutInflater().inflate(R.layout.row_head_to_head_item_title, null);
                            break;
                        case 3:
                            v = getLayoutInflater().inflate(R.layout.row_head_to_head_item_list, null);
                            v.setTag(new HeadToHeadHolder.HeadToHeadItemList(v));
                            break;
                        case 4:
                            v = getLayoutInflater().inflate(R.layout.row_loading_more, null);
                            break;
                    }
                }

                // Binding runs for fresh and recycled views alike. Binding the loading row is what
                // starts the next page, so reaching the end of the list fetches more without a
                // scroll listener.
                switch (viewType) {
                    case 0:
                        ((HeadToHeadHolder.HeadToHeadProfile) v.getTag()).setData((DPHeadToHead) obj, getResources());
                        break;
                    case 1:
                        ((HeadToHeadHolder.HeadToHeadScore) v.getTag()).setData((DPHeadToHead) obj, getResources());
                        break;
                    case 3:
                        ((HeadToHeadHolder.HeadToHeadItemList) v.getTag()).setData(firstPlayerId, (DPMatchHeader) obj, getResources());
                        break;
                    case 4:
                        if (!isLoading)
                            loadMoreData();
                        break;
                    case 5:
                        // The returned view replaces v, which can still be null here because ad
                        // rows are never inflated above.
                        v = Statics.addAdItemToListView((DPNativeAd) adapter.getItem(position), v, parent, getLayoutInflater());
                        break;
                }
                return v;
            }
        });
        request();
    }

    private void request() {

        // The indicator is hidden only when a response with Info arrives or the request fails.
        showLoading(true);
        DPHTTPApi.getInstance().getHeadToHead(PlayerId, page, OpponentId, new HTTPApiListener() {
            @Override
            public void success(Object obj) {

                DPHeadToHead headToHead = (DPHeadToHead) obj;
                if (headToHead != null && headToHead.Info != null) {
                    firstPlayerId = headToHead.Info.FirstPlayerId;
                    // The same response object is added twice, once as the profile row and once as
                    // the best-score row.
                    adapter.addItem(headToHead, 0);
                    adapter.addItem(headToHead, 1);

                    if (headToHead.Info != null && headToHead.Info.Matches != null) {
                        // The title row is added only when at least one match came back.
                        if (headToHead.Info.Matches.length > 0)
                            adapter.addItem(null, 2);

                        int counter = 0;
                        for (DPMatchHeader header : headToHead.Info.Matches) {

                            adapter.addItem(header, 3);
                            counter++;
                            // On the first page an ad row follows the 2nd and the 19th match, so
                            // 20 matches get two ads and a single match gets none.
                            if (Statics.showAds() && (counter == 2 || counter == 19)) {
                                adapter.addItem(MPUManager.getInstance().getMPU(HeadToHeadController.this, "39156", 2, new PrineRelViewListener() {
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
                                }), 5);
                            }
                        }
                    }

                    // Checked before the loading row is added, so the count holds the two header
                    // rows, any title and ad rows, and the matches. With 20 matches and no ads
                    // that is 2 + 1 + 20 = 23, at least 20, so a loading row follows; with 5
                    // matches it is 8 and none is added.
                    if (isMoreDataAvailable())
                        adapter.addItem(null, 4);

                    // The adapter is attached only here, once the first page is in it.
                    listView1.setAdapter(adapter);
                    showLoading(false);
                }
            }

            @Override
            public void failure(String message) {
                // Only the indicator is hidden; the list keeps no adapter after a failed first
                // request.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                    }
                });
            }
        });
    }

    private void loadMoreData() {

        page++;
        // This stays true until a successful response with Info arrives. A failed request clears
        // it and steps the page back, so the loading row fetches that page again.
        isLoading = true;
        DPHTTPApi.getInstance().getHeadToHead(PlayerId, page, OpponentId, new HTTPApiListener() {
            @Override
            public void success(Object obj) {

                DPHeadToHead headToHead = (DPHeadToHead) obj;
                if (headToHead != null && headToHead.Info != null) {
                    // The old loading row, when present, is the last item; it is removed first so
                    // new matches follow the earlier ones and the count checked below leaves it
                    // out.
                    if (adapter.getItemViewType(adapter.getCount() - 1) == 4)
                        adapter.removeItem(adapter.getCount() - 1);
                    isLoading = false;
                    if (headToHead.Info.Matches != null) {
                        int counter = 0;
                        for (DPMatchHeader header : headToHead.Info.Matches) {
                            adapter.addItem(header, 3);
                            counter++;
                            // Later pages get at most one ad, after their 19th match.
                            if (Statics.showAds() && counter == 19) {
                                adapter.addItem(MPUManager.getInstance().getMPU(HeadToHeadController.this, "39156", 2, new PrineRelViewListener() {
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
                                }), 5);
                            }

                        }
                    }
                    // After a first page of 23 rows, a second page of 20 matches gives 43, at
                    // least 20 * 2 = 40, so another loading row is added; 3 matches give 26 and
                    // the list ends.
                    if (isMoreDataAvailable())
                        adapter.addItem(null, 4);
                }
            }

            @Override
            public void failure(String message) {
                page--;
                isLoading = false;
            }
        });
    }

    /**
     * Judges whether another page exists by comparing the total row count, including header, title
     * and ad rows, with PAGE_SIZE times the number of pages fetched so far; a missing or empty
     * adapter means no.
     */
    private boolean isMoreDataAvailable() {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (adapter.getCount() >= PAGE_SIZE * (page + 1)) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ad items are destroyed while they can still be reached through the adapter, and only
        // then are all rows removed.
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof DPNativeAd) {
                    ((DPNativeAd) adapter.getItem(i)).destroy();
                }
            }
            adapter.removeAll();
        }
    }
}
