/*
 * Fills the rows of the end-of-game screen through four holder types. Variant shows a coin change
 * in green or red with a matching coin image. Profile and Table both take isMeFirstPlayer and the
 * DPGameOverEvent and lay the two players out in columns: when the flag is true, P2 goes in the
 * left column and P1 in the right, otherwise the reverse. Their tap listeners open a player's
 * profile or that player's GameHistory for the match. Buttons only exposes the rematch and replay
 * buttons for the caller to wire.
 */
package game;

import DataModel.DPGameOverEvent;
import DataModel.DPPlayerGameInfo;
import DataModel.DPPlayerInfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.GameHistory;
import content.community.CommunityHolder;
import content.community.CommunityProfileViewController;

import drawpath.DPHelper;

/**
 * Row holders of the end-of-game screen.
 */
public class EndOfGameHolder {

public static class Variant {

    private TextView variantTxt;
    private ImageView coinImg;


    public Variant(View v){
        coinImg = v.findViewById(R.id.coinImg);
        variantTxt = v.findViewById(R.id.textVariant);
    }

    /**
     * The flag alone picks the color, #02BB97 when positive and #F45C4F otherwise, and the number
     * is formatted as given. For example, false with 300 shows the formatted 300 in red. The coin
     * image comes from the value.
     */
    public void setData(boolean positive, long value) {

        variantTxt.setText(Html.fromHtml("" + (positive?"<font color=#02BB97>":"<font color=#F45C4F>") + DPHelper.formatNumberWithThousandsSeparator(value)+ "</font>"));
        coinImg.setImageResource(DPHelper.GetCoinResource(value));
    }
}

public static class Profile {
    private TextView score1;
    private TextView score2;

    public View left;
    public View right;

    private CommunityHolder holderLeft;
    private CommunityHolder holderRight;

    public Profile(View v){
        left = v.findViewById(R.id.leftProfile);
        right = v.findViewById(R.id.rightProfile);

        // Each column view gets its own CommunityHolder, which binds that side's player info.
        holderLeft = new CommunityHolder(left);
        holderRight = new CommunityHolder(right);

        // score1 belongs to the left column and score2 to the right.
        score1 = (TextView) v.findViewById(R.id.textView19);
        score2 = (TextView) v.findViewById(R.id.textView20);
    }

