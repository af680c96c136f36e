/*
 * Runs the settings screen. It loads the current user and profile values into spinners and check
 * boxes, and writes the image quality, vibration and sound choices back to the user object,
 * storing them through the preferences. Invitation limits and snooze hours go to the web service
 * instead. The minimum and maximum invitation spinners filter each other's choices, and the shared
 * dontRequest flag stops the callbacks caused by rebuilding them from sending requests. Profile
 * events from the subscription arrive in update, which refreshes the snooze row or, after a
 * settings error, rebuilds everything from the profile model.
 */
package content.settings;

import Api.DPWSApi;

import DataModel.SimpleItem;

import RenviTia.DPProfileViewModel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPHelper;
import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.Layout;
import drawpath.Statics;

import java.util.ArrayList;
import java.util.Arrays;

import observer.DPSubscription;

public class SettingsViewController extends Layout
{
    Spinner spinnerImageQuality;
    Spinner spinnerMin;
    Spinner spinnerMax;
    Spinner spinnerSnooze;
    int selectedMinId = 0;
    int selectedMaxId = 0;
    int getSelectedImageQualityIndex = 0;
    /**
     * Entry 0 is the close option with Id 0. Entry i+1 has variants[i] as its Id and twice that
     * amount as its label, so Id 500 is labelled with 1000 formatted by DPHelper.
     */
    SimpleItem[] invitationItems;
    /**
     * Upper bound of the amounts offered in either invitation spinner. It comes from the player
     * info, or is 100 (the first variant) when no profile or player info is loaded.
     */
    long maxVariant;
    ArrayAdapter spinnerAdapter;
    ArrayAdapter spinnerMAximumAdapter;
    TextView txtSnoozed;
    CheckBox btnVibration;
    CheckBox btnSoundEffects;
    TextView txtSnoozeHeader;

    /**
     * Quality values by spinner position, so their order must match the entries of
     * R.array.image_quality.
     */
    private ArrayList qualities = new ArrayList(Arrays.asList(100, 50, 25, 0));
    private ArrayList variants = new ArrayList(Arrays.asList(100, 200, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000));
    /**
     * Snooze hours by spinner position, so their order must match R.array.notification_snooze.
     * Position 0 (0 hours) is never sent.
     */
    private ArrayList snoozes = new ArrayList(Arrays.asList(0, 1, 2, 4, 8, 24));

    /**
     * Starts true and is set true again before every adapter rebuild. The next onItemSelected from
     * either invitation spinner then returns early and clears it, since both spinners share this
     * single flag.
     */
    boolean dontRequest = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        TitleText.setText(getString(R.string.settings));

