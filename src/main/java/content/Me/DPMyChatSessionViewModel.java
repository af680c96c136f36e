/*
 * Keeps the message list of one chat conversation with a given participant and forwards changes to
 * a listener. The constructor subscribes to session, deletion, block and session-info
 * notifications, then requests the session's messages and info. The first loaded batch also
 * subscribes to sent, received and cannot-send notifications. Every notification is posted to the
 * context's handler and dispatched by action name to a private handler, which updates the shared
 * list or flag and calls the listener. Destroy unregisters the instance.
 */
package content.Me;

import Api.DPWSApi;

import DataModel.DPChatMessage;
import DataModel.DPChatSessionMessages;
import DataModel.DPPlayerInfo;
import DataModel.Message;

import android.content.Context;
import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvivex.drawpath.R;

import drawpath.DPUser;
import drawpath.Layout;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import observer.DPObserver;
import observer.DPSubscription;

import org.json.JSONObject;

public class DPMyChatSessionViewModel implements DPObserver{

    /**
     * Index handed to the listener on load: the last index of the latest batch, or 0 for an empty
     * batch.
     */
    int pos = 0;
    public ArrayList<ChatMessageWithFromInfo> sessionMessagesWithFromInfo;
    private Handler handler;
    private DPPlayerInfo participant;

    private DPMyChatSessionViewModelListener listener;
    private Context context;

    private boolean isViewModelLoaded;

    /**
     * Subscribes before issuing the two requests so their replies, delivered as notifications, can
     * reach this instance. The handler comes from the layout, and all later notification work runs
     * on it.
     */
    public DPMyChatSessionViewModel(DPPlayerInfo participant, Layout context, DPMyChatSessionViewModelListener listener) {
        this.participant = participant;
        this.sessionMessagesWithFromInfo = new ArrayList();
        this.listener = listener;
        this.context = context;
        handler = context.getHandler();
        DPSubscription.getInstance().addObserver("DPChatMessageDeleteNotification",this);
        DPSubscription.getInstance().addObserver("DPChatSessionMessagesNotification",this);
        DPSubscription.getInstance().addObserver("DPBlockUserNotification",this);
        DPSubscription.getInstance().addObserver("DPUnblockUserNotification",this);
        DPSubscription.getInstance().addObserver("DPChatSessionInfoNotification",this);
        DPWSApi.getInstance(this.context).getChatSessionMessages(this.participant.Id);
        DPWSApi.getInstance(this.context).getChatSessionInfo(this.participant.Id);
    }

    private void handleBlock(Object object) {
        if (listener == null)
            return;

        listener.userBlocked(object);
    }

    private void handleunblock(Object object) {
        if (listener == null)
            return;

        listener.userUnblocked(object);
    }

    /**
     * Empties the local list even when no listener is set, so later messages start from an empty
     * conversation.
     */
    private void handleDeletion() {
        sessionMessagesWithFromInfo.clear();
        if (listener == null)
            return;

        listener.chatSessionDeleted();
    }

