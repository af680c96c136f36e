/*
 * Binds the views of one bet row in the game list: the constructor looks up the views once, and
 * setData shows a coin item's entry fee and a prize of twice that fee. Header does the same for a
 * section title row.
 */
package content.newgame;

import DataModel.CoinItem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPHelper;

public class NewGameHolder {

    private TextView prize;
    private TextView entryFee;
    private LinearLayout button1;

    public NewGameHolder(View convertView) {
        button1 = (LinearLayout) convertView.findViewById(R.id.random_game_button1);
        prize = (TextView) convertView.findViewById(R.id.textTitle);
        entryFee = (TextView) convertView.findViewById(R.id.textTitle1);
    }

    /**
     * With Variant 500, the entry fee shows the formatted 500 and the prize shows the formatted
     * 1000.
     */
    public void setData(CoinItem coinItem) {
        entryFee.setText(DPHelper.formatNumberWithThousandsSeparator(coinItem.Variant));
        prize.setText(DPHelper.formatNumberWithThousandsSeparator(2*coinItem.Variant));
    }

    /**
     * Holder for section title rows, which show a plain String instead of a CoinItem.
     */
    public static class Header {

        private TextView header;

        public Header(View convertView) {
            header = (TextView) convertView.findViewById(R.id.textHeader);
        }

        public void setData(String header) {
            this.header.setText(header);
        }

    }

}
