package content;

import android.view.View;
import android.widget.LinearLayout;

import com.ixvivex.drawpath.R$id;

/**
 * Holds the free coins and invite buttons of the last shop row.
 */
public class PurchaseHolder$Buttons {
    public LinearLayout FreeCoinsBtn;
    public LinearLayout InviteBtn;

    public PurchaseHolder$Buttons(View convertView) {
        FreeCoinsBtn = (LinearLayout) convertView.findViewById(R$id.freeCoins);
        InviteBtn = (LinearLayout) convertView.findViewById(R$id.inviteBtn);

    }
}
