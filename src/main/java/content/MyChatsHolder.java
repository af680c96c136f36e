/*
 * View holders that fill chat list rows, single chat messages and announcement rows from data
 * model objects. Each holder looks up its child views once in its constructor and keeps them in
 * fields, and its setData copies one item into them, so the constructor must run before any
 * setData call. Avatars are loaded as rounded images at size 60 via
 * Statics.LoadRoundedAvatarImage, keyed by the player id. Where a player is known, tapping the
 * avatar opens CommunityProfileViewController with that player under the "PLAYER" extra.
 */
package content;

import DataModel.DPAnnouncement;
import DataModel.DPChatSession;
import DataModel.DPGiftActionParams;
import DataModel.DPPlayerInfo;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.Me.DPMyChatSessionViewModel;
import content.community.CommunityProfileViewController;

import drawpath.DPHelper;
import drawpath.Statics;

public class MyChatsHolder {
	public LinearLayout layout;
	public TextView name;
	public TextView time;
	public TextView text;
	public ImageView avatar;
	/**
	 * Hidden with GONE when the participant is offline, so it takes no space in the row.
	 */
	private ImageView online;

	/**
	 * Child views are looked up by id inside the given row view; findViewById returns null for an
	 * id the row lacks, and setData would then throw on first use.
	 */
	public MyChatsHolder(View base) {
		layout = (LinearLayout) base.findViewById(R.id.chatLayout);
		name = (TextView) base.findViewById(R.id.textView1);
		time = (TextView) base.findViewById(R.id.textView2);
		text = (TextView) base.findViewById(R.id.textView3);
		avatar = (ImageView) base.findViewById(R.id.imageView1);
		online = (ImageView) base.findViewById(R.id.imageView2);
	}

	/**
	 * Requires LastMessage and Participant to be non-null. With no avatar URL, the avatar view
	 * is cleared.
	 */
	public void setData(final DPChatSession item, Resources res) {
		text.setText(item.LastMessage.Body);
		time.setText(DPHelper.elapsedTimeSince(res, item.LastMessage.CreatedAt));
		name.setText(item.Participant.Name);
		// Only a non-null, non-empty URL is loaded; otherwise the drawable is set to null and the
		// avatar stays blank.
		if (item.Participant.AvatarUrl != null && item.Participant.AvatarUrl.length() > 0) {
			Statics.LoadRoundedAvatarImage(item.Participant.AvatarUrl , 60, avatar, item.Participant.Id);
		} else {
			avatar.setImageDrawable(null);
		}
		if (item.Participant.IsOnline) {
			online.setVisibility(View.VISIBLE);
		} else {
			online.setVisibility(View.GONE);
		}

		// The listener captures this item, so a tap opens the profile of the participant bound by
		// this call, not the first one ever bound.
		avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(avatar.getContext(), CommunityProfileViewController.class);
				intent.putExtra("PLAYER", item.Participant);
				avatar.getContext().startActivity(intent);
			}
		});
	}

	/**
	 * Binds one message inside a conversation; unlike a chat row it falls back to the
	 * profile_empty drawable and sets no click listener on the avatar.
	 */
	public static class ChatDialog {

		public TextView text;
		public ImageView avatar;
		public TextView time;

		public ChatDialog(View base) {
			text = (TextView) base.findViewById(R.id.textView1);
			avatar = (ImageView) base.findViewById(R.id.imageView1);
			time = (TextView) base.findViewById(R.id.textView2);
		}

		public void setData(Resources res, DPMyChatSessionViewModel.ChatMessageWithFromInfo item) {
			if (item.fromInfo.AvatarUrl != null && item.fromInfo.AvatarUrl.length() > 0) {
				Statics.LoadRoundedAvatarImage(item.fromInfo.AvatarUrl , 60, avatar, item.fromInfo.Id);
			} else {
				avatar.setImageResource(R.drawable.profile_empty);
			}
			text.setText(item.message.Body);
			time.setText(DPHelper.elapsedTimeSince(res, item.message.CreatedAt));
		}
	}

	public static class NotificationHolder {

		public ViewGroup layout;
		public TextView title;
		public TextView time;
		public TextView text;
		public ImageView avatar;
		public ImageView online;
		public ImageView fbFriends;

		public NotificationHolder(View base) {
			layout = (ViewGroup) base.findViewById(R.id.notificationLyt);
			title = (TextView) base.findViewById(R.id.textTitle);
			time = (TextView) base.findViewById(R.id.textDate);
			text = (TextView) base.findViewById(R.id.textText);
			avatar = (ImageView) base.findViewById(R.id.imageView1);
			online = (ImageView) base.findViewById(R.id.imageView2);
			fbFriends = (ImageView) base.findViewById(R.id.fbImage);
		}

		/**
		 * A null item returns at once and leaves whatever the views already show.
		 */
		public void setData(final DPAnnouncement item, Resources res) {
			if (item == null) {
				return;
			}
			// Concatenating with "" shows a null text or title as the word "null" instead of
			// throwing.
			text.setText("" + item.AnnouncementText);
			time.setText(DPHelper.elapsedTimeSince(res, item.CreateAt));
			title.setText("" + item.AnnouncementTitle);
			// The online dot is hidden first and shown again only for an online player, so every
			// call starts from a known state.
			online.setVisibility(View.GONE);
			// Icon must be non-null; an empty Icon leaves the avatar image and its listener
			// untouched.
			if (item.Icon.length() > 0) {
				// For "avatar" and "gift" icons the player is the gift's Sender when ActionParams
				// is a DPGiftActionParams, else ActionParams itself cast to DPPlayerInfo; any
				// other type throws ClassCastException.
				if (item.ActionParams != null && (item.Icon.equals("avatar") || item.Icon.equals("gift"))) {
					final DPPlayerInfo player;
					if (item.ActionParams instanceof DPGiftActionParams) {
						player = ((DPGiftActionParams) item.ActionParams).Sender;
					} else {
						player = (DPPlayerInfo) item.ActionParams;
					}
					Statics.LoadRoundedAvatarImage(player.AvatarUrl , 60, avatar, player.Id);
					if (player.IsOnline) {
						online.setVisibility(View.VISIBLE);
					}
					avatar.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(avatar.getContext(), CommunityProfileViewController.class);
							intent.putExtra("PLAYER", player);
							avatar.getContext().startActivity(intent);
						}
					});
				} else {
					// No player is tied to these icons, so any earlier listener is removed and the
					// avatar stops taking taps.
					avatar.setOnClickListener(null);
					avatar.setClickable(false);
					// For a "link" action the Icon string is used as an image URL, with "not_me"
					// passed where a player id would go.
					if (item.Action != null && item.Action.equals("link")) {
						Statics.LoadRoundedAvatarImage(item.Icon , 60, avatar, "not_me");
					} else {
						int ico;
						// Icon names map to built-in drawables; an unknown name such as "badge"
						// falls through to the default drawable.
						switch (item.Icon) {
						case "leaderboard":
							ico = R.drawable.notification_ranking;
							break;
						case "community":
							ico = R.drawable.notification_community;
							break;
						case "coin":
							ico = R.drawable.notification_coins;
							break;
						case "info":
							ico = R.drawable.system_icon;
							break;
						case "spin":
							ico = R.drawable.notification_spin;
							break;
						case "video":
							ico = R.drawable.notification_video;
							break;
						case "warning":
							ico = R.drawable.notification_alert;
							break;
						default:
							ico = R.drawable.notifications_defualt;
							break;
						}
						avatar.setImageResource(ico);
					}
				}
			}
		}
	}
}
