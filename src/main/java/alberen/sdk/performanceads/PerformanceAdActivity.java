/*
 * Shows a performance ad in one of two ways: as a full-screen activity started with intent extras,
 * or through loadAd, which inflates a layout into a host container for native, carousel or banner
 * use. Both paths take a PerformanceAd and either show its first creative as HTML in a WebView or
 * as a direct image, or list every creative in a RecyclerView through PerformanceAdAdapter.
 * Impressions fire once per ad unit and once per creative, using flags stored on the ad objects.
 * Clicks open the target URL in an outside activity. Events reach an SDK listener chosen by mType,
 * and banners reload their ad every 60 seconds while attached to a window.
 */
package alberen.sdk.performanceads;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.alberen.svgmedia.R;

import java.io.IOException;
import java.net.URLDecoder;

import alberen.sdk.AlberenAdSDK;
import alberen.sdk.AlberenConstants;

/**
 * Implements PerformanceAdAdapter.ItemClickListner so the adapter can report cell clicks and image
 * load results back to this class.
 */
public class PerformanceAdActivity extends AppCompatActivity implements PerformanceAdAdapter.ItemClickListner {

    /**
     * Heights in dp, turned into pixels by multiplying by AlberenConstants.getScale() in loadAd
     * and imageLoadStatus.
     */
    final int HEIGHT_CELL_CAROUSEL = 250;//DP value
    final int HEIGHT_CELL_DEFAULT = 80;  //DP value
    final int HEIGHT_CELL_SMALL = 50;    //DP value

    /**
     * Read by getCorrectCallbackListner only when mType is "mid"; being static, it is shared by
     * every instance until reassigned.
     */
    public static AlberenAdSDK.AlberenCallbackListener sAlberenCallbackListener;
    /**
     * Used for every type other than "mid"; set through setAlberenCallbackListener.
     */
    private AlberenAdSDK.AlberenCallbackListener mAlberenCallbackListener;

    private Button mCloseButton;
    private ImageView mImageView;
    private WebView mWebView;
    private RelativeLayout mRelativeLayout;
    private RecyclerView mRecyclerView; // used in ad wall & carousel
    private PerformanceAd mAd; // used in ad wall & carousel
    private PerformanceAdAdapter mPerformanceAdAdapter; // used in ad wall & carousel
    /**
     * These defaults hold when the launching intent has no extras, and loadAd overwrites both;
     * subtypes compared in this class are "ad_wall", "carousel", "full_image" and "native_50".
     */
    private String mSubType = "ad_wall"; //Ad wall, carousel, full_image
    private String mType = "mid"; //Mid, Banner, Native
    /**
     * Read only by refreshBanner, so it must be set before the first banner refresh runs, 60
     * seconds after the view attaches.
     */
    private String mPlacementId; // used to load banner ad in banner_type ad

    /**
     * Created when the banner view attaches and set to null on detach; while it is null,
     * manageRefreshForBanner schedules nothing.
     */
    private Handler mHandlerRefreshBanner;

    private Handler mHandlerCloseButtonVisibilityUpdater;

    /**
     * Keeps onStart from posting the close-button runnable again when a stopped activity is
     * started once more.
     */
    boolean isCloseButtonVisibilityMessageAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Intent intent = getIntent();
        String adResult = null;
        if (intent != null) {

            // The subtype extra is read only when the type extra is present, so without
            // "extra_type" both defaults, "mid" and "ad_wall", stay in place.
            if (intent.hasExtra("extra_type")) {
                mType = intent.getStringExtra("extra_type");
                if (intent.hasExtra("extra_subtype")) {
                    mSubType = intent.getStringExtra("extra_subtype");
                }
            }
            // mAd is assigned only from this extra, and the code below reads its first creative,
            // so launching this activity requires "extra_result".
            if (intent.hasExtra("extra_result")) {
                adResult = intent.getStringExtra("extra_result");
                mAd = new PerformanceAdParser().parseAd(adResult, mType, mSubType);
            }
        }

