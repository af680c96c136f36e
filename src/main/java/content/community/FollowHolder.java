/*
 * Holds the views of one player row in two layouts, Following and Follow, and binds a DPPlayerInfo
 * into them. Each setData shows the name, avatar, online marker, balance and experience with
 * thousands separators, and the country flag. It also makes the avatar open
 * CommunityProfileViewController with the player as the PLAYER extra. followingBtn and followBtn
 * are public and are not bound here, so the caller wires their actions.
 */
package content.community;

import DataModel.DPPlayerInfo;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivex.drawpath.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import drawpath.DPHelper;
import drawpath.Statics;

public class FollowHolder {
	/**
	 * Row holder for a player already followed; its action view is a TextView.
	 */
	public static class Following {
		private ImageView image;
		private TextView playerName;
		public TextView followingBtn;
		private ImageView online;
		private TextView variant;
		private TextView experience;
		private ImageView flag;

		public Following(View view) {

			image = (ImageView) view.findViewById(R.id.imageView1);
			playerName = (TextView) view.findViewById(R.id.textView1);
			followingBtn = (TextView) view.findViewById(R.id.followingTxt);
			online = (ImageView) view.findViewById(R.id.imageView2);
			variant = (TextView) view.findViewById(R.id.textView2);
			experience = (TextView) view.findViewById(R.id.textView5);
			flag = (ImageView) view.findViewById(R.id.imageViewFlag);
			online = (ImageView) view.findViewById(R.id.imageView2);

		}

		public void setData(final DPPlayerInfo item) {
			playerName.setText(item.Name);
			Statics.LoadNormalAvatarImage(item.AvatarUrl, 70L, image, item.Id);
			if (item.IsOnline)
				online.setVisibility(View.VISIBLE);
			else
				online.setVisibility(View.GONE);

			// The listener is replaced on every bind, so a reused row opens the profile of the
			// player most recently bound to it.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(image.getContext(),
							CommunityProfileViewController.class);
					intent.putExtra("PLAYER", item);
					image.getContext().startActivity(intent);
				}
			});

			variant.setText(DPHelper.formatNumberWithThousandsSeparator(item.Balance));
			experience.setText(DPHelper.formatNumberWithThousandsSeparator( item.Experience));
			// Cancelling the pending load and setting the global flag first keeps a reused row
			// from showing, or later receiving, the flag of its previous player.
			ImageLoader.getInstance().cancelDisplayTask(flag);
			flag.setImageResource(R.drawable.flag_global);

			// Country must be non-null since isEmpty is called on it; an empty code leaves the
			// global flag in place.
			if (!item.Country.isEmpty()) {

				ImageLoader.getInstance().displayImage(
						String.format("http://flags.example/flags2/shiny/32/%s.png", item.Country),
						flag);
			}

		}
	}

	/**
	 * Same binding as Following for a player not yet followed, with a Button as the action view.
	 */
	public static class Follow {
		private ImageView image;
		private TextView playerName;
		public Button followBtn;
		private ImageView online;
		private TextView variant;
		private TextView experience;
		private ImageView flag;

		public Follow(View view) {

			image = (ImageView) view.findViewById(R.id.imageView1);
			playerName = (TextView) view.findViewById(R.id.textView1);
			followBtn = (Button) view.findViewById(R.id.followBtn);
			online = (ImageView) view.findViewById(R.id.imageView2);
			playerName = (TextView) view.findViewById(R.id.textView1);
			variant = (TextView) view.findViewById(R.id.textView2);
			experience = (TextView) view.findViewById(R.id.textView5);
			flag = (ImageView) view.findViewById(R.id.imageViewFlag);
			online = (ImageView) view.findViewById(R.id.imageView2);

		}

		public void setData(final DPPlayerInfo item) {
			playerName.setText(item.Name);
			Statics.LoadNormalAvatarImage(item.AvatarUrl, 70L, image, item.Id);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(image.getContext(),
							CommunityProfileViewController.class);
					intent.putExtra("PLAYER", item);
					image.getContext().startActivity(intent);
				}
			});
			variant.setText(DPHelper.formatNumberWithThousandsSeparator(item.Balance));
			experience.setText(DPHelper.formatNumberWithThousandsSeparator(item.Experience));
			// Same cancel-then-reset-then-load order as in Following, for the same reason.
			ImageLoader.getInstance().cancelDisplayTask(flag);
			flag.setImageResource(R.drawable.flag_global);

			if (!item.Country.isEmpty()) {

				ImageLoader.getInstance().displayImage(
						String.format("http://flags.example/flags2/shiny/32/%s.png", item.Country),
						flag);
			}

			if (item.IsOnline)
				online.setVisibility(View.VISIBLE);
			else
				online.setVisibility(View.GONE);
		}
	}
}
