/*
 * Keeps the player's match lists in step with server events and exposes them, grouped and sorted,
 * for the screens. update receives each notification from the DPSubscription singleton and routes
 * it to a handler. A full match list replaces mAllMatches; a single event adds, replaces or
 * removes one entry in it. Either way groupMatchesByType then rebuilds every public Vector under
 * lock and broadcasts a change notification. Some events also show a sliding message whose click
 * opens a screen, after first storing a NotificationItem in Statics for match-related events.
 */
package RenviTia;

import Api.DPHTTPApi;
import Api.DPWSApi;
import Api.HTTPApiListener;

import DataModel.DPAutomatch;
import DataModel.DPChallengeOver;
import DataModel.DPChallengeRun;
import DataModel.DPGameOverEvent;
import DataModel.DPInvitation;
import DataModel.DPMatchHeader;
import DataModel.DPMatches;
import DataModel.DPMatchesList;
import DataModel.DPMyChallenge;
import DataModel.DPNextTurnEvent;
import DataModel.Message;
import DataModel.NotificationItem;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.ixvivex.drawpath.R;

import content.MyMatches;
import content.challenge.LobbyViewController;
import content.challenge.RankingsViewController;

import drawpath.DPHelper;
import drawpath.DPUser;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

import observer.DPObserver;
import observer.DPSubscription;

public class DPMatchesViewModel implements DPObserver {

    /**
     * Raw matches, invitations, automatches and challenges that every grouping is rebuilt from. It
     * is null until the first DPMyMatchesNotification arrives and again after logout; each
     * manageViewmodel method returns early while it is null, so events that come earlier are
     * dropped.
     */
    public DPMatchesList mAllMatches;

    private Context context;
    private Handler handler;
    /**
     * Set to true by every groupMatchesByType call, including one made with mAllMatches null.
     * broadcastMessage stays silent for a registered user until this is true.
     */
    public boolean Loaded;


    /**
     * Each grouped Vector is replaced by a new instance on every regroup rather than cleared. A
     * caller that kept an older reference goes on seeing the previous contents.
     */
    public Vector ActiveMatchesMyTurn;
    public Vector ActiveMatchesOpponentsTurn;
    public Vector EndedMatches;
    /**
     * Filled only by LoadHotGames; groupMatchesByType neither resets nor reads it.
     */
    public Vector HotMatches;
    public Vector Invitations;
    public Vector MyInvitations;
    public Vector MyAutoMatches;

    public Vector<DPMyChallenge> ChallengesMyTurn;
    public Vector<DPMyChallenge> ChallengesTheirTurn;
    public Vector<DPMyChallenge> ChallengesEnded;



    /**
     * Set once the hot-games request has finished, whether it succeeded or failed, or when a
     * non-empty cache exists. Until then broadcastMessage sends nothing.
     */
    public boolean IsHotGamesLoaded = false;
    /**
     * Public so that code reading the grouped Vectors can hold the same monitor that
     * groupMatchesByType holds while it rebuilds them.
     */
    public final Object lock = new Object();

    /**
     * Subscribing comes before the hot-games request, so events that arrive while that request
     * runs are still handled. They are not broadcast until IsHotGamesLoaded becomes true.
     */
    public DPMatchesViewModel(Context con){
        context = con;
        handler = new Handler();
        subscribeToEvents();
        LoadHotGames();
    }



