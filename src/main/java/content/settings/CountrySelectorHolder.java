/*
 * Binds one row of the country list. CountryItemHolder looks up the name and flag views once per
 * row, and setData fills them from a DPCountryItem on each bind.
 */
package content.settings;

import DataModel.DPCountryItem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.Statics;

/**
 * Row holder of the country list.
 */
public class CountrySelectorHolder {

    public static class CountryItemHolder {
        private TextView name;
        private ImageView flag;

        public CountryItemHolder(View row) {
            name = (TextView) row.findViewById(R.id.textView1);
            flag = (ImageView) row.findViewById(R.id.imageViewFlag);
        }

        /**
         * The global flag stays until the country's flag has loaded.
         */
        public void setData(DPCountryItem item) {
            name.setText(item.Name);
            flag.setImageResource(R.drawable.flag_global);
            // Unlike the gift receiver row, there is no check for an empty code, so a load is
            // always requested.
            Statics.loadImage(String.format("http://game.example/flags2/shiny/32/%s.png", item.Code), flag, 0);
        }
    }
}
