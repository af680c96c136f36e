/*
 * Binds the views of the game's lists and menus: a duel row for the local player, invitations,
 * spectated matches, section headers, pending automatches, challenge rows, the new-game menu and
 * the profile strip. Each nested holder finds its child views once in its constructor from a given
 * parent view. A setData call then fills those views from a data model, so a holder can stay with
 * its view and be bound again. Several binders read the shared Statics.MyProfileViewModel to tell
 * the local player from the opponent. Several avatar taps start CommunityProfileViewController
 * with the chosen player under the "PLAYER" extra.
 */
package content;

import DataModel.DPAutomatch;
import DataModel.DPInvitation;
import DataModel.DPMatchHeader;
import DataModel.DPMyChallenge;
import DataModel.DPPlayerInfo;
import DataModel.HintsAndTipsItem;
import DataModel.Message;

import External.DPRoundView;
import External.SHPieChartView;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.challenge.LobbyViewController;
import content.community.CommunityProfileViewController;

import drawpath.DPHelper;
import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.GameAnalyticsManager;
import drawpath.HintsAndTipsManager;
import drawpath.Layout;
import drawpath.MessageUtility;
import drawpath.Statics;

/**
 * Holder for one duel row of the local player. Views are looked up once, and setData overwrites
 * every field it touches on each bind, so the same holder can show a different match later.
 */
public class MyMatchesHolder {
	private TextView playerName, variant, myScore, oppScore,myXP,oppXP,timer;
	public TextView leftToPlay,timeOut;
	private ImageView oppImage,flag,coin1,online;
	private LinearLayout roundContainer;
	private LinearLayout lytLastPlayerPlay;
	private RelativeLayout xpContainer;
	/**
	 * Background of timeOut as inflated. The timeout branch of setData replaces it with a plain
	 * colour, and the "now playing" branch puts this drawable back.
	 */
	private Drawable timeOutBackground;
	/**
	 * Original text colours of the stake label. setData restores them for matches that are neither
	 * ended nor timed out, undoing the green or red result colour from an earlier bind.
	 */
	private ColorStateList variantColors;

	public MyMatchesHolder(View parent) {
		leftToPlay = (TextView) parent.findViewById(R.id.textView0);
		timeOut = (TextView) parent.findViewById(R.id.textView12);
		playerName = (TextView) parent.findViewById(R.id.textView1);
		variant = (TextView) parent.findViewById(R.id.textView2);
		myScore = (TextView) parent.findViewById(R.id.textView3);
		oppScore = (TextView) parent.findViewById(R.id.textView4);
		oppImage = (ImageView) parent.findViewById(R.id.imageView1);
		roundContainer = (LinearLayout) parent.findViewById(R.id.roundContainer);
		flag = (ImageView) parent.findViewById(R.id.imageViewFlag);
		coin1 = (ImageView) parent.findViewById(R.id.coin1_img);
		online = (ImageView) parent.findViewById(R.id.imageView2);
		myXP = (TextView) parent.findViewById(R.id.textMyXp);
		oppXP = (TextView) parent.findViewById(R.id.textOppXp);
		xpContainer = (RelativeLayout) parent.findViewById(R.id.xpContainer);
		timer = (TextView) parent.findViewById(R.id.timer);
		lytLastPlayerPlay = (LinearLayout) parent.findViewById(R.id.linearLayout);
		// timeOut is read null-safely here, but variant is dereferenced directly, so the layout
		// must contain the variant view.
		timeOutBackground = timeOut != null ? timeOut.getBackground() : null;
		variantColors = variant.getTextColors();
	}

