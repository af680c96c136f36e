/*
 * Binds one row of a challenge ranking list from a run and its challenge. Item looks up the row's
 * views once in its constructor. setData first resets the rank background, timeout label, badge,
 * prize text, status text and progress container, so nothing from an earlier call on the same Item
 * carries over. It then branches on whether the run has played all of the challenge's moves and on
 * whether the challenge has ended; the second choice decides whether the score goes to the row's
 * score label or to the result area. Last, it loads the avatar, makes it open the player's profile
 * and sets the online dot.
 */
package content.challenge;

import DataModel.DPChallenge;
import DataModel.DPChallengeRun;
import DataModel.DPPlayerInfo;

import External.DPRoundView;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.community.CommunityProfileViewController;

import drawpath.DPHelper;
import drawpath.DPUser;
import drawpath.Layout;
import drawpath.Statics;

public class RankingsHolder extends Layout{
    public static class Item {

        private ImageView image, flag, badge, online;

        private TextView playerName, gameFinish,
                rank, timeComplete,
                variant, score, xp, resultScore;
        private LinearLayout round;
        public TextView timeOut;
        /**
         * Holds the prize and the result score, and is only visible once the challenge has ended.
         */
        private ViewGroup resultLayout;

        public Item(View view){
            timeComplete = (TextView) view.findViewById(R.id.timeCompleted);
            playerName = (TextView) view.findViewById(R.id.textView1);
            image = (ImageView) view.findViewById(R.id.imageView1);
            badge = (ImageView) view.findViewById(R.id.badge);
            rank = (TextView) view.findViewById(R.id.txt_rank);
            score = (TextView) view.findViewById(R.id.txt_value);
            gameFinish = (TextView) view.findViewById(R.id.txt);
            flag = (ImageView) view.findViewById(R.id.imageViewFlag);
            online = (ImageView) view.findViewById(R.id.imageView2);
            round = (LinearLayout) view.findViewById(R.id.roundContainer1);
            timeOut = (TextView)view.findViewById(R.id.textView12);
            variant = (TextView) view.findViewById(R.id.variantText);
            xp = (TextView) view.findViewById(R.id.xpText);
            resultLayout = (ViewGroup)view.findViewById(R.id.resultLayout);
            resultScore = (TextView)view.findViewById(R.id.txtResultScore);
        }

