/*
 * Mutable pair of integer coordinates, stored exactly as the constructor receives them.
 */
package game;

public class CGPoint {
  public int X,Y;
  public CGPoint (int x,int y)
  {
    X = x;
    Y = y;
  }
}
