/*
 * Runs a five-reel spin screen. Holding the spin button lights a ring of small balls, and
 * releasing it asks DPWSApi for a spin. The result arrives through update as DPSpinNotification
 * and sets the five SpinnerItemViews rolling to the result's slot values. One shared animation
 * listener waits for all five reels, then either adds won spins to the profile or plays the coin
 * win: matching reels' bricks fly into the paying row of the reward list, an overlay shows the
 * amount, coins fly to the balance while it counts up, and particles fire by hand type. The flags
 * animationStarted, isSpinPressed and isBalanceIncreased, shared by these callbacks, block a new
 * spin or the side buttons while one is running and keep the coin credit to one. A rewarded-video
 * button opens another screen with request code 32543 and, after a view, counts down on a
 * one-second timer until it may be used again.
 */
package content;

import Api.DPWSApi;

import DataModel.DPPlayerInfo;
import DataModel.DPSpinItem;
import DataModel.HintsAndTipsItem;
import DataModel.Message;

import External.SpinnerItemView;

import ads.AdManager;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;
import com.plattysoft.leonids.ParticleSystem;

import drawpath.DPHelper;
import drawpath.DPPreferences;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import observer.DPSubscription;

/**
 * Registered as an observer of DPSpinNotification and DPSpinCountChanged in onCreate; both arrive
 * in update, which is the only entry point for spin results.
 */
public class SpinViewController extends Layout {

    /**
     * Fires every 100 ms while the spin button is held; cancelled on release by
     * killTimerForLittleBalls and again in onDestroy.
     */
    private Timer littleBallTimer;
    /**
     * Posted to the main-thread handler on each tick, because the ball ImageViews may only be
     * changed from that thread.
     */
    private Runnable timerRunnableLittleBall;
    /**
     * True only between ACTION_DOWN and ACTION_UP; the tick runnable checks it to decide whether
     * to light the next ball or reset the ring.
     */
    private boolean littleBallAnimationStarted;
    /**
     * Guards startLittleBallAnimation so repeated ACTION_DOWN events never stack a second timer.
     */
    private boolean timerLittleBallStarted;
    /**
     * Set when the ring has been reset, so ticks that arrive after release reset it only once.
     */
    private boolean clearedLittles;
    /**
     * One-second countdown for the free-video button, started by refreshSpinBtn while the video
     * cooldown is running.
     */
    private Timer gameTimer;
    private Runnable timerRunnable;
    /**
     * Guards startTimer the same way timerLittleBallStarted guards the ball timer.
     */
    private boolean timerStarted;
    private TextView wonCoin;
    /**
     * Win overlay; it is only given a click listener after the last coin has landed, and tapping
     * it ends the win sequence.
     */
    private ViewGroup wonOverLay;
    /**
     * All eight systems are rebuilt by initParticles on each coin win, and all eight are stopped
     * when the win overlay is tapped, so they must exist before that tap.
     */
    private ParticleSystem particle2;
    private ParticleSystem particle3;
    private ParticleSystem particle4;
    private ParticleSystem particle5;
    private ParticleSystem particle6;
    private ParticleSystem particle7;
    private ParticleSystem particle8;
    private ParticleSystem particle1;
    /**
     * Row type 1 is a single header with a null item, and row type 2 is one row per configured
     * reward, so reward i sits at list position i + 1.
     */
    private ListBaseAdapter adapter;
    /**
     * Reels numbered 1 to 5; these numbers match the slot indexes that scaleAndTranslateTheBricks
     * maps back to reels.
     */
    private SpinnerItemView spin1;
    private SpinnerItemView spin2;
    private SpinnerItemView spin3;
    private SpinnerItemView spin4;
    private SpinnerItemView spin5;
    /**
     * Looked up in LayoutMainView rather than the content view; it is the balance text that the
     * coin count-up animates.
     */
    public TextView spinBalance;
    private Button spinBtn;
    public ViewGroup buttonMore;
    public TextView buttonFree;
    public ViewGroup buttonVideo;
    private ListView listView1;

    // small balls placed around the round header
    ImageView[] viewArr = new ImageView[12];
    /**
     * Container for the twelve balls built in onCreate; their positions are margins measured from
     * its top-left corner.
     */
    RelativeLayout layout_2;
    /**
     * The latest spin result; it is null until the first DPSpinNotification and is read by the
     * reel listener and onBackPressed.
     */
    private DPSpinItem spinItem;
    /**
     * Reset to false by startSpin and set to true by whichever of the coin count-up or
     * onBackPressed credits the reward first, so the balance grows once per spin.
     */
    private boolean isBalanceIncreased;
    /**
     * True from startSpin until a spin-type reward is applied or the coin overlay is dismissed;
     * while it is true, startSpin ignores new results and the spin button stays disabled.
     */
    private boolean animationStarted;
    /**
     * Counts reel end callbacks; the reward is handled when the count reaches 5, one callback for
     * each reel.
     */
    private int completedSpinCount;
    /**
     * True from button release until the result is handled; it blocks the video and buy buttons
     * and a second getSpin request.
     */
    private boolean isSpinPressed;
    private TextView spinHeader;
    /**
     * Brick overlays that are positioned over a reel and then slid into the paying row;
     * hideAnimateItems hides them again.
     */
    private LinearLayout animItemWrapper1;
    private LinearLayout animItemWrapper2;
    private LinearLayout animItemWrapper3;
    private LinearLayout animItemWrapper4;
    private LinearLayout animItemWrapper5;
    public View layoutTop;

