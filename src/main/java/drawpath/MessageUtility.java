/*
 * Shows the app's modal popups and its sliding notification pane on whichever Layout
 * Statics.LayoutOnTop currently returns, doing most view work in Runnables posted to that layout's
 * Handler. ShowPopupMessage picks a content layout by Message.Type, fills it from the Message,
 * wires the caller's click listener and shows a full-screen PopupWindow kept in one of three
 * fields, which the Close*Pane methods later dismiss. ShowSlidingMessage appends to a queue that
 * showSlidingMessageFromQueue drains one message at a time. Each message is closed by a timer or
 * the pane's close button, and the close step pulls the next one. LayoutPaused and LayoutResumed
 * stop and restart that queue as the top layout changes.
 */
package drawpath;

import Api.DPWSApi;

import DataModel.DPPlayerInfo;
import DataModel.HintsAndTipsItem;
import DataModel.Message;

import External.OnboardPanel;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import java.util.Vector;

/**
 * One shared instance, reached through getInstance, owns all popup and queue state, so every
 * caller sees and replaces the same windows.
 */
public class MessageUtility {

	/**
	 * Created lazily by getInstance on first use and kept in this static field afterwards.
	 */
	private static MessageUtility instance = null;

	/**
	 * Pending sliding messages in arrival order. The head stays in the queue until the posted
	 * runnable has put it on screen, so a message is not lost when the top layout is missing at
	 * the moment draining starts.
	 */
	private final Vector messageQueue = new Vector();
	/**
	 * Pending auto-close callback for the visible sliding message. It is removed before a new one
	 * is scheduled, so an earlier timer cannot close a later message early.
	 */
	private Runnable sliderMessageRunnable;
	/**
	 * popupWindow holds the most recent ordinary popup, popupNoNetworkWindow the Type 26 popup and
	 * popupDisconnectWindow the Type 5 popup. Each is replaced on every show of its kind and read
	 * again when a close listener or a Close*Pane method runs.
	 */
	private PopupWindow popupWindow, popupNoNetworkWindow, popupDisconnectWindow;
	/**
	 * True while the queue is being drained. ShowSlidingMessage starts draining only when it is
	 * false. It goes back to false when the queue empties, when the top layout is missing, or when
	 * the pane is closed with withoutNext.
	 */
	private boolean queueRunning;

	/**
	 * Value of R.string.lang, read on each popup request. Branches 6, 9, 13, 16 and 23 compare it
	 * with "TR" to choose between two inner layouts.
	 */
	private String language;

