package game;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPHelper;

public class EndOfGameHolder$Variant {

    private TextView variantTxt;
    private ImageView coinImg;


    public EndOfGameHolder$Variant(View v){
        coinImg = v.findViewById(R.id.coinImg);
        variantTxt = v.findViewById(R.id.textVariant);
    }

    /**
     * positive only picks the font color. value is formatted as given and also chooses the coin
     * icon.
     */
    public void setData(boolean positive, long value) {

        variantTxt.setText(Html.fromHtml("" + (positive?"<font color=#02BB97>":"<font color=#F45C4F>") + DPHelper.formatNumberWithThousandsSeparator(value)+ "</font>"));
        coinImg.setImageResource(DPHelper.GetCoinResource(value));
    }
}