        public void setData(final DPChallengeRun run, DPChallenge challenge){

            // Challenges with a positive ZeroTargetScore rank by ZeroScore instead of Score. The
            // chosen number is formatted once and reused in every branch below.
            String scoreText = DPHelper.formatNumberWithThousandsSeparator(challenge.ZeroTargetScore > 0 ? run.ZeroScore : run.Score);
            // A row is the user's own when the run player's Id matches the signed-in UserId. Id
            // must be non-null, since equals is called on it.
            boolean isMyRow = run.ChPlayerInfo.Id .equals(DPUser.getInstance().UserId);

            // The row background is set on rank's grandparent, so rank must sit two levels below
            // the row's root in the layout.
            View parent = (ViewGroup)rank.getParent().getParent();
            parent.setBackgroundResource(isMyRow ? R.color.challenge_ranking_me_bg : R.color.white);

            playerName.setText(run.ChPlayerInfo.Name);
            int rankBg = 0;

            rank.setBackgroundResource(rankBg);
            // Concatenating with an empty string passes text here. Passing the int directly would
            // make TextView.setText treat it as a string resource id.
            rank.setText(""+run.Rank);
            timeOut.setVisibility(View.GONE);

            timeComplete.setText(DPHelper.secsToDate(flag.getResources(), run.PlayTime));

            // The global flag is set first, so a row with an empty Country shows it instead of a
            // flag left from an earlier call. Country must be non-null.
            flag.setImageResource(R.drawable.flag_global);
            if(!run.ChPlayerInfo.Country.equals("")){
                String countryAddress = String.format("http://cdn.example/flags2/shiny/32/%s.png",run.ChPlayerInfo.Country);
                Statics.loadImage(countryAddress, flag, 0);
            }

            badge.setVisibility(View.INVISIBLE);
            variant.setVisibility(View.GONE);
            gameFinish.setVisibility(View.GONE);
            round.setVisibility(View.GONE);

            if(challenge.IsEnded){
                // A DeltaXP above zero takes the first colour, and zero or a negative value takes
                // the second. So a run with DeltaXP 0 shows 0 in the loss colour.
                String check =  run.DeltaXP > 0 ? "<font color=#00C1F0>" : "<font color=#F45C4F>";
                xp.setText(Html.fromHtml(check+run.DeltaXP+"</font>"));
                resultLayout.setVisibility(View.VISIBLE);
            }
            else {
                xp.setText("");
                resultLayout.setVisibility(View.GONE);
            }

            // Only runs that played exactly MaxMoves moves get a finish result. Any other run
            // falls to the progress or timeout branch below.
            if(challenge.MaxMoves == run.MovesPlayed)
            {
                switch (run.Rank){
                    case 1:
                        // Ranks 1 to 3 show a badge image in place of the number, which is why
                        // rank's text is cleared. The three cases differ only in the badge
                        // drawable.
                        badge.setImageResource(R.drawable.rozet1);
                        badge.setVisibility(View.VISIBLE);
                        rank.setText("");
                        // After the end, the prize goes into variant and the score into the result
                        // area. Before it, the row shows the game-ended text and the score in the
                        // main score label.
                        if(challenge.IsEnded) {
                            variant.setText(DPHelper.formatNumberWithThousandsSeparator(run.Prize));
                            variant.setVisibility(View.VISIBLE);
                            gameFinish.setVisibility(View.GONE);
                            resultScore.setText(Html.fromHtml("<font color=#02BB97>" + scoreText + "</font>"));
                        }
                        else {
                            gameFinish.setText(R.string.game_ended);
                            gameFinish.setVisibility(View.VISIBLE);
                            score.setText(Html.fromHtml("<font color=#02BB97>" + scoreText + "</font>"));
                        }
                        break;
                    case 2:
                        badge.setImageResource(R.drawable.rozet2);
                        badge.setVisibility(View.VISIBLE);
                        rank.setText("");
                        if(challenge.IsEnded) {
                            variant.setText(DPHelper.formatNumberWithThousandsSeparator(run.Prize));
                            variant.setVisibility(View.VISIBLE);
                            gameFinish.setVisibility(View.GONE);
                            resultScore.setText(Html.fromHtml("<font color=#02BB97>" + scoreText + "</font>"));
                        }
                        else {
                            gameFinish.setText(R.string.game_ended);
                            gameFinish.setVisibility(View.VISIBLE);
                            score.setText(Html.fromHtml("<font color=#02BB97>" + scoreText + "</font>"));
                        }
                        break;
                    case 3:
                        badge.setImageResource(R.drawable.rozet3);
                        badge.setVisibility(View.VISIBLE);
                        rank.setText("");
                        if(challenge.IsEnded) {
                            variant.setText(DPHelper.formatNumberWithThousandsSeparator(run.Prize));
                            variant.setVisibility(View.VISIBLE);
                            gameFinish.setVisibility(View.GONE);
                            resultScore.setText(Html.fromHtml("<font color=#02BB97>" + scoreText + "</font>"));
                        }
                        else {
                            gameFinish.setText(R.string.game_ended);
                            gameFinish.setVisibility(View.VISIBLE);
                            score.setText(Html.fromHtml("<font color=#02BB97>" + scoreText + "</font>"));
                        }
                        break;
                    default:
                        // Any rank other than 1 to 3 keeps its number and shows the score in the
                        // loss colour, with the lose text while the challenge is still running.
                        rank.setBackgroundResource(rankBg);
                        if(challenge.IsEnded) {
                            gameFinish.setVisibility(View.GONE);
                            resultScore.setText(Html.fromHtml("<font color=#F45C4F>" + scoreText + "</font>"));
                        }
                        else {
                            gameFinish.setText(R.string.result_lose);
                            gameFinish.setVisibility(View.VISIBLE);
                            score.setText(Html.fromHtml("<font color=#F45C4F>" + scoreText + "</font>"));
                        }
                }
            }
            else {
                // An unfinished run has no completion time, so the time set above is blanked.
                timeComplete.setText("");
                if(challenge.IsEnded){
                    timeOut.setVisibility(View.VISIBLE);
                    resultScore.setText(Html.fromHtml("<font color=#F45C4F>" + scoreText + "</font>"));
                }
                else {
                    score.setText(Html.fromHtml("<font color=#F45C4F>" + scoreText + "</font>"));
                    // Old progress views are removed so the container holds a single DPRoundView.
                    // It is built from MaxMoves cast to int, the moves played so far and the
                    // own-row flag.
                    round.removeAllViews();
                    DPRoundView roundView = new DPRoundView(rank.getContext(), (int)challenge.MaxMoves, run.MovesPlayed, isMyRow);
                    round.addView(roundView);
                    round.setVisibility(View.VISIBLE);
                }
            }

            DPPlayerInfo userInfo = run.ChPlayerInfo;
            Statics.LoadNormalAvatarImage(userInfo.AvatarUrl, 70, image, userInfo.Id);
            // The listener captures this run, so tapping the avatar opens the profile of the
            // player bound by this setData call. The player info travels as an intent extra, which
            // requires it to be Serializable or Parcelable.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(image.getContext(), CommunityProfileViewController.class);
                    intent.putExtra("PLAYER", run.ChPlayerInfo);
                    image.getContext().startActivity(intent);
                }
            });

            if (run.ChPlayerInfo.IsOnline) {
                online.setVisibility(View.VISIBLE);
            } else {
                online.setVisibility(View.GONE);
            }
        }
    }
}
