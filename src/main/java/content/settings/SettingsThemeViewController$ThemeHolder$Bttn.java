package content.settings;

import android.view.View;
import android.widget.Button;

import com.ixvivex.drawpath.R;

/**
 * Holder for the save button row. Looks up saveButton once per inflation.
 */
public class SettingsThemeViewController$ThemeHolder$Bttn {
    public Button saveBtn;

    public SettingsThemeViewController$ThemeHolder$Bttn(View report) {
        saveBtn = (Button) report.findViewById(R.id.saveButton);
    }
}
