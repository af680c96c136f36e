package game;

import static org.junit.Assert.assertEquals;

import DataModel.DPBrick;
import DataModel.DPMatchData;
import java.lang.reflect.Method;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The path score as the game screen computes it: n³ bricks, times 2·round once for a star brick,
 * times twice the walls touched.
 */
@RunWith(RobolectricTestRunner.class)
public class PathScoreTest {
    @Test
    public void theScoreGrowsWithBricksStarsAndWalls() throws Exception {
        assertEquals(27, score(1, new int[] {3, 3, 0}, new int[] {3, 4, 0}, new int[] {4, 4, 0}));
        assertEquals(256, score(1, new int[] {0, 0, 0}, new int[] {0, 1, 0}, new int[] {1, 1, 0}, new int[] {1, 0, 0}));
        assertEquals(216, score(2, new int[] {7, 3, 1}, new int[] {6, 3, 0}, new int[] {5, 3, 1}));
        assertEquals(512 * 6, score(3, new int[] {0, 7, 0}, new int[] {1, 7, 0}, new int[] {2, 7, 0}, new int[] {3, 7, 0},
                new int[] {4, 7, 0}, new int[] {5, 7, 0}, new int[] {6, 7, 0}, new int[] {7, 7, 0}));
    }

    /** The score of a path of (i, j, bonus) bricks in the given round. */
    private static int score(int round, int[]... cells) throws Exception {
        GameViewController game = new GameViewController();
        game.gameState = new DPMatchData();
        game.gameState.Round = round;
        game.pathBricks = new Vector<>();
        for (int[] c : cells) {
            DPBrick b = new DPBrick(c[0], c[1]);
            b.color = 1;
            b.bonus = c[2];
            game.pathBricks.add(b);
        }
        Method count = GameBase.class.getDeclaredMethod("countBricksAndEdgesForPath");
        count.setAccessible(true);
        return ((DPWallStats) count.invoke(game)).Score;
    }
}
