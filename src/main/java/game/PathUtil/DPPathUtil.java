/*
 * Builds an 8x8 wall of colored bricks with bonus bricks and up to two jokers, then uses brick
 * positions to refill bricks along a path, compute how far the remaining bricks fall, and find the
 * fields a closed path encloses. Two private histogram builders group brick positions by column or
 * by row. ApplyPath, CalcFallingBricks and CalcEnclosedBricks all read those groups. Colors 1 to 5
 * are ordinary, 6 marks a joker, and a bonus equal to INITIAL_BONUS marks a bonus brick; every
 * pass that places jokers skips such bricks. Expand and Collapse animate an Android view's width
 * around a fixed center taken from a CGPoint.
 */
package game.PathUtil;

import DataModel.DPBrick;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import game.CGPoint;
import game.DPBrickIndex;
import game.DPBrickTranslationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Every member is static, and the same color and bonus markers hold in every method.
 */
public abstract class DPPathUtil
{
    /**
     * Given to one brick per color in CreateWall; any brick whose bonus equals it is never turned
     * into a joker.
     */
    public static int INITIAL_BONUS = 1;
    
    /**
     * Fills all 64 slots at the positions given by each brick's RowIndex(), then adds bonus bricks
     * and tops the jokers up to exactly two, in three passes that must run in this order.
     */
    public static DPBrick[] CreateWall()
    {
        DPBrick[] result = new DPBrick[64];

        // randomFloat only yields multiples of 1/29, so only 0 and 1/29 pass this test: the real
        // joker chance per brick is 2/29, about 6.9%.
        double jokerProbability = 0.05;
        int jokersLeft = 2;

        // One list per ordinary color, keyed by the Integers 1 to 5; get(b.color) autoboxes the
        // int color, so the keys match.
        Hashtable SimilarBricks = new Hashtable();
        for (int i = 0; i < 5; i++)
        {
            SimilarBricks.put(i + 1, new ArrayList());
        }
        //First assignment pass: randomize colors, each brick becomes a joker with 5% probability while jokers are left:
        for (int j = 0; j < 8; j++)
        {
            for (int i = 0; i < 8; i++)
            {
                DPBrick b = new DPBrick(i, j);//new DPBrick object
                {
                    b.color = randomBrickColorWithJokerProbability(jokerProbability, jokersLeft);
                    b.bonus = 0; 
                    result[b.index.RowIndex()] = b; //assign value to array

                    // Jokers stay out of the color lists, so the second pass can never make a
                    // joker a bonus brick.
                    if (b.IsJoker())
                    {
                        jokersLeft--;
                    }
                    else
                    {
                        //For bonus candidate searching later
                        ArrayList SimilarBricksOfSameColor = (ArrayList)SimilarBricks.get(b.color);
                        SimilarBricksOfSameColor.add(b);
                    }
                }
            }
        }
        //Second assignment pass: randomize bonus bricks from set of subsets of similar bricks:
        for (int i = 0; i < 5; i++)
        {
            ArrayList SimilarBricksOfSameColor = (ArrayList)SimilarBricks.get(i + 1);
            int similarBricksOfSameCount = SimilarBricksOfSameColor.size();
            // A color that no brick drew gets no bonus brick, so a wall has between 0 and 5 of
            // them.
            if (similarBricksOfSameCount > 0)
            {
                int randIndexToBonus = randomInteger(similarBricksOfSameCount);
                DPBrick b = (DPBrick)SimilarBricksOfSameColor.get(randIndexToBonus);
                b.bonus = INITIAL_BONUS;
            }
        }
        //Third assignment pass: randomize remaining joker bricks among the bricks that are neither bonus bricks nor jokers:
        while (jokersLeft > 0)
        {
            // Once two jokers appear, the first pass stops making jokers, so this loop only adds
            // the jokers still missing, up to two in total.
            int randIndexToJoker = randomInteger(64);
            DPBrick b = (DPBrick)result[randIndexToJoker];
            // Bonus bricks and existing jokers are excluded, so each decrement adds a new joker; at
            // most 5 bonus bricks among 64 leave plenty of targets.
            if (b.bonus != INITIAL_BONUS && b.color != 6)
            {
                b.color = 6;//Joker (white)
                jokersLeft--;
            }
        }
        return result;
    }

