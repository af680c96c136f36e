/*
 * Builds challenges and runs from JSON and checks the match data and status a run yields: the room
 * letter sets the round, the next move is moves played plus one, and a zero challenge counts down
 * from its target.
 */
package DataModel;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/** The rules a challenge run's board rests on: its round and move limit by room, and zero mode's target. */
public class DPChallengeRunTest {
    /**
     * Puts the given values under the JSON keys passed to the DPChallenge constructor; the id is
     * always c.
     */
    private static DPChallenge challenge(String type, String room, int maxMoves, long target, String status) throws Exception {
        return new DPChallenge(new JSONObject().put("id", "c").put("game_type", type).put("room_type", room)
                .put("max_moves", maxMoves).put("zero_target_score", target).put("status", status));
    }

    private static DPChallengeRun run(int moves, long score) throws Exception {
        return new DPChallengeRun(new JSONObject().put("moves_played", moves).put("score", score)
                .put("player_info", new JSONObject().put("id", "p").put("username", "Ada")));
    }

    @Test
    public void theRoomSetsTheRoundAndTheNextMoveFollowsTheMovesPlayed() throws Exception {
        String[] rooms = {"b", "s", "m", "l"};
        // Rounds by room: b and s give 3, m gives 4, l gives 5.
        int[] rounds = {3, 3, 4, 5};
        for (int k = 0; k < rooms.length; k++) {
            DPMatchData data = run(4, 100).getMatchData(challenge("max", rooms[k], 10, 0, "inplay"));
            assertEquals(rooms[k], rounds[k], data.Round);
            // Four moves played, so the next move is 5.
            assertEquals(5, data.Move);
            assertEquals(100, data.P1Score);
        }
    }

    @Test
    public void aRunEndsAtTheRoomsMoveLimitOrWithItsChallenge() throws Exception {
        DPChallenge medium = challenge("max", "m", 12, 0, "inplay");
        // With a limit of 12, 11 moves keep the run in play and 12 end it; a challenge that has
        // ended ends the run after only 3.
        assertEquals("inplay", run(11, 500).GetMatchStatus(medium));
        assertEquals("ended", run(12, 500).GetMatchStatus(medium));
        assertEquals("ended", run(3, 500).GetMatchStatus(challenge("max", "m", 12, 0, "ended")));
    }

    @Test
    public void aZeroRunCountsDownFromItsTargetAndEndsAtZeroOrBelow() throws Exception {
        DPChallenge zero = challenge("zero", "s", 10, 500, "inplay");
        // A target of 500 minus 480 scored leaves 20, still in play; 500 scored leaves 0 and 520
        // leaves -20, both ended.
        assertEquals(20, run(3, 480).getMatchData(zero).P1Score);
        assertEquals("inplay", run(3, 480).GetMatchStatus(zero));
        assertEquals("ended", run(3, 500).GetMatchStatus(zero));
        assertEquals(-20, run(3, 520).getMatchData(zero).P1Score);
        assertEquals("ended", run(3, 520).GetMatchStatus(zero));
    }
}
