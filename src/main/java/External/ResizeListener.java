package External;

/**
 * Told by SizeChangingRelativeLayout of each size change.
 */
public interface ResizeListener {
	public void onResize(int w, int h, int oldw, int oldh);
}
