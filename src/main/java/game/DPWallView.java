/*
 * RelativeLayout holding the brick grid. BrickViews keeps one slot per flat index from
 * DPBrickIndex.RowIndex, with null where no brick is shown, and each brick view is placed by
 * margins computed from its row and column. Path nodes are image views kept in PathNodeViews as a
 * stack: RemovePathNodeFromBrick pops the newest and CleanPath clears them all. Removals,
 * translations and spawns update the slots at once and let the brick view animate afterwards. Only
 * the two-argument constructor runs CommonInit, which creates PathNodeViews and BrickSize for the
 * other methods to read.
 */
package game;

import DataModel.DPBrick;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import drawpath.Statics;

import java.util.Vector;

public class DPWallView extends RelativeLayout {

	/**
	 * Raw vector of DPBrickView indexed by RowIndex; an empty cell holds null.
	 */
	public Vector BrickViews;

	/**
	 * Square cell whose side is Statics.ColumnWidthInPx.
	 */
	public CGSize BrickSize;

	public Vector PathNodeViews;

	public DPWallView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	public DPWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		CommonInit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		
	}

	public void BuildWall(DPBrick[] bricks) {
		// Starts a fresh slot vector; a null array leaves it empty with no views added.
		BrickViews = new Vector();
		if (bricks == null)
			return;
		// Pre-fills with nulls so that set by RowIndex works, which needs every RowIndex below
		// bricks.length.
		for (int i = 0; i < bricks.length; i++) {
			BrickViews.add(null);
		}

		for (int i = 0; i < bricks.length; i++) {
			DPBrick brick = bricks[i];
			// Stops at the first null entry, so bricks after it get no view.
			if (brick == null)
				break;
			DPBrickIndex index = brick.index;
			// Spawn offset 0 gives the brick's final resting position.
			CGPoint position = calculatePositionForBrickIndex(index, 0);
			DPBrickView brickView = createViewForBrick(brick, position);
			((Vector) BrickViews).set(brick.index.RowIndex(), brickView);
			addView(brickView);
		}
	}

	public void AddPathNode(ImageView view, DPBrick brick) {
		RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
				2 * BrickSize.Width, 2 * BrickSize.Height);
		int i = brick.i * BrickSize.Height;
		int j = brick.j * BrickSize.Width;

		// The node is two cells wide and centered on the brick's top-left corner: with 100 px
		// cells, brick (2,3) gives left 250 and top 150.
		int left = j - BrickSize.Width / 2;
		int top = i - BrickSize.Height / 2;
		int right = 0;
		int bottom = 0;
		
		// Right and bottom margins are non-zero only for row or column 7; inside that case, row 3
		// or column 3 adds two more cells.
		if (brick.i == 7 || brick.j == 7) {
			right = left + BrickSize.Width * 2;
			bottom = top + BrickSize.Height * 2;
			if (brick.i == 3) {
				bottom += BrickSize.Height * 2;
			}
			if (brick.j == 3) {
				right += BrickSize.Width * 2;
			}
		}
		layParams.setMargins(left, top, right, bottom);
		view.setLayoutParams(layParams);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		PathNodeViews.add(view);
		addView(view);

		DPBrickView brickView = ((DPBrickView) BrickViews.get(brick.index
				.RowIndex()));
		
		int wBrick = brickView.getLayoutParams().width;
		int wBrickView = brickView.Size.Width;
	}

	/**
	 * The brick argument is not read: the most recently added node is removed.
	 */
	public void RemovePathNodeFromBrick(DPBrick brick) {
		if (PathNodeViews != null && PathNodeViews.size() > 0) {
			ImageView lastPathNode = (ImageView) PathNodeViews.lastElement();
			this.removeView(lastPathNode);
			PathNodeViews.removeElement(lastPathNode);
		}
	}

	/**
	 * Takes every node off the layout, then empties the list.
	 */
	public void CleanPath() {
		for (int i = PathNodeViews.size() - 1; i >= 0; i--) {
			View pathNode = (View) PathNodeViews.get(i);
			this.removeView(pathNode);
		}
		PathNodeViews.clear();
	}

	public void ChangeColorOfBrick(DPBrick brick, int color) {
		((DPBrickView) BrickViews.get(brick.index.RowIndex()))
				.SetNewColor(color);
	}

	/**
	 * Reverts to the color stored in the brick model.
	 */
	public void RevertToOriginalColorOfTheBrick(DPBrick brick, boolean immediately) {
		((DPBrickView) BrickViews.get(brick.index.RowIndex()))
		.SetOriginalColor(brick.color,immediately);
	}

	/**
	 * The slot is cleared before the animation, so later lookups already see the cell as empty;
	 * the view leaves the layout only when the animation ends, or at once below API 21.
	 */
	public void RemoveBrick(DPBrick brick) {
		final DPBrickView brickView = (DPBrickView) BrickViews.get(brick.index
				.RowIndex());
		if(brickView==null)
		{
			return;
		}
		((Vector) BrickViews).set(brick.index
				.RowIndex(), null);
		
		brickView.DisappearAnimatedWithCompletion(brick.color,
				new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						DPWallView.this.removeView(brickView);
					}
				});

	}

	/**
	 * Moves the view to its new slot before it animates; clearing the old slot first means a move
	 * to the same index still keeps the view.
	 */
	public void TranslateBrickWithInfo(DPBrickTranslationInfo info) {
		final DPBrickView brickView = (DPBrickView) BrickViews
				.get(info.FromIndex.RowIndex());
		if(brickView==null)
		{
			return;
		}
		
		((Vector) BrickViews).set(info.FromIndex.RowIndex(), null);
		((Vector) BrickViews).set(info.ToIndex.RowIndex(), brickView);
		
		
		// Moving from row 2 to row 5 gives an offset of 3, a drop of three cells.
		int offset = info.NewI - info.I;
		
		brickView.DropByNumberOfBricks(offset);
	}

	/**
	 * The view starts four rows above its cell and drops four rows: with 100 px cells, row 1
	 * starts at y -300 and falls 400 px.
	 */
	public void SpawnBrick(DPBrick brick) {
		DPBrickView brickView = createViewForBrick(
				brick,
				calculatePositionForBrickIndex(brick.index,
						4));
		((Vector) BrickViews).set(brick.index.RowIndex(), brickView);
		addView(brickView);
		brickView.DropByNumberOfBricks(4);

	}

	public void CommonInit() {
		BrickViews = new Vector();
		PathNodeViews = new Vector();
		BrickSize = new CGSize(Statics.ColumnWidthInPx,
				Statics.ColumnWidthInPx);
	}

	private DPBrickView createViewForBrick(DPBrick brick, CGPoint position) {
		DPBrickView brickView = new DPBrickView(getContext(), position,
				BrickSize, brick);
		return brickView;

	}
	
	/**
	 * x is column times width; y is row times height, raised by the spawn offset in whole cells.
	 */
	public CGPoint calculatePositionForBrickIndex(DPBrickIndex index,
			int extraSpecialForToSpawnBrick) {
		int x = BrickSize.Width * index.j;
		int y = BrickSize.Height * index.i - BrickSize.Height
				* (extraSpecialForToSpawnBrick);
		return new CGPoint(x, y);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	// Bricks not in the given list get a curtain; an empty or missing list clears all curtains
	public void refreshBrickCurtains(DPBrick[] visibleBricks)
	{
		for(int i=0;i<BrickViews.size();i++)
		{
			DPBrickView brickView=(DPBrickView)BrickViews.get(i);
			if(brickView!=null)
			{
				// Views without a model are left as they are.
				if(brickView.GetBrick()!=null)
				{
		
				boolean hasCurtain=false;
				if(visibleBricks!=null&&visibleBricks.length>0)
				{
					hasCurtain=true;
					for(int j=0;j<visibleBricks.length;j++)
					{
						// Matching relies on DPBrick.equals.
						if(brickView.GetBrick().equals(visibleBricks[j]))
						{
							hasCurtain=false;
							break;
						}
					}
				}
				if(hasCurtain)
				{
					brickView.GetBrick().hasCurtain=true;
				}
				else
				{
					brickView.GetBrick().hasCurtain=false;
				}
				// Applies the flag that was just written to the model.
				brickView.RefreshCurtain();
				}
			}
		}
	}
}
