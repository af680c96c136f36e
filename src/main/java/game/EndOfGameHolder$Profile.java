package game;

import DataModel.DPGameOverEvent;
import DataModel.DPPlayerInfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.community.CommunityHolder;
import content.community.CommunityProfileViewController;

public class EndOfGameHolder$Profile {
    private TextView score1;
    private TextView score2;

    public View left;
    public View right;

    private CommunityHolder holderLeft;
    private CommunityHolder holderRight;

    public EndOfGameHolder$Profile(View v){
        left = v.findViewById(R.id.leftProfile);
        right = v.findViewById(R.id.rightProfile);

        holderLeft = new CommunityHolder(left);
        holderRight = new CommunityHolder(right);

        score1 = (TextView) v.findViewById(R.id.textView19);
        score2 = (TextView) v.findViewById(R.id.textView20);
    }

    /**
     * Left column and score1 show P2 when isMeFirstPlayer is true and P1 otherwise. Table uses the
     * same mapping, so both stay aligned. Each call replaces the click listeners set by the last
     * one.
     */
    public void setData(final boolean isMeFirstPlayer, final DPGameOverEvent event, Resources res ) {
        if(isMeFirstPlayer) {
            holderLeft.setData(event.Match.P2Info, res, false);
            // Concatenating with an empty string turns the score into text for setText.
            score1.setText("" + event.HeadToHead.P2Score);
            score2.setText("" + event.HeadToHead.P1Score);
            holderRight.setData(event.Match.P1Info, res, false);

            // Listeners capture the event, so a tap opens whichever player was bound to that side
            // at this call.
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToProfile(event.Match.P2Info, left.getContext());
                }
            });

            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToProfile(event.Match.P1Info, right.getContext());
                }
            });
        }
        else {
            holderLeft.setData(event.Match.P1Info, res, false);
            holderRight.setData(event.Match.P2Info, res, false);
            score1.setText("" + event.HeadToHead.P1Score);
            score2.setText("" + event.HeadToHead.P2Score);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToProfile(event.Match.P1Info, left.getContext());
                }
            });

            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToProfile(event.Match.P2Info, right.getContext());
                }
            });
        }
    }

    /**
     * The player goes into the PLAYER extra, so DPPlayerInfo must be a type Intent.putExtra
     * accepts.
     */
    private void goToProfile(DPPlayerInfo player, Context context){
        Intent intent = new Intent (context, CommunityProfileViewController.class);
        intent.putExtra("PLAYER", player);
        context.startActivity(intent);
    }

}
