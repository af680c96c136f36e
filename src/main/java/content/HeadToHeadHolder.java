/*
 * Binds the rows of the head-to-head screen: two profile cards with each player's total wins, a
 * table of compared stats, and one row per match between the two players. HeadToHeadProfile and
 * HeadToHeadScore both put the player whose id equals Info.FirstPlayerId in the left column, so
 * the stat table lines up under the profile cards. HeadToHeadItemList instead puts the player
 * whose id it is given on the left. Each holder finds its views once in its constructor and is
 * rebound through setData, so each setData call overwrites what a reused row showed before.
 * Tapping a player opens the community profile screen for that player.
 */
package content;

import DataModel.DPHeadToHead;
import DataModel.DPHeadToHeadItem;
import DataModel.DPMatchHeader;
import DataModel.DPPlayerInfo;

import External.DPRoundView;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.community.CommunityHolder;
import content.community.CommunityProfileViewController;

import drawpath.DPHelper;
import drawpath.Statics;

/**
 * Row holders of the head-to-head screen.
 */
public class HeadToHeadHolder {

/**
 * Two community cards side by side, with each player's head-to-head win total under them.
 */
public static class HeadToHeadProfile {
	private CommunityHolder holderLeft, holderRight;
	public View left, right;
	
	private TextView score1, score2;
	
	public HeadToHeadProfile(View v)
	{
		left = v.findViewById(R.id.leftProfile);
		right = v.findViewById(R.id.rightProfile);

		holderLeft = new CommunityHolder(left);
		holderRight = new CommunityHolder(right);

		score1 = (TextView) v.findViewById(R.id.textView19);
		score2 = (TextView) v.findViewById(R.id.textView20);

	}

	/**
	 * The first-player check decides which side gets Player and which gets Opponent. The scores,
	 * the cards and the tap targets are swapped together, so a card always opens its own player's
	 * profile. The left total is drawn bold through HTML unless the two totals are equal. For
	 * example, 5 to 2 shows a bold "5" and a plain "2", while 3 to 3 shows two plain numbers.
	 */
	public void setData(final DPHeadToHead header, Resources r) {
		
		if(header.Info.FirstPlayerId.equals(header.Player.Id))
		{
			holderLeft.setData(header.Player, r, false);
			score1.setText(Html.fromHtml("<b>"+ header.Info.Player_H2H.TotalWon+ "</b>"));
			score2.setText(""+header.Info.Opponent_H2H.TotalWon);
			// On a tie, this replaces the bold text set just above with plain numbers.
			if(header.Info.Opponent_H2H.TotalWon ==header.Info.Player_H2H.TotalWon )
			{
				score1.setText(""+ header.Info.Player_H2H.TotalWon);
				score2.setText(""+header.Info.Opponent_H2H.TotalWon);
			}
			
			holderRight.setData(header.Opponent, r, false);

			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToProfile( header.Player, left.getContext());
				}
			});
			
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToProfile(header.Opponent, right.getContext());
				}
			});
		}
		else
		{
			holderLeft.setData(header.Opponent, r, false);
			holderRight.setData(header.Player, r, false);
			score1.setText(Html.fromHtml("<b>"+ header.Info.Opponent_H2H.TotalWon + "</b>"));
			score2.setText(""+ header.Info.Player_H2H.TotalWon);
			if(header.Info.Opponent_H2H.TotalWon ==header.Info.Player_H2H.TotalWon )
			{
				score1.setText(""+ header.Info.Opponent_H2H.TotalWon);
				score2.setText(""+header.Info.Player_H2H.TotalWon);
			}
			
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToProfile( header.Opponent, left.getContext());
				}
			});
			
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToProfile(header.Player, right.getContext());
				}
			});
		}
	}
	
	/**
	 * Passes the player to the profile screen as the "PLAYER" extra, starting it from the context
	 * of the tapped view.
	 */
	private void goToProfile(DPPlayerInfo p, Context context) {
		Intent intent = new Intent(context, CommunityProfileViewController.class);
		intent.putExtra("PLAYER", p);
		context.startActivity(intent);
	}

}

/**
 * Five stats compared side by side, each pair coloured as win and lose.
 */
public static class HeadToHeadScore {
	private TextView bestMatchScore1, bestMatchScore2, bestPathScore1, bestPathScore2, 
	longestPath1, longestPath2, totalXpProfit1,totalXpProfit2, totalCoinProfit1, totalCoinProfit2;
	
