/*
 * Builds the view holders for a community profile screen and the rows and blocks around it: tab
 * bars, match rows, opponent rows, profile headers, stats panels, rankings and path bricks. Each
 * nested class looks up its child views once in its constructor from a root view it is given, and
 * its setData method then writes a data-model object into those views, so the constructor must run
 * before setData. Several holders also read global state to decide visibility:
 * Statics.MyProfileViewModel, screen metrics, the theme and the DPUser singleton. The two
 * challenge-rankings holders share the static len and the static getValue helper, which writes
 * four counts and their rounded percentages per row. Tapping an avatar or an opponent starts
 * CommunityProfileViewController with the chosen player under the "PLAYER" extra.
 */
package content.community;

import DataModel.CountryStatsItem;
import DataModel.DPChallengeStats;
import DataModel.DPCountryItem;
import DataModel.DPMatchHeader;
import DataModel.DPOpponent;
import DataModel.DPPlayerInfo;
import DataModel.DPRankingsItem;
import DataModel.DPStats;
import DataModel.LongestColorItem;
import DataModel.LongestPathItem;
import DataModel.VariantStatsItem;

import External.DPRoundView;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPHelper;
import drawpath.DPUser;
import drawpath.Statics;

import game.GameImageUtils;

/**
 * Declares only static members, so it is never instantiated here and serves as a container for the
 * holders and the shared percentage helper.
 */
public abstract class CommunityProfileHolder
{
    /**
     * Holds the profile tab bar: four tab containers plus the two count badges shown on the
     * opponents and games tabs.
     */
    public static class Tabs
    {
        public LinearLayout statsBtn;
        public LinearLayout rankingsBtn;
        public LinearLayout opponentsBtn;
        public LinearLayout gamesBtn;
        public TextView opponentsCount;
        public TextView gamesCount;

        public Tabs(View view)
        {
            // The ids are generic button and text ids, so the field names are what tie each view
            // to its tab; swapping ids in the layout would silently swap the tabs.
            statsBtn = (LinearLayout) view.findViewById(R.id.button3);
            rankingsBtn = (LinearLayout) view.findViewById(R.id.button4);
            opponentsBtn = (LinearLayout) view.findViewById(R.id.button5);
            gamesBtn = (LinearLayout) view.findViewById(R.id.button6);
            opponentsCount = (TextView) view.findViewById(R.id.textViewOpp);
            gamesCount = (TextView) view.findViewById(R.id.textViewGames);
            // A new holder starts with the stats tab highlighted, and none of the other three tabs
            // is touched here.
            statsBtn.setSelected(true);
        }

        /**
         * The opponents badge appears only for a positive count: opponents 0 gives GONE, opponents
         * 3 shows "3". The games badge is always written, even when total is 0, and concatenating
         * with an empty string turns each long into its decimal text.
         */
        public void setData(long opponents, long total)
        {
            if (opponents > 0)
            {
                opponentsCount.setText(opponents + "");
                opponentsCount.setVisibility(View.VISIBLE);
            } else
            {
                opponentsCount.setVisibility(View.GONE);
            }
            gamesCount.setText(total + "");
        }
    }

    /**
     * Holds two tabs of which exactly one is selected after setData.
     */
    public static class GamesTabs
    {
        public TextView duelTab;
        public TextView challengeTab;
        public GamesTabs(View view)
        {
            duelTab= (TextView)view.findViewById(R.id.tabDuel);
            challengeTab= (TextView)view.findViewById(R.id.tabChallenge);
        }

        /**
         * Both tabs are written on every call, so the previous selection is cleared and exactly
         * one tab stays highlighted.
         */
        public void setData(int gameMode)
        {
            // mode 4 selects the duel tab, anything else the challenge tab
            if(gameMode==4)
            {
                duelTab.setSelected(true);
                challengeTab.setSelected(false);
            }
            else
            {
                challengeTab.setSelected(true);
                duelTab.setSelected(false);
            }
        }
    }

    /**
     * Holds one match row in a games list: opponent avatar, name, flag and online dot, both
     * scores, a strip of round results, a state banner, the coin icon for the variant and the XP
     * change after the match.
     */
    public static class Games
    {
        /**
         * Only these two banner views are public; setData always shows one of them and hides the
         * other, depending on the match state.
         */
        public TextView leftToPlay;
        public TextView timeOut;
        private TextView playerName;
        private TextView variant;
        private TextView myScore;
        private TextView oppScore;
        private ImageView oppImage;
        private LinearLayout roundContainer;
        private ImageView flag;
        private ImageView coin1;
        private ImageView online;
        private TextView myXP;
        private TextView oppXP;
        private RelativeLayout xpContainer;

        public Games(View view)
        {
            leftToPlay = (TextView) view.findViewById(R.id.textView0);
            timeOut = (TextView) view.findViewById(R.id.textView12);
            playerName = (TextView) view.findViewById(R.id.textView1);
            variant = (TextView) view.findViewById(R.id.textView2);
            myScore = (TextView) view.findViewById(R.id.textView3);
            oppScore = (TextView) view.findViewById(R.id.textView4);
            oppImage = (ImageView) view.findViewById(R.id.imageView1);
            roundContainer = (LinearLayout) view.findViewById(R.id.roundContainer);
            flag = (ImageView) view.findViewById(R.id.imageViewFlag);
            coin1 = (ImageView) view.findViewById(R.id.coin1_img);
            online = (ImageView) view.findViewById(R.id.imageView2);
            myXP = (TextView) view.findViewById(R.id.textMyXp);
            oppXP = (TextView) view.findViewById(R.id.textOppXp);
            xpContainer = (RelativeLayout) view.findViewById(R.id.xpContainer);
        }