    /**
     * With no jokers left, returns a uniform color 1 to 5; otherwise returns 6 when the drawn
     * fraction is at or below jokerProbability, else a uniform color. Callers must decrement their
     * own jokersLeft when 6 comes back.
     */
    public static int randomBrickColorWithJokerProbability(double jokerProbability, int jokersLeft)
    {
        if (jokersLeft == 0)
        { 
            return (randomInteger(5) + 1); 
        }
        else 
        {
            //Expected: Same probability for each color with possibly added jokers:
            if (randomFloat() <= jokerProbability)
            {
                return 6;//joker
            }
            else
            { 
                return (randomInteger(5) + 1); 
            }
        }
    }

    //randomFloat() generates one of the values 0, 1/29, 2/29 ... 28/29
    private static float randomFloat()
    {
        // A new Random per call, so successive draws come from separately seeded generators.
        Random randomizer = new Random();
        return (float) ((float) randomizer.nextInt(29) / 29);
    }

    private static int randomInteger(int maximumvalue)
    {
        //Returns a random int from 0 (inclusive) up to maximumvalue (exclusive)
        Random randomizer = new Random();
        return (int) randomizer.nextInt(maximumvalue);
    }

    /**
     * Returns new bricks for the columns that oldBricks occupies, stacked from row 0 downward,
     * each column keeping as many bricks as it had there. Bonuses found in newBricks at those
     * positions are carried over, and jokers are added until the change in joker count is offset.
     * Returns null only when the histogram has no map.
     */
    public static ArrayList ApplyPath(DPBrick[] oldBricks, DPBrick[] newBricks)
    {
        ArrayList result = new ArrayList();
        int oldJokers = jokersInBricks(oldBricks);
        int newJokers = jokersInBricks(newBricks);
        // The old bricks' column groups decide both which columns get new bricks and how many.
        DPBrickHistogram h = CalcColumnwiseHistogramForPathBricks(oldBricks);
        // Multiples of 1/29 at or below 0.08 are 0, 1/29 and 2/29, so each refilled brick becomes
        // a joker with chance 3/29.
        double jokerProbability = 0.08;
        //jokers still to be placed on the refilled bricks
        int jokersLeft = 2 - (newJokers - oldJokers);
        // Stays -1 when no bonus is carried over; if several are, only the position of the last
        // one is kept.
        int bonusBrickIndex = -1;
        for (int i = h.MinX; i <= h.MaxX; i++)
        {
            if (h.Data == null)
            {
                return null;
            }
            else
            {
                // A column between MinX and MaxX without old bricks has no key, so get returns
                // null and the column adds nothing.
                Vector verticallySortedPathBricks = (Vector)h.Data.get(i);
                int countOftTempBricks;
                if (verticallySortedPathBricks == null)
                { 
                    countOftTempBricks = 0; 
                }
                else 
                { 
                    countOftTempBricks = verticallySortedPathBricks.size(); 
                }
                for (int k = 0; k < countOftTempBricks; k++)
                {
                    // newBricks is read at the slot of the old brick, so its bonus decides whether
                    // a bonus carries over.
                    DPBrick tempBrick = newBricks[((DPBrickIndex)(verticallySortedPathBricks.get(k))).RowIndex()];
                    int newI = countOftTempBricks - k - 1;//since highest y coordinate is zero
                    // Example: old bricks at rows 5, 3 and 2 of a column give new bricks at rows
                    // 2, 1 and 0, filling the column from the top.
                    DPBrick tmpbrick = new DPBrick(newI, tempBrick.j);//new DPBrick object
                    {
                        if (tempBrick.bonus == 0)
                        {
                            tmpbrick.color = randomBrickColorWithJokerProbability(jokerProbability, jokersLeft);
                            tmpbrick.bonus = 0;
                            if (tmpbrick.IsJoker())
                            {
                                jokersLeft--;
                            }
                        }
                        else//Just transfer bonus info from original tempBrick
                        {   
                            tmpbrick.color = tempBrick.color;
                            tmpbrick.bonus = tempBrick.bonus; 
                            // The position in result is what the later exchange uses.
                            bonusBrickIndex = result.size();
                        }
                        result.add(tmpbrick);
                    }
                }
            }
        }
        //Bonus brick exchanges color and bonus with a randomly chosen brick of the result:
        if (-1 < bonusBrickIndex)
        {
            // The random pick may be the bonus brick itself, in which case nothing changes.
            int randIndexToJoker = randomInteger(result.size());
            DPBrick bonusBrick = (DPBrick)result.get(bonusBrickIndex);
            DPBrick tmpBrick = (DPBrick)result.get(randIndexToJoker);
            int fields_to_exchange_i = bonusBrick.i;
            int fields_to_exchange_j = bonusBrick.j;
            int fields_to_exchange_color = bonusBrick.color;
            int fields_to_exchange_bonus = bonusBrick.bonus;

            bonusBrick.color = tmpBrick.color;
            bonusBrick.bonus = tmpBrick.bonus;
            // Both indices are rebuilt from each brick's own i and j, so positions stay put and
            // only color and bonus move.
            bonusBrick.index = new DPBrickIndex(fields_to_exchange_i, fields_to_exchange_j);

            tmpBrick.color = fields_to_exchange_color;
            tmpBrick.bonus = fields_to_exchange_bonus;
            tmpBrick.index = new DPBrickIndex(tmpBrick.i, tmpBrick.j);
        }
        //Assign missing jokers to random bricks that are neither bonus bricks nor jokers:
        while (jokersLeft > 0 && hasJokerCandidate(result))
        {
            // hasJokerCandidate ends the loop when result is empty or holds only bonus bricks and
            // jokers; randomInteger(0) would throw IllegalArgumentException, and otherwise the
            // loop could not finish.
            int randIndexToJoker = randomInteger(result.size());
            DPBrick b = (DPBrick)result.get(randIndexToJoker);
            if (b.bonus != INITIAL_BONUS && b.color != 6)
            {
                b.color = 6;//joker
                jokersLeft--;
            }
        }
        return result;
    }