	private ImageView longestPathImage;
	
	public HeadToHeadScore(View v)
	{
		bestMatchScore1= (TextView) v.findViewById(R.id.bestMatch1);
		bestMatchScore2= (TextView) v.findViewById(R.id.bestMatch2);
		bestPathScore1= (TextView) v.findViewById(R.id.bestPath1);
		bestPathScore2= (TextView) v.findViewById(R.id.bestPath2);
		longestPath1 = (TextView) v.findViewById(R.id.longestPath1);
		longestPath2 = (TextView) v.findViewById(R.id.longestPath2);
		longestPathImage = (ImageView) v.findViewById(R.id.imageView1);
		totalCoinProfit1 = (TextView) v.findViewById(R.id.totalCoin1);
		totalCoinProfit2 = (TextView) v.findViewById(R.id.totalCoin2);
		totalXpProfit1 = (TextView) v.findViewById(R.id.totalXp1);
		totalXpProfit2 = (TextView) v.findViewById(R.id.totalXp2);
	}

	public void setData(final DPHeadToHead header, Resources res) {
		DPHeadToHeadItem p1, p2;
		
		// p1 is the left column and p2 the right one. They are chosen by the same first-player
		// rule as HeadToHeadProfile, so each stat sits under the matching card.
		if(header.Info.FirstPlayerId.equals(header.Player.Id))
		{
			p1 = header.Info.Player_H2H;
			p2 = header.Info.Opponent_H2H;
		}
		else
		{
			p1 = header.Info.Opponent_H2H;
			p2 = header.Info.Player_H2H;
		}
		
		bestMatchScore1.setText(DPHelper.formatNumberWithThousandsSeparator(p1.BestMatchScore));
		bestMatchScore2.setText(DPHelper.formatNumberWithThousandsSeparator(p2.BestMatchScore));
		
		bestPathScore1.setText(DPHelper.formatNumberWithThousandsSeparator(p1.BestPathScore));
		bestPathScore2.setText(DPHelper.formatNumberWithThousandsSeparator(p2.BestPathScore));
				
		longestPath1.setText(DPHelper.formatNumberWithThousandsSeparator(p1.BestPathLength));
		longestPath2.setText(DPHelper.formatNumberWithThousandsSeparator(p2.BestPathLength));
		
		totalCoinProfit1.setText(DPHelper.formatNumberWithThousandsSeparator(p1.Balance));
		totalCoinProfit2.setText(DPHelper.formatNumberWithThousandsSeparator(p2.Balance));
		
		totalXpProfit1.setText(DPHelper.formatNumberWithThousandsSeparator(p1.Xp));
		totalXpProfit2.setText(DPHelper.formatNumberWithThousandsSeparator(p2.Xp));
		
		//Set win lose colors!!!
		if(p1.BestMatchScore > p2.BestMatchScore)
		{
			// Only a strict difference recolours a pair. Scores of 820 and 640 make the left
			// number win-coloured and the right one lose-coloured.
			bestMatchScore1.setTextColor(res.getColor(R.color.win));
			bestMatchScore2.setTextColor(res.getColor(R.color.lose));			
		}
		else if(p1.BestMatchScore < p2.BestMatchScore)
		{
			bestMatchScore1.setTextColor(res.getColor(R.color.lose));
			bestMatchScore2.setTextColor(res.getColor(R.color.win));		
		}
		
		if(p1.BestPathScore > p2.BestPathScore)
		{
			bestPathScore1.setTextColor(res.getColor(R.color.win));
			bestPathScore2.setTextColor(res.getColor(R.color.lose));			
		}
		else if(p1.BestPathScore < p2.BestPathScore)
		{
			bestPathScore1.setTextColor(res.getColor(R.color.lose));
			bestPathScore2.setTextColor(res.getColor(R.color.win));		
		}
		
		if(p1.BestPathLength > p2.BestPathLength)
		{
			longestPath1.setTextColor(res.getColor(R.color.win));
			longestPath2.setTextColor(res.getColor(R.color.lose));			
		}
		else if(p1.BestPathLength < p2.BestPathLength)
		{
			longestPath1.setTextColor(res.getColor(R.color.lose));
			longestPath2.setTextColor(res.getColor(R.color.win));		
		}
		
		// On equal totals no colour is set, so the texts keep whatever colour they
		// already had from the layout or an earlier binding.
		if(p1.Balance > p2.Balance)
		{
			totalCoinProfit1.setTextColor(res.getColor(R.color.win));
			totalCoinProfit2.setTextColor(res.getColor(R.color.lose));			
		}
		else if(p1.Balance < p2.Balance)
		{
			totalCoinProfit1.setTextColor(res.getColor(R.color.lose));
			totalCoinProfit2.setTextColor(res.getColor(R.color.win));		
		}
		
		if(p1.Xp > p2.Xp)
		{
			totalXpProfit1.setTextColor(res.getColor(R.color.win));
			totalXpProfit2.setTextColor(res.getColor(R.color.lose));			
		}
		else if(p1.Xp < p2.Xp)
		{
			totalXpProfit1.setTextColor(res.getColor(R.color.lose));
			totalXpProfit2.setTextColor(res.getColor(R.color.win));		
		}
		
	}

}

