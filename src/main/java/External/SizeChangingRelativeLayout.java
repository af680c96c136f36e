/*
 * RelativeLayout that passes every size change, with new and old width and height, to an optional
 * ResizeListener after the base class handles it.
 */
package External;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SizeChangingRelativeLayout extends RelativeLayout
{
	public SizeChangingRelativeLayout(Context context, AttributeSet attr)
	{
		super(context, attr);
	}

	public ResizeListener listener;

	public void setListener(ResizeListener interf)
	{
		listener = interf;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, size changes are only handled by the base class.
		if (listener != null)
			listener.onResize(w, h, oldw, oldh);
	}
}