        setContentView(R.layout.full_screen_image);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_root);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_ad);
        mImageView = (ImageView) findViewById(R.id.iv_full_main);
        mWebView = (WebView) findViewById(R.id.iv_full_main_webView);
        mCloseButton = (Button) findViewById(R.id.btn_close);
        mHandlerCloseButtonVisibilityUpdater = new Handler();
        // The first creative picks the layout: an HTML creative or the "full_image" subtype shows
        // one creative, and anything else builds the list. The check ignores case, so "TRUE" also
        // selects the WebView.
        isHtmlAdShow = mAd.getBannerList().get(0).getIsWebView();
        if (mSubType.equals("full_image") || isHtmlAdShow.equalsIgnoreCase("true")) {
            updateUIForInterstitialFullImage();
        } else {
            loadUIForPerformanceFullScreen();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports onAdStarted at most once per instance for non-banner types, so starting the
        // activity again does not report it twice.
        callCallbackAdStarted();//FOR FULL SCREEN AD
        trackAdUnitImpression();
        // Single-creative layouts have no list to report cell attachment, so creative 0 is tracked
        // here. List layouts get their impressions from the child-attach listener once the adapter
        // has the ad.
        if (mSubType.equals("full_image") || isHtmlAdShow.equalsIgnoreCase("true")) {
            trackCreativeImpression(0);
        } else {
            // The adapter exists on this branch because onCreate used the same condition to call
            // loadUIForPerformanceFullScreen.
            mPerformanceAdAdapter.setPerformanceAd(mAd);
        }
        if(!isCloseButtonVisibilityMessageAdded) {
            isCloseButtonVisibilityMessageAdded = true;
            closeButtonVisibilityHandle();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending close-button runnable so it cannot run against this activity's views
        // after destruction.
        if (mHandlerCloseButtonVisibilityUpdater != null) {
            mHandlerCloseButtonVisibilityUpdater.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Hides the list and header views, then shows creative 0 either in the WebView or as a
     * tappable image that opens its target URL.
     */
    private void updateUIForInterstitialFullImage() {
        mCloseButton.setOnClickListener(getCloseButtonListner());
        mRecyclerView.setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_header).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_header).setVisibility(View.INVISIBLE);
        isHtmlAdShow = mAd.getBannerList().get(0).getIsWebView();
        if(isHtmlAdShow.equalsIgnoreCase("true")){
            mWebView.setVisibility(View.VISIBLE);
            updateWebView();
        } else {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openClick(mAd.getBannerList().get(0).getTargeturl());
                }
            });
            updateImage();
        }
    }
    /**
     * Loads creative 0's HTML into the WebView and sends each navigation it attempts to openClick
     * instead of loading it in place.
     */
    private void updateWebView() {
        try {
            mWebView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    try {
                        // 20 dp in pixels, recomputed on each event; for example 40 at a density
                        // of 2.0.
                        MOVE_THRESHOLD_DP = 20 * AlberenConstants.appContext.getResources().getDisplayMetrics().density;
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mDownPosX = motionEvent.getX();
                                mDownPosY = motionEvent.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                mUpPosX = motionEvent.getX();
                                mUpPosY = motionEvent.getY();
                                if ((Math.abs(mUpPosX - mDownPosX) < MOVE_THRESHOLD_DP) &&
                                        (Math.abs(mUpPosY - mDownPosY) < MOVE_THRESHOLD_DP)) {
                                }
                                break;
                        }
                    } catch (Exception ignored) {
                    }
                    // Returning false leaves the event unconsumed, so the WebView still scrolls
                    // and follows links.
                    return false;
                }
            });
            // The HTML arrives URL-encoded, so "%3Cdiv%3E" decodes to "<div>" and "+" to a space.
            // The {clicktag} placeholder then becomes the target URL, so a click in the HTML
            // navigates there and is caught by shouldOverrideUrlLoading. The IOException catch
            // covers the UnsupportedEncodingException that decode declares.
            String afterDecodeHtml = URLDecoder.decode(mAd.getBannerList().get(0).getHtmlCode(), "UTF-8");
            afterDecodeHtml = afterDecodeHtml.replace("{clicktag}", mAd.getBannerList().get(0).getTargeturl());
            // A transparent background lets the layout behind show through until the HTML paints.
            mWebView.setBackgroundColor(0x00000000);
            mWebView.getSettings().setUseWideViewPort(false);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.clearCache(true);
            // Empty base and history URLs; the HTML is loaded as data rather than fetched.
            mWebView.loadDataWithBaseURL("", afterDecodeHtml, "text/html", "UTF-8", "");
        } catch (IOException ignored) {
        }
        // Starts CookieSyncManager's periodic sync of WebView cookies to storage.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                openClick(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Fetches creative 0's direct image through the SVGVolly request queue. Limits of 0 by 0 let
     * Volley decode at full size. On failure the image view stays empty and the listener receives
     * onErrorReceived.
     */
    private void updateImage() {

        String url = mAd.getBannerList().get(0).getImageAttributes().getDirectImageUrl();
        ImageRequest request = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        mImageView.setImageBitmap(bitmap);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, null,
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        callCallbackAdRecievedError();
                    }
                });

        // Access the RequestQueue through your singleton class.
        SVGVolly.getInstance(AlberenConstants.appContext).addToRequestQueue(request);
    }

    /**
     * Builds the creative list: an adapter, a linear layout manager, an attach listener for
     * impressions, and dividers only for the ad wall.
     */
    private void loadUIForPerformanceFullScreen() {
        mCloseButton.setOnClickListener(getCloseButtonListner());

        mPerformanceAdAdapter = new PerformanceAdAdapter(mType, mSubType, mAd, this);
        mRecyclerView.setAdapter(mPerformanceAdAdapter);

        // Carousels scroll horizontally and every other subtype scrolls vertically.
        int orientationType = LinearLayoutManager.VERTICAL;
        if (mSubType.equals("carousel")) {
            orientationType = LinearLayoutManager.HORIZONTAL;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), orientationType, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // Creative impressions fire when a cell attaches to the window, not when the list is
        // built, so a creative counts as its cell is laid out.
        mRecyclerView.addOnChildAttachStateChangeListener(getChildAttachStateChangeListener());

        if (mSubType.equals("ad_wall")) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    mRecyclerView.getContext(), layoutManager.getOrientation());
            dividerItemDecoration.setDrawable(AlberenConstants.appContext.getResources().getDrawable(R.drawable.divider));
            mRecyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    /**
     * For "mid" it finishes the activity and reports onAdFinished; finish only schedules
     * destruction, so the callback still runs. For "banner" it only cancels the pending refresh
     * and leaves the view in place. Other types do nothing.
     */
    private void closeAd() {
        if (mType.equals("mid")) {
            finish();
            callCallbackAdFinish();
        } else if (mType.equals("banner")) {
            if (mHandlerRefreshBanner != null) {
                mHandlerRefreshBanner.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * onAdClick is reported even for a null or empty URL, and then nothing opens and the ad stays.
     * FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an activity, starts
     * the viewer. If no app handles the URL, the error is logged and a "mid" ad still closes.
     */
    private void openClick(String clickUrl) {
        callCallbackAdClicked();
        if (clickUrl != null && clickUrl.length() != 0) {
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                AlberenConstants.appContext.startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            if (mType.equals("mid")) {
                closeAd();
            }
        }
    }

    /**
     * A zero delay makes the button appear on the next message-loop pass after onStart, followed
     * by onSkipEnable.
     */
    private void closeButtonVisibilityHandle() {
        mHandlerCloseButtonVisibilityUpdater.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCloseButton.setVisibility(View.VISIBLE);
                callCallbackAdSkipButtonEnabled();
            }
        }, 0L);

    }

    @Override
    public void clickOnItem(String clickUrl) {
        openClick(clickUrl);
    }

    @Override
    public void imageLoadStatus(boolean isSuccess) {
        if (mType.equals("banner")) {
            if (isSuccess) {
                int height = (int) (HEIGHT_CELL_SMALL * AlberenConstants.getScale());
                mRelativeLayout.setLayoutParams(getRelativeLayoutParams(height));
            } else {
                mRelativeLayout.setLayoutParams(getRelativeLayoutParams(0));
                callCallbackAdRecievedError();
            }
        }
    }

    /* -------------------------------Public Method for entry to PerformanceAd---------------------------------*/
    /* --------------------------------------------------------------------------------------------------------*/

    public View.OnClickListener getCloseButtonListner() {
        // closeAd runs before onClose, so for "mid" ads the listener sees onAdFinished and then
        // onClose.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
                callCallbackAdSkipButtonClicked();
            }
        };
    }

    /**
     * Builds the ad view inside containerLayout using the container's context and reports the
     * start through the instance listener unless mType is "mid".
     */
    public void loadAd(PerformanceAd pAd, String pType, String pSubType, RelativeLayout containerLayout) {
        this.mAd = pAd;
        this.mType = pType;
        this.mSubType = pSubType;

        Context context = containerLayout.getContext();
        mRelativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.native_root, null);
        mRelativeLayout = (RelativeLayout) mRelativeLayout.findViewById(R.id.rl_root);

        mRecyclerView = (RecyclerView) mRelativeLayout.findViewById(R.id.recyclerview_ad);
        mImageView = (ImageView) mRelativeLayout.findViewById(R.id.iv_full_main);
        mCloseButton = (Button) mRelativeLayout.findViewById(R.id.btn_close);
        mWebView = (WebView) mRelativeLayout.findViewById(R.id.iv_full_main_webView);

        // This attach listener starts and stops the banner refresh schedule.
        mRelativeLayout.addOnAttachStateChangeListener(getAttachStateChangeListener());

        isHtmlAdShow = mAd.getBannerList().get(0).getIsWebView();
        // An HTML creative gets the WebView and its impression right away. Otherwise the list, the
        // carousel arrows and the adapter's data are set up, and impressions follow cell
        // attachment.
        if(isHtmlAdShow.equalsIgnoreCase("true")){
            mWebView.setVisibility(View.VISIBLE);
            updateWebView();
            trackCreativeImpression(0);
        } else {
            loadUIForPerformanceFullScreen();
            updateMoreCellIndicatorForNative();
            mPerformanceAdAdapter.setPerformanceAd(mAd);
        }

        // Carousel is checked first, so it gets 250 dp even as a banner; "native_50" or any banner
        // gets 50 dp and the rest 80 dp. Adding 0.5 rounds, so 80 dp at scale 2.625 gives 210.5,
        // stored as 210. The ad wall then overrides this with MATCH_PARENT.
        int height = HEIGHT_CELL_DEFAULT;
        if (pSubType.equals("carousel")) {
            height = HEIGHT_CELL_CAROUSEL;
        } else if (pSubType.equals("native_50") || mType.equals("banner")) {
            height = HEIGHT_CELL_SMALL;
        }

        int dpHeight = (int) (height * AlberenConstants.getScale() + 0.5f);
        if (pSubType.equals("ad_wall")) {
            dpHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        mRelativeLayout.setLayoutParams(getRelativeLayoutParams(dpHeight));
        Log.e("Window Status", "Before ad SubView");

        // Once the container is in a window, adding the view fires onViewAttachedToWindow and with
        // it the banner refresh timer.
        containerLayout.addView(mRelativeLayout);

        // The unit impression and onAdStarted fire only after the view is in the container.
        trackAdUnitImpression();
        callCallbackAdStarted();//FOR NATIVE/CAROUSEL AD

        Log.e("Window Status", "After ad Subview");
    }

    public void setAlberenCallbackListener(AlberenAdSDK.AlberenCallbackListener callbackListener) {
        this.mAlberenCallbackListener = callbackListener;
    }

    /**
     * Placement used by refreshBanner to request each replacement banner ad.
     */
    public void setPlacementId(String placementId) {
        this.mPlacementId = placementId;
    }

    /* -------------------------------Private Method---------------------------------------------------------*/
    /* ------------------------------------------------------------------------------------------------------*/

    private RelativeLayout.LayoutParams getRelativeLayoutParams(int height) {
        // Full width with the given height; -1 is RelativeLayout.TRUE, which turns on centering in
        // the parent.
        RelativeLayout.LayoutParams layoutParams
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        return layoutParams;
    }

    private RecyclerView.OnChildAttachStateChangeListener getChildAttachStateChangeListener() {
        return new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The cell's tag is read as its creative index; cells with no tag or a tag of -1
                // are not tracked.
                Integer position = (Integer) view.getTag();
                if (position != null && position != -1) {
                    trackCreativeImpression(position);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        };
    }

    private View.OnAttachStateChangeListener getAttachStateChangeListener() {
        return new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Each attach starts with a fresh or cleared handler before scheduling, so
                // attaching again never stacks refreshes; detaching cancels and nulls it, so a
                // removed banner stops refreshing.
                if (mHandlerRefreshBanner == null) {
                    mHandlerRefreshBanner = new Handler();
                } else {
                    mHandlerRefreshBanner.removeCallbacksAndMessages(null);
                }
                manageRefreshForBanner();
                Log.e("Window Status", "AAA Attached AAA");
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                Log.e("Window Status", "DDD Detached DDD");
                if (mHandlerRefreshBanner != null) {
                    mHandlerRefreshBanner.removeCallbacksAndMessages(null);
                    mHandlerRefreshBanner = null;
                }
            }
        };
    }

    /**
     * Only banners refresh. Pending posts are cleared before posting, so at most one refresh is
     * queued, and a null handler, meaning detached, schedules nothing.
     */
    private void manageRefreshForBanner() {
        if(mType.equals("banner")){
            if (mHandlerRefreshBanner != null) {
                mHandlerRefreshBanner.removeCallbacksAndMessages(null);
                mHandlerRefreshBanner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshBanner();
                    }
                }, 60000L);
            }
        }
    }

    private void refreshBanner() {
        // Success swaps in the new ad, gives it to the adapter and reports its unit impression and
        // onAdStarted; banners skip the once-only start guard. Success and failure both schedule
        // the next refresh 60 seconds later.
        NetworkUtil.requestAdWithVolly(mPlacementId, mType, mSubType, new PerformanceAdRequestListner() {
            @Override
            public void adRequestSuccess(PerformanceAd ad, String result) {
                mAd = ad;
                if (mPerformanceAdAdapter != null) {
                    mPerformanceAdAdapter.setPerformanceAd(mAd);
                }
                trackAdUnitImpression();
                callCallbackAdStarted();

                manageRefreshForBanner();
            }

            @Override
            public void adRequestFail() {
                manageRefreshForBanner();
            }
        });
    }

    /**
     * The left arrow shows once the list has scrolled more than 50 px from the start, and the
     * right arrow shows while more than 50 px remain. For example, range 1000, extent 400 and
     * offset 300 leave 300, so both show; at offset 560 only 40 remain and the right arrow hides.
     * Arrows change only on scroll events.
     */
    private void updateMoreCellIndicatorForNative() {
        //Handle left and right arrows for carousel
        if (mSubType.equals("carousel")) {
            final View leftButton = mRelativeLayout.findViewById(R.id.btn_left);
            final View rightButton = mRelativeLayout.findViewById(R.id.btn_right);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    super.onScrolled(recyclerView, dx, dy);

                    int scrollXPosition = recyclerView.computeHorizontalScrollOffset();

                    int hExtent = recyclerView.computeHorizontalScrollExtent();
                    int hRange = recyclerView.computeHorizontalScrollRange();

                    //update left arrow
                    if (scrollXPosition > 50) {
                        leftButton.setVisibility(View.VISIBLE);
                    } else {
                        leftButton.setVisibility(View.INVISIBLE);
                    }

                    hRange = hRange - scrollXPosition - hExtent;
                    //update right arrow
                    if (hRange > 50) {
                        rightButton.setVisibility(View.VISIBLE);
                    } else {
                        rightButton.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * The flag lives on mAd, so the ad unit URL fires at most once per ad object, whether called
     * from onStart, loadAd or a refresh.
     */
    private void trackAdUnitImpression() {
        if (!mAd.isAdUnitImpressionTracked()) {
            mAd.setAdUnitImpressionTracked(true);
            NetworkUtil.fireTracking(mAd.getAdUnitUrl());
        }
    }

    /**
     * position indexes getBannerList; the per-creative flag keeps a cell that attaches again from
     * firing a second impression.
     */
    private void trackCreativeImpression(int position) {
        PerformanceCreative creative = mAd.getBannerList().get(position);
        if (!creative.isImpressionTracked()) {
            creative.setImpressionTracked(true);
            NetworkUtil.fireTracking(creative.getImageAttributes().getImpressionTrackingUrl());
        }
    }

    private AlberenAdSDK.AlberenCallbackListener getCorrectCallbackListner() {
        // "mid" ads run as a launched activity and can only reach the static listener. Native and
        // banner instances use the listener passed to setAlberenCallbackListener.
        return mType.equals("mid") ? sAlberenCallbackListener : mAlberenCallbackListener;
    }

    private void callCallbackAdStarted() {
        // Banners report onAdStarted on every call, which refreshBanner relies on; other types
        // report it only on the first call.
        if (mType.equals("banner") || !isAdStartedCallbackCalled) {
            isAdStartedCallbackCalled = true;
            AlberenAdSDK.AlberenCallbackListener callback = getCorrectCallbackListner();
            if (callback != null) {
                callback.onAdStarted();
            }
        }
    }

    /**
     * Set by the first callCallbackAdStarted and never reset.
     */
    private boolean isAdStartedCallbackCalled = false;

    private void callCallbackAdFinish() {
        // Every callCallback method looks up the listener at call time, so a listener set after
        // loadAd still gets later events, and a null listener drops the event.
        AlberenAdSDK.AlberenCallbackListener callback = getCorrectCallbackListner();
        if (callback != null) {
            callback.onAdFinished();
        }
    }

    private void callCallbackAdSkipButtonClicked() {
        AlberenAdSDK.AlberenCallbackListener callback = getCorrectCallbackListner();
        if (callback != null) {
            callback.onClose();
        }
    }

    private void callCallbackAdSkipButtonEnabled() {
        AlberenAdSDK.AlberenCallbackListener callback = getCorrectCallbackListner();
        if (callback != null) {
            callback.onSkipEnable();
        }
    }

    private void callCallbackAdClicked() {
        AlberenAdSDK.AlberenCallbackListener callback = getCorrectCallbackListner();
        if (callback != null) {
            callback.onAdClick();
        }
    }

    private void callCallbackAdRecievedError() {
        AlberenAdSDK.AlberenCallbackListener callback = getCorrectCallbackListner();
        if (callback != null) {
            callback.onErrorReceived();
        }
    }

    /**
     * Touch positions written by the WebView touch listener in updateWebView.
     */
    float mDownPosX;
    float mDownPosY;
    float mUpPosX;
    float mUpPosY;
    float MOVE_THRESHOLD_DP;
    /**
     * Compared with "true", ignoring case, to choose the HTML creative path; taken from creative 0
     * in onCreate, updateUIForInterstitialFullImage and loadAd.
     */
    private String isHtmlAdShow;
}
