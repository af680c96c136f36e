/*
 * Mutable integer width and height pair, stored exactly as the constructor receives them.
 */
package game;

public class CGSize {
  public int Width,Height;
  public CGSize(int width, int height)
  {
    Width = width;
    Height = height;
  }
}
