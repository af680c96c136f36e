/*
 * Holds the latest match, turn, move and challenge data for a game screen and relays messages from
 * the DPSubscription bus. update stores each incoming payload in a public field, adjusts challenge
 * moves, and rebroadcasts a DPGVM-prefixed message, after which listeners read the fields.
 * Challenge messages need Challenge to be set first, which in this class only
 * DPLoadChallengeRunData does. Destroy detaches the instance from the bus.
 */
package game;

import DataModel.DPChallenge;
import DataModel.DPChallengeRun;
import DataModel.DPGameOverEvent;
import DataModel.DPMatchData;
import DataModel.DPMyChallenge;
import DataModel.DPNextMoveEvent;
import DataModel.DPNextTurnEvent;

import android.content.Context;

import drawpath.Statics;

import observer.DPObserver;
import observer.DPSubscription;

public class GameViewModel implements DPObserver {

    private Context context;

    public DPMatchData MatchData;
    public DPGameOverEvent GameOverEvent;
    public DPNextTurnEvent NextTurnEvent;
    public DPNextMoveEvent NextMoveEvent;
    public DPNextMoveEvent ChallengeWatchNextMoveEvent;
    public DPChallengeRun ChallengeRunner;
    public DPChallenge Challenge;

    /**
     * Subscribes to nothing, so the caller must fill the fields directly.
     */
    public GameViewModel() {}

    public GameViewModel(Context context) {
        this.context = context;

        DPSubscription.getInstance().addObserver("DPMatchDataNotification", this);
        DPSubscription.getInstance().addObserver("DPGameOverNotification", this);
        DPSubscription.getInstance().addObserver("DPNextTurnNotification", this);
        DPSubscription.getInstance().addObserver("DPNextMoveNotification", this);
    }

    /**
     * The challenge messages handled in update reach an instance only through this constructor,
     * since the one-argument constructor registers just the four match messages.
     */
    public GameViewModel(Context context, String[] notifications) {
        this.context = context;

        for (String notification : notifications) {
            DPSubscription.getInstance().addObserver(notification, this);
        }
    }

    /**
     * None of the names sent here is handled by update, so a rebroadcast never re-enters a handled
     * branch.
     */
    private void broadcastMessage(String message, Object... args) {
        DPSubscription.getInstance().notifyObservers(message, args);
    }

    public void Destroy() {
        DPSubscription.getInstance().removeObserver(this);
    }