        spinnerImageQuality = (Spinner) findViewById(R.id.spinner_imagequality);
        txtSnoozed = (TextView) findViewById(R.id.txt_snoozed);
        txtSnoozeHeader = (TextView) findViewById(R.id.txt_snooze_header);
        btnSoundEffects = (CheckBox) findViewById(R.id.btnSoundEffects);
        btnVibration = (CheckBox) findViewById(R.id.btnVibration);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.image_quality, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.row_spinner_simple_item);

        spinnerImageQuality.setAdapter(adapter);

        // indexOf gives -1 when the stored quality is not one of the four listed values, which the
        // listener below checks.
        getSelectedImageQualityIndex = qualities.indexOf(DPUser.getInstance().Settings.FacebookImageQuality);

        spinnerImageQuality.setSelection(getSelectedImageQualityIndex);
        spinnerImageQuality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                // The stored quality is not listed: keep it until the user picks a value.
                if (getSelectedImageQualityIndex < 0)
                {
                    getSelectedImageQualityIndex = position;
                    return;
                }

                // Position maps straight into qualities, so position 2 stores 25. The whole user
                // object is then persisted at once.
                DPUser.getInstance().Settings.FacebookImageQuality = (Integer) qualities.get(position);
                DPPreferences.getInstance(getApplicationContext()).StoreUserInfo(DPUser.getInstance());
                getSelectedImageQualityIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }
        });

        invitationItems = new SimpleItem[variants.size() + 1];

        // Close invitation
        invitationItems[0] = new SimpleItem(getString(R.string.settings_invitation_close), 0);

        for (int i = 0; i < variants.size(); i++)
        {
            // The cast unboxes the Integer before doubling, and the doubling applies only to the
            // label. The Id keeps the raw variant.
            invitationItems[i + 1] = new SimpleItem(DPHelper.formatNumberWithThousandsSeparator((int) variants.get(i) * 2), (int) variants.get(i));
        }

        DPProfileViewModel profileModel = Statics.MyProfileViewModel;
        // A limit of 0 means closed, which matches the Id of item 0.
        selectedMinId = profileModel != null ? profileModel.mSettings.MinInvitationAmount : 0;
        selectedMaxId = profileModel != null ? profileModel.mSettings.MaxInvitationAmount : 0;
        maxVariant = profileModel != null && profileModel.mDPPlayerInfo != null ? profileModel.mDPPlayerInfo.MaxVariant : (int) variants.get(0);

        spinnerMin = (Spinner) findViewById(R.id.spinner_min);
        spinnerMax = (Spinner) findViewById(R.id.spinner_max);

        // Both adapters read invitationItems, maxVariant, selectedMinId and selectedMaxId, so
        // these must be set first.
        setMinAdapter();
        setMaxAdapter();

        spinnerMin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                if (dontRequest)
                {
                    dontRequest = false;
                    return;
                }

                SimpleItem selectedItem = (SimpleItem) parentView.getItemAtPosition(position);
                int selectedId = selectedItem.Id;

                // Picking the current amount again does nothing. A change rebuilds the maximum
                // list, whose lower bound is the new minimum, and sends both limits together.
                if (selectedId != selectedMinId)
                {
                    selectedMinId = selectedId;

                    setMaxAdapter();

                    Statics.log("SPINNER", "MIN CHANGED " + selectedMinId);
                    DPWSApi.getInstance(getApplicationContext()).setInvitationLimits(selectedMinId, selectedMaxId);

                    // Id 0 is the close item, so it reports the closed event instead of the set
                    // event.
                    if(selectedItem.Id > 0){
                        sendEvent(R.string.event_min_invitation_limit_set);
                    }else{
                        sendEvent(R.string.event_min_invitation_limit_closed);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        spinnerMax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (dontRequest)
                {
                    dontRequest = false;
                    return;
                }

                SimpleItem selectedItem = (SimpleItem) parentView.getItemAtPosition(position);
                int selectedId = selectedItem.Id;

                // A new maximum changes the upper bound of the minimum list, so that list is
                // rebuilt before both limits are sent.
                if (selectedId != selectedMaxId)
                {
                    selectedMaxId = selectedId;
                    Statics.log("SPINNER", "MAX CHANGED " + selectedMaxId);
                    setMinAdapter();

                    DPWSApi.getInstance(getApplicationContext()).setInvitationLimits(selectedMinId, selectedMaxId);

                    if(selectedItem.Id > 0){
                        sendEvent(R.string.event_max_invitation_limit_set);
                    }else{
                        sendEvent(R.string.event_max_invitation_limit_closed);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        spinnerSnooze = (Spinner) findViewById(R.id.spinner_snooze);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.notification_snooze, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(R.layout.row_spinner_simple_item);

        spinnerSnooze.setAdapter(adapter2);
        // Position 0 is the no-snooze entry and the listener ignores it, so this starting
        // selection sends nothing.
        spinnerSnooze.setSelection(0);
        spinnerSnooze.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                if(position > 0){
                    // For example, position 3 sends 4 hours.
                    int snoozeHours = (int) snoozes.get(position);
                    DPWSApi.getInstance(getBaseContext()).setSnooze(snoozeHours);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }

        });

        // setSnooze decides whether the spinner or the snoozed text is shown, so it runs after the
        // spinner and its listener are set up.
        setSnooze();

        // The box shows the inverse of the stored DisableVibrate flag, and each toggle writes the
        // inverse back and persists the user.
        btnVibration.setChecked(!DPUser.getInstance().Settings.DisableVibrate);
        btnVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                DPUser.getInstance().Settings.DisableVibrate = !isChecked;
                DPPreferences.getInstance(getApplicationContext()).StoreUserInfo(DPUser.getInstance());
            }
        });

        btnSoundEffects.setChecked(!DPUser.getInstance().Settings.MuteGame);
        btnSoundEffects.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                DPUser.getInstance().Settings.MuteGame = !isChecked;

                // Checked means sound is on, so the opened event goes with MuteGame being false.
                int event = isChecked ?
                        R.string.event_sounds_effects_opened:
                        R.string.event_sounds_effects_closed;

                sendEvent(event);

                DPPreferences.getInstance(getApplicationContext()).StoreUserInfo(DPUser.getInstance());
            }
        });

        final Button btnEditTheme = (Button) findViewById(R.id.btnEditTheme);
        btnEditTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SettingsViewController.this, SettingsThemeViewController.class);
                startActivity(intent);
            }
        });

        final Button btnEditProfile = (Button) findViewById(R.id.btnEditProfile);
        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SettingsViewController.this, SettingsProfileViewController.class);
                startActivity(intent);
            }
        });

        final Button btnEditPrivacy = (Button) findViewById(R.id.btnEditPrivacy);
        btnEditPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SettingsViewController.this, SettingsPrivacyViewController.class);
                startActivity(intent);
            }
        });

        DPSubscription.getInstance().addObserver("DPProfileViewModelMySettingsChanged", this);
        DPSubscription.getInstance().addObserver("DPSettingsChangeError", this);

        // Opened with the THEME extra: go straight to the theme screen
        if (getIntent().hasExtra("THEME"))
        {
            btnEditTheme.performClick();
        }
    }

    /**
     * Rebuilds the minimum spinner from the close item plus every amount up to the chosen maximum,
     * or up to maxVariant while the maximum is closed (0). The selection is the position of
     * selectedMinId in that filtered list, falling back to 0 (the close item) when it is absent.
     * Example: with maximum 1000 the list keeps Ids 100, 200, 500 and 1000 after close, and a
     * minimum of 500 selects position 3.
     */
    private void setMinAdapter(){

        ArrayList tempList = new ArrayList();
        tempList.add(invitationItems[0]);

        int selection = 0;
        for(int i = 1; i < invitationItems.length; i++)
        {
            if(invitationItems[i].Id <= (selectedMaxId == 0 ? maxVariant : selectedMaxId))
            {
                Statics.log("SPINNER", "MIN " + invitationItems[i].Name);
                tempList.add(invitationItems[i]);
                if(selectedMinId == invitationItems[i].Id)
                {
                    selection = tempList.size() - 1;
                }
            }
        }

        spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, tempList);
        spinnerAdapter.setDropDownViewResource(R.layout.row_spinner_simple_item);

        // Raised just before setAdapter and setSelection, so the selection callback they cause
        // returns early instead of sending limits to the server.
        dontRequest = true;
        spinnerMin.setAdapter(spinnerAdapter);
        spinnerMin.setSelection(selection);

    }

    /**
     * Offers the close item and then the amounts from selectedMinId up to maxVariant. With minimum
     * 0, every amount up to maxVariant passes. If selectedMaxId is filtered out, position 0 is
     * shown while selectedMaxId keeps its value until the user picks again.
     */
    public void setMaxAdapter(){

        ArrayList tempList = new ArrayList();
        tempList.add(invitationItems[0]);

        int selection = 0;
        for(int i = 1; i < invitationItems.length; i++)
        {
            if(invitationItems[i].Id <= maxVariant && invitationItems[i].Id >= selectedMinId)
            {
                Statics.log("SPINNER", "MAX " + invitationItems[i].Name);
                tempList.add(invitationItems[i]);
                if(selectedMaxId == invitationItems[i].Id)
                {
                    selection = tempList.size() - 1;
                }
            }
        }

        spinnerMAximumAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, tempList);
        spinnerMAximumAdapter.setDropDownViewResource(R.layout.row_spinner_simple_item);

        dontRequest = true;
        spinnerMax.setAdapter(spinnerMAximumAdapter);
        spinnerMax.setSelection(selection);

    }

    /**
     * Shows the snoozed-until text, hiding the spinner and its header, only while SnoozeUntil is
     * positive and still in the future. SnoozeUntil counts seconds, hence the multiplication by
     * 1000 before comparing it with the millisecond clock.
     */
    private void setSnooze()
    {
        boolean showSnooze;
        DPProfileViewModel profileModel = Statics.MyProfileViewModel;

        showSnooze = profileModel != null && profileModel.mSettings != null && profileModel.mSettings.SnoozeUntil > 0;

        // Check overdue
        if(showSnooze && profileModel.mSettings.SnoozeUntil * 1000L < System.currentTimeMillis())
        {
            showSnooze = false;
        }

        if (showSnooze)
        {
            txtSnoozed.setText(String.format(getString(R.string.settings_snooze_until), DPHelper.getSnoozeDate(Statics.MyProfileViewModel.mSettings.SnoozeUntil)));
            txtSnoozed.setVisibility(View.VISIBLE);

            spinnerSnooze.setVisibility(View.GONE);
            txtSnoozeHeader.setVisibility(View.GONE);
            // Resetting to position 0 means the spinner shows the no-snooze entry once it becomes
            // visible again.
            spinnerSnooze.setSelection(0);

            txtSnoozed.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping the snoozed text sends a zero-hour snooze to the web service.
                    DPWSApi.getInstance(getBaseContext()).setSnooze(0);
                }
            });
        }
        else
        {
            txtSnoozed.setVisibility(View.GONE);
            spinnerSnooze.setVisibility(View.VISIBLE);
            txtSnoozeHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Discards the spinner choices held locally, reloads both limits from the profile model, and
     * then rebuilds both lists and the snooze row. It runs after a settings error so the screen
     * shows the stored values again.
     */
    private void repaint(){
        DPProfileViewModel profileModel = Statics.MyProfileViewModel;
        selectedMinId = profileModel != null ? profileModel.mSettings.MinInvitationAmount : 0;
        selectedMaxId = profileModel != null ? profileModel.mSettings.MaxInvitationAmount : 0;
        setMinAdapter();
        setMaxAdapter();
        setSnooze();
    }

    @Override
    public void update(final String action, Object... args)
    {
        super.update(action, args);

        // The view changes are posted through the handler from getHandler instead of running on
        // the calling thread. The try block keeps an exception in either branch from escaping the
        // posted Runnable.
        getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // A settings change refreshes only the snooze row, and the invitation spinners
                    // keep their current choice.
                    if (action.equals("DPProfileViewModelMySettingsChanged"))
                    {
                        setSnooze();
                    }
                    else if (action.equals("DPSettingsChangeError"))
                    {
                        repaint();
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }
}
