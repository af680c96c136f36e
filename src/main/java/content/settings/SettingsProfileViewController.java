/*
 * Edits the signed-in player's name, about text, gender, country and avatar, and optionally binds
 * Facebook. onCreate wires the views, fills them from the shared Statics.MyProfileViewModel
 * account via initialize, and subscribes to the profile-changed and settings-error notifications.
 * Save compares each field with the account and sends a single updateProfile call over DPWSApi
 * when any of them differ; it then uploads a cropped avatar over DPHTTPApi if one was produced.
 * Country and crop results arrive through onActivityResult, and observer callbacks in update are
 * re-posted through getHandler before they touch views.
 */
package content.settings;

import Api.DPHTTPApi;
import Api.DPWSApi;
import Api.HTTPApiListener;

import DataModel.DPCountryItem;
import DataModel.DPPlayerInfo;
import DataModel.Message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.ixvivex.drawpath.R;

import content.login.JoinTheCommunityViewController;
import content.login.LoginUtility;

import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.Layout;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.ArrayList;
import java.util.Arrays;

import observer.DPSubscription;

public class SettingsProfileViewController extends Layout {

    private ImageView uploadImage;
    private EditText editName;
    private EditText editAbout;

    private Bitmap selectedImage;
    private Spinner spinnerGender;
    private int selectedGenderIndex;

    private Button saveButton;
    private TextView txtCountry;
    private DPCountryItem selectedCountry;
    /**
     * Request code for the country picker; onActivityResult tests it before the image codes 8 and
     * 9, so it must stay distinct from them.
     */
    private final int COUNTRY_SELECTED = 1;

    /**
     * Gender values indexed by spinner position: 0 maps to "male", 1 to "female" and 2 to
     * "not_known". The entries of R.array.gender must therefore keep the same order and count.
     */
    private ArrayList genders = new ArrayList<>(Arrays.asList("male", "female", "not_known"));

    private Button btnJoinCommunity;

    private LinearLayout fbLoginContainer;

    /**
     * Set only when the crop screen returns with code 8; save uploads the avatar only while this
     * is true.
     */
    private boolean cropped;

    private Uri SelectedImageUri;

