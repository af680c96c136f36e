/*
 * Checks two brick rules: adjacency covers the brick's own cell and the eight around it but
 * nothing two steps away, and path-colour matching uses new_color once it is set, otherwise color.
 */
package DataModel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The path rules on bricks: a path goes to one of the eight neighbours, of the path's colour. */
public class DPBrickTest {
    /**
     * Builds a brick at row i, column j with only its color set.
     */
    private static DPBrick brick(int i, int j, int color) {
        DPBrick b = new DPBrick(i, j);
        b.color = color;
        return b;
    }

    @Test
    public void neighboursAreTheEightSurroundingCells() {
        DPBrick b = brick(2, 3, 1);
        for (int di = -1; di <= 1; di++)
            for (int dj = -1; dj <= 1; dj++) assertTrue(b.IsAdjacentTo(brick(2 + di, 3 + dj, 1)));
        // (4, 3) is two rows below (2, 3), so it is out of reach even in the same column.
        assertFalse(b.IsAdjacentTo(brick(4, 3, 1)));
        assertFalse(b.IsAdjacentTo(brick(2, 5, 1)));
        assertFalse(b.IsAdjacentTo(brick(0, 1, 1)));
    }

    @Test
    public void aBrickMatchesThePathColourByItsLoopColourWhenItHasOne() {
        DPBrick b = brick(0, 0, 2);
        assertTrue(b.IsSameColorAsPathColor(2));
        assertFalse(b.IsSameColorAsPathColor(3));
        b.new_color = 3;
        assertTrue(b.IsSameColorAsPathColor(3));
        assertFalse(b.IsSameColorAsPathColor(2));
        // Colour 6 marks the joker.
        assertTrue(brick(0, 0, 6).IsJoker());
        assertFalse(b.IsJoker());
    }
}
