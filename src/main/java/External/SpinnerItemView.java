/*
 * Animated colour spinner that looks like a rolling drum. Two faces are drawn, the current colour
 * leaving and the next colour arriving, and their shared edge moves down as currentPhase goes from
 * 0 to widthInPx. Initialize must run before the first draw, because it creates the rects and
 * paths. StartCustomAnimation starts one turn. Each onAnimationEnd advances the colour and
 * restarts the turn, fast at first and then slower each time. It stops once the duration reaches
 * maxDuration and the requested colour is reached, then notifies the listener.
 */
package External;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.ixvivex.drawpath.R;

import drawpath.Statics;

public class SpinnerItemView extends View
{
    private int[] COLORS1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    double maxWidth;
    double widthInPx;
    double padding;
    final double maxDuration = 600;

    RectF upperRect;
    RectF lowerRect;
    double currentPhase = 0;

    Path pathOld;
    Path pathNew;

    int currentColorIndex = 0;
    int SelectedColor;

    double animationDuration = 0;
    double latency;

    int rotate = 1;
    boolean inMaxSpeedMode = false;
    double turnInMaxSpeed;

    Animation.AnimationListener animationListener;

    public void Initialize(int widthInDpi, int selectedColor, Animation.AnimationListener listener)
    {
        maxWidth = Statics.DpToPx(widthInDpi);
        // Example: 140 px gives a 100 px face and 20 px padding above and below.
        widthInPx = maxWidth / 1.4;
        padding = (maxWidth - widthInPx) / 2;

        upperRect = new RectF(0, 0, (int) widthInPx, (int) widthInPx);
        lowerRect = new RectF(0, 0, 0, 0);

        pathOld = new Path();
        pathOld.setFillType(Path.FillType.EVEN_ODD);

        pathNew = new Path();
        pathNew.setFillType(Path.FillType.EVEN_ODD);

        // selectedColor is 1-based, so 1 maps to index 0.
        currentColorIndex = selectedColor - 1;

        animationListener = listener;
    }

    public SpinnerItemView(Context context, AttributeSet attr)
    {
        super(context, attr);
        COLORS1 = new int[]{getResources().getColor(R.color.brick_1_2), getResources().getColor(R.color.brick_2_2), getResources().getColor(R.color.brick_3_2), getResources().getColor(R.color.brick_4_2), getResources().getColor(R.color.brick_5_2)};
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The bottom of the leaving face reaches maxWidth at mid-phase and rises by padding at
        // either end. With 140/100 px it is 140 at phase 50 and 120 at phase 0.
        double bottom = maxWidth - (maxWidth - widthInPx) * Math.abs(currentPhase - (widthInPx / 2)) / (widthInPx / 2) / 2;

        pathOld.rewind();
        pathOld.moveTo((int) 0, (int) (currentPhase + padding));
        pathOld.lineTo((int) widthInPx, (int) (currentPhase + padding));
        // The bottom corners move inward by currentPhase/10, narrowing the far edge for
        // perspective.
        pathOld.lineTo((int) (widthInPx - (currentPhase / 5 / 2)), (int) bottom);
        pathOld.lineTo((int) (currentPhase / 5 / 2), (int) bottom);
        pathOld.lineTo((int) 0, (int) (currentPhase + padding));
        pathOld.close();
        paint.setColor(COLORS1[currentColorIndex]);
        canvas.drawPath(pathOld, paint);

        double tempPath = ((widthInPx - currentPhase) / 5 / 2);
        // Mirrors the bottom calculation, e.g. top is 0 at mid-phase and 20 at the ends for
        // 140/100 px.
        double top = (maxWidth - widthInPx) * Math.abs(currentPhase - (widthInPx / 2)) / (widthInPx / 2) / 2;

        pathNew.rewind();
        pathNew.moveTo((int) tempPath, (int) top);
        pathNew.lineTo((int) (widthInPx - tempPath), (int) top);
        pathNew.lineTo((int) widthInPx, (int) (currentPhase + padding));
        pathNew.lineTo((int) 0, (int) (currentPhase + padding));
        pathNew.lineTo((int) tempPath, (int) top);
        pathNew.close();
        // The arriving face shows the next colour, wrapping from index 4 to 0.
        paint.setColor(COLORS1[currentColorIndex == 4 ? 0 : currentColorIndex + 1]);
        canvas.drawPath(pathNew, paint);
    }

    public class AnimatedSpinnerItemView extends Animation
    {
        public AnimatedSpinnerItemView(long duration)
        {
            setDuration(duration);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            currentPhase = Math.round(interpolatedTime * widthInPx);
            invalidate();
        }
    }

    public void StartCustomAnimation(int translationDelayInMs, int selectedColor)
    {
        rotate = 1;
        inMaxSpeedMode = true;
        // Integer division happens before the result is stored as double. A 1 ms delay gives 80
        // and 1500; a 5 ms delay gives 16 and 300.
        latency = 80 / translationDelayInMs;
        animationDuration = 1500 / translationDelayInMs;
        turnInMaxSpeed = 0;
        SelectedColor = selectedColor;

        setLayerType(LAYER_TYPE_HARDWARE, null);

        AnimatedSpinnerItemView newAnim = new AnimatedSpinnerItemView((int)animationDuration);
        startAnimation(newAnim);
    }

    public int GetSelectedColor()
    {
        // Maps SelectedColor back two steps, wrapping to index 4 when that goes below zero; e.g. 3
        // gives COLORS1[1].
        return COLORS1[SelectedColor - 2 < 0 ? 4 : SelectedColor - 2];
    }

	@Override
	protected void onAnimationEnd()
	{
		super.onAnimationEnd();

		currentColorIndex++;
		currentColorIndex = currentColorIndex > 4 ? 0 : currentColorIndex;

		if (inMaxSpeedMode)
		{
			// the turn count before this increment decides when max speed ends
			turnInMaxSpeed++;
			// Example with a 300 ms turn: fast mode holds until (turns - 1) * 300 exceeds 1300,
			// i.e. after the sixth end. After that, each turn grows by 16, 32, 48 and so on,
			// giving 316, 348, 396, 460, 540, 636.
			inMaxSpeedMode = (turnInMaxSpeed - 1) * animationDuration > 1300 ? false : true;
		}
		else
		{
			// slow down a bit more on every turn
			animationDuration += latency * (rotate++);
		}

		// Keeps spinning while the turn is under 600 ms, or while the arriving colour's 1-based
		// number differs from SelectedColor.
		if (animationDuration < maxDuration
				|| (currentColorIndex == 4 ? 0 : currentColorIndex + 1) + 1 != SelectedColor)
		{
			AnimatedSpinnerItemView newAnim = new AnimatedSpinnerItemView((int) animationDuration);
			setAnimation(newAnim);
		}
		else if (animationListener != null)
		{
			// The listener receives null instead of an Animation.
			animationListener.onAnimationEnd(null);
		}
	}
}
