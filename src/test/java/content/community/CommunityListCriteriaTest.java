/*
 * Checks that the criteria join each filter parameter and the page index as key=value pairs with
 * ampersands; the pairs are compared as a set, so their order is not checked.
 */
package content.community;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;

/** The community2 query that the criteria build from the filter's choices and the page. */
public class CommunityListCriteriaTest {
    @Test
    public void theFilterChoicesAndThePageMakeTheQuery() {
        CommunityListCriteria c = new CommunityListCriteria();
        c.Parameters.put("online", "true");
        c.Parameters.put("gender", "female");
        c.Parameters.put("wins", "3");
        c.PageIndex = 2;
        assertEquals(new HashSet<>(Arrays.asList("online=true", "gender=female", "wins=3", "page=2")),
                new HashSet<>(Arrays.asList(c.GetCommunityParamters().split("&"))));
    }

    @Test
    public void noChoiceAsksThePageAlone() {
        // With no parameters, the default page index 0 is the whole query.
        assertEquals("page=0", new CommunityListCriteria().GetCommunityParamters());
    }
}