    /**
     * Fills the row from a match header. The side of the local player decides which score, XP and
     * result count as "mine". res supplies the strings, while colours come from the variant view's
     * resources.
     */
    public void setData(final DPMatchHeader item, Resources res) {

		// Cleared before anything else, so a rebound row never keeps the round view of its
		// previous match, even when the early return below fires.
		roundContainer.removeAllViews();
		// Without the local player's profile there is no way to pick a side, so the remaining
		// views keep whatever they showed before.
		if(Statics.MyProfileViewModel==null ||Statics.MyProfileViewModel.mDPPlayerInfo==null)
			return;
		// Any Id other than P1's counts as player 2. For example, if the local Id equals
		// P2Info.Id, or matches neither player, playerNumber is 2.
		int playerNumber = Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(item.P1Info.Id) ? 1 : 2;
		// Picked by the same Id test as playerNumber, so opponent is always the other side from
		// the one used for "my" score and XP.
		final DPPlayerInfo opponent = Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(item.P1Info.Id) ? item.P2Info : item.P1Info;

        // The countdown appears only for quick matches and only when the layout has a timer view.
        // The row background is changed only in the two timer branches, since lytLastPlayerPlay is
        // touched only when timer exists.
        if(item.IsQuick && timer != null) {
            String tmp = DPHelper.timeLeftTo(item.TimesOutAt);
            // An empty string from timeLeftTo hides the timer and sets a white background. Any
            // other text is shown on a soft grey background.
            if(tmp.equals("")){
                timer.setVisibility(View.GONE);
	            lytLastPlayerPlay.setBackgroundResource(R.color.white);
            } else {
                timer.setText(tmp);
                timer.setVisibility(View.VISIBLE);
	            lytLastPlayerPlay.setBackgroundResource(R.color.grey_extra_soft);
            }

        } else if(timer != null)
        {
            timer.setVisibility(View.GONE);
	        lytLastPlayerPlay.setBackgroundResource(R.color.white);
        }

		// for timeouts and in games that opponent is playing, play this instead of time text
		if(item.Status.equals("timeout") || item.OpponentPlaying)
		{
			// OpponentPlaying is checked before the timeout status. A timed-out match whose
			// opponent flag is set therefore shows the "now playing" text with the original
			// background.
			if(item.OpponentPlaying) {
				timeOut.setBackgroundDrawable(timeOutBackground);
				timeOut.setText(res.getString(R.string.mygames_list_nowplaying));
			}
			else {
				// The result is green when Result names the local player's number and red
				// otherwise. For example, with playerNumber 2 and Result "2" it is soft_green, and
				// with Result "1" it is soft_red.
				timeOut.setBackgroundColor(variant.getResources().getColor(item.Result.equals(playerNumber==1?"1":"2") ? R.color.soft_green : R.color.soft_red));
				timeOut.setText(res.getString(R.string.mygames_list_timeout));
			}
			timeOut.setVisibility(View.VISIBLE);
			leftToPlay.setVisibility(View.GONE);
		} else {
			// Rows that are not timed out and not in play show how long ago the match was updated,
			// and the timeout label is hidden.
			leftToPlay.setText(DPHelper.elapsedTimeSince(res, item.UpdatedAt));
			leftToPlay.setVisibility(View.VISIBLE);
			if(timeOut != null)timeOut.setVisibility(View.GONE);
		}
		// Visibility is set in both branches, so a reused row never keeps the online marker of an
		// earlier opponent.
		if(opponent.IsOnline)online.setVisibility(View.VISIBLE);
		else online.setVisibility(View.GONE);

		playerName.setText(opponent.Name);
        // The label shows twice the stored Variant, formatted with a thousands separator. For
        // example, a Variant of 500 displays as 1,000.
        variant.setText(DPHelper.formatNumberWithThousandsSeparator(item.Variant * 2));

		Statics.LoadNormalAvatarImage(opponent.AvatarUrl, 70, oppImage, opponent.Id);

		// A new round view is built on every bind from RoundScores, the local player number, the
		// status and the result. It replaces the one removed at the top.
		DPRoundView roundViwe = new DPRoundView(variant.getContext(), item.RoundScores, playerNumber, item.Variant, item.Status, item.Result);
		roundContainer.addView(roundViwe);

		// The scores are swapped by side. With playerNumber 2, myScore shows P2Score and oppScore
		// shows P1Score.
		myScore.setText(DPHelper.formatNumberWithThousandsSeparator(playerNumber == 1 ? item.P1Score : item.P2Score));
		oppScore.setText(DPHelper.formatNumberWithThousandsSeparator(playerNumber == 2 ? item.P1Score : item.P2Score));

		// The generic flag is set first, so an empty Country, or a flag still loading, never
		// leaves the previous opponent's flag visible.
		flag.setImageResource(R.drawable.flag_global);
		if (!opponent.Country.isEmpty())
			Statics.loadImage(String.format("http://cdn.example/flags2/shiny/32/%s.png", opponent.Country), flag, 0);
		coin1.setImageResource(DPHelper.GetCoinResource(item.Variant));

		// Result colour and the XP block are only shown for ended or timed-out matches; for
		// other statuses the stake colour is restored and the XP block is hidden.
		if(item.Status.equals("ended") || item.Status.equals("timeout")){
			// Uses the same win rule as the timeout label: green only when Result equals the local
			// player's number.
			variant.setTextColor(variant.getResources().getColor(item.Result.equals(playerNumber==1?"1":"2") ? R.color.soft_green : R.color.soft_red));
			// The XP block appears only when at least one delta is positive. For example, with
			// playerNumber 1, P1DeltaXP 0 and P2DeltaXP 15, my XP shows "0" in red and the
			// opponent's shows "15" in green.
			if(item.P1DeltaXP > 0 || item.P2DeltaXP > 0) {
				xpContainer.setVisibility(View.VISIBLE);
				myXP.setText(DPHelper.formatNumberWithThousandsSeparator(playerNumber == 1 ? item.P1DeltaXP : item.P2DeltaXP));
				myXP.setTextColor(variant.getResources().getColor((playerNumber == 1 ? item.P1DeltaXP : item.P2DeltaXP) > 0 ? R.color.soft_green : R.color.soft_red));
				oppXP.setText(DPHelper.formatNumberWithThousandsSeparator( playerNumber == 1 ? item.P2DeltaXP : item.P1DeltaXP));
				oppXP.setTextColor(variant.getResources().getColor((playerNumber == 1 ? item.P2DeltaXP : item.P1DeltaXP) > 0 ? R.color.soft_green : R.color.soft_red));
			} else {
				// INVISIBLE rather than GONE keeps the space of the XP block, so the row's layout
				// does not shift between matches with and without XP.
				xpContainer.setVisibility(View.INVISIBLE);
			}
		} else {
			variant.setTextColor(variantColors);
			xpContainer.setVisibility(View.INVISIBLE);
		}
		// The listener is replaced on every bind and captures this bind's opponent, so a tap opens
		// the profile of the match currently shown.
		oppImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(oppImage.getContext(), CommunityProfileViewController.class);
				intent.putExtra("PLAYER", opponent);
				oppImage.getContext().startActivity(intent);
			}
		});

	}

	/**
	 * This is the holder class for the invitation itments. It can hold either
	 * an item received from a friend or a requested item.
	 */
	public static class MyMatchesInvitationHolder {
		private TextView leftToPlay, winCount, lossCount;
		private TextView playerName;
		private TextView variant;
		private ImageView oppImage,flag,coin1,online;
		private LinearLayout roundContainer;

		/**
		 * Looks up the invitation row's views. There is no timer or score view here, so winCount
		 * and lossCount reuse the ids that hold scores in the duel row.
		 */
		public MyMatchesInvitationHolder(View parent) {
			leftToPlay = (TextView) parent.findViewById(R.id.textView0);
			playerName = (TextView) parent.findViewById(R.id.textView1);
			variant = (TextView) parent.findViewById(R.id.textView2);
			winCount = (TextView) parent.findViewById(R.id.textView3);
			lossCount = (TextView) parent.findViewById(R.id.textView4);
			oppImage = (ImageView) parent.findViewById(R.id.imageView1);
			roundContainer = (LinearLayout) parent.findViewById(R.id.roundContainer);
			flag = (ImageView) parent.findViewById(R.id.imageViewFlag);
			coin1 = (ImageView) parent.findViewById(R.id.coin1_img);
			online = (ImageView) parent.findViewById(R.id.imageView2);
		}

		/**
		 * Fills an invitation row. The opponent is whichever of sender and recipient is not the
		 * local player, and the opponent's overall record is shown as a pie chart.
		 */
		public void setData(final DPInvitation item, Resources res) {

			roundContainer.removeAllViews();
			// If the local player is the sender, the opponent is the recipient. Otherwise the
			// sender is the opponent.
			final DPPlayerInfo opponent =item.SenderInfo.Id.equals((Statics.MyProfileViewModel.mDPPlayerInfo.Id)) ? item.RecipientInfo : item.SenderInfo;

			// Shows the time since the invitation was created.
			leftToPlay.setText(DPHelper.elapsedTimeSince(res, item.CreatedAt));

			playerName.setText(opponent.Name);

			variant.setText(DPHelper.formatNumberWithThousandsSeparator(item.Variant * 2));

			Statics.LoadNormalAvatarImage(opponent.AvatarUrl, 70, oppImage, opponent.Id);

			// The pie gets the opponent's lost count first and won count second. It is rebuilt on
			// every bind after the container was cleared above.
			SHPieChartView roundViwe = new SHPieChartView(variant.getContext(), new float[]{opponent.TotalLost,opponent.TotalWon}, 40, 0, 1, false);
			roundContainer.addView(roundViwe);
			// A player with no wins and no losses shows only the chart, without number labels.
			// Otherwise both counts are shown.
			if(opponent.TotalWon == 0 && opponent.TotalLost == 0){
				winCount.setVisibility(View.GONE);
				lossCount.setVisibility(View.GONE);
			}
			else {
				winCount.setVisibility(View.VISIBLE);
				lossCount.setVisibility(View.VISIBLE);
				winCount.setText(DPHelper.formatNumberWithThousandsSeparator(opponent.TotalWon));
				lossCount.setText(DPHelper.formatNumberWithThousandsSeparator(opponent.TotalLost));
			}
			// Reset to the generic flag before any country flag is loaded, as in the duel row.
			flag.setImageResource(R.drawable.flag_global);
			if (!opponent.Country.isEmpty())
				Statics.loadImage(String.format("http://cdn.example/flags2/shiny/32/%s.png", opponent.Country), flag, 0);
			coin1.setImageResource(DPHelper.GetCoinResource(item.Variant));

			// Visibility is set in both branches so a reused row never keeps a stale online
			// marker.
			if(opponent.IsOnline)online.setVisibility(View.VISIBLE);
			else online.setVisibility(View.GONE);

			oppImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(oppImage.getContext(), CommunityProfileViewController.class);
					// The opponent is worked out again when tapped, from the item and the current
					// local profile, instead of reusing the opponent captured at bind time.
					intent.putExtra("PLAYER",item.SenderInfo.Id.equals((Statics.MyProfileViewModel.mDPPlayerInfo.Id)) ? item.RecipientInfo : item.SenderInfo);
					oppImage.getContext().startActivity(intent);
				}
			});
		}

	}

    /**
     * This is the holder class for the hot games itments.
     */
    public static class HotGames {

        private TextView player1Name, player1Score, variant, player2Score, player2Name;
        private ImageView player1Image, player2Image, flag, coin1, flag2,online1,online2;
        private LinearLayout roundContainer, roundContainer2;

        /**
         * Looks up both players' views for a match where neither side is taken as the local
         * player.
         */
        public HotGames(View parent) {

            player2Name = (TextView) parent.findViewById(R.id.textView3);
            player2Score = (TextView) parent.findViewById(R.id.textView4);
            player1Score = (TextView) parent.findViewById(R.id.textView2);
            player1Name = (TextView) parent.findViewById(R.id.textView1);
            variant = (TextView) parent.findViewById(R.id.textView5);
            player1Image = (ImageView) parent.findViewById(R.id.imageView1);
            player2Image = (ImageView) parent.findViewById(R.id.imageView3);
            roundContainer = (LinearLayout) parent.findViewById(R.id.roundContainer1);
            roundContainer2 = (LinearLayout) parent.findViewById(R.id.roundContainer2);
            flag = (ImageView) parent.findViewById(R.id.imageView2);
            flag2 = (ImageView) parent.findViewById(R.id.imageView4);
            coin1 = (ImageView) parent.findViewById(R.id.coin1_img);
            online1 = (ImageView) parent.findViewById(R.id.imageViewOnline1);
            online2 = (ImageView) parent.findViewById(R.id.imageViewOnline2);

        }

        /**
         * Fills a spectated match row symmetrically: player 1's data always goes to the first set
         * of views and player 2's to the second.
         */
        public void setData(final DPMatchHeader item, Resources res) {

            // Both containers are cleared, because two round views are added on each bind.
            roundContainer.removeAllViews();
            roundContainer2.removeAllViews();


            player1Name.setText(item.P1Info.Name);
            player2Name.setText(item.P2Info.Name);
            variant.setText(DPHelper.formatNumberWithThousandsSeparator(item.Variant * 2));

            // An avatar load is started only when that player's AvatarUrl is non-empty.
            if(!item.P1Info.AvatarUrl.isEmpty())Statics.LoadNormalAvatarImage(item.P1Info.AvatarUrl, 70, player1Image, item.P1Info.Id);
            if(!item.P2Info.AvatarUrl.isEmpty())Statics.LoadNormalAvatarImage(item.P2Info.AvatarUrl, 70, player2Image, item.P2Info.Id);

            // Two round views are built from the same RoundScores, one with player number 1 and
            // one with 2, so each side gets its own strip.
            DPRoundView roundViwe = new DPRoundView(variant.getContext(), item.RoundScores, 1, item.Variant, item.Status, item.Result);
            DPRoundView roundViwe2 = new DPRoundView(variant.getContext(), item.RoundScores, 2, item.Variant, item.Status, item.Result);
            roundContainer.addView(roundViwe);
            roundContainer2.addView(roundViwe2);
            player2Score.setText(DPHelper.formatNumberWithThousandsSeparator(item.P2Score));
            player1Score.setText(DPHelper.formatNumberWithThousandsSeparator(item.P1Score));
            flag.setImageResource(R.drawable.flag_global);
            flag2.setImageResource(R.drawable.flag_global);
            // Each flag is reset to the generic one above, then replaced only when that player's
            // Country is non-empty.
            if (!item.P1Info.Country.isEmpty())
                Statics.loadImage(String.format("http://cdn.example/flags2/shiny/32/%s.png", item.P1Info.Country), flag, 0);
            if (!item.P2Info.Country.isEmpty())
                Statics.loadImage(String.format("http://cdn.example/flags2/shiny/32/%s.png", item.P2Info.Country), flag2, 0);
            // Online markers are set independently for both players in both branches.
            if(item.P1Info.IsOnline) online1.setVisibility(View.VISIBLE);
            else online1.setVisibility(View.GONE);
            if(item.P2Info.IsOnline) online2.setVisibility(View.VISIBLE);
            else online2.setVisibility(View.GONE);
            coin1.setImageResource(DPHelper.GetCoinResource(item.Variant));

            player1Image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both avatar taps log the same analytics event before opening that player's
                    // profile.
                    GameAnalyticsManager.TrackDesignEventForCategory("HotMove","Profile","complete");
                    Intent intent = new Intent(player1Image.getContext(), CommunityProfileViewController.class);
                    intent.putExtra("PLAYER", item.P1Info);
                    player1Image.getContext().startActivity(intent);
                }
            });
            player2Image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GameAnalyticsManager.TrackDesignEventForCategory("HotMove","Profile","complete");
                    Intent intent = new Intent(player2Image.getContext(), CommunityProfileViewController.class);
                    intent.putExtra("PLAYER", item.P2Info);
                    player2Image.getContext().startActivity(intent);
                }
            });
        }

    }

	/**
	 * Holder for a section header row that holds only one text view.
	 */
	public static class MyMatchesHeaderHolder {
		private TextView header;

		public MyMatchesHeaderHolder(View parent) {
			header = (TextView) parent.findViewById(R.id.textView1);
		}

		public void setData(String t) {
			header.setText(t);
		}
	}

	/**
	 * Holder for a pending automatch request, which has no opponent yet.
	 */
	public static class MyMatchesAutomatchHolder {
		private TextView leftToPlay, playerName, variant;
		private ImageView oppImage,coin1;

		public MyMatchesAutomatchHolder(View parent) {
			leftToPlay = (TextView) parent.findViewById(R.id.textView0);
			playerName = (TextView) parent.findViewById(R.id.textView1);
			variant = (TextView) parent.findViewById(R.id.textView2);
			oppImage = (ImageView) parent.findViewById(R.id.imageView1);
			coin1 = (ImageView) parent.findViewById(R.id.coin1_img);
		}

		/**
		 * Shows the time since the request was made and a fixed title chosen by IsQuick. The stake
		 * is shown as twice Variant, as in the duel row.
		 */
		public void setData(DPAutomatch item, Resources res) {

			leftToPlay.setText(DPHelper.elapsedTimeSince(res, item.CreatedAt));

			playerName.setText(res.getString(item.IsQuick ? R.string.mygames_list_quickgame
					: R.string.mygames_list_randomgame));

			variant.setText(DPHelper.formatNumberWithThousandsSeparator(item.Variant * 2));

			// A placeholder image is always set, since there is no opponent avatar to load.
			oppImage.setImageResource(R.drawable.profile_empty);
			coin1.setImageResource(DPHelper.GetCoinResource(item.Variant));

		}

	}

    /*
    * This class shows the end phase of a finished challenge run
    * */
    public static class ChallengeEndItem{

        private TextView variant;
        private TextView myScore;
        private TextView playersScore;
        private TextView totalCoin;
        private TextView rank;
        private TextView UpdatedAt;
        private TextView textRank;
        private ImageView gameType;
        private TextView myXP;
	    private RelativeLayout xpContainer;

        private LinearLayout prizeContainer;
        private LinearLayout roundContainer;

        /**
         * Looks up the views of a finished challenge row. UpdatedAt is a TextView field, despite
         * its name.
         */
        public ChallengeEndItem(View parent) {

            gameType = (ImageView) parent.findViewById(R.id.imageView1);
            rank = (TextView) parent.findViewById(R.id.textView0);
            variant = (TextView) parent.findViewById(R.id.textView2);
            myScore = (TextView) parent.findViewById(R.id.textView3);
            playersScore = (TextView) parent.findViewById(R.id.textView4);
            totalCoin = (TextView) parent.findViewById(R.id.totalCoin);
            textRank = (TextView) parent.findViewById(R.id.textRank);
	        prizeContainer = (LinearLayout) parent.findViewById(R.id.prizeContainer);
            roundContainer = (LinearLayout) parent.findViewById(R.id.roundContainer);
            UpdatedAt = (TextView) parent.findViewById(R.id.text3);
	        myXP = (TextView) parent.findViewById(R.id.textMyXp);
	        xpContainer = (RelativeLayout) parent.findViewById(R.id.xpContainer);

        }

        /**
         * Fills a finished challenge row. The win state depends only on whether the run earned a
         * prize, and XP is shown for any non-zero change.
         */
        public void setData(DPMyChallenge item) {

            // Writes the shared static field, so its value is the GameType of whichever challenge
            // row was bound last.
            challengeGameType = item.Challenge.GameType;
            // Room codes "s", "m" and "b" pick their own drawables. Any other value, including an
            // unknown code, falls back to challenge_large.
            if(item.Challenge.RoomType.equals("s"))gameType.setBackgroundResource(R.drawable.challenge_small);
            else if(item.Challenge.RoomType.equals("m"))gameType.setBackgroundResource(R.drawable.challenge_medium);
            else if(item.Challenge.RoomType.equals("b"))gameType.setBackgroundResource(R.drawable.challenge_beginner);
            else gameType.setBackgroundResource(R.drawable.challenge_large);

            UpdatedAt.setText(DPHelper.elapsedTimeSince(UpdatedAt.getResources(), item.ChallengeRun.UpdatedAt));
	        // For the "zero" game type, both shown scores are the distance left to
	        // ZeroTargetScore. For example, a target of 1000 and a score of 870 display as 130.
	        // Other types show the raw score.
	        long scr = item.Challenge.GameType.equals("zero")?(item.Challenge.ZeroTargetScore - item.ChallengeRun.Score) :item.ChallengeRun.Score;
            myScore.setText(DPHelper.formatNumberWithThousandsSeparator(scr));
	        long friendsScr = item.Challenge.GameType.equals("zero")? (item.Challenge.ZeroTargetScore - item.Challenge.BestScore) :  item.Challenge.BestScore;
            playersScore.setText(DPHelper.formatNumberWithThousandsSeparator(friendsScr));
            // Challenge stakes are shown as ten times Variant. For example, a Variant of 25
            // displays as 250.
            variant.setText(DPHelper.formatNumberWithThousandsSeparator(item.Challenge.Variant * 10));
            // A prize of zero or less counts as a loss: the rank number and prize are hidden, and
            // the round indicator uses the lost drawable.
            if(item.ChallengeRun.Prize <=0){
                textRank.setText(R.string.result_lose);
                rank.setVisibility(View.GONE);
                roundContainer.setBackgroundResource(R.drawable.round_indicator_lost);
                prizeContainer.setVisibility(View.GONE);
                totalCoin.setText("");
            } else {
                // Concatenating with "" turns the rank into text. Passing the number alone would
                // pick the setText overload that reads an int as a string resource id.
                rank.setText(""+item.ChallengeRun.Rank);
                rank.setVisibility(View.VISIBLE);
                textRank.setVisibility(View.VISIBLE);
                textRank.setText(R.string.challenge_rank);
	            prizeContainer.setVisibility(View.VISIBLE);
                totalCoin.setText(DPHelper .formatNumberWithThousandsSeparator( item.ChallengeRun.Prize));
                roundContainer.setBackgroundResource(R.drawable.round_indicator_won);
            }

	        // Unlike the duel row, negative XP is shown too, in red. Only a change of exactly zero
	        // hides the block, with INVISIBLE so its space is kept.
	        if(item.ChallengeRun.DeltaXP !=0){
		        xpContainer.setVisibility(View.VISIBLE);
		        myXP.setText(DPHelper.formatNumberWithThousandsSeparator(item.ChallengeRun.DeltaXP));
		        myXP.setTextColor(variant.getResources().getColor(item.ChallengeRun.DeltaXP>0?R.color.soft_green:R.color.soft_red));
	        }else{
		        xpContainer.setVisibility(View.INVISIBLE);
	        }
        }

    }

    /**
     * Holder for a challenge the local player is still taking part in. It shows time left, the
     * player's score, the best score and the runner count.
     */
    public static class ChallengeHolder {

        private TextView variant;
        private TextView myScore;
        private TextView playersScore;
        private TextView UpdatedAt;
        private TextView playersPlayedCount;
        private ImageView gameType;
        private TextView timer;
        private LinearLayout lytLastPlayerPlay;

        private LinearLayout roundContainer;

        /**
         * Looks up the views of an active challenge row. Unlike the duel row, the timer is used
         * here without a null check.
         */
        public ChallengeHolder(View parent) {

            lytLastPlayerPlay = (LinearLayout) parent.findViewById(R.id.linearLayout);
            gameType = (ImageView) parent.findViewById(R.id.imageView1);
            playersPlayedCount = (TextView) parent.findViewById(R.id.textView0);
            variant = (TextView) parent.findViewById(R.id.textView2);
            myScore = (TextView) parent.findViewById(R.id.textView3);
            timer = (TextView) parent.findViewById(R.id.timer);
            playersScore = (TextView) parent.findViewById(R.id.textView4);
            UpdatedAt = (TextView) parent.findViewById(R.id.text3);
            roundContainer = (LinearLayout) parent.findViewById(R.id.roundContainer);

        }

        /**
         * Fills an active challenge row. Room-type mapping and "zero" score handling are the same
         * as in the finished challenge row.
         */
        public void setData(DPMyChallenge item) {

            // Cleared on every bind. This holder adds nothing back into the container.
            roundContainer.removeAllViews();
            // Like the finished row, this writes the shared static GameType field.
            challengeGameType = item.Challenge.GameType;

            if(item.Challenge.RoomType.equals("s"))gameType.setBackgroundResource(R.drawable.challenge_small);
            else if(item.Challenge.RoomType.equals("m"))gameType.setBackgroundResource(R.drawable.challenge_medium);
            else if(item.Challenge.RoomType.equals("b"))gameType.setBackgroundResource(R.drawable.challenge_beginner);
            else gameType.setBackgroundResource(R.drawable.challenge_large);

            // The countdown runs to the challenge's EndsAt. An empty result hides the timer and
            // turns the background white, otherwise the background is soft grey.
            String tmp = DPHelper.timeLeftTo(item.Challenge.EndsAt);
            if(tmp.equals("")){
                timer.setVisibility(View.GONE);
                lytLastPlayerPlay.setBackgroundResource(R.color.white);
            } else {
                timer.setText(tmp);
                timer.setVisibility(View.VISIBLE);
	            lytLastPlayerPlay.setBackgroundResource(R.color.grey_extra_soft);
            }

            UpdatedAt.setText(DPHelper.elapsedTimeSince(UpdatedAt.getResources(), item.ChallengeRun.UpdatedAt));
	        long scr = item.Challenge.GameType.equals("zero")?(item.Challenge.ZeroTargetScore - item.ChallengeRun.Score) :item.ChallengeRun.Score;
            myScore.setText(DPHelper.formatNumberWithThousandsSeparator(scr));
	        long friendsScr = item.Challenge.GameType.equals("zero")? (item.Challenge.ZeroTargetScore - item.Challenge.BestScore) :  item.Challenge.BestScore;
            playersScore.setText(DPHelper.formatNumberWithThousandsSeparator(friendsScr));
            variant.setText(DPHelper.formatNumberWithThousandsSeparator(item.Challenge.Variant * 10));
            // Shows how many runners the challenge has.
            playersPlayedCount.setText(DPHelper.formatNumberWithThousandsSeparator(item.Challenge.runnerCount));

        }

    }

    /**
     * Controller for the new-game tab: three mode buttons, a sub-menu and lock state. The menu
     * state lives in isMenuOpen and pressedGameType, so it survives later setData calls.
     */
    public static class GamesTab {

        public Button duelBtn,soloBtn,challengeBtn,timeBtnSolo,Btn64Solo,search,random,friends,quick,maxBtnSolo,maxBtnChallenge,zeroBtnChallenge;
        public ViewGroup soloGameBtns, classicGameBtns,subMenu;
        /**
         * Set by the click listener. setData reads it so the sub-menu stays open when the tab is
         * bound again.
         */
        private boolean isMenuOpen = false;
        /**
         * Mode of the last tapped button: "duel", "solo" or "challenge". An empty string means no
         * tap yet.
         */
        public String pressedGameType = "";
        public ImageView lock;
        public TextView txt64,txtZero;
        /**
         * Looks up the mode buttons, the sub-menu and its options, and the solo and classic game
         * button groups.
         */
        public GamesTab(View parent) {

	        duelBtn = (Button) parent.findViewById(R.id.duelBtn);
	        soloBtn = (Button) parent.findViewById(R.id.soloBtn);
	        challengeBtn = (Button) parent.findViewById(R.id.challengeBtn);
            subMenu = (ViewGroup) parent.findViewById(R.id.subMenu);

            //submenu options
            search = (Button) parent.findViewById(R.id.searchBtn);
            random = (Button) parent.findViewById(R.id.randomBtn);
            friends = (Button) parent.findViewById(R.id.friendsBtn);
            quick = (Button) parent.findViewById(R.id.quickBtn);

			soloGameBtns = (ViewGroup) parent.findViewById(R.id.allSoloGames);
	        classicGameBtns = (ViewGroup) parent.findViewById(R.id.allclassicGames);
	        maxBtnSolo = (Button) parent.findViewById(R.id.maxBtn);
            maxBtnChallenge = (Button) parent.findViewById(R.id.challengemaxBtn);
            zeroBtnChallenge = (Button) parent.findViewById(R.id.challengezeroBtn);
            txt64 = (TextView) parent.findViewById(R.id.txt_64);
            txtZero = (TextView) parent.findViewById(R.id.txt_zero);
	        timeBtnSolo = (Button) parent.findViewById(R.id.timeBtn);
	        Btn64Solo = (Button) parent.findViewById(R.id.solo64Btn);
            lock = (ImageView)parent.findViewById(R.id.lockImage);

        }

        /**
         * Installs the click handlers and sets the sub-menu's visibility. The challenge button
         * opens the lobby only once challengeCount reaches the configured limit.
         */
        public void setData(final Activity act, final long challengeCount) {

	        // One listener serves the duel and solo buttons, and the challenge button once
	        // unlocked. It fires the analytics event, updates the button highlights, then toggles
	        // the sub-menu.
	        View.OnClickListener l = new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
			        String mode = "";
			        if(v == duelBtn){
						mode = "duel";
				        sendEvent(act, R.string.event_new_game_classic_game_list_opened);
						setDuelBtn();
					} else if(v == soloBtn){
						mode = "solo";
				        sendEvent(act, R.string.event_new_game_solo_game_list_opened);
						setSoloBtn();

					} else if (v == challengeBtn) {
                        mode = "challenge";
				        sendEvent(act, R.string.event_new_game_challenge_game_list_opened);
						setChallengeBtn();
					}

                    // Tapping the same mode twice toggles the sub-menu. For example, the first tap
                    // on duel (pressedGameType "") opens it, and a second tap on duel closes it
                    // and sets isMenuOpen to false. Switching from solo to duel always opens it.
                    if(v != challengeBtn) {
                        if(pressedGameType.equals(mode)){ //close or open if same button tapped
                            isMenuOpen = subMenu.getVisibility() == View.GONE;
                            subMenu.setVisibility(subMenu.getVisibility() == View.GONE ? View.VISIBLE:View.GONE);
                        } else {
                            isMenuOpen = true;
                            subMenu.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The challenge mode never shows the sub-menu, because it opens the lobby
                        // directly.
                        subMenu.setVisibility(View.GONE);
                    }


                    // Stored after the toggle test, so the comparison above always sees the
                    // previous tap's mode.
                    pressedGameType = mode;
		        }
	        };

	        duelBtn.setOnClickListener(l);
			soloBtn.setOnClickListener(l);
            // Falls back to a limit of 3 when the server config or its Configs block is missing.
            int gameLimit = Statics.ConfigParams != null && Statics.ConfigParams.Configs != null ? Statics.ConfigParams.Configs.ChallengeLimit: 3;
            // For example, with a limit of 3, a challengeCount of 2 keeps the lock and installs a
            // handler that only shows a message, while 3 or more enables the normal listener.
            if(challengeCount >= gameLimit){
                challengeBtn.setOnClickListener(l);
                lock.setVisibility(View.GONE);
            } else {
                lock.setVisibility(View.VISIBLE);
                challengeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subMenu.setVisibility(View.GONE);
                        Message msg = new Message();
                        // The message text includes the limit, so the player sees how many are
                        // needed. The sub-menu is closed first.
                        msg.Text = act.getString(R.string.challenge_unlock,gameLimit);
                        msg.Color = 2;
                        msg.Type = 2;
                        MessageUtility.getInstance().ShowSlidingMessage(msg);
                    }
                });
            }

            // The sub-menu is forced open for a new user who has not yet seen the quick
            // onboarding, or when it was open before this call. In all other cases it is hidden.
            if((DPUser.getInstance().IsNewUser && DPPreferences.getInstance(act).getInt("KEY_ONBOARD_QUICK_SEEN") == 0 )|| isMenuOpen)
                subMenu.setVisibility(View.VISIBLE);
            else subMenu.setVisibility(View.GONE);
        }

        /**
         * Highlights the challenge button, hides the sub-menu and both game button groups, and
         * opens the lobby at once.
         */
        private void setChallengeBtn(){

	        challengeBtn.setBackgroundResource(R.drawable.new_game_challenge_hover);

            subMenu.setVisibility(View.GONE);

	        // The lobby is always started with MODE "max".
	        Intent intent = new Intent(challengeBtn.getContext(), LobbyViewController.class);
	        intent.putExtra("MODE", "max");
	        challengeBtn.getContext().startActivity(intent);

	        soloGameBtns.setVisibility(View.GONE);
	        soloBtn.setBackgroundResource(R.drawable.new_game_solo);
	        duelBtn.setBackgroundResource(R.drawable.new_game_clasic);
			classicGameBtns.setVisibility(View.GONE);
        }
		
        /**
         * Highlights solo, shows the solo game buttons and hides the classic ones. The sub-menu is
         * left to the click listener.
         */
        private void setSoloBtn() {


	        challengeBtn.setBackgroundResource(R.drawable.new_game_challenge);
	        soloBtn.setBackgroundResource(R.drawable.new_game_solo_hover);
	        soloGameBtns.setVisibility(View.VISIBLE);

	        duelBtn.setBackgroundResource(R.drawable.new_game_clasic);
	        classicGameBtns.setVisibility(View.GONE);
        }

		/**
		 * Highlights duel, shows the classic game buttons, and may show the duel tip.
		 */
		private void setDuelBtn() {
			duelBtn.setBackgroundResource(R.drawable.new_game_clasic_hover);
			soloBtn.setBackgroundResource(R.drawable.new_game_solo);
			challengeBtn.setBackgroundResource(R.drawable.new_game_challenge);
            classicGameBtns.setVisibility(View.VISIBLE);
            soloGameBtns.setVisibility(View.GONE);
            // The duel tip is shown only to players who are not new and whose KEY_HINTS_DUEL_SEEN
            // preference is still 0.
            if(!DPUser.getInstance().IsNewUser && DPPreferences.getInstance(challengeBtn.getContext()).getInt("KEY_HINTS_DUEL_SEEN") == 0) {
                HintsAndTipsItem duelTip = HintsAndTipsManager.getInstance().getDuelTip();
                Message message = new Message();
                message.Type = 25;
                message.Item = duelTip;
                MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The seen flag is set only when the popup's click handler runs. Until
                        // then, every duel tap shows the tip again.
                        DPPreferences.getInstance(challengeBtn.getContext()).set("KEY_HINTS_DUEL_SEEN", 1);
                        MessageUtility.getInstance().ClosePopupMessagePane();
                    }
                });
            }
        }
		/**
		 * Analytics events are forwarded only when the activity is a Layout. With any other
		 * activity they are dropped.
		 */
		private void sendEvent(Activity act, int event){
			if(act instanceof Layout)((Layout)act).sendEvent(event);
		}
    }

    /**
     * Profile strip of the local player: coins, experience, avatar and a win/loss bar.
     */
    public static class Profile {

        private ImageView profilePicture, plusImg;
        private TextView  greenPart,redPart, coinAmount, exprience;

        /**
         * Looks up the views of the profile strip, including the two bar halves and the plus
         * image.
         */
        public Profile(View parent) {

            greenPart = (TextView) parent.findViewById(R.id.textView1);
            redPart = (TextView) parent.findViewById(R.id.textView2);
            coinAmount = (TextView) parent.findViewById(R.id.textView3);
            profilePicture = (ImageView) parent.findViewById(R.id.imageView1);
            plusImg = (ImageView) parent.findViewById(R.id.plusImg);
            exprience =(TextView)  parent.findViewById(R.id.textView4);
        }

        /**
         * Reads everything from the shared Statics.MyProfileViewModel. If the player info is not
         * loaded yet, it returns before changing any view.
         */
        public void setData() {

            if(Statics.MyProfileViewModel.mDPPlayerInfo == null){
                return;
            }
            coinAmount.setText(DPHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.Balance));
            exprience.setText(DPHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.Experience));
            Statics.LoadNormalAvatarImage(Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl, 70, profilePicture, Statics.MyProfileViewModel.mDPPlayerInfo.Id);
            greenPart.setText(DPHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon));
            redPart.setText(DPHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.TotalLost));

            long lost = Statics.MyProfileViewModel.mDPPlayerInfo.TotalLost;
            // When there are no losses, a quarter of the wins stands in for the red part of the
            // bar. For example, 8 wins and 0 losses give weights of 8 and 2, so the red part still
            // shows.
            if(lost == 0) lost = (int) (Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon / 4);

            // The two halves share the row by layout weight. With TotalGame at 0, both weights are
            // 1 and the bar is split evenly.
            greenPart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, Statics.MyProfileViewModel.mDPPlayerInfo.TotalGame == 0 ? 1 : Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon));
            redPart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, Statics.MyProfileViewModel.mDPPlayerInfo.TotalGame == 0?1:lost));
            // Opens the local player's own community profile, passing the profile info as the
            // "PLAYER" extra.
            profilePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), CommunityProfileViewController.class);
                    intent.putExtra("PLAYER", Statics.MyProfileViewModel.mDPPlayerInfo);
                    v.getContext().startActivity(intent);

                }
            });
            // Both the plus image and the coin amount open the coin purchase screen.
            plusImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PurchaseCoinsViewController.class);
                    v.getContext().startActivity(intent);

                }
            });
            coinAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(v.getContext(), PurchaseCoinsViewController.class);
                    v.getContext().startActivity(intent);

                }
            });
        }
    }
	
	/**
	 * Holder that only exposes the login button's container so callers can attach their own
	 * handling.
	 */
	public static class LoginButton {
		
		public LinearLayout header;

		public LoginButton(View parent) {
			header = (LinearLayout) parent.findViewById(R.id.button1);
		}

	}

	/**
	 * A shared static field, written whenever a challenge row is bound. It therefore holds the
	 * GameType of the last row bound, across all holder instances.
	 */
	public static String challengeGameType;

}