    public void setData(final boolean isMeFirstPlayer, final DPGameOverEvent event, Resources res ) {
        // With the flag set, P2 is bound on the left, together with P2's head-to-head score and a
        // listener that opens P2's profile. Listeners are replaced on each call and read the final
        // event parameter when tapped.
        if(isMeFirstPlayer) {
            holderLeft.setData(event.Match.P2Info, res, false);
            score1.setText("" + event.HeadToHead.P2Score);
            score2.setText("" + event.HeadToHead.P1Score);
            holderRight.setData(event.Match.P1Info, res, false);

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
            // Without the flag, P1 is on the left and P2 on the right.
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
     * The profile activity gets the player under the "PLAYER" extra and starts from the tapped
     * column's context.
     */
    private void goToProfile(DPPlayerInfo player, Context context){
        Intent intent = new Intent (context, CommunityProfileViewController.class);
        intent.putExtra("PLAYER", player);
        context.startActivity(intent);
    }

}

public static class Buttons {

    public Button rematchBtn;
    public Button replay;

    public Buttons(View v){
        rematchBtn = (Button) v.findViewById(R.id.btnRematch);
        replay = (Button) v.findViewById(R.id.btnReplay);
    }

}

/**
 * Views ending in 1 form the left column and views ending in 2 the right, matching the Profile
 * row.
 */
public static class Table {

    private TextView bestMatchScore1;
    private TextView bestMatchScore2;

    private TextView totalXpProfit1;
    private TextView totalXpProfit2;

    private TextView bestPathLengthBtn;
    private TextView bestPathLengthBtn2;
    private TextView bestPathScoreBtn;
    private TextView bestPathScoreBtn2;


    public Table(View v){
        bestMatchScore1 = v.findViewById(R.id.bestMatch1);
        bestMatchScore2 = v.findViewById(R.id.bestMatch2);

        totalXpProfit1 = v.findViewById(R.id.textViewXp1);
        totalXpProfit2 = v.findViewById(R.id.textViewXp2);

        bestPathLengthBtn = v.findViewById(R.id.txtLongestPath1);
        bestPathLengthBtn2 = v.findViewById(R.id.txtLongestPath2);

        bestPathScoreBtn = v.findViewById(R.id.txtBestPath1);
        bestPathScoreBtn2 = v.findViewById(R.id.txtBestPath2);
    }

    public void setData(final boolean isMeFirstPlayer, final DPGameOverEvent event, Resources res) {

        // Despite its name, myInfo is always the left column's player, which is P2 when the flag
        // is set. For example, with the flag set, P1Score 120 and P2Score 90 give score1 90 and
        // score2 120, so the left score turns lose and the right one win.
        long score1 = isMeFirstPlayer?event.Match.P2Score:event.Match.P1Score;
        long score2 = isMeFirstPlayer?event.Match.P1Score:event.Match.P2Score;

        DPPlayerGameInfo myInfo = isMeFirstPlayer?event.P2GameInfo:event.P1GameInfo;
        DPPlayerGameInfo otherInfo = isMeFirstPlayer?event.P1GameInfo:event.P2GameInfo;

        bestMatchScore1.setText(DPHelper.formatNumberWithThousandsSeparator(score1));
        bestMatchScore2.setText(DPHelper.formatNumberWithThousandsSeparator(score2));

        bestPathScoreBtn.setText(DPHelper.formatNumberWithThousandsSeparator (myInfo.MatchPathScore));
        bestPathScoreBtn2.setText(DPHelper.formatNumberWithThousandsSeparator (otherInfo.MatchPathScore));

        bestPathLengthBtn.setText(DPHelper.formatNumberWithThousandsSeparator (myInfo.MatchPathLength));
        bestPathLengthBtn2.setText(DPHelper.formatNumberWithThousandsSeparator (otherInfo.MatchPathLength));

        totalXpProfit1.setText(DPHelper.formatNumberWithThousandsSeparator (myInfo.Delta_Experience));
        totalXpProfit2.setText(DPHelper.formatNumberWithThousandsSeparator (otherInfo.Delta_Experience));

        //colors
        if(score1 > score2){
            bestMatchScore1.setTextColor(res.getColor(R.color.win));
            bestMatchScore2.setTextColor(res.getColor(R.color.lose));
        }
        else if(score1 < score2){
            bestMatchScore1.setTextColor(res.getColor(R.color.lose));
            bestMatchScore2.setTextColor(res.getColor(R.color.win));
        }

        // Path score and length compare with >=, so on a tie both sides get the win color.
        bestPathScoreBtn.setTextColor(res.getColor(myInfo.MatchPathScore >= otherInfo.MatchPathScore?R.color.win:R.color.lose));
        bestPathScoreBtn2.setTextColor(res.getColor(otherInfo.MatchPathScore >= myInfo.MatchPathScore?R.color.win:R.color.lose));

        bestPathLengthBtn.setTextColor(res.getColor(myInfo.MatchPathLength >= otherInfo.MatchPathLength?R.color.win:R.color.lose));
        bestPathLengthBtn2.setTextColor(res.getColor(otherInfo.MatchPathLength >= myInfo.MatchPathLength?R.color.win:R.color.lose));

        if(myInfo.Delta_Experience > otherInfo.Delta_Experience){
            totalXpProfit1.setTextColor(res.getColor(R.color.win));
            totalXpProfit2.setTextColor(res.getColor(R.color.lose));
        }
        else if(myInfo.Delta_Experience < otherInfo.Delta_Experience){
            totalXpProfit1.setTextColor(res.getColor(R.color.lose));
            totalXpProfit2.setTextColor(res.getColor(R.color.win));
        }


        // Each of the four path cells opens GameHistory for its own column's player: score cells
        // with the key "BP", length cells with "BPL". All four take their context from
        // bestMatchScore1.
        bestPathScoreBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHistory(isMeFirstPlayer?event.Match.P2Info:event.Match.P1Info, event.Match.Id, "BP", bestMatchScore1.getContext());
            }
        });


        bestPathScoreBtn2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHistory(isMeFirstPlayer?event.Match.P1Info:event.Match.P2Info, event.Match.Id, "BP", bestMatchScore1.getContext());
            }
        });


        bestPathLengthBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHistory(isMeFirstPlayer?event.Match.P2Info:event.Match.P1Info, event.Match.Id, "BPL", bestMatchScore1.getContext());
            }
        });


        bestPathLengthBtn2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHistory(isMeFirstPlayer?event.Match.P1Info:event.Match.P2Info, event.Match.Id, "BPL", bestMatchScore1.getContext());
            }
        });
    }


    /**
     * The chosen key is put with an empty value, so only its name tells best-path apart from
     * longest-path. The match id and player are always sent too.
     */
    private void goToHistory(DPPlayerInfo player, String matchId, String EXTRA, Context context){
        Intent intent = new Intent(context, GameHistory.class);
        intent.putExtra("MATCH_ID", matchId);
        intent.putExtra(EXTRA, "");
        intent.putExtra("PLAYER", player);
        context.startActivity(intent);
    }
}
}
