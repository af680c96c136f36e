/*
 * Holds a type, id, banner code and spin count, set once from the constructor arguments.
 */
package DataModel;

public class VideoWatchSpinKey{

    public String Type;
    public String Id;
    public String BannerCode;
    public long SpinCount;

    public VideoWatchSpinKey(String pType, String pId, String pBannerCode, long pSpinCount){
        Type = pType;
        Id = pId;
        BannerCode = pBannerCode;
        SpinCount = pSpinCount;
    }
}
