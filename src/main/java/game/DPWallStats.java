/*
 * Public fields holding wall statistics: brick and edge counts, score, bonus multiplier, touched
 * edges.
 */
package game;

public class DPWallStats
{

	public long BonusMultiplier;

	public int BrickCount;

	public int EdgeCount;

	public int Score;

	public boolean TouchBottom;

	public boolean TouchLeft;

	public boolean TouchRight;

	public boolean TouchTop;

}
