package drawpath;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A duel has three rounds for a stake up to 200, else five. */
public class DPHelperTest {
    @Test
    public void theStakeSetsTheRounds() {
        assertEquals(3, DPHelper.GetMaxRound(100));
        assertEquals(3, DPHelper.GetMaxRound(200));
        assertEquals(5, DPHelper.GetMaxRound(500));
        assertEquals(5, DPHelper.GetMaxRound(1000000));
    }
}