/**
 * One match between the two players, with its per-round scores, totals, stake and the xp each
 * player gained.
 */
public static class HeadToHeadItemList {
	private TextView player1Name, player2Name, variant, player1Score, player2Score,  player1Xp, player2Xp;
	private LinearLayout roundContainer, roundContainer2;
	private ImageView player1Image, player2Image, flag, flag2, online1, online2, coin1;
	public TextView playTime;
	public HeadToHeadItemList(View v)
	{
		player1Name= (TextView) v.findViewById(R.id.textView1);
		variant= (TextView) v.findViewById(R.id.textView5);
		player2Score= (TextView) v.findViewById(R.id.textView4);
		player1Score= (TextView) v.findViewById(R.id.textView2);
		player1Image= (ImageView) v.findViewById(R.id.imageView1);
		player2Image= (ImageView) v.findViewById(R.id.imageView3);
		roundContainer = (LinearLayout) v.findViewById(R.id.roundContainer1);
		roundContainer2 = (LinearLayout) v.findViewById(R.id.roundContainer2);
		flag = (ImageView) v.findViewById(R.id.imageView2);
		coin1 = (ImageView) v.findViewById(R.id.coin1_img);
		player2Name= (TextView) v.findViewById(R.id.textView3);
		flag2 = (ImageView) v.findViewById(R.id.imageView4);
		online1 = (ImageView) v.findViewById(R.id.imageViewOnline1);
		online2 = (ImageView) v.findViewById(R.id.imageViewOnline2);
		player1Xp = (TextView) v.findViewById(R.id.textView6);
		player2Xp = (TextView) v.findViewById(R.id.textView8);
		
		playTime = (TextView) v.findViewById(R.id.date);

	}


