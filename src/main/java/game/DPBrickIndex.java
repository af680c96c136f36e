/*
 * Row and column of one brick, which RowIndex flattens to a single slot number.
 */
package game;

public final class DPBrickIndex
{
	public int i;
	public int j;
	public DPBrickIndex (int r, int c)
	{
		i=r;
		j=c;
	}
	public int RowIndex()
	{
		// Assumes rows eight wide, so row 2, column 3 maps to slot 19.
		return (i * 8 + j);
	}
	public boolean equals(DPBrickIndex other)
	{
		if (other.i==this.i&&
				other.j==this.j)
			return true;
		else
			return false;
	}
     
    
}
