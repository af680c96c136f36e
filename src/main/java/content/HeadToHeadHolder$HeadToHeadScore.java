package content;

import DataModel.DPHeadToHead;
import DataModel.DPHeadToHeadItem;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPHelper;

/**
 * Side-by-side head-to-head statistics. The column order matches HeadToHeadProfile, so each column
 * sits under the matching profile.
 */
public class HeadToHeadHolder$HeadToHeadScore {
	private TextView bestMatchScore1, bestMatchScore2, bestPathScore1, bestPathScore2, 
	longestPath1, longestPath2, totalXpProfit1,totalXpProfit2, totalCoinProfit1, totalCoinProfit2;
	
	private ImageView longestPathImage;
	
	public HeadToHeadHolder$HeadToHeadScore(View v)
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
		
		// This uses the same FirstPlayerId test as HeadToHeadProfile; changing one without the
		// other would put the statistics under the wrong profile.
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
			bestMatchScore1.setTextColor(res.getColor(R.color.win));
			bestMatchScore2.setTextColor(res.getColor(R.color.lose));			
		}
		else
		{
			bestMatchScore1.setTextColor(res.getColor(R.color.lose));
			bestMatchScore2.setTextColor(res.getColor(R.color.win));		
		}
		
		if(p1.BestPathScore > p2.BestPathScore)
		{
			bestPathScore1.setTextColor(res.getColor(R.color.win));
			bestPathScore2.setTextColor(res.getColor(R.color.lose));			
		}
		else
		{
			bestPathScore1.setTextColor(res.getColor(R.color.lose));
			bestPathScore2.setTextColor(res.getColor(R.color.win));		
		}
		
		if(p1.BestPathLength > p2.BestPathLength)
		{
			longestPath1.setTextColor(res.getColor(R.color.win));
			longestPath2.setTextColor(res.getColor(R.color.lose));			
		}
		else
		{
			longestPath1.setTextColor(res.getColor(R.color.lose));
			longestPath2.setTextColor(res.getColor(R.color.win));		
		}
		
		// On equal coin or XP totals no colour is set, so the texts keep whatever colour they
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
