/*
 * Shows privacy settings as three checkboxes that mirror Statics.MyProfileViewModel.mSettings,
 * plus a GDPR consent box that only some users see. A toggle logs an event and sends the new value
 * through DPWSApi; the reply does not update the boxes. Only "DPSettingsChangeError" resets them
 * from the stored settings, through repaint. The GDPR box stores ACCEPTED or REJECTED in
 * DPPreferences and sends nothing to the server.
 */
package content.settings;

import Api.DPWSApi;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelConfiguration;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixvivex.drawpath.R;

import content.MyMatches;

import drawpath.DPPreferences;
import drawpath.Layout;
import drawpath.Statics;

import observer.DPSubscription;

public class SettingsPrivacyViewController extends Layout {

    CheckBox btnPrivateProfile, btnDiscoverable, btnChatWith, btnGDPR;
    /**
     * True only during repaint, so the checkbox listeners ignore changes made by code.
     */
    private boolean repainting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_privacy);

        TitleText.setText(getString(R.string.settings_privacy_settings_header));

        btnPrivateProfile = ((CheckBox) findViewById(R.id.btnPrivateProfile));
        // The initial state is set before the listener is attached, so opening the screen sends
        // nothing.
        btnPrivateProfile.setChecked(Statics.MyProfileViewModel.mSettings.IsPrivate);
        btnPrivateProfile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (repainting) return;
                sendEvent(isChecked ? R.string.event_profile_set_as_private : R.string.event_profile_set_as_public);
                DPWSApi.getInstance(getApplicationContext()).setPrivateStatus(isChecked);
            }
        });
        btnDiscoverable = ((CheckBox) findViewById(R.id.btnDiscoverable));
        // Checked means discoverable, the inverse of IsHidden, which is why the listener sends
        // !isChecked.
        btnDiscoverable.setChecked(!Statics.MyProfileViewModel.mSettings.IsHidden);
        btnDiscoverable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (repainting) return;
                sendEvent(isChecked ? R.string.event_profile_set_as_discoverable : R.string.event_profile_set_as_hidden);
                DPWSApi.getInstance(getApplicationContext()).setHiddenStatus(!isChecked);
            }
        });
        btnChatWith = ((CheckBox) findViewById(R.id.btnChatWith));
        // Any positive ChatConfig shows as checked, e.g. 2. Toggling sends only 1 or 0.
        btnChatWith.setChecked(Statics.MyProfileViewModel.mSettings.ChatConfig > 0);
        btnChatWith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (repainting) return;
                sendEvent(isChecked ? R.string.event_chatting_enabled : R.string.event_chatting_disabled);
                DPWSApi.getInstance(getApplicationContext()).setChatConfig(isChecked ? 1 : 0);
            }
        });


        btnGDPR =  (CheckBox) findViewById(R.id.btnGDPR);

        String gdprStatus = DPPreferences.getInstance(this).getString("KEY_GDPR_STATUS");
        PrineRelConfiguration prineRelConfiguration = PrineRel.getInstance().getConfiguration();
        // The consent section is shown when the configuration requires GDPR or a decision was
        // already stored. Otherwise it keeps the layout's visibility and gets no listener.
        if ((prineRelConfiguration != null && prineRelConfiguration.isGDPRRequired())
                || gdprStatus.equals(MyMatches.GdprStatus.ACCEPTED.name()) || gdprStatus.equals(MyMatches.GdprStatus.REJECTED.name())) {

            ((LinearLayout) btnGDPR.getParent()).setVisibility(View.VISIBLE);

            // Only a stored ACCEPTED checks the box; empty, UNKNOWN and REJECTED all leave it
            // unchecked.
            if (gdprStatus.equals(DPPreferences.EMPTY_STRING) || gdprStatus.equals(MyMatches.GdprStatus.UNKNOWN.name()))
                btnGDPR.setChecked(false);
            else if (gdprStatus.equals(MyMatches.GdprStatus.ACCEPTED.name()))
                btnGDPR.setChecked(true);
            else if (gdprStatus.equals(MyMatches.GdprStatus.REJECTED.name()))
                btnGDPR.setChecked(false);

            // Attached after the initial state is set, so showing the stored state does not write
            // it back.
            btnGDPR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        DPPreferences.getInstance(SettingsPrivacyViewController.this).set("KEY_GDPR_STATUS", MyMatches.GdprStatus.ACCEPTED.name());
                    else
                        DPPreferences.getInstance(SettingsPrivacyViewController.this).set("KEY_GDPR_STATUS", MyMatches.GdprStatus.REJECTED.name());

                }
            });
        }



        // Both notifications are handled in update.
        DPSubscription.getInstance().addObserver("DPProfileViewModelPrivacySettingChanged", this);
        DPSubscription.getInstance().addObserver("DPSettingsChangeError", this);

    }

    private void repaint() {
        // The listeners stay attached, so any box whose state changes here fires its listener.
        // The repainting flag makes those listeners return without sending or logging anything.
        repainting = true;
        btnPrivateProfile.setChecked(Statics.MyProfileViewModel.mSettings.IsPrivate);
        btnDiscoverable.setChecked(!Statics.MyProfileViewModel.mSettings.IsHidden);
        btnChatWith.setChecked(Statics.MyProfileViewModel.mSettings.ChatConfig > 0);
        repainting = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged on every start, so returning to the screen counts again.
        sendEvent(R.string.event_privacy_settings_opened);
    }

    @Override
    public void update(final String action, final Object... data) {
        super.update(action, data);

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (action.equals("DPProfileViewModelPrivacySettingChanged")) {
                    } else if (action.equals("DPSettingsChangeError")) {
                        // After a failed change the boxes go back to the stored settings, undoing
                        // the user's toggle on screen.
                        repaint();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
