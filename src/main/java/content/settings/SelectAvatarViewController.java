/*
 * Lets the user pick a profile avatar from a server-supplied grid, upload a cropped gallery photo,
 * or, on the email flow, reload the profile after a Facebook login. onCreate sets up the buttons
 * according to the "FROM" intent extra, builds the grid adapter and subscribes to notifications,
 * and onResume fetches the avatar list once to fill the grid. Tapping a grid item only previews
 * it; the save or next button sends its name through DPWSApi, and the reply comes back as a
 * notification. update() runs every notification on the handler: it applies an avatar change,
 * shows errors, continues the Facebook flow and uploads a cropped photo. A picked gallery photo
 * goes to the crop screen, and the "ImageCropped" notification then triggers the HTTP upload.
 */
package content.settings;

import Api.DPHTTPApi;
import Api.DPWSApi;
import Api.HTTPApiListener;

import DataModel.DPAvatarItem;
import DataModel.Message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.ixvivex.drawpath.R;

import content.login.LoginUtility;

import drawpath.DPHelper;
import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.GameAnalyticsManager;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.ArrayList;

import observer.DPSubscription;

public class SelectAvatarViewController extends Layout {

    private ListBaseAdapter adapter;
    /**
     * Raw list taken as-is from the getAvatars reply, then cast to DPAvatarItem elements in
     * setData.
     */
    private ArrayList avatarList;
    /**
     * Stays null until a grid item is tapped, and setAvatar does nothing while it is null.
     */
    private DPAvatarItem selectedAvatarItem;
    private Button leftBtn, rightBtn;
    private TextView skipBtn;
    /**
     * Value of the "FROM" extra ("edit", "email" or "guest"), which picks the button setup here
     * and where update goes after an avatar change.
     */
    private String screenType;
    private ImageView uploadedImageView, changeIcon;
    private Bitmap selectedImage;
    /**
     * Set only in the Facebook bind branch of update, and it gates the profile-change branch
     * there.
     */
    boolean isFbBinded;
    private Uri SelectedImageUri;
    private CallbackManager callbackManager;
    /**
     * cropped lets uploadImage proceed only after an "ImageCropped" notification; isRequested
     * keeps onResume from fetching the avatar list more than once per instance.
     */
    private boolean cropped, isRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_avatar);

        screenType = getIntent().getStringExtra("FROM");
        // Dropping this subscription means profile-change notifications reach this screen only
        // after the Facebook bind branch adds it back.
        DPSubscription.getInstance().removeObserver("DPMyProfileViewModelChangedNotification", this);
        // Clears the cached profile image and its file before a new avatar or photo is chosen.
        removeProfileImageCache();

        TitleText.setText(getString(screenType.equals("edit") ? R.string.title_activity_avatar_change : R.string.title_activity_avatar));
        ((TextView) findViewById(R.id.text)).setText(Html.fromHtml(getString(R.string.loginflow_upload_photo)));

        skipBtn = (TextView) findViewById(R.id.skipThisStep);
        leftBtn = (Button) findViewById(R.id.leftBtn);
        rightBtn = (Button) findViewById(R.id.rightBtn);
        uploadedImageView = (ImageView) findViewById(R.id.imageViewUpload);
        changeIcon = (ImageView) findViewById(R.id.changeIcon);

        callbackManager = CallbackManager.Factory.create();
        // Registers the Facebook login handling on callbackManager, which onActivityResult feeds
        // every result to.
        LoginUtility.getInstance(this).FacebookCustomLoginManager(this, callbackManager, 2, false);

        ((ViewGroup) uploadedImageView.getParent()).setRotation(-9);
        changeIcon.setRotation(-9);

        changeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent(R.string.event_login_image_upload_choose_from_library_clicked);
                // The picked photo comes back through onActivityResult.
                DPHelper.PickPhotoFromGallery(SelectAvatarViewController.this);
            }
        });

        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendEvent(getString(R.string.event_image_upload_skip_this_clicked_from_screen, screenType));
                // Closes without sending an avatar, whatever the flow.
                finish();

            }
        });

        // Any other value leaves both buttons as the layout defines them, with no click listeners.
        switch (screenType) {
            case "edit": {
                leftBtn.setVisibility(View.GONE);
                rightBtn.setText(R.string.save_changes);
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAvatar();
                    }
                });
                break;
            }

            case "email": {
                leftBtn.setVisibility(View.VISIBLE);
                rightBtn.setText(R.string.next);
                leftBtn.setText(R.string.get_this_from_facebook);

                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sendEvent(R.string.event_login_image_upload_get_from_facebook_clicked);
                        GameAnalyticsManager.TrackDesignEventForCategory("email_reg", "04-avatar", "fb");
                        // Subscribing before login starts lets the bind notification drive the
                        // profile reload in update.
                        DPSubscription.getInstance().addObserver("DPFbBindNotification", SelectAvatarViewController.this);
                        LoginManager.getInstance().logInWithReadPermissions(SelectAvatarViewController.this, LoginUtility.getInstance(SelectAvatarViewController.this).PermissionList);
                    }
                });

                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAvatar();
                    }
                });

                break;
            }
            case "guest": {
                leftBtn.setVisibility(View.GONE);

                rightBtn.setText(R.string.next);
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAvatar();
                    }
                });
                break;
            }
        }
        // Only rows of type 0 are inflated, and each caches its AvatarHolder in the view tag so
        // recycled rows are re-bound without another lookup.
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int gridSectionIndex, View currentRowView, ViewGroup viewGroup) {

                int rowType = adapter.getItemViewType(gridSectionIndex);
                Object data = adapter.getItem(gridSectionIndex);

                if (currentRowView == null && rowType == 0) {
                    currentRowView = getLayoutInflater().inflate(R.layout.row_avatar_item, null);
                    AvatarHolder.Holder holder = new AvatarHolder.Holder(currentRowView);
                    currentRowView.setTag(holder);
                }

                if (rowType == 0) {
                    AvatarHolder.Holder holder = (AvatarHolder.Holder) currentRowView.getTag();
                    holder.setData((DPAvatarItem) data);
                }

                return currentRowView;
            }
        });

        // All three notifications are handled in update.
        DPSubscription.getInstance().addObserver("DPAvatarChangedNotification", this);
        DPSubscription.getInstance().addObserver("DPAvatarError", this);
        DPSubscription.getInstance().addObserver("ImageCropped", this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded before the result-code check, so Facebook login results are handled for any
        // result code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (null == data) return;

            // 9: photo picked from the gallery, 8: crop request
            if (requestCode == 9) {
                // The URI goes to the crop screen; update later reads the cropped bitmap from
                // Statics on "ImageCropped".
                SelectedImageUri = data.getData();
                Intent intent = new Intent(this, CropImageViewController.class);
                intent.setData(SelectedImageUri);
                try {
                    // A failure to start the crop screen is only printed, and the screen stays as
                    // it was.
                    startActivityForResult(intent, 8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    private void selectAvatarImageView() {
        // Shows the chosen avatar in the same image view that shows an uploaded photo.
        Statics.LoadAvatarImage(selectedAvatarItem.Url, uploadedImageView, 48);
    }

    /**
     * Only the avatar name is sent; the result arrives in update as DPAvatarChangedNotification or
     * DPAvatarError.
     */
    private void setAvatar() {
        if (selectedAvatarItem != null) {
            DPWSApi.getInstance(this).setAvatar(selectedAvatarItem.Name);
        }

    }

    private void request() {
        // On failure, or a null list, nothing is added and the grid stays empty.
        DPHTTPApi.getInstance().getAvatars(new HTTPApiListener() {
            @Override
            public void success(Object object) {
                avatarList = (ArrayList) object;
                if (avatarList != null) setData();
            }

            @Override
            public void failure(String str) {
            }
        });
    }

    private void setData() {
        // Every item is added with row type 0, the only type onListGetView inflates and binds.
        for (DPAvatarItem item : (ArrayList<DPAvatarItem>) avatarList) {
            adapter.addItem(item, 0);
        }

        StaggeredGridView gridView = (StaggeredGridView) findViewById(R.id.gridView);
        gridView.setColumnCount(3);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long l) {

                // Only type 0 rows are avatars, so only they can be selected.
                if (adapter.getItemViewType(i) == 0) {
                    selectedAvatarItem = (DPAvatarItem) adapter.getItem(i);
                    selectAvatarImageView();
                }
            }
        });

        // The adapter is attached after all items are added.
        gridView.setAdapter(adapter);

    }

    @Override
    public void update(final String action, final Object... data) {
        super.update(action, data);

        // The work is posted to the handler, so view changes and finish() run there rather than on
        // the notifying thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (action.equals("DPAvatarChangedNotification")) {

                        removeProfileImageCache();

                        if (Statics.MyProfileViewModel.mDPPlayerInfo != null) {
                            // data[0] is cast to DPAvatarItem. The cached profile takes the new
                            // URL before the broadcast, so listeners read the new avatar.
                            Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl = ((DPAvatarItem) data[0]).Url;
                        }

                        DPSubscription.getInstance().notifyObservers("DPMyProfileViewModelChangedNotification");

                        // Editing returns to the previous screen; the email and guest flows go on
                        // to the matches screen.
                        if (screenType.equals("edit")) {
                            SelectAvatarViewController.this.finish();
                        } else {
                            goToMatchesScreen();
                            SelectAvatarViewController.this.finish();
                        }

                    } else if (action.equals("DPAvatarError")) {

                        // The screen stays open, so the user can choose again and retry.
                        showErrorMessage(getString(R.string.error_occurred));
                    } else if (action.equals("DPFbBindNotification")) {
                        // Removes itself so that only one bind is handled, and re-subscribes to
                        // profile changes for the reply.
                        DPSubscription.getInstance().removeObserver("DPFbBindNotification", SelectAvatarViewController.this);
                        isFbBinded = true;
                        DPSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", SelectAvatarViewController.this);
                        // The profile reply arrives as DPMyProfileViewModelChangedNotification and
                        // is handled by the branch below.
                        DPWSApi.getInstance(SelectAvatarViewController.this).getMyProfile();

                    } else if (action.equals("DPMyProfileViewModelChangedNotification") && isFbBinded) {
                        // Only the bind branch's own subscription counts: a profile reply that
                        // reaches Layout's subscription before onCreate drops it is ignored.
                        DPSubscription.getInstance().removeObserver("DPMyProfileViewModelChangedNotification", SelectAvatarViewController.this);

                        if (!isFbBinded) {
                            finish();
                        } else {
                            goToMatchesScreen();
                            SelectAvatarViewController.this.finish();
                        }
                    } else if (action.equals("ImageCropped")) {
                        // cropped must be set before the call, because uploadImage returns at once
                        // while it is false.
                        cropped = true;
                        selectedImage = Statics.getProfileBitmap();

                        uploadImage();

                    }
                } catch (Exception e) {
                    // Any exception in these branches, such as a bad cast of data[0], is printed
                    // and the screen stays as it was.
                    e.printStackTrace();
                }
            }
        });

    }

    private void uploadImage() {
        if (!cropped) return;

        selectedImage = Statics.getProfileBitmap();

        // With no cropped bitmap in Statics, nothing is uploaded.
        if (selectedImage == null) return;

        // Sends the cropped bitmap file stored by Statics with the current user's id and session
        // key.
        DPHTTPApi.getInstance().updateAvatar(DPUser.getInstance().UserId, DPUser.getInstance().SessionKey, Statics.getProfileBitmapFile(), new HTTPApiListener() {
            @Override
            public void success(Object object) {
                Statics.log("IMAGE", "loaded_1");
                // The preview changes only after the server accepts the upload.
                uploadedImageView.setImageBitmap(selectedImage);
                DPPreferences.getInstance(getApplicationContext()).SetProfileImageCache("path");
                GameAnalyticsManager.TrackDesignEventForCategory("email_reg", "04-avatar", "complete");
                Message msg = new Message();
                msg.Text = getApplication().getString(R.string.settings_profil_updated);
                msg.Color = 1;
                msg.Type = 2;
                MessageUtility.getInstance().ShowSlidingMessage(msg);
            }

            @Override
            public void failure(String str) {
                showErrorMessage(getString(R.string.error_occurred));
            }
        });
    }

    private void removeProfileImageCache() {
        // With no cached player info, neither the preference key nor the bitmap file is cleared.
        if (Statics.MyProfileViewModel.mDPPlayerInfo == null) return;
        DPPreferences.getInstance(this).RemoveImageCacheKey();
        Statics.deleteProfileBitmapFile();
        String profileImagePath = Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches the list only on the first resume; later resumes keep the filled grid.
        if (!isRequested) {
            request();
            isRequested = true;
        }

        // Shows the selected avatar again when the screen returns to the foreground.
        if (selectedAvatarItem != null && uploadedImageView != null) {
            selectAvatarImageView();
        }
    }


}
