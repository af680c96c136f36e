package RenviTia;

import Api.DPWSApi;

import DataModel.DPChatMessage;
import DataModel.DPChatSession;
import DataModel.DPChatSessions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import drawpath.DPUser;

import java.util.ArrayList;

import observer.DPObserver;
import observer.DPSubscription;

/**
 * Keeps the player's chat sessions, newest first, and the number of sessions with an unread last
 * message. Sessions load after each login and on request, a page at a time; every change is
 * broadcast as DPMyChatsViewModelChangedNotification. Notifications are handled on the main
 * thread, where the screens read the list.
 */
public class DPMyChatsViewModel implements DPObserver {
	private static final int PAGE_SIZE = 25;

	public ArrayList<DPChatSession> chatList = new ArrayList<DPChatSession>();
	public int unreadSessionCount;
	public boolean isMorePagesAvailable;

	private Context context;
	private Handler handler;
	private boolean isPreviousPageRequested;

	public DPMyChatsViewModel(Context _context) {
		context = _context;
		handler = new Handler(Looper.getMainLooper());
		DPSubscription.getInstance().addObserver("DPLoggedInNotification", this);
		DPSubscription.getInstance().addObserver("DPLoggedOutNotification", this);
		DPSubscription.getInstance().addObserver("DPChatSessionsNotification", this);
		DPSubscription.getInstance().addObserver("DPChatMessageReceivedNotification", this);
		DPSubscription.getInstance().addObserver("DPChatMessageSentNotification", this);
		DPSubscription.getInstance().addObserver("DPChatMessageSetReadNotification", this);
	}

	/**
	 * Requests the newest page; the reply replaces the list.
	 */
	public void loadSessions() {
		isPreviousPageRequested = false;
		DPWSApi.getInstance(context).getChatSessionsBeforeTimestamp();
	}

	/**
	 * Requests the page before the oldest loaded session; the reply is appended.
	 */
	public void loadPreviousSessions() {
		DPChatSession last = chatList.isEmpty() ? null : chatList.get(chatList.size() - 1);
		if (last == null || last.LastMessage == null) {
			loadSessions();
			return;
		}
		isPreviousPageRequested = true;
		DPWSApi.getInstance(context).getChatSessionsBeforeTimestamp(last.LastMessage.CreatedAt);
	}

	public void removeChatSession(String participantId) {
		DPChatSession session = findSession(participantId);
		if (session != null) {
			chatList.remove(session);
			broadcastChange();
		}
	}

	public void setChatSessionAsRead(String participantId) {
		DPChatSession session = findSession(participantId);
		if (session != null) {
			session.IsUnreadMessage = false;
			if (session.LastMessage != null) {
				session.LastReadMessageId = session.LastMessage.Id;
			}
			broadcastChange();
		}
	}

	public boolean haveNewMessageForParticipantId(String participantId) {
		DPChatSession session = findSession(participantId);
		return session != null && session.IsUnreadMessage;
	}

	private DPChatSession findSession(String participantId) {
		for (DPChatSession session : chatList) {
			if (session.Participant != null && session.Participant.Id.equals(participantId)) {
				return session;
			}
		}
		return null;
	}

	/**
	 * A session is unread when its last message came from the other player and is not the last
	 * one read.
	 */
	private void markUnread(DPChatSession session) {
		DPChatMessage last = session.LastMessage;
		session.IsUnreadMessage = last != null && !last.FromId.equals(DPUser.getInstance().UserId)
				&& !last.Id.equals(session.LastReadMessageId);
	}

	private void handleSessions(DPChatSessions sessions) {
		if (!isPreviousPageRequested) {
			chatList.clear();
		}
		isPreviousPageRequested = false;
		DPChatSession[] page = sessions.Sessions == null ? new DPChatSession[0] : sessions.Sessions;
		for (DPChatSession session : page) {
			if (session.Participant == null) {
				continue;
			}
			DPChatSession old = findSession(session.Participant.Id);
			if (old != null) {
				chatList.remove(old);
			}
			markUnread(session);
			chatList.add(session);
		}
		isMorePagesAvailable = page.length >= PAGE_SIZE;
		broadcastChange();
	}

	/**
	 * A message to or from a listed participant becomes that session's last message and moves it
	 * to the top. A message from a new participant reloads the list, which brings the player info.
	 */
	private void handleMessage(DPChatMessage message) {
		String me = DPUser.getInstance().UserId;
		String participantId = message.FromId.equals(me) ? message.ToId : message.FromId;
		DPChatSession session = findSession(participantId);
		if (session == null) {
			loadSessions();
			return;
		}
		session.LastMessage = message;
		if (message.FromId.equals(me)) {
			session.LastReadMessageId = message.Id;
		}
		markUnread(session);
		chatList.remove(session);
		chatList.add(0, session);
		broadcastChange();
	}

	/**
	 * The reply names either the participant or the message that was read.
	 */
	private void handleSetRead(String id) {
		for (DPChatSession session : chatList) {
			if ((session.Participant != null && session.Participant.Id.equals(id))
					|| (session.LastMessage != null && session.LastMessage.Id.equals(id))) {
				setChatSessionAsRead(session.Participant.Id);
				return;
			}
		}
	}

	private void broadcastChange() {
		int count = 0;
		for (DPChatSession session : chatList) {
			if (session.IsUnreadMessage) {
				count++;
			}
		}
		unreadSessionCount = count;
		DPSubscription.getInstance().notifyObservers("DPMyChatsViewModelChangedNotification");
	}

	@Override
	public void update(final String notification, final Object... args) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (notification.equals("DPLoggedInNotification")) {
						loadSessions();
					}
					else if (notification.equals("DPLoggedOutNotification")) {
						chatList.clear();
						isMorePagesAvailable = false;
						broadcastChange();
					}
					else if (notification.equals("DPChatSessionsNotification")) {
						handleSessions((DPChatSessions) args[0]);
					}
					else if (notification.equals("DPChatMessageSetReadNotification")) {
						handleSetRead((String) args[0]);
					}
					else {
						handleMessage((DPChatMessage) args[0]);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
}
