/*
 * Reports Google Play Games achievements for the comma-separated numbers in the ACHIEVEMENT extra,
 * then closes itself. A ten-character string of '0'/'1' flags in preferences under
 * KEY_GOOGLE_GAME_SERVICE records which achievements were already sent. The value "-1" means the
 * user declined the service. onCreate builds a GoogleApiClient only when a registered user has at
 * least one unsent achievement. onStart connects, and onConnected unlocks every requested number.
 * Connection failures go through resolveConnectionFailure and onActivityResult. The screen
 * finishes after all unlock results arrive. Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE is true
 * while this screen runs and is set back to false before each finish.
 */
package content.login;

import DataModel.Message;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.ixvivex.drawpath.R;

import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.Layout;
import drawpath.MessageUtility;
import drawpath.Statics;

public class SendGoogleAchievement extends Layout  {


    // Client used to interact with Google APIs.
    private GoogleApiClient mGoogleApiClient;
    /**
     * The requested achievement numbers as strings, for example "2,5" gives {"2","5"}. The count
     * is compared with responsed to know when every unlock has answered.
     */
    private String[] achievements;
    /**
     * responsed counts the unlock callbacks received. successfullyUnlocked counts the results
     * whose status code is 3003 and lengthens the closing delay.
     */
    private int responsed=0, successfullyUnlocked=0;
    /**
     * Position n-1 holds '1' once achievement n has been recorded as sent, or holds "-1" as a
     * whole when the service was declined.
     */
    private String storedAchievements;
    /**
     * This is true while we are in the process of trying to resolve a problem with the connection
     * to Google Play Games.
     */
    private boolean mResolvingConnectionFailure = false;

    /**
     * Whether the sign-in flow is started automatically on the first connection failure.
     */
    private boolean mAutoStartSignInFlow = true;