        /**
         * Works from the viewpoint of userId: if it equals P1Info.Id the user is player 1 and the
         * opponent is P2Info, otherwise the user is treated as player 2 and the opponent is
         * P1Info, including when userId matches neither id. The round strip is cleared first,
         * because each call adds a new DPRoundView and repeated calls on the same holder would
         * otherwise stack them.
         */
        public void setData(DPMatchHeader matchHeader, Resources resources, String userId)
        {
            roundContainer.removeAllViews();
            // For example, with userId "a" and P1Info.Id "a", playerNo is 1 and the opponent is
            // P2Info; with P1Info.Id "b" it is 2 and the opponent is P1Info.
            int playerNo = userId.equals(matchHeader.P1Info.Id) ? 1 : 2;
            final DPPlayerInfo opponent = userId.equals(matchHeader.P1Info.Id) ? matchHeader.P2Info : matchHeader.P1Info;

            // A match that has not timed out and where the opponent is not currently playing shows
            // the elapsed time since UpdatedAt. Otherwise the timeOut banner shows either "now
            // playing" or the timeout text.
            if (!matchHeader.Status.equals("timeout") && !matchHeader.OpponentPlaying)
            {
                leftToPlay.setText(DPHelper.elapsedTimeSince(resources, matchHeader.UpdatedAt));
                leftToPlay.setVisibility(View.VISIBLE);
                // findViewById gives null when the layout lacks this id, so the banner is only
                // hidden when it exists in this row's layout.
                if (timeOut != null)
                    timeOut.setVisibility(View.GONE);
            }
            else
            {
                if (matchHeader.OpponentPlaying)
                {
                    timeOut.setText(resources.getString(R.string.mygames_list_nowplaying));
                }
                else
                {
                    // On a timeout the banner turns green when Result equals the user's player
                    // number as text and red otherwise; for example, playerNo 2 with Result "2"
                    // gives soft_green, and Result "1" gives soft_red.
                    timeOut.setBackgroundColor(variant.getResources().getColor(matchHeader.Result.equals(playerNo == 1 ? "1" : "2") ? R.color.soft_green : R.color.soft_red));
                    timeOut.setText(resources.getString(R.string.mygames_list_timeout));
                }
                timeOut.setVisibility(View.VISIBLE);
                leftToPlay.setVisibility(View.GONE);
            }

            playerName.setText(opponent.Name);
            // The variant is shown doubled, with 2L making the product a long; Variant 500 is
            // shown as 1000 with thousands separators.
            variant.setText(DPHelper.formatNumberWithThousandsSeparator(matchHeader.Variant * 2L));
            // The opponent's avatar is loaded from its URL at a fixed size of 70, with the
            // opponent id passed along to the loader.
            Statics.LoadNormalAvatarImage(opponent.AvatarUrl, 70L, oppImage, opponent.Id);
            // The round strip needs the user's player number, the variant, the status and the
            // result to draw the per-round scores from the user's side; it is built with the row's
            // context and added as the only child of the container.
            DPRoundView roundView = new DPRoundView(variant.getContext(), matchHeader.RoundScores, playerNo, matchHeader.Variant, matchHeader.Status, matchHeader.Result);
            roundContainer.addView(roundView);
            // The scores mirror the viewpoint: as player 1 the user's score is P1Score and the
            // opponent's is P2Score; as player 2 they swap.
            myScore.setText(DPHelper.formatNumberWithThousandsSeparator(playerNo == 1 ? matchHeader.P1Score : matchHeader.P2Score));
            oppScore.setText(DPHelper.formatNumberWithThousandsSeparator(playerNo == 2 ? matchHeader.P1Score : matchHeader.P2Score));

            if (opponent.IsOnline)
                online.setVisibility(View.VISIBLE);
            else
                online.setVisibility(View.GONE);

            // The flag is reset to the global image first, so an empty Country shows that image
            // instead of whatever flag the view held before; a non-empty code then replaces it
            // with the country's remote flag image.
            flag.setImageResource(R.drawable.flag_global);
            if (!opponent.Country.isEmpty())
            {
                Statics.loadImage(String.format("http://flags.example/flags2/shiny/32/%s.png", opponent.Country), flag, 0);
            }
            // The coin icon depends only on the variant and comes from DPHelper.
            coin1.setImageResource(DPHelper.GetCoinResource(matchHeader.Variant));

            // Any status other than "ended" or "timeout" counts as still running: the XP block is
            // hidden with INVISIBLE, which keeps its space so the row height does not change, and
            // the variant text takes the coin colour. A finished match colours the variant green
            // or red by the same Result check as the timeout banner.
            if (!matchHeader.Status.equals("ended") && !matchHeader.Status.equals("timeout"))
            {
                if (xpContainer != null)
                    xpContainer.setVisibility(View.INVISIBLE);
                variant.setTextColor(variant.getResources().getColor(R.color.coin_color));
            }
            else
            {
                variant.setTextColor(variant.getResources().getColor(matchHeader.Result.equals(playerNo == 1 ? "1" : "2") ? R.color.soft_green : R.color.soft_red));
                // The XP block shows only when at least one player gained XP; when both deltas are
                // zero or negative it stays invisible. Each delta is coloured on its own: for
                // example, as player 1 with P1DeltaXP 15 and P2DeltaXP -5, myXP shows 15 in green
                // and oppXP shows -5 in red.
                if (matchHeader.P1DeltaXP <= 0 && matchHeader.P2DeltaXP <= 0)
                {
                    xpContainer.setVisibility(View.INVISIBLE);
                }
                else
                {
                    xpContainer.setVisibility(View.VISIBLE);
                    myXP.setText(DPHelper.formatNumberWithThousandsSeparator(playerNo == 1 ? matchHeader.P1DeltaXP : matchHeader.P2DeltaXP));
                    myXP.setTextColor(variant.getResources().getColor((playerNo == 1 ? matchHeader.P1DeltaXP : matchHeader.P2DeltaXP) > 0 ? R.color.soft_green : R.color.soft_red));
                    oppXP.setText(DPHelper.formatNumberWithThousandsSeparator(playerNo == 1 ? matchHeader.P2DeltaXP : matchHeader.P1DeltaXP));
                    oppXP.setTextColor(variant.getResources().getColor((playerNo == 1 ? matchHeader.P2DeltaXP : matchHeader.P1DeltaXP) > 0 ? R.color.soft_green : R.color.soft_red));
                }
            }

            // The click opens the profile of the opponent captured as a final local, so it always
            // matches the data of the last setData call; the avatar view's own context both builds
            // and starts the intent.
            oppImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(oppImage.getContext(), CommunityProfileViewController.class);
                    intent.putExtra("PLAYER", opponent);
                    oppImage.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Holds one head-to-head row: the profile's player on one side, the opponent on the other,
     * their win counts, and an embedded CommunityHolder that renders the opponent in the left
     * block.
     */
    public static class Opponent
    {
        public View left;
        public TextView textMyName;
        public TextView textOppName;
        public TextView textMyTotalWon;
        public TextView textOppTotalWon;
        public Button playBtn;
        /**
         * Created once in the constructor from the left block and reused by every setData call.
         */
        CommunityHolder holderLeft;

        public Opponent(View view)
        {
            left = view.findViewById(R.id.leftProfile);
            textMyName = (TextView) view.findViewById(R.id.textView8);
            textOppName = (TextView) view.findViewById(R.id.textView12);
            textMyTotalWon = (TextView) view.findViewById(R.id.textView11);
            textOppTotalWon = (TextView) view.findViewById(R.id.textView9);
            playBtn = (Button) view.findViewById(R.id.playBtn);
            holderLeft = new CommunityHolder(left);
        }

        /**
         * The opponent goes into the embedded holder with true as its third argument. The first
         * count is the player's TotalWon against this opponent, and the opponent's column shows
         * TotalLost, meaning the player's losses are the opponent's wins; for example, TotalWon 5
         * and TotalLost 2 show 5 against 2.
         */
        public void setData(DPPlayerInfo dpPlayerInfo, final DPOpponent opponentItem, final Activity activity)
        {
            holderLeft.setData(opponentItem.Opponent, activity.getResources(), true);
            textMyName.setText(dpPlayerInfo.Name);
            textOppName.setText(opponentItem.Opponent.Name);
            textMyTotalWon.setText("" + opponentItem.TotalWon);
            textOppTotalWon.setText("" + opponentItem.TotalLost);
            // Tapping the left block opens the opponent's profile, starting it through the passed
            // activity rather than through the view's context.
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(v.getContext(), CommunityProfileViewController.class);
                    intent.putExtra("PLAYER", opponentItem.Opponent);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Holds the play and chat buttons of a profile header.
     */
    public static class Buttons
    {
        public Button playBtn;
        public Button chatBtn;

        public Buttons(View view)
        {
            playBtn = (Button) view.findViewById(R.id.button1);
            chatBtn = (Button) view.findViewById(R.id.chatBtn);
        }

        /**
         * Both buttons are hidden first and shown only when the profile is not the signed-in
         * user's own, compared by id. Chat is then enabled only when ChatConfig is non-zero; for
         * example, another player with ChatConfig 0 shows both buttons, with chat disabled.
         */
        public void setData(DPPlayerInfo dpPlayerInfo)
        {
            playBtn.setVisibility(View.GONE);
            chatBtn.setVisibility(View.GONE);
            if (!DPUser.getInstance().UserId.equals(dpPlayerInfo.Id))
            {
                playBtn.setVisibility(View.VISIBLE);
                chatBtn.setVisibility(View.VISIBLE);
                chatBtn.setEnabled(dpPlayerInfo.ChatConfig != 0);
            }
        }
    }

    /**
     * Holds the header of a profile that can show a settings button, together with an upload
     * button, follower and following counts, balance, experience and win/loss counts.
     */
    public static class MyProfile
    {
        private TextView name;
        private ImageView avatar;
        public TextView won_count;
        public TextView lost_count;
        private TextView balance;
        private TextView experience;
        private ImageView flag;
        public Button settingsBtn;
        public Button imageUploadBtn;
        public TextView followersCount;
        public TextView followingsCount;
        public ViewGroup followersBtn;
        public ViewGroup followingsBtn;
        private TextView country;

        public MyProfile(View view)
        {
            name = (TextView) view.findViewById(R.id.textView1);
            avatar = (ImageView) view.findViewById(R.id.imageView);
            won_count = (TextView) view.findViewById(R.id.textView3);
            lost_count = (TextView) view.findViewById(R.id.textView4);
            balance = (TextView) view.findViewById(R.id.textView5);
            experience = (TextView) view.findViewById(R.id.textView6);
            flag = (ImageView) view.findViewById(R.id.imageView2);
            settingsBtn = (Button) view.findViewById(R.id.settingsBtn);
            imageUploadBtn = (Button) view.findViewById(R.id.uploadBtn);
            followersCount = (TextView) view.findViewById(R.id.textViewFollowersCount);
            followingsCount = (TextView) view.findViewById(R.id.textViewFollowingCount);
            // The tap targets for followers and followings are the parent groups of the count
            // texts, so the whole group reacts to a tap; this requires each count's parent in the
            // layout to be a ViewGroup, or the cast fails when the holder is built.
            followersBtn = (ViewGroup) followersCount.getParent();
            followingsBtn = (ViewGroup) followingsCount.getParent();
            country = (TextView) view.findViewById(R.id.country);
        }

        public void setData(final DPPlayerInfo dpPlayerInfo, final Resources resources)
        {
            // A non-empty avatar URL is loaded at half the screen width in density-independent
            // units, ScreenWidthInPx / Density / 2; for example, 1080 px at density 3 gives 180. A
            // null or empty URL shows the empty-profile drawable instead.
            if (dpPlayerInfo.AvatarUrl != null && dpPlayerInfo.AvatarUrl.length() > 0) {
                Statics.LoadNormalAvatarImage(dpPlayerInfo.AvatarUrl, (long) (Statics.ScreenWidthInPx / Statics.Density / 2), avatar, dpPlayerInfo.Id);
            } else {
                avatar.setImageResource(R.drawable.profile_empty);
            }
            // The avatar height is capped at 53/64 of the screen width, with center crop filling
            // that box; for example, 1080 px gives 894.
            avatar.setMaxHeight((int) (53L * Statics.ScreenWidthInPx / 64L));
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            name.setText(dpPlayerInfo.Name);
            followersCount.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.FollowedByCount));
            followingsCount.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.FollowedCount));
            // The flag is requested only when a country code is present.
            if (!dpPlayerInfo.Country.isEmpty()) {
                Statics.loadImage(String.format("http://flags.example/flags2/shiny/32/%s.png", dpPlayerInfo.Country), flag, 0);
            }
            won_count.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.TotalWon));
            lost_count.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.TotalLost));
            balance.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.Balance));
            experience.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.Experience));
            // The won and lost counts share their row by layout weight in proportion to the
            // counts; for example, 30 won and 10 lost give weights 30 and 10, so the won view gets
            // three quarters of the free space. With zero games both weights are 1 and the space
            // splits evenly.
            won_count.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (dpPlayerInfo.TotalGame == 0 ? 1.0f : dpPlayerInfo.TotalWon)));
            lost_count.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (dpPlayerInfo.TotalGame != 0 ? dpPlayerInfo.TotalLost : 1.0f)));
            country.setText(dpPlayerInfo.Country);

            // The settings button is shown only on the user's own profile, and only once that
            // profile has loaded; before that its visibility is left as it was.
            if(Statics.MyProfileViewModel.ProfileLoaded)
            {
                if(Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(dpPlayerInfo.Id))
                    settingsBtn.setVisibility(View.VISIBLE);
                else
                    settingsBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the header of a viewed profile: avatar, online state or last-seen time, flag and
     * country, counts, follow controls and an expandable "more" layout that opens from followLyt
     * and closes from lessBtn.
     */
    public static class Profile
    {
        private TextView name;
        private ImageView avatar;
        private TextView lastSeen;
        public TextView won_count;
        public TextView lost_count;
        private ImageView flag;
        private TextView country;
        private TextView balance;
        private TextView experience;
        private TextView onlineTxt;
        public TextView followLyt;
        public TextView followBtn;
        public TextView report;
        public TextView followersCount;
        public TextView followingCount;
        public TextView followers;
        public TextView following;
        public ViewGroup hiddenLytWhenProfilePrivate;
        public ImageButton lessBtn;
        public ViewGroup moreLayout;

        public Profile(View view)
        {
            name = (TextView) view.findViewById(R.id.textView1);
            avatar = (ImageView) view.findViewById(R.id.imageView);
            won_count = (TextView) view.findViewById(R.id.textView3);
            lost_count = (TextView) view.findViewById(R.id.textView4);
            balance = (TextView) view.findViewById(R.id.textView5);
            experience = (TextView) view.findViewById(R.id.textView6);
            onlineTxt= (TextView) view.findViewById(R.id.onlineTxt);
            flag = (ImageView) view.findViewById(R.id.imageView2);
            followBtn = (TextView) view.findViewById(R.id.textLyt1);
            report = (TextView) view.findViewById(R.id.textLyt2);
            lastSeen = (TextView) view.findViewById(R.id.lastSeen);
            country = (TextView) view.findViewById(R.id.country);
            followLyt = (TextView) view.findViewById(R.id.followLyt);
            hiddenLytWhenProfilePrivate= (ViewGroup)view.findViewById(R.id.linearLayout);
            following =(TextView)view.findViewById(R.id.followering);
            followingCount = (TextView) view.findViewById(R.id.followeringCount);
            followers= (TextView) view.findViewById(R.id.followers);
            followersCount = (TextView) view.findViewById(R.id.followersCount);
            lessBtn= (ImageButton)view.findViewById(R.id.lessBtn);
            moreLayout= (ViewGroup)view.findViewById(R.id.moreLyt);
        }

        /**
         * Only defers to the superclass, so it adds no cleanup of its own.
         */
        @Override
        protected void finalize() throws Throwable
        {
            super.finalize();
        }

        /**
         * Fills the header and rebinds the expand and collapse listeners. The follow label depends
         * on the viewer's follow state held in MyProfileViewModel, so calling this again after
         * that state changes updates the label.
         */
        public void setData(final DPPlayerInfo dpPlayerInfo,  final Resources resources)
        {

            // Avatar sizing and the empty-profile fallback follow the same rules as the
            // own-profile header: half the screen width in dp for the load, and a cap of 53/64 of
            // the screen width on the height.
            if (dpPlayerInfo.AvatarUrl != null && dpPlayerInfo.AvatarUrl.length() > 0) {
                Statics.LoadNormalAvatarImage(dpPlayerInfo.AvatarUrl, (long) (Statics.ScreenWidthInPx / Statics.Density / 2), avatar, dpPlayerInfo.Id);
            } else {
                avatar.setImageResource(R.drawable.profile_empty);
            }
            avatar.setMaxHeight((int) (53L * Statics.ScreenWidthInPx / 64L));
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            name.setText(dpPlayerInfo.Name);
            // An online player shows the online label and an empty last-seen text. An offline
            // player hides the label and shows the time since LastLoginAt, or nothing when
            // LastLoginAt is 0 or less.
            if(dpPlayerInfo.IsOnline)
            {
                onlineTxt.setVisibility(View.VISIBLE);
                lastSeen.setText("");
            }
            else
            {
                onlineTxt.setVisibility(View.GONE);
                lastSeen.setText(dpPlayerInfo.LastLoginAt > 0 ? DPHelper.elapsedTimeSince(resources, dpPlayerInfo.LastLoginAt) : "");
            }
            if (!dpPlayerInfo.Country.isEmpty()) {
                Statics.loadImage(String.format("http://flags.example/flags2/shiny/32/%s.png", dpPlayerInfo.Country), flag, 0);
            }
            won_count.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.TotalWon));
            lost_count.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.TotalLost));
            balance.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.Balance));
            experience.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.Experience));
            country.setText(dpPlayerInfo.Country);

            // The weights come from the counts passed through a string and parsed as floats, for
            // example TotalWon 7 becomes "7" and then 7.0f; with zero games both views get weight
            // 1.
            won_count.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (dpPlayerInfo.TotalGame == 0 ? 1 : Float.parseFloat(dpPlayerInfo.TotalWon + ""))));
            lost_count.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (dpPlayerInfo.TotalGame == 0 ? 1 : Float.parseFloat(dpPlayerInfo.TotalLost + ""))));

            // The label is chosen once, unfollow when the viewer already follows this player and
            // follow otherwise, and written to both followLyt and followBtn so the two always
            // agree.
            String followText = resources.getString(Statics.MyProfileViewModel.amIFollowingPlayer(dpPlayerInfo) ? R.string.unfollow : R.string.follow);
            followLyt.setText(followText);
            followersCount.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.FollowedByCount));
            followingCount.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.FollowedCount));
            followBtn.setText(followText);

            // followLyt is hidden on the user's own profile once that profile has loaded. The
            // unregistered-user check comes after it, so for an unregistered user the layout ends
            // up hidden even when the earlier branch made it visible.
            if(Statics.MyProfileViewModel.ProfileLoaded)
            {
                if(Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(dpPlayerInfo.Id))
                    followLyt.setVisibility(View.GONE);
                else
                    followLyt.setVisibility(View.VISIBLE);
            }
            if(!DPUser.getInstance().IsRegistered()){ followLyt.setVisibility(View.GONE);}
            // followLyt expands moreLayout and lessBtn collapses it; each call replaces both
            // listeners, so they never stack.
            followLyt.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {moreLayout.setVisibility(View.VISIBLE);}});
            lessBtn.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {moreLayout.setVisibility(View.GONE);}});

        }

    }

    /**
     * Holds the three best-record cells of the stats tab: best match score, best path score and
     * longest path, each with a container whose background marks whether the record exists.
     */
    public static class Stats
    {

        public TextView profileBestMatch;
        public TextView profileBestPathScore;
        public TextView profileBestPathLength;
        public TextView headerStat1;
        public TextView headerStat2;
        public TextView headerStat3;
        public LinearLayout bestMatchScoreCnt;
        public LinearLayout bestPathScoreCnt;
        public LinearLayout longestPathCnt;

        public Stats(View view)
        {

            profileBestMatch = (TextView) view.findViewById(R.id.textView1);
            profileBestPathScore = (TextView) view.findViewById(R.id.textView2);
            profileBestPathLength = (TextView) view.findViewById(R.id.textView3);
            headerStat1 = (TextView) view.findViewById(R.id.textView10);
            headerStat2 = (TextView) view.findViewById(R.id.textView11);
            headerStat3 = (TextView) view.findViewById(R.id.textView12);
            bestMatchScoreCnt = (LinearLayout)view.findViewById(R.id.bestMatchScoreCnt);
            bestPathScoreCnt = (LinearLayout)view.findViewById(R.id.bestPathScoreCnt);
            longestPathCnt = (LinearLayout)view.findViewById(R.id.longestPathCnt);
        }

        public void setData(final DPPlayerInfo dpPlayerInfo)
        {
            // The three numbers are written whether or not a record exists; only the container
            // backgrounds change.
            profileBestMatch.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.BestMatchScore));
            profileBestPathScore.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.BestPathScore));
            profileBestPathLength.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.BestPathLength));

            // The literal "undefined" as an id marks a missing record and gives the container the
            // disabled background; any other id gets that cell's own numbered background.
            if(dpPlayerInfo.BestMatchScoreId.equals("undefined"))
            {
                bestMatchScoreCnt.setBackgroundResource(R.drawable.profile_stats_btn_disabled);
            }
            else
            {
                bestMatchScoreCnt.setBackgroundResource(R.drawable.profile_stats_btn_1);
            }

            if(dpPlayerInfo.BestPathScoreId.equals("undefined"))
            {
                bestPathScoreCnt.setBackgroundResource(R.drawable.profile_stats_btn_disabled);
            }
            else
            {
                bestPathScoreCnt.setBackgroundResource(R.drawable.profile_stats_btn_2);
            }

            if(dpPlayerInfo.BestPathLengthId.equals("undefined"))
            {
                longestPathCnt.setBackgroundResource(R.drawable.profile_stats_btn_disabled);
            }
            else
            {
                longestPathCnt.setBackgroundResource(R.drawable.profile_stats_btn_3);
            }
        }
    }

    /**
     * Reuses the stats layout for the solo-64 mode: the first cell is hidden, the second is
     * relabelled to show the minimum move count, and the third shows the longest path.
     */
    public static class StatsSolo64
    {
        public TextView profileBestPathScore;
        public TextView profileBestPathLength;
        public TextView headerStat2;
        public TextView headerStat3;
        public LinearLayout bestPathScoreCnt;
        public LinearLayout longestPathCnt;
        public LinearLayout bestMatchScoreCnt;

        public StatsSolo64(View view)
        {
            profileBestPathScore = (TextView) view.findViewById(R.id.textView2);
            profileBestPathLength = (TextView) view.findViewById(R.id.textView3);
            headerStat2 = (TextView) view.findViewById(R.id.textView11);
            headerStat3 = (TextView) view.findViewById(R.id.textView12);
            bestPathScoreCnt = (LinearLayout)view.findViewById(R.id.bestPathScoreCnt);
            longestPathCnt = (LinearLayout)view.findViewById(R.id.longestPathCnt);
            bestMatchScoreCnt = (LinearLayout)view.findViewById(R.id.bestMatchScoreCnt);
        }

        public void setData(final DPPlayerInfo dpPlayerInfo)
        {
            // The second header is relabelled, so the field named for path score displays
            // MinimumMove here.
            headerStat2.setText(headerStat2.getContext().getString(R.string.minimum_move));
            profileBestPathScore.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.Solo64HighScores.MinimumMove));
            profileBestPathLength.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.Solo64HighScores.LongestPath));
            bestMatchScoreCnt.setVisibility(View.GONE);
            // -1 marks a missing record: MinimumMove -1 hides the cell, even though its text was
            // already set to the formatted -1; any other value shows it again, which undoes a hide
            // left from an earlier call.
            if(dpPlayerInfo.Solo64HighScores.MinimumMove==-1)
            {
                bestPathScoreCnt.setVisibility(View.GONE);
            }
            else
            {
                bestPathScoreCnt.setVisibility(View.VISIBLE);
            }

            if(dpPlayerInfo.Solo64HighScores.LongestPath==-1)
            {
                longestPathCnt.setVisibility(View.GONE);
            }
            else
            {
                longestPathCnt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reuses the stats layout for the solo-zero mode, where only the first cell is used, showing
     * the minimum match score.
     */
    public static class StatsSoloZero
    {
        public TextView profileBestMatch;
        public TextView headerStat1;
        public LinearLayout bestMatchScoreCnt;
        public LinearLayout bestPathScoreCnt;
        public LinearLayout longestPathCnt;
        public StatsSoloZero(View view)
        {
            profileBestMatch = (TextView)view.findViewById(R.id.textView1);
            headerStat1 = (TextView) view.findViewById(R.id.textView10);
            bestMatchScoreCnt = (LinearLayout)view.findViewById(R.id.bestMatchScoreCnt);
            bestPathScoreCnt = (LinearLayout)view.findViewById(R.id.bestPathScoreCnt);
            longestPathCnt = (LinearLayout)view.findViewById(R.id.longestPathCnt);
        }

        public void setData(DPPlayerInfo dpPlayerInfo)
        {
            profileBestMatch.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.SoloZeroHighScores.MinimumMatchScore));
            // The other two cells are hidden on every call, since this mode has only one record.
            bestPathScoreCnt.setVisibility(View.GONE);
            longestPathCnt.setVisibility(View.GONE);
            // MinimumMatchScore -1 means no record and hides the cell; any other value, including
            // 0, shows it.
            if(dpPlayerInfo.SoloZeroHighScores.MinimumMatchScore==-1)
                bestMatchScoreCnt.setVisibility(View.GONE);
            else
                bestMatchScoreCnt.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fills all three record cells from the solo-max high scores, hiding each cell whose value is
     * the -1 marker.
     */
    public static class StatsSoloMax
    {
        public TextView profileBestMatch;
        public TextView profileBestPathScore;
        public TextView profileBestPathLength;
        public TextView headerStat1;
        public TextView headerStat2;
        public TextView headerStat3;
        public LinearLayout bestMatchScoreCnt;
        public LinearLayout bestPathScoreCnt;
        public LinearLayout longestPathCnt;
        public StatsSoloMax(View view)
        {

            profileBestMatch = (TextView) view.findViewById(R.id.textView1);
            profileBestPathScore = (TextView) view.findViewById(R.id.textView2);
            profileBestPathLength = (TextView) view.findViewById(R.id.textView3);
            headerStat1 = (TextView) view.findViewById(R.id.textView10);
            headerStat2 = (TextView) view.findViewById(R.id.textView11);
            headerStat3 = (TextView) view.findViewById(R.id.textView12);
            bestMatchScoreCnt = (LinearLayout)view.findViewById(R.id.bestMatchScoreCnt);
            bestPathScoreCnt = (LinearLayout)view.findViewById(R.id.bestPathScoreCnt);
            longestPathCnt = (LinearLayout)view.findViewById(R.id.longestPathCnt);
        }

        public void setData(final DPPlayerInfo dpPlayerInfo)
        {

            profileBestMatch.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.SoloMaxHighScores.BestMatchScore));
            profileBestPathScore.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.SoloMaxHighScores.BestPathScore));
            profileBestPathLength.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.SoloMaxHighScores.LongestPath));

            // Each cell is decided on its own: for example, BestMatchScore 120, BestPathScore -1
            // and LongestPath 9 show the first and third cells and hide the second.
            if(dpPlayerInfo.SoloMaxHighScores.BestMatchScore==-1)
            {
                bestMatchScoreCnt.setVisibility(View.GONE);
            }
            else
            {
                bestMatchScoreCnt.setVisibility(View.VISIBLE);
            }

            if(dpPlayerInfo.SoloMaxHighScores.BestPathScore==-1)
            {
                bestPathScoreCnt.setVisibility(View.GONE);
            }
            else
            {
                bestPathScoreCnt.setVisibility(View.VISIBLE);
            }

            if(dpPlayerInfo.SoloMaxHighScores.LongestPath==-1)
            {
                longestPathCnt.setVisibility(View.GONE);
            }
            else
            {
                longestPathCnt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills all three record cells from the solo-time high scores, with the same -1 marker hiding
     * a cell.
     */
    public static class StatsSoloTime
    {
        public TextView profileBestMatch;
        public TextView profileBestPathScore;
        public TextView profileBestPathLength;
        public TextView headerStat1;
        public TextView headerStat2;
        public TextView headerStat3;
        public LinearLayout bestMatchScoreCnt;
        public LinearLayout bestPathScoreCnt;
        public LinearLayout longestPathCnt;
        public StatsSoloTime(View view)
        {
            profileBestMatch = (TextView) view.findViewById(R.id.textView1);
            profileBestPathScore = (TextView) view.findViewById(R.id.textView2);
            profileBestPathLength = (TextView) view.findViewById(R.id.textView3);
            headerStat1 = (TextView) view.findViewById(R.id.textView10);
            headerStat2 = (TextView) view.findViewById(R.id.textView11);
            headerStat3 = (TextView) view.findViewById(R.id.textView12);
            bestMatchScoreCnt = (LinearLayout)view.findViewById(R.id.bestMatchScoreCnt);
            bestPathScoreCnt = (LinearLayout)view.findViewById(R.id.bestPathScoreCnt);
            longestPathCnt = (LinearLayout)view.findViewById(R.id.longestPathCnt);
        }

        public void setData(final DPPlayerInfo dpPlayerInfo)
        {
            profileBestMatch.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.SoloTimeHighScores.BestMatchScore));
            profileBestPathScore.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.SoloTimeHighScores.BestPathScore));
            profileBestPathLength.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.SoloTimeHighScores.LongestPath));

            // Each branch sets VISIBLE or GONE explicitly, so a holder reused for a player who has
            // a record undoes an earlier hide.
            if(dpPlayerInfo.SoloTimeHighScores.BestMatchScore==-1)
            {
                bestMatchScoreCnt.setVisibility(View.GONE);
            }
            else
            {
                bestMatchScoreCnt.setVisibility(View.VISIBLE);
            }

            if(dpPlayerInfo.SoloTimeHighScores.BestPathScore==-1)
            {
                bestPathScoreCnt.setVisibility(View.GONE);
            }
            else
            {
                bestPathScoreCnt.setVisibility(View.VISIBLE);
            }

            if(dpPlayerInfo.SoloTimeHighScores.LongestPath==-1)
            {
                longestPathCnt.setVisibility(View.GONE);
            }
            else
            {
                longestPathCnt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds a four-by-four grid of counts and percentages for the max challenge stats: rows for
     * small, medium, large and all rooms, and per row three Rozet cells plus a lose cell.
     */
    public static class StatsChallengeMaxRankings
    {
        public TextView smallRozet1Count, smallRozet2Count, smallRozet3Count, smallLoseCount;
        public TextView mediumRozet1Count, mediumRozet2Count, mediumRozet3Count, mediumLoseCount;
        public TextView largeRozet1Count, largeRozet2Count, largeRozet3Count, largeLoseCount;
        public TextView allCountRozet1, allCountRozet2, allCountRozet3, allCountLose;

        public TextView smallRozet1Percent, smallRozet2Percent, smallRozet3Percent,smallLosePercent;
        public TextView mediumRozet1Percent, mediumRozet2Percent, mediumRozet3Percent,mediumLosePercent;
        public TextView largeRozet1Percent, largeRozet2Percent, largeRozet3Percent,largeLosePercent;
        public TextView allCountRozet1Percent, allCountRozet2Percent, allCountRozet3Percent,allCountLosePercent;

        /**
         * The arrays group the grid by row in the fixed order Rozet1, Rozet2, Rozet3, lose, so
         * getValue can walk them by index; the lose cell must stay last because it takes the
         * remainder percentage.
         */
        private TextView[] txtArrSmall;
        private TextView[] txtArrMedium;
        private TextView[] txtArrLarge;
        private TextView[] txtArrAll;

        private TextView[] txtArrSmallPercent;
        private TextView[] txtArrMediumPercent;
        private TextView[] txtArrLargePercent;
        private TextView[] txtArrAllPercent;

        /**
         * These are rebuilt on every setData call and only feed getValue; the totals are floats so
         * the division inside getValue is not integer division.
         */
        private int[] valueArrSmall;
        private int[] valueArrMedium;
        private int[] valueArrLarge;
        private int[] valueArrAll;

        private float totalS, totalM, totalL, totalAll;

        public StatsChallengeMaxRankings(View view)
        {
            smallRozet1Count= (TextView)view.findViewById(R.id.smallRozet1);
            smallRozet2Count= (TextView)view.findViewById(R.id.smallRozet2);
            smallRozet3Count= (TextView)view.findViewById(R.id.smallRozet3);
            smallLoseCount= (TextView)view.findViewById(R.id.smallLose);
            mediumRozet1Count= (TextView)view.findViewById(R.id.mediumRozet1);
            mediumRozet2Count= (TextView)view.findViewById(R.id.mediumRozet2);
            mediumRozet3Count= (TextView)view.findViewById(R.id.mediumRozet3);
            mediumLoseCount= (TextView)view.findViewById(R.id.mediumLose);
            largeRozet1Count= (TextView)view.findViewById(R.id.largeRozet1);
            largeRozet2Count= (TextView)view.findViewById(R.id.largeRozet2);
            largeRozet3Count= (TextView)view.findViewById(R.id.largeRozet3);
            largeLoseCount= (TextView)view.findViewById(R.id.largelose);
            allCountRozet1= (TextView)view.findViewById(R.id.allRozet1);
            allCountRozet2= (TextView)view.findViewById(R.id.allRozet2);
            allCountRozet3= (TextView)view.findViewById(R.id.allRozet3);
            allCountLose= (TextView)view.findViewById(R.id.alllose);

            smallRozet1Percent= (TextView)view.findViewById(R.id.smallRozet1Percent);
            smallRozet2Percent= (TextView)view.findViewById(R.id.smallRozet2Percent);
            smallRozet3Percent= (TextView)view.findViewById(R.id.smallRozet3Percent);
            smallLosePercent= (TextView)view.findViewById(R.id.losePercent);
            mediumRozet1Percent= (TextView)view.findViewById(R.id.mediumRozet1Percent);
            mediumRozet2Percent= (TextView)view.findViewById(R.id.mediumRozet2Percent);
            mediumRozet3Percent= (TextView)view.findViewById(R.id.mediumRozet3Percent);
            mediumLosePercent= (TextView)view.findViewById(R.id.mediumLosePercent);
            largeRozet1Percent= (TextView)view.findViewById(R.id.largeRozet1Percent);
            largeRozet2Percent= (TextView)view.findViewById(R.id.largeRozet2Percent);
            largeRozet3Percent= (TextView)view.findViewById(R.id.largeRozet3Percent);
            largeLosePercent= (TextView)view.findViewById(R.id.largelosePercent);
            allCountRozet1Percent= (TextView)view.findViewById(R.id.allRozet1Percent);
            allCountRozet2Percent= (TextView)view.findViewById(R.id.allRozet2Percent);
            allCountRozet3Percent= (TextView)view.findViewById(R.id.allRozet3Percent);
            allCountLosePercent= (TextView)view.findViewById(R.id.alllosePercent);

            txtArrSmall = new TextView[]{smallRozet1Count,smallRozet2Count,smallRozet3Count,smallLoseCount};
            txtArrMedium = new TextView[]{mediumRozet1Count,mediumRozet2Count,mediumRozet3Count,mediumLoseCount};
            txtArrLarge = new TextView[]{largeRozet1Count,largeRozet2Count,largeRozet3Count,largeLoseCount};
            txtArrAll = new TextView[]{allCountRozet1,allCountRozet2,allCountRozet3,allCountLose};
            txtArrSmallPercent = new TextView[]{smallRozet1Percent,smallRozet2Percent,smallRozet3Percent,smallLosePercent};
            txtArrMediumPercent = new TextView[]{mediumRozet1Percent,mediumRozet2Percent,mediumRozet3Percent,mediumLosePercent};
            txtArrLargePercent = new TextView[]{largeRozet1Percent,largeRozet2Percent,largeRozet3Percent,largeLosePercent};
            txtArrAllPercent = new TextView[]{allCountRozet1Percent,allCountRozet2Percent,allCountRozet3Percent,allCountLosePercent};
        }

        /**
         * Reads MaxArray entries 0, 1 and 2 as the small, medium and large rows; each needs at
         * least len entries in RoomArrMax, and MaxArray at least three entries. Every row is
         * copied, summed and passed with its text arrays to getValue, and the "all" row adds the
         * three rows cell by cell.
         */
        public void setData(DPChallengeStats challengeStats, Resources resources)
        {
            valueArrSmall = new int[len];
            valueArrMedium = new int[len];
            valueArrLarge = new int[len];
            valueArrAll = new int[len];

            totalS = 0;
            // For example, small [2,1,0,1] gives totalS 4 and percentages 50, 25, "-" with 0, and
            // 25 as the remainder.
            for(int i=0; i<len; i++)
            {
                valueArrSmall[i] = challengeStats.MaxArray[0].RoomArrMax[i];
                totalS += valueArrSmall[i];
            }
            getValue(valueArrSmall,txtArrSmall, totalS, txtArrSmallPercent, resources);

            totalM= 0;
            for(int i=0; i<len; i++)
            {
                valueArrMedium[i] = challengeStats.MaxArray[1].RoomArrMax[i];
                totalM += valueArrMedium[i];
            }
            getValue(valueArrMedium,txtArrMedium, totalM, txtArrMediumPercent, resources);

            totalL= 0;
            for(int i=0; i<len; i++)
            {
                valueArrLarge[i] = challengeStats.MaxArray[2].RoomArrMax[i];
                totalL += valueArrLarge[i];
            }
            getValue(valueArrLarge,txtArrLarge, totalL, txtArrLargePercent, resources);

            totalAll= 0;
            for(int i=0; i<len; i++)
            {
                // Cell by cell: small [2,1,0,1], medium [0,0,1,1] and large [1,0,0,0] give
                // [3,1,1,2] with total 7, so getValue shows 43, 14, 14 and a remainder of 29.
                valueArrAll[i] = challengeStats.MaxArray[0].RoomArrMax[i] + challengeStats.MaxArray[1].RoomArrMax[i] + challengeStats.MaxArray[2].RoomArrMax[i];
                totalAll += valueArrAll[i];
            }
            getValue(valueArrAll,txtArrAll, totalAll, txtArrAllPercent, resources);
        }
    }

    /**
     * Same grid as the max rankings holder, but filled from ZeroArray and RoomArrZero.
     */
    public static class StatsChallengeZeroRankings
    {
        public TextView smallRozet1Count, smallRozet2Count, smallRozet3Count, smallLoseCount;
        public TextView mediumRozet1Count, mediumRozet2Count, mediumRozet3Count, mediumLoseCount;
        public TextView largeRozet1Count, largeRozet2Count, largeRozet3Count, largeLoseCount;
        public TextView allCountRozet1, allCountRozet2, allCountRozet3, allCountLose;

        public TextView smallRozet1Percent, smallRozet2Percent, smallRozet3Percent,smallLosePercent;
        public TextView mediumRozet1Percent, mediumRozet2Percent, mediumRozet3Percent,mediumLosePercent;
        public TextView largeRozet1Percent, largeRozet2Percent, largeRozet3Percent,largeLosePercent;
        public TextView allCountRozet1Percent, allCountRozet2Percent, allCountRozet3Percent,allCountLosePercent;

        private TextView[] txtArrSmall;
        private TextView[] txtArrMedium;
        private TextView[] txtArrLarge;
        private TextView[] txtArrAll;

        private TextView[] txtArrSmallPercent;
        private TextView[] txtArrMediumPercent;
        private TextView[] txtArrLargePercent;
        private TextView[] txtArrAllPercent;

        /**
         * These arrays are static, so every instance of this holder shares them, and each setData
         * call replaces them wholesale before reading.
         */
        private static int[] valueArrSmall;
        private static int[] valueArrMedium;
        private static int[] valueArrLarge;
        private static int[] valueArrAll;

        /**
         * The totals are ints here and are widened to float when passed to getValue, so the
         * percentage division there still happens in floating point.
         */
        private static int totalSzero, totalMzero, totalLzero, totalAll;

        public StatsChallengeZeroRankings(View view)
        {
            smallRozet1Count= (TextView)view.findViewById(R.id.smallRozet1);
            smallRozet2Count= (TextView)view.findViewById(R.id.smallRozet2);
            smallRozet3Count= (TextView)view.findViewById(R.id.smallRozet3);
            smallLoseCount= (TextView)view.findViewById(R.id.smallLose);
            mediumRozet1Count= (TextView)view.findViewById(R.id.mediumRozet1);
            mediumRozet2Count= (TextView)view.findViewById(R.id.mediumRozet2);
            mediumRozet3Count= (TextView)view.findViewById(R.id.mediumRozet3);
            mediumLoseCount= (TextView)view.findViewById(R.id.mediumLose);
            largeRozet1Count= (TextView)view.findViewById(R.id.largeRozet1);
            largeRozet2Count= (TextView)view.findViewById(R.id.largeRozet2);
            largeRozet3Count= (TextView)view.findViewById(R.id.largeRozet3);
            largeLoseCount= (TextView)view.findViewById(R.id.largelose);
            allCountRozet1= (TextView)view.findViewById(R.id.allRozet1);
            allCountRozet2= (TextView)view.findViewById(R.id.allRozet2);
            allCountRozet3= (TextView)view.findViewById(R.id.allRozet3);
            allCountLose= (TextView)view.findViewById(R.id.alllose);

            smallRozet1Percent= (TextView)view.findViewById(R.id.smallRozet1Percent);
            smallRozet2Percent= (TextView)view.findViewById(R.id.smallRozet2Percent);
            smallRozet3Percent= (TextView)view.findViewById(R.id.smallRozet3Percent);
            smallLosePercent= (TextView)view.findViewById(R.id.losePercent);
            mediumRozet1Percent= (TextView)view.findViewById(R.id.mediumRozet1Percent);
            mediumRozet2Percent= (TextView)view.findViewById(R.id.mediumRozet2Percent);
            mediumRozet3Percent= (TextView)view.findViewById(R.id.mediumRozet3Percent);
            mediumLosePercent= (TextView)view.findViewById(R.id.mediumLosePercent);
            largeRozet1Percent= (TextView)view.findViewById(R.id.largeRozet1Percent);
            largeRozet2Percent= (TextView)view.findViewById(R.id.largeRozet2Percent);
            largeRozet3Percent= (TextView)view.findViewById(R.id.largeRozet3Percent);
            largeLosePercent= (TextView)view.findViewById(R.id.largelosePercent);
            allCountRozet1Percent= (TextView)view.findViewById(R.id.allRozet1Percent);
            allCountRozet2Percent= (TextView)view.findViewById(R.id.allRozet2Percent);
            allCountRozet3Percent= (TextView)view.findViewById(R.id.allRozet3Percent);
            allCountLosePercent= (TextView)view.findViewById(R.id.alllosePercent);

            txtArrSmall = new TextView[]{smallRozet1Count,smallRozet2Count,smallRozet3Count,smallLoseCount};
            txtArrMedium = new TextView[]{mediumRozet1Count,mediumRozet2Count,mediumRozet3Count,mediumLoseCount};
            txtArrLarge = new TextView[]{largeRozet1Count,largeRozet2Count,largeRozet3Count,largeLoseCount};
            txtArrAll = new TextView[]{allCountRozet1,allCountRozet2,allCountRozet3,allCountLose};
            txtArrSmallPercent = new TextView[]{smallRozet1Percent,smallRozet2Percent,smallRozet3Percent,smallLosePercent};
            txtArrMediumPercent = new TextView[]{mediumRozet1Percent,mediumRozet2Percent,mediumRozet3Percent,mediumLosePercent};
            txtArrLargePercent = new TextView[]{largeRozet1Percent,largeRozet2Percent,largeRozet3Percent,largeLosePercent};
            txtArrAllPercent = new TextView[]{allCountRozet1Percent,allCountRozet2Percent,allCountRozet3Percent,allCountLosePercent};
        }

        /**
         * Copies row by row from ZeroArray entries 0, 1 and 2, which must each hold at least len
         * values; the "all" row is the cell-by-cell sum of the three.
         */
        public void setData(DPChallengeStats challengeStats, Resources resources)
        {
            valueArrSmall = new int[len];
            valueArrMedium = new int[len];
            valueArrLarge = new int[len];
            valueArrAll = new int[len];

            totalSzero = 0;
            for(int i=0; i<len; i++)
            {
                valueArrSmall[i] = challengeStats.ZeroArray[0].RoomArrZero[i];
                totalSzero += valueArrSmall[i];
            }

            getValue(valueArrSmall,txtArrSmall, totalSzero, txtArrSmallPercent,resources);

            totalMzero= 0;
            for(int i=0; i<len; i++)
            {
                valueArrMedium[i] = challengeStats.ZeroArray[1].RoomArrZero[i];
                totalMzero += valueArrMedium[i];
            }
            getValue(valueArrMedium,txtArrMedium, totalMzero, txtArrMediumPercent, resources);

            totalLzero= 0;
            for(int i=0; i<len; i++)
            {
                valueArrLarge[i] = challengeStats.ZeroArray[2].RoomArrZero[i];
                totalLzero += valueArrLarge[i];
            }
            getValue(valueArrLarge,txtArrLarge, totalLzero, txtArrLargePercent, resources);

            totalAll= 0;
            for(int i=0; i<len; i++)
            {
                // For example, zero-mode rows [0,2,0,2], [1,0,0,1] and [0,0,0,0] give an "all" row
                // of [1,2,0,3] with total 6.
                valueArrAll[i] = challengeStats.ZeroArray[0].RoomArrZero[i] + challengeStats.ZeroArray[1].RoomArrZero[i] + challengeStats.ZeroArray[2].RoomArrZero[i];
                totalAll += valueArrAll[i];
            }
            getValue(valueArrAll,txtArrAll, totalAll, txtArrAllPercent, resources);
        }
    }

    /**
     * The number of cells per row read from the challenge arrays; it matches the four text views
     * in each row array built by both rankings holders.
     */
    private static int len = 4;

    // The last entry gets the remainder, so the shown percentages add up to 100.
    public static void getValue(int[] value, TextView[] arr, float total, TextView[] percentArr, Resources resources)
    {
        // sum holds the rounded percentages of the earlier non-zero cells. Each cell before the
        // last shows "-" and 0 when its value is 0, otherwise its count and round(value / total *
        // 100). The last cell always shows its count as a number, even 0, and its percentage as
        // 100 minus sum, or 0 when total is 0. arr and percentArr must be at least as long as
        // value.
        int sum = 0;
        for(int i=0; i<value.length; i++)
        {
            if(i == value.length - 1)
            {
                arr[i].setText(String.valueOf(value[i] ));

                // With total 0 every value is 0, so the earlier cells took the zero branch and the
                // last cell shows 0 rather than a remainder of 100.
                if(total == 0)
                    percentArr[i].setText(String.format(resources.getString(R.string.challenge_stats_percentage), 0));
                else
                    percentArr[i].setText(String.format(resources.getString(R.string.challenge_stats_percentage), (100 - sum)));
            }
            else if((value[i] ) == 0)
            {
                // A zero count shows as a dash, but only for cells before the last; it adds
                // nothing to sum.
                arr[i].setText("-");
                percentArr[i].setText(String.format(resources.getString(R.string.challenge_stats_percentage), 0));
            }
            else
            {
                arr[i].setText(String.valueOf((value[i] )));
                // int divided by float divides in floating point: 3 / 7 * 100 is about 42.86,
                // rounded to 43, and 1 / 7 * 100 is about 14.29, rounded to 14.
                int calc = (int) Math.round(value[i] / total *100);
                sum += calc;
                percentArr[i].setText(String.format(resources.getString(R.string.challenge_stats_percentage), calc));
            }
        }
    }

    /**
     * Holds one pair of won/lost text views that the two setData overloads fill from different
     * sources, chosen by the argument type.
     */
    public static class StatsTotalBalance
    {
        private TextView textViewWon;
        private TextView textViewLost;

        public StatsTotalBalance(View view)
        {
            textViewWon = (TextView) view.findViewById(R.id.textView6);
            textViewLost = (TextView) view.findViewById(R.id.textView8);
        }

        /**
         * From DPStats the pair shows coins won and coins lost.
         */
        public void setData(DPStats stats)
        {
            textViewWon.setText(DPHelper.formatNumberWithThousandsSeparator(stats.CoinsWon));
            textViewLost.setText(DPHelper.formatNumberWithThousandsSeparator(stats.CoinsLost));
        }
        /**
         * From player info the same two views show DuelXp in the first and ChallengeXp in the
         * second.
         */
        public void setData(DPPlayerInfo dpPlayerInfo)
        {
            textViewWon.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.DuelXp));
            textViewLost.setText(DPHelper.formatNumberWithThousandsSeparator(dpPlayerInfo.ChallengeXp));
        }
    }

    /**
     * Holds ten result circles for a player's recent form.
     */
    public static class Form
    {
        public TextView[] array;
        public Form(View view)
        {
            // The ten slots cap the form string: setData indexes this array once per character.
            array=new TextView[10];
            array[0]=(TextView)view.findViewById(R.id.text1);
            array[1]=(TextView)view.findViewById(R.id.text2);
            array[2]=(TextView)view.findViewById(R.id.text3);
            array[3]=(TextView)view.findViewById(R.id.text4);
            array[4]=(TextView)view.findViewById(R.id.text5);
            array[5]=(TextView)view.findViewById(R.id.text6);
            array[6]=(TextView)view.findViewById(R.id.text7);
            array[7]=(TextView)view.findViewById(R.id.text8);
            array[8]=(TextView)view.findViewById(R.id.text9);
            array[9]=(TextView)view.findViewById(R.id.text10);
        }
        /**
         * Each character becomes one circle: '1' shows the won label on a green circle, and any
         * other character shows the lost label on a red one. The remaining slots are hidden, so
         * "110" shows two wins and one loss and hides seven slots, and an empty string hides all
         * ten. result must have at most ten characters.
         */
        public void setData(String result, Resources resources)
        {
            char[] res=result.toCharArray();
            int i=0;
            for (int p=0;p<res.length;p++)
            {
                char p1=res[p];
                array[i].setVisibility(View.VISIBLE);
                if(String.valueOf(p1).equals("1"))
                {
                    array[i].setText(resources.getString(R.string.won_abbr));
                    array[i].setBackgroundResource(R.drawable.solid_circle_green);
                }
                else
                {
                    array[i].setText(resources.getString(R.string.lost_abbr));
                    array[i].setBackgroundResource(R.drawable.solid_circle_red);
                }
                i++;
            }
            // The loop resumes from the first unused slot, so slots a longer earlier string made
            // visible are hidden again.
            for (;i<10;i++)
                array[i].setVisibility(View.GONE);
        }
    }
    /**
     * Holds one country row of the stats tab: flag by country code, country name, and win and loss
     * counts.
     */
    public static class StatsCountry
    {
        private ImageView flag;
        private TextView textView;
        private TextView textViewWon;
        private TextView textViewLost;

        public StatsCountry(View view)
        {
            flag = (ImageView) view.findViewById(R.id.imageViewFlag);
            textView = (TextView) view.findViewById(R.id.textView4);
            textViewWon = (TextView) view.findViewById(R.id.textView5);
            textViewLost = (TextView) view.findViewById(R.id.textView6);
        }

        public void setData(CountryStatsItem countryStatsItem)
        {
            // The flag URL is built from Code while the text shows Country, so the two fields can
            // differ in form.
            String placeholder = String.format("http://flags.example/flags2/shiny/32/%s.png", countryStatsItem.Code);
            Statics.loadImage(placeholder, flag, 0 );
            textView.setText(countryStatsItem.Country);
            textViewWon.setText(DPHelper.formatNumberWithThousandsSeparator(countryStatsItem.WonCount));
            textViewLost.setText(DPHelper.formatNumberWithThousandsSeparator(countryStatsItem.LostCount));
        }
    }

    /**
     * Holds one variant row of the stats tab with its win and loss counts.
     */
    public static class StatsVariant
    {
        private TextView textView;
        private TextView textViewWon;
        private TextView textViewLost;

        public StatsVariant(View view)
        {
            textView = (TextView) view.findViewById(R.id.textView4);
            textViewWon = (TextView) view.findViewById(R.id.textView5);
            textViewLost = (TextView) view.findViewById(R.id.textView6);
        }

        public void setData(VariantStatsItem variantStatsItem)
        {
            // The variant is formatted as stored, without the doubling used in the match row.
            textView.setText(DPHelper.formatNumberWithThousandsSeparator(variantStatsItem.Variant));
            textViewWon.setText(DPHelper.formatNumberWithThousandsSeparator(variantStatsItem.WonCount));
            textViewLost.setText(DPHelper.formatNumberWithThousandsSeparator(variantStatsItem.LostCount));
        }
    }

    /**
     * Holds a plain section title in the stats list.
     */
    public static class StatsTitle
    {
        private TextView textView;

        public StatsTitle(View view)
        {
            textView = (TextView) view.findViewById(R.id.textView1);
        }

        public void setData(String title)
        {
            textView.setText(title);
        }
    }

    /**
     * Holds one rankings row: type name plus its monthly and all-time values, both formatted with
     * thousands separators.
     */
    public static class Rankings
    {
        private TextView textViewType;
        private TextView textViewMonthly;
        private TextView textViewAllTime;

        public Rankings(View view)
        {
            textViewType = (TextView) view.findViewById(R.id.textView21);
            textViewMonthly = (TextView) view.findViewById(R.id.textView22);
            textViewAllTime = (TextView) view.findViewById(R.id.textView23);
        }

        public void setData(DPRankingsItem rankingsItem)
        {
            textViewType.setText(rankingsItem.TypeName);
            textViewMonthly.setText(DPHelper.formatNumberWithThousandsSeparator(rankingsItem.Monthly));
            textViewAllTime.setText(DPHelper.formatNumberWithThousandsSeparator(rankingsItem.AllTime));
        }
    }

    /**
     * Holds the month label shown above a block of rankings rows.
     */
    public static class RankingsSubHeader
    {
        private TextView textView;

        public RankingsSubHeader(View view)
        {
            textView = (TextView) view.findViewById(R.id.textViewMonth);
        }

        public void setData(String month)
        {
            textView.setText(month);
        }
    }

    /**
     * Holds the title of the global rankings header.
     */
    public static class RankingsHeaderGlobal
    {
        private TextView textView;

        public RankingsHeaderGlobal(View view)
        {
            textView = (TextView) view.findViewById(R.id.text1);
        }

        public void setData(String title)
        {
            textView.setText(title);
        }
    }

    /**
     * Holds a country rankings header: country name, a caller-supplied people text and the flag
     * loaded by country code.
     */
    public static class RankingsHeader
    {
        private TextView textViewCountry;
        private ImageView flag;
        private TextView textViewPeople;

        public RankingsHeader(View view)
        {
            textViewCountry = (TextView) view.findViewById(R.id.country);
            flag = (ImageView) view.findViewById(R.id.imageView2);
            textViewPeople = (TextView) view.findViewById(R.id.text1);
        }

        public void setData(DPCountryItem countryItem, String people)
        {
            textViewCountry.setText(countryItem.Name);
            textViewPeople.setText(people);
            Statics.loadImage(String.format("http://flags.example/flags2/shiny/32/%s.png", countryItem.Code), flag, 0);
        }
    }

    /**
     * Holds five bricks for the most frequent path lengths; each brick is a ViewGroup whose child
     * 0 is the image and child 1 the label.
     */
    public static class StatsPathLength
    {
        private ImageView brick1;
        private ImageView brick2;
        private ImageView brick3;
        private ImageView brick4;
        private ImageView brick5;

        private TextView textView1;
        private TextView textView2;
        private TextView textView3;
        private TextView textView4;
        private TextView textView5;
        public StatsPathLength(View view)
        {
            // Relies on that child order: if a brick's first child is not an ImageView or its
            // second not a TextView, the casts fail when the holder is built.
            brick1 = (ImageView)((ViewGroup) view.findViewById(R.id.brick1)).getChildAt(0);
            brick2 = (ImageView)((ViewGroup) view.findViewById(R.id.brick2)).getChildAt(0);
            brick3 = (ImageView)((ViewGroup) view.findViewById(R.id.brick3)).getChildAt(0);
            brick4 = (ImageView)((ViewGroup) view.findViewById(R.id.brick4)).getChildAt(0);
            brick5 = (ImageView)((ViewGroup) view.findViewById(R.id.brick5)).getChildAt(0);
            // Opacity steps down from full on the first brick to 0.8, 0.6, 0.5 and 0.4, so later
            // bricks look fainter.
            brick2.setAlpha(0.8f);
            brick3.setAlpha(0.6f);
            brick4.setAlpha(0.5f);
            brick5.setAlpha(0.4f);
            textView1 = (TextView)((ViewGroup) view.findViewById(R.id.brick1)).getChildAt(1);
            textView2 = (TextView)((ViewGroup) view.findViewById(R.id.brick2)).getChildAt(1);
            textView3 = (TextView)((ViewGroup) view.findViewById(R.id.brick3)).getChildAt(1);
            textView4 = (TextView)((ViewGroup) view.findViewById(R.id.brick4)).getChildAt(1);
            textView5 = (TextView)((ViewGroup) view.findViewById(R.id.brick5)).getChildAt(1);
        }
        /**
         * Items are placed in order on bricks 1 to 5; items past the fifth match no case and are
         * skipped, and bricks without an item keep their previous image and text.
         */
        public void setData(LongestPathItem[] pathItems)
        {
            for (int i=0;i<pathItems.length;i++)
            {
                LongestPathItem item=pathItems[i];
                int resource;
                // Theme 1 uses brick_grey and any other theme brick_grey_2; the choice is the same
                // for every item.
                if(Statics.getTheme()== 1)
                {
                    resource = R.drawable.brick_grey;
                }
                else
                {
                    resource = R.drawable.brick_grey_2;
                }
                switch (i+1)
                {
                    case 1:
                        setResources(brick1,textView1,resource,item.PathLength,item.Count);
                        break;
                    case 2:
                        setResources(brick2, textView2, resource, item.PathLength, item.Count);
                        break;
                    case 3:
                        setResources(brick3,textView3,resource,item.PathLength,item.Count);
                        break;
                    case 4:
                        setResources(brick4,textView4,resource,item.PathLength,item.Count);
                        break;
                    case 5:
                        setResources(brick5,textView5,resource,item.PathLength,item.Count);
                        break;
                }
            }
        }
        private void setResources(ImageView brickImg,TextView textView,int resource,int pathLength, int pathCount)
        {
            brickImg.setImageResource(resource);
            // The label joins length and count with an "X": PathLength 6 and Count 3 give "6X3".
            textView.setText(pathLength+"X"+pathCount);
        }
    }

    /**
     * Holds five bricks for the longest path per colour; each brick's image is picked from the
     * item's colour and its label shows the length.
     */
    public static class StatsLongestColor
    {
        private ImageView brick1;
        private ImageView brick2;
        private ImageView brick3;
        private ImageView brick4;
        private ImageView brick5;
        private TextView textView1;
        private TextView textView2;
        private TextView textView3;
        private TextView textView4;
        private TextView textView5;
        private ImageView[] imgArr;
        private TextView[] txtArr;

        public StatsLongestColor(View view)
        {
            brick1 = (ImageView)((ViewGroup) view.findViewById(R.id.brick1)).getChildAt(0);
            brick2 = (ImageView)((ViewGroup) view.findViewById(R.id.brick2)).getChildAt(0);
            brick3 = (ImageView)((ViewGroup) view.findViewById(R.id.brick3)).getChildAt(0);
            brick4 = (ImageView)((ViewGroup) view.findViewById(R.id.brick4)).getChildAt(0);
            brick5 = (ImageView)((ViewGroup) view.findViewById(R.id.brick5)).getChildAt(0);
            textView1 = (TextView)((ViewGroup) view.findViewById(R.id.brick1)).getChildAt(1);
            textView2 = (TextView)((ViewGroup) view.findViewById(R.id.brick2)).getChildAt(1);
            textView3 = (TextView)((ViewGroup) view.findViewById(R.id.brick3)).getChildAt(1);
            textView4 = (TextView)((ViewGroup) view.findViewById(R.id.brick4)).getChildAt(1);
            textView5 = (TextView)((ViewGroup) view.findViewById(R.id.brick5)).getChildAt(1);
            // The arrays line up images and labels by index so setData can place item i on brick
            // i.
            imgArr = new ImageView[]{brick1, brick2, brick3, brick4, brick5};
            txtArr = new TextView[]{textView1, textView2, textView3, textView4, textView5};
        }
        /**
         * Items map one to one onto the five bricks, so colorItems must hold at most five entries;
         * with fewer, the remaining bricks keep what they showed before.
         */
        public void setData(LongestColorItem[] colorItems)
        {
            for (int i=0; i<colorItems.length;i++)
            {
                setResources(imgArr[i],txtArr[i], GameImageUtils.GetBrickResourceId(colorItems[i].Color),colorItems[i].PathLength);
            }

        }
        private void setResources(ImageView brickImg,TextView textView,int resource,int items)
        {
            brickImg.setImageResource(resource);
            // A length of 0 shows as a dash instead of the number.
            textView.setText(items == 0 ? "-" : items+"");
        }
    }
}
