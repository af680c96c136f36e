package game;

import android.view.View;
import android.widget.Button;

import com.ixvivex.drawpath.R;

/**
 * Fields stay null if the given view lacks those ids.
 */
public class EndOfGameHolder$Buttons {

    public Button rematchBtn;
    public Button replay;

    public EndOfGameHolder$Buttons(View v){
        rematchBtn = (Button) v.findViewById(R.id.btnRematch);
        replay = (Button) v.findViewById(R.id.btnReplay);
    }

}