    /**
     * Runs as two separate chains. The first if/else chain only shows a popup, for invitation
     * received, game over (when it is not my turn) and opponent playing. The second chain then
     * updates the model. Because the second chain starts with a new if, an event handled by the
     * first chain can also reach the model update below. For example,
     * DPInvitationReceivedNotification both shows a popup and is added to Invitations.
     */
    private void handleMyMatchesRelatedNotification(final String eventName, Object args) {
        if(eventName.equals("DPInvitationReceivedNotification")){
            final DPInvitation inv = (DPInvitation)args;

         // Make a popup

            Message message = new Message();
            message.Type = 1;
            message.Color = 1;
            // The amount shown in the invitation text is twice the invitation's Variant, formatted
            // with thousands separators. A Variant of 500 shows as 1,000.
            message.Text = String.format(context.getResources().getString(R.string.notification_invitationreceived),
                                         inv.SenderInfo.Name,
                                         DPHelper.formatNumberWithThousandsSeparator(inv.Variant*2L));

            // Each click handler stores what was clicked in Statics.ClickedNotificationItem before
            // starting MyMatches. FLAG_ACTIVITY_CLEAR_TOP brings an existing MyMatches instance to
            // the front instead of stacking a new one.
            message.ClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Statics.ClickedNotificationItem = new NotificationItem();
                    Statics.ClickedNotificationItem.EventType = "invitation";
                    Intent i = new Intent(v.getContext(), MyMatches.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    v.getContext().startActivity(i);
                }
            };

            MessageUtility.getInstance().ShowSlidingMessage(message);
        }else if(eventName.equals("DPGameOverNotification")){

            final DPMatchHeader head = ((DPGameOverEvent)args).Match;

            // A game-over popup is shown only when the finished header does not mark it as my
            // turn.
            if(!DPHelper.IsMyTurn(head)){

                String oppName = (DPHelper.AmIPlayerOne(head) ? head.P2Info : head.P1Info).Name;

                String msg = "";

                msg = head.Result.equals(DPHelper.AmIPlayerOne(head) ? "1" : "2") ?

                        context.getString(R.string.notifications_gameover_won,
                                          oppName,
                                          DPHelper.formatNumberWithThousandsSeparator(head.Variant * 2L))
                        :
                        context.getString(R.string.notifications_gameover_lost,
                                          oppName,
                                          DPHelper.formatNumberWithThousandsSeparator(head.Variant));


                Message message = new Message();
                message.Type = 2;
                // Color 1 marks a win and color 0 a loss, using the same Result test as the text.
                message.Color = head.Result.equals(DPHelper.AmIPlayerOne(head) ? "1" : "2") ? 1 : 0;
                message.Text = msg;

                message.ClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statics.ClickedNotificationItem = new NotificationItem();
                        Statics.ClickedNotificationItem.EventType = "match";
                        Statics.ClickedNotificationItem.MatchId = head.Id;
                        Intent i = new Intent(v.getContext(), MyMatches.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        v.getContext().startActivity(i);
                    }
                };

                MessageUtility.getInstance().ShowSlidingMessage(message);
            }

        }else if(eventName.equals("DPOpponentIsPlaying")){
            if(mAllMatches == null)
                return;

            // args here is the match id. Only the first header with that id gets a popup, because
            // of the break.
            for(final DPMatchHeader item : (ArrayList<DPMatchHeader>) mAllMatches.Matches){
                String id = (String)args;
                if(item.Id.equals(id)){

                    Message message = new Message();
                    message.Type = 1;
                    message.Color = 1;
                    message.Text = String.format(context.getResources().getString(R.string.notifications_opponent_playing),
                            (DPHelper.AmIPlayerOne(item) ? item.P2Info.Name : item.P1Info.Name));


                    message.ClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Statics.ClickedNotificationItem = new NotificationItem();
                            Statics.ClickedNotificationItem.EventType = "match";
                            Statics.ClickedNotificationItem.MatchId = item.Id;
                            Intent i = new Intent(v.getContext(), MyMatches.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            v.getContext().startActivity(i);
                        }
                    };

                    MessageUtility.getInstance().ShowSlidingMessage(message);

                    break;
                }
            }
        }

        // This second chain does the model updates. DPNextTurnNotification shows its own popup
        // only when the new header says it is my turn, and it always merges the header.
        if(eventName.equals("DPNextTurnNotification")){

            DPNextTurnEvent event = (DPNextTurnEvent)args;
            final DPMatchHeader head = event.Match;

            if(DPHelper.IsMyTurn(head)){

                String oppName = (DPHelper.AmIPlayerOne(head) ? head.P2Info : head.P1Info).Name;

                String msg = context.getResources().getString(R.string.notifications_turnchange);

                Message message = new Message();
                message.Type = 1;
                message.Color = 1;
                message.Text = String.format(msg, oppName);


                message.ClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statics.ClickedNotificationItem = new NotificationItem();
                        Statics.ClickedNotificationItem.EventType = "match";
                        Statics.ClickedNotificationItem.MatchId = head.Id;
                        Intent i = new Intent(v.getContext(), MyMatches.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        v.getContext().startActivity(i);
                    }
                };

                MessageUtility.getInstance().ShowSlidingMessage(message);
            }
            // Merging after the popup means the grouped lists move the match into the right turn
            // bucket for the new state.
            manageViewmodelForMatchHeader(event.Match);

        }else if(eventName.equals("DPGameOverNotification")){
            manageViewmodelForMatchHeader(((DPGameOverEvent)args).Match);
        }else if(eventName.equals("DPInvitationSentNotification") ||
                 eventName.equals("DPInvitationReceivedNotification")){
            manageViewmodelWithAddingInvitation((DPInvitation)args);
        }else if(eventName.equals("DPInvitationAcceptedByMeNotification") ||
                 eventName.equals("DPInvitationAcceptedByOpponentNotification")){
            // An accepted invitation comes as the resulting match header. Its Id is used as the
            // invitation id to remove, and then the header is merged in as a match.
            DPMatchHeader h = (DPMatchHeader)args;
            manageViewmodelWithRemovingInvitation(h.Id);
            manageViewmodelForMatchHeader(h);
        }else if(eventName.equals("DPInvitationDeclinedByMeNotification")){
            // A decline made by me carries only the invitation id as a String, while a decline by
            // the opponent carries the whole DPInvitation.
            manageViewmodelWithRemovingInvitation((String)args);
        }else if(eventName.equals("DPInvitationDeclinedByOpponentNotification")){
            manageViewmodelWithRemovingInvitation(((DPInvitation)args).Id);
        }else if(eventName.equals("DPAutomatchNotification")){
            manageViewmodelWithAddingAutomatch((DPAutomatch)args);
        }else if(eventName.equals("DPAutomatchMatchedNotification")){
            // For both automatch and quickmatch, the match header is merged before the pending
            // automatch with the same Id is removed. Each step regroups and broadcasts, so
            // observers are notified twice.
            DPMatchHeader h = (DPMatchHeader)args;
            manageViewmodelForMatchHeader(h);
            manageViewmodelWithRemovingAutomatch(h.Id);
        }else if(eventName.equals("DPQuickmatchNotification")){
            manageViewmodelWithAddingAutomatch((DPAutomatch)args);
        }else if(eventName.equals("DPQuickmatchMatchedNotification")){
            DPMatchHeader h = (DPMatchHeader)args;
            manageViewmodelForMatchHeader(h);
            manageViewmodelWithRemovingAutomatch(h.Id);
        }else if(eventName.equals("DPInvitationReceivedTimeout") ||
                 eventName.equals("DPInvitationSentTimeout")){
            manageViewmodelWithRemovingInvitation((String)args);
        }
        else if(eventName.equals("DPOpponentIsPlaying")){
            // Reached only for DPOpponentIsPlaying, since none of the earlier branches in this
            // chain match that name. The popup for it was already shown by the first chain.
            manageViewmodelWithSettingOpponentPlaying((String)args,true);

        }
        else if(eventName.equals("DPMyChallengeDataChanged")){
            manageViewmodelForChallenge((DPMyChallenge)args);
        }
    }

    /**
     * Puts a header into mAllMatches.Matches keyed by Id, either replacing the entry with that Id
     * or appending a new one, then regroups. The list order does not matter, because
     * groupMatchesByType sorts each group.
     */
    public void manageViewmodelForMatchHeader(DPMatchHeader head){

        if(mAllMatches == null)
            return;


        boolean newktu = true;

        for(DPMatchHeader header : (ArrayList<DPMatchHeader>) mAllMatches.Matches){

            if(header.Id.equals(head.Id)){
                newktu = false;
                // The new header is added at the end and the old one is removed. The break
                // straight after stops the for-each before its iterator steps again over the list
                // that was just changed.
                mAllMatches.Matches.add(head);

                mAllMatches.Matches.remove(header);
                break;
            }
        }

        if(newktu){
            mAllMatches.Matches.add(head);
        }

        groupMatchesByType();
    }

    /**
     * Same replace-or-append rule as for match headers, but keyed by Challenge.Id.
     */
    public void manageViewmodelForChallenge(DPMyChallenge ch){
        if(mAllMatches == null)
            return;


        boolean newktu = true;

        for(DPMyChallenge cha : (ArrayList<DPMyChallenge>) mAllMatches.Challenges){

            if(cha.Challenge.Id.equals(ch.Challenge.Id)){
                newktu = false;
                mAllMatches.Challenges.add(ch);

                mAllMatches.Challenges.remove(cha);
                break;
            }
        }

        if(newktu){
            mAllMatches.Challenges.add(ch);
        }

        groupMatchesByType();
    }


    /**
     * Appends with no duplicate check. An invitation delivered twice is listed twice until one
     * copy is removed by id.
     */
    private void manageViewmodelWithAddingInvitation(DPInvitation invitation){
        if(mAllMatches == null)
            return;
        mAllMatches.Invitations.add(invitation);
        groupMatchesByType();
    }

    /**
     * Removes only the first invitation with the given Id. When no Id matches, nothing is removed,
     * but the lists are still regrouped and a change is broadcast.
     */
    private void manageViewmodelWithRemovingInvitation(String invitationID){
        if(mAllMatches == null)
            return;

        for(int i=0;i<mAllMatches.Invitations.size(); i++){
            if(((DPInvitation) mAllMatches.Invitations.get(i)).Id.equals(invitationID)){
                mAllMatches.Invitations.remove(i);
                break;
            }
        }
        groupMatchesByType();
    }

    /**
     * Appends with no duplicate check, just like invitations.
     */
    private void manageViewmodelWithAddingAutomatch(DPAutomatch automatch){
        if(mAllMatches == null)
            return;
        mAllMatches.Automatches.add(automatch);
        groupMatchesByType();
    }

    /**
     * Removes the first automatch whose Id matches. A match header's Id is passed here after an
     * automatch or quickmatch is matched, and a request id after a quickmatch timeout.
     */
    private void manageViewmodelWithRemovingAutomatch(String automatchID){
        if(mAllMatches == null)
            return;

        for(int i=0;i<mAllMatches.Automatches.size(); i++){
            if(((DPAutomatch) mAllMatches.Automatches.get(i)).Id.equals(automatchID)){
                mAllMatches.Automatches.remove(i);
                break;
            }
        }
        groupMatchesByType();
    }


    /**
     * Unlike the other lookups there is no break, so every header with the id is updated.
     * OpponentPlayingStart is stored in whole seconds, and false resets it to 0. For example,
     * 5,000 ms becomes 5.
     */
    private void manageViewmodelWithSettingOpponentPlaying(String matchID, boolean playing){
        if(mAllMatches == null)
            return;

        for(int i=0;i<mAllMatches.Matches.size(); i++){
            DPMatchHeader head = (DPMatchHeader) mAllMatches.Matches.get(i);

            if(head.Id.equals(matchID)){
                head.OpponentPlaying = playing;
                head.OpponentPlayingStart = playing ? (int)(System.currentTimeMillis() / 1000) : 0;
                Statics.log("PLAYING", head.Result + " " +head.OpponentPlayingStart);
            }
        }

        groupMatchesByType();
    }


    // If the view changes then we should broadcast a message
    private void broadcastMessage(String notification){
        // Both gates must pass. Nothing is broadcast before hot games have loaded. For a
        // registered user, nothing is broadcast until groupMatchesByType has set Loaded.
        if(!IsHotGamesLoaded)
            return;

        if(DPUser.getInstance().IsRegistered() && !Loaded)
            return;

        Statics.log("BROADCAST", "changed event");

        DPSubscription.getInstance().notifyObservers(notification);
    }

    /**
     * Rebuilds every grouped Vector from mAllMatches while holding lock, then broadcasts after
     * leaving the synchronized block. With mAllMatches null, each group ends up empty but Loaded
     * is still set.
     */
    private void groupMatchesByType(){

        synchronized (lock) {

            ActiveMatchesMyTurn = new Vector();
            ActiveMatchesOpponentsTurn = new Vector();
            EndedMatches = new Vector();
            Invitations = new Vector();
            MyInvitations = new Vector();

            MyAutoMatches = new Vector();

            ChallengesMyTurn = new Vector();
            ChallengesTheirTurn = new Vector();
            ChallengesEnded = new Vector();

            if (mAllMatches != null) {


                if (mAllMatches.Matches != null && mAllMatches.Matches.size() > 0) {
                    for (DPMatchHeader head : (ArrayList<DPMatchHeader>) mAllMatches.Matches) {

                        // A match counts as active only with Status "inplay"; it then goes to
                        // my-turn or opponent's-turn according to DPHelper.IsMyTurn. Any other
                        // status, whatever its text, ends up in EndedMatches.
                        if (head.Status.equals("inplay") && DPHelper.IsMyTurn(head)) {
                            ActiveMatchesMyTurn.add(head);
                        } else if (head.Status.equals("inplay") && !DPHelper.IsMyTurn(head)) {
                            ActiveMatchesOpponentsTurn.add(head);
                        } else
                            EndedMatches.add(head);
                    }
                }


                if (mAllMatches.Invitations != null && mAllMatches.Invitations.size() > 0) {
                    for (DPInvitation invitation : (ArrayList<DPInvitation>) mAllMatches.Invitations) {
                        if (invitation.RecipientInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
                            Invitations.add(invitation);
                        else if (invitation.SenderInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)) {
                            MyInvitations.add(invitation);
                        }
                    }
                }

                if (mAllMatches.Automatches != null && mAllMatches.Automatches.size() > 0) {
                    for (DPAutomatch automatch : (ArrayList<DPAutomatch>) mAllMatches.Automatches) {
                        MyAutoMatches.add(automatch);
                    }
                }
                if (mAllMatches.Challenges != null && mAllMatches.Challenges.size() > 0) {
                    for (DPMyChallenge ch : (ArrayList<DPMyChallenge>) mAllMatches.Challenges) {
                        // The challenge's GameStatus "ended" is checked first, so an ended
                        // challenge never lands in a turn list, whatever its run's status.
                        // Otherwise a run status of "inplay" means my turn, and any other status
                        // means theirs.
                        String status = ch.ChallengeRun.GetMatchStatus(ch.Challenge);
                        if (ch.Challenge.GameStatus.equals("ended"))
                            ChallengesEnded.add(ch);
                        else if(status.equals("inplay"))
                            ChallengesMyTurn.add(ch);
                        else {
                            ChallengesTheirTurn.add(ch);
                        }
                    }
                }



                // Sort them

                Collections.sort(ActiveMatchesMyTurn, new Comparator<DPMatchHeader>() {
                    // Every sort is newest first, because the comparator subtracts lhs from rhs.
                    // With UpdatedAt values 100 and 200, compare(100, 200) returns 100, so the
                    // entry with 200 comes first. The long difference is cast to int for the
                    // result.
                    public int compare(DPMatchHeader lhs, DPMatchHeader rhs) {
                        return (int) (rhs.UpdatedAt - lhs.UpdatedAt);
                    }
                });


                Collections.sort(ActiveMatchesOpponentsTurn, new Comparator<DPMatchHeader>() {
                    @Override
                    public int compare(DPMatchHeader lhs, DPMatchHeader rhs) {
                        return (int) (rhs.UpdatedAt - lhs.UpdatedAt);
                    }
                });


                Collections.sort(EndedMatches, new Comparator<DPMatchHeader>() {
                    @Override
                    public int compare(DPMatchHeader lhs, DPMatchHeader rhs) {
                        return (int) (rhs.UpdatedAt - lhs.UpdatedAt);
                    }
                });


                Collections.sort(Invitations, new Comparator<DPInvitation>() {
                    @Override
                    public int compare(DPInvitation lhs, DPInvitation rhs) {
                        return (int) (rhs.CreatedAt - lhs.CreatedAt);
                    }
                });

                Collections.sort(MyInvitations, new Comparator<DPInvitation>() {
                    @Override
                    public int compare(DPInvitation lhs, DPInvitation rhs) {
                        return (int) (rhs.CreatedAt - lhs.CreatedAt);
                    }
                });


                Collections.sort(MyAutoMatches, new Comparator<DPAutomatch>() {
                    @Override
                    public int compare(DPAutomatch lhs, DPAutomatch rhs) {
                        return (int) (rhs.CreatedAt - lhs.CreatedAt);
                    }
                });

                Collections.sort(ChallengesMyTurn, new Comparator<DPMyChallenge>() {
                    @Override
                    public int compare(DPMyChallenge lhs, DPMyChallenge rhs) {

                        // Runs are ordered by ChallengeRun.UpdatedAt, newest first, once the zero
                        // case below is handled.
                        long lhsL = lhs.ChallengeRun.UpdatedAt;
                        long rhsL = rhs.ChallengeRun.UpdatedAt;

                        // A run with UpdatedAt 0 is placed before any updated run, and two such
                        // runs compare equal, so runs not yet updated come first.
                        if(lhsL == 0 || rhsL == 0)
                            return (lhsL == 0 ? 0 : 1) - (rhsL == 0 ? 0 : 1);

                        return (int) (rhsL - lhsL);
                    }
                });


                Collections.sort(ChallengesTheirTurn, new Comparator<DPMyChallenge>() {
                    @Override
                    public int compare(DPMyChallenge lhs, DPMyChallenge rhs) {

                        long lhsL = lhs.ChallengeRun.UpdatedAt;
                        long rhsL = rhs.ChallengeRun.UpdatedAt;

                        // Here a zero UpdatedAt gets no special case, so such runs sort as the
                        // oldest and come last.
                        return (int) (rhsL - lhsL);
                    }
                });


                Collections.sort(ChallengesEnded, new Comparator<DPMyChallenge>() {
                    @Override
                    public int compare(DPMyChallenge lhs, DPMyChallenge rhs) {
                        long lhsL = lhs.ChallengeRun.UpdatedAt;
                        // An ended run that was never updated falls back to the challenge's
                        // EndsAt. For example, UpdatedAt 0 with EndsAt 300 sorts as 300, ahead of
                        // a run updated at 250.
                        if(0 == lhsL) {
                            lhsL = lhs.Challenge.EndsAt;
                        }

                        long rhsL = rhs.ChallengeRun.UpdatedAt;
                        if(0 == rhsL) {
                            rhsL = rhs.Challenge.EndsAt;
                        }

                        return (int) (rhsL - lhsL);
                    }
                });
            }

            // Set inside the lock, before the broadcast below, so that broadcastMessage's Loaded
            // check already passes on this first call.
            Loaded = true;
        }
        // The broadcast happens outside the lock, so observers that take lock while handling it do
        // not run while the rebuild still holds it.
        broadcastMessage("DPMyMatchesViewModelChangedNotification");
    }

    /**
     * Linear search by Id over the raw match list, not the grouped Vectors. Returns null when
     * nothing is loaded or no match has that id.
     */
    public DPMatchHeader GetMatch(String matchId){

        if (mAllMatches != null && mAllMatches.Matches != null && mAllMatches.Matches.size() > 0) {
            for (DPMatchHeader head : (ArrayList<DPMatchHeader>) mAllMatches.Matches) {
                if(head.Id.equals(matchId))
                    return head;
            }
        }
        return null;
    }

    /**
     * Searches the raw challenge list by Challenge.Id; the parameter is a challenge id despite its
     * name. Returns null when nothing matches.
     */
    public DPMyChallenge GetChallenge(String matchId){

        if (mAllMatches != null && mAllMatches.Challenges != null && mAllMatches.Challenges.size() > 0) {
            for (DPMyChallenge ch : (ArrayList<DPMyChallenge>) mAllMatches.Challenges) {
                if(ch.Challenge.Id.equals(matchId))
                    return ch;
            }
        }
        return null;
    }


    /**
     * Looks only in ChallengesMyTurn, which is already sorted. It returns the first challenge
     * whose game and room type match and whose run's MovesPlayed is not yet equal to MaxMoves, or
     * null.
     */
    public DPMyChallenge GetActiveChallenge(String roomType, String game){


        if(ChallengesMyTurn != null) {
            for (Object   item : ChallengesMyTurn) {
                DPMyChallenge ch = (DPMyChallenge) item;

                if(ch.Challenge.GameType.equals(game) &&
                   ch.Challenge.RoomType.equals(roomType) &&
                   ch.ChallengeRun.MovesPlayed != ch.Challenge.MaxMoves)
                    return ch;

            }
        }
        return null;
    }

    /**
     * A non-empty HotMatches counts as a cache and is not fetched again. An empty or null one
     * starts the HTTP request, and this is run again when the network becomes reachable.
     */
    public void LoadHotGames(){
        // Once from the cache
        if(HotMatches != null && HotMatches.size() > 0) {

            IsHotGamesLoaded = true;
            broadcastMessage("DPMyMatchesViewModelChangedNotification");
        }else {


            DPHTTPApi.getInstance().getHotGames(new HTTPApiListener() {

                @Override
                public void success(Object response) {

                    // The response is copied into a new Vector in the order the server sent it; it
                    // is not sorted here.
                    HotMatches = new Vector();
                    for (DPMatchHeader head : (ArrayList<DPMatchHeader>) response) {
                        HotMatches.add(head);
                    }


                    IsHotGamesLoaded = true;
                    broadcastMessage("DPMyMatchesViewModelChangedNotification");
                }

                // On failure HotMatches is left as it was, but the loaded flag is still set so
                // that the match-list broadcasts are not held back for good.
                @Override
                public void failure(String error) {
                    // Nothing we can do here

                    IsHotGamesLoaded = true;
                    broadcastMessage("DPMyMatchesViewModelChangedNotification");


                }
            });
        }
    }

    private void challengeOverOperations(DPChallengeOver over){

        final DPMyChallenge ch = GetChallenge(over.ChallengeId);

        if(ch == null)
            return;

        DPChallengeRun winnerRun = null;

        for(DPChallengeRun run : over.Winners){
            if(run.ChPlayerInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)){
                winnerRun = run;
                break;
            }
        }

        // GameStatus is set before manageViewmodelForChallenge runs, so the regroup files this
        // challenge under ChallengesEnded.
        ch.Challenge.GameStatus = "ended";

        if(winnerRun!= null) {
            ch.ChallengeRun.Prize = winnerRun.Prize;
            ch.ChallengeRun.Rank = winnerRun.Rank;
            ch.ChallengeRun.DeltaXP = winnerRun.DeltaXP;
        }

        manageViewmodelForChallenge(ch);

        Message message = new Message();
        message.Type = 2;


        if(winnerRun != null) {

            String message_tr = String.format(context.getString(R.string.challenge_over_won),
                    ch.Challenge.GameType.toUpperCase(),
                    ch.Challenge.RoomType.toUpperCase(),
                    DPHelper.formatNumberWithThousandsSeparator(ch.Challenge.Variant),
                    DPHelper.formatNumberWithThousandsSeparator(winnerRun.Prize));




            // For English, the rank is followed by the helper's ordinal suffix; for every other
            // language it is followed by a period, so rank 2 becomes "2.". The result replaces the
            // literal "paramD" in the formatted text.
            String rankString = winnerRun.Rank + (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()) ?

                    DPHelper.formatNumberWithOrdinalSuffix(winnerRun.Rank) : ".");


            message_tr = message_tr.replace("paramD", rankString);
            message.Color = 1;
            message.Text = message_tr;
            message.ClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No need for clicked notificationItem
                    Intent i = new Intent(v.getContext(), RankingsViewController.class);
                    // A win opens the rankings screen for this challenge, while a loss below opens
                    // the lobby for the challenge's game type. Neither stores a
                    // ClickedNotificationItem.
                    i.putExtra("CHALLENGE", ch.Challenge);
                    v.getContext().startActivity(i);
                }
            };
        }else{

            String message_tr = String.format(context.getString(R.string.challenge_over_lost),
                    ch.Challenge.GameType.toUpperCase(),
                    ch.Challenge.RoomType.toUpperCase(),
                    DPHelper.formatNumberWithThousandsSeparator(ch.Challenge.Variant));

            message.Text = message_tr;
            message.Color = 0;
            message.ClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No need for clicked notificationItem
                    Intent i = new Intent(v.getContext(), LobbyViewController.class);
                    i.putExtra("MODE", ch.Challenge.GameType);
                    v.getContext().startActivity(i);

                }
            };
        }


        MessageUtility.getInstance().ShowSlidingMessage(message);
    }


    /**
     * Each name registered here must have a branch in update. Any name without an explicit branch
     * goes to handleMyMatchesRelatedNotification via the final else, and with it args[0].
     */
    private void subscribeToEvents() {
        DPSubscription.getInstance().addObserver("DPMyMatchesNotification", this);
        DPSubscription.getInstance().addObserver("DPNextTurnNotification", this);
        DPSubscription.getInstance().addObserver("DPGameOverNotification", this);
        DPSubscription.getInstance().addObserver("DPInvitationSentNotification", this);
        DPSubscription.getInstance().addObserver("DPInvitationReceivedNotification", this);

        DPSubscription.getInstance().addObserver("DPAutomatchNotification", this);
        DPSubscription.getInstance().addObserver("DPAutomatchMatchedNotification", this);
        DPSubscription.getInstance().addObserver("DPQuickmatchNotification", this);
        DPSubscription.getInstance().addObserver("DPQuickmatchMatchedNotification", this);

        DPSubscription.getInstance().addObserver("DPInvitationAcceptedByOpponentNotification", this);
        DPSubscription.getInstance().addObserver("DPInvitationDeclinedByOpponentNotification", this);
        DPSubscription.getInstance().addObserver("DPInvitationAcceptedByMeNotification", this);
        DPSubscription.getInstance().addObserver("DPInvitationDeclinedByMeNotification", this);

        DPSubscription.getInstance().addObserver("DPInvitationSentTimeout", this);
        DPSubscription.getInstance().addObserver("DPInvitationReceivedTimeout", this);

        DPSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", this);

        DPSubscription.getInstance().addObserver("DPOpponentIsPlaying", this);

        DPSubscription.getInstance().addObserver("DPDisconnectCommandNotification", this);
        DPSubscription.getInstance().addObserver("DPLoggedOutNotification", this);

        DPSubscription.getInstance().addObserver("DPNetworkChangedToReachable", this);


        DPSubscription.getInstance().addObserver("DPMyChallengeDataChanged", this);
        DPSubscription.getInstance().addObserver("DPChallengeOver", this);
        DPSubscription.getInstance().addObserver("DPChallengeEndsAt", this);
        DPSubscription.getInstance().addObserver("DPChallengePlayerJoined", this);
        DPSubscription.getInstance().addObserver("DPChallengePlayerPlayed", this);


        DPSubscription.getInstance().addObserver("DPQuickmatchRequestTimeout", this);
    }

    /**
     * Every branch runs inside one try/catch, so a bad cast or a missing argument only prints a
     * stack trace and the event is dropped. Early returns inside it just end this call.
     */
    @Override
    public void update(String notification, Object... args){

        try{
            if(notification.equals("DPMyMatchesNotification")){
                handleMyMatchesNotification((DPMatches)args[0]);
            }else if(notification.equals("DPMyProfileViewModelChangedNotification")){
                // A profile change closes the disconnect pane and asks the websocket API for the
                // match list again. The reply comes back as DPMyMatchesNotification.
                MessageUtility.getInstance().CloseDisconnectMessagePane();
                // Refresh
                DPWSApi.getInstance(context).getMyMatches();


            }else if(notification.equals("DPInvitationDeclinedByMeNotification") ||
                    notification.equals("DPInvitationSentTimeout") ||
                    notification.equals("DPInvitationReceivedTimeout") ||
                    notification.equals("DPOpponentIsPlaying")){
                handleMyMatchesRelatedNotification(notification, args[0]);
            }else if(notification.equals("DPDisconnectCommandNotification")){

                MessageUtility.getInstance().ShowDisconnectMessageLockScreen();

            }else if(notification.equals("DPNetworkChangedToReachable")){

                LoadHotGames();

            }else if(notification.equals("DPLoggedOutNotification")){
                // Logging out clears the raw data, then regroups. With mAllMatches null, every
                // group, including ActiveMatchesMyTurn, is rebuilt as an empty Vector, and Loaded
                // is set.
                mAllMatches = null;

                Statics.MyMatchesViewModel.ActiveMatchesMyTurn = null;
                groupMatchesByType();


            }
            else if(notification.equals("DPChallengeOver")){
                challengeOverOperations((DPChallengeOver)args[0]);
            }
            else if(notification.equals("DPChallengeEndsAt")){
                String id = (String)args[0];
                // args[1] must be a boxed Long; the cast unboxes it. A missing second argument or
                // another type is caught by the surrounding catch.
                long endsAt = (long)args[1];

                DPMyChallenge ch = GetChallenge(id);

                if(ch == null)
                    return;
                ch.Challenge.EndsAt = endsAt;
                manageViewmodelForChallenge(ch);
            }
            else if(notification.equals("DPMyChallengeDataChanged")){

                handleMyMatchesRelatedNotification(notification, args[0]);

            }

            else if(notification.equals("DPChallengePlayerPlayed")){

                DPChallengeRun run = (DPChallengeRun)args[0];


                DPMyChallenge ch = GetChallenge(run.ChallengeId);

                if(ch != null){

                    // Copies the run's best score into the challenge and updates my run's
                    // UpdatedAt, then only broadcasts. The challenge Vectors are not re-sorted
                    // until the next groupMatchesByType call.
                    if(ch.Challenge.BestScore != run.ChallengeBestScore){
                        ch.Challenge.BestScore = run.ChallengeBestScore;
                    }

                    ch.ChallengeRun.UpdatedAt = run.UpdatedAt;
                    broadcastMessage("DPMyMatchesViewModelChangedNotification");
                }
            }
            else if(notification.equals("DPChallengePlayerJoined")){

                String id = (String)args[0];

                DPMyChallenge ch = GetChallenge(id);

                if(ch != null){
                    // The runner count goes up once per event, with no check for duplicates. The
                    // broadcast below also happens when the challenge is not found.
                    ch.Challenge.runnerCount++;
                }
                broadcastMessage("DPMyMatchesViewModelChangedNotification");
            }
            else if(notification.equals("DPQuickmatchRequestTimeout")){

                // args[0] is taken as the automatch id to remove.
                manageViewmodelWithRemovingAutomatch((String) args[0]);

            }
            else{
                // Covers every remaining subscribed name: next turn, game over, invitation sent,
                // received and accepted, declines by the opponent, and automatch and quickmatch
                // events.
                handleMyMatchesRelatedNotification(notification, args[0]);
            }


        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * A full list from the server replaces everything held, discarding earlier incremental
     * changes, and then the groups are rebuilt.
     */
    private void handleMyMatchesNotification(DPMatches matches){

        mAllMatches = new DPMatchesList(matches);


        groupMatchesByType();
    }

}
