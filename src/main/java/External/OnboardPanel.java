/*
 * Full-screen overlay that darkens everything with a translucent black layer and leaves a clear
 * rectangular hole at the dp bounds passed to the constructor. The dark layer is painted once into
 * an offscreen bitmap the size of Statics' screen dimensions. Each onDraw punches the hole into
 * that bitmap and copies it to the view's canvas.
 */
package External;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import drawpath.Statics;

public class OnboardPanel extends View
{
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Paint mPaint;

	private int top = 0;
	private int left = 0;
	private int right = 0;
	private int bottom = 0;

	public  OnboardPanel(Context context, int ltdp, int ttdp, int rtdp, int btdp)
	{
		super(context);
		setFocusable(true);

		setBackgroundColor(Color.TRANSPARENT);

		Rect applicationRect = new Rect(0, 0, (int) Statics.ScreenWidthInPx, (int) Statics.ScreenHeightInPx);

		mBitmap = Bitmap.createBitmap(applicationRect.width(), applicationRect.height(), Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas();
		mCanvas.setBitmap(mBitmap);

		// draw background
		Paint backPaint = new Paint();
		// Alpha 191 of 255 is about 75% opaque.
		backPaint.setColor(Color.argb(191, 0, 0, 0));
		mCanvas.drawRect(applicationRect, backPaint);

		left = Statics.DpToPx(ltdp);
		right = Statics.DpToPx(rtdp);
		bottom = Statics.DpToPx(btdp);
		top = Statics.DpToPx(ttdp);

		// 0-255, where 0 is completely transparent and 255 is completely opaque
		mPaint = new Paint();
		// DST_IN keeps the destination scaled by the source alpha, so source alpha 0 makes the
		// rectangle fully transparent.
		mPaint.setAlpha(0);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Repeating this on every draw leaves the same result, since the hole is already clear.
		mCanvas.drawRect(left, top, right, bottom, mPaint);// top left corner to bottom right corner
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}
}
