/*
 * Fills a horizontal row with square indicator images, each with an 8 px right margin. One
 * constructor shows points: used ones first, then the remaining usable ones, which use a separate
 * icon when shielded. The other walks a list of round scores and pairs consecutive entries that
 * share a Round into one won or lost marker for player `turn`. It then marks a half-played or
 * current round and pads with empty markers up to DPHelper.GetMaxRound(gameId).
 */
package External;

import DataModel.DPRoundScore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvivex.drawpath.R;

import drawpath.DPHelper;
import drawpath.Statics;

public class DPRoundView extends LinearLayout
{
	public DPRoundView(Context context, AttributeSet attr)
	{
		super(context, attr);
	}

	public DPRoundView(Context context, int usablePoint, int usedPoint, boolean hasShield)
	{
		super(context);
		setWillNotDraw(false);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);

		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);

		// Up to 14 usable points get 12 dp squares; 15 or more get 10 dp.
		int squareInPx = Statics.DpToPx(usablePoint < 15 ? 12 : 10);

		for (int i = 0; i < usedPoint; i++)
			addImage(R.drawable.turn2, squareInPx);

		for (int i = 0; i < usablePoint - usedPoint; i++)
			addImage(hasShield ? R.drawable.turn3 : R.drawable.turn, squareInPx);

		invalidate();
	}

	public DPRoundView(Context context, DPRoundScore[] roundScores, int turn, long gameId, String timeoutResult, String roundResultPlayerId)
	{
		super(context);
		setWillNotDraw(false);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);

		setGravity(Gravity.CENTER);

		setOrientation(HORIZONTAL);

		int subtotal1 = 0;
		int subtotal2 = 0;
		int round = 0;
		DPRoundScore tempScore = null;

		if (roundScores != null && roundScores.length > 0)
		{
			boolean hasBothPlayedInThisRound = false;

			// On a timeout, the last score is dropped when player "1" is named and the count is
			// even, or player "2" and the count is odd. This writes null into the caller's array,
			// and the loop stops at that null. timeoutResult and roundResultPlayerId must be
			// non-null here.
			if (timeoutResult.equals("timeout") && ((roundResultPlayerId.equals("1") && roundScores.length % 2 == 0) || (roundResultPlayerId.equals("2") && roundScores.length % 2 == 1)))
				roundScores[roundScores.length - 1] = null;

			for (DPRoundScore roundScore : roundScores)
			{
				if (roundScore == null)
					break;

				// Subtotals are cumulative, so each marker compares totals so far. Example: player
				// 1 scores 3 then 1 and player 2 scores 2 then 4; with turn 1, round 1 is won (3 >
				// 2) and round 2 is lost (4 < 6).
				subtotal1 += roundScore.Turn == 1 ? roundScore.Score : 0;
				subtotal2 += roundScore.Turn == 2 ? roundScore.Score : 0;
				// A score closes a round only if the pending unpaired score has the same Round;
				// otherwise it becomes the new pending score.
				hasBothPlayedInThisRound = (tempScore != null && tempScore.Round == roundScore.Round);

				if (hasBothPlayedInThisRound)
				{
					tempScore = null;

					++round;
					// Only the marker for the last possible round is drawn big; a tie counts as
					// lost.
					addImage(1 == turn && subtotal1 > subtotal2 || 2 == turn && subtotal2 > subtotal1 ? R.drawable.round_indicator_won : R.drawable.round_indicator_lost, round == DPHelper.GetMaxRound(gameId));
				}
				else
					tempScore = roundScore;
			}
		}

		// A pending score means the round is half played; the icon depends on whether that score
		// belongs to `turn`.
		if (tempScore != null)
		{
			++round;
			if (tempScore.Turn == turn)
				addImage(R.drawable.round_indicator_played, true);
			else
				addImage(R.drawable.round_indicator_current_turn_played, true);
		}
		else if (round < DPHelper.GetMaxRound(gameId))
		{
			++round;
			// With no half-played round and rounds still left, turn 1 gets a big current-turn
			// marker; any other turn gets a small empty one.
			if (turn == 1)
				addImage(R.drawable.round_indicator_current_turn, true);
			else
				addImage(R.drawable.round_indicator_empty, false);
		}

		// Pads the rest, e.g. max 5 rounds with 2 already shown adds 3 small empty markers.
		for (int i = 0; i < DPHelper.GetMaxRound(gameId) - round; i++)
			addImage(R.drawable.round_indicator_empty, false);

		invalidate();
	}

	private void addImage(int drawable, boolean isBig)
	{
		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(isBig ? Statics.BigRoundIndicatorInPx : Statics.SmallRoundIndicatorInPx, isBig ? Statics.BigRoundIndicatorInPx : Statics.SmallRoundIndicatorInPx);

		// The 8 margin is in raw pixels, not dp.
		layoutParams.setMargins(0, 0, 8, 0);
		imageView.setLayoutParams(layoutParams);
		imageView.setImageResource(drawable);

		addView(imageView);
	}

	private void addImage(int drawable, int squareInPx)
	{
		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(squareInPx, squareInPx);

		layoutParams.setMargins(0, 0, 8, 0);
		imageView.setLayoutParams(layoutParams);
		imageView.setImageResource(drawable);

		addView(imageView);
	}
}