    @Override
    protected void onActivityResult(int requestCode,  int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,  data)  ;
        if (requestCode == 32543) {
            // Both result codes 2 and 1 record the video view in preferences and call viewBanner2;
            // only code 2 also creates and loads a new interstitial into Statics.AD_REWARDED.
            if (resultCode == 2) {
                Statics.AD_REWARDED= AdManager.getInstance().createInterstitialAd("43562", null, "interstitial");
                Statics.AD_REWARDED.loadAdv("",true);
                DPPreferences.getInstance(this).StoreSpinVideoView("other", " ", " ", Statics.ConfigParams.Configs.BannerViewSpinReward.getVideoSpinReward());
                DPWSApi.getInstance(this).viewBanner2("other", "", "");
            } else if (resultCode == 1) {
                DPPreferences.getInstance(this).StoreSpinVideoView("other", " ", " ", Statics.ConfigParams.Configs.BannerViewSpinReward.getVideoSpinReward());
                DPWSApi.getInstance(this).viewBanner2("other", "", "");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin);

        // Spin results reach update under this key, so registration must happen before any getSpin
        // call can answer.
        DPSubscription.getInstance().addObserver("DPSpinNotification",this);

        setTopBacground(R.color.spin_bg);

        listView1 = (ListView) findViewById(R.id.listView1);
        // A view is inflated only when convertView is null, so a recycled view keeps its type's
        // layout; the ListView hands back views of the same row type.
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View convertView, ViewGroup parent) {

                View v = convertView;
                int rowType = adapter.getItemViewType(position);
                Object item = (Object) adapter.getItem(position);
                if (v == null) {

                    switch (rowType) {
                        case 1:
                            v = getLayoutInflater().inflate(R.layout.row_spin_header, null);
                            break;
                        case 2:
                            v = getLayoutInflater().inflate(R.layout.row_spin_item, null);
                            v.setTag(new SpinHolder.Item(v));

                            break;
                    }

                }
                // Item rows are rebound on every call because a recycled row still shows its
                // previous reward; the header row has no data to bind.
                if(rowType==2)
                    ((SpinHolder.Item) v.getTag()).setData((DPSpinItem) item);

                return v;
            }
        });

        DPSubscription.getInstance().addObserver("DPSpinCountChanged",this);

        layoutTop = findViewById(R.id.topLyt);
        layout_2 = (RelativeLayout) findViewById(R.id.roundHeader);
        wonOverLay = (ViewGroup) findViewById(R.id.overlayWon);
        wonCoin = (TextView) findViewById(R.id.wonCoin);
        spinHeader= (TextView) findViewById(R.id.spinHeaderText);
        // the angle at which the next ball is placed
        float angle = 205;
        spinBalance = (TextView) LayoutMainView.findViewById(R.id.spinBalance);

        // Places the balls on a circle of radius 105dp around (110dp, 110dp). For example, the
        // first ball at 205° gets x = 110 + 105·cos 205° ≈ 15dp and y = 110 + 105·sin 205° ≈ 66dp;
        // since sine is negative from 180° to 360° and screen y grows downward, the ring forms an
        // upper arc.
        double radius =Statics.DpToPx(105);
        double x = Statics.DpToPx(110);
        double y = Statics.DpToPx(110);
        for(int i = 0; i < viewArr.length; i++)
        {
            ImageView img = new ImageView(this);
            img.setImageResource(R.drawable.spin_ball_white_bg);
            viewArr[i] = img;
            RelativeLayout.LayoutParams lp = null;
            lp = new RelativeLayout.LayoutParams(Statics.DpToPx(8), Statics.DpToPx(8));

            x = Statics.DpToPx(110) + (radius*Math.cos(angle*Math.PI/180));
            y = Statics.DpToPx(110) + (radius*Math.sin(angle*Math.PI/180));
            lp.setMargins((int)x, (int)y, 0, 0);

            layout_2.addView(img, lp);

            // Twelve balls 12° apart cover 205° to 337°, so the wrap at 360 only comes into play
            // if viewArr grows.
            angle = angle + 12;

            if (angle > 360) angle = angle - 360;

        }
        // The header goes first, and rewards follow in SpinRewards order; the reel listener and
        // getViewByPosition depend on that order through the +1 offset.
        if(Statics.ConfigParams != null && Statics.ConfigParams.Configs !=null && Statics.ConfigParams.Configs.SpinRewards != null){
            adapter.addItem(null, 1);
            for(DPSpinItem item:Statics.ConfigParams.Configs.SpinRewards) adapter.addItem(item, 2);
        }
        else
        {
            // Without reward config a new DPConfig is built and the screen finishes, but onCreate
            // still runs to its end, because finish does not return from the method.
            Statics.ConfigParams = new DPConfig(this);
            finish();
        }
        listView1.setAdapter(adapter);

        // The balance is written only when a profile is loaded; otherwise spinBalance keeps
        // whatever visibility the layout gives it.
        DPPlayerInfo p = Statics.MyProfileViewModel.mDPPlayerInfo;

        if(p!=null){
            spinBalance.setText(DPHelper.formatNumberWithThousandsSeparator(p.Balance));
            spinBalance.setVisibility(View.VISIBLE);
        }

        // One listener is shared by all five reels, so its end callback counts finished reels
        // instead of acting on each one.
        Animation.AnimationListener listener  = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                completedSpinCount++;
                if(completedSpinCount==5) {
                    // A spin reward raises the spin count, and DPSpinCountChanged comes back
                    // through update to refreshSpinBtn; both flags are cleared right away, since
                    // no overlay follows.
                    if(spinItem.Reward.Type.equals("spin")){
                        Statics.MyProfileViewModel.mDPPlayerInfo.Spin += spinItem.Reward.Value;
                        DPSubscription.getInstance().notifyObservers("DPSpinCountChanged");
                        // only spin :)
                        animationStarted = false;
                        isSpinPressed = false;
                    }
                    else if(spinItem.Reward.Type.equals("coin")){
                        // you earned some coins!
                        sendEvent(getString(R.string.event_spin_earned_coin, spinItem.Reward.Value));
                        // Notified before the balance is changed; the credit itself happens later
                        // in the coin count-up or in onBackPressed.
                        DPSubscription.getInstance().notifyObservers("DPMyProfileValuesChanged");

                        // find out which row is earned
                        hideAnimateItems();
                        // selectedRow becomes the index of the reward whose Hand equals the
                        // result's. For example, a result Hand at SpinRewards index 2 gives
                        // selectedRow 2, which is list position 3 after the header.
                        int selectedRow = 0;
                        boolean rowFound = false;
                        for(DPSpinItem item: Statics.ConfigParams.Configs.SpinRewards) {
                            if (spinItem.Hand.equals(item.Hand)) {
                                rowFound = true;
                                break;
                            }
                            selectedRow++;
                        }
                        // no matching row falls back to the first one
                        if (!rowFound) selectedRow = 0;
                        // Groups 1-based reel numbers by the symbol they stopped on. For example,
                        // Slots {7,3,7,7,3} gives {7:[1,3,4], 3:[2,5]}.
                        HashMap<Integer, ArrayList<Integer>> map = new HashMap<>();
                        for (int i = 0; i < 5; i++) {
                            ArrayList<Integer> list = map.get(spinItem.Slots[i]);
                            if(list == null) list = new ArrayList<>();
                            list.add(i + 1);
                            map.put(spinItem.Slots[i],list);
                        }
                        // brickPosition is the 1-based place in the row's brick strip where a
                        // reel's brick lands, and 0 leaves that reel unanimated. Triples and
                        // larger groups, every reel of all_different, and a single pair draw from
                        // brickCount; a fullhouse pair starts at 4 after its three; two_pairs
                        // groups draw from twoPairsCount; singles in the other hands stay at 0.
                        // For example, {7:[1,3,4], 3:[2,5]} as fullhouse gives reels 1,3,4 places
                        // 1–3 and reels 2,5 places 4–5, whatever the map's order.
                        int fullHousePairPosition = 4;
                        int brickCount = 1;
                        int twoPairsCount = 1;
                        for (Map.Entry<Integer, ArrayList<Integer>> entry : map.entrySet()) {
                            ArrayList<Integer> arrList = entry.getValue();
                            for(Integer item:arrList) {
                                int brickPosition = 0;
                                if (arrList.size() > 2 || spinItem.Hand.equals("all_different")
                                        || (arrList.size() == 2 && spinItem.Hand.equals("pair"))) {
                                    brickPosition = brickCount;
                                    brickCount++;
                                }
                                else if(arrList.size() == 1 && spinItem.Hand.equals("pair")){
                                }
                                else if(arrList.size() == 1 && spinItem.Hand.equals("four_of_a_kind")){
                                }
                                else if(arrList.size() == 1 && spinItem.Hand.equals("three_of_a_kind")){
                                }
                                else if(arrList.size() == 2 && spinItem.Hand.equals("fullhouse")){
                                    brickPosition = fullHousePairPosition;
                                    fullHousePairPosition++;
                                }else if(arrList.size() == 2 && spinItem.Hand.equals("two_pairs")) {
                                    brickPosition = twoPairsCount;
                                    twoPairsCount++;
                                }
                                if (brickPosition > 0)
                                    scaleAndTranslateTheBricks(item, brickPosition, selectedRow + 1);
                            }

                            // This runnable is posted inside the loop over symbol groups, so it
                            // runs once for each distinct symbol; the isBalanceIncreased check
                            // further down keeps the credit to its first run.
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 3000 ms after the bricks start their 2000 ms slide, so
                                    // the overlay appears once they have settled.
                                    wonOverLay.setVisibility(View.VISIBLE);
                                    wonCoin.setText(DPHelper.formatNumberWithThousandsSeparator(spinItem.Reward.Value));

                                    final RelativeLayout coinLyt = (RelativeLayout) findViewById(R.id.animCoinsLyt);
                                    coinLyt.setVisibility(View.VISIBLE);
                                    getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageView coin1 = (ImageView) findViewById(R.id.imgCoin1);
                                            ImageView coin2 = (ImageView) findViewById(R.id.imgCoin2);
                                            ImageView coin3 = (ImageView) findViewById(R.id.imgCoin3);
                                            ImageView coin4 = (ImageView) findViewById(R.id.imgCoin4);
                                            ImageView coin5 = (ImageView) findViewById(R.id.imgCoin5);
                                            ImageView coin6 = (ImageView) findViewById(R.id.imgCoin6);
                                            // Every coin's path is computed from coin1's screen
                                            // position, so all six travel the same vector to the
                                            // balance coin icon. For example, coin1 at (500,900)
                                            // and the icon at (100,50) give a translation of
                                            // (-400,-850).
                                            int[] toCoin = new int[2];
                                            findViewById(R.id.spinBalanceCoin).getLocationOnScreen(toCoin);
                                            int[] coinLocation1 = new int[2];
                                            coin1.getLocationOnScreen(coinLocation1);

                                            // Animate coin 1
                                            float xFrom = 0;
                                            float xTo = toCoin[0] - coinLocation1[0];
                                            float yFrom = 0;
                                            float yTo = toCoin[1] - coinLocation1[1];
                                            Animation animationCoin1 = new TranslateAnimation(xFrom, xTo, yFrom, yTo);
                                            animationCoin1.setDuration(1500);
                                            animationCoin1.setFillAfter(true);
                                            coin1.startAnimation(animationCoin1);

                                            // Animate coin 2
                                            xFrom = 0;
                                            xTo = toCoin[0] - coinLocation1[0];
                                            yFrom = 0;
                                            yTo = toCoin[1] - coinLocation1[1];
                                            Animation animationCoin2 = new TranslateAnimation(xFrom, xTo, yFrom, yTo);
                                            animationCoin2.setDuration(1500);
                                            animationCoin2.setFillAfter(true);
                                            animationCoin2.setStartOffset(250);
                                            coin2.startAnimation(animationCoin2);

                                            // Animate coin3
                                            xFrom = 0;
                                            xTo = toCoin[0] - coinLocation1[0];
                                            yFrom = 0;
                                            yTo = toCoin[1] - coinLocation1[1];
                                            Animation animationCoin3 = new TranslateAnimation(xFrom, xTo, yFrom, yTo);
                                            animationCoin3.setDuration(1500);
                                            animationCoin3.setFillAfter(true);
                                            animationCoin3.setStartOffset(450);
                                            coin3.startAnimation(animationCoin3);

                                            // Animate coin 4
                                            xFrom = 0;
                                            xTo = toCoin[0] - coinLocation1[0];
                                            yFrom = 0;
                                            yTo = toCoin[1] - coinLocation1[1];
                                            Animation animationCoin4 = new TranslateAnimation(xFrom, xTo, yFrom, yTo);
                                            animationCoin4.setDuration(1500);
                                            animationCoin4.setFillAfter(true);
                                            animationCoin4.setStartOffset(660);
                                            coin4.startAnimation(animationCoin4);

                                            // Animate coin 5
                                            xFrom = 0;
                                            xTo = toCoin[0] - coinLocation1[0];
                                            yFrom = 0;
                                            yTo = toCoin[1] - coinLocation1[1];
                                            Animation animationCoin5 = new TranslateAnimation(xFrom, xTo, yFrom, yTo);
                                            animationCoin5.setDuration(1500);
                                            animationCoin5.setFillAfter(true);
                                            animationCoin5.setStartOffset(780);
                                            coin5.startAnimation(animationCoin5);

                                            // Animate coin 6
                                            xFrom = 0;
                                            xTo = toCoin[0] - coinLocation1[0];
                                            yFrom = 0;
                                            yTo = toCoin[1] - coinLocation1[1];
                                            Animation animationCoin6 = new TranslateAnimation(xFrom, xTo, yFrom, yTo);
                                            animationCoin6.setDuration(1500);
                                            animationCoin6.setFillAfter(true);
                                            animationCoin6.setStartOffset(920);
                                            coin6.startAnimation(animationCoin6);

                                            // Coin 6 has the largest start offset (920 ms + 1500
                                            // ms), so its end marks the last landing; only then is
                                            // the overlay given its dismiss click.
                                            animationCoin6.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    coinLyt.setVisibility(View.GONE);
                                                    wonOverLay.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            particle1.stopEmitting();
                                                            particle2.stopEmitting();
                                                            particle3.stopEmitting();
                                                            particle4.stopEmitting();
                                                            particle5.stopEmitting();
                                                            particle6.stopEmitting();
                                                            particle7.stopEmitting();
                                                            particle8.stopEmitting();
                                                            view.setVisibility(View.GONE);
                                                            // Clearing animationStarted here, and not earlier,
                                                            // keeps the spin button disabled through the whole
                                                            // coin sequence.
                                                            animationStarted = false;
                                                            refreshSpinBtn();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }
                                            });

                                            // The model balance jumps to its final value at once,
                                            // while the text counts from the old to the new value
                                            // over 3000 ms; the animated Integer is parsed back to
                                            // long for formatting.
                                            if (!isBalanceIncreased) {
                                                isBalanceIncreased = true;
                                                long from = Statics.MyProfileViewModel.mDPPlayerInfo.Balance;
                                                long to = from + spinItem.Reward.Value;
                                                ValueAnimator animator = ValueAnimator.ofInt((int)from, (int) to);
                                                animator.setDuration(3000);
                                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                    @Override
                                                    public void onAnimationUpdate(ValueAnimator animation) {
                                                        spinBalance.setText(DPHelper.formatNumberWithThousandsSeparator(Long.parseLong(animation.getAnimatedValue().toString())));
                                                    }
                                                });
                                                animator.start();
                                                Statics.MyProfileViewModel.mDPPlayerInfo.Balance = to;
                                            }
                                        }
                                    }, 3000);

                                    // indx follows the same SpinRewards order as the adapter, so
                                    // indx + 1 skips the header row to reach the paying row.
                                    int indx =0;
                                    for(DPSpinItem item: Statics.ConfigParams.Configs.SpinRewards) {
                                        if(spinItem.Hand.equals(item.Hand)){

                                            // If that row is scrolled off screen,
                                            // getViewByPosition returns a detached view, and the
                                            // highlight animation then plays on a view that is not
                                            // shown.
                                            View view =  getViewByPosition(indx+1, listView1);
                                            view.setBackgroundResource(R.drawable.spin_row_animation);

                                            // Get the background, which has been compiled to an AnimationDrawable object.
                                            AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
                                            // Start the animation (looped playback by default).
                                            frameAnimation.start();

                                            // After 2050 ms (50 × 41) the adapter is refreshed so
                                            // rows rebind, the spin lock is released and the
                                            // bricks are hidden.
                                            getHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.notifyDataSetChanged();
                                                    isSpinPressed = false;
                                                    hideAnimateItems();
                                                }
                                            }, 50 * 41);
                                            // Fresh systems are built before emitting; fullhouse
                                            // uses stars 2–4, all_different the ball burst,
                                            // four_of_a_kind bursts 1–4, five_of_a_kind all eight,
                                            // and every other hand only the confetti from
                                            // layoutTop.
                                            initParticles();
                                            if (item.Hand.equals("fullhouse")) {
                                                particle2.emit(spinHeader, 100, 3000);
                                                particle3.emit(spinHeader, 100, 3000);
                                                particle4.emit(spinHeader, 100, 3000);

                                            } else if (item.Hand.equals("all_different")){
                                                particle1.emit(spinHeader, 100, 3000);
                                            } else if (item.Hand.equals("four_of_a_kind")) {
                                                particle1.emit(spinHeader, 100, 3000);
                                                particle2.emit(spinHeader, 100, 3000);
                                                particle3.emit(spinHeader, 100, 3000);
                                                particle4.emit(spinHeader, 100, 3000);

                                            } else if (item.Hand.equals("five_of_a_kind")) {
                                                particle1.emit(spinHeader, 100, 3000);
                                                particle2.emit(spinHeader, 100, 3000);
                                                particle3.emit(spinHeader, 100, 3000);
                                                particle4.emit(spinHeader, 100, 3000);
                                                particle5.emitWithGravity(layoutTop, 80, 30, 5000);
                                                particle6.emitWithGravity(layoutTop, 80, 30, 5000);
                                                particle7.emitWithGravity(layoutTop, 80, 30, 5000);
                                                particle8.emitWithGravity(layoutTop, 80, 30, 5000);
                                            } else {
                                                particle5.emitWithGravity(layoutTop, 80, 30, 5000);
                                                particle6.emitWithGravity(layoutTop, 80, 30, 5000);
                                                particle7.emitWithGravity(layoutTop, 80, 30, 5000);
                                                particle8.emitWithGravity(layoutTop, 80, 30, 5000);
                                            }
                                        }
                                        indx++;
                                    }


                                }
                            }, 3000);
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        // Each reel receives its 1-based number and the shared listener; the spin result's
        // Slots[n-1] later stops reel n.
        spin1 = (SpinnerItemView) findViewById(R.id.view1);
        spin1.Initialize(63,1,listener);
        spin2 = (SpinnerItemView) findViewById(R.id.view2);
        spin2.Initialize(63,2,listener);
        spin3 = (SpinnerItemView) findViewById(R.id.view3);
        spin3.Initialize(63,3,listener);
        spin4 = (SpinnerItemView) findViewById(R.id.view4);
        spin4.Initialize(63,4,listener);
        spin5 = (SpinnerItemView) findViewById(R.id.view5);
        spin5.Initialize(63,5,listener);

        spinBtn = (Button) findViewById(R.id.button1);
        buttonMore = (ViewGroup) findViewById(R.id.buttonMore);
        buttonFree = (TextView) findViewById(R.id.buttonVideo);
        buttonVideo = (ViewGroup) findViewById(R.id.btnVideo);

        buttonVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while a spin is requested or being shown; request code 32543 must match
                // the check in onActivityResult.
                if(!isSpinPressed) {
                    Intent intent = new Intent(SpinViewController.this, WatchVieoViewController.class);
                    intent.putExtra("VIDEOTAG", "Rewarded-Spin");
                    startActivityForResult(intent, 32543);
                }
            }
        });

        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocked during a spin like the video button; CLEAR_TOP reuses an existing
                // purchase screen in the back stack instead of stacking another.
                if(!isSpinPressed) {
                    sendEvent(R.string.event_spin_buy_button_clicked);
                    Intent intent = new Intent(SpinViewController.this, PurchaseCoinsViewController.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        // Sets the button label, its touch handling and the video cooldown state from the current
        // profile.
        refreshSpinBtn();

        animItemWrapper1= (LinearLayout) findViewById(R.id.animSpinBrickWrapper1);
        animItemWrapper2= (LinearLayout) findViewById(R.id.animSpinBrickWrapper2);
        animItemWrapper3= (LinearLayout) findViewById(R.id.animSpinBrickWrapper3);
        animItemWrapper4= (LinearLayout) findViewById(R.id.animSpinBrickWrapper4);
        animItemWrapper5= (LinearLayout) findViewById(R.id.animSpinBrickWrapper5);
    }

    /**
     * Besides hiding the bricks, clearing each animation drops the fill-after translation, so the
     * next win starts from the positions that scaleAndTranslateTheBricks sets.
     */
    private void hideAnimateItems() {
        animItemWrapper1.setVisibility(View.GONE);
        animItemWrapper2.setVisibility(View.GONE);
        animItemWrapper3.setVisibility(View.GONE);
        animItemWrapper4.setVisibility(View.GONE);
        animItemWrapper5.setVisibility(View.GONE);
        animItemWrapper1.setAnimation(null);
        animItemWrapper2.setAnimation(null);
        animItemWrapper3.setAnimation(null);
        animItemWrapper4.setAnimation(null);
        animItemWrapper5.setAnimation(null);
    }

    /**
     * Places a brick over reel slot, colors it with that reel's selected color, then slides it
     * into the brick strip of list row listItemPosition while it shrinks. Any slot value other
     * than 1–4 is treated as reel 5. If the row view or its bricks view is missing, the brick
     * stays visible over the reel without moving.
     */
    private void scaleAndTranslateTheBricks(int slot, int position, int listItemPosition) {
        SpinnerItemView spinnerItem;
        if(slot == 1)  spinnerItem = spin1;
        else if (slot == 2) spinnerItem = spin2;
        else if (slot == 3) spinnerItem = spin3;
        else if (slot == 4) spinnerItem = spin4;
        else spinnerItem = spin5;

        View toAnimateWrapper;
        if(slot==1) toAnimateWrapper= (LinearLayout) findViewById(R.id.animSpinBrickWrapper1);
        else if (slot == 2) toAnimateWrapper= (LinearLayout) findViewById(R.id.animSpinBrickWrapper2);
        else if (slot == 3) toAnimateWrapper= (LinearLayout) findViewById(R.id.animSpinBrickWrapper3);
        else if (slot == 4) toAnimateWrapper= (LinearLayout) findViewById(R.id.animSpinBrickWrapper4);
        else toAnimateWrapper= (LinearLayout) findViewById(R.id.animSpinBrickWrapper5);

        View toAnimateSlot;
        if(slot == 1) toAnimateSlot= findViewById(R.id.animSpinBrick1);
        else if (slot == 2) toAnimateSlot= findViewById(R.id.animSpinBrick2);
        else if (slot == 3) toAnimateSlot= findViewById(R.id.animSpinBrick3);
        else if (slot == 4) toAnimateSlot= findViewById(R.id.animSpinBrick4);
        else toAnimateSlot = findViewById(R.id.animSpinBrick5);

        float width = Statics.DpToPx(10);
        float height = Statics.DpToPx(45);

        int[] from = new int[2];
        spinnerItem.getLocationOnScreen(from);

        // Raises the start point by 16dp above the reel's top-left corner on screen.
        from[1] -= Statics.DpToPx(16);

        toAnimateWrapper.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toAnimateWrapper.getLayoutParams();
        // Changes the wrapper's existing layout params in place; the slide below works on the
        // difference of two screen positions, so it lands relative to this start point.
        layoutParams.setMargins(from[0], from[1], 0, 0);

        toAnimateSlot.setBackgroundColor(spinnerItem.GetSelectedColor());

        View listItem = getViewByPosition(listItemPosition, listView1);
        if(listItem != null) {
            if(listItem.findViewById(R.id.bricks) != null){
                int[] to = new int[2];
                listItem.findViewById(R.id.bricks).getLocationOnScreen(to);

                // On screens shorter than 550dp the target is raised a further 6dp.
                if(Statics.PxToDp(Statics.ScreenHeightInPx)< 550) to[1] -= Statics.DpToPx(6);

                // Each place in the strip is 10dp wide plus a 2dp gap. For example, position 3
                // adds 2 × 10dp + 4dp = 24dp to the horizontal distance to the strip's left edge.
                int xDest = (to[0] - from[0] + (int) (width * (position - 1)) + Statics.DpToPx(2 * (position - 1)));
                int yDest = to[1] - from[1] + Statics.DpToPx(1);

                toAnimateWrapper.clearAnimation();
                Animation slideAnimation = new TranslateAnimation(0, xDest, 0, (float) yDest);
                slideAnimation.setDuration(2000);
                slideAnimation.setFillAfter(true);

                toAnimateWrapper.startAnimation(slideAnimation);

                toAnimateSlot.clearAnimation();
                // Both axes scale by 10dp / 45dp ≈ 0.22 about the parent's top-left, so the brick
                // shrinks to strip size over the same 2000 ms as the slide.
                float newSize = (float) (width / height);
                Animation scaleAnimation = new ScaleAnimation(
                        1f, newSize,
                        1f, newSize,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0);
                scaleAnimation.setDuration(2000);
                scaleAnimation.setFillAfter(true);
                toAnimateSlot.startAnimation(scaleAnimation);
            }
        }
    }

    /**
     * With spins left, the button works through raw touches: down starts the ball ring, and up
     * stops it and requests a spin. With none left, it is disabled and its click listener is set
     * to show a refill hint popup.
     */
    private void setSpinTouchListener() {
        DPPlayerInfo p = Statics.MyProfileViewModel.mDPPlayerInfo;
        if(p!=null && p.Spin>0) {
            spinBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN: {
                            littleBallAnimationStarted = true;

                            startLittleBallAnimation();
                            // Returning true consumes the down event, so the up event is delivered
                            // to this listener too.
                            return true;
                        }
                        case MotionEvent.ACTION_UP: {

                            // Disabled on release, so further taps do nothing until
                            // setSpinTouchListener runs again after the spin ends.
                            spinBtn.setEnabled(false);
                            littleBallAnimationStarted = false;
                            killTimerForLittleBalls();
                            // A release during a running animation or pending request only stops
                            // the ring; getSpin is called once, and its answer comes back through
                            // update.
                            if(!animationStarted && !isSpinPressed){
                                isSpinPressed = true;
                                sendEvent(R.string.event_spin_pressed);
                                DPWSApi.getInstance(SpinViewController.this).getSpin();
                            }
                            return true;
                        }

                    }

                    return false;
                }
            });
            // Re-enabled only when no reel animation is running, so a refresh during a spin cannot
            // unlock the button early.
            if(!animationStarted) spinBtn.setEnabled(true);

            // Clears the refill click listener that may have been set while the spin count was
            // zero.
            spinBtn.setOnClickListener(null);
        }
        else
        {
            spinBtn.setEnabled(false);
            spinBtn.setOnTouchListener(null);

            spinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // You need to refill your spin!
                    HintsAndTipsItem item = new HintsAndTipsItem(R.string.hints,R.string.spin_more_spins,R.drawable.hints_spin_img,R.string.onboarding_okay);
                    item.TitleId = R.string.spin_more_spins_title;
                    item.HideShowMeMore = true;

                    Message message = new Message();
                    message.Type = 24;
                    message.Item = item;

                    MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageUtility.getInstance().ClosePopupMessagePane();
                        }
                    });
                }
            });
        }
    }

    /**
     * Each ParticleSystem is built from this screen with a maximum particle count, a drawable and
     * a time to live in ms. The four short-lived systems (400 ms) burst from the header, and the
     * four confetti systems (about 3000 ms) fall with acceleration from layoutTop. Every call
     * replaces the previous instances.
     */
    private void initParticles() {

        particle1 = new ParticleSystem(this, 50, R.drawable.ball_particle, 400);
        particle1.setScaleRange(0.1f, 0.5f);

        particle1.setSpeedRange(0.3f, 0.5f);

        particle1.setFadeOut(100, new AccelerateInterpolator());

        particle2 = new ParticleSystem(this, 20, R.drawable.star3, 400);
        particle2.setScaleRange(0.7f, 1.3f);

        particle2.setSpeedRange(0.3f, 0.5f);
        particle2.setFadeOut(200, new AccelerateInterpolator());

        particle3 = new ParticleSystem(this, 30, R.drawable.star4, 400);
        particle3.setScaleRange(0.7f, 1.3f);
        particle3.setSpeedRange(0.3f, 0.5f);
        particle3.setFadeOut(200, new AccelerateInterpolator());

        particle4 = new ParticleSystem(this, 30, R.drawable.star5, 400);
        particle4.setScaleRange(0.7f, 1.3f);
        particle4.setSpeedRange(0.3f, 0.5f);

        particle4.setFadeOut(200, new AccelerateInterpolator());

        particle5 = new ParticleSystem(this, 9, R.drawable.konfeti2, 3000);
        particle5.setRotationSpeedRange(30, 120);
        particle5.setAcceleration(0.000013f, 90);
        particle5.setSpeedByComponentsRange(0f, 0.0f, 0.05f, 0.1f);
        particle5.setFadeOut(300, new AccelerateInterpolator());

        particle6 = new ParticleSystem(this, 8, R.drawable.konfeti3, 2800);
        particle6.setRotationSpeedRange(30, 120);
        particle6.setAcceleration(0.000013f, 90);
        particle6.setScaleRange(0.7f, 1.0f);
        particle6.setSpeedByComponentsRange(0f, 0.0f, 0.05f, 0.1f);
        particle6.setFadeOut(200, new AccelerateInterpolator());

        particle7 = new ParticleSystem(this, 6, R.drawable.konfeti4, 2900);
        particle7.setRotationSpeedRange(30, 120);
        particle7.setAcceleration(0.000013f, 90);
        particle7.setScaleRange(0.7f, 1.2f);
        particle7.setSpeedByComponentsRange(0f, 0.0f, 0.05f, 0.1f);
        particle7.setFadeOut(200, new AccelerateInterpolator());


        particle8 = new ParticleSystem(this, 7, R.drawable.konfeti7, 2900);
        particle8.setRotationSpeedRange(60, 120);
        particle8.setAcceleration(0.000013f, 130);
        particle8.setScaleRange(0.5f, 1f);
        particle8.setSpeedByComponentsRange(0f, 0.0f, 0.05f, 0.1f);
        particle8.setFadeOut(200, new AccelerateInterpolator());
    }

    /**
     * Starts the ring from ball 0 after a cleared ring; the timer thread never touches views and
     * only posts the runnable to the handler.
     */
    private void startLittleBallAnimation() {
        if(timerLittleBallStarted)return;
        indexOf = 0;
        clearLittlesAll();
        timerLittleBallStarted = true;
        timerRunnableLittleBall = new Runnable() {
            @Override
            public void run() {
                if (!littleBallAnimationStarted) {
                    if(!clearedLittles)clearLittlesAll();
                    return;
                }
                // Once all 12 balls are lit, the ring clears and starts over, giving one full lap
                // every 1.2 s at the 100 ms period.
                if (indexOf>=viewArr.length) {
                    indexOf=0;
                    clearLittlesAll();
                }
                clearedLittles=false;
                // The image cycles on index % 5: index 0 and 5 use ball 5, index 1 and 6 use ball
                // 1, and so on.
                viewArr[indexOf].setImageResource((indexOf % 5)==1?R.drawable.spin_ball_1:(
                        indexOf % 5)==2?R.drawable.spin_ball_2:(indexOf % 5)==3?R.drawable.spin_ball_3:(
                        indexOf % 5)==4?R.drawable.spin_ball_4:R.drawable.spin_ball_5);
                indexOf++;
            }
        };
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                getHandler().post(timerRunnableLittleBall);
            }
        };
        littleBallTimer = new Timer();
        long period = (long)(100);
        littleBallTimer.schedule(timerTask, 100, period);
    }

    /**
     * Sets every ball back to the unlit image and records the reset so later idle ticks skip it.
     */
    private void clearLittlesAll() {
        clearedLittles=true;
        for (int i = 0; i < viewArr.length; i++) {
                viewArr[i].setImageResource(R.drawable.spin_ball_white_bg);//set back background
        }
    }

    /**
     * Index of the next ball to light; it is reset to 0 on each press and after each full lap.
     */
    private int indexOf = 0;

    /**
     * Cancels the countdown timer and drops any tick already posted to the handler, so no text
     * update arrives after the stop.
     */
    private void  killTimer(){
        timerStarted = false;
        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer.purge();

            if (timerRunnable != null) {
                getHandler().removeCallbacks(timerRunnable);
            }
            gameTimer = null;
        }
    }

    /**
     * Does the same for the ball timer; clearing timerLittleBallStarted allows the next press to
     * start a new one.
     */
    private void  killTimerForLittleBalls(){
        timerLittleBallStarted = false;
        if (littleBallTimer != null) {
            littleBallTimer.cancel();
            littleBallTimer.purge();

            if (timerRunnableLittleBall != null) {
                getHandler().removeCallbacks(timerRunnableLittleBall);
            }
            littleBallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are stopped on destroy so their posted runnables no longer update this
        // screen's views.
        killTimer();
        killTimerForLittleBalls();
    }

    /**
     * Each second, writes the time left until LastBannerViewAt plus the video timeout; once
     * timeLeftTo gives an empty string, the button state is recomputed and the timer stopped.
     */
    private void startTimer() {
        if(timerStarted) return;
        timerStarted = true;
        timerRunnable =new Runnable() {
            @Override
            public void run() {
                if(Statics.MyProfileViewModel != null)
                {
                    DPPlayerInfo profileItem = Statics.MyProfileViewModel.mDPPlayerInfo;

                    if(profileItem!=null){
                        buttonFree.setText(DPHelper.timeLeftTo(profileItem.LastBannerViewAt + Statics.ConfigParams.Configs.BannerViewSpinReward.getVideoSpinTimeout()));
                        // The gameTimer check skips the refresh for a tick that was posted before
                        // killTimer ran.
                        if (gameTimer != null && buttonFree.getText().toString().equals(""))
                        {
                            refreshSpinBtn();
                            killTimer();
                        }
                    }
                }
            }
        };
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                getHandler().post(timerRunnable);
            }
        };
        gameTimer = new Timer();
        long period = 1000;
        gameTimer.schedule(timerTask, 1000, period);
    }

    /**
     * Returns the live row if the position is on screen; otherwise it asks the adapter for a new
     * detached view. For example, with first visible 2 and 4 children the visible range is 2..5,
     * so position 4 returns child index 2.
     */
    private View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    public void startSpin(){

        // The animationStarted check means a result that arrives during an animation is stored in
        // spinItem but starts no reels.
        if(!animationStarted && spinItem!=null && spinItem.Slots != null) {
            animationStarted = true;
            completedSpinCount = 0;
            Random random = new Random();

            // Each reel turns for a random count from 10 to 19 (nextInt(10) is 0..9) and stops on
            // its slot value; the different counts make the reels stop at different times.
            spin1.StartCustomAnimation(10 + random.nextInt(10), spinItem.Slots[0]);
            spin2.StartCustomAnimation(10 + random.nextInt(10), spinItem.Slots[1]);
            spin3.StartCustomAnimation(10 + random.nextInt(10), spinItem.Slots[2]);
            spin4.StartCustomAnimation(10 + random.nextInt(10), spinItem.Slots[3]);
            spin5.StartCustomAnimation(10 + random.nextInt(10), spinItem.Slots[4]);
            // Reset for this spin so the coin count-up or onBackPressed can credit its reward
            // once.
            isBalanceIncreased = false;
        }
    }

    /**
     * setSpinTouchListener runs first so the button's handling matches the current spin count
     * before the label is set.
     */
    public void refreshSpinBtn(){
        setSpinTouchListener();

        if(Statics.MyProfileViewModel!=null && Statics.MyProfileViewModel.mDPPlayerInfo != null) {
            // The label is the spin_upper string followed by the spin count in parentheses.
            spinBtn.setText(getString(R.string.spin_upper) + "(" + DPHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.Spin) + ")");

            DPPlayerInfo p = Statics.MyProfileViewModel.mDPPlayerInfo;

            // While the time since the last video view is under the configured timeout, the video
            // button is disabled and shows a live countdown; after that it is enabled and shows
            // the free-spin text.
            if (p != null && DPHelper.elapsedTimeSince(p.LastBannerViewAt) < Statics.ConfigParams.Configs.BannerViewSpinReward.getVideoSpinTimeout()) {
                buttonFree.setText(DPHelper.timeLeftTo(Statics.MyProfileViewModel.mDPPlayerInfo.LastBannerViewAt + Statics.ConfigParams.Configs.BannerViewSpinReward.getVideoSpinTimeout()));
                startTimer();
                buttonVideo.setEnabled(false);
            } else {
                buttonFree.setText(R.string.get_free_spin);
                buttonVideo.setEnabled(true);
            }
        }
    }

    /**
     * This credits the reward if the screen is left before the coin animation has done so. A
     * "spin" reward is skipped, as it only adds to the spin count. isBalanceIncreased prevents a
     * second credit.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Runs after super.onBackPressed, and only for a coin result whose count-up has not yet
        // credited the balance.
        if(spinItem != null && !isBalanceIncreased && !spinItem.Reward.Type.equals("spin")) {
            isBalanceIncreased = true;
            Statics.MyProfileViewModel.mDPPlayerInfo.Balance += spinItem.Reward.Value;
            DPSubscription.getInstance().notifyObservers("DPMyProfileValuesChanged");
        }
    }


    /**
     * Reacts to spin results and spin count changes.
     */
    @Override
    public void update(final String action, final Object... data){
        super.update(action, data);
        // Observer callbacks may arrive off the main thread, so the work is posted to the handler
        // before any view is touched.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Exceptions such as a missing or wrongly typed data[0] are printed and swallowed,
                // so a bad notification does not end the screen.
                try {
                    if (action.equals("DPSpinNotification")) {
                        spinItem = ((DPSpinItem) data[0]);
                        startSpin();
                        // The local spin count drops as soon as the result arrives; the following
                        // DPSpinCountChanged returns here and refreshes the button label.
                        Statics.MyProfileViewModel.mDPPlayerInfo.Spin--;
                        DPSubscription.getInstance().notifyObservers("DPSpinCountChanged");
                    } else if (action.equals("DPSpinCountChanged"))
                        refreshSpinBtn();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }
}
