/*
 * Watches one view and reports whether it is on screen through the abstract pause, resume and
 * onViewViewable hooks. Layout and pre-draw listeners on the view's ViewTreeObserver trigger
 * checkVisibility. That check runs at most once per interval and posts one delayed recheck on the
 * main looper when it is called sooner. A non-video ad stops being tracked after its first visible
 * check, while a video ad keeps receiving resume and pause until removeTracking is called.
 */
package prinerel.sdk.aasads.external;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

public abstract class AASViewabilityTracker {


    private View mTrackingView;
    private long mLastVisibilityCheckedAt;
    private long mVisibilityCheckInterval = 1000;
    private boolean mIsVisible;
    private boolean mIsVideoAd;
    private final Rect mClipRect = new Rect();

    private int mInvisibleCount;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    private ViewTreeObserver.OnPreDrawListener mPreDrawListener;

    private boolean mCheckVisibilityScheduled = false;

    /**
     * Resets the visibility state and registers both listeners; a null view leaves nothing
     * registered, so no check ever runs.
     */
    public void startViewabilityTracking(View view, boolean isVideoAd) {
        mIsVisible = false;
        mInvisibleCount = 0;
        this.mIsVideoAd = isVideoAd;
        mTrackingView = view;
        if (mTrackingView != null) {
            final ViewTreeObserver vto = mTrackingView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    checkVisibility();
                }
            });

            vto.addOnPreDrawListener(mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    checkVisibility();
                    return true;
                }
            });
        }
    }

    private synchronized void checkVisibility() {
        if (mTrackingView == null) return;
        long curMill = System.currentTimeMillis();
        // Calls within the interval since the last check are dropped, but the first of them
        // schedules a recheck one interval later, so the latest state is still seen once redraws
        // stop.
        if (curMill - mLastVisibilityCheckedAt < mVisibilityCheckInterval) {
            if (!mCheckVisibilityScheduled) {
                mCheckVisibilityScheduled = true;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkVisibility();
                    }
                }, mVisibilityCheckInterval);
            }
            return;
        }
        mCheckVisibilityScheduled = false;
        mLastVisibilityCheckedAt = System.currentTimeMillis();
        // Passing 10 as the pixel count means the pixel rule decides: at least 10 visible pixels
        // count as visible, and the 10 percent argument is not used.
        boolean isVisible = isVisible(mTrackingView.getRootView(), mTrackingView, 10, 10);
        // after more than 5 invisible checks in a row, check less often
        if (isVisible) {
            resume();
            onViewViewable();
            mInvisibleCount = 0;
            mVisibilityCheckInterval = 1000;
        } else {
            mInvisibleCount++;
            // For example, the sixth invisible check in a row sets the interval to 3000 ms, and
            // any visible check returns it to 1000 ms.
            if (mInvisibleCount > 5) {
                mVisibilityCheckInterval = 3000;
            } else {
                mVisibilityCheckInterval = 1000;
            }
            pause();
        }
        if (isVisible && !mIsVideoAd) {
            removeTracking();
        }
    }

    /**
     * Also clears mTrackingView, so a recheck that is already posted returns at once.
     */
    public void removeTracking() {
        if (mTrackingView != null && mGlobalLayoutListener != null) {
            mTrackingView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mTrackingView.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
            mTrackingView = null;
            mGlobalLayoutListener = null;
            mPreDrawListener = null;
        }
    }

    /**
     * @param percentage               the percentage from 0 to 100
     * @param numOfPixelsRect min number of pixels, if null or <= 0 calculates by percentage only
     */
    private boolean isVisible(final @Nullable View rootView, final @Nullable View view, int percentage, @Nullable Integer numOfPixelsRect) {
        if (rootView == null || view == null || view.getVisibility() != View.VISIBLE || rootView.getParent() == null) {
            return false;
        }

        if (!view.getGlobalVisibleRect(mClipRect))
            return false;

        // Heights and widths are widened to long before multiplying, so large areas do not
        // overflow int.
        long visibleViewArea = (long) mClipRect.height() * mClipRect.width();
        long totalViewArea = (long) view.getHeight() * view.getWidth();
        if (totalViewArea <= 0)
            return false;

        if (numOfPixelsRect != null && numOfPixelsRect > 0)
            return visibleViewArea >= numOfPixelsRect;

        // The percentage rule works without division: a 200x100 view at 10 percent needs 100 times
        // the visible area to reach 10 times 20000, so at least 2000 visible pixels.
        return 100 * visibleViewArea >= percentage * totalViewArea;
    }

    public abstract void pause();
    public abstract void resume();
    public abstract void onViewViewable();
}
