/*
 * Shows the contact screen with the installed app's version name and, for a registered user whose
 * profile has loaded, prefills the first text field with the player's name. If the package lookup
 * fails, the text "unspecified" is shown instead of a version.
 */
package content;

import RenviTia.DPProfileViewModel;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPUser;
import drawpath.Layout;
import drawpath.Statics;

public class Feedback extends Layout {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback);
        this.TitleText.setText(getString(R.string.contact));
        TextView textView = (TextView) findViewById(R.id.textVersion);
        try {
            // getPackageInfo declares a checked NameNotFoundException, which the broad catch below
            // also covers.
            textView.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            textView.setText("unspecified");
        }
        EditText editText = (EditText) findViewById(R.id.editText1);
        EditText editText2 = (EditText) findViewById(R.id.editText2);
        EditText editText3 = (EditText) findViewById(R.id.editText3);
        if (DPUser.getInstance().IsRegistered()) {
            DPProfileViewModel model = Statics.MyProfileViewModel;
            // The name is read only once the shared profile model reports itself loaded; otherwise
            // the field keeps its layout default.
            if (model.ProfileLoaded) {
                editText.setText(model.mDPPlayerInfo.Name);
            }
        }
    }
}
