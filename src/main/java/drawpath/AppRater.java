/*
 * Asks the player to rate the app in the store once they have won more than nine games since the
 * last recorded prompt, and stops asking after a high rating is chosen. app_launched reads a rated
 * flag and a saved won total from DPPreferences and may call showRatePopup. showRatePopup builds a
 * five-star popup over the current top layout. Its handlers either save the current won total
 * (close button, or one to three stars) or set the rated flag and open the store listing. The
 * popup is held in a static field so both handlers can dismiss it.
 */
package drawpath;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

public abstract class AppRater {
    /**
     * Replaced on every showRatePopup call and read by openMarket and cancelRating to dismiss the
     * popup that is currently shown.
     */
    static PopupWindow popupWindow;
    private static long totalWonRatedCount;

    public static void app_launched(final Context context) {
        // A stored 1 is written only by openMarket, so once the store has been opened this method
        // does nothing on later launches.
        if (DPPreferences.getInstance(context).getInt("KEY_APPLICATION_RATE") == 1) { //if already rated before
            return;
        }

        //check if there was game won since last rate tries
        if(Statics.MyProfileViewModel != null){
            //read total won saved at the last rate try
            totalWonRatedCount =  DPPreferences.getInstance(context).getLong("KEY_APPLICATION_RATE_TOTAL_WON");
            // Example: a saved total of 20 with TotalWon 30 gives 10 > 9 and shows the popup,
            // while TotalWon 29 gives 9 and does not. Only cancelRating moves the saved total
            // forward.
            if (Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon - totalWonRatedCount > 9){
                showRatePopup(context);
            }
        }
        else{
            //save current total won
            DPPreferences.getInstance(context).set("KEY_APPLICATION_RATE_TOTAL_WON",
                    Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon);
        }
    }

    public static void showRatePopup(final Context context) {

        // Inflated with the inflater of the layout on top, and the popup is later anchored to that
        // same layout's main view.
        View view = ((Layout) Statics.LayoutOnTop.get()).getLayoutInflater().inflate(R.layout.layout_popup_rate_us, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        // Position i here is star i+1, and each star's listener reads its index from the view tag,
        // so tags must match these positions.
        final ImageButton[] imageButtons = new ImageButton[]{
                (ImageButton) view.findViewById(R.id.imageView0),
                (ImageButton) view.findViewById(R.id.imageView1),
                (ImageButton) view.findViewById(R.id.imageView2),
                (ImageButton) view.findViewById(R.id.imageView3),
                (ImageButton) view.findViewById(R.id.imageView4),
        };

        TextView btnContinue = (TextView) view.findViewById(R.id.pop_button_1);
        ImageButton btnCancel = (ImageButton) view.findViewById(R.id.close_img_btn);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelRating(context);
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scans from the top star down, and the first selected star is the rating, because
                // tapping star k also selects every star below it. Example: stars 0..3 selected
                // gives i=3, a rating of 4, and the store opens. Three stars or fewer save the won
                // total and close. With no star selected nothing happens and the popup stays open.
                for (int i = 4; i >= 0; i--) {
                    if (imageButtons[i].isSelected()) {
                        Statics.log("RATE", (i + 1) + " will be given");
                        if(i<3){
                            cancelRating(context);
                        }
                        else{
                            openMarket(context);
                        }

                        break;
                    }
                }

            }
        });

        for (int i = 0; i < 5; i++) {
            imageButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tag must be a string holding 0 to 4, or parsing or the array access
                    // below throws.
                    int index = Integer.parseInt((String) view.getTag());

                    // Example: tapping index 2 selects stars 0, 1 and 2, and the second loop
                    // clears 3 and 4.
                    for (int j = 0; j <= index; j++) {
                        imageButtons[j].setSelected(true);
                    }

                    for (int j = index + 1; j < imageButtons.length; j++) {
                        imageButtons[j].setSelected(false);
                    }

                }
            });
        }

        // Any exception while showing is printed and dropped, which leaves popupWindow pointing at
        // a popup that was never shown.
        try {
            popupWindow.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void openMarket(Context context){
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // Set before the store is opened, so later launches stop prompting even if no store app
        // can be found.
        DPPreferences.getInstance(context).set("KEY_APPLICATION_RATE", 1);

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixvivex.drawpath")));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the current total won, so app_launched asks again only after ten more wins.
     */
    private static void cancelRating(Context context){
        //save the current total won
        DPPreferences.getInstance(context).set("KEY_APPLICATION_RATE_TOTAL_WON", Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon);

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
