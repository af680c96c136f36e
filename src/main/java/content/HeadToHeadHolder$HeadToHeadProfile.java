package content;

import DataModel.DPHeadToHead;
import DataModel.DPPlayerInfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.community.CommunityHolder;
import content.community.CommunityProfileViewController;

/**
 * Shows the two profiles and their total wins. The player whose id equals Info.FirstPlayerId is
 * always on the left, whether that is Player or Opponent.
 */
public class HeadToHeadHolder$HeadToHeadProfile {
	private CommunityHolder holderLeft, holderRight;
	public View left, right;
	
	private TextView score1, score2;
	
	public HeadToHeadHolder$HeadToHeadProfile(View v)
	{
		left = v.findViewById(R.id.leftProfile);
		right = v.findViewById(R.id.rightProfile);

		holderLeft = new CommunityHolder(left);
		holderRight = new CommunityHolder(right);

		score1 = (TextView) v.findViewById(R.id.textView19);
		score2 = (TextView) v.findViewById(R.id.textView20);

	}

	public void setData(final DPHeadToHead header, Resources r) {
		
		if(header.Info.FirstPlayerId.equals(header.Player.Id))
		{
			holderLeft.setData(header.Player, r, false);
			// The left win count is bold whoever leads. The tie check below replaces both counts
			// with plain text.
			score1.setText(Html.fromHtml("<b>"+ header.Info.Player_H2H.TotalWon+ "</b>"));
			score2.setText(""+header.Info.Opponent_H2H.TotalWon);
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
			// This is the mirrored case: Opponent is first, so the profiles, the win counts and
			// the click targets all swap sides.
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
	
	private void goToProfile(DPPlayerInfo p, Context context) {
		Intent intent = new Intent(context, CommunityProfileViewController.class);
		intent.putExtra("PLAYER", p);
		context.startActivity(intent);
	}

}
