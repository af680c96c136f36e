/*
 * Runs the challenge lobby screen, which has two tabs. The "games" tab lists the user's own
 * matches with adverts between them. Any other tab, "max" by default, shows small, medium and
 * large room rows whose counts are polled over HTTP every five seconds and stepped forward by a
 * short animation. changeAdapter rebuilds the rows, the adapter listener binds each row by its
 * view type, and a Play press goes through informUser and playPopup to a web-socket join. The join
 * result comes back through update, which opens the game or rankings screen. SelectedTabName,
 * pressedRoomType, dpLobby and the shared handler carry state between these steps.
 */
package content.challenge;

import Api.DPHTTPApi;
import Api.DPWSApi;
import Api.HTTPApiListener;

import DataModel.DPChallenge;
import DataModel.DPChallengeLobby;
import DataModel.DPJoinChallenge;
import DataModel.DPMyChallenge;
import DataModel.DPPlayerInfo;
import DataModel.Message;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.DPNativeAd;
import ads.MPUManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixvivex.drawpath.R;

import content.DPConfig;
import content.MyMatchesHolder;
import content.PurchaseCoinsViewController;
import content.login.JoinTheCommunityViewController;

import drawpath.DPHelper;
import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.Timer;
import java.util.TimerTask;

import observer.DPSubscription;

