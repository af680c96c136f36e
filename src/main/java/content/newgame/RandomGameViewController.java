/*
 * Screen where the player picks a bet size for a game against a chosen opponent, a quick game, or
 * a random match. onCreate picks the mode from the intent extras, subscribes to server
 * notifications, builds a multi-row-type adapter, and then calls fillData. fillData filters the
 * coin variants into header, playable and disabled rows, and wires the row clicks. A playable row
 * opens a confirm popup that sends an invite, quickmatch or automatch request. The server's answer
 * comes back through update, which may run the hints popups before moving to the matches screen or
 * showing an error.
 */
package content.newgame;

import Api.DPWSApi;

import DataModel.CoinItem;
import DataModel.DPAutomatch;
import DataModel.DPMatchHeader;
import DataModel.DPPlayerInfo;
import DataModel.HintsAndTipsItem;
import DataModel.Message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixvivex.drawpath.R;

import content.MyMatches;
import content.PurchaseCoinsViewController;

import drawpath.DPHelper;
import drawpath.DPPreferences;
import drawpath.GameAnalyticsManager;
import drawpath.HintsAndTipsManager;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.MessageUtility;
import drawpath.Statics;

import observer.DPSubscription;

public class RandomGameViewController extends Layout {

    private ListBaseAdapter adapter;
    private ListView listView1;

    /**
     * Opponent passed in the "PLAYER" extra; when it is non-null the screen is in invite mode.
     */
    private DPPlayerInfo opponent;

    private boolean isFromProfile;
    /**
     * Set when the bet popup's play button is pressed, so that dismissing the popup can tell a
     * confirmation from a cancel.
     */
    boolean isApproved = false;
    /**
     * Becomes true once hints have run after a match was found, so a later match notification
     * skips them.
     */
    boolean isHintsShown = false;
    boolean isOnboardShown = false;

    /**
     * Highest variant from the loaded profile, or 0 when no profile is loaded; fillData uses it to
     * flag variants above it.
     */
    private long myMaxVariant;

