/*
 * Draws a pie chart, or a ring when a thickness is given. The constructor turns the input values
 * into degrees in proportion to their share of the sum. onDraw draws the slices clockwise from 12
 * o'clock and clips the total to totalSweepAngle. The optional 2 s animation raises
 * totalSweepAngle from 0 to 360, so the chart sweeps in.
 */
package External;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.ixvivex.drawpath.R;

import drawpath.Statics;

public class SHPieChartView extends View
{
    /**
     * The palettes differ only in their first two colours. Slice i takes colour i, so at most five
     * values can be drawn.
     */
    private int[] COLORS1;
    private int[] COLORS2;
    private int[] COLORS3;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] value_degree;

    /**
     * In Canvas.drawArc, 270 degrees points straight up and angles grow clockwise.
     */
    int startAngle = 270;
    int totalSweepAngle = 360;
    RectF rectf;
    RectF rectfInner;
    int tickNess = 0;
    int colorPalette = 1;

    public SHPieChartView(Context context, float[] valueDegreeArray, float widthHeightInDpi, int tickNessInDpi, int colorTypePalette, boolean animated)
    {
        super(context);

        COLORS1 = new int[]{getResources().getColor(R.color.soft_red), getResources().getColor(R.color.soft_green), getResources().getColor(R.color.white), Color.CYAN, Color.RED};
        COLORS2 = new int[]{getResources().getColor(R.color.soft_green), getResources().getColor(R.color.soft_red), getResources().getColor(R.color.white), Color.CYAN, Color.RED};
        COLORS3 = new int[]{getResources().getColor(R.color.grey_soft), getResources().getColor(R.color.soft_green), getResources().getColor(R.color.white), Color.CYAN, Color.RED};

        int size = Statics.DpToPx(widthHeightInDpi);
        tickNess = Statics.DpToPx(tickNessInDpi);

        rectf = new RectF(0, 0, size, size);
        colorPalette = colorTypePalette;

        if (tickNess > 0)
        {
            rectfInner = new RectF(tickNess, tickNess, size - tickNess, size - tickNess);
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
        setLayoutParams(layoutParams);

        value_degree = new float[valueDegreeArray.length];

        float sum = 0;
        for (int i = 0; i < valueDegreeArray.length; i++)
        {
            sum += valueDegreeArray[i];
        }

        // An all-zero input leaves every degree at 0, so no slice is drawn and no animation is
        // attached.
        if(sum == 0)
        {
            return;
        }

        for (int i = 0; i < valueDegreeArray.length; i++)
        {
            // Example: values {1, 3} give sum 4 and degrees 90 and 270.
            value_degree[i] = 360 / ((sum == 0) ? valueDegreeArray.length : sum) * ((sum == 0) ? 1 : valueDegreeArray[i]);
        }

        if (animated)
        {
            AnimatedPieChart newAnim = new AnimatedPieChart(2000);
            setAnimation(newAnim);
        }
    }

    public class AnimatedPieChart extends Animation
    {
        public AnimatedPieChart(long duration)
        {
            setDuration(duration);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            // With the linear interpolator this grows evenly from 0 to 360 over the duration.
            totalSweepAngle = Math.round(interpolatedTime * 360);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int temp = startAngle;
        float sum = 0;
        // draw each pie disc
        for (int i = 0; i < value_degree.length; i++)
        {
            paint.setColor(colorPalette == 1 ? COLORS1[i] : colorPalette == 2 ? COLORS2[i] : COLORS3[i]);

            // Each start angle adds the previous slice truncated to int, so fractional degrees can
            // leave slices offset by under a degree.
            temp += i == 0 ? 0 : (int) value_degree[i - 1];
            float sweep = (float) value_degree[i];

            sum += sweep;
            // Clips the slice that crosses the limit. Example: totalSweepAngle 100 with slices 90
            // and 270 draws 90, then 270 - (360 - 100) = 10, then stops.
            if (sum > totalSweepAngle)
                sweep = sweep - (sum - totalSweepAngle);

            canvas.drawArc(rectf, temp, sweep, true, paint);

            if (sum >= totalSweepAngle)
                break;
        }

        if (tickNess > 0)
        {
            paint.setColor(Color.WHITE);
            // A white disc inset by tickNess covers the centre, leaving a ring tickNess wide.
            canvas.drawArc(rectfInner, 0, 360, true, paint);
        }
    }
}
