/*
 * Activity for the main menu screen, built on the Layout base class. onCreate inflates the layout,
 * binds the buttons, wires the about and login buttons, subscribes to
 * "DPMyProfileViewModelChangedNotification" and then calls refreshPage. refreshPage picks one of
 * two states: with a registered user and a loaded profile it shows the name, avatar, flag and the
 * profile, purchase, settings and invite rows; otherwise it hides them and calls login(). update
 * reruns refreshPage through the handler whenever the profile notification arrives. The remaining
 * public methods each send an event where they do so and open another screen or a popup.
 */
package content;

import DataModel.Message;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvivex.drawpath.R;

import content.Friends.InviteFriendsViewController;
import content.community.CommunityProfileViewController;
import content.settings.SettingsViewController;

import drawpath.DPUser;
import drawpath.Layout;
import drawpath.MessageUtility;
import drawpath.Statics;

import observer.DPSubscription;

public class MyMenuViewController extends Layout {
    private Button aboutBtn;
    private Button loginButton;
    private Button inviteFriends;
    private Button myProfileButton;
    private Button purchaseButton;
    private Button settingsButton;
    private ImageView avatar;
    private ImageView flag;
    /**
     * Row views that are shown and hidden together with their matching buttons in refreshPage.
     */
    private View profileBtnView, purchaseBtnView, settingsBtnView, inviteBtnView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.layout_my_menu);

    	// Init page
        showTab();
        setTopBacground(R.color.menu_color);

        //Declarations Items from Layout
        loginButton = (Button) findViewById(R.id.logoutBtn);
        inviteFriends = (Button) findViewById(R.id.ButtonInvite);
        myProfileButton = (Button) findViewById(R.id.profileBtn);
        purchaseButton = (Button) findViewById(R.id.purchaseBtn);
        aboutBtn = (Button) findViewById(R.id.aboutBtn);
        settingsButton = (Button) findViewById(R.id.settingsBtn);
        profileBtnView = (View) findViewById(R.id.profileBtnView);
        purchaseBtnView = (View) findViewById(R.id.purchaseBtnView);
        settingsBtnView = (View) findViewById(R.id.settingsBtnView);
        inviteBtnView = (View) findViewById(R.id.inviteBtnView);
        avatar = (ImageView) findViewById(R.id.imageView5);
        flag = (ImageView) findViewById(R.id.imageView3);

		aboutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aboutActivity(v);
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a registered, non-guest user gets the logout prompt; a registered guest or
				// an unregistered user goes straight to login().
				if (DPUser.getInstance().IsRegistered() && !DPUser.getInstance().LoginType.equals("guest")) {
					Message message = new Message();
					message.Type = 3;
					message.Text = getString(R.string.alert_desc_logout);
					message.Button1Text = getString(R.string.yes_big);
					message.Header = getString(R.string.logout);
					MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The confirm button carries tag "1"; each popup button needs a String
							// tag here, because a missing tag would throw on equals.
							if (((String) v.getTag()).equals("1")) {
								LogoutAndClearAllData();
								// The refresh is posted to the handler, so it runs after
								// LogoutAndClearAllData returns and the click has finished.
								getHandler().post(new Runnable() {

									@Override
									public void run() {
										refreshPage();
									}

								});
							}
							// The popup closes whichever button was pressed.
							MessageUtility.getInstance().ClosePopupMessagePane();
						}
					});
				} else {
					login(); // back to the login
				}
			}
		});

    	// Profile changes now reach update(), which redraws the page.
    	DPSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", this);

		refreshPage();
    }

    @Override
	protected void onStart() {
    	super.onStart();
    	// Sent on every onStart, so each return to the menu counts, not only its first creation.
    	sendEvent(R.string.event_menu_opened);
    }

	private void refreshPage() {
		// mDPPlayerInfo is read only when ProfileLoaded is true; a registered user whose profile
		// hasn't loaded yet gets the logged-out layout.
		if (DPUser.getInstance().IsRegistered() && Statics.MyProfileViewModel.ProfileLoaded) {
			if (DPUser.getInstance().LoginType.equals("guest")) {
				loginButton.setText(getString(R.string.join_the_community));
			} else {
				loginButton.setText(getString(R.string.logout));
			}
			// Name must be non-null because toUpperCase is called on it.
			TitleText.setText(Statics.MyProfileViewModel.mDPPlayerInfo.Name.toUpperCase());
			Statics.LoadNormalAvatarImage(Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl, 100, avatar, Statics.MyProfileViewModel.mDPPlayerInfo.Id);
			inviteFriends.setVisibility(View.VISIBLE);
			myProfileButton.setVisibility(View.VISIBLE);
			purchaseButton.setVisibility(View.VISIBLE);
			settingsButton.setVisibility(View.VISIBLE);
			inviteBtnView.setVisibility(View.VISIBLE);
			profileBtnView.setVisibility(View.VISIBLE);
			purchaseBtnView.setVisibility(View.VISIBLE);
			settingsBtnView.setVisibility(View.VISIBLE);
			// New listeners are set on each refresh and replace the earlier ones.
			avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					profile(v);
				}
			});
			myProfileButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					profile(v);
				}
			});
            // Country must be non-null; its code fills the %s in the flag URL, and an empty code
            // leaves the flag view unchanged.
            if (!Statics.MyProfileViewModel.mDPPlayerInfo.Country.isEmpty()) {
                Statics.loadImage(String.format("http://flags.example/flags2/shiny/32/%s.png", Statics.MyProfileViewModel.mDPPlayerInfo.Country), flag, 0);
            }
		} else {
			// Logged-out state: the rows are hidden, a placeholder avatar and the generic title
			// are shown, and the flag is cleared. Because onCreate calls refreshPage, a logged-out
			// user is sent on to login() as soon as the menu opens.
			avatar.setImageResource(R.drawable.msm_avatar);
			loginButton.setText(getString(R.string.login));
			inviteFriends.setVisibility(View.GONE);
			myProfileButton.setVisibility(View.GONE);
			purchaseButton.setVisibility(View.GONE);
			settingsButton.setVisibility(View.GONE);
			inviteBtnView.setVisibility(View.GONE);
			profileBtnView.setVisibility(View.GONE);
			purchaseBtnView.setVisibility(View.GONE);
			settingsBtnView.setVisibility(View.GONE);
			TitleText.setText(getString(R.string.ixvivex_upper));
			flag.setImageDrawable(null);
			login();
		}
	}

	/**
	 * Work is posted to the handler, so the view changes run from its queue and not from the
	 * notifying caller.
	 */
	@Override
	public void update(final String action, Object... args) {
		super.update(action, args);
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				try {
					// Any other action is ignored; an exception during refresh is printed and
					// recorded in Crashlytics and does not reach the caller.
					if (action.equals("DPMyProfileViewModelChangedNotification")) {
						refreshPage();
					}
				}catch (Exception e){
					e.printStackTrace();
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}
		});
	}

	public void howToPlay(View view) {
		sendEvent(R.string.event_how_to_play_clicked);
		goToVideo();
	}

	public void hintsAndTips(View view) {
		sendEvent(R.string.event_hints_and_tips_clicked_from_menu);
		goToHintsAndTips();
	}

	public void inviteFriends(View view) {
		sendEvent(R.string.event_invite_fb_friends_button_clicked_from_menu);

		Intent intent = new Intent(this, InviteFriendsViewController.class);
		startActivity(intent);
	}

	// Opens the about screen
	private void aboutActivity(View v) {
		sendEvent(R.string.event_about_opened);
		Intent intent = new Intent(this, About.class);
		startActivity(intent);
	}

	// go to my profile activity
	private void profile(View v) {
			// Opens the profile screen with the current player's info under the same "PLAYER"
			// extra that the chat rows use.
			Intent intent = new Intent(this, CommunityProfileViewController.class);
			intent.putExtra("PLAYER", Statics.MyProfileViewModel.mDPPlayerInfo);
			startActivity(intent);
	}

	// Purchase activity
	public void purchase(View view) {
		sendEvent(R.string.event_shop_opened_from_menu);
		Intent i = new Intent(this, PurchaseCoinsViewController.class);
		startActivity(i);
	}



	/**
	 * Shows a confirm popup first; the mail intent is built only after the send button is pressed.
	 */
	public void contact(View view)
	{
		sendEvent(R.string.event_contact_button_clicked_from_menu);
		Message msg = new Message();
		msg.Type = 3;
		msg.Button1Text = getString(R.string.alert_button_send_message);
		msg.Text = getString(R.string.contact_text, "help@studio.example");
		msg.Header = getString(R.string.contact);
		MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener()
		  {
			@Override
			public void onClick(View v) {
				MessageUtility.getInstance().ClosePopupMessagePane();
				final String subject = getString(R.string.subject_contact);
				String text = getString(R.string.text_contact);

				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("mailto:help@studio.example"));

				// The leading blank lines leave room for the user's message above a block of
				// device brand and model, API level and user id.
				String extraText = "\n\n\n\n\n\n\n\n";
				extraText += text + "\n\nDevice: " + android.os.Build.BRAND + "  " + android.os.Build.MODEL;
				extraText += "\nVersion: unspecified";
				extraText += "\nOS: API " + Build.VERSION.SDK_INT;
				extraText += "\nID: " + DPUser.getInstance().UserId;
				extraText += "\nGame: Drawpath ANDROID";
				extraText += "\n\n\n";

				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, extraText);

				// ActivityNotFoundException means no app handles mailto; it is caught and printed,
				// so the tap then does nothing.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		  });
	}

	// Go to settings
	public void settings(View view) {
		sendEvent(R.string.event_settings_opened_from_menu);
		Intent i = new Intent(this, SettingsViewController.class);
		startActivity(i);
	}
}
