/*
 * Describes one brick moving within its column from row i to row newI; because j is shared,
 * ToIndex and FromIndex differ only in the row.
 */
package game;

public final class DPBrickTranslationInfo
{
	public DPBrickIndex FromIndex;
	public DPBrickIndex ToIndex;
	public int I;
	public int J;
	public int NewI;
	public DPBrickTranslationInfo (int i, int j, int newI)
	{
		FromIndex=new DPBrickIndex(i, j);
		ToIndex=new DPBrickIndex(newI, j);
		
		I=i;
		J=j;
		NewI=newI;
	}
}