	/**
	 * playerId is the player to show on the left, whether it matches P1Info or P2Info. Both round
	 * containers are emptied first, because a reused row would otherwise stack a second pair of
	 * round views.
	 */
	public void setData(final String playerId, final DPMatchHeader m, final Resources res) {
		
		roundContainer.removeAllViews();
		roundContainer2.removeAllViews();
		
		playTime.setText(DPHelper.elapsedTimeSince(res, m.UpdatedAt));
		
		// The label shows twice the variant, cast to long before doubling, so a variant of 250
		// shows as 500. The coin image is picked from the undoubled variant.
		variant.setText(DPHelper.formatNumberWithThousandsSeparator((long)m.Variant*2));
		
		coin1.setImageResource(DPHelper.GetCoinResource(m.Variant));
		
		//set player infos, the given player is always shown on the left.
		DPPlayerInfo userLeft = playerId.equals(m.P1Info.Id) ? m.P1Info : m.P2Info;
		DPPlayerInfo userRight = playerId.equals(m.P1Info.Id) ? m.P2Info : m.P1Info;
		
		player1Name.setText( userLeft.Name);
		player2Name.setText(userRight.Name);
		
		// An empty avatar url clears the image, so a reused row does not keep the previous
		// player's picture.
		if(!userLeft.AvatarUrl.isEmpty())
			Statics.LoadNormalAvatarImage(userLeft.AvatarUrl, 60, player1Image, userLeft.Id);
		else
			player1Image.setImageDrawable(null);
		if(!userRight.AvatarUrl.isEmpty())
			Statics.LoadNormalAvatarImage(userRight.AvatarUrl, 60, player2Image, userRight.Id);
		else
			player2Image.setImageDrawable(null);
		
		// The global flag is set first, so a player with an empty country shows it instead of the
		// flag left by the row's previous binding.
		flag.setImageResource(R.drawable.flag_global);
		flag2.setImageResource(R.drawable.flag_global);
		
		if(!userLeft.Country.isEmpty())
			Statics.loadImage(String.format("http://game.example/flags2/shiny/32/%s.png", userLeft.Country), flag, 0);
		if(!userRight.Country.isEmpty())
			Statics.loadImage(String.format("http://game.example/flags2/shiny/32/%s.png", userRight.Country), flag2, 0);
		
		if(userLeft.IsOnline)
		{
			online1.setVisibility(View.VISIBLE);
		}
		else
		{
			online1.setVisibility(View.GONE);
		}
		if(userRight.IsOnline)
		{
			online2.setVisibility(View.VISIBLE);
		}
		else
		{
			online2.setVisibility(View.GONE);
		}
		
		// Each listener captures userLeft or userRight from this binding, and the next setData
		// replaces it.
		player1Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToProfile(userLeft, player1Image.getContext());
			}
		});
		player2Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToProfile(userRight, player1Image.getContext());
			}
		});
		
		//add the round views for both sides...
		if(playerId.equals(m.P1Info.Id))
		{
			DPRoundView view1 = new DPRoundView(variant.getContext(), m.RoundScores, 1, m.Variant, m.Status, m.Result);
			DPRoundView view2 = new DPRoundView(variant.getContext(), m.RoundScores, 2, m.Variant, m.Status, m.Result);
			roundContainer.addView(view1);
			roundContainer2.addView(view2);
			
			//total score values
			player1Score.setText(DPHelper.formatNumberWithThousandsSeparator(m.P1Score));
			player2Score.setText(DPHelper.formatNumberWithThousandsSeparator(m.P2Score));			
			
			player1Xp.setText(Html.fromHtml(DPHelper.formatNumberWithThousandsSeparator(m.P1DeltaXP)+"<sup> xp</sup>"));
			player2Xp.setText(Html.fromHtml(DPHelper.formatNumberWithThousandsSeparator(m.P2DeltaXP)+"<sup> xp</sup>"));
			
			// A positive delta is coloured soft green, and zero or less soft red. For example, +12
			// is green and -3 is red.
			player1Xp.setTextColor(player1Xp.getResources().getColor(m.P1DeltaXP>0?R.color.soft_green:R.color.soft_red));
			player2Xp.setTextColor(player1Xp.getResources().getColor(m.P2DeltaXP>0?R.color.soft_green:R.color.soft_red));
		}
		else
		{
			DPRoundView view1 = new DPRoundView(variant.getContext(), m.RoundScores, 2, m.Variant, m.Status, m.Result);
			DPRoundView view2 = new DPRoundView(variant.getContext(), m.RoundScores, 1, m.Variant, m.Status, m.Result);
			roundContainer.addView(view1);
			roundContainer2.addView(view2);
			
			//total score values
			player1Score.setText(DPHelper.formatNumberWithThousandsSeparator(m.P2Score));
			player2Score.setText(DPHelper.formatNumberWithThousandsSeparator(m.P1Score));	
			
			player2Xp.setText(Html.fromHtml(DPHelper.formatNumberWithThousandsSeparator(m.P1DeltaXP)+"<sup> xp</sup>"));
			player1Xp.setText(Html.fromHtml(DPHelper.formatNumberWithThousandsSeparator(m.P2DeltaXP)+"<sup> xp</sup>"));
			
			player2Xp.setTextColor(player1Xp.getResources().getColor(m.P1DeltaXP>0?R.color.soft_green:R.color.soft_red));
			player1Xp.setTextColor(player1Xp.getResources().getColor(m.P2DeltaXP>0?R.color.soft_green:R.color.soft_red));			
		}
		
		// Both xp labels become INVISIBLE, keeping their space, when neither player gained xp.
		// Deltas of 0 and -5 hide both labels, while 12 and -3 show both.
		player1Xp.setVisibility(m.P1DeltaXP <=0 && m.P2DeltaXP<=0?View.INVISIBLE:View.VISIBLE);
		player2Xp.setVisibility(m.P1DeltaXP <=0 && m.P2DeltaXP<=0?View.INVISIBLE:View.VISIBLE);
		
		
	}


	private void goToProfile(DPPlayerInfo p, Context context) {
		Intent intent = new Intent(context, CommunityProfileViewController.class);
		intent.putExtra("PLAYER", p);
		context.startActivity(intent);
	}
}
}
