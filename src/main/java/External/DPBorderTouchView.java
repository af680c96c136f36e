/*
 * Builds a square cell of the given pixel size with a very soft grey background and a thin strip
 * along each of its four edges, coloured grey for an open side or in the wall colour for a walled
 * side. All open-side strips are added before any wall strip. RelativeLayout draws later children
 * on top, so where a full-width top or bottom strip crosses a side strip at a corner, a wall
 * colour covers an open-side grey.
 */
package External;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvivex.drawpath.R;

import drawpath.Statics;

public class DPBorderTouchView extends RelativeLayout
{
	/**
	 * Position codes for addTouchView; the code only compares them for equality.
	 */
	private final int LEFT_POS = 0, TOP_POS = 1, RIGHT_POS = 2, BOTTOM_POS = 3;
	private int tickInPx = 0;

	public DPBorderTouchView(Context context, int size, boolean hasLeftWall, boolean hasTopWall, boolean hasRightWall, boolean hasBottomWall)
	{
		super(context);
		setWillNotDraw(false);
		// Every strip is 2 dp thick, converted to pixels once here.
		tickInPx = Statics.DpToPx(2);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
		setLayoutParams(layoutParams);
		setBackgroundColor(getResources().getColor(R.color.grey_very_soft));

		if (!hasLeftWall)
			addTouchView(R.color.grey_soft, LEFT_POS);

		if (!hasRightWall)
			addTouchView(R.color.grey_soft, RIGHT_POS);

		if (!hasTopWall)
			addTouchView(R.color.grey_soft, TOP_POS);

		if (!hasBottomWall)
			addTouchView(R.color.grey_soft, BOTTOM_POS);

		// Statics.getTheme() returning 2 selects theme_2_wall; any other value uses wall_edge.
		if (hasLeftWall)
			addTouchView(Statics.getTheme() == 2 ? R.color.theme_2_wall : R.color.wall_edge, LEFT_POS);

		if (hasRightWall)
			addTouchView(Statics.getTheme() == 2 ? R.color.theme_2_wall : R.color.wall_edge, RIGHT_POS);

		if (hasTopWall)
			addTouchView(Statics.getTheme() == 2 ? R.color.theme_2_wall : R.color.wall_edge, TOP_POS);

		if (hasBottomWall)
			addTouchView(Statics.getTheme() == 2 ? R.color.theme_2_wall : R.color.wall_edge, BOTTOM_POS);

		invalidate();
	}

	public DPBorderTouchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private void addTouchView(int colorRes, int position)
	{
		View view = new View(getContext());

		// Top and bottom strips span the full width and are tickInPx high; left and right strips
		// are tickInPx wide and span the full height.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				position == TOP_POS || position == BOTTOM_POS ? RelativeLayout.LayoutParams.MATCH_PARENT : tickInPx,
				position == TOP_POS || position == BOTTOM_POS ? tickInPx : RelativeLayout.LayoutParams.MATCH_PARENT);

		// TOP_POS gets ALIGN_PARENT_LEFT like LEFT_POS; a top strip still lands at the top because
		// RelativeLayout places a child with no vertical rule at the top edge.
		layoutParams.addRule(position == BOTTOM_POS ? RelativeLayout.ALIGN_PARENT_BOTTOM : position == RIGHT_POS ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);

		view.setLayoutParams(layoutParams);
		view.setBackgroundColor(getResources().getColor(colorRes));

		addView(view);
	}
}
