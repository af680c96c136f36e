/*
 * Pre-registers an e-mail user over HTTP, marks it verified on the in-process server and opens an
 * access-code link that should log the app in as that user. Bob and the app then automatch on the
 * same variant to create a match, and its id feeds the match and history links. Every link goes
 * through `Steps.openLink` and is checked by waiting for the screen it names.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import Api.DPWSApi;
import content.GameHistory;
import content.MyChats;
import content.community.Community;
import content.community.CommunityProfileViewController;
import content.onboarding.OnboardingLoginViewController;
import content.onboarding.OnboardingViewController;
import drawpath.DPUser;
import game.GameViewController;
import gameserver.GameServer;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A mailed access-code link logs an e-mail user in; then each link (match, history, profile,
 * chat, community) goes through Splash and MyMatches to the screen that it names.
 */
public class DeepLinkTest extends AppTest {
    @Test
    public void eachLinkOpensTheScreenThatItNames() throws Exception {
        Player bob = Player.guest("Bob");
        Player.post(System.getProperty("drawpath.server"), "pre_register/", "email=cy@example.com&name=Cy&language=en_US");
        GameServer.Player cy = server.player("cy@example.com");
        // The account is marked verified before the link is opened, and the test then expects the
        // link to reach OnboardingViewController as that user.
        cy.verified = true;
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 20000);
        Steps.openLink(device, "drawpath://access_code?email=cy%40example.com&access_code=" + cy.accessCode);
        device.waitFor(OnboardingViewController.class, 20000);
        assertEquals(cy.id, DPUser.getInstance().UserId);

        // Bob queues first and his own automatch reply is awaited, so he is already waiting when
        // the app asks for variant 100; the matched event then carries the shared match id.
        bob.send("automatch", new JSONObject().put("variant", 100));
        bob.await("automatch", 5000);
        DPWSApi.getInstance(device.top()).automatch(100);
        String match = bob.await("automatch_matched", 5000).getJSONObject("data").getString("id");

        Steps.openLink(device, "drawpath://open/x/x/match/" + match);
        device.waitFor(GameViewController.class, 20000);
        Steps.openLink(device, "drawpath://open/x/x/history/" + match);
        device.waitFor(GameHistory.class, 20000);
        // The profile link takes Bob's id as the server stores it, looked up through his
        // connection's id.
        Steps.openLink(device, "drawpath://open/x/x/profile/" + server.player(bob.id).id);
        device.waitFor(CommunityProfileViewController.class, 20000);
        Steps.openLink(device, "drawpath://open/x/x/chat");
        device.waitFor(MyChats.class, 20000);
        Steps.openLink(device, "drawpath://open/x/x/community");
        device.waitFor(Community.class, 20000);
    }
}
