/*
 * Activity showing a finished match. The game-over event comes either parcelled in the GOE extra
 * or, when MATCH_ID is present, from DPHTTPApi.getMatchReport. setData then fills the title and
 * the list. The list is a single ListBaseAdapter whose rows are told apart by view type: 0 is the
 * result variant, 1 the profiles, 2 the rematch button, 4 the table and 3 the replay button, added
 * in that order. isMeFirstPlayer, set in setData by comparing player ids, decides whose score,
 * info and result count as the user's.
 */
package game;

import Api.DPHTTPApi;
import Api.HTTPApiListener;

import DataModel.DPGameOverEvent;
import DataModel.DPMatchData;
import DataModel.DPMatchHeader;
import DataModel.DPPlayerInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvivex.drawpath.R;

import content.GameHistory;
import content.newgame.RandomGameViewController;

import drawpath.AppRater;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.Statics;

public class EndOfGame extends Layout {

    /**
     * True when the local profile's id matches player 1; it picks the user's side in every row.
     */
    private boolean isMeFirstPlayer;

    /**
     * Null until the GOE extra is read or the request succeeds; rows and clicks dereference it and
     * depend on setData having passed its checks.
     */
    private DPGameOverEvent event;

    private ListView listView1;

    private ListBaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_head_to_head);
        // The adapter is created before the click listener reads it, but it is attached to the
        // list only at the end of setData.
        setAdapter();
        listView1 = (ListView) findViewById(R.id.listView1);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 3 is the replay row; it opens the history with the full match wrapped in
                // DPMatchData and an empty HTTP extra.
                if(adapter.getItemViewType(position) == 3) {
                    sendEvent(R.string.event_history_screen_opened_via_games_list_on_h2h_screen);

                    //replay game
                    Intent intent = new Intent(EndOfGame.this, GameHistory.class);
                    intent.putExtra("MATCH", new DPMatchData(event.Match));
                    intent.putExtra("HTTP", "");
                    startActivity(intent);
                }
            }
        });

        // A MATCH_ID extra takes priority over a parcelled event.
        if (getIntent().hasExtra("MATCH_ID")) {
            request();
        }
        else {
            event = getIntent().getParcelableExtra("GOE");
            setData();
        }
    }

    private void setAdapter() {
        // Builds each row in two passes: the first inflates a layout and its holder when no view
        // can be recycled, and the second binds data by the same view type.
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View convertView, ViewGroup viewGroup) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        // Recycling works only if the adapter gives each row its own view type, so
                        // that a reused view carries a holder of the matching class.
                        if (convertView == null) {
                            convertView = getLayoutInflater().inflate(R.layout.row_end_of_game_variant, null);
                            convertView.setTag(new EndOfGameHolder.Variant(convertView));
                        }
                        break;
                    case 1:
                        if (convertView == null) {
                            convertView = getLayoutInflater().inflate(R.layout.row_head_to_head_profiler, null);
                            convertView.setTag(new EndOfGameHolder.Profile(convertView));
                        }
                        break;
                    case 2:
                        if (convertView == null) {
                            convertView = getLayoutInflater().inflate(R.layout.row_end_of_game_buttons, null);
                            convertView.setTag(new EndOfGameHolder.Buttons(convertView));
                        }
                        break;
                    case 3:
                        if (convertView == null) {
                            convertView = getLayoutInflater().inflate(R.layout.row_end_of_game_buttons_replay, null);
                            convertView.setTag(new EndOfGameHolder.Buttons(convertView));
                        }
                        break;
                    case 4:
                        if (convertView == null) {
                            convertView = getLayoutInflater().inflate(R.layout.row_end_of_game_table, null);
                            convertView.setTag(new EndOfGameHolder.Table(convertView));
                        }
                        break;
                }
                switch (adapter.getItemViewType(position)) {
                    // Passes whether the user's score is strictly higher, so a tie counts as
                    // false, plus the variant doubled as a long: variant 5 gives 10.
                    case 0:
                        ((EndOfGameHolder.Variant) convertView.getTag()).setData(
                                isMeFirstPlayer ? event.Match.P1Score > event.Match.P2Score : event.Match.P2Score > event.Match.P1Score,
                                (long)event.Match.Variant * 2);
                        break;
                    case 1:
                        ((EndOfGameHolder.Profile) convertView.getTag()).setData(isMeFirstPlayer, event, getResources());
                        break;
                    case 2:
                        ((EndOfGameHolder.Buttons) convertView.getTag()).rematchBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A rematch targets the opponent: player 2 when the user is player
                                // 1, otherwise player 1.
                                DPPlayerInfo pi = isMeFirstPlayer ? event.Match.P2Info : event.Match.P1Info;
                                Intent intent = new Intent(EndOfGame.this, RandomGameViewController.class);
                                intent.putExtra("PLAYER", pi);
                                startActivity(intent);
                            }
                        });
                        break;
                    case 3:
                        ((EndOfGameHolder.Buttons) convertView.getTag()).replay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(EndOfGame.this, GameHistory.class);
                                // The replay button wraps the full match in DPMatchData, as the
                                // row tap does, but sends no HTTP extra.
                                intent.putExtra("MATCH", new DPMatchData(event.Match));
                                startActivity(intent);
                            }
                        });
                        break;
                    case 4:
                        ((EndOfGameHolder.Table) convertView.getTag()).setData(isMeFirstPlayer, event, getResources());
                        break;
                }
                return convertView;
            }
        });
    }

    private void request() {
        String MatchId = getIntent().getStringExtra("MATCH_ID");
        // On success the response is cast to DPGameOverEvent and shown; on failure the message is
        // logged and the activity closes.
        DPHTTPApi.getInstance().getMatchReport(MatchId, new HTTPApiListener() {
            @Override
            public void success(Object t) {
                event = (DPGameOverEvent) t;
                setData();
            }

            @Override
            public void failure(String message) {
                Statics.log("ENDOFGAME", message);
                finish();
            }
        });
    }

    private void setData() {
        // Closes the activity when the event, either player or the local profile is missing.
        if (event == null
                || event.Match == null
                || event.Match.P2Info == null
                || event.Match.P1Info == null
                || Statics.MyProfileViewModel.mDPPlayerInfo == null) {
            finish();
            return;
        }

        isMeFirstPlayer = event.Match.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id);
        // Result "1" means player 1 won, "2" player 2, and "0" a draw; any other case is a loss.
        // For example, as player 2 with result "1", the user sees the loss title.
        if ((isMeFirstPlayer && event.Match.Result.equals("1"))
                || (!isMeFirstPlayer && event.Match.Result.equals("2"))) {
            TitleText.setText(getString(R.string.you_won));
            setTopBacground(R.color.win);
            // Only a win triggers the rating prompt, run 300 ms later on the handler.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppRater.app_launched(EndOfGame.this);
                }
            }, 300);
        }
        else if (event.Match.Result.equals("0")) {
            TitleText.setText(getString(R.string.you_draw));
            setTopBacground(R.color.draw);
        }
        else {
            TitleText.setText(getString(R.string.you_lost));
            setTopBacground(R.color.lose);
        }

        // Copies each player's game totals into the match player info, which the profile and table
        // rows read.
        event.Match.P1Info.TotalLost = event.P1GameInfo.TotalLoss;
        event.Match.P1Info.TotalWon = event.P1GameInfo.TotalWon;
        event.Match.P1Info.Balance = event.P1GameInfo.Balance;
        event.Match.P1Info.Experience = event.P1GameInfo.Experience;

        event.Match.P2Info.TotalLost = event.P2GameInfo.TotalLoss;
        event.Match.P2Info.TotalWon = event.P2GameInfo.TotalWon;
        event.Match.P2Info.Balance = event.P2GameInfo.Balance;
        event.Match.P2Info.Experience = event.P2GameInfo.Experience;

        // Row order is variant, profile, rematch buttons, table, then replay.
        adapter.addItem(null, 0);
        adapter.addItem(null, 1);
        adapter.addItem(null, 2);

        adapter.addItem(null, 4);

        adapter.addItem(null, 3);

        // The list stays empty until the event is ready, since the adapter is attached only here.
        listView1.setAdapter(adapter);
    }
}
