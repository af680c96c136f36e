/*
 * Carries the resource ids, position and layout options for one hint or tip card. Each constructor
 * fills a different subset and leaves the rest at 0, null or false.
 */
package DataModel;

public class HintsAndTipsItem {

    public int Type;
    public int TitleId;
    public int HeaderId;
    public int TextId;
    public int ButtonTxtId;
    public int Id;
    public int ImageResourceId;
    public double Y;
    public double Bottom;
    public double X;
    public int[] RectSize;
    public long WonCount;
    public boolean HideShowMeMore;
    public boolean NoBackground;
    /**
     * This is the only field with a non-zero default, and no constructor changes it.
     */
    public int Gravity = android.view.Gravity.TOP;
    public String LayoutName;

    public HintsAndTipsItem(int pHeaderId, int pTextId, int pImageResourceId, int pButtonTxt){
        HeaderId = pHeaderId;
        TextId = pTextId;
        ImageResourceId = pImageResourceId;
        ButtonTxtId = pButtonTxt;
    }

    /**
     * Takes the text id before the header id, the reverse of the first constructor, and sets the
     * button text to the tap-to-dismiss string; the int Y is widened to double.
     */
    public HintsAndTipsItem(int pText, int pHeaderId, int pType, int pY, boolean pNoBackground){
        Type = pType;
        HeaderId = pHeaderId;
        TextId = pText;
        ButtonTxtId = com.ixvivex.drawpath.R.string.post_onboard_tap_to_dismiss;
        Y = pY;
        NoBackground = pNoBackground;
    }

    public HintsAndTipsItem(int pText, int pHeaderId, int pType, int pY, int[] pRectSize){
        Type = pType;
        HeaderId = pHeaderId;
        TextId = pText;
        ButtonTxtId = com.ixvivex.drawpath.R.string.post_onboard_tap_to_dismiss;
        Y = pY;
        RectSize = pRectSize;
    }
    public HintsAndTipsItem(int pText, int pHeaderId, int pType, int pY, int[] pRectSize, String pLayoutName){
        Type = pType;
        HeaderId = pHeaderId;
        TextId = pText;
        ButtonTxtId = com.ixvivex.drawpath.R.string.post_onboard_tap_to_dismiss;
        Y = pY;
        RectSize = pRectSize;
        LayoutName = pLayoutName;
    }

    /**
     * For win-count entries: Type, Y and ButtonTxtId stay 0, and no button text is set.
     */
    public HintsAndTipsItem(int pId, long pWonCount, int pTitleId, int pTxtId, int pImageResourceId) {
        Id = pId;
        WonCount = pWonCount;
        TitleId = pTitleId;
        TextId = pTxtId;
        ImageResourceId = pImageResourceId;
    }
}
