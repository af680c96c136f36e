/*
 * Plain holder of texts, listeners and flags for one message. Only CloseButton starts as true;
 * every other field starts at null, 0 or false.
 */
package DataModel;

import android.view.View;
import android.widget.PopupWindow;

public class Message {
    public String Header;
    public String Text;
    public String Button1Text;
    public String Button2Text;
    public String Button3Text;
    public View.OnClickListener ClickListener;
    public int Type;
    public Object Item;
    public PopupWindow.OnDismissListener OnDismissListener;
    public boolean CloseButton = true;
    public boolean DisableClose;
    public boolean TriedOnce;
    public int CoinCount;
    public int DetailType;
    public int Color;
    public String stringData;
    public String intData;
    public boolean CancelWhenOtherExists;
}