    /**
     * 1 = invite a specific opponent, 2 = quick game, 0 = random matchmaking; this drives the
     * title, the list filtering, the popup header and which server call is made.
     */
    private int ScreenBettingType;
    /**
     * The opponent's accepted bet range, falling back to the ends of Statics.CoinArr; rows outside
     * it become type 7.
     */
    private int oppMaxVariant;
    private int oppMinVariant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_game_view_controller);

        // Read the extras before the title is set, because the title and every later branch depend
        // on ScreenBettingType.
        opponent = getIntent().getParcelableExtra("PLAYER");
        isFromProfile = getIntent().hasExtra("PROFILE");
        boolean isQuick = getIntent().hasExtra("QUICK");

        // A "PLAYER" extra wins over "QUICK", so a screen given both extras runs in invite mode.
        ScreenBettingType = (opponent != null ? 1 : (isQuick ? 2 : 0));
        TitleText.setText((ScreenBettingType == 1 ? opponent.Name : (ScreenBettingType == 2 ? getString(R.string.title_activity_quick_game) : getString(R.string.title_activity_random_game_view_controller))));

        listView1 = (ListView) findViewById(R.id.listView1);

        // Every one of these actions arrives through update(); the matching branches there turn
        // them into navigation or messages.
        DPSubscription.getInstance().addObserver("DPInvitationSentNotification", this);
        DPSubscription.getInstance().addObserver("DPInvitationSentErrorNotification", this);
        DPSubscription.getInstance().addObserver("DPAutomatchNotification", this);
        DPSubscription.getInstance().addObserver("DPAutomatchMatchedNotification", this);
        DPSubscription.getInstance().addObserver("DPQuickmatchNotification", this);
        DPSubscription.getInstance().addObserver("DPQuickmatchMatchedNotification", this);
        DPSubscription.getInstance().addObserver("DPAutomatchErrorNotification", this);

        GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "04-intro-coins", "start");

        // The adapter stores a view-type number with each item; types 0–4 and 6–7 hold CoinItems
        // and type 5 holds a header String.
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View convertView, ViewGroup parent) {
                NewGameHolder holder;
                NewGameHolder.Header headerHolder;
                final int type = adapter.getItemViewType(position);
                final Object item = adapter.getItem(position);

                // A recycled convertView already carries the right holder in its tag, so the
                // layout is inflated only when a new view is needed.
                if (convertView == null) {
                    switch (type) {
                        case 0: {
                            convertView = getLayoutInflater().inflate(R.layout.row_random_game_coin, null);
                            holder = new NewGameHolder(convertView);
                            convertView.setTag(holder);
                            break;
                        }
                        case 1: {
                            convertView = getLayoutInflater().inflate(R.layout.row_random_game_coin_2, null);
                            holder = new NewGameHolder(convertView);
                            convertView.setTag(holder);
                            break;
                        }
                        case 2: {
                            convertView = getLayoutInflater().inflate(R.layout.row_random_game_coin_3, null);
                            holder = new NewGameHolder(convertView);
                            convertView.setTag(holder);
                            break;
                        }
                        case 3: {
                            convertView = getLayoutInflater().inflate(R.layout.row_random_game_coin_4, null);
                            holder = new NewGameHolder(convertView);
                            convertView.setTag(holder);
                            break;
                        }
                        case 4: {
                            convertView = getLayoutInflater().inflate(R.layout.row_random_game_coin_5, null);
                            holder = new NewGameHolder(convertView);
                            convertView.setTag(holder);
                            break;
                        }
                        case 5: {
                            convertView = getLayoutInflater().inflate(R.layout.row_random_game_header, null);
                            headerHolder = new NewGameHolder.Header(convertView);
                            convertView.setTag(headerHolder);
                            break;
                        }
                        // Types 6 and 7 share the disabled layout; they differ only in what the
                        // click handler shows.
                        case 6: {
                            convertView = getLayoutInflater().inflate(R.layout.row_random_game_disabled_coin, null);
                            holder = new NewGameHolder(convertView);
                            convertView.setTag(holder);
                            break;
                        }
                        case 7: {
                            convertView = getLayoutInflater().inflate(R.layout.row_random_game_disabled_coin, null);
                            holder = new NewGameHolder(convertView);
                            convertView.setTag(holder);
                            break;
                        }
                    }

                }


                // This second switch runs for new and recycled views alike, and it rebinds the
                // data because a recycled row still shows its previous item.
                switch (type) {
                    case 0: {
                        holder = (NewGameHolder) convertView.getTag();
                        holder.setData((CoinItem) item);
                        break;
                    }
                    case 1: {
                        holder = (NewGameHolder) convertView.getTag();
                        holder.setData((CoinItem) item);
                        break;
                    }
                    case 2: {
                        holder = (NewGameHolder) convertView.getTag();
                        holder.setData((CoinItem) item);
                        break;
                    }
                    case 3: {
                        holder = (NewGameHolder) convertView.getTag();
                        holder.setData((CoinItem) item);
                        break;
                    }
                    case 4: {
                        holder = (NewGameHolder) convertView.getTag();
                        holder.setData((CoinItem)  item);
                        break;
                    }
                    case 5: {
                        headerHolder = (NewGameHolder.Header) convertView.getTag();
                        headerHolder.setData((String) item);
                        break;
                    }
                    case 6: {
                        holder = (NewGameHolder) convertView.getTag();
                        holder.setData((CoinItem) item);
                        break;
                    }
                    case 7: {
                        holder = (NewGameHolder) convertView.getTag();
                        holder.setData(((CoinItem) item));
                        break;
                    }
                }

                return convertView;
            }

        });

        // fillData needs the adapter created above, since it adds the rows and then attaches the
        // adapter to the list.
        fillData();

    }

    /*
     * ADD COIN ITEMS TO THE LIST IN ORDER
     */
    private void fillData() {
        // Counts every variant visited, skipped ones included; add/2 later picks which of the five
        // playable row layouts an item uses.
        int add = 0;
        // The profile's MaxVariant is read only when the profile is loaded; otherwise 0 flags
        // every positive variant as above the player's maximum.
        myMaxVariant = Statics.MyProfileViewModel.ProfileLoaded ? Statics.MyProfileViewModel.mDPPlayerInfo.MaxVariant : 0;
        oppMinVariant = (opponent != null ? opponent.MinInvitationAmount : Statics.CoinArr[0]);
        oppMaxVariant = (opponent != null ? opponent.MaxInvitationAmount : Statics.CoinArr[Statics.CoinArr.length-1]);

        // An opponent value of 0 is treated as no limit and replaced by the matching end of
        // CoinArr.
        if(oppMaxVariant == 0) {
            oppMaxVariant = Statics.CoinArr[Statics.CoinArr.length-1];
        }

        if(oppMinVariant == 0) {
            oppMinVariant = Statics.CoinArr[0];
        }

        int margin1toUnlocked = 0;
        int margin1toLocked = 0;
        // The items are created in the order that VariantCoinTypeMap's key set returns.
        for (Integer k: Statics.VariantCoinTypeMap.keySet()) {
            int i = k;
            CoinItem item = new CoinItem(Statics.VariantCoinTypeMap.get(i), i, 0, (myMaxVariant < i));
            // In invite mode, variants above the opponent's MaxVariant end the loop, so none of
            // the keys after them are looked at.
            if (ScreenBettingType == 1 && opponent != null && i > opponent.MaxVariant) {
                break;
            }

            // Outside invite mode, a player whose TotalWon is at least 50 does not see the variant
            // whose prize is 200 (Variant 100).
            if(ScreenBettingType != 1) {
                if(Statics.MyProfileViewModel.mDPPlayerInfo != null && Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon >= 50 && item.Variant * 2 == 200) {
                    add++;
                    continue;
                }
            }

            //ADD ONLY 100, 500, 5k, 50k, 500k bets for matchmaking
            if(ScreenBettingType == 0 &&i != 100 && i != 500 && i != 5000 && i != 50000 && i != 500000) {
                // A skipped variant still raises add, so the layout chosen for the next shown row
                // depends on its position among all keys, not among the shown rows.
                add++;
                continue;
            }

            // The first variant above 200 that reaches this point adds one type-5 header before
            // it; margin1toUnlocked keeps that to a single header.
            if (item.Variant > 200 && margin1toUnlocked == 0) {
                adapter.addItem(getString(R.string.random_5_round), 5);
                margin1toUnlocked = 1;
            }

            //ADD ONLY 100, 500, 5k, 50k bets for quick game
            if(ScreenBettingType == 2 && i != 100 && i != 500 && i != 5000 && i != 50000) {
                add++;
                continue;
            }

            if(ScreenBettingType == 2 && Statics.MyProfileViewModel.mDPPlayerInfo != null && Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon >= 50 && i == 200) {
                add++;
                continue;
            }


            // A second header goes in once, before the first row for variant 100 or 200.
            if(margin1toLocked == 0 && (i == 100 || i == 200)) {
                adapter.addItem(getString(R.string.random_3_round), 5);
                margin1toLocked = 1;
            }

            // Flagged variants get type 6 whatever the opponent's range, so the flag is checked
            // before the range.
            if(item.Unlocked) {
                adapter.addItem(item, 6);
            }
            else if((i < oppMinVariant || i > oppMaxVariant) ) {
                // Variants outside the opponent's min–max range, or outside the CoinArr ends when
                // there is no opponent, get type 7.
                adapter.addItem(item, 7);
            }
            else {
                // Integer halving pairs the visited keys: add 0–1 gives type 0, 2–3 type 1, and so
                // on up to 8–9 giving type 4. For example, the sixth key visited has add 5, so 5/2
                // = 2 and it uses row_random_game_coin_3.
                if(add/2 == 4) {
                    adapter.addItem(item, 4);
                } else if (add/2 == 3) {
                    adapter.addItem(item, 3);
                } else if(add/2 == 2) {
                    adapter.addItem(item, 2);
                } else if(add/2 == 1) {
                    adapter.addItem(item, 1);
                } else if(add/2 == 0) {
                    adapter.addItem(item, 0);
                }

            }

            add++;
        }

        // Each click is routed by the row's stored view type, not by the row's content.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int type = adapter.getItemViewType(position);
                final Object item = adapter.getItem(position);

                // Header rows hold Strings, so this check keeps them out of the variant-selected
                // event.
                if(item instanceof  CoinItem) {
                    final CoinItem item1 = (CoinItem)item;

                    if(ScreenBettingType != 1) {
                        sendEvent(getString(R.string.event_variant_selected_from_random_game_screen, item1.Variant));
                        GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "04-intro-coins", "complete");
                    } else {
                        sendEvent(getString(R.string.event_variant_selected_from_match_invitation_screen, item1.Variant));
                    }
                }
                // Types 0–4 are the playable rows; header clicks (type 5) fall through every
                // branch and do nothing.
                if (type <= 4) {
                    GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "05-enter-coins", "start");
                    final CoinItem game = (CoinItem) item;

                    showApproveScreen(game);


                } else if (type == 6) {
                    // A type-6 click tells the player how much more they must win. The loop finds
                    // the CoinArr bracket [CoinArr[i-1], CoinArr[i]) that holds the variant and
                    // subtracts TotalWon from the TotalWonArr entry at the bracket's lower index.
                    // For example, a variant between CoinArr[2] and CoinArr[3] gives
                    // TotalWonArr[2] minus TotalWon.
                    final CoinItem game = (CoinItem) item;
                    long myBalance = Statics.MyProfileViewModel.ProfileLoaded ? Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon : 0;

                    // -1 marks "no bracket found"; it applies when the variant is at or above
                    // CoinArr[9], in which case TotalWonArr[9] is used.
                    long diff = -1;
                    for (int i = 1; i < 10; i++) {
                        if (game.Variant >= Statics.CoinArr[i - 1] && game.Variant < Statics.CoinArr[i]) {
                            diff = Statics.TotalWonArr[i - 1] - myBalance;
                            break;
                        }
                    }

                    if (diff == -1) {
                        diff = Statics.TotalWonArr[9] - myBalance;
                    }

                    Message message = new Message();
                    // The plural form is chosen from diff cast to int, and the "params1"
                    // placeholder is replaced with the formatted prize (twice the variant).
                    message.Text = ((String) getResources().getQuantityString(R.plurals.have_to_earn, (int) diff, diff)).replace("params1", DPHelper.formatNumberWithThousandsSeparator(game.Variant * 2));
                    message.Color = 0;
                    MessageUtility.getInstance().ShowSlidingMessage(message);


                } else if(type == 7) {
                    final CoinItem game = (CoinItem) item;
                    Message message = new Message();
                    // A variant above the opponent's maximum shows the max message; any other
                    // out-of-range variant must be below the minimum. Both messages show the limit
                    // doubled, as a prize.
                    if(game.Variant > oppMaxVariant){
                        message.Text = getString(R.string.notifications_max_invite_denied, DPHelper.formatNumberWithThousandsSeparator(oppMaxVariant * 2));
                    } else {
                        message.Text = getString(R.string.notifications_min_invite_denied, DPHelper.formatNumberWithThousandsSeparator(oppMinVariant * 2));
                    }

                    message.Color = 0;
                    MessageUtility.getInstance().ShowSlidingMessage(message);
                }
            }
        });

        // The adapter is attached only after all rows were added, and the notify call makes the
        // list draw them.
        listView1.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one type-3 popup whose text, header, button and action depend on whether the player's
     * Balance covers the entry fee (the variant, not the doubled prize).
     */
    private void showApproveScreen(final CoinItem game) {
        final boolean isEnough = Statics.MyProfileViewModel.mDPPlayerInfo.Balance >= game.Variant;

        Message message = new Message();
        message.Type = 3;
        message.Text = isEnough ? getString(R.string.alert_desc_coin_play, DPHelper.formatNumberWithThousandsSeparator(game.Variant * 2)) : getString(R.string.alert_desc_add_coins);
        message.CoinCount = isEnough ? game.IconType : 0;
        message.DisableClose = false;
        message.Button1Text = getString(isEnough ? R.string.alert_button_play : R.string.alert_button_buy);
        // When the balance covers the fee, the header names the opponent in invite mode, the quick
        // game in mode 2, or otherwise the random game.
        message.Header = isEnough ? (ScreenBettingType == 1 && opponent != null ? String.format(getString(R.string.alert_header_play_with), opponent.Name.toUpperCase()) : (ScreenBettingType == 2 ? getString(R.string.alert_header_start_quick_game) :  getString(R.string.alert_header_start_random_game))) : getString(R.string.alert_header_add_coins);

        // Any popup already open is closed first, so only this one is on screen.
        MessageUtility.getInstance().ClosePopupMessagePane();

        if(isEnough) {
            // Cleared before the popup opens, so an earlier confirmed popup does not hide a cancel
            // on this one.
            isApproved = false;
            message.OnDismissListener = new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // isApproved is cleared each time a bet popup opens, so only a confirmed
                    // popup logs no cancel when it is dismissed.
                    if(!isApproved) {
                        GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "05-enter-coins", "cancel");
                        isApproved = false;
                    }
                }
            };
            // Play sets isApproved before making the request and closing the popup, because
            // closing fires the dismiss listener, which logs a cancel only while the flag is
            // false. The server's reply arrives later as a notification in update().
            MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "05-enter-coins", "complete");
                    isApproved = true;
                    if (ScreenBettingType == 1 && opponent != null) {
                        DPWSApi.getInstance(getApplicationContext()).invite(opponent.Id, game.Variant);
                    } else if (ScreenBettingType == 2) {
                        DPWSApi.getInstance(getApplicationContext()).quickmatch(game.Variant);
                    } else {
                        DPWSApi.getInstance(getApplicationContext()).automatch(game.Variant);
                    }
                    MessageUtility.getInstance().ClosePopupMessagePane();
                }
            });
        } else {
            // With too little balance, the same popup's button leads to the coin purchase screen
            // instead of starting a game.
            MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RandomGameViewController.this, PurchaseCoinsViewController.class);
                    startActivity(intent);
                    MessageUtility.getInstance().ClosePopupMessagePane();
                }
            });
        }
    }
    /**
     * Shows the success notification when an invitation is sent.
     */
    private void showInvitationSentNotification() {
        // CLEAR_TOP returns to an existing matches screen in the back stack, and the extra asks it
        // to show the invitation; this screen then finishes.
        Intent successIntent = new Intent(RandomGameViewController.this, MyMatches.class);
        successIntent.putExtra("SHOW_INVITATION", 1);
        successIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(successIntent);

        finish();
    }

    /**
     * Displays the invitation send error notification when there is an error sending an invitation.
     *
     * @param errorType The error type.
     */
    private void showInvitationSendErrorNotification(final String errorType) {
        Message message = new Message();
        message.Type = 1;
        message.Color = 0;
        message.Text = errorType;
        MessageUtility.getInstance().ShowSlidingMessage(message);
    }

    /**
     * Goes back to the matches screen and shows the automatch queued notification.
     *
     * @param automatch The automatch that was queued.
     */
    private void showAutomatchWaitingNotification(final DPAutomatch automatch) {

        // The automatch argument is not read; the screen only switches to matches and shows a
        // generic queued message.
        Intent intent = new Intent(RandomGameViewController.this, MyMatches.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();

        // The message goes through the MessageUtility singleton after finish(), not through this
        // activity.
        Message message = new Message();
        message.Type = 1;
        message.Color = 0;
        message.Text = getString(R.string.notification_automatch_queued);
        MessageUtility.getInstance().ShowSlidingMessage(message);
    }

    /**
     * Show the automatch result notification.
     *
     * @param match The match that was found.
     */
    private void showAutomatchResultNotification(final DPMatchHeader match) {
        if (!Statics.MyProfileViewModel.ProfileLoaded) { //INFO: Profile is not loaded, nothing to show
            return;
        }

        Message message = new Message();
        message.Color = 1;
        message.Type = 1;

        // The opponent is whichever of P1 and P2 does not share the local player's Id.
        DPPlayerInfo opp = Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(match.P1Info.Id) ? match.P2Info : match.P1Info;
        message.Text = String.format(getString(R.string.notification_automatch_matched), opp.Name);
        MessageUtility.getInstance().ShowSlidingMessage(message);

        // Navigation waits 1000 ms so the matched message is on screen before the activity
        // finishes.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RandomGameViewController.this, MyMatches.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();
            }
        }, 1000); //INFO: Switch to the matches screen 1 second after the match is found

    }

    /**
     * Show the error notification when an error occurs on the automatch.
     *
     * @param raw_error The error type.
     */
    private void showAutomatchErrorNotification(final String raw_error) {
        Message message = new Message();

        if (raw_error.equals("insufficient_balance")) { //INFO: User does not have enough balance, ask for purchase.
            message.Type = 3;
            message.Button1Text = getString(R.string.alert_button_buy);
            message.Text = getString(R.string.alert_desc_add_coins);
            message.Header = getString(R.string.alert_header_add_coins);

            MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RandomGameViewController.this, PurchaseCoinsViewController.class);
                    startActivity(intent);
                    MessageUtility.getInstance().ClosePopupMessagePane();
                }
            });

        } else { //INFO: Display generic error messages.

            // Only "pending_automatch_request" gets its own text; every other error code shows the
            // generic error string.
            final String text;
            if (raw_error.equals("pending_automatch_request"))
                text = getString(R.string.notification_automatch_error);
            else
                text = getString(R.string.error_occurred);

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message message1 = new Message();
                    message1.Type = 1;
                    message1.Color = 0;
                    message1.Text = text;
                    MessageUtility.getInstance().ShowSlidingMessage(message1);
                }
            }, 1000); //INFO: Show this message after 1 second.
        }
    }

    private void checkHintsAndTips(final HintsAndTipsManager.OnDismissListener listener) {
        // The stored hint index defaults to -1 when none has been saved yet; it records how far
        // the player has gone through the hints.
        int hintsLastIndex = DPPreferences.getInstance(this).getInt("KEY_HINTS_LAST_INDEX", -1);
        //INFO: HnT are done, continue to the next step.
        if(HintsAndTipsManager.getInstance().ShowingCompleted(hintsLastIndex)) {
            listener.onDismiss();
            return;
        }

        // The manager picks a hint from the stored index and the player's TotalWon. A null result
        // means there is nothing more to show, and the else branch marks the hints as finished.
        HintsAndTipsItem item = HintsAndTipsManager.getInstance().getHints(hintsLastIndex, Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon);

        //INFO: Check the HnT, If NOT null show popup if fulfills the total won condition.
        if (item != null) {
            if (hintsLastIndex < 0) { //INFO: No index stored yet.
                // Store the index just before this hint (Id-1).
                DPPreferences.getInstance(this).set("KEY_HINTS_LAST_INDEX", item.Id-1);
            }
            showPopupHints(item, listener);
        } else { //INFO: HnT are done, store the final index.
            // After a hint is shown, the listener runs only from the popup's "1" button, so the
            // follow-up step waits for the player.
            DPPreferences.getInstance(this).set("KEY_HINTS_LAST_INDEX", 12);
            listener.onDismiss();
        }
    }

    /**
     * Shows one hint popup; its button tag decides whether to move on or to show the next hint.
     */
    private void showPopupHints(final HintsAndTipsItem item, final HintsAndTipsManager.OnDismissListener listener) {

        // A null item returns without calling the listener, so the follow-up step does not run
        // from this path.
        if(item == null) return;

        Message message = new Message();
        message.Type = 24;
        message.Item = item;

        MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag "1" moves the stored index forward by one and continues. Any other tag shows
                // getNextHints() in a new popup and passes the same listener on, so the flow goes
                // on once a later popup is closed with "1".
                if (((String)view.getTag()).equals("1")) {
                    DPPreferences.getInstance(RandomGameViewController.this).set("KEY_HINTS_LAST_INDEX", DPPreferences.getInstance(RandomGameViewController.this).getInt("KEY_HINTS_LAST_INDEX")+1);
                    MessageUtility.getInstance().ClosePopupMessagePane();
                    listener.onDismiss();
                } else {
                    MessageUtility.getInstance().ClosePopupMessagePane();
                    sendEvent(R.string.event_hints_and_tips_more_button_clicked);
                    showPopupHints(HintsAndTipsManager.getInstance().getNextHints(), listener);
                }

            }
        });

    }

    /**
     * Receives the notifications subscribed in onCreate. The work is posted through getHandler(),
     * so the UI calls run in the handler's loop rather than on the notifying thread.
     */
    @Override
    public void update(final String action, final Object... data) {
        super.update(action, data);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Any exception, such as a cast failing on a payload of an unexpected type or a
                // missing data element, is printed instead of being passed on.
                try {
                    Statics.log("TEST", action);
                    if (action.equals("DPInvitationSentNotification")) {
                        checkHintsAndTips(new HintsAndTipsManager.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Opened from a profile, the screen returns result code 8 to its
                                // caller; otherwise it opens the matches screen with the
                                // invitation shown.
                                if (isFromProfile) {
                                    setResult(8);
                                    finish();
                                } else {
                                    showInvitationSentNotification();
                                }
                            }
                        });
                    } else if (action.equals("DPInvitationSentErrorNotification")) {
                        // The guest restriction flag is checked but not acted on; only the error text is shown.
                        if (data.length > 1) {
                            final boolean premiumRestriction = data[1].equals("guest_cannot_invite");
                        }
                        showInvitationSendErrorNotification((String) data[0]);
                    } else if (action.equals("DPAutomatchNotification")) {
                        // While onboarding is flagged, the queued notification is ignored and the
                        // screen stays open.
                        if(isOnboardShown) return;
                        showAutomatchWaitingNotification((DPAutomatch) data[0]);
                    } else if (action.equals("DPAutomatchMatchedNotification")) {
                        // The first match notification runs the hints first and sets isHintsShown
                        // only after they finish. Later notifications go straight to the result.
                        if(isHintsShown) {
                            showAutomatchResultNotification((DPMatchHeader) data[0]);
                        } else {
                            if(isOnboardShown) return;
                            checkHintsAndTips(new HintsAndTipsManager.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    showAutomatchResultNotification((DPMatchHeader) data[0]);
                                    isHintsShown = true;
                                }
                            });
                        }
                    } else if (action.equals("DPQuickmatchNotification")) {
                        // The onboarding hint is shown only when the variant onboarding was seen
                        // and the quick-press onboarding was not. Closing it leads to the matches
                        // screen; any other case shows the queued notification instead.
                        if(DPPreferences.getInstance(RandomGameViewController.this).getInt("KEY_ONBOARD_QUICK_PRESSED_SEEN") == 0 &&
                                DPPreferences.getInstance(RandomGameViewController.this).getInt("KEY_ONBOARD_VARIANT_SEEN") == 1) {
                            showOnboardingHints(new HintsAndTipsItem(R.string.post_onboard_bet_screen, R.string.post_onboard_tap_to_continue, 1, 230, new int[4]), new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    goToMatchesScreen();
                                }
                            });
                            // The flag is stored right away, while the popup is still open, so the
                            // onboarding hint shows once even if the popup is never closed.
                            DPPreferences.getInstance(RandomGameViewController.this).set("KEY_ONBOARD_QUICK_PRESSED_SEEN", 1);
                        } else {
                            showAutomatchWaitingNotification((DPAutomatch) data[0]);
                        }
                    } else if (action.equals("DPQuickmatchMatchedNotification")) {
                        // Quick match results are not handled on this screen.
                    } else if (action.equals("DPAutomatchErrorNotification")) {
                        showAutomatchErrorNotification((String) data[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
