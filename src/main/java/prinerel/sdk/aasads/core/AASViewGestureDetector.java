/*
 * Records whether a single tap happened on a view: touch events passed to this GestureDetector
 * reach a listener that sets a flag on each single tap-up. The flag stays set until the caller
 * clears it through onResetUserClick or setClicked(false), and is read with isClicked.
 */
package prinerel.sdk.aasads.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

public class AASViewGestureDetector extends GestureDetector {

    @NonNull
    private GestureListener mGestureListener;

    public AASViewGestureDetector(@NonNull Context context) {
        this(context, new GestureListener());
    }

    private AASViewGestureDetector(Context context, @NonNull GestureListener listener) {
        super(context, listener);
        mGestureListener = listener;
        // Long-press detection is turned off at construction, so no long-press callback is raised.
        setIsLongpressEnabled(false);
    }

    public void onResetUserClick() {
        mGestureListener.onResetUserClick();
    }

    public boolean isClicked() {
        return mGestureListener.isClicked();
    }

    public void setClicked(boolean clicked) {
        mGestureListener.mIsClicked = clicked;
    }

    static class GestureListener extends SimpleOnGestureListener {

        /**
         * Control click detected
         */
        boolean mIsClicked = false;

        void onResetUserClick() {
            mIsClicked = false;
        }

        boolean isClicked() {
            return mIsClicked;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mIsClicked = true;
            return super.onSingleTapUp(e);
        }
    }
}