    /**
     * A missing can_chat key ends handling silently, and any can_chat value other than error or ok
     * is ignored. Parsing failures are logged and reported to Crashlytics without informing the
     * listener.
     */
    private void handleSessionInfoNotification(JSONObject obj) {
        if (listener == null)
            return;

        try {
            String canChat;
            if (obj.has("can_chat"))
                canChat = obj.getString("can_chat");
            else
                return;

            if (canChat.equals("error")){
                listener.chatSessionMessageCannotBeSent(obj.getInt("reason"));
            } else if (canChat.equals("ok")){
                // A new_session reason only arms a flag; the notice is shown later, when the
                // user's own message arrives.
                if (obj.getString("reason").equals("new_session")){
                    shouldShowNewSessionMessage = true;
                }
                else
                    listener.chatSessionMessageCanBeSentWithType(obj.getString("reason"));
            }
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    /**
     * One-shot flag set by session info and cleared once the new-session notice has been shown.
     */
    boolean shouldShowNewSessionMessage;

    private void handleChatMessageCantSendNotification(int reason) {
        if (listener == null)
            return;

        listener.chatSessionMessageCannotBeSent(reason);

    }

    /**
     * Pairs a message with the profile shown as its sender; isMe is true only when the sender id
     * matches the current profile.
     */
    public class ChatMessageWithFromInfo{
        public DPChatMessage message;
        public DPPlayerInfo fromInfo;
        private boolean isMe = false;

        public void setIsMe(boolean isMe) {
            this.isMe = isMe;
        }

        public boolean isMe() {
            return isMe;
        }
    }

    private void handleSessionMessagesNotification(DPChatSessionMessages sessionMessages) {

        // Re-sort only when messages were already loaded before this batch
        boolean shouldSortMessages = sessionMessagesWithFromInfo.size() > 0;

        if (sessionMessages.Messages.length > 0) {

            // For a batch of 5 messages pos becomes 4, the last index of the batch.
            pos = sessionMessages.Messages.length - 1;
            // Only the first message is checked against the participant. If it matches, the whole
            // batch is appended, walking the array from its end to its start.
            if (sessionMessages.Messages[0].ToId.equals(participant.Id) || sessionMessages.Messages[0].FromId.equals(participant.Id)) {
                for(int index=sessionMessages.Messages.length-1; index >=0; index --){
                    ChatMessageWithFromInfo msg = addFromInfoToMessage(sessionMessages.Messages[index]);
                    sessionMessagesWithFromInfo.add(msg);
                    // When sorting applies, it runs after every single append, so a batch of n
                    // items is sorted n times.
                    if (shouldSortMessages)
                        sortMessagesByTimestamp();
                }
            }
        }
        else
            pos = 0 ;

        if (listener != null)
            listener.chatSessionLoaded(sessionMessagesWithFromInfo ,pos, sessionMessages.Messages.length == 0);

        // Sent, received and cannot-send notifications are observed only after the first batch, so
        // the list is filled before live messages are appended.
        if (!isViewModelLoaded) {
            isViewModelLoaded = true;
            DPSubscription.getInstance().addObserver("DPChatMessageSentNotification", this);
            DPSubscription.getInstance().addObserver("DPChatMessageReceivedNotification", this);
            DPSubscription.getInstance().addObserver("DPChatMessageCantSendNotification",this);
        }
    }

    private void handleMessageNotification(DPChatMessage receivedMessage, String action) {
        // Messages from other conversations are dropped, and matching ones are appended without
        // sorting.
        if (receivedMessage.ToId.equals(participant.Id) || receivedMessage.FromId.equals(participant.Id)) {
            ChatMessageWithFromInfo msg = addFromInfoToMessage(receivedMessage);
            sessionMessagesWithFromInfo.add(msg);

            if (listener != null) {
                listener.chatSessionReceivedMessage(msg, action);

                // The new-session notice appears once, on the first own message after a
                // new_session reason.
                if (receivedMessage.FromId.equals(DPUser.getInstance().UserId) && shouldShowNewSessionMessage) {
                    Message notMessage = new Message();
                    notMessage.Text = context.getString(R.string.chat_session_info_new_session);
                    notMessage.Color = 2;
                    MessageUtility.getInstance().ShowSlidingMessage(notMessage);
                    shouldShowNewSessionMessage = false;
                }
            }

        }
    }
    private ChatMessageWithFromInfo addFromInfoToMessage(DPChatMessage received) {
        ChatMessageWithFromInfo msg = new ChatMessageWithFromInfo();

        msg.message = received;

        // Any other sender is treated as the participant.
        if (msg.message.FromId.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)){
            msg.fromInfo = Statics.MyProfileViewModel.mDPPlayerInfo;
            msg.setIsMe(true);
        }
        else {
            msg.fromInfo = participant;
        }

        return msg;
    }

    private void sortMessagesByTimestamp() {
        Collections.sort(sessionMessagesWithFromInfo, new Comparator<ChatMessageWithFromInfo>() {
            @Override
            public int compare(ChatMessageWithFromInfo a, ChatMessageWithFromInfo b) {
                // Orders by CreatedAt ascending, so older messages come first.
                return (int) (a.message.CreatedAt - b.message.CreatedAt);
            }
        });
    }

    public void Destroy() {
        DPSubscription.getInstance().removeObserver(this);
    }

    @Override
    public void update(final String action, final Object... data) {
        // Handling is posted to the handler, so notifications run one at a time on its thread in
        // post order, whichever thread published them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    // Actions not named here, such as sent and received notifications, fall
                    // through to the message handler with the action passed on.
                    if (action.equals("DPChatSessionMessagesNotification"))
                        handleSessionMessagesNotification((DPChatSessionMessages) data[0]);
                    else if (action.equals("DPChatMessageDeleteNotification"))
                        handleDeletion();
                    else if (action.equals("DPBlockUserNotification"))
                        handleBlock(data[0]);
                    else if (action.equals("DPUnblockUserNotification"))
                        handleunblock(data[0]);
                    else if (action.equals("DPChatMessageCantSendNotification"))
                        handleChatMessageCantSendNotification((Integer) data[0]);
                    else if (action.equals("DPChatSessionInfoNotification"))
                        handleSessionInfoNotification((JSONObject) data[0]);
                    else
                        handleMessageNotification((DPChatMessage) data[0], action);

                } catch (Exception ex) {
                    // Failures, including bad casts of data[0], are only printed.
                    ex.printStackTrace();
                }


            }
        });
    }
}