public class LobbyViewController extends Layout {
	private ListView listView1;
	/**
	 * Any value other than "games" gets the room rows and lobby polling. The same value is sent as
	 * the game type on join and in analytics events.
	 */
	public String SelectedTabName = "max";
	/**
	 * Holds the room letter ("b", "s", "m" or "l") set by the last Play press. It stays empty
	 * until then, and update ignores join results while it is empty.
	 */
	public String pressedRoomType = "";
	/**
	 * Room holders read this on every bind, and runnableForHeads changes its indexes in place.
	 * changeAdapter sets it to null, and it stays null until the first lobby response arrives.
	 */
	private DPChallengeLobby dpLobby;
	private ListBaseAdapter adapter;
	/**
	 * timerStarted stops a second Timer from being created. adapterHasActiveChallenge is set only
	 * when the games tab lists a my-turn or their-turn match.
	 */
	private boolean timerStarted, adapterHasActiveChallenge;
	private Timer gameTimer;
	private Runnable timerRunnable;
	private DPChallengeLobby oldDpLobby;
	private Handler handler = new Handler();
	/**
	 * Both values are milliseconds: the delay between lobby polls and the delay between steps of
	 * the head animation.
	 */
	private final long REFRESH_PERIOD = 5000;
	private final long PAINT_PERIOD = 150;
	/**
	 * Kept only while the onboarding tip applies, so that its scale animation can be stopped when
	 * it is clicked or the screen pauses.
	 */
	private Button beginnerButton;
	Animation scaleAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge_game_choosen_screen_view);
		showHintsAndTips("challengegame");
		TitleText.setText(getString(R.string.challenge_upper));
		showTab();
		if (DPUser.getInstance().IsRegistered()
				&& Statics.MyProfileViewModel.ProfileLoaded)
			DPSubscription.getInstance().addObserver(
					"DPMyMatchesViewModelChangedNotification", this);
		listView1 = (ListView) findViewById(R.id.listView1);
		// A row view is inflated only when there is no convertView to reuse, and the first switch
		// stores its holder in the tag. The second switch then casts that tag, so a reused view
		// must carry the holder class that belongs to its view type.
		adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
			@Override
			public View onListGetView(final int position, View convertView,
					ViewGroup parent) {
				View view = convertView;
				int type = adapter.getItemViewType(position);
				Object item = adapter.getItem(position);
				if (view == null)
					switch (type) {
					case 0:
						view = getLayoutInflater().inflate(
								R.layout.row_my_matches_profile, null);
						view.setTag(new MyMatchesHolder.Profile(view));
						break;
					case 9:
						view = getLayoutInflater().inflate(
								R.layout.row_my_matches_challenge_my_turn,
								null);
						view.setTag(new MyMatchesHolder.ChallengeHolder(view));
						break;
					case 10:
						view = getLayoutInflater().inflate(
								R.layout.row_my_matches_challenge_opp_turn, null);

						view.setTag(new MyMatchesHolder.ChallengeHolder(view));
						break;

					case 11:
						view = getLayoutInflater().inflate(
								R.layout.row_my_matches_challenge_ended, null);
						view.setTag(new MyMatchesHolder.ChallengeEndItem(view));
						break;
					case 14:
						view = getLayoutInflater().inflate(
								R.layout.row_lobby_tabs, null);
						view.setTag(new LobbyHolder.Tabs(view));
						break;
					case 1:
					case 5:
						view = getLayoutInflater().inflate(
								R.layout.row_lobby_beginner, null);
						view.setTag(new LobbyHolder.Beginner(view));
						break;
					case 2:
					case 6:
						view = getLayoutInflater().inflate(
								R.layout.row_lobby_small, null);
						view.setTag(new LobbyHolder.Small(view));
						break;
					case 3:
					case 7:
						view = getLayoutInflater().inflate(
								R.layout.row_lobby_medium, null);
						view.setTag(new LobbyHolder.Medium(view));
						break;
					case 4:
					case 8:
						view = getLayoutInflater().inflate(
								R.layout.row_lobby_large, null);
						view.setTag(new LobbyHolder.Large(view));
						break;
					// The spacer row gets no holder, and the bind switch has no case for type 12,
					// so this row is never rebound.
					case 12:
						view = getLayoutInflater().inflate(
								R.layout.row_lobby_space, null);
						break;
					default:
						break;
					}
				switch (type) {
				case 0:
					MyMatchesHolder.Profile holder = (MyMatchesHolder.Profile) view
							.getTag();
					holder.setData();
					break;
				case 9: {
					MyMatchesHolder.ChallengeHolder h = (MyMatchesHolder.ChallengeHolder) view
							.getTag();
					h.setData((DPMyChallenge) item);
				}
					break;
				case 10:
					MyMatchesHolder.ChallengeHolder h = (MyMatchesHolder.ChallengeHolder) view
							.getTag();
					h.setData((DPMyChallenge) item);
					break;

				case 11:
					MyMatchesHolder.ChallengeEndItem endHolder = (MyMatchesHolder.ChallengeEndItem) view
							.getTag();
					endHolder.setData((DPMyChallenge) item);
					break;
				case 1:
				case 5:
					LobbyHolder.Beginner beginnerHolder = (LobbyHolder.Beginner) view
							.getTag();
					beginnerHolder.setData(dpLobby);
					// Click listeners are set again on every bind, because a reused row would
					// otherwise keep whatever the listener was before.
					beginnerHolder.beginnerPlayBtn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									pressedRoomType = "b";
									informUser();
									// Stops both the clicked button's own animation and the
									// onboarding scale animation, so the hint stops once the user
									// has acted on it.
									if (v.getAnimation() != null) {
										v.getAnimation().cancel();
										v.clearAnimation();
									}
									if (beginnerButton != null
											&& scaleAnimation != null) {
										scaleAnimation.cancel();
										beginnerButton.clearAnimation();
									}
								}
							});
					// The button is remembered only on the "max" tab while the onboarding tip is
					// due. onPause and the click handler use it to cancel the animation.
					if (showOnboardTip()
							&& SelectedTabName.equals("max"))
						beginnerButton = beginnerHolder.beginnerPlayBtn;
					break;
				case 2:
				case 6: {
					LobbyHolder.Small smallHolder = (LobbyHolder.Small) view
							.getTag();
					smallHolder.setData(dpLobby);
					smallHolder.smallPlayBtn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									pressedRoomType = "s";
									informUser();
								}
							});
				}
					break;
				case 3:
				case 7: {
					LobbyHolder.Medium mediumHolder = (LobbyHolder.Medium) view
							.getTag();
					mediumHolder.setData(dpLobby);
					mediumHolder.mediumPlayBtn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									pressedRoomType = "m";
									informUser();
								}
							});
				}
					break;
				case 4:
				case 8: {
					LobbyHolder.Large largeHolder = (LobbyHolder.Large) view
							.getTag();
					largeHolder.setData(dpLobby);
					largeHolder.largePlayBtn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									pressedRoomType = "l";
									informUser();
								}
							});
				}
					break;
				case 14:
					LobbyHolder.Tabs tabHolder = (LobbyHolder.Tabs) view
							.getTag();
					tabHolder.setData(SelectedTabName);
					// Switching tabs only changes SelectedTabName and rebuilds. changeAdapter then
					// decides between room rows with polling and the match list.
					tabHolder.tabMax.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SelectedTabName = "max";
							changeAdapter();
						}
					});

					tabHolder.tabGames.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SelectedTabName = "games";
							changeAdapter();
						}
					});
					break;
				// Advert rows have no inflate case, so the view passed in may be null.
				// Statics.addAdItemToListView returns the view that is actually shown.
				case 13: {
					DPNativeAd ad = (DPNativeAd) adapter.getItem(position);
					view = Statics.addAdItemToListView(ad, view, parent,
							getLayoutInflater());
				}
					break;
				default:
					break;
				}

				return view;
			}
		});
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Room, tab, spacer and advert rows do not hold a DPMyChallenge, so clicks on them
				// do nothing here. A my-turn match opens the game, while their-turn and ended
				// matches open rankings.
				Object item = adapter.getItem(position);
				if (item instanceof DPMyChallenge) {
					DPMyChallenge match = (DPMyChallenge) item;
					switch (adapter.getItemViewType(position)) {
					case 9:
						goToChallengeMatch(match);
						break;
					case 10:
						goToRanking(match);
						break;
					case 11:
						goToRanking(match);
						break;
					}
				}
			}
		});
		String name = "max";
		// MODE can carry null, in which case the "max" tab is used.
		if (getIntent().hasExtra("MODE")) {
			name = getIntent().getStringExtra("MODE");
		}
		SelectedTabName = name != null ? name : "max";
		// The "rooms opened" event is sent only for tabs other than "games".
		if (SelectedTabName != null
				&& !SelectedTabName
						.equals("games"))
			sendEvent(getString(R.string.event_challenge_rooms_screen_opened,
					SelectedTabName));
		// This observer is registered on every create. The matches observer above is registered
		// only for a registered user with a loaded profile.
		DPSubscription.getInstance().addObserver("DPJoinChallenge",
				this);
	}

	/**
	 * The tip applies only when the lobby-seen flag is 0 and the redirected flag is 1. Any other
	 * pair of values hides it.
	 */
	private boolean showOnboardTip() {
		return DPPreferences.getInstance(this).getInt(
				"KEY_ONBOARD_LOBBY_SEEN") == 0
				&& DPPreferences.getInstance(this).getInt(
						"KEY_ONBOARD_REDIRECTED") == 1;
	}

	private void goToChallengeMatch(DPMyChallenge match) {
		Intent intent = new Intent(LobbyViewController.this, ChallengeGameViewController.class);
		intent.putExtra("GAME_TYPE", match.Challenge.GameType);
		intent.putExtra("ROOM_TYPE", match.Challenge.RoomType);
		intent.putExtra("CHALLENGE_ID", match.Challenge.Id);
		intent.putExtra("FROM_MATCHES", "");
		startActivity(intent);
	}

	private void goToRanking(DPMyChallenge match) {
		Intent intent = new Intent(LobbyViewController.this, RankingsViewController.class);
		intent.putExtra("CHALLENGE", match.Challenge);
		startActivity(intent);
	}

	private void changeAdapter() {
		// Pending head-animation and poll callbacks are cancelled first, so callbacks for the old
		// tab cannot touch the new rows. The old lobby data is also dropped, so stale counts are
		// not drawn.
		removeCallbacksFromRunnables();
		Statics.log("ADAPTER", "changed worked");
		dpLobby = null;
		oldDpLobby = null;
		adapter.removeAll();
		int count = 0;
		// Row order is: the profile row (only when the profile is loaded), the tabs row, then
		// either the spacer and the three room rows, or the match list.
		if (Statics.MyProfileViewModel.ProfileLoaded)
			adapter.addItem(null, 0);

		adapter.addItem(null, 14);

		if (!SelectedTabName.equals("games")) {
			adapter.addItem(null, 12);

			adapter.addItem(null, 2);
			adapter.addItem(null, 3);
			adapter.addItem(null, 4);
			// The runnables are rebuilt here because removeCallbacksFromRunnables set both of them
			// to null.
			createRunnables();
		} else {
			// The match list needs a registered user with a loaded profile and a non-null my-turn
			// list. Otherwise the games tab shows only the profile and tab rows.
			if (DPUser.getInstance().IsRegistered()
					&& Statics.MyProfileViewModel.ProfileLoaded) {
				if (Statics.MyMatchesViewModel.ChallengesMyTurn != null) {
					adapterHasActiveChallenge = false;
					// An advert follows the third row and every tenth row
					for (DPMyChallenge item : Statics.MyMatchesViewModel.ChallengesMyTurn) {
						adapterHasActiveChallenge = true;
						adapter.addItem(item, 9);
						count++;
						// The counter runs across all three lists. For example, with two my-turn
						// and two their-turn matches, the advert follows the first their-turn row,
						// because count reaches 3 there.
						if (count == 3 || count % 10 == 0)
							addAdvert();
					}
					for (DPMyChallenge item : Statics.MyMatchesViewModel.ChallengesTheirTurn) {
						adapterHasActiveChallenge = true;
						adapter.addItem(item,
								10);
						count++;
						if (count == 3 || count % 10 == 0)
							addAdvert();
					}
					for (DPMyChallenge item : Statics.MyMatchesViewModel.ChallengesEnded) {
						adapter.addItem(item, 11);
						count++;
						if (count == 3 || count % 10 == 0)
							addAdvert();
					}
				}
			}
		}
		// This runs after the rows are rebuilt, because the timer scans the adapter's items for a
		// match that has not yet ended.
		startChallengeTimer();
		if (SelectedTabName != null
				&& !SelectedTabName
						.equals("games"))
			request();
	}

	private void addAdvert() {
		// Nothing is added when adverts are off. When the advert's view becomes ready later,
		// onReady refreshes the list so the row redraws with it.
		if (Statics.showAds())
			adapter.addItem(MPUManager.getInstance().getMPU(
					LobbyViewController.this, "43821",
					2, new PrineRelViewListener() {

						@Override
						public void onReady(String network, int placementId,
								View view) {
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFail(int placementId) {
						}

						@Override
						public void onClick(String network) {
						}
					}), 13);
	}

	private Runnable runnableMain, runnableForHeads;
	boolean isRequesting = false;
	boolean flag = false;

	private void createRunnables() {

		runnableMain = new Runnable() {
			@Override
			public void run() {
				request();
			}
		};

		// Steps each room's head index until it reaches the room's count
		runnableForHeads = new Runnable() {
			@Override
			public void run() {
				// Each index moves up by one per step and wraps from 10 back to 0. For example,
				// smallIndex 7 with smallCount 9 goes to 8 and then to 9, after which small stops
				// changing.
				if (dpLobby.smallIndex != dpLobby.smallCount) {
					dpLobby.smallIndex = dpLobby.smallIndex == 10 ? 0
							: dpLobby.smallIndex + 1;
					flag = true;
				}
				if (dpLobby.mediumIndex != dpLobby.mediumCount) {
					dpLobby.mediumIndex = dpLobby.mediumIndex == 10 ? 0
							: dpLobby.mediumIndex + 1;
					flag = true;
				}
				if (dpLobby.largeIndex != dpLobby.largeCount) {
					dpLobby.largeIndex = dpLobby.largeIndex == 10 ? 0
							: dpLobby.largeIndex + 1;
					flag = true;
				}
				// The runnable reposts itself only while at least one room's index still changed.
				// When all three match their counts, the animation stops until the next response
				// posts it again.
				if (flag) {
					handler.postDelayed(runnableForHeads, PAINT_PERIOD);
					adapter.notifyDataSetChanged();
					flag = false;
				}
			}
		};

	}

	private void startChallengeTimer() {
		// The one-second refresh is needed only while some listed match has time left. Otherwise
		// any running timer is stopped.
		if (!adapterHasActiveChallenge) {
			killChallengeTimer();
			return;
		}
		DPMyChallenge match = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof DPMyChallenge) {

				DPMyChallenge item = (DPMyChallenge) adapter.getItem(i);
				// The current time is taken in seconds and shifted by the login's DeltaTimeStamp
				// when that is non-zero. For example, a device time of 1000 with a delta of 30
				// gives 970, which is then compared with EndsAt.
				long time = System.currentTimeMillis() / 1000;
				if (Statics.MyProfileViewModel != null)
					if (Statics.MyProfileViewModel.mLoginInfo != null)
						if (Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp != 0)
							time = time
									- Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp;
				if (item.Challenge.EndsAt > time) {
					match = item;
					break;
				}
			}
		}
		if (match == null) {
			killChallengeTimer();
			return;
		}
		// An already running timer is left as it is, so repeated rebuilds do not restart the
		// one-second cadence.
		if (timerStarted)
			return;

		killChallengeTimer();
		timerStarted = true;
		timerRunnable = new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
			}
		};
		// A TimerTask runs on the Timer's own thread. It therefore posts the list refresh through
		// the ListView's handler to reach the UI thread, and it skips the post while the list is
		// detached and has no handler.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				if (listView1.getHandler() != null)
					listView1.getHandler().post(timerRunnable);
			}
		};
		gameTimer = new Timer();

		gameTimer.schedule(timerTask, 1000, 1000);
	}

	private void killChallengeTimer() {
		// Besides cancelling the Timer, this removes any refresh already posted, so no refresh
		// arrives after the timer has stopped.
		timerStarted = false;
		if (gameTimer != null) {
			gameTimer.cancel();
			gameTimer.purge();
			if (timerRunnable != null && listView1.getHandler() != null)
				listView1.getHandler().removeCallbacks(timerRunnable);
			gameTimer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (DPUser.getInstance().IsRegistered()
				&& Statics.MyProfileViewModel.ProfileLoaded)
			startChallengeTimer();

		// Rows are rebuilt on every resume, which also restarts lobby polling, and the adapter is
		// then attached to the list.
		changeAdapter();
		listView1.setAdapter(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Polling and animation callbacks stop on pause. onResume restarts them through
		// changeAdapter.
		removeCallbacksFromRunnables();
		if (DPUser.getInstance().IsRegistered()
				&& Statics.MyProfileViewModel.ProfileLoaded)
			killChallengeTimer();
		if (beginnerButton != null && scaleAnimation != null) {
			scaleAnimation.cancel();
			beginnerButton.clearAnimation();
		}
	}

	private void informUser() {
		// Checks run in this order. Missing XP-range config triggers a config reload and the press
		// is dropped, so the user must press again. A profile that is not loaded shows a login
		// prompt. Missing player info does nothing. An existing active challenge in this room
		// opens directly. Only after these checks are the fee and XP limits tested.
		if (Statics.ConfigParams.Configs == null
				|| Statics.ConfigParams.Configs.XpRanges == null) {
			Statics.ConfigParams = new DPConfig(LobbyViewController.this);
			return;
		} else if (!Statics.MyProfileViewModel.ProfileLoaded) {
			Message message = new Message();
			message.Text = getString(R.string.new_game_login_to_play);
			message.Color = 0;
			message.ClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LobbyViewController.this,
							JoinTheCommunityViewController.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("FROM", "CHALLENGE");
					startActivity(intent);

				}
			};
			MessageUtility.getInstance().ShowSlidingMessage(message);
			return;
		} else if (Statics.MyProfileViewModel == null || Statics.MyProfileViewModel.mDPPlayerInfo == null) {
			return;
		}
		DPMyChallenge activeChallenge = Statics.MyMatchesViewModel
				.GetActiveChallenge(pressedRoomType, SelectedTabName);
		if (activeChallenge != null && activeChallenge.Challenge != null) {
			goToGamePage(activeChallenge.Challenge);
			return;
		}
		// The fee and the XP range are both looked up by the room letter. The range array holds
		// the lower bound at index 0 and the upper bound at index 1.
		long fee = Statics.ChallengeRoomCoins.get(pressedRoomType);
		int[] range = Statics.ConfigParams.Configs.XpRanges.get(pressedRoomType);
		int minXp = range[0];
		int maxXP = range[1];
		sendEvent(getString(R.string.event_challenge_clicked,
				SelectedTabName, pressedRoomType));
		DPPlayerInfo playerInfo = Statics.MyProfileViewModel.mDPPlayerInfo;
		if (playerInfo.Balance < fee) {
			Message message = new Message();
			message.Type = 3;
			message.Text = getString(R.string.alert_desc_add_coins);
			message.Button1Text = getString(R.string.alert_button_buy);
			message.Header = getString(R.string.alert_header_add_coins);
			MessageUtility.getInstance().ShowPopupMessage(message,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(
									LobbyViewController.this,
									PurchaseCoinsViewController.class);
							startActivity(intent);
							MessageUtility.getInstance()
									.ClosePopupMessagePane();
						}
					});

			return;
		} else if (minXp > 0 && playerInfo.Experience <= minXp) {
			Message message = new Message();
			message.Text = getString(R.string.challenge_join_error_below_xp_range);
			message.Color = 0;
			MessageUtility.getInstance().ShowSlidingMessage(message);
		} else if (maxXP > 0 && maxXP <= playerInfo.Experience) {
			Message message = new Message();
			message.Text = getString(R.string.challenge_join_error_above_xp_range);
			message.Color = 0;
			MessageUtility.getInstance().ShowSlidingMessage(message);
		} else
			playPopup(SelectedTabName,
					DPHelper.formatNumberWithThousandsSeparator(fee),
					pressedRoomType);
	}

	/**
	 * The header joins the upper-cased game type, the room letter and the formatted fee with
	 * hyphens, so "max" and "s" give a header starting "MAX-S-". A failure while building the
	 * popup is only printed.
	 */
	private void playPopup(String gameType, String Fee, String level) {
		try {
			Message message = new Message();
			message.Type = 3;
			message.Header = gameType.toUpperCase() + "-"
					+ level.toUpperCase() + "-" + Fee;
			message.Button1Text = getString(R.string.solo_game_Lets_go);
			message.Text = String.format(
					getString(R.string.challenge_join_text), Fee);
			MessageUtility.getInstance().ShowPopupMessage(message,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Only the button tagged "1" sends the join. Either button closes the
							// popup. The join result comes back later as a "DPJoinChallenge"
							// notification handled in update.
							String tag = (String) view.getTag();
							if (tag.equals("1")) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										DPWSApi.getInstance(LobbyViewController.this).joinChallenge(SelectedTabName,
												pressedRoomType);
									}
								});
							}
							MessageUtility.getInstance()
									.ClosePopupMessagePane();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used for a challenge the user is already in, so ACTIVE is always set. The challenge id is
	 * passed as both CHALLENGE_ID and MATCH_ID.
	 */
	private void goToGamePage(DPChallenge dpChallenge) {
		sendEvent(
				getString(
						R.string.event_challenge_game_screen_opened_from_room_screen,
						dpChallenge.GameType, dpChallenge.RoomType));
		Intent intent = new Intent(LobbyViewController.this,
				ChallengeGameViewController.class);
		intent.putExtra("GAME_TYPE", dpChallenge.GameType);
		intent.putExtra("ROOM_TYPE", dpChallenge.RoomType);
		intent.putExtra("CHALLENGE_ID", dpChallenge.Id);
		intent.putExtra("MATCH_ID", dpChallenge.Id);
		intent.putExtra("ACTIVE", "");
		startActivity(intent);
	}

	/**
	 * Used after a join result. ACTIVE is added only when the server reports the run as already in
	 * play.
	 */
	private void goToGamePage(final String roomType, final String ID,
			final boolean active, final String gameType) {
		sendEvent(
				getString(
						R.string.event_challenge_game_screen_opened_from_room_screen,
						gameType, roomType));
		Intent intent = new Intent(LobbyViewController.this,
				ChallengeGameViewController.class);
		intent.putExtra("GAME_TYPE", gameType);
		intent.putExtra("ROOM_TYPE", roomType);
		intent.putExtra("CHALLENGE_ID", ID);
		intent.putExtra("MATCH_ID", ID);
		if (active)
			intent.putExtra("ACTIVE", "");
		startActivity(intent);

	}

	private void goToRankingsPage(final String ID, final String gameType,
			String roomType) {
		sendEvent(
				getString(
						R.string.event_challenge_rankings_screen_opened_from_room_screen,
						gameType, roomType));
		Intent intent = new Intent(LobbyViewController.this, RankingsViewController.class);
		intent.putExtra("CHALLENGE_ID", ID);
		intent.putExtra("GAME_TYPE", gameType);
		intent.putExtra("ACTIVE", "");
		startActivity(intent);
	}

	/**
	 * isRequesting allows only one lobby call at a time. The tab name is captured so that a
	 * response can be checked against the tab still selected.
	 */
	private void request() {
		if (isRequesting)
			return;
		isRequesting = true;
		final String requestedGame = SelectedTabName;
		DPHTTPApi.getInstance().getChallengeLobby(requestedGame, new HTTPApiListener() {
			@Override
			public void failure(String errorMessage) {
				isRequesting = false;
			}

			@Override
			public void success(Object httpResult) {
				isRequesting = false;
				// If the tab changed while the call was running, the response is dropped and the
				// lobby for the new tab is requested instead.
				if (!requestedGame.equals(SelectedTabName)) {
					request();
					return;
				}
				// The old head indexes are copied onto the new response, so the animation
				// continues from where it was rather than from the start.
				oldDpLobby = new DPChallengeLobby();
				if(dpLobby != null) {
					oldDpLobby.largeCount = dpLobby.largeCount;
					oldDpLobby.mediumCount = dpLobby.mediumCount;
					oldDpLobby.smallCount = dpLobby.smallCount;
					oldDpLobby.beginnerCount = dpLobby.beginnerCount;

					oldDpLobby.beginnerIndex = dpLobby.beginnerIndex;
					oldDpLobby.smallIndex = dpLobby.smallIndex;
					oldDpLobby.mediumIndex = dpLobby.mediumIndex;
					oldDpLobby.largeIndex = dpLobby.largeIndex;
					oldDpLobby.GameType = dpLobby.GameType;
				}
				dpLobby = (DPChallengeLobby) httpResult;
				dpLobby.beginnerIndex = oldDpLobby.beginnerIndex;
				dpLobby.smallIndex = oldDpLobby.smallIndex;
				dpLobby.mediumIndex = oldDpLobby.mediumIndex;
				dpLobby.largeIndex = oldDpLobby.largeIndex;
				dpLobby.GameType = SelectedTabName;

				// Each response restarts the head animation toward the new counts and schedules
				// the next poll REFRESH_PERIOD later, which keeps the five-second polling loop
				// going.
				handler.post(runnableForHeads);

				handler.postDelayed(runnableMain, REFRESH_PERIOD);

			}
		});
	}

	private void removeCallbacksFromRunnables() {
		if (runnableForHeads != null) {
			handler.removeCallbacks(runnableForHeads);
			runnableForHeads = null;
		}

		if (runnableMain != null) {
			handler.removeCallbacks(runnableMain);
			runnableMain = null;
		}
	}

	@Override
	public void update(final String action, final Object... data) {
		super.update(action, data);
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					// A profile change always rebuilds the rows. A matches change rebuilds them
					// only while the games tab is shown.
					if (action
							.equals("DPMyProfileViewModelChangedNotification")
							|| (action.equals("DPMyMatchesViewModelChangedNotification")
									&& SelectedTabName.equals("games"))) {
						changeAdapter();
					} else if (action.equals(("DPJoinChallenge"))) {
						// Join results are ignored until a room has been pressed on this screen.
						if (pressedRoomType.equals("")
								|| pressedRoomType
										.equals("games"))
							return;
						DPJoinChallenge dpJoinChallenge = (DPJoinChallenge) data[0];
						if (dpJoinChallenge.Status
								.equals("run_created")) {
							// A newly created run charges the entry amount (Variant) locally.
							// Profile observers are then notified before the game screen opens.
							Statics.MyProfileViewModel.mDPPlayerInfo.Balance = Statics.MyProfileViewModel.mDPPlayerInfo.Balance
									- dpJoinChallenge.Variant;
							DPSubscription
									.getInstance()
									.notifyObservers(
											"DPMyProfileViewModelChangedNotification");
							goToGamePage(pressedRoomType,
									dpJoinChallenge.ChallengId, false,
									SelectedTabName);
						} else if (dpJoinChallenge.Status
								.equals("run_inplay")) {
							goToGamePage(pressedRoomType,
									dpJoinChallenge.ChallengId, true,
									SelectedTabName);
						} else if (dpJoinChallenge.Status
								.equals("run_ended")) {
							goToRankingsPage(dpJoinChallenge.ChallengId,
									SelectedTabName, pressedRoomType);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
}