	/**
	 * Returns the shared instance, constructing it on the first call.
	 */
	public static MessageUtility getInstance() {

		if (instance == null) {
			instance = new MessageUtility();
		}

		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private MessageUtility() {
		super();
	}

	/**
	 * Builds and shows a popup for message on the top layout's UI thread, and does nothing when no
	 * top layout is registered. The listener receives clicks from the action buttons. Several
	 * branches tag buttons "1", "2" or "3" so a single listener can tell them apart through
	 * View.getTag. The work runs in a posted Runnable, so the popup appears after the caller
	 * returns, and the fields used inside are read at that later time.
	 */
	public void ShowPopupMessage(final Message message,final View.OnClickListener listener) {

		// Both the LayoutOnTop reference and the layout its get() returns may be null, and each
		// case ends the call before anything is posted.
		if (Statics.LayoutOnTop == null || Statics.LayoutOnTop.get() == null) {
			return;
		}

		((Layout) Statics.LayoutOnTop.get()).getHandler().post(new Runnable() {
			@Override
			public void run() {

                // Every type except 5 first clears the existing regular and no-network popups, so
                // only one is visible. Type 5 skips this, so the disconnect popup can appear on
                // top of whatever is showing. When CancelWhenOtherExists is set and a window is
                // showing, the new message is dropped instead of replacing it.
                if(message.Type != 5){
                    if (popupWindow != null && popupWindow.isShowing()) {
                        if (message.CancelWhenOtherExists) {
                            return;
                        }
                        // Any exception from dismiss is logged, and the new popup is still built.
                        try {
                            popupWindow.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Same rule for the no-network popup. With CancelWhenOtherExists set, a
                    // message never dismisses anything here, because the first check has already
                    // returned if the regular popup was showing.
                    if (popupNoNetworkWindow != null && popupNoNetworkWindow.isShowing()) {
                        if (message.CancelWhenOtherExists) {
                            return;
                        }
                        try {
                            popupNoNetworkWindow.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

				// Refreshed from the top layout's resources on each call, so a language change is
				// picked up by the next popup.
				language = ((Layout) Statics.LayoutOnTop.get()).getString(R.string.lang);

				// Type 3 is a yes/no style popup with up to three buttons, all reporting to the
				// caller's listener.
				if (message.Type == 3) {
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.layout_popup_yes_no, null);
					// Created full-screen and non-focusable (last argument false). The dismiss
					// listener is attached only when the message supplies one.
					popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
					if (message.OnDismissListener != null) {
						popupWindow.setOnDismissListener(message.OnDismissListener);
					}

					TextView txt = (TextView) contentView.findViewById(R.id.pop_text_txt);
					txt.setText(message.Text);

					txt = (TextView) contentView.findViewById(R.id.pop_header_txt);
					txt.setText(message.Header);

					// The tags "1", "2" and "3" are how the shared listener tells which button was
					// pressed.
					Button btn1 = (Button) contentView.findViewById(R.id.pop_button_1);
					btn1.setTag("1");
					Button btn2 = (Button) contentView.findViewById(R.id.pop_button_2);
					btn2.setTag("2");
					Button btn3 = (Button) contentView.findViewById(R.id.pop_button_3);
					btn3.setTag("3");

					ImageButton btnClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

					// The close image is hidden when DisableClose is true or CloseButton is false;
					// either flag alone is enough.
					if (message.DisableClose) {
						btnClose.setVisibility(View.GONE);
					}

					// Button 1 is always shown and keeps the layout's default text when
					// Button1Text is null or empty. Buttons 2 and 3 are hidden in that case.
					if (message.Button1Text != null && !message.Button1Text.equals("")) {
						btn1.setText(message.Button1Text);
					}

					if (message.Button2Text != null && !message.Button2Text.equals("")) {
						btn2.setText(message.Button2Text);
					} else {
						btn2.setVisibility(View.GONE);
					}

					if (message.Button3Text != null && !message.Button3Text.equals("")) {
						btn3.setText(message.Button3Text);
						btn3.setVisibility(View.VISIBLE);
					} else {
						btn3.setVisibility(View.GONE);
					}

					if (!message.CloseButton) {
						btnClose.setVisibility(View.GONE);
					}

					// The action buttons do not dismiss the popup themselves. The caller's
					// listener decides, for instance by calling ClosePopupMessagePane.
					btn1.setOnClickListener(listener);
					btn2.setOnClickListener(listener);
					btn3.setOnClickListener(listener);

					// Reads popupWindow when clicked, so it closes whichever popup the field holds
					// at that moment.
					btnClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					// Any positive CoinCount makes pop_coin1 visible and reveals the container,
					// and counts 1, 2 and 3 also set the same coin drawable. For CoinCount 5, the
					// first test shows pop_coin1, none of the equality branches match, and the
					// image keeps whatever the layout defines.
					if (message.CoinCount > 0) {
						RelativeLayout coinContainer = (RelativeLayout) contentView.findViewById(R.id.pop_coin_container);
						if (message.CoinCount >= 1) {
							ImageView im = (ImageView) contentView.findViewById(R.id.pop_coin1);
							im.setVisibility(View.VISIBLE);
						}
						if (message.CoinCount == 1) {
							ImageView im = (ImageView) contentView.findViewById(R.id.pop_coin1);
							im.setImageResource(R.drawable.random_game_coin3);
							im.setVisibility(View.VISIBLE);
						} else if (message.CoinCount == 2) {
							ImageView im = (ImageView) contentView.findViewById(R.id.pop_coin1);
							im.setImageResource(R.drawable.random_game_coin3);
							im.setVisibility(View.VISIBLE);
						} else if (message.CoinCount == 3) {
							ImageView im = (ImageView) contentView.findViewById(R.id.pop_coin1);
							im.setImageResource(R.drawable.random_game_coin3);
							im.setVisibility(View.VISIBLE);
						}

						coinContainer.setVisibility(View.VISIBLE);
					}

					// On failure the exception is logged and, through the retry below, the whole
					// build runs once more.
					try {
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
						// Retry showing the popup a single time
						if (!message.TriedOnce) {
							// TriedOnce is set before re-entering, so a second failure only logs.
							// The retry goes through ShowPopupMessage again and is posted, so it
							// runs after this Runnable returns and rebuilds every view.
							message.TriedOnce = true;
							MessageUtility.getInstance().ShowPopupMessage(message, listener);
						}
					}
				}
				// 4 uses the regular popup window, 5 the disconnect popup window
				else if(message.Type == 4 || message.Type == 5) {
					// Types 4 and 5 share one builder. DetailType 1 chooses the watch-video layout
					// with a visible close image; any other DetailType chooses the plain OK layout
					// with the close image hidden.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView;
					if (message.DetailType == 1) {
						contentView = inflater.inflate(R.layout.layout_popup_watch_video, null);
					} else {
						contentView = inflater.inflate(R.layout.layout_popup_ok, null);
					}

					// Type 5 goes into its own field, so ClosePopupMessagePane and the clean-up at
					// the top of this method leave the disconnect popup alone. Only
					// CloseDisconnectMessagePane and its own close image dismiss it.
					if(message.Type == 4) {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
					}else{
						popupDisconnectWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
					}

					TextView txt = (TextView) contentView.findViewById(R.id.pop_text_txt);
					txt.setText(message.Text);

					txt = (TextView) contentView.findViewById(R.id.pop_header_txt);
					txt.setText(message.Header);


					Button btn1 = (Button) contentView.findViewById(R.id.pop_button_1);
					ImageButton btnClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);
					btnClose.setVisibility(message.DetailType == 1 ? View.VISIBLE : View.GONE );

					// The close listener picks the window by Type at click time, matching the
					// field the popup was stored in.
					if(message.DetailType == 1) {
						btnClose.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								(message.Type == 4 ? popupWindow : popupDisconnectWindow).dismiss();
							}
						});
					}

					// Unlike Type 3, there is no separate >= 1 step here. A CoinCount above 3
					// reveals the container but leaves pop_coin1 with the visibility its layout
					// defines.
					if (message.CoinCount > 0) {
						RelativeLayout coinContainer = (RelativeLayout) contentView.findViewById(R.id.pop_coin_container);
						if (message.CoinCount == 1) {
							ImageView im = (ImageView) contentView.findViewById(R.id.pop_coin1);
							im.setImageResource(R.drawable.random_game_coin3);
							im.setVisibility(View.VISIBLE);
						} else if (message.CoinCount == 2) {
							ImageView im = (ImageView) contentView.findViewById(R.id.pop_coin1);
							im.setImageResource(R.drawable.random_game_coin3);
							im.setVisibility(View.VISIBLE);
						} else if (message.CoinCount == 3) {
							ImageView im = (ImageView) contentView.findViewById(R.id.pop_coin1);
							im.setImageResource(R.drawable.random_game_coin3);
							im.setVisibility(View.VISIBLE);
						}

						coinContainer.setVisibility(View.VISIBLE);
					}

					// Only the first button is wired here; its clicks go straight to the caller's
					// listener.
					btn1.setOnClickListener(listener);

					// DisableClose here only switches the window to focusable. The close image
					// visibility was already settled by DetailType.
					if (message.DisableClose) {
						if(message.Type == 4) {
							popupWindow.setFocusable(true);
						}else{
							popupDisconnectWindow.setFocusable(true);
						}
					}

					// Failures are only logged; unlike Type 3, there is no retry.
					try {
						if(message.Type == 4) {
							popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
						}else{
							popupDisconnectWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				else if (message.Type == 6) {
					// Type 6 uses the max alert frame with an inner start view chosen by language.
					// Its close image is hidden, so the listener's button is the only control
					// wired.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_max, null);

					// language is non-null here because it was assigned from getString above.
					View innerView = inflater.inflate(language.equals("TR") ? R.layout.layout_game_inner_max_start_view : R.layout.layout_game_inner_max_start_view_en, null);

					TextView txt = (TextView) innerView.findViewById(R.id.textView);
					txt.setText(message.intData);
					Button btn = (Button) contentView.findViewById(R.id.buttonText);
					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					// The inner view is inflated without a parent and then added to lyt_context,
					// the slot each alert frame offers for type-specific content.
					ln.addView(innerView);
					btn.setOnClickListener(listener);

					ImageButton btnClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);
					btnClose.setVisibility(View.GONE);

					try {
						// Here the window is created inside the try, just before showing, so the
						// field is replaced only after all views are wired.
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 9) {
					// Type 9 uses the zero frame with a fixed mission title, a language-chosen
					// inner view, and two texts taken from message.intData and message.stringData.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_zero, null);

					View innerView = inflater.inflate(language.equals("TR") ? R.layout.layout_game_inner_zero_start_view : R.layout.layout_game_inner_zero_start_view_en, null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(R.string.mission);

					Button btn = (Button) contentView.findViewById(R.id.buttonText);
					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					txt = (TextView) innerView.findViewById(R.id.textView2);
					txt.setText(message.intData);

					txt = (TextView) innerView.findViewById(R.id.textView);
					txt.setText(message.stringData);

					btn.setOnClickListener(listener);

					ImageButton btnClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);
					btnClose.setVisibility(View.GONE);

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 8) {
					// Type 8 and Type 7 share one shape: a close button tagged "1" and a play
					// button tagged "2", both reporting to the listener.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_max, null);

					View innerView = inflater.inflate(R.layout.layout_game_inner_max_time_records_view, null);

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(R.string.awesome);

					ImageView imgView = (ImageView) contentView.findViewById(R.id.imageView16);
					imgView.setVisibility(View.VISIBLE);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setTag("1");

					Button btnPlay = (Button) contentView.findViewById(R.id.buttonText1);
					btnPlay.setTag("2");

					// The play button is shown unless a profile with player info is loaded and
					// DPUser reports a registered user. Type 7 tests the same condition written
					// the other way round.
					if (!(Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && DPUser.getInstance().IsRegistered())) {
						btnPlay.setVisibility(View.VISIBLE);
					} else {
						btnPlay.setVisibility(View.GONE);
					}

					if (message.Button1Text != null && !message.Button1Text.equals("")) {
						btnClose.setText(message.Button1Text);
					}

					if (message.Button2Text != null && !message.Button2Text.equals("")) {
						btnPlay.setText(message.Button2Text);
					}

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					// Both calls target R.id.value, so the string resource is replaced at once and
					// only message.intData remains displayed.
					txt = (TextView) innerView.findViewById(R.id.value);
					txt.setText(R.string.solo_game_max_great_game_text);
					txt = (TextView) innerView.findViewById(R.id.value);
					txt.setText(message.intData);

					btnClose.setOnClickListener(listener);
					btnPlay.setOnClickListener(listener);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);
					// The close image dismisses directly, while the two buttons leave dismissal to
					// the listener.
					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 7) {
					// Type 7 mirrors Type 8 with the unlucky title and the time-end inner view,
					// and it does not reveal imageView16.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_max, null);

					View innerView = inflater.inflate(R.layout.layout_game_inner_max_time_end_view, null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(R.string.unlucky);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setTag("1");

					Button btnPlay = (Button) contentView.findViewById(R.id.buttonText1);
					btnPlay.setTag("2");

					if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && DPUser.getInstance().IsRegistered()) {
						btnPlay.setVisibility(View.GONE);
					} else {
						btnPlay.setVisibility(View.VISIBLE);
					}

					if (message.Button1Text != null && !message.Button1Text.equals("")) {
						btnClose.setText(message.Button1Text);
					}

					if (message.Button2Text != null && !message.Button2Text.equals("")) {
						btnPlay.setText(message.Button2Text);
					}

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					btnClose.setOnClickListener(listener);
					btnPlay.setOnClickListener(listener);

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 11) {
					// Type 11 uses the zero frame with a record title, a try-again button, and
					// message.intData in the inner value field.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_zero, null);

					View innerView = inflater.inflate(R.layout.layout_game_inner_zero_record_view, null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(R.string.zero_record_title);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setText(R.string.solo_game_try_again);

					txt = (TextView) innerView.findViewById(R.id.value);
					txt.setText(message.intData);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					btnClose.setOnClickListener(listener);

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 12) {
					// Type 12 uses the zero frame with the awesome title, imageView16 and an
					// achievement inner view. No field of message is displayed; only the listener
					// is used.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_zero, null);

					View innerView = inflater.inflate(R.layout.layout_game_inner_zero_end_achievement_view, null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(R.string.awesome);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setText(R.string.zero_yes_btn);

					ImageView imgView = (ImageView) contentView.findViewById(R.id.imageView16);
					imgView.setVisibility(View.VISIBLE);

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					btnClose.setOnClickListener(listener);

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 10) {
					// Type 10 reuses the Type 12 inner view but sets its value, text and text1
					// fields itself, and makes the value visible.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_zero, null);

					View innerView = inflater.inflate(R.layout.layout_game_inner_zero_end_achievement_view, null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(R.string.gameOver);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setText(R.string.solo_game_try_again);

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					txt = (TextView) innerView.findViewById(R.id.value);
					txt.setText(message.intData);
					txt.setVisibility(View.VISIBLE);

					int max_bg_color = txt.getResources().getColor(R.color.max_bg);

					txt = (TextView) innerView.findViewById(R.id.text);
					txt.setText(R.string.solo_game_zero_end_text1);

					txt = (TextView) innerView.findViewById(R.id.text1);
					txt.setText(R.string.solo_game_zero_end_text2);

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					btnClose.setOnClickListener(listener);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 22) {
					// Type 22 fills the same achievement inner view with the
					// solo_game_zero_negative_body strings and a play-again button.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_zero, null);

					View innerView = inflater.inflate(R.layout.layout_game_inner_zero_end_achievement_view, null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(R.string.you_bust);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setText(R.string.solo_game_Play_again);

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					txt = (TextView) innerView.findViewById(R.id.text);
					txt.setText(R.string.solo_game_zero_negative_body1);
					txt = (TextView) innerView.findViewById(R.id.text1);
					txt.setText(R.string.solo_game_zero_negative_body2);

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					btnClose.setOnClickListener(listener);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
				
				else if (message.Type == 17) {
					// Type 17 uses the time_64 frame with the time start inner view and a lets-go
					// button. The close image is hidden, so the listener's button is the only
					// control wired.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_time_64, null);

					View innerView = inflater.inflate(R.layout.layout_game_inner_time_start_view, null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setText(R.string.solo_game_Lets_go);

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);
					imgClose.setVisibility(View.GONE);

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					btnClose.setOnClickListener(listener);

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 19) {
					// Type 19 uses the time_64 frame with the records inner view that Type 8 also
					// uses, and shows message.intData in its value field.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_time_64, null);

					View innerView = inflater.inflate(R.layout.layout_game_inner_max_time_records_view, null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(R.string.awesome);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setText(R.string.solo_game_Play_again);

					ImageView imgView = (ImageView) contentView.findViewById(R.id.imageView16);
					imgView.setVisibility(View.VISIBLE);

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					txt = (TextView) innerView.findViewById(R.id.value);
					txt.setText(message.intData);

					btnClose.setOnClickListener(listener);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 18) {
					// Type 18 uses the time_64 frame with the time-end inner view shared with Type
					// 7 and a try-again button.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_time_64, null);

					View innerView = inflater.inflate(R.layout.layout_game_inner_max_time_end_view, null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(R.string.unlucky);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setText(R.string.solo_game_try_again);

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					btnClose.setOnClickListener(listener);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 13) {
					// Type 13 uses the time_64 frame with a language-chosen start view and a
					// play-now button; the close image is hidden.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_time_64, null);

					View innerView = inflater.inflate(
							language.equals("TR") ? R.layout.layout_game_inner_64_start_view : R.layout.layout_game_inner_64_start_view_en, null);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setText(R.string.solo_game_play_now);

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					btnClose.setOnClickListener(listener);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

					imgClose.setVisibility(View.GONE);

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 15) {
					// Type 15 shows a record view with message.intData in its path field.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_time_64, null);

					View innerView = inflater.inflate(R.layout.layout_game_inner_64_record_view, null);

					// LayoutInflater drops the root element's layout_ attributes when no parent is
					// given, so full-width params are set explicitly here before the view is added
					// to lyt_context.
					innerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(R.string.awesome);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setText(R.string.solo_game_Play_again);

					ImageView imgView = (ImageView) contentView.findViewById(R.id.imageView16);
					imgView.setVisibility(View.VISIBLE);

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					txt = (TextView) innerView.findViewById(R.id.path);
					txt.setText(message.intData);

					btnClose.setOnClickListener(listener);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 14) {
					// Type 14 uses the time_64 frame with the 64 end view, the unlucky title and a
					// try-again button.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_time_64, null);

					View innerView = inflater.inflate(R.layout.layout_game_inner_64_end_view, null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(R.string.unlucky);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setText(R.string.solo_game_try_again);

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					btnClose.setOnClickListener(listener);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 16) {
					// Type 16 shows a language-chosen achievement view with message.intData in
					// textView under the incredible title.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_time_64, null);

					View innerView = inflater.inflate(language.equals("TR") ? R.layout.layout_game_inner_64_achievement_view : R.layout.layout_game_inner_64_achievement_view_en,
							null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(R.string.incredible);

					ImageView imgView = (ImageView) contentView.findViewById(R.id.imageView16);
					imgView.setVisibility(View.VISIBLE);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setText(R.string.solo_game_Play_again);

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					txt = (TextView) innerView.findViewById(R.id.textView);
					txt.setText(message.intData);

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					btnClose.setOnClickListener(listener);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 23) {
					// Type 23 shows the close title with imageView16. With language "TR" it uses
					// the end1 view; otherwise it uses layout_game_inner_64_achievement_view_en,
					// the same view Type 16 uses for other languages.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_time_64, null);

					View innerView = inflater.inflate(language.equals("TR") ? R.layout.layout_game_inner_64_end1_view : R.layout.layout_game_inner_64_achievement_view_en, null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(R.string.close);

					ImageView imgView = (ImageView) contentView.findViewById(R.id.imageView16);
					imgView.setVisibility(View.VISIBLE);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setText(R.string.solo_game_Play_again);

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					btnClose.setOnClickListener(listener);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 20) {
					// Type 20 shows challenge-end content in the max frame, with the title, body
					// and button text all taken from the message.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_max, null);

					View innerView = inflater.inflate(R.layout.layout_game_inner_challenge_end, null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(message.Header);

					txt = (TextView) innerView.findViewById(R.id.text);
					txt.setText(message.Text);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setText(message.Button1Text);

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					btnClose.setOnClickListener(listener);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);
					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					// DisableClose hides the close image; the button still reports to the
					// listener.
					if (message.DisableClose) {
						imgClose.setVisibility(View.GONE);
					}

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 21) {
					// Type 21 builds the same challenge-end content as Type 20, but in the zero
					// frame.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_zero, null);

					View innerView = inflater.inflate(R.layout.layout_game_inner_challenge_end, null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(message.Header);

					txt = (TextView) innerView.findViewById(R.id.text);
					txt.setText(message.Text);

					Button btnClose = (Button) contentView.findViewById(R.id.buttonText);
					btnClose.setText(message.Button1Text);

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);

					imgHead.setImageResource(R.drawable.ic_elephant_hint);

					LinearLayout ln = (LinearLayout) contentView.findViewById(R.id.lyt_context);

					ln.addView(innerView);

					btnClose.setOnClickListener(listener);

					ImageButton imgClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);
					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});

					if (message.DisableClose) {
						imgClose.setVisibility(View.GONE);
					}

					try {
						popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 24) {
					// Type 24 is a hints-and-tips card described by the HintsAndTipsItem in
					// message.Item. Its resource ids decide the text, image, title, header and
					// button label.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.layout_popup_hints_and_tips, null);
					popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
					if (message.OnDismissListener != null) {
						popupWindow.setOnDismissListener(message.OnDismissListener);
					}

					HintsAndTipsItem hti = (HintsAndTipsItem) message.Item;
					// When Item is null the method returns before showing anything. popupWindow
					// still points at this new, unshown window, and any popup cleared at the top
					// stays dismissed.
					if (hti == null) {
						return;
					}

					TextView txt = (TextView) contentView.findViewById(R.id.pop_text_txt);
					txt.setText(hti.TextId);

					ImageView imgView = (ImageView) contentView.findViewById(R.id.imageView18);
					imgView.setImageResource(hti.ImageResourceId);

					// Item ids 11 and 12 get special backgrounds. Id 11 plays a frame animation
					// chosen by Statics.getTheme() (1 or any other value), and id 12 gets a plain
					// white background.
					if (hti.Id == 11) {
						imgView.setBackgroundResource(Statics.getTheme() == 1 ? R.drawable.draw_loop_animation : R.drawable.draw_loop_animation_2);
						// The background is cast to AnimationDrawable, so both chosen drawables
						// must be animation lists. start is called because a frame animation does
						// not run on its own.
						AnimationDrawable animation = (AnimationDrawable) imgView.getBackground();
						if (animation != null) {
							animation.start();
						}
					} else if (hti.Id == 12) {
						imgView.setBackgroundResource(R.color.white);
					}

					TextView titleTxt = (TextView) contentView.findViewById(R.id.pop_title_txt);

					// Resource ids above 0 count as present; 0 keeps the layout's default title,
					// header or button text.
					if (hti.TitleId > 0) {
						titleTxt.setText(hti.TitleId);
					}

					Button btn1 = (Button) contentView.findViewById(R.id.pop_button_1);
					btn1.setTag("1");
					// The show-me-more text is tagged "2" even when hidden, and it shares the
					// listener with button "1".
					TextView showMeMoreText = (TextView) contentView.findViewById(R.id.showMeMoreText);

					if (hti.HideShowMeMore) {
						showMeMoreText.setVisibility(View.GONE);
					}
					showMeMoreText.setTag("2");

					if (hti.HeaderId > 0) {
						txt = (TextView) contentView.findViewById(R.id.pop_header_txt);
						txt.setText(hti.HeaderId);
					}

					if (hti.ButtonTxtId > 0) {
						btn1.setText(hti.ButtonTxtId);
					}

					btn1.setOnClickListener(listener);

					showMeMoreText.setOnClickListener(listener);

					try {
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 25) {
					// Type 25 is a simpler hint popup. Item must be a HintsAndTipsItem because its
					// fields are read directly, and HeaderId is applied without a > 0 test, so it
					// must name a string.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.layout_game_hints_popup, null);
					popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
					if (message.OnDismissListener != null) {
						popupWindow.setOnDismissListener(message.OnDismissListener);
					}

					HintsAndTipsItem hti = (HintsAndTipsItem) message.Item;

					TextView txt = (TextView) contentView.findViewById(R.id.pop_text_txt);
					txt.setText(hti.TextId);

					Button btn1 = (Button) contentView.findViewById(R.id.pop_button_1);
					btn1.setTag("1");

					txt = (TextView) contentView.findViewById(R.id.pop_header_txt);
					txt.setText(hti.HeaderId);

					if (hti.ButtonTxtId > 0) {
						btn1.setText(hti.ButtonTxtId);
					}

					btn1.setOnClickListener(listener);

					try {
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 26) {
					// Type 26 is the no-network popup. It is kept in popupNoNetworkWindow, so the
					// start of this method and CloseNoNetworkMessagePane handle it apart from
					// ordinary popups.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					View contentView = inflater.inflate(R.layout.activity_popup_game_alert_time_64, null);

					TextView txt = (TextView) contentView.findViewById(R.id.gameTitle);
					txt.setText(message.Header);

					Button btn1 = (Button) contentView.findViewById(R.id.buttonText);
					btn1.setText(message.Button1Text);

					ImageView imgHead = (ImageView) contentView.findViewById(R.id.imageViewHead);
					imgHead.setImageResource(R.drawable.no_network_ico);

					ImageButton btnClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

					// The close listener reads popupNoNetworkWindow at click time. The field is
					// assigned further down, inside the try, which runs before any click can
					// arrive.
					btnClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupNoNetworkWindow.dismiss();
						}
					});
					txt = (TextView) contentView.findViewById(R.id.textView30);
					txt.setText(message.Text);
					txt.setVisibility(View.VISIBLE);

					btn1.setOnClickListener(listener);

					try {
						popupNoNetworkWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
						popupNoNetworkWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (message.Type == 27) {
					// Type 27 is an onboarding overlay with a positioned balloon, an optional
					// highlight panel and one direction arrow, all driven by the HintsAndTipsItem
					// in Item.
					LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
					final ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.layout_onboarding_hints, null);

					HintsAndTipsItem hti = (HintsAndTipsItem) message.Item;

					// Only show the hint on the layout it was meant for
					if (hti.LayoutName != null) {
						// The check uses the fully qualified class name of the top layout. A
						// LayoutName naming any other class skips the hint silently, and a null
						// LayoutName allows any layout.
						if (!((Layout) Statics.LayoutOnTop.get()).getClass().getName().equals(hti.LayoutName)) {
							return;
						}
					}

					RelativeLayout.LayoutParams params;
					RelativeLayout ln2 = contentView.findViewById(R.id.elephantLayout);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// X and Y set the left and top margins and Bottom sets the bottom margin, each
					// converted from dp to px by Statics.DpToPx. The right margin is always 0.
					lp.setMargins(Statics.DpToPx(hti.X), Statics.DpToPx(hti.Y), 0, Statics.DpToPx(hti.Bottom));
					ln2.setLayoutParams(lp);

					// A highlight panel is added only when RectSize holds exactly four values,
					// passed to OnboardPanel in order. Inserting it at index 0 makes it the first
					// child, so it is drawn beneath the balloon and the arrows.
					if (hti.RectSize != null && hti.RectSize.length == 4) {
						OnboardPanel onboardPanel = new OnboardPanel((Context) Statics.LayoutOnTop.get(), hti.RectSize[0], hti.RectSize[1], hti.RectSize[2], hti.RectSize[3]);
						params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						onboardPanel.setLayoutParams(params);
						contentView.addView(onboardPanel, 0);
					}

					// The window is created only after the layout-name check, so a skipped hint
					// leaves popupWindow unchanged.
					popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
					// The whole overlay is clickable and reports to the listener with the content
					// view itself, which gets no tag from this code.
					contentView.setOnClickListener(listener);

					if (hti.ImageResourceId > 0) {
						ImageView imageView = (ImageView) contentView.findViewById(R.id.img);
						imageView.setBackgroundResource(hti.ImageResourceId);
					}

					ImageView imgTextArrow = (ImageView) contentView.findViewById(R.id.imgTextArrow);
					ImageView imgTextArrowRight = (ImageView) contentView.findViewById(R.id.imgTextArrowRight);
					ImageView imgTextArrowDown = (ImageView) contentView.findViewById(R.id.imgTextArrowDown);

					// hti.Type 0 shows imgTextArrow, 1 shows imgTextArrowRight, and any other
					// value shows imgTextArrowDown, so exactly one arrow is visible.
					if (hti.Type == 0) {
						imgTextArrow.setVisibility(View.VISIBLE);
						imgTextArrowRight.setVisibility(View.GONE);
						imgTextArrowDown.setVisibility(View.GONE);
					} else if (hti.Type == 1) {
						imgTextArrow.setVisibility(View.GONE);
						imgTextArrowRight.setVisibility(View.VISIBLE);
						imgTextArrowDown.setVisibility(View.GONE);
					} else {
						imgTextArrow.setVisibility(View.GONE);
						imgTextArrowRight.setVisibility(View.GONE);
						imgTextArrowDown.setVisibility(View.VISIBLE);
					}

					TextView balloonText = (TextView) contentView.findViewById(R.id.balloonText);
					balloonText.setText(hti.TextId);

					TextView balloonButton = (TextView) contentView.findViewById(R.id.balloonButton);
					// With no button text id, the balloon button gets empty text and no listener
					// or tag.
					if (hti.ButtonTxtId > 0) {
						balloonButton.setTag("1");
						balloonButton.setText(hti.ButtonTxtId);
						balloonButton.setOnClickListener(listener);
					} else {
						balloonButton.setText("");
					}

					// The dismiss listener is attached after the views are wired, whereas Type 24
					// attaches it before its null check.
					if (message.OnDismissListener != null) {
						popupWindow.setOnDismissListener(message.OnDismissListener);
					}

					try {
						popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(message.Type == 28){
                    // Type 28 is a player card for the DPPlayerInfo in Item, showing the name, win
                    // and loss counts, flag, avatar, online marker, coins and experience.
                    LayoutInflater inflater = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater();
                    View contentView = inflater.inflate(R.layout.layout_popup_gift, null);

                    popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);

                    if (message.OnDismissListener != null) {
                        popupWindow.setOnDismissListener(message.OnDismissListener);
                    }

					// When Item is absent or not a DPPlayerInfo nothing is shown, although
					// popupWindow already holds the new window and the clean-up at the top has
					// run.
					if(message.Item != null && message.Item instanceof DPPlayerInfo) {
						DPPlayerInfo info = (DPPlayerInfo) message.Item;
						TextView txt = (TextView) contentView.findViewById(R.id.pop_header_txt);
						// The header is built from a format string with the player's name in upper
						// case, so Name must be non-null here.
						txt.setText(txt.getContext().getString(R.string.alert_header_play_with, info.Name.toUpperCase()));
						TextView winCount = contentView.findViewById(R.id.winCount);
						winCount.setText(DPHelper.formatNumberWithThousandsSeparator(info.TotalWon));
						TextView lostCount = contentView.findViewById(R.id.lostCount);
						lostCount.setText(DPHelper.formatNumberWithThousandsSeparator(info.TotalLost));

						ImageView imageViewAvatar = contentView.findViewById(R.id.imageViewAvatar);
						ImageView imageViewFlag = contentView.findViewById(R.id.imageViewFlag);
						ImageView imageViewOnline = contentView.findViewById(R.id.imageView2);
						// The flag image is requested only for a non-empty Country code, which is
						// placed into the flag image address. Country must be non-null for isEmpty
						// to be called.
						if(!info.Country.isEmpty()) {
							Statics.loadImage(String.format("http://cdn.example/flags2/shiny/32/%s.png", info.Country), imageViewFlag, 0);
						}
						Statics.LoadNormalAvatarImage(info.AvatarUrl, 70L, imageViewAvatar, info.Id);
						if(info.IsOnline) {
							imageViewOnline.setVisibility(View.VISIBLE);
						}else{
							imageViewOnline.setVisibility(View.GONE);
						}

						TextView textViewCoin = contentView.findViewById(R.id.textViewCoin);
						TextView textViewXp = contentView.findViewById(R.id.textViewXp);
						// DPHelper formats the balance and experience with thousands separators
						// before display.
						textViewCoin.setText(DPHelper.formatNumberWithThousandsSeparator(info.Balance));
						textViewXp.setText(DPHelper.formatNumberWithThousandsSeparator(info.Experience));

						Button btn1 = (Button) contentView.findViewById(R.id.pop_button_1);
						btn1.setTag("1");

						ImageButton btnClose = (ImageButton) contentView.findViewById(R.id.close_img_btn);

						// The same close rules as Type 3 apply: DisableClose true or CloseButton
						// false hides the close image.
						if (message.DisableClose) {
							btnClose.setVisibility(View.GONE);
						}

						if (message.Button1Text != null && !message.Button1Text.equals("")) {
							btn1.setText(message.Button1Text);
						}

						if (!message.CloseButton) {
							btnClose.setVisibility(View.GONE);
						}

						btn1.setOnClickListener(listener);

						btnClose.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
							}
						});

						try {
							popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
                }
			}

		});

	}

	/**
	 * Queues a sliding message and starts draining if nothing is running. Messages with empty Text
	 * are ignored, and Text must not be null because equals is called on it.
	 */
	public void ShowSlidingMessage(final Message message) {
		if (message.Text.equals("")) {
			return;
		}

		messageQueue.add(message);

		// While a message is showing, the new one waits in the queue until CloseSlidingMessagePane
		// pulls it.
		if (!queueRunning) {
			showSlidingMessageFromQueue();
		}

	}

	/**
	 * Shows the queue's head in the top layout's message pane, and removes the head only inside
	 * the posted runnable, after display. If the top layout or its main view is missing,
	 * queueRunning becomes false and the queue stays intact. Example: A (Type 2) then B are
	 * queued. A shows for 10 s and is removed; its timer closes the pane and shows B for 5 s; B's
	 * timer finds the queue empty and clears queueRunning.
	 */
	private void showSlidingMessageFromQueue() {
		if (Statics.LayoutOnTop != null && Statics.LayoutOnTop.get() != null && ((Layout) Statics.LayoutOnTop.get()).LayoutMainView != null) {
			// Set before posting, so a ShowSlidingMessage arriving meanwhile only enqueues.
			queueRunning = true;
			if (messageQueue != null && messageQueue.size() > 0) {
				// Read without removing; the runnable removes index 0 once the message is on
				// screen.
				final Message message = (Message) messageQueue.get(0);
				((Layout) Statics.LayoutOnTop.get()).getHandler().post(new Runnable() {
					@Override
					public void run() {
						// The views are looked up afresh on every display, so each Layout used
						// with this class must contain messagePane, txtMsgPane and sldCloseBtn in
						// its main view.
						LinearLayout pane = ((LinearLayout) ((Layout) Statics.LayoutOnTop.get()).LayoutMainView.findViewById(R.id.messagePane));
						TextView txt = ((TextView) ((Layout) Statics.LayoutOnTop.get()).LayoutMainView.findViewById(R.id.txtMsgPane));
						ImageView close = ((ImageView) ((Layout) Statics.LayoutOnTop.get()).LayoutMainView.findViewById(R.id.sldCloseBtn));

						// The literal key "conn_err" is swapped for the localized
						// R.string.conn_err text. The Message itself is changed, so the
						// replacement stays if the same object is shown again.
						if (message.Text.equals("conn_err")) {
							message.Text = ((Layout) Statics.LayoutOnTop.get()).getString(R.string.conn_err);
						}

						txt.setText(message.Text);

						txt.setTextColor(((Layout) Statics.LayoutOnTop.get()).getResources().getColor(R.color.white));

						// Color 0, 1 and 2 select soft_red, soft_green and tab_color; any other
						// value leaves the pane's previous background.
						if (message.Color == 0) {
							pane.setBackgroundColor(((Layout) Statics.LayoutOnTop.get()).getResources().getColor(R.color.soft_red));
						} else if (message.Color == 1) {
							pane.setBackgroundColor(((Layout) Statics.LayoutOnTop.get()).getResources().getColor(R.color.soft_green));
						} else if (message.Color == 2) {
							pane.setBackgroundColor(((Layout) Statics.LayoutOnTop.get()).getResources().getColor(R.color.tab_color));
						}

						// bringToFront raises the pane above its siblings, so other content in the
						// main view does not cover it.
						pane.bringToFront();
						pane.setVisibility(View.VISIBLE);

						// A pane click listener from an earlier message stays attached when this
						// message supplies none.
						if (message.ClickListener != null) {
							pane.setOnClickListener(message.ClickListener);
						}

						// Cancels the previous auto-close so it cannot hide this message early.
						if (sliderMessageRunnable != null) {
							((Layout) Statics.LayoutOnTop.get()).getHandler().removeCallbacks(sliderMessageRunnable);
						}

						// Closes after 10 000 ms for Type 2 and 5 000 ms otherwise; closing then
						// moves on to the next queued message.
						sliderMessageRunnable = new Runnable() {
							@Override
							public void run() {
								CloseSlidingMessagePane(false);
							}
						};

						((Layout) Statics.LayoutOnTop.get()).getHandler().postDelayed(sliderMessageRunnable, message.Type == 2 ? 10 * 1000 : 5 * 1000);

						// The close button does the same as the timer: it hides the pane, then
						// shows the next queued message.
						close.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								CloseSlidingMessagePane(false);
							}
						});

						// The displayed message leaves the queue here, so CloseSlidingMessagePane
						// finds the next one at index 0.
						if (messageQueue != null && messageQueue.size() > 0) {
							messageQueue.remove(0);
						}
					}
				});
			} else {
				queueRunning = false;
			}
		} else {
			queueRunning = false;
		}

	}

	/**
	 * Hides the pane and cancels its timer. With withoutNext false it shows the next queued
	 * message; otherwise it stops draining by clearing queueRunning. With withoutNext true the
	 * queue is kept, so LayoutResumed can continue from the same head. This runs on the caller's
	 * thread without posting.
	 */
	private void CloseSlidingMessagePane(boolean withoutNext) {

		if (Statics.LayoutOnTop != null && Statics.LayoutOnTop.get() != null && ((Layout) Statics.LayoutOnTop.get()).LayoutMainView != null) {

			// Removing the callback first matters when the close button, not the timer, triggered
			// this call.
			if (sliderMessageRunnable != null) {
				((Layout) Statics.LayoutOnTop.get()).getHandler().removeCallbacks(sliderMessageRunnable);
			}

			try {
				LinearLayout pane = ((LinearLayout) ((Layout) Statics.LayoutOnTop.get()).LayoutMainView.findViewById(R.id.messagePane));

				if (pane != null && pane.getVisibility() == View.VISIBLE) {
					pane.setVisibility(View.GONE);
				}

				// Showing the next message here keeps the queue moving, since every display ends
				// in this method.
				if (messageQueue != null && messageQueue.size() > 0 && (!withoutNext)) {
					showSlidingMessageFromQueue();
				} else {
					queueRunning = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Cleared last, so the next display starts without a stale callback to remove.
			sliderMessageRunnable = null;

		}

	}

	/**
	 * Dismisses the ordinary popup on the top layout's thread. The field is read when the posted
	 * runnable runs, so the call closes the latest popup stored by then. Statics.LayoutOnTop and
	 * its target must be non-null here, since neither is checked before posting.
	 */
	public void ClosePopupMessagePane() {
		if (popupWindow != null) {
			((Layout) Statics.LayoutOnTop.get()).getHandler().post(new Runnable() {
				@Override
				public void run() {
					try {
						popupWindow.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Same pattern for the Type 26 window stored in popupNoNetworkWindow.
	 */
	public void CloseNoNetworkMessagePane() {
		if (popupNoNetworkWindow != null) {
			((Layout) Statics.LayoutOnTop.get()).getHandler().post(new Runnable() {
				@Override
				public void run() {
					try {
						popupNoNetworkWindow.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Same pattern for the Type 5 window stored in popupDisconnectWindow.
	 */
	public void CloseDisconnectMessagePane() {
		if (popupDisconnectWindow != null) {
			((Layout) Statics.LayoutOnTop.get()).getHandler().post(new Runnable() {
				@Override
				public void run() {
					try {
						popupDisconnectWindow.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Shows the disconnect popup (Type 5) with a reconnect button. CloseDisconnectMessagePane
	 * posts its dismissal before ShowPopupMessage posts the build, and the handler runs them in
	 * order. The old disconnect window is therefore dismissed before the field is replaced by the
	 * new one.
	 */
	public void ShowDisconnectMessageLockScreen(){
		CloseDisconnectMessagePane();
		Message message = new Message();
		message.Type = 5;
		message.Text = ((Layout) Statics.LayoutOnTop.get()).getString(R.string.another_terminal_err);
		message.Header = ((Layout) Statics.LayoutOnTop.get()).getString(R.string.connection_lost);
		message.Button1Text = ((Layout) Statics.LayoutOnTop.get()).getString(R.string.alert_button_reconnect);
		// DisableClose makes the Type 5 window focusable. The close image visibility is decided by
		// DetailType in the builder.
		message.DisableClose = true;
		message.CloseButton = false;
		// The reconnect button calls Init on the DPWSApi instance for the application context.
		// This listener does not dismiss the popup itself.
		ShowPopupMessage(message, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DPWSApi.getInstance((((Layout) Statics.LayoutOnTop.get()).getApplicationContext())).Init();
			}
		});
	}

	/**
	 * Hides any sliding message without advancing the queue, so pending messages wait for
	 * LayoutResumed.
	 */
	public void LayoutPaused() {
		CloseSlidingMessagePane(true);
	}

	/**
	 * Restarts draining on the layout now on top, beginning with the queue's head.
	 */
	public void LayoutResumed() {
		showSlidingMessageFromQueue();
	}

}
