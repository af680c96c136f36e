package game.PathUtil;

import static org.junit.Assert.assertEquals;

import DataModel.DPBrick;
import game.DPBrickTranslationInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.Test;

/** The bricks above a path fall into its cells, column by column, bottom up. */
public class DPPathUtilTest {
    private static List<String> falls(int[]... cells) {
        DPBrick[] path = new DPBrick[cells.length];
        for (int k = 0; k < cells.length; k++) path[k] = new DPBrick(cells[k][0], cells[k][1]);
        List<String> out = new ArrayList<>();
        for (Object o : (Vector<?>) DPPathUtil.CalcFallingBricks(path)) {
            DPBrickTranslationInfo t = (DPBrickTranslationInfo) o;
            out.add(t.I + "," + t.J + ">" + t.NewI);
        }
        return out;
    }

    @Test
    public void bricksFallByTheHolesBelowThem() {
        assertEquals(List.of("4,3>5", "3,3>4", "1,3>3", "0,3>2"), falls(new int[] {5, 3}, new int[] {2, 3}));
    }

    @Test
    public void eachColumnOfAPathFallsOnItsOwn() {
        assertEquals(List.of("6,0>7", "5,0>6", "4,0>5", "3,0>4", "2,0>3", "1,0>2", "0,0>1",
                        "5,1>7", "4,1>6", "3,1>5", "2,1>4", "1,1>3", "0,1>2"),
                falls(new int[] {7, 0}, new int[] {7, 1}, new int[] {6, 1}));
    }

    @Test
    public void aPathOnTheTopRowMovesNothing() {
        assertEquals(List.of(), falls(new int[] {0, 2}, new int[] {0, 3}, new int[] {0, 4}));
    }
}
