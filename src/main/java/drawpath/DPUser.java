/*
 * Holds the player's identity, credentials, login type and local settings in one shared instance
 * with public fields, which DPPreferences fills from storage and writes back to storage.
 */
package drawpath;

import DataModel.DPLocalSettings;

public class DPUser {

    public String AccessToken;
    public String FbId;
    public String UserId;
    public String SessionKey;
    public String AccessCode;
    public String RegisterEmail;
    public int RegistrationState;
    public String LoginType;
    public boolean IsNewUser;
    public DPLocalSettings Settings = new DPLocalSettings();

    public static DPUser instance;
    /**
     * Creates the shared instance lazily on first access; every other class reads and writes the
     * same object.
     */
    public static DPUser getInstance() {
        if (instance == null)
            instance = new DPUser();

        return instance;
    }

    /**
     * Copies only the Facebook id, access token and new-user flag from user. The settings are
     * copied from the shared instance, so when this is called on that instance they stay as they
     * are.
     */
    public void InitWithUser(DPUser user)
    {
        FbId = user.FbId;
        AccessToken = user.AccessToken;
        IsNewUser = user.IsNewUser;

        Settings.DisableVibrate = DPUser.getInstance().Settings.DisableVibrate;
        Settings.MuteGame = DPUser.getInstance().Settings.MuteGame;
        Settings.FacebookImageQuality = DPUser.getInstance().Settings.FacebookImageQuality;
    }

    /**
     * Requires LoginType to be non-null, for example after RestoreUserInfo has run; the same holds
     * for the three checks below.
     */
    public boolean IsRegisteredWithFacebook()
    {
        return LoginType.equals("fb");
    }
    public boolean IsRegisteredWithGoogle()
    {
        return LoginType.equals("googlep");
    }
    public boolean IsRegisteredWithEmail()
    {
        return LoginType.equals("email");
    }
    public boolean IsRegisteredAsGuest()
    {
        return LoginType.equals("guest");
    }
    /**
     * Treats both a null and an empty login type as not registered.
     */
    public boolean IsRegistered() { return LoginType != null && !LoginType.equals(""); }

}
