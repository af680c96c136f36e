package content.settings;

import DataModel.DPAvatarItem;

import android.view.View;
import android.widget.ImageView;

import com.ixvivex.drawpath.R;

import drawpath.Statics;

/**
 * Cell holder of the stock avatar grid.
 */
public class AvatarHolder {

    public static class Holder {
        private ImageView image;

        public Holder(View row) {
            image = (ImageView) row.findViewById(R.id.imageView1);
        }

        /**
         * Shown at the size of the chosen avatar's preview.
         */
        public void setData(DPAvatarItem item) {
            Statics.LoadAvatarImage(item.Url, image, 48);
        }
    }
}
