/*
 * Binds one row of the gift receivers list. Item looks up the row's name, coin, avatar, flag and
 * checkbox views once, and setData fills them from a DPGiftRecievers on each bind. Selection
 * appears as a border around the avatar and a filled checkbox.
 */
package content.gift;

import DataModel.DPGiftRecievers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPHelper;
import drawpath.Statics;

/**
 * Row holder of the gift receivers list.
 */
public class ReciverHolder {

    public static class Item {
        private TextView name;
        private TextView coins;
        private ImageView avatar;
        private ImageView flag;
        private ImageView checkBox;

        public Item(View row) {
            name = (TextView) row.findViewById(R.id.textView1);
            coins = (TextView) row.findViewById(R.id.textView2);
            avatar = (ImageView) row.findViewById(R.id.imageView1);
            checkBox = (ImageView) row.findViewById(R.id.imageView2);
            flag = (ImageView) row.findViewById(R.id.imageViewFlag);
        }

        /**
         * Rows are reused, so the selection marks are set both ways.
         */
        public void setData(DPGiftRecievers reciever) {
            name.setText(reciever.FirstName);
            coins.setText(DPHelper.formatNumberWithThousandsSeparator(reciever.Coins));
            Statics.LoadNormalAvatarImage(reciever.AvatarUrl, 60, avatar, reciever.Id);
            // The global flag is set before any load is requested, so a reused row never keeps the
            // last receiver's flag, and it stays as the only flag when the country is empty.
            flag.setImageResource(R.drawable.flag_global);
            // Country must not be null, because isEmpty is called on it directly.
            if (!reciever.Country.isEmpty())
                Statics.loadImage(String.format("http://game.example/flags2/shiny/32/%s.png", reciever.Country), flag, 0);
            // A background resource of 0 removes the border, so unselected rows show the avatar
            // without it.
            avatar.setBackgroundResource(reciever.IsSelected ? R.drawable.invite_avatar_border : 0);
            checkBox.setImageResource(reciever.IsSelected ? R.drawable.invite_checkbox : R.drawable.invite_checkbox_empty);
        }
    }
}
