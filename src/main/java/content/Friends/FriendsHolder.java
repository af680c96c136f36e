/*
 * Holds view holders for friends-list rows. Each holder looks up its child views once in its
 * constructor, and setData then binds one data item into those cached views, so a recycled row can
 * be rebound without further lookups. InviteHeaderHolder renders the reward text,
 * FBInviteFriendsItemHolder shows a Facebook friend with a selection state, and FriendsItemHolder
 * shows a player's stats, win/loss pie chart, country flag, online marker and a tap-to-profile
 * avatar. Because rows are reused, every visual state is set explicitly on each bind.
 */
package content.Friends;

import DataModel.DPPlayerInfo;
import DataModel.FacebookFriend;

import External.SHPieChartView;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import content.community.CommunityProfileViewController;

import drawpath.DPHelper;
import drawpath.Statics;

public class FriendsHolder
{

    public static class InviteHeaderHolder
    {
        private TextView header;

        public InviteHeaderHolder(View row)
        {
            header = (TextView) row.findViewById(R.id.textView14);
        }

        public void setData(Resources rsc)
        {
            // The invite_your_friends string must take two format arguments, the invite reward and
            // the accepted reward. Each is wrapped in orange bold HTML, which Html.fromHtml turns
            // into styled text.
            header.setText(Html.fromHtml(rsc
                    .getString(R.string.invite_your_friends, "<font color=#F48D21><b>" +
                                    DPHelper.formatNumberWithThousandsSeparator(Statics.ConfigParams.Configs.FbInviteReward) + "</b></font>"
                            , "<b><font color=#F48D21>" +
                            DPHelper.formatNumberWithThousandsSeparator(Statics.ConfigParams.Configs.FbInviteAcceptedReward) + "</font></b>")));

        }
    }

    public static class FBInviteFriendsItemHolder
    {
        private ImageView playerImage;
        private ImageView checkBox;
        private TextView playerName;

        public FBInviteFriendsItemHolder(View row)
        {
            playerName = (TextView) row.findViewById(R.id.textView1);
            playerImage = (ImageView) row.findViewById(R.id.imageView1);
            checkBox = (ImageView) row.findViewById(R.id.imageView2);
        }

        public void setData(FacebookFriend item, Resources rsc)
        {
            playerName.setText(item.NAME);
            ImageLoader.getInstance().displayImage(item.PICTURE_URL,playerImage);

            // A background of 0 removes the border, so a reused row does not keep a previous
            // friend's selected look.
            playerImage.setBackgroundResource(item.IS_SELECTED ? R.drawable.invite_avatar_border : 0);
            checkBox.setImageResource(item.IS_SELECTED ? R.drawable.invite_checkbox : R.drawable.invite_checkbox_empty);
        }
    }

    public static class FriendsItemHolder
    {
        private ImageView oppImage;
        private ImageView flag;
        private TextView playerName;
        private TextView winCount;
        private TextView lossCount;
        private TextView variant;
        private TextView experience;
        private ImageView online;
        private LinearLayout roundContainer;

        public FriendsItemHolder(View row)
        {
            playerName = (TextView) row.findViewById(R.id.textView1);
            variant = (TextView) row.findViewById(R.id.textView2);
            winCount = (TextView) row.findViewById(R.id.textView3);
            lossCount = (TextView) row.findViewById(R.id.textView4);
            oppImage = (ImageView) row.findViewById(R.id.imageView1);
            roundContainer = (LinearLayout) row.findViewById(R.id.roundContainer);
            flag = (ImageView) row.findViewById(R.id.imageViewFlag);
            experience = (TextView) row.findViewById(R.id.textView5);
            online = (ImageView) row.findViewById(R.id.imageView2);
        }

        public void setData(final DPPlayerInfo item, Resources rsc)
        {
            // Clearing the container first stops a reused row from stacking a new pie chart beside
            // the old one.
            roundContainer.removeAllViews();
            playerName.setText(item.Name);
            variant.setText(DPHelper.formatNumberWithThousandsSeparator(item.Balance));
            experience.setText(DPHelper.formatNumberWithThousandsSeparator(item.Experience));
            Statics.LoadNormalAvatarImage(item.AvatarUrl, 70L, oppImage, item.Id);
            // The chart is built with lost first and won second, from the same totals used for the
            // labels below.
            SHPieChartView chart = new SHPieChartView(variant.getContext(), new float[]{item.TotalLost, item.TotalWon}, 40.0F, 0, 1, false);
            roundContainer.addView(chart);
            // Both labels are blank when the player has no finished games. For example, 0 won and
            // 0 lost gives "" and "", while 3 won and 0 lost gives "3" and "0".
            winCount.setText((item.TotalLost + item.TotalWon)>0?DPHelper.formatNumberWithThousandsSeparator(item.TotalWon):"");
            lossCount.setText((item.TotalLost + item.TotalWon)>0?DPHelper.formatNumberWithThousandsSeparator(item.TotalLost):"");

            // Cancelling first stops an earlier flag load for this reused view from landing after
            // the rebind. The global flag then shows while loading, or stays when Country is
            // empty.
            ImageLoader.getInstance().cancelDisplayTask(flag);
            flag.setImageResource(R.drawable.flag_global);
            if(!item.Country.isEmpty()){
                ImageLoader.getInstance().displayImage(String.format("http://flags.example/flags2/shiny/32/%s.png",item.Country),flag);
            }

            // A new listener is set on each bind and captures the current item, so a tap opens the
            // profile of the player now in the row, passed as the "PLAYER" extra.
            oppImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent in = new Intent(oppImage.getContext(),CommunityProfileViewController.class);
                    in.putExtra("PLAYER",item);
                    oppImage.getContext().startActivity(in);
                }
            });
            // Both branches are needed because a recycled row may still show the previous player's
            // online marker.
            if(item.IsOnline)
                online.setVisibility(View.VISIBLE);
            else
                online.setVisibility(View.GONE);

        }
    }


}
