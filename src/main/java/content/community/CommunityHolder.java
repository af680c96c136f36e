/*
 * Binds player profile data to row views for community lists. The outer holder fills a full
 * profile card, and the nested Search holder fills a compact search-result row with a pie chart
 * and a tappable avatar. Each constructor looks up the child views once, so setData can be called
 * again each time a recycled row is rebound to another DPPlayerInfo. setData sets or clears every
 * view it touches, so nothing from the previous player lingers.
 */
package content.community;

import DataModel.DPPlayerInfo;

import External.SHPieChartView;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPHelper;
import drawpath.Statics;

public class CommunityHolder 
{
	public ImageView avatar;
	private TextView onlineTxt;
	private TextView name, won_count, lost_count, lastSeen, country, balance,experience;
	private ImageView flag;

	/**
	 * The inflated row must contain each id looked up here, because setData dereferences every
	 * field without a null check.
	 */
	public CommunityHolder(View v) 
	{
		this.avatar = (ImageView) v.findViewById(R.id.imageView);
		this.name = (TextView) v.findViewById(R.id.textView1);
		this.won_count = (TextView) v.findViewById(R.id.textView3);
		this.lost_count = (TextView) v.findViewById(R.id.textView4);
		this.onlineTxt = (TextView) v.findViewById(R.id.onlineTxt);
		this.lastSeen = (TextView) v.findViewById(R.id.lastSeen);
		this.country = (TextView) v.findViewById(R.id.country);
		this.experience = (TextView) v.findViewById(R.id.textView6);
		this.balance = (TextView) v.findViewById(R.id.textView5);
		this.flag = (ImageView) v.findViewById(R.id.imageView2);
	}

	public void setData(DPPlayerInfo i,Resources res, boolean resizeAvatar) 
	{
		// When asked, the avatar becomes a square half the screen width, so 1080 px gives 540 by
		// 540. These FrameLayout params assume the avatar sits in a FrameLayout.
		if (resizeAvatar) 
		{
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) (Statics.ScreenWidthInPx / 2), (int) (Statics.ScreenWidthInPx / 2));
			avatar.setLayoutParams(param);
		}
		if (i.AvatarUrl != null && i.AvatarUrl.length() > 0) 
		{
			// The requested size is screen width divided by twice the density, so 1080 at density
			// 3.0 gives 180. A missing or empty URL shows the placeholder instead, so a recycled
			// row never keeps an old avatar.
			int wh = (int) (Statics.ScreenWidthInPx / (Statics.Density * 2.0f));
			Statics.LoadNormalAvatarImage(i.AvatarUrl, wh, avatar, i.Id);
		}
		else
			avatar.setImageResource(R.drawable.profile_empty);
		
		name.setText(i.Name);
		// The online label and the last-seen text exclude each other. Elapsed time is shown only
		// for a login timestamp above zero.
		if(i.IsOnline)
		{
			onlineTxt.setVisibility(View.VISIBLE);
			lastSeen.setText("");
		}
		else
		{
			onlineTxt.setVisibility(View.GONE);
			lastSeen.setText(i.LastLoginAt > 0 ? DPHelper.elapsedTimeSince(res, i.LastLoginAt) : "");
		}
		// Country must be non-null here. An empty code clears both the background and the image,
		// so no earlier flag remains.
		if(!i.Country.isEmpty())
		{
			Statics.loadImage(String.format("http://flags.example/flags2/shiny/32/%s.png", i.Country),flag, 0);
		}
		else
		{
			flag.setBackgroundResource(0);
			flag.setImageDrawable(null);
		}
		won_count.setText(DPHelper.formatNumberWithThousandsSeparator(i.TotalWon));
		lost_count.setText(DPHelper.formatNumberWithThousandsSeparator(i.TotalLost));
		balance.setText(DPHelper.formatNumberWithThousandsSeparator(i.Balance));
		country.setText(i.Country);
		experience.setText(DPHelper.formatNumberWithThousandsSeparator(i.Experience));
		// The won and lost labels split the row by weight, so 30 won and 10 lost gives the won
		// label three quarters of the spare width. With TotalGame zero, both weights are 1 and the
		// row splits evenly.
		won_count.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,i.TotalGame == 0 ? 1 : i.TotalWon));
		lost_count.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,i.TotalGame == 0 ? 1 : i.TotalLost));
	}

	public static class Search 
	{
		private TextView playerName, variant,  experience, winCount, lossCount, lastSeenAt;
		private ImageView oppImage;
		private LinearLayout roundCont;
		private ImageView flag, online;

		public Search(View v) 
		{
			this.playerName = (TextView) v.findViewById(R.id.textView1);
			this.variant = (TextView) v.findViewById(R.id.textView2);
			this.experience = (TextView) v.findViewById(R.id.textView5);
			
			this.winCount = (TextView) v.findViewById(R.id.textView3);
			this.lossCount = (TextView) v.findViewById(R.id.textView4);
			this.oppImage = (ImageView) v.findViewById(R.id.imageView1);
			this.roundCont = (LinearLayout) v.findViewById(R.id.roundContainer);
			this.flag = (ImageView)v.findViewById(R.id.imageViewFlag);
			this.online = (ImageView) v.findViewById(R.id.imageView2);
			this.lastSeenAt = (TextView)v.findViewById(R.id.textView0);
		}

		public void setData(final DPPlayerInfo item, Resources res) 
		{
			// Each bind adds a fresh pie chart, so the old one is removed first or charts would
			// stack in recycled rows.
			roundCont.removeAllViews();
			playerName.setText(item.Name);
			variant.setText(DPHelper.formatNumberWithThousandsSeparator(item.Balance));
			experience.setText(DPHelper.formatNumberWithThousandsSeparator(item.Experience));
			Statics.LoadNormalAvatarImage(item.AvatarUrl, 70, oppImage, item.Id);
			SHPieChartView piec = new SHPieChartView(variant.getContext(), new float[] { item.TotalLost, item.TotalWon }, 40.0f, 0, 1,false);
			roundCont.addView(piec);
			winCount.setText(item.TotalLost + item.TotalWon > 0 ? DPHelper.formatNumberWithThousandsSeparator(item.TotalWon) : "");
			lossCount.setText(item.TotalWon + item.TotalLost > 0 ? DPHelper.formatNumberWithThousandsSeparator(item.TotalLost) : "");
			// The flag is reset to the global image before any country flag is loaded.
			flag.setImageResource(R.drawable.flag_global);
			if(!item.Country.isEmpty())
			{
				Statics.loadImage(String.format("http://flags.example/flags2/shiny/32/%s.png", item.Country),flag, 0);
			}
			
			// The listener captures the final item, so every rebind replaces it with one that
			// opens the player currently shown.
			oppImage.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					Intent i = new Intent(oppImage.getContext(), CommunityProfileViewController.class);
					i.putExtra("PLAYER", item);
					oppImage.getContext().startActivity(i);
				}
			});
			if(item.IsOnline)
				online.setVisibility(View.VISIBLE);
			else
				online.setVisibility(View.GONE);
			if(item.IsOnline)
			{
				online.setVisibility(View.VISIBLE);
				lastSeenAt.setText(res.getString(R.string.online));
			}
			else
			{
				online.setVisibility(View.GONE);
				lastSeenAt.setText(DPHelper.elapsedTimeSince(res, item.LastLogoutAt));
			}
		}
	}
}