    /**
     * True when at least one brick is neither a bonus brick nor a joker.
     */
    private static boolean hasJokerCandidate(ArrayList bricks)
    {
        for (int i = 0; i < bricks.size(); i++)
        {
            DPBrick b = (DPBrick)bricks.get(i);
            if (b.bonus != INITIAL_BONUS && b.color != 6)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Null slots are skipped, so partly filled arrays can be counted.
     */
    private static int jokersInBricks(DPBrick[] bricks)
    {
        int result = 0;
        for (int i = 0; i < bricks.length; i++)
        {
            DPBrick b = (DPBrick)bricks[i];
            if (b != null && b.IsJoker())
            {
                result++;
            }
        }
        return result;
    }

    /**
     * For each column, lists one entry per field lying in a gap between the bricks of newwall,
     * with its row, its column and the row it falls to. Example: bricks at rows 6 and 3 give rows
     * 5 and 4 falling to 6 and 5, then rows 2, 1 and 0 falling to 4, 3 and 2. Fields below the
     * lowest brick do not move.
     */
    public static Vector CalcFallingBricks(DPBrick newwall[])
    {
        DPBrickHistogram h = CalcColumnwiseHistogramForPathBricks(newwall);
        Vector result = new Vector();
        for (int i = h.MinX; i <= h.MaxX; i++)
        {
            Vector verticallySortedPathBricks = (Vector)h.Data.get(i);
            int countOftTempBricks = verticallySortedPathBricks.size();
            // Bricks come bottom first, so j also counts the bricks below the gap that follows
            // brick j.
            for (int j = 0; j < countOftTempBricks;)
            {
                if (j+1 < countOftTempBricks
                    && 1 == (((DPBrickIndex)verticallySortedPathBricks.get(j)).i - ((DPBrickIndex)verticallySortedPathBricks.get(j+1)).i))
                {
                    //adjacent (no falling necessary)
                }
                else
                {
                    //worst case: falling down from nordpole to southpole;
                    //best case no falling down necessary (empty field right on the southpole)

                    //Last south bricks [distance to nordpole]
                    int verticallyBottommostLine = ((DPBrickIndex)verticallySortedPathBricks.get(j)).i - 1;
                    // Stays 0 for the topmost brick, so every row above it, up to row 0, falls.
                    int verticallyBrickAboveLine = 0;
                    if (j+1 < countOftTempBricks)
                    {
                        //Brick has another brick somewhere above itself
                        verticallyBrickAboveLine = ((DPBrickIndex)verticallySortedPathBricks.get(j + 1)).i + 1;
                    }
                    for (int nordpoleWestDistance = verticallyBottommostLine; 
                        nordpoleWestDistance >= verticallyBrickAboveLine; 
                        nordpoleWestDistance--)
                    {
                        // j+1 bricks lie below this gap, so each of its fields drops by j+1 rows.
                        int southpoleWestDistance = nordpoleWestDistance + j + 1;
                        DPBrickTranslationInfo transinfo = new DPBrickTranslationInfo(nordpoleWestDistance, i, southpoleWestDistance);
                        result.add(transinfo);
                    }
                }
                j++;
            } 
        }
        return result;
    }
    
    /**
     * Groups the positions of the non-null bricks by column j and orders each group by row i,
     * highest first. MinX and MaxX are the smallest and largest columns. Copies of the indices are
     * stored, so the bricks' own indices are never shared.
     */
    private static DPBrickHistogram CalcColumnwiseHistogramForPathBricks(DPBrick[] bricks)
    {
        DPBrickHistogram histogram = new DPBrickHistogram();
        Vector indices = new Vector();
        DPBrick tmpbrick;
        DPBrickIndex tmpindex;
        for (int i = 0; i < bricks.length; i++)
        {
            tmpbrick = (DPBrick)bricks[i];
            if (tmpbrick != null)
            {
                tmpindex = new DPBrickIndex(tmpbrick.i, tmpbrick.j);
                indices.add(tmpindex);
            }
        }
        Collections.sort(indices, new Comparator()
        {
            @Override
            public int compare(Object lIndex, Object rIndex)
            {
                // The casts select the typed overload; without them this call would resolve to
                // itself and recurse without end.
                return compare((DPBrickIndex)lIndex, (DPBrickIndex)rIndex);
            }
            public int compare(DPBrickIndex lIndex, DPBrickIndex rIndex)
            {
                int result;
                if (lIndex.j != rIndex.j)
                {
                    result = Integer.valueOf(lIndex.j).compareTo(Integer.valueOf(rIndex.j));
                }
                else
                {
                    result = Integer.valueOf(lIndex.i).compareTo(Integer.valueOf(rIndex.i));
                    result = -1 * result;//descending sorting is switched (bottom rows on top and top rows on bottom)
                }
                return result;
            }
        });

        // With no bricks, MinX and MaxX stay 0 and the map is empty.
        int minX = 0;
        int maxX = 0;
        if (indices.size() > 0)
        {
            minX = ((DPBrickIndex)indices.firstElement()).j;
        }
        if (indices.size() > 0)
        {
            maxX = ((DPBrickIndex)indices.lastElement()).j;
        }
        HashMap dh = new HashMap();
        DPBrickIndex index;
        DPBrickIndex tmpindex2;
        Vector solution;
        for (int i = 0; i < indices.size(); i++)
        {
            index = (DPBrickIndex)indices.get(i);
            // Keys are autoboxed columns; each Vector receives its entries in sorted order, so it
            // stays highest row first.
            if (!dh.containsKey(index.j))
            {
                solution = new Vector();
                tmpindex2 = new DPBrickIndex(index.i, index.j);
                solution.add(tmpindex2);
                dh.put(index.j, solution);
            }
            else
            {
                tmpindex2 = new DPBrickIndex(index.i, index.j);
                ((Vector)dh.get(index.j)).add(tmpindex2);
            }
        }
        
        histogram.MinX = minX;
        histogram.MaxX = maxX;
        histogram.Data = dh;
        return histogram;
    }

    /**
     * The same grouping by row i, each group in ascending column order, with MinX and MaxX holding
     * the smallest and largest rows.
     */
    public static DPBrickHistogram CalcRowwiseHistogramForPathBricks(DPBrick[] bricks)
    {
        DPBrickHistogram histogram = new DPBrickHistogram();
        Vector indices = new Vector();
        DPBrick tmpbrick;
        DPBrickIndex tmpindex;
        for (int i = 0; i < bricks.length; i++)
        {
            tmpbrick = (DPBrick)bricks[i];
            if (tmpbrick != null)
            {
                tmpindex = new DPBrickIndex(tmpbrick.i, tmpbrick.j);
                indices.add(tmpindex);
            }
        }
        Collections.sort(indices, new Comparator()
        {
            @Override
            public int compare(Object lIndex, Object rIndex)
            {
                return compare((DPBrickIndex)lIndex, (DPBrickIndex)rIndex);
            }
            public int compare(DPBrickIndex lIndex, DPBrickIndex rIndex)
            {
                int result;
                if (lIndex.i != rIndex.i)
                {
                    result = Integer.valueOf(lIndex.i).compareTo(Integer.valueOf(rIndex.i));
                }
                else
                {
                    result = Integer.valueOf(lIndex.j).compareTo(Integer.valueOf(rIndex.j));
                }
                return result;
            }
        });

        // At least one non-null brick is required, since firstElement throws
        // NoSuchElementException on an empty Vector.
        int minX = ((DPBrickIndex)indices.firstElement()).i;
        int maxX = ((DPBrickIndex)indices.lastElement()).i;
        HashMap dh = new HashMap();
        DPBrickIndex index;
        DPBrickIndex tmpindex2;
        Vector solution;
        for (int i = 0; i < indices.size(); i++)
        {
            index = (DPBrickIndex)indices.get(i);
            if (!dh.containsKey(index.i))
            {
                solution = new Vector();
                tmpindex2 = new DPBrickIndex(index.i, index.j);
                solution.add(tmpindex2);
                dh.put(index.i, solution);
            }
            else
            {
                tmpindex2 = new DPBrickIndex(index.i, index.j);
                ((Vector)dh.get(index.i)).add(tmpindex2);
            }
        }

        histogram.MinX = minX;
        histogram.MaxX = maxX;
        histogram.Data = dh;
        return histogram;
    }

    //Returns the indices of the fields enclosed by the path both within its columns and within its rows
    public static Vector CalcEnclosedBricks(Vector pathFromGenesisToRegion)
    {
        if (pathFromGenesisToRegion.size() <= 1)
        {
            return null;
        }
        // f is the length of the whole path and sizes the array, so positions in the path and in
        // bricks match.
        int f = pathFromGenesisToRegion.size();
        DPBrick[] bricks = new DPBrick[f];
        DPBrick tmpbrick = (DPBrick)pathFromGenesisToRegion.lastElement();
        //Skip path bricks at the start of the path trace up to the first one adjacent to the last brick
        int e;
        for (e = 0; e < pathFromGenesisToRegion.size() - 1; e++)
        {
            if (tmpbrick.IsAdjacentTo(((DPBrick)pathFromGenesisToRegion.get(e))))
            {
                break;
            }
        }
        // Only the closing loop is copied, to the same positions, leaving earlier slots null for
        // the histograms to skip; if no brick is adjacent to the last one, only the last brick is
        // copied.
        for (; e < pathFromGenesisToRegion.size(); e++)
        {
            tmpbrick = (DPBrick)pathFromGenesisToRegion.get(e);
            bricks[e] = tmpbrick;
        }
        // The test uses the full path length f, not the number of bricks copied.
        if (f<4) //fewer than 4 path bricks cannot enclose anything
        {
            return null;
        }
        Vector allColumnPathBricksVertical = new Vector();
        Vector allColumnPathBricksHorizontal = new Vector();
        DPBrickHistogram hPVertical = CalcColumnwiseHistogramForPathBricks(bricks);
        int e2;
        for (int i = hPVertical.MinX+1; i <= hPVertical.MaxX-1; i++)//outermost columns are skipped
        {
            Vector verticallySortedPathBricks = (Vector)hPVertical.Data.get(i);
            int countOftTempBricks = verticallySortedPathBricks.size();
            // Each consecutive pair in a column, ordered from the bottom up, contributes the rows
            // strictly between them. Example: rows 6 and 2 in column 3 add (5,3), (4,3) and (3,3).
            for (int j = 0; j < countOftTempBricks-1;)
            {
                e = ((DPBrickIndex)verticallySortedPathBricks.get(j)).i;
                e2 = ((DPBrickIndex)verticallySortedPathBricks.get(j+1)).i;
                if (1 != (e - e2))
                {
                    //collect the fields between the two path bricks of this column
                    for (int row = e - 1; row >= e2 + 1; row--)
                    {
                        allColumnPathBricksVertical.add(new DPBrickIndex(row, i));
                    }
                }
                j++;
            }
        }
        DPBrickHistogram hPHorizontal = CalcRowwiseHistogramForPathBricks(bricks);
        for (int j = hPHorizontal.MinX+1; j <= hPHorizontal.MaxX-1; j++)//outermost rows are skipped
        {
            Vector horizontallySortedPathBricks = (Vector)hPHorizontal.Data.get(j);
            int columnCountOftTempBricks = horizontallySortedPathBricks.size();
            // Rows run in ascending column order, so the loop adds the columns strictly between e
            // and e2. Example: columns 2 and 6 add 3, 4 and 5; for adjacent columns the range is
            // empty.
            for (int i = 0; i < columnCountOftTempBricks-1;)
            {
                e = ((DPBrickIndex)horizontallySortedPathBricks.get(i)).j;
                e2 = ((DPBrickIndex)horizontallySortedPathBricks.get(i + 1)).j;
                if (1 != (e - e2))
                {
                    //collect the fields between the two path bricks of this row
                    for (int column = e + 1; column <= e2 - 1; column++)
                    {
                        allColumnPathBricksHorizontal.add(new DPBrickIndex(j, column));
                    }
                }
                i++;
            }
        }
        //keep the fields that are enclosed both vertically and horizontally
        Vector tmpanagram = new Vector();
        DPBrickIndex tmpbrickindex;
        // A field counts only if both scans found it. Matching goes through DPBrickIndex.equals
        // (row and column), and the result keeps the vertical order.
        for (int i2 = 0; i2 < allColumnPathBricksVertical.size(); i2++)
        {
            tmpbrickindex = (DPBrickIndex)allColumnPathBricksVertical.get(i2);
            for (int i = 0; i < allColumnPathBricksHorizontal.size(); i++)
            {
                if (tmpbrickindex.equals((DPBrickIndex)allColumnPathBricksHorizontal.get(i)))
                {
                    tmpanagram.add(tmpbrickindex);
                    break;
                }
            }
        }
        return tmpanagram;
    }


    /**
     * Shows v and widens it from 0 to width over 50 ms, keeping its center at partnerSheet.X +
     * width/2. The view's layout params must be RelativeLayout.LayoutParams or the cast throws
     * ClassCastException.
     */
    public static void Expand(final View v, final int width, CGPoint partnerSheet, Animation.AnimationListener listener)
    {
        v.getLayoutParams().width = 0;
        v.setVisibility(View.VISIBLE);
        // Copied once, so later changes to partnerSheet do not move the animation.
        final int leftPost = partnerSheet.X;

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // Example: width 100, X 40, halfway through: width 50 and leftMargin 40 + 50 - 25
                // = 65, so the center stays at 90.
                v.getLayoutParams().width = (int)(width * interpolatedTime);
                ((RelativeLayout.LayoutParams) v.getLayoutParams()).leftMargin = leftPost + width / 2 - v.getLayoutParams().width / 2;
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                // Tells the animation framework that the view's bounds change, since each frame
                // resizes the view.
                return true;
            }
        };

        a.setAnimationListener(listener);
        a.setDuration(50);
        v.startAnimation(a);
    }

    public static void Collapse(final View v, Animation.AnimationListener listener, CGPoint partnerSheet)
    {
        // Shrinks v from its measured width to 0 over 50 ms around center partnerSheet.X +
        // initialWidth/2, then hides it; the listener receives the animation events.
        final int initialWidth = v.getMeasuredWidth();
        final int initialLeft = partnerSheet.X;

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // The last frame hides the view instead of applying width 0, so the width and
                // margin keep the values of the previous frame.
                if (interpolatedTime == 1)
                {
                    v.setVisibility(View.GONE);
                }
                else
                {
                    v.getLayoutParams().width = initialWidth - (int)(initialWidth * interpolatedTime);
                    ((RelativeLayout.LayoutParams)v.getLayoutParams()).leftMargin = initialLeft + initialWidth / 2 - v.getLayoutParams().width / 2;
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds()
            {
                // The bounds change on each frame, as in Expand.
                return true;
            }
        };

        a.setAnimationListener(listener);

        a.setDuration(50);
        v.startAnimation(a);
    }
}
