/*
 * Fills the challenge lobby's room cards. Each room holder binds that room's play button, its row
 * of player slots and two coin labels, and Tabs tracks which of two tabs is selected. The coin
 * labels are set once in the constructor from the Statics.ChallengeRoomCoins entry for the room's
 * key, shown at ten times and at one times its value. Each setData reads the room's count from the
 * lobby, or uses 0 for a null lobby, and hands it to drawUsers. drawUsers recolors a strip that
 * setDefaultUserImages builds as image, separator, image and so on.
 */
package content.challenge;

import DataModel.DPChallengeLobby;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPHelper;
import drawpath.Statics;

public abstract class LobbyHolder {

    /**
     * The key must map to a Long in Statics.ChallengeRoomCoins, because the cast value is unboxed
     * for the multiply. With a value of 1200 and mul 10, the label shows 12000 grouped by the
     * thousands separator.
     */
    private static void setRoomHeaderVariants(View view, String key, int mul){
        TextView tv = (TextView)view;
        tv.setText(DPHelper.formatNumberWithThousandsSeparator((Long)Statics.ChallengeRoomCoins.get(key) * mul));
    }

    /**
     * Rebuilds the strip from scratch: images land on even child indices and separators on odd
     * ones, with none after the last image. So 10 users give 19 children, with the last image at
     * index 18.
     */
    private static void setDefaultUserImages(LinearLayout layout, int userCount){
        LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(Statics.DpToPx(25), Statics.DpToPx(25));
        LinearLayout.LayoutParams lpBg = new LinearLayout.LayoutParams(Statics.DpToPx(5), Statics.DpToPx(3));



        // Clearing first keeps the even/odd order that drawUsers relies on when the strip is
        // rebuilt.
        layout.removeAllViews();

        for (int i = 0; i < userCount; i++) {
            ImageView image = new ImageView(layout.getContext());
            image.setImageResource(R.drawable.newgame_defualt_user);
            layout.addView(image, lpImg);

            if (i != userCount-1) {
                View bg = new View(layout.getContext());
                bg.setBackgroundResource(R.color.default_grey);
                layout.addView(bg, lpBg);
            }
        }
    }

    /**
     * Marks the players at 1-based positions 1 to userCount by swapping their avatars and tinting
     * the separators after them. Later positions go back to the default avatar and grey
     * separator. A count of 0 resets the strip to 10 defaults.
     */
    private static void drawUsers(int userCount, LinearLayout layout, int userImageId, int bgId){
        if(userCount == 0) {
            setDefaultUserImages(layout, 10);
        }
        else {
            // This is the child index of the last taken user's image: a count of 3 gives index 4,
            // the third image.
            final int userIndex = userCount * 2 - 2;
            ImageView image = (ImageView)layout.getChildAt(userIndex);
            // A count beyond the images present finds no child, and the strip is left unchanged.
            if (image == null) return;
            for (int i = 0; i < layout.getChildCount(); i += 2) {
                final boolean taken = i <= userIndex;
                ((ImageView)layout.getChildAt(i)).setImageResource(taken ? userImageId : R.drawable.newgame_defualt_user);
                // separator that follows this user's image
                final int bgIndex = i+1;
                // The guard keeps the separator index inside the children; with 19 children, every
                // separator from 1 to 17 passes.
                if(bgIndex < layout.getChildCount() -1){
                    layout.getChildAt(bgIndex).setBackgroundResource(taken ? bgId : R.color.default_grey);
                }
            }
        }
    }

    public static class Small{
        public Button smallPlayBtn;
        private LinearLayout layout;

        public Small(View view){
            smallPlayBtn = (Button)view.findViewById(R.id.smallPlayBtn);
            layout = (LinearLayout)view.findViewById(R.id.linearLayout1);

            setRoomHeaderVariants(view.findViewById(R.id.coinValue), "s", 10);
            setRoomHeaderVariants(view.findViewById(R.id.coinValue2), "s", 1);
        }

        public void setData(DPChallengeLobby lobby){
            // A null lobby maps to 0, which resets the strip to ten default slots.
            int count = lobby == null ? 0 : lobby.smallIndex;
            drawUsers(count, layout, R.drawable.newgame_small_user_img, R.color.small_bg);
        }
    }

    public static class Medium{
        public Button mediumPlayBtn;
        private LinearLayout layout;

        public Medium(View view){
            mediumPlayBtn = (Button)view.findViewById(R.id.mediumPlayBtn);
            layout = (LinearLayout)view.findViewById(R.id.linearLayout8);

            // Prefilling ten defaults gives drawUsers images to recolor on the first positive
            // count, instead of returning early.
            setDefaultUserImages(layout, 10);

            setRoomHeaderVariants(view.findViewById(R.id.coinValue3), "m", 10);
            setRoomHeaderVariants(view.findViewById(R.id.coinValue4), "m", 1);
        }

        public void setData(DPChallengeLobby lobby){
            int count = lobby == null ? 0 : lobby.mediumIndex;
            drawUsers(count, layout, R.drawable.newgame_medium_user_img, R.color.medium_bg);
        }
    }

    public static class Large{
        public Button largePlayBtn;
        private LinearLayout layout;

        public Large(View view){
            largePlayBtn = (Button)view.findViewById(R.id.largePlayBtn);
            layout = (LinearLayout)view.findViewById(R.id.linearLayout3);

            setRoomHeaderVariants(view.findViewById(R.id.coinValue5), "l", 10);
            setRoomHeaderVariants(view.findViewById(R.id.coinValue6), "l", 1);
        }

        public void setData(DPChallengeLobby lobby){
            int count = lobby == null ? 0 : lobby.largeIndex;
            drawUsers(count, layout, R.drawable.newgame_large_user_img, R.color.large_bg);
        }

    }

    public static class Beginner{
        public Button beginnerPlayBtn;
        private LinearLayout layout;
        View view1;
        View view2;
        public Beginner(View view){

            beginnerPlayBtn = (Button)view.findViewById(R.id.beginnerPlayBtn);
            layout = (LinearLayout)view.findViewById(R.id.linearLayout0);

            view1 =  view.findViewById(R.id.coinValue0);
            view2 =  view.findViewById(R.id.coinValue02);
            setRoomHeaderVariants(view1, "b", 10);
            setRoomHeaderVariants(view2, "b", 1);
        }

        public void setData(DPChallengeLobby lobby){
            int count = lobby == null ? 0 : lobby.beginnerIndex;
            drawUsers(count, layout, R.drawable.beginner_user_ico, R.color.beginner_bg);
        }

    }

    public static class Tabs{
        public TextView tabMax;
        public TextView tabGames;

        public Tabs(View view) {
            tabMax = (TextView) view.findViewById(R.id.tabMax);
            tabGames = (TextView) view.findViewById(R.id.tabGames);
        }

        public void setData(String data){
            // Expects a non-null value, since equals is called on it. "max" selects tabMax, and
            // any other value except "zero" selects tabGames.
            if(data.equals("zero")){
                // "zero" keeps the current tab selection
            }
            else if(data.equals("max")){
                setTabChallengeType(tabMax);

            }
            else {
                setTabChallengeType(tabGames);
            }
        }

        public void setTabChallengeType(TextView tab) {
            // Clearing both tabs before selecting the given one leaves exactly one selected when
            // tab is tabMax or tabGames.
            tabMax.setSelected(false);

            tabGames.setSelected(false);

            tab.setSelected(true);

        }
    }
}
