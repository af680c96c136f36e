/*
 * Binds leaderboard rows. PlayerHolder fills one ranked player's row, and its nested HolderMe
 * fills the header line that names the current player and their rank.
 */
package content;

import DataModel.DPLeaderboardItem;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPHelper;
import drawpath.Statics;

import java.util.Locale;

/**
 * Row holders of the leaderboard pages.
 */
public class LeaderBoardHolder {

public static class PlayerHolder {
	private TextView playerName, rank, lastSeenAt, value;
	private ImageView image, online, flag;

	public PlayerHolder(View v)
	{
		lastSeenAt= (TextView) v.findViewById(R.id.textView0);
		playerName= (TextView) v.findViewById(R.id.textView1);
		image= (ImageView) v.findViewById(R.id.imageView1);
		rank =  (TextView) v.findViewById(R.id.txt_rank);
		value = (TextView) v.findViewById(R.id.txt_value);
		
		flag = (ImageView) v.findViewById(R.id.imageViewFlag);
		
		online = (ImageView) v.findViewById(R.id.imageView2);
	}

	/**
	 * The rank gets a trailing dot, so rank 7 shows as "7.". The global flag is set before the
	 * country flag is requested, so a reused row does not keep the last player's flag.
	 */
	public void setData(DPLeaderboardItem item, Resources res) {

		playerName.setText(item.Name);
		
		rank.setText(DPHelper.formatNumberWithThousandsSeparator(item.Rank)+ ".");
		value.setText(DPHelper.formatNumberWithThousandsSeparator(item.Value));
		

		flag.setImageResource(R.drawable.flag_global);
		Statics.loadImage(String.format("http://game.example/flags2/shiny/32/%s.png", item.Country), flag, 0);
		
		Statics.LoadNormalAvatarImage(item.AvatarUrl, 70, image, item.Id);

		// An online player gets the visible dot and the "online" text in place of the time since
		// LastSeenAt.
		if(item.IsOnline)
		{
			online.setVisibility(View.VISIBLE);
			lastSeenAt.setText(res.getString(R.string.online));
		}
		else
		{
			online.setVisibility(View.GONE);
			lastSeenAt.setText(DPHelper.elapsedTimeSince(res, item.LastSeenAt));
		}
	}

	public static class HolderMe
	{
		private TextView playerName, value;
		
		public HolderMe(View v) {
			playerName= (TextView) v.findViewById(R.id.textView24);
			value = (TextView) v.findViewById(R.id.textView25);
		}

		/**
		 * The rank is formatted from its own value, and it is cast to int only for the suffix
		 * helper.
		 */
		public void setData(DPLeaderboardItem me, Resources res) {
			// the ordinal suffix is only appended for English
			playerName.setText(res.getString(R.string.leaderboard_header_me, me.Name, 
					DPHelper.formatNumberWithThousandsSeparator(me.Rank)+(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())?DPHelper.formatNumberWithOrdinalSuffix((int)me.Rank):"")));
			value.setText(DPHelper.formatNumberWithThousandsSeparator(me.Value));
		}
	}
}
}
