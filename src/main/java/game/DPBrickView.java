/*
 * Image view that draws one brick. The background comes from the brick's color through
 * GameImageUtils, and a bonus brick also gets a foreground bitmap. The view is placed in a
 * RelativeLayout by margins taken from Position. DPPathUtil collapse and expand animations swap
 * colors while the brick is on a path, and SetNewColor keeps isAnimationRunning set until its
 * expand step ends and then calls expandAnimationListener. DropByNumberOfBricks animates a fall
 * and afterwards moves the margins to the brick model's current i and j, so the model row must
 * already hold the target row when the drop ends.
 */
package game;

import DataModel.DPBrick;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import drawpath.Statics;

import game.PathUtil.DPPathUtil;

public class DPBrickView extends ImageView
{

	/**
	 * Pixel length of the latest drop, written and read only inside DropByNumberOfBricks.
	 */
	private float deltaY;

	// DataModel
	private DPBrick Brick;

	public CGSize Size;
	private CGPoint Position;
	/**
	 * True from a SetNewColor call until its expand animation ends; no other animation here sets
	 * it.
	 */
	public boolean isAnimationRunning;

	public DPBrickView(Context context, CGPoint position, CGSize size,
			DPBrick brick)
	{
		super(context);
		this.Size = size;
		this.Position = position;

		// Clears the skip-drawing flag so that onDraw is called for this view.
		setWillNotDraw(false);
		SetBrick(brick);

		RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
				size.Width, size.Height);
		// Margins act as the absolute top-left position inside the parent RelativeLayout, and the
		// layout size fixes the cell size.
		layParams.setMargins(position.X, position.Y, 0, 0);
		// Padding insets the bonus image inside the cell, with extra space at the top.
		setPadding(Statics.BonusPaddingInPx, Statics.BonusPaddingInPx
				+ Statics.BonusTopPaddingInPx, Statics.BonusPaddingInPx,
				Statics.BonusPaddingInPx);
		setScaleType(ScaleType.FIT_CENTER);
		setLayoutParams(layParams);
	}

	/**
	 * This inflation constructor leaves Brick, Size and Position unset, while the other methods
	 * read them; SetBrick fills in only Brick.
	 */
	public DPBrickView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Swaps the model and redraws the background. A brick without a bonus keeps whatever image was
	 * already set, because setBonus changes the image only when bonus is above 0.
	 */
	public void SetBrick(DPBrick brick)
	{
		this.Brick = brick;
		setColor(brick.color);
		setBonus();
	}

	public void RefreshCurtain()
	{
		// Hides the brick with a curtain by dimming it to 10% opacity, and restores full opacity
		// when the curtain is gone; the alpha is drawn on a hardware layer in both cases.
		if (this.Brick.hasCurtain)
		{
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
			setAlpha((float) 0.1);
		}
		else
		{
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
			setAlpha((float) 1);
		}
	}

	private void setBonus()
	{
		// Picks the bonus bitmap by brick color: colors 1 to 5 map to ids 18 to 22, and any other
		// color falls back to 18.
		if (this.Brick.bonus > 0)
		{
			GameImageUtils image = GameImageUtils.getInstance(getContext());
			int id = 18;
			switch (Brick.color)
			{
			case 1:
				id = 18;
				break;
			case 2:
				id = 19;
				break;
			case 3:
				id = 20;
				break;
			case 4:
				id = 21;
				break;
			case 5:
				id = 22;
				break;
			}

			setImageBitmap(image.GetBitmap(id));
		}
	}

	private void setColor(int color)
	{

		// The color is drawn as the background, so it stays visible under the bonus image.
		this.setBackgroundDrawable(GameImageUtils
				.getInstance(getContext()).GetBrickDrawable(
						color));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	public void SetNewColor(final int color)
	{
		// Collapses the brick, recolors it at the midpoint, then expands it back to full width at
		// its original position.
		this.isAnimationRunning = true;

		DPPathUtil.Collapse(this, new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				setColor(color);
				// A bonus brick loses its bonus image while recolored; SetOriginalColor brings it
				// back through setBonus.
				if(Brick.bonus>0)
					setImageResource(android.R.color.transparent);
				DPPathUtil.Expand(DPBrickView.this, Size.Width, Position,
						new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0)
							{
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{
							}

							@Override
							public void onAnimationEnd(Animation animation)
							{
								DPBrickView.this.isAnimationRunning = false;
								// The listener gets null in place of the finished Animation.
								if (DPBrickView.this.expandAnimationListener != null)
									DPBrickView.this.expandAnimationListener.onAnimationEnd(null);

							}
						});

			}
		}, Position);
	}

	public void SetOriginalColor(final int color, boolean immediately)
	{
		// With immediately set, the color and bonus image change with no animation at all.
		if (immediately)
		{
			setColor(color);
			setBonus();
		}
		else
		{
			DPPathUtil.Collapse(this, new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					setColor(color);
					setBonus();
					// This expand has no listener, and isAnimationRunning is left unchanged on
					// this path.
					DPPathUtil.Expand(DPBrickView.this, Size.Width, Position,
							null);

				}
			}, Position);
		}
	}

	public void DisappearAnimatedWithCompletion(int color,
			final Animation.AnimationListener listener)
	{
		// Shrinks the brick to nothing around its own center.
		ScaleAnimation animationSet = new ScaleAnimation(1.0f, 0.0f, 1.0f,
				0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Below API 21 nothing animates: the listener is told at once that the animation ended, so
		// callers such as DPWallView still remove the view.
		if(Build.VERSION.SDK_INT < 21)
		{
			if(listener != null)
				listener.onAnimationEnd(animationSet);
			return ;
		}
		((Animation) animationSet).setDuration(150);
		((Animation) animationSet).setFillAfter(false);
		if (listener != null)

			((Animation) animationSet).setAnimationListener(listener);

		this.startAnimation((Animation) animationSet);

	}

	public void DropByNumberOfBricks(int numOfBricks)
	{
		// With a height of 100 px and 3 bricks, the brick falls 300 px over 300 ms, starting after
		// a 150 ms delay.
		deltaY = Size.Height * numOfBricks;
		TranslateAnimation animationSet = new TranslateAnimation(0, 0, 0,
				deltaY);
		((Animation) animationSet).setDuration(numOfBricks * 100);
		((Animation) animationSet).setStartOffset(150);
		// Static flag shared by every brick: set here and cleared when this drop ends.
		Statics.AnimationStarted = true;
		((Animation) animationSet)
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						// The translation does not move the layout, so on end the margins are
						// reset from the model's row and column to the final cell.
						RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) DPBrickView.this
								.getLayoutParams();
						layParams.setMargins(Size.Width
								* Brick.j, Size.Height * Brick.i, 0, 0);
						DPBrickView.this.setLayoutParams(layParams);

						// A 1 ms zero-offset translation takes the place of the finished drop
						// animation on the view.
						TranslateAnimation anim = new TranslateAnimation(0, 0,
								0, 0);
						anim.setDuration(1);

						DPBrickView.this.startAnimation(anim);
						Statics.AnimationStarted = false;
					}
				});
		this.startAnimation((Animation) animationSet);
	}

	/**
	 * Optional callback run when SetNewColor's expand step ends.
	 */
	public Animation.AnimationListener expandAnimationListener = null;

	public CGPoint getPosition()
	{
		return Position;
	}
	public DPBrick GetBrick()
	{
		return Brick;
	}

}
