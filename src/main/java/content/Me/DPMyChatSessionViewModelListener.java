/*
 * Callbacks through which the chat session view model reports loaded and arriving messages, send
 * permission, deletion and block changes to its UI.
 */
package content.Me;

public interface DPMyChatSessionViewModelListener {
    void chatSessionLoaded(Object sessionMessagesWithFromInfo, int pos, boolean noSessionMessages);
    void chatSessionReceivedMessage(Object msg, String messageType);

    void chatSessionMessageCannotBeSent(int reason);

    void chatSessionDeleted();

    void userBlocked(Object obj);

    void userUnblocked(Object obj);

    void chatSessionMessageCanBeSentWithType(String reason);
}