    //----------------------Facebook
    CallbackManager callbackManager;
    private TextView fbBtn;
    //----------------------Facebook

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_profile);
        TitleText.setText(getString(R.string.settings_profile_settings_header));

        uploadImage = (ImageView) findViewById(R.id.uploadImage);

        fbBtn = (TextView) findViewById(R.id.SettingSignFbBtn);

        fbLoginContainer = (LinearLayout) findViewById(R.id.fb_login_container);

        editName = (EditText) findViewById(R.id.edit_name);

        editAbout = (EditText) findViewById(R.id.edit_about);


        saveButton = (Button) findViewById(R.id.saveButton);
        txtCountry = (TextView) findViewById(R.id.txt_country);

        btnJoinCommunity = (Button) findViewById(R.id.btnJoinCommunity);

        // The pencil icon only shows a sliding hint message and does not change whether the name
        // can be edited.
        findViewById(R.id.pencil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.Text = getString(R.string.edit_name_waning);
                message.Color = 0;
                message.Type = 1;
                MessageUtility.getInstance().ShowSlidingMessage(message);
            }
        });

        editAbout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke at or over 255 characters shows the
                // warning again; the text itself is not truncated here.
                if (editAbout.getText().toString().length() >= 255) {
                    Message message = new Message();
                    message.Text = getString(R.string.about_max_limit_error);
                    message.Color = 0;
                    message.Type = 2;
                    MessageUtility.getInstance().ShowSlidingMessage(message);
                }
            }
        });

        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEvent(R.string.event_setting_profile_image_selected);
                // Opened with FROM=edit through plain startActivity, so its outcome does not come
                // back through onActivityResult in this class.
                Intent intent = new Intent(SettingsProfileViewController.this, SelectAvatarViewController.class);
                intent.putExtra("FROM", "edit");
                startActivity(intent);
            }
        });

        //----------------------Facebook
        callbackManager = CallbackManager.Factory.create();
        // Must run after callbackManager is created, because the not-yet-bound branch of
        // refreshFbButton passes it to the login helper.
        refreshFbButton();
        //----------------------Facebook

        LinearLayout lyt_country = (LinearLayout) findViewById(R.id.lyt_country);
        lyt_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsProfileViewController.this, CountrySelectorViewController.class);
                startActivityForResult(intent, COUNTRY_SELECTED);
            }
        });

        spinnerGender = (Spinner) findViewById(R.id.spinner_gender); // Spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.gender, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.row_spinner_simple_item);
        spinnerGender.setAdapter(adapter);

        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Only records the position; it is mapped to a value through genders when saving.
                if (pos != selectedGenderIndex) {
                    selectedGenderIndex = pos;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mAccount != null) {
                    // A field counts as changed when the name, about, gender or country differs
                    // from the account. A null About compares as the empty string, and a missing
                    // country compares as an empty code. For example, if About is null and the box
                    // is empty, the about test alone triggers no update.
                    if (!Statics.MyProfileViewModel.mAccount.UserName.equals(editName.getText().toString()) ||
                            !editAbout.getText().toString().equals(Statics.MyProfileViewModel.mAccount.About == null ? "" : Statics.MyProfileViewModel.mAccount.About) ||
                            !genders.get(selectedGenderIndex).equals(Statics.MyProfileViewModel.mAccount.Gender) ||
                            !Statics.MyProfileViewModel.mAccount.Country.equals(selectedCountry == null ? "" : selectedCountry.Code)) {
                        sendEvent(R.string.event_profile_info_updated);
                        DPWSApi.getInstance(getApplicationContext()).updateProfile(editName.getText().toString().trim(), (String) genders.get(selectedGenderIndex), selectedCountry == null ? "" : selectedCountry.Code, editAbout.getText().toString().trim());
                    }

                    // The avatar upload is independent of the text check, so a save with only a
                    // new cropped image still calls uploadImage.
                    if (cropped) {
                        uploadImage();
                    }
                }
            }
        });

        // Runs after the spinner adapter is set, because initialize calls setSelection on the
        // spinner.
        initialize();

        // The activity registers itself under these notification names, and update handles them.
        DPSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", this);
        DPSubscription.getInstance().addObserver("DPSettingsChangeError", this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendEvent(R.string.event_profile_edit_opened);
    }

    private void initialize() {
        // indexOf returns -1 for an account gender not in genders, which then falls back to
        // position 0.
        selectedGenderIndex = genders.indexOf(Statics.MyProfileViewModel.mAccount.Gender);
        if (selectedGenderIndex < 0) {
            selectedGenderIndex = 0;
        }
        spinnerGender.setSelection(selectedGenderIndex);
        // The avatar is loaded only once the profile data has arrived; otherwise the image view
        // keeps whatever it already shows.
        if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.ProfileLoaded) {
            DPPlayerInfo info = Statics.MyProfileViewModel.mDPPlayerInfo;
            Statics.LoadNormalAvatarImage(info.AvatarUrl, 70L, uploadImage, info.Id);
        }

        selectedCountry = Statics.GetCountry(this, Statics.MyProfileViewModel.mAccount.Country);
        txtCountry.setText(selectedCountry == null ? "" : selectedCountry.Name);
        editName.setText(Statics.MyProfileViewModel.mAccount.UserName);
        // A null or empty About leaves the field untouched, so re-running initialize after a
        // notification does not clear text already typed there.
        if (Statics.MyProfileViewModel.mAccount.About != null && !Statics.MyProfileViewModel.mAccount.About.isEmpty()) {
            editAbout.setText(Statics.MyProfileViewModel.mAccount.About);
        }
    }

    private void refreshFbButton() {
        // For guests and the other non-Facebook registration kind, the Facebook row is hidden, and
        // guests also get the join-community button. Otherwise the row reads connected when the
        // user signed in with Facebook or the player info is marked bound. In every remaining case
        // the method prepares the login helper and makes the row's parent start a Facebook login.
        if (DPUser.getInstance().IsRegisteredWithGoogle() || DPUser.getInstance().IsRegisteredAsGuest()) {
            fbLoginContainer.setVisibility(View.GONE);
            if (DPUser.getInstance().IsRegisteredAsGuest()) {
                btnJoinCommunity.setVisibility(View.VISIBLE);
                btnJoinCommunity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SettingsProfileViewController.this, JoinTheCommunityViewController.class);
                        startActivity(intent);
                    }
                });
            }
            return;
        }
        if (DPUser.getInstance().IsRegisteredWithFacebook() || Statics.MyProfileViewModel.mDPPlayerInfo != null && Statics.MyProfileViewModel.mDPPlayerInfo.IsFacebookBinded) {
            fbBtn.setText(getString(R.string.settings_facebook_connected));
        } else {
            fbBtn.setText(getString(R.string.settings_connect_facebook));
            LoginUtility.getInstance(this).FacebookCustomLoginManager(this, callbackManager, 0, false);

            ((ViewGroup) fbBtn.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendEvent(R.string.event_setting_profile_facebook_bind_clicked);
                    // Subscribes to the bind result at click time rather than in onCreate.
                    DPSubscription.getInstance().addObserver("DPFbBindNotification", SettingsProfileViewController.this);
                    LoginManager.getInstance().logInWithReadPermissions(SettingsProfileViewController.this, LoginUtility.getInstance(SettingsProfileViewController.this).PermissionList);
                }
            });
        }
    }

    private void uploadImage() {
        // Returns without a request unless a crop has happened and the stored profile bitmap
        // exists.
        if (!cropped) {
            return;
        }
        selectedImage = Statics.getProfileBitmap();
        if (selectedImage == null) {
            return;
        }
        // Sends the stored profile bitmap file rather than selectedImage; selectedImage is only
        // set into the view on success.
        DPHTTPApi.getInstance().updateAvatar(DPUser.getInstance().UserId, DPUser.getInstance().SessionKey, Statics.getProfileBitmapFile(), new HTTPApiListener() {
            @Override
            public void success(Object result) {

                // Posts the success message to the looper of the thread that runs this callback.
                new Handler(Looper.myLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Message mes = new Message();
                        mes.Text = getApplication().getString(R.string.settings_profil_updated);
                        mes.Color = 1;
                        mes.Type = 2;
                        MessageUtility.getInstance().ShowSlidingMessage(mes);
                    }
                });

                Statics.log("IMAGE", "loaded");
                uploadImage.setImageBitmap(selectedImage);
                removeProfileImageCache();
                DPPreferences.getInstance(getApplicationContext()).SetProfileImageCache("path");
                // The broadcast also reaches this activity's own observer, which re-runs
                // initialize.
                DPSubscription.getInstance().notifyObservers("DPMyProfileViewModelChangedNotification");
            }

            @Override
            public void failure(String error) {
                showErrorMessage(getString(R.string.error_occurred));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first, whatever the request code, so
        // a pending login can finish.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // A country result replaces selectedCountry only when its code differs; the new code is
        // sent on the next save.
        if (requestCode == COUNTRY_SELECTED && resultCode == RESULT_OK) {
            DPCountryItem country = new DPCountryItem(data.getStringExtra("CODE"), data.getStringExtra("NAME"));
            if (selectedCountry == null || !selectedCountry.Code.equals(country.Code)) {
                selectedCountry = country;
                txtCountry.setText(selectedCountry.Name);
            }
        } else if (resultCode == RESULT_OK && data != null) {
            // Code 9 is a picked image, which is passed on to the crop screen under code 8. Code 8
            // marks the crop as done and shows the stored bitmap. A null data intent skips both
            // cases.
            switch (requestCode) {
                // Image returned from the crop screen
                case 8:
                    cropped = true;
                    selectedImage = Statics.getProfileBitmap();
                    uploadImage.setImageBitmap(selectedImage);
                    break;
                // Picked image goes to the crop screen
                case 9:
                    SelectedImageUri = data.getData();
                    Intent intent = new Intent(this, CropImageViewController.class);
                    intent.setData(SelectedImageUri);

                    // A failed launch of the crop screen is only printed and leaves cropped
                    // unchanged.
                    try {
                        startActivityForResult(intent, 8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private void removeProfileImageCache() {
        if (Statics.MyProfileViewModel.mDPPlayerInfo == null) {
            return;
        }
        final String filename = Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl;
    }

    @Override
    public void update(final String action, Object... args) {
        super.update(action, args);
        // The work is re-posted through getHandler, and any exception inside it is printed rather
        // than thrown.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {

                    if (action.equals("DPMyProfileViewModelChangedNotification")) {
                        initialize();
                    } else if (action.equals("DPSettingsChangeError")) {

                    } else if (action.equals("DPFbBindNotification")) {
                        // Marks the player info as bound and redraws the Facebook row; when there
                        // is no player info, nothing changes.
                        if (Statics.MyProfileViewModel.mDPPlayerInfo != null) {
                            Statics.MyProfileViewModel.mDPPlayerInfo.IsFacebookBinded = true;
                            refreshFbButton();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

}
