package content.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

/**
 * Holder for a theme row. It caches the header, the tick and six brick images so each bind skips
 * the view lookups.
 */
public class SettingsThemeViewController$ThemeHolder$Item {

    private TextView header;
    private ImageView tick;

    private ImageView brick1;
    private ImageView brick2;
    private ImageView brick3;
    private ImageView brick4;
    private ImageView brick5;
    private ImageView brick6;


    public SettingsThemeViewController$ThemeHolder$Item(View report) {
        header = (TextView) report.findViewById(R.id.header);
        tick = (ImageView) report.findViewById(R.id.tick);

        brick1 = (ImageView) report.findViewById(R.id.brick1);
        brick2 = (ImageView) report.findViewById(R.id.brick2);
        brick3 = (ImageView) report.findViewById(R.id.brick3);
        brick4 = (ImageView) report.findViewById(R.id.brick4);
        brick5 = (ImageView) report.findViewById(R.id.brick5);
        brick6 = (ImageView) report.findViewById(R.id.brick6);
    }

    /**
     * Only themes 1 and 2 set drawables and header. Any other value leaves whatever a reused view
     * showed for its previous item.
     */
    public void setData(SettingsThemeViewController.ThemeItem data) {
        switch (data.Theme) {
            case 1:
                brick1.setImageResource(R.drawable.brick_1);
                brick2.setImageResource(R.drawable.brick_2);
                brick3.setImageResource(R.drawable.brick_3);
                brick4.setImageResource(R.drawable.brick_4);
                brick5.setImageResource(R.drawable.brick_5);
                brick6.setImageResource(R.drawable.brick_6);
                header.setText(R.string.theme_header_1);
                break;
            case 2:
                brick1.setImageResource(R.drawable.brick_1_2);
                brick2.setImageResource(R.drawable.brick_2_2);
                brick3.setImageResource(R.drawable.brick_3_2);
                brick4.setImageResource(R.drawable.brick_4_2);
                brick5.setImageResource(R.drawable.brick_5_2);
                brick6.setImageResource(R.drawable.brick_6_2);
                header.setText(R.string.theme_header_2);
                break;
        }
        // GONE rather than INVISIBLE, so an unselected row reserves no space for the tick.
        tick.setVisibility(data.IsSelected ? View.VISIBLE : View.GONE);
    }
}
