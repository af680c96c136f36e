/*
 * Holds one room's counts for the max and zero game kinds.
 */
package DataModel;

public class DPChallengeStatsItem {

    public int[] RoomArrMax;
    public int[] RoomArrZero;
}