    @Override
    public void update(String message, Object... args) {
        // Payloads are in args[0], and DPLoadChallengeRunData also uses args[1]. A wrong type or a
        // missing argument throws, and the exception is printed and swallowed, so fields assigned
        // before the failure stay changed.
        try {
            if (message.equals("DPMatchDataNotification")) {
                MatchData = (DPMatchData) args[0];
                convertToViewModel();
                broadcastMessage("DPGVMReloadGameNotification");
            }
            else if (message.equals("DPGameOverNotification")) {
                GameOverEvent = (DPGameOverEvent) args[0];
                broadcastMessage("DPGVMGameOverNotification");
            }
            else if (message.equals("DPNextTurnNotification")) {
                NextTurnEvent = (DPNextTurnEvent) args[0];
                broadcastMessage("DPGVMNextTurnNotification");
            }
            else if (message.equals("DPNextMoveNotification")) {
                NextMoveEvent = (DPNextMoveEvent) args[0];
                broadcastMessage("DPGVMNextMoveNotification");
            }
            else if (message.equals("DPChallengeNextMoveNotification")) {
                NextMoveEvent = (DPNextMoveEvent) args[0];
                // Places the played challenge move in the room's last round, then records its move
                // number on the matching entry of the user's challenge list, if there is one.
                ConvertChallengeNextMoveEvent(Challenge.RoomType);
                broadcastMessage("DPGVMNextMoveNotification");
                DPMyChallenge chall = Statics.MyMatchesViewModel.GetChallenge(Challenge.Id);
                if (chall != null) {
                    chall.ChallengeRun.MovesPlayed = (int)NextMoveEvent.EventData.Spawn.Move;
                }
            }
            else if (message.equals("DPChallengeRunOver")) {
                NextMoveEvent = (DPNextMoveEvent) args[0];
                ConvertChallengeNextMoveEvent(Challenge.RoomType);
                // In "zero" games the path score is subtracted: P1Score 100 with a path score of
                // 30 gives 70, and with ZeroTargetScore 100 the run score becomes 30. Other game
                // types keep ChallengeRunner.Score unchanged and leave finalScore unused.
                long finalScore = MatchData.P1Score + ((Challenge.GameType.equals("zero") ? NextMoveEvent.EventData.DrawPath.score * -1L : NextMoveEvent.EventData.DrawPath.score));
                ChallengeRunner.Score = (Challenge.GameType.equals("zero") ? Challenge.ZeroTargetScore - finalScore : ChallengeRunner.Score);
                ChallengeRunner.MovesPlayed = (int)NextMoveEvent.EventData.Spawn.Move;
                broadcastMessage("DPGVMChallengeRunOver");

                // The listing uses the challenge stored in the user's list when one exists,
                // otherwise the challenge loaded with the run.
                DPMyChallenge myChallenge = Statics.MyMatchesViewModel.GetChallenge(Challenge.Id);
                broadcastMessage("DPMyChallengeDataChanged",
                        new DPMyChallenge(myChallenge != null ? myChallenge.Challenge : Challenge, ChallengeRunner));
            }
            else if (message.equals("DPLoadChallengeRunData")) {
                ChallengeRunner = (DPChallengeRun) args[0];
                Challenge = (DPChallenge) args[1];
                // Builds match data from the run and the challenge before reloading. A listing
                // update is sent only when the challenge is not yet in the user's list.
                MatchData = ChallengeRunner.getMatchData(Challenge);
                convertToViewModel();
                broadcastMessage("DPGVMReloadGameNotification");
                DPMyChallenge chall = Statics.MyMatchesViewModel.GetChallenge(Challenge.Id);
                if (chall == null) {
                    broadcastMessage("DPMyChallengeDataChanged", new DPMyChallenge(Challenge, ChallengeRunner));
                }
            }
            else if (message.equals("DPChallengeWatchNextMoveNotification")) {
                // A watched run uses its own event field, so NextMoveEvent is left untouched, yet
                // listeners get the same DPGVM messages.
                ChallengeWatchNextMoveEvent = (DPNextMoveEvent) args[0];
                ConvertChallengeWatchNextMoveEvent(Challenge.RoomType);
                broadcastMessage("DPGVMNextMoveNotification");
            }
            else if (message.equals("DPChallengeWatchRunOver")) {
                ChallengeWatchNextMoveEvent = (DPNextMoveEvent) args[0];
                ConvertChallengeWatchNextMoveEvent(Challenge.RoomType);
                broadcastMessage("DPGVMChallengeRunOver");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void convertToViewModel() {
    }

    // Challenge moves are placed in the room's last round ("l" = 5, "m" = 4, otherwise 3), turn 1.
    public void ConvertChallengeNextMoveEvent(String roomType) {
        NextMoveEvent.EventData.DrawPath.round = roomType.equals("l") ? 5 : roomType.equals("m") ? 4 : 3;
        NextMoveEvent.EventData.DrawPath.turn = 1;
        NextMoveEvent.EventData.Spawn.Round = roomType.equals("l") ? 5 : roomType.equals("m") ? 4 : 3;
        NextMoveEvent.EventData.Spawn.Turn = 1;
    }

    /**
     * Applies the same round and turn placement to the watched event.
     */
    public void ConvertChallengeWatchNextMoveEvent(String roomType) {
        ChallengeWatchNextMoveEvent.EventData.DrawPath.round = roomType.equals("l") ? 5 : roomType.equals("m") ? 4 : 3;
        ChallengeWatchNextMoveEvent.EventData.DrawPath.turn = 1;
        ChallengeWatchNextMoveEvent.EventData.Spawn.Round = roomType.equals("l") ? 5 : roomType.equals("m") ? 4 : 3;
        ChallengeWatchNextMoveEvent.EventData.Spawn.Turn = 1;
    }
}
