package RenviTia;

import Api.DPWSApi;

import DataModel.DPAnnouncement;
import DataModel.DPAnnouncements;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import drawpath.Statics;

import java.util.ArrayList;
import java.util.Collections;

import observer.DPObserver;
import observer.DPSubscription;

/**
 * Keeps the player's announcements and which of them are not acted on yet. Every change is
 * broadcast as DPMyAnnouncementsViewModelChangedNotification. Notifications are handled on the
 * main thread, where the screens read the list.
 */
public class DPMyAnnouncementsViewModel implements DPObserver {
	public ArrayList<DPAnnouncement> announcementsList = new ArrayList<DPAnnouncement>();

	private Context context;
	private Handler handler;
	private boolean isLoaded;

	public DPMyAnnouncementsViewModel(Context _context) {
		context = _context;
		handler = new Handler(Looper.getMainLooper());
		DPSubscription.getInstance().addObserver("DPAnnouncements", this);
		DPSubscription.getInstance().addObserver("DPMarkAnnouncement", this);
		DPSubscription.getInstance().addObserver("DPLoggedOutNotification", this);
	}

	public void loadAnnouncements() {
		DPWSApi.getInstance(context).getAnnouncements();
	}

	/**
	 * Until the list is loaded, the count is the one the profile brought.
	 */
	public int getunactedAnnouncementCount() {
		if (!isLoaded) {
			return Statics.MyProfileViewModel != null ? Statics.MyProfileViewModel.announcementCount : 0;
		}
		int count = 0;
		for (DPAnnouncement announcement : announcementsList) {
			if (!announcement.IsActed) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Marks it at once and tells the server; the server's answer reloads the list.
	 */
	public void setAnnouncementAsActed(String id) {
		for (DPAnnouncement announcement : announcementsList) {
			if (announcement.Id.equals(id) && !announcement.IsActed) {
				announcement.IsActed = true;
				DPWSApi.getInstance(context).markAnnouncement(id);
				broadcastChange();
				return;
			}
		}
	}

	private void broadcastChange() {
		DPSubscription.getInstance().notifyObservers("DPMyAnnouncementsViewModelChangedNotification");
	}

	@Override
	public void update(final String notification, final Object... args) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (notification.equals("DPAnnouncements")) {
						DPAnnouncements announcements = (DPAnnouncements) args[0];
						announcementsList = new ArrayList<DPAnnouncement>();
						if (announcements.Announcements != null) {
							Collections.addAll(announcementsList, announcements.Announcements);
						}
						isLoaded = true;
						broadcastChange();
					}
					else if (notification.equals("DPMarkAnnouncement")) {
						loadAnnouncements();
					}
					else if (notification.equals("DPLoggedOutNotification")) {
						announcementsList = new ArrayList<DPAnnouncement>();
						isLoaded = false;
						broadcastChange();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
}
