/*
 * Binds one row of the spin reward table. Item looks up its views once; its background is the
 * container that holds the number view. setData writes the rank and the formatted reward, then
 * maps the hand key to a localized name, a brick image and a background color.
 */
package content;

import DataModel.DPSpinItem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPHelper;

/**
 * Row holders of the spin screen.
 */
public class SpinHolder {

public static class Item {
    private ViewGroup background;
    private ImageView bricks;

    public TextView coin;
    public TextView hand;
    public TextView number;

    public Item(View convertView) {
        number = (TextView) convertView.findViewById(R.id.number);
        hand = (TextView) convertView.findViewById(R.id.hand);
        coin = (TextView) convertView.findViewById(R.id.coin);
        bricks = (ImageView) convertView.findViewById(R.id.bricks);
        // The color is applied to the number view's parent, so the whole row container is tinted,
        // not just the number.
        background = (ViewGroup) number.getParent();
    }

    public void setData(DPSpinItem spin) {
        // Concatenating with "" turns the numeric rank into text, because an int passed to setText
        // is read as a string resource id.
        number.setText("" + spin.Rank);

        // The raw key is shown first and stays if no case matches; in that case the image and
        // background also keep whatever a previous bind set.
        hand.setText(spin.Hand);
        coin.setText(DPHelper.formatNumberWithThousandsSeparator(spin.Reward.Value));
        // A switch on a String throws NullPointerException when Hand is null. Five, three,
        // all-different and pair use the dark grey background; four, two pairs and full house use
        // the other grey.
        switch (spin.Hand) {
            case "five_of_a_kind":
                hand.setText(hand.getResources().getString(R.string.five_of_a_kind));
                bricks.setImageResource(R.drawable.spin_5_kind);
                background.setBackgroundResource(R.color.spin_dark_grey);
                break;
            case "four_of_a_kind":
                hand.setText(hand.getResources().getString(R.string.four_of_a_kind));
                bricks.setImageResource(R.drawable.spin_4_kind);
                background.setBackgroundResource(R.color.spin_grey_bg);
                break;
            case "three_of_a_kind":
                hand.setText(hand.getResources().getString(R.string.three_of_a_kind));
                bricks.setImageResource(R.drawable.spin_3_kind);
                background.setBackgroundResource(R.color.spin_dark_grey);
                break;
            case "all_different":
                hand.setText(hand.getResources().getString(R.string.all_different));
                bricks.setImageResource(R.drawable.spin_alldifferent);
                background.setBackgroundResource(R.color.spin_dark_grey);
                break;
            case "two_pairs":
                hand.setText(hand.getResources().getString(R.string.two_pairs));
                bricks.setImageResource(R.drawable.spin_two_pairs);
                background.setBackgroundResource(R.color.spin_grey_bg);
                break;
            case "pair":
                hand.setText(hand.getResources().getString(R.string.pair));
                bricks.setImageResource(R.drawable.spin_pair);
                background.setBackgroundResource(R.color.spin_dark_grey);
                break;
            case "fullhouse":
                hand.setText(hand.getResources().getString(R.string.fullhouse));
                bricks.setImageResource(R.drawable.spin_fullhouse);
                background.setBackgroundResource(R.color.spin_grey_bg);
                break;

        }
    }
}
}
