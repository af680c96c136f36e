/*
 * Runs the solo-game board helpers over random walls and fixed paths and checks their rules: a new
 * 8×8 wall, the refill after a path is applied, how bricks fall into holes, and which cells a
 * closed path encloses.
 */
package game.PathUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import DataModel.DPBrick;
import game.DPBrickIndex;
import game.DPBrickTranslationInfo;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import org.junit.Test;

/** The board rules that the solo games compute on the device. */
public class DPPathUtilTest {
    private static DPBrick brick(int i, int j) {
        return new DPBrick(i, j);
    }

    @Test
    public void aNewWallHas64BricksWithOneBonusPerColourAndAtMostTwoJokers() {
        // CreateWall is random, so 200 walls are drawn to catch rare layouts.
        for (int n = 0; n < 200; n++) {
            DPBrick[] wall = DPPathUtil.CreateWall();
            assertEquals(64, wall.length);
            Set<Integer> colours = new HashSet<>();
            int bonus = 0, jokers = 0;
            for (int k = 0; k < 64; k++) {
                DPBrick b = wall[k];
                // Bricks are stored row by row: index = i * 8 + j, e.g. (2, 5) sits at 21.
                assertEquals(k, b.i * 8 + b.j);
                assertTrue(b.color >= 1 && b.color <= 6);
                // Jokers are counted apart; colours 1 to 5 are collected so that each colour
                // present must have one bonus brick.
                if (b.color == 6) jokers++;
                else colours.add(b.color);
                if (b.bonus > 0) {
                    assertTrue(b.color != 6);
                    bonus++;
                }
            }
            assertTrue(jokers >= 1 && jokers <= 2);
            assertEquals(colours.size(), bonus);
            Set<Integer> bonusColours = new HashSet<>();
            // Set.add returns false on a repeat, so a second bonus brick of one colour fails here.
            for (DPBrick b : wall) if (b.bonus > 0) assertTrue(bonusColours.add(b.color));
        }
    }

    @Test
    public void eachEmptiedColumnIsRefilledFromTheTopAndABonusBrickComesBack() {
        for (int n = 0; n < 100; n++) {
            DPBrick[] wall = DPPathUtil.CreateWall();
            DPBrick bonus = null;
            for (DPBrick b : wall) if (b.bonus > 0 && b.j == 3) bonus = b;
            // If column 3 has no bonus brick, one is made at (3, 3) in colour 2, so the path
            // always takes one.
            if (bonus == null) { bonus = wall[3 * 8 + 3]; bonus.color = 2; bonus.bonus = 1; }
            // Two bricks of column 1 (rows 7 and 6) and two of column 3: the bonus brick and row
            // 0, or row 1 when the bonus brick is itself in row 0.
            DPBrick[] path = {wall[7 * 8 + 1], wall[6 * 8 + 1], bonus, wall[(bonus.i == 0 ? 1 : 0) * 8 + 3]};
            // Clearing the other bonuses leaves exactly one bonus brick on the path.
            path[0].bonus = path[1].bonus = path[3].bonus = 0;
            int bonusColour = bonus.color;
            int kept = 0;
            // Counts jokers outside the path; the spawned jokers must bring the total to exactly
            // two.
            for (DPBrick b : wall) if (b.color == 6 && b != path[0] && b != path[1] && b != path[2] && b != path[3]) kept++;
            List<DPBrick> spawned = new ArrayList<>(DPPathUtil.ApplyPath(path, wall));
            assertEquals(4, spawned.size());
            Set<String> cells = new HashSet<>();
            int jokers = 0, bonuses = 0;
            for (DPBrick s : spawned) {
                cells.add(s.i + "," + s.j);
                assertEquals(s.i * 8 + s.j, s.index.RowIndex());
                if (s.color == 6) jokers++;
                if (s.bonus > 0) { bonuses++; assertEquals(bonusColour, s.color); }
            }
            // Each of columns 1 and 3 lost two bricks, so the new ones fill its top two rows, 0
            // and 1.
            assertEquals(Set.of("0,1", "1,1", "0,3", "1,3"), cells);
            // The removed bonus brick comes back once, in its own colour.
            assertEquals(1, bonuses);
            assertEquals(2, kept + jokers);
        }
    }

    @Test
    public void bricksAboveTheHolesFallByTheHolesBelowThem() {
        // Holes at (5, 3), (2, 3) and (7, 4). In column 3, rows 4 and 3 fall one row past the hole
        // at 5, rows 1 and 0 fall two past both holes, and row 2 is itself a hole; in column 4
        // rows 6 down to 0 each fall one. Moves are listed from the bottom up, column by column.
        Vector<?> moves = DPPathUtil.CalcFallingBricks(new DPBrick[]{brick(5, 3), brick(2, 3), brick(7, 4)});
        List<String> got = new ArrayList<>();
        for (Object o : moves) {
            DPBrickTranslationInfo t = (DPBrickTranslationInfo) o;
            got.add(t.J + ":" + t.I + ">" + t.NewI);
        }
        assertEquals(List.of("3:4>5", "3:3>4", "3:1>3", "3:0>2",
                "4:6>7", "4:5>6", "4:4>5", "4:3>4", "4:2>3", "4:1>2", "4:0>1"), got);
    }

    @Test
    public void aRingEnclosesItsInsideAndAnOpenPathNothing() {
        // Eight cells around (3, 3), in order, so each is next to the one before and the last is
        // next to the first.
        int[][] ring = {{2, 2}, {2, 3}, {2, 4}, {3, 4}, {4, 4}, {4, 3}, {4, 2}, {3, 2}};
        Vector<DPBrick> path = new Vector<>();
        for (int[] c : ring) path.add(brick(c[0], c[1]));
        Vector<?> inside = DPPathUtil.CalcEnclosedBricks(path);
        assertEquals(1, inside.size());
        assertTrue(((DPBrickIndex) inside.get(0)).equals(new DPBrickIndex(3, 3)));
        // Dropping (3, 2) opens the ring, so nothing is enclosed.
        path.remove(7);
        assertEquals(0, DPPathUtil.CalcEnclosedBricks(path).size());
    }
}
