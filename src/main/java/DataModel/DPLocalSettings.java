package DataModel;

/**
 * This is a helper class which contains player settings including sound, vibration and image quality.
 */
public class DPLocalSettings {
    /**
     * Not parsed or parceled here. The fields start as false, false and 0.
     */
    public boolean MuteGame;
    public boolean DisableVibrate;
    public int FacebookImageQuality;
}