    @Override
    protected void onStart() {
        super.onStart();
        Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE =true;
        // The client exists only when onCreate found an unsent achievement. onConnected then
        // starts the unlocks.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE =false;
        // Disconnects whenever the screen stops. A screen that starts again reconnects in onStart
        // and unlocks again.
        mGoogleApiClient.disconnect();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        LoginUtility.getInstance(this);
        // Result of the sign-in resolution started in resolveConnectionFailure.
        if (requestCode == 9001) {
            // Clearing the flag lets onConnectionFailed react to the next failure.
            mResolvingConnectionFailure = false;

            if (resultCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                // The user left the sign-in without success, so they are asked whether to keep
                // using the game service.
                Message message = new Message();
                message.Type = 3;
                message.Button1Text = getString(R.string.yes);
                message.Button2Text = getString(R.string.no);
                message.Text = getString(R.string.alert_text_google_game_service);
                message.Header = getString(R.string.alert_header_google_game_service);

                MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String txt = (String)view.getTag();
                        if(txt.equals("2")){
                            // no button
                            DPPreferences.getInstance(SendGoogleAchievement.this).set("KEY_GOOGLE_GAME_SERVICE", "-1");
                            finish();

                        }
                        else
                        {
                            // yes button
                            mGoogleApiClient.connect();
                        }

                        MessageUtility.getInstance().ClosePopupMessagePane();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE =true;

        // Without the extra there is nothing to send, so the screen releases the flag and closes.
        String ach = getIntent().getStringExtra("ACHIEVEMENT");
        if(ach == null) {
            Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE =false;
            finish();
            return;
        }

        achievements = ach.split("\\,");


        storedAchievements = DPPreferences.getInstance(this).getString("KEY_GOOGLE_GAME_SERVICE");
        // A missing value or "{}" starts from ten unsent flags.
        storedAchievements = (storedAchievements != null && !storedAchievements.equals("{}")) ? storedAchievements : "0000000000";

        // Any stored value other than "-1" goes on to the check. Only a declined service stops it.
        if(storedAchievements.equals("") || !storedAchievements.equals("-1")) {
            if (DPUser.getInstance().IsRegistered() && achievements.length > 0) {

                try {
                    for (int i = 0; i < achievements.length; i++) {
                        // The number n is looked up at position n-1. Numbers below 1 or above the
                        // string's length, and text that is not a number, throw and are caught
                        // below, which closes the screen.
                        int index = Integer.parseInt(achievements[i]);
                        String currentAchievement = storedAchievements.substring(index - 1, index);
                        // Worked case: ACHIEVEMENT "2,5" with "0100000000" stored. Number 2 is '1'
                        // and is skipped. Number 5 is '0', so the client is built and onCreate
                        // returns here without finishing.
                        if (currentAchievement.equals("0")) {

                            setContentView(R.layout.activity_google_send_ach);
                            TitleText.setText(getString(R.string.achievement_header));
                            // Create the Google Api Client with access to the Play Game services
                            mGoogleApiClient = new GoogleApiClient.Builder(this)
                                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                        @Override
                                        public void onConnected(Bundle connectionHint) {
                                            // Unlock the achievements
                                            for (int ii = 0; ii < achievements.length; ii++) {
                                                // Every requested number is unlocked, including ones
                                                // already flagged as sent.
                                                unlockAchievement(Integer.parseInt(achievements[ii]));
                                            }
                                        }

                                        @Override
                                        public void onConnectionSuspended(int cause) {
                                            // Attempt to reconnect
                                            mGoogleApiClient.connect();
                                        }
                                    })
                                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                                        @Override
                                        public void onConnectionFailed(ConnectionResult connectionResult) {
                                            // While a resolution activity is running, further
                                            // failures are ignored until onActivityResult clears
                                            // the flag.
                                            if (mResolvingConnectionFailure) {
                                                // Already resolving.
                                                return;
                                            }

                                            // If auto sign-in is enabled, launch the sign-in flow.
                                            if (mAutoStartSignInFlow) {
                                                // Only the first failure starts sign-in. A later
                                                // failure closes the screen.
                                                mAutoStartSignInFlow = false;
                                                LoginUtility.getInstance(SendGoogleAchievement.this);
                                                mResolvingConnectionFailure = resolveConnectionFailure(mGoogleApiClient, connectionResult, 9001, getString(R.string.error_occurred));


                                            } else {
                                                Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE =false;
                                                finish();
                                            }
                                        }
                                    })
                                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                                    .build();

                            // Returning skips the finish at the end of onCreate. One unsent
                            // achievement is enough to build the client, and it is built only
                            // once.
                            return;
                        }
                    }

                } catch (Exception e) {
                    finish();
                }
            }

        }
        // Reached when no client was built: the service was declined, the user is not registered,
        // every requested flag is already '1', or the lookup threw.
        Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE =false;
        finish();

    }

    private void unlockAchievement(final int achievement) {

        // Numbers 1 to 6 map to string-resource IDs. Any other number leaves id empty and nothing
        // is sent.
        if(achievement<=0) return;
        String id="";

        if(achievement == 1)
            id = getString(R.string.google_achievement_1);
        else if(achievement == 2)
            id = getString(R.string.google_achievement_2);
        else if(achievement == 3)
            id = getString(R.string.google_achievement_3);
        else if(achievement == 4)
            id = getString(R.string.google_achievement_4);
        else if(achievement == 5)
            id = getString(R.string.google_achievement_5);
        else if(achievement == 6)
            id = getString(R.string.google_achievement_6);


        if (!id.equals("")) {
            Games.Achievements.unlockImmediate(mGoogleApiClient, id).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
                @Override
                public void onResult(Achievements.UpdateAchievementResult updateAchievementResult) {

                    // Marks achievement n as sent when the unlock succeeded or it was already
                    // unlocked. For example, n=3 on "0000000000" gives "0010000000".
                    if (updateAchievementResult.getStatus().isSuccess() || updateAchievementResult.getStatus().getStatusCode()==3003) {
                        // The stored flags are rewritten and saved after each result, so a number
                        // already recorded in preferences is skipped on a later launch even if
                        // this screen closes early.
                        storedAchievements = storedAchievements.substring(0, achievement - 1) + "1" + storedAchievements.substring(achievement);
                        DPPreferences.getInstance(SendGoogleAchievement.this).set("KEY_GOOGLE_GAME_SERVICE", storedAchievements);
                    }
                    if(updateAchievementResult.getStatus().getStatusCode()==3003)
                        successfullyUnlocked++;
                    responsed++;
                    // Once the last requested result arrives, closing is delayed 3000 ms plus 2000
                    // ms for each 3003 result. For example, two such results give 7000 ms.
                    if(responsed>=achievements.length)
                    {
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE =false;
                                finish();
                            }
                        },3000 +((successfullyUnlocked)*2000));


                    }

                }
            });
        }

    }

    /**
     * Attempts to resolve a connection failure by starting its resolution, or shows an error
     * dialog if the failure has no resolution.
     *
     * @param client           the client that's failing to connect
     * @param result           the result that has the resolution intent
     * @param requestCode      the request code to attach to the resolution activity
     * @param fallbackErrorMsg unused
     * @return true if the resolution was started
     */


    public boolean resolveConnectionFailure(GoogleApiClient client,
                                            ConnectionResult result, int requestCode,
                                            String fallbackErrorMsg) {
        // A failure with a resolution starts it using requestCode, and its outcome comes back
        // through onActivityResult.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(this, requestCode);

                return true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent. Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                client.connect();

                return false;
            }
        } else {


            // not resolvable... so show an error message
            int errorCode = result.getErrorCode();
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode,
                    this, requestCode);
            // getErrorDialog can return null, in which case the activity finishes at once;
            // otherwise it finishes when the dialog is dismissed.
            if (dialog != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE =false;
                        finish();
                    }
                });
                dialog.show();
            } else {
                Statics.GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE =false;
                finish();
            }

            // Returns false for an unresolvable failure. The screen closes through the dialog's
            // dismissal or right away.
            return false;
        }
    }
}
