/*
 * Android screen for starting a new game, with three tabs (duel, solo, challenge) that each swap
 * in their own panel of mode buttons. onCreate binds the views and takes the player's win count
 * either from the loaded profile or from a stored preference. That count decides whether the zero
 * and 64 solo modes get a launching listener or a locked one. It then wires every button to start
 * a solo game, a challenge lobby, a random or quick match, the community, friends or invite
 * screen. A single buttonPressed flag is shared by all these handlers and is cleared again in
 * onResume. The GAME_MODE extra picks the tab opened first, and update refreshes the profile
 * header when the profile view model changes.
 */
package content.newgame;

import DataModel.HintsAndTipsItem;
import DataModel.Message;

import RenviTia.DPProfileViewModel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.Friends.FriendsViewController;
import content.Friends.InviteFriendsViewController;
import content.MyMatchesHolder;
import content.challenge.LobbyViewController;
import content.community.Community;

import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.HintsAndTipsManager;
import drawpath.Layout;
import drawpath.MessageUtility;
import drawpath.Statics;

import game.SoloGameViewController;

public class NewGame extends Layout {

    /**
     * Panel containers switched by the three tab methods, plus the profile header; only one game
     * panel is left visible by setDuelBtn, setSoloBtn or setChallengeBtn.
     */
    public ViewGroup soloGameBtns, classicGameBtns, profile, challengesGameBtns;
    public Button zeroBtnChallenge, maxBtnChallenge;
    public Button random, search, friends, quick, invite;
    public Button soloBtn, duelBtn, challengeBtn, maxBtnSolo, zeroBtnSolo, Btn64Solo, timeBtnSolo;
    public TextView txt64, txtZero;
    /**
     * Read from the GAME_MODE extra; "duel", "solo" and "challenge" open the matching tab at the
     * end of onCreate, while null or any other value leaves the layout's default visibility
     * untouched.
     */
    public String GameMode;
    /**
     * Set once in onCreate and compared against 10 (unlocks 64) and 20 (unlocks zero); the lock
     * state of those buttons is therefore fixed until the activity is created again.
     */
    long totalWonCount;
    /**
     * Shared re-entry guard for every action button; handlers set it on entry and clear it when
     * done, but paths that call login() and return, or wait on the quick tip popup, leave it set
     * until onResume or the popup click.
     */
    private boolean buttonPressed;
    /**
     * Set only by the duel tab's layout callback when the post-onboarding popup is shown, so the
     * quick tip is not stacked on top of onboarding.
     */
    boolean isNewUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newgames);

        TitleText.setText(getString(R.string.title_activity_new_game));

        search = (Button) findViewById(R.id.searchBtn);
        random = (Button) findViewById(R.id.randomBtn);
        friends = (Button) findViewById(R.id.friendsBtn);
        invite = (Button) findViewById(R.id.inviteBtn);
        quick = (Button) findViewById(R.id.quickBtn);

        // Stored now but acted on only after all listeners are attached, so the tab methods can
        // rely on every view field being bound.
        this.GameMode = getIntent().getStringExtra("GAME_MODE");

        profile = (ViewGroup) findViewById(R.id.profile);

        soloGameBtns = findViewById(R.id.allSoloGames);
        challengesGameBtns = findViewById(R.id.allChallengesGameBtn);
        classicGameBtns = findViewById(R.id.allclassicGames);

        duelBtn = findViewById(R.id.duelBtn);
        soloBtn = findViewById(R.id.soloBtn);
        challengeBtn = findViewById(R.id.challengeBtn);

        maxBtnSolo = findViewById(R.id.maxBtn);
        zeroBtnSolo = findViewById(R.id.zeroBtn);
        timeBtnSolo = findViewById(R.id.timeBtn);
        Btn64Solo = findViewById(R.id.solo64Btn);

        maxBtnChallenge = findViewById(R.id.challengemaxBtn);
        zeroBtnChallenge = findViewById(R.id.challengezeroBtn);
        txt64 = findViewById(R.id.txt_64);
        txtZero = findViewById(R.id.txt_zero);

        // The live profile is used only when the user is registered, reachable and the profile has
        // loaded; the holder is kept as the view's tag so update() can refresh it later. Otherwise
        // the header is hidden and the cached count is used, e.g. a stored 15 unlocks 64 but keeps
        // zero locked.
        if (DPUser.getInstance().IsRegistered() && Statics.IsReachable && Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.ProfileLoaded) {
            MyMatchesHolder.Profile holder = new MyMatchesHolder.Profile(profile);
            profile.setTag(holder);
            holder.setData();
            totalWonCount = Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon;
        } else {
            totalWonCount = DPPreferences.getInstance(this).getLong("KEY_DP_TOTAL_GAME");
            profile.setVisibility(View.GONE);
        }


        // One listener serves all three tabs by comparing the clicked view's identity; each branch
        // logs an event and then switches panels.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == duelBtn) {
                    sendEvent(R.string.event_new_game_classic_game_list_opened);
                    setDuelBtn();
                } else if (v == soloBtn) {
                    sendEvent(R.string.event_new_game_solo_game_list_opened);
                    setSoloBtn();
                } else if (v == challengeBtn) {
                    sendEvent(R.string.event_new_game_challenge_game_list_opened);
                    setChallengeBtn();
                }
            }
        };

        soloBtn.setOnClickListener(listener);
        challengeBtn.setOnClickListener(listener);
        duelBtn.setOnClickListener(listener);


        // Max mode is never locked; besides launching SOLO_MODE 0 it repaints the sibling buttons
        // so their on/off look matches registration and win count.
        maxBtnSolo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (buttonPressed) {
                    return;
                }

                buttonPressed = true;


                maxBtnSolo.setBackgroundResource(R.drawable.new_game_max_hover);
                timeBtnSolo.setBackgroundResource(R.drawable.new_game_time);
                // Unregistered users always see 64 and zero as off, whatever count was loaded.
                if (!DPUser.getInstance().IsRegistered()) {
                    Btn64Solo.setBackgroundResource(R.drawable.new_game_64_off);
                    zeroBtnSolo.setBackgroundResource(R.drawable.new_game_zero_off);
                } else {
                    // Traced for registered users: count 5 gives zero off and 64 off, 15 gives
                    // zero off and 64 on, 25 reaches the last branch and turns both on.
                    if (totalWonCount < 20) {
                        zeroBtnSolo.setBackgroundResource(R.drawable.new_game_zero_off);
                        Btn64Solo.setBackgroundResource(totalWonCount < 10 ? R.drawable.new_game_64_off : R.drawable.new_game_64);
                    } else if (totalWonCount < 10) {
                        Btn64Solo.setBackgroundResource(R.drawable.new_game_64_off);
                    } else {
                        Btn64Solo.setBackgroundResource(R.drawable.new_game_64);
                        zeroBtnSolo.setBackgroundResource(R.drawable.new_game_zero);
                    }
                }
                sendEvent(getString(R.string.event_solo_game_opened_from_new_game, "max"));
                startSoloGame(0);

                buttonPressed = false;
            }
        });


        // The listener is chosen once here: at 20 or more wins the button launches zero mode,
        // below that it only explains the requirement.
        if (totalWonCount >= 20) {
            zeroBtnSolo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (buttonPressed) {
                        return;
                    }

                    buttonPressed = true;
                    // Highlights zero and resets the others; 64 is painted on because 20 wins also
                    // clears the 10-win bar.
                    zeroBtnSolo.setBackgroundResource(R.drawable.new_game_zero_hover);
                    maxBtnSolo.setBackgroundResource(R.drawable.new_game_max);
                    timeBtnSolo.setBackgroundResource(R.drawable.new_game_time);
                    Btn64Solo.setBackgroundResource(R.drawable.new_game_64);
                    sendEvent(getString(R.string.event_solo_game_opened_from_new_game, "zero"));
                    startSoloGame(1);

                    buttonPressed = false;
                }
            });
        } else {
            // Locked state: greyed background and label, with the click handler below showing a
            // message instead of starting a game.
            zeroBtnSolo.setBackgroundResource(R.drawable.new_game_zero_off);
            txtZero.setTextColor(getResources().getColor(R.color.grey_soft));

            zeroBtnSolo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (buttonPressed) {
                        return;
                    }

                    buttonPressed = true;

                    Message message = new Message();

                    // A logged-in player with profile info gets the 20-win requirement text;
                    // anyone else gets the not-logged-in text, and only that case gets the
                    // tap-to-login listener below.
                    message.Text = Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && DPUser.getInstance().IsRegistered() ? getString(
                            R.string.solo_game_zero, 20) : getString(R.string.solo_game_not_login);
                    message.Color = 0;
                    message.Type = 1;

                    if (Statics.MyProfileViewModel == null || Statics.MyProfileViewModel.mDPPlayerInfo == null || !DPUser.getInstance().IsRegistered()) {
                        message.ClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                login();
                            }
                        };
                    }

                    // The flag is cleared straight after the message is queued because no screen
                    // change follows.
                    MessageUtility.getInstance().ShowSlidingMessage(message);

                    buttonPressed = false;
                }
            });
        }

        // Time mode is always available and launches SOLO_MODE 2, repainting 64 and zero with the
        // same count rules as the max button.
        timeBtnSolo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }

                buttonPressed = true;

                maxBtnSolo.setBackgroundResource(R.drawable.new_game_max);
                timeBtnSolo.setBackgroundResource(R.drawable.new_game_time_hover);
                if (!DPUser.getInstance().IsRegistered()) {
                    Btn64Solo.setBackgroundResource(R.drawable.new_game_64_off);
                    zeroBtnSolo.setBackgroundResource(R.drawable.new_game_zero_off);
                } else {
                    // Same thresholds as the max handler: 15 wins gives zero off and 64 on, 25
                    // gives both on.
                    if (totalWonCount < 20) {
                        zeroBtnSolo.setBackgroundResource(R.drawable.new_game_zero_off);
                        Btn64Solo.setBackgroundResource(totalWonCount < 10 ? R.drawable.new_game_64_off : R.drawable.new_game_64);
                    } else if (totalWonCount < 10) {
                        Btn64Solo.setBackgroundResource(R.drawable.new_game_64_off);
                    } else {
                        zeroBtnSolo.setBackgroundResource(R.drawable.new_game_zero);
                        Btn64Solo.setBackgroundResource(R.drawable.new_game_64);
                    }
                }
                sendEvent(getString(R.string.event_solo_game_opened_from_new_game, "time"));
                startSoloGame(2);

                buttonPressed = false;
            }
        });

        // 64 mode unlocks at 10 wins and launches SOLO_MODE 3; below that the locked handler
        // further down is installed.
        if (totalWonCount >= 10) {
            Btn64Solo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (buttonPressed) {
                        return;
                    }

                    buttonPressed = true;


                    Btn64Solo.setBackgroundResource(R.drawable.new_game_64_hover);
                    maxBtnSolo.setBackgroundResource(R.drawable.new_game_max);
                    // Zero stays off here unless 20 wins were reached, since 10 to 19 wins unlock
                    // 64 only.
                    zeroBtnSolo.setBackgroundResource(totalWonCount >= 20 ? R.drawable.new_game_zero : R.drawable.new_game_zero_off);
                    timeBtnSolo.setBackgroundResource(R.drawable.new_game_time);
                    sendEvent(getString(R.string.event_solo_game_opened_from_new_game, "64"));
                    startSoloGame(3);

                    buttonPressed = false;
                }
            });
        } else {
            // Locked 64 state mirrors the locked zero state, with the requirement text formatted
            // with 10 instead of 20.
            Btn64Solo.setBackgroundResource(R.drawable.new_game_64_off);
            txt64.setTextColor(getResources().getColor(R.color.grey_soft));

            Btn64Solo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (buttonPressed) {
                        return;
                    }

                    buttonPressed = true;

                    Message message = new Message();
                    // Message text follows the same choice as the locked zero button: the
                    // requirement string for logged-in players with profile info, otherwise the
                    // not-logged-in string.
                    message.Text = Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && DPUser.getInstance().IsRegistered() ? getString(R.string.solo_game_64, 10) : getString(R.string.solo_game_not_login);
                    message.Color = 0;
                    message.Type = 1;

                    if (Statics.MyProfileViewModel == null || Statics.MyProfileViewModel.mDPPlayerInfo == null || !DPUser.getInstance().IsRegistered()) {
                        message.ClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                login();
                            }
                        };
                    }

                    MessageUtility.getInstance().ShowSlidingMessage(message);
                    buttonPressed = false;
                }
            });
        }

        // Random match needs a registered user; when unregistered, login() runs and the handler
        // returns with buttonPressed still set, which onResume later clears.
        random.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }

                buttonPressed = true;


                random.setBackgroundResource(R.drawable.new_game_random_hover);
                search.setBackgroundResource(R.drawable.new_game_search);
                friends.setBackgroundResource(R.drawable.new_game_friends);
                invite.setBackgroundResource(R.drawable.invite);

                if (!DPUser.getInstance().IsRegistered()) {
                    login();
                    return;
                }

                sendEvent(R.string.event_random_button_clicked);

                Intent intent = new Intent(NewGame.this, RandomGameViewController.class);

                startActivity(intent);
                buttonPressed = false;
            }
        });

        // Quick match opens the same random-game screen but with QUICK set to "1"; it keeps all
        // four option buttons in their normal look and also requires registration.
        quick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (buttonPressed) {
                    return;
                }

                buttonPressed = true;

                random.setBackgroundResource(R.drawable.new_game_random);
                search.setBackgroundResource(R.drawable.new_game_search);
                friends.setBackgroundResource(R.drawable.new_game_friends);
                invite.setBackgroundResource(R.drawable.invite);

                if (!DPUser.getInstance().IsRegistered()) {
                    login();
                    return;
                }

                sendEvent(R.string.event_quick_button_clicked);

                // The quick tip popup shows once, unless onboarding just ran; the seen flag is
                // written only when the popup's button is tapped. That tap also starts the game,
                // and until then buttonPressed stays set.
                if (!isNewUser && DPPreferences.getInstance(NewGame.this).getInt("KEY_HINTS_QUICK_SEEN") == 0) {

                    HintsAndTipsItem item = HintsAndTipsManager.getInstance().getQuickTip();

                    Message message = new Message();
                    message.Type = 25;
                    message.Item = item;


                    MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DPPreferences.getInstance(NewGame.this).set("KEY_HINTS_QUICK_SEEN", 1);
                            MessageUtility.getInstance().ClosePopupMessagePane();
                            Intent intent = new Intent(NewGame.this, RandomGameViewController.class);

                            intent.putExtra("QUICK", "1");
                            startActivity(intent);
                            buttonPressed = false;
                        }
                    });


                } else {
                    Intent intent = new Intent(NewGame.this, RandomGameViewController.class);

                    intent.putExtra("QUICK", "1");
                    startActivity(intent);
                    buttonPressed = false;
                }
            }
        });

        // Community is reachable without registration. CLEAR_TOP brings an existing Community
        // instance in the task to the front and drops the activities above it, passing the
        // FROM_ANOTHER_1 extra.
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }

                buttonPressed = true;


                random.setBackgroundResource(R.drawable.new_game_random);
                search.setBackgroundResource(R.drawable.new_game_search_hover);
                friends.setBackgroundResource(R.drawable.new_game_friends);
                invite.setBackgroundResource(R.drawable.invite);

                sendEvent(R.string.event_community_opened_from_new_game_screen);

                Intent intent = new Intent(NewGame.this, Community.class);
                intent.putExtra("FROM_ANOTHER_1", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                buttonPressed = false;
            }
        });

        // The event is sent before the registration check, so it is logged even when the user is
        // redirected to login.
        friends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }

                buttonPressed = true;


                random.setBackgroundResource(R.drawable.new_game_random);
                search.setBackgroundResource(R.drawable.new_game_search);
                friends.setBackgroundResource(R.drawable.new_game_friends_hover);
                invite.setBackgroundResource(R.drawable.invite);

                sendEvent(R.string.event_friends_button_clicked);

                if (!DPUser.getInstance().IsRegistered()) {
                    login();
                    return;
                }

                Intent intent = new Intent(NewGame.this, FriendsViewController.class);
                startActivity(intent);
                buttonPressed = false;
            }
        });

        // Invite logs the same friends event as the friends button, then opens the invite screen
        // only for registered users.
        invite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (buttonPressed) {
                    return;
                }

                buttonPressed = true;

                random.setBackgroundResource(R.drawable.new_game_random);
                search.setBackgroundResource(R.drawable.new_game_search);
                friends.setBackgroundResource(R.drawable.new_game_friends);
                invite.setBackgroundResource(R.drawable.invite_hover);

                sendEvent(R.string.event_friends_button_clicked);

                if (!DPUser.getInstance().IsRegistered()) {
                    login();
                    return;
                }

                Intent intent = new Intent(NewGame.this, InviteFriendsViewController.class);
                startActivity(intent);
                buttonPressed = false;
            }
        });
        // Challenge buttons open the lobby with MODE "max" or "zero" and have no registration or
        // win-count gate.
        maxBtnChallenge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }

                buttonPressed = true;

                maxBtnChallenge.setBackgroundResource(R.drawable.new_game_max_hover);
                zeroBtnChallenge.setBackgroundResource(R.drawable.new_game_zero);

                Intent intent = new Intent(NewGame.this, LobbyViewController.class);
                intent.putExtra("MODE", "max");
                startActivity(intent);
                buttonPressed = false;
            }
        });

        zeroBtnChallenge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }

                buttonPressed = true;

                maxBtnChallenge.setBackgroundResource(R.drawable.new_game_max);
                zeroBtnChallenge.setBackgroundResource(R.drawable.new_game_zero_hover);

                Intent intent = new Intent(NewGame.this, LobbyViewController.class);
                intent.putExtra("MODE", "zero");
                startActivity(intent);

                buttonPressed = false;
            }
        });

        // Applied last so that the tab method's layout callback, and any hint it shows, runs on a
        // fully wired screen.
        if ("duel".equals(GameMode)) {
            setDuelBtn();
        } else if ("solo".equals(GameMode)) {
            setSoloBtn();
        } else if ("challenge".equals(GameMode)) {
            setChallengeBtn();
        }
    }

    /**
     * Every solo launch uses MATCH_ID "0" with SOLO_MODE as chosen by the callers: 0 max, 1 zero,
     * 2 time, 3 64.
     */
    private void startSoloGame(int mode) {
        Intent intent = new Intent(NewGame.this, SoloGameViewController.class);
        intent.putExtra("MATCH_ID", "0");
        intent.putExtra("SOLO_MODE", mode);
        startActivity(intent);
    }

    /**
     * Shows the classic panel, hides the solo and challenge panels and highlights the duel tab. It
     * then registers a one-shot global layout listener, so any popup is placed only after the new
     * panel has been laid out.
     */
    private void setDuelBtn() {
        duelBtn.setBackgroundResource(R.drawable.new_game_clasic_hover);
        classicGameBtns.setVisibility(View.VISIBLE);
        soloGameBtns.setVisibility(View.GONE);
        soloBtn.setBackgroundResource(R.drawable.new_game_solo);
        challengesGameBtns.setVisibility(View.GONE);
        challengeBtn.setBackgroundResource(R.drawable.new_game_challenge);

        ViewTreeObserver vto = challengeBtn.getViewTreeObserver();

        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the callback runs once per setDuelBtn call rather than on
                    // every later layout pass.
                    challengeBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // Onboarding takes priority; the duel hints are shown only when no onboarding
                    // popup appeared and their seen flag is still 0.
                    if (showOnboardPopup()) {

                        isNewUser = true; //we shouldnt show quick tip if the user is new

                        sendEvent(getString(R.string.event_post_onboarding_quick_screen_opened));

                        showOnboardingHints(new HintsAndTipsItem(R.string.post_onboard_new_game,
                                        R.string.post_onboard_tap_to_continue,
                                        0,
                                        320,
                                        Statics.getRectSize("NewGame"))
                                , null);

                        // Writing 1 makes showOnboardPopup return false from then on, so this
                        // popup appears at most once.
                        DPPreferences.getInstance(NewGame.this).set("KEY_ONBOARD_QUICK_SEEN", 1);
                    } else if (DPPreferences.getInstance(NewGame.this).getInt("KEY_HINTS_DUEL_SEEN") == 0) {
                        showDuelHints();
                    }
                }
            });
        }
    }


    private boolean showOnboardPopup() {
        //If quick screen has not been seen AND matches duel screen has been seen show the quick screen onboarding popup
        return DPPreferences.getInstance(this).getInt("KEY_ONBOARD_QUICK_SEEN") == 0 &&
                DPPreferences.getInstance(this).getInt("KEY_ONBOARD_MATCHES_DUEL_SEEN") == 1;
    }

    /**
     * Shows the solo panel, hides the other two and highlights the solo tab, then registers a
     * one-shot layout listener that reads the solo hint flag.
     */
    private void setSoloBtn() {
        challengeBtn.setBackgroundResource(R.drawable.new_game_challenge);
        challengesGameBtns.setVisibility(View.GONE);
        soloBtn.setBackgroundResource(R.drawable.new_game_solo_hover);
        soloGameBtns.setVisibility(View.VISIBLE);
        duelBtn.setBackgroundResource(R.drawable.new_game_clasic);
        classicGameBtns.setVisibility(View.GONE);

        ViewTreeObserver vto = duelBtn.getViewTreeObserver();

        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    duelBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (DPPreferences.getInstance(NewGame.this).getInt("KEY_HINTS_SOLO_SEEN") == 0) {
                    }
                }
            });
        }
    }

    /**
     * Shows the challenge panel, hides the solo and classic panels and highlights the challenge
     * tab; its one-shot layout listener hangs off the now-hidden classic panel's tree.
     */
    private void setChallengeBtn() {

        challengeBtn.setBackgroundResource(R.drawable.new_game_challenge_hover);
        soloGameBtns.setVisibility(View.GONE);
        soloBtn.setBackgroundResource(R.drawable.new_game_solo);
        challengesGameBtns.setVisibility(View.VISIBLE);

        duelBtn.setBackgroundResource(R.drawable.new_game_clasic);
        classicGameBtns.setVisibility(View.GONE);

        ViewTreeObserver vto = classicGameBtns.getViewTreeObserver();

        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    classicGameBtns.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (DPPreferences.getInstance(NewGame.this).getInt("KEY_HINTS_CHALLENGE_SEEN") == 0) {
                    }
                }
            });
        }
    }


    /**
     * The superclass handles the notification first; the refresh is then posted to the handler so
     * the views are touched from that handler's thread. Only the profile-changed action is
     * handled, and only when the header is visible, which in onCreate happens only for the branch
     * that set the holder tag; exceptions are printed rather than thrown.
     */
    @Override
    public void update(final String action, final Object... args) {
        super.update(action, args);
        getHandler().post(new Runnable() {
            public void run() {
                try {
                    if (action.equals("DPMyProfileViewModelChangedNotification")) {
                        if (profile != null && profile.getVisibility() == View.VISIBLE) {
                            ((MyMatchesHolder.Profile) profile.getTag()).setData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the shared guard on return, so buttons left blocked by a login redirect or an
     * unfinished quick tip respond again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        buttonPressed = false;
    }
}
