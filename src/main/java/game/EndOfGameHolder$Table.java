package game;

import DataModel.DPGameOverEvent;
import DataModel.DPPlayerGameInfo;
import DataModel.DPPlayerInfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.GameHistory;

import drawpath.DPHelper;

public class EndOfGameHolder$Table {

    private TextView bestMatchScore1;
    private TextView bestMatchScore2;

    private TextView totalXpProfit1;
    private TextView totalXpProfit2;

    private TextView bestPathLengthBtn;
    private TextView bestPathLengthBtn2;
    private TextView bestPathScoreBtn;
    private TextView bestPathScoreBtn2;


    public EndOfGameHolder$Table(View v){
        bestMatchScore1 = v.findViewById(R.id.bestMatch1);
        bestMatchScore2 = v.findViewById(R.id.bestMatch2);

        totalXpProfit1 = v.findViewById(R.id.textViewXp1);
        totalXpProfit2 = v.findViewById(R.id.textViewXp2);

        bestPathLengthBtn = v.findViewById(R.id.txtLongestPath1);
        bestPathLengthBtn2 = v.findViewById(R.id.txtLongestPath2);

        bestPathScoreBtn = v.findViewById(R.id.txtBestPath1);
        bestPathScoreBtn2 = v.findViewById(R.id.txtBestPath2);
    }

    /**
     * Views ending in 1 show P2 when isMeFirstPlayer is true, otherwise P1, matching Profile's
     * left/right order. Each stat is shown for both sides and colored by comparing the two.
     */
    public void setData(final boolean isMeFirstPlayer, final DPGameOverEvent event, Resources res) {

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
            // Only strictly different scores recolor. On a tie neither branch runs, so both views
            // keep their previous colors.
            bestMatchScore1.setTextColor(res.getColor(R.color.win));
            bestMatchScore2.setTextColor(res.getColor(R.color.lose));
        }
        else if(score1 < score2){
            bestMatchScore1.setTextColor(res.getColor(R.color.lose));
            bestMatchScore2.setTextColor(res.getColor(R.color.win));
        }

        // Path score and length compare with >=, so on a tie both sides get the win color, unlike
        // match score and XP.
        bestPathScoreBtn.setTextColor(res.getColor(myInfo.MatchPathScore >= otherInfo.MatchPathScore?R.color.win:R.color.lose));
        bestPathScoreBtn2.setTextColor(res.getColor(otherInfo.MatchPathScore >= myInfo.MatchPathScore?R.color.win:R.color.lose));

        bestPathLengthBtn.setTextColor(res.getColor(myInfo.MatchPathLength >= otherInfo.MatchPathLength?R.color.win:R.color.lose));
        bestPathLengthBtn2.setTextColor(res.getColor(otherInfo.MatchPathLength >= myInfo.MatchPathLength?R.color.win:R.color.lose));

        // XP delta follows the match-score rule: ties leave both colors as they were.
        if(myInfo.Delta_Experience > otherInfo.Delta_Experience){
            totalXpProfit1.setTextColor(res.getColor(R.color.win));
            totalXpProfit2.setTextColor(res.getColor(R.color.lose));
        }
        else if(myInfo.Delta_Experience < otherInfo.Delta_Experience){
            totalXpProfit1.setTextColor(res.getColor(R.color.lose));
            totalXpProfit2.setTextColor(res.getColor(R.color.win));
        }


        // Path-score taps pass "BP" and path-length taps pass "BPL". All four listeners take the
        // context from bestMatchScore1, which belongs to the same view tree as the tapped view.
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
     * Opens GameHistory for this match. EXTRA serves only as a key whose presence tells which stat
     * was tapped, so its value is empty.
     */
    private void goToHistory(DPPlayerInfo player, String matchId, String EXTRA, Context context){
        Intent intent = new Intent(context, GameHistory.class);
        intent.putExtra("MATCH_ID", matchId);
        intent.putExtra(EXTRA, "");
        intent.putExtra("PLAYER", player);
        context.startActivity(intent);
    }
}
