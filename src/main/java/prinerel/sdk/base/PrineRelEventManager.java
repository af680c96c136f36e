/*
 * Collects analytics events as stored JSON strings and uploads them in batches on a timer.
 * trackEvent formats each event, hands it to PrineRelPreferences, and then has
 * scheduleEventsSender make sure a timer is pending. When the timer fires, sendEvents reads the
 * stored batch, posts it in one request and removes it on a successful reply. The alreadyScheduled
 * and sendingEvents flags guard against overlapping timers and uploads, and sendingErrorCount
 * lengthens the wait after each failed upload.
 */
package prinerel.sdk.base;

import prinerel.sdk.base.request.PrineRelGenericRequest;
import prinerel.sdk.listener.PrinerelResponseListener;
import prinerel.sdk.model.PrineRelEventData;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrineRelEventManager {

    // region Constants

    private static final String EVENTS_DATA_FORMAT = "{\"time_stamp\":%d,\"name\":\"%s\",\"type\":\"%s\",\"value\":%f,\"currency\":\"%s\"%s}";

    // endregion

    // region Singleton

    private static final Object lock = new Object();
    private static PrineRelEventManager instance;

    private PrineRelEventManager() {

    }

    public static PrineRelEventManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PrineRelEventManager();
                }
            }
        }
        return instance;
    }

    // endregion

    // region Fields

    private volatile boolean alreadyScheduled;
    private volatile boolean sendingEvents;
    /**
     * Base gap between uploads in milliseconds; each recorded error adds errorCountFactor on top
     * of it.
     */
    private long eventsSendPeriod = 15000; //15 sec
    private long latestSendingTime;

    private final long errorCountFactor = 10000;
    /**
     * Consecutive failed uploads, capped at 15 by onResponseError and reset to zero on a
     * successful reply.
     */
    private int sendingErrorCount = 0; //max : 15

    // endregion

    public void trackEvent(PrineRelEventData eventData) {

        // Events are dropped, not queued, before PrineRel init has started or when they have no
        // name.
        if (!PrineRel.getInstance().isInitStarted() || eventData == null || eventData.EventName == null || eventData.EventName.isEmpty()) {
            PrineRelLog.w("Event could not be stored ..! " + (eventData != null ? eventData.EventName : ""));
            return;
        }
        // Server time is in milliseconds; dividing by 1000 gives a seconds value for time_stamp.
        long currentTimeStamp = PrineRelAnalyticsManager.getInstance().getCurrentTimeFromServer() / 1000L;
        // Locale.ENGLISH makes %f use a dot as the decimal separator, so a value of 1.5 is written
        // as 1.500000 and stays valid JSON.
        String data = String.format(Locale.ENGLISH,
                EVENTS_DATA_FORMAT,
                currentTimeStamp,
                escapeJson(eventData.EventName),
                eventData.EventType,
                eventData.Value,
                eventData.Currency != null ? escapeJson(eventData.Currency) : "",
                eventData.Properties != null ? (",\"properties\":" + eventData.Properties.toString()) : "");

        PrineRelPreferences.getInstance().keepEventsData(data);
        scheduleEventsSender();
    }

    private static String escapeJson(String value) {
        String quoted = JSONObject.quote(value);
        // JSONObject.quote escapes the text and wraps it in quotes. Dropping the outer quotes lets
        // the text sit inside the template's own quotes, so a"b becomes a\"b.
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Synchronized with the timer task's block, so the check and set of alreadyScheduled cannot
     * interleave. A call made while a timer is pending does nothing, because that timer will send
     * everything stored by then.
     */
    private synchronized void scheduleEventsSender() {

        if (alreadyScheduled) {
            return;
        }

        alreadyScheduled = true;

        // Waits out the rest of the backoff interval since the last send, but never less than one
        // second. With two errors the interval is 15000 + 2*10000 = 35000 ms, so if the last send
        // was 5000 ms ago the delay is 30000 ms. Before any send latestSendingTime is 0, which
        // makes the difference negative and the delay 1000 ms.
        long delay = Math.max(1000L,
                eventsSendPeriod + sendingErrorCount * errorCountFactor - (System.currentTimeMillis() - latestSendingTime));
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each scheduling creates its own Timer; cancelling it after its single run stops
                // that timer's background thread.
                timer.cancel();
                boolean send;
                synchronized (PrineRelEventManager.this) {
                    alreadyScheduled = false;
                    send = !sendingEvents;
                    if (send) {
                        sendingEvents = true;
                    }
                }
                if (send) {
                    sendEvents();
                } else {
                    // An upload is still in flight, so this tries again after another delay
                    // instead of sending the same stored batch twice.
                    scheduleEventsSender(); //restart
                }
            }
        }, delay);

    }

    private void sendEvents() {
        try {
            sendingEvents = true;
            JSONArray data = PrineRelPreferences.getInstance().getEventsDataForSending();
            StringBuilder sb = new StringBuilder();
            if (data != null && data.length() > 0) {
                latestSendingTime = System.currentTimeMillis();

                //Adding event data in for loop
                for (int i = 0; i < data.length(); i++) {
                    // Each stored entry is already a JSON object string, so the entries are joined
                    // with commas and the trailing comma is cut when the events array is built.
                    sb.append(data.getString(i));
                    sb.append(",");
                }

                final String postData = String.format("{\"app_id\":\"%s\",\"user_id\":\"%s\",\"app_version\":\"%s\",\"events\":[%s]}",
                        PrineRel.getInstance().getAppId(),
                        PrineRelAnalyticsManager.getInstance().getUserId(),
                        PrineRelUtil.appVersion(PrineRel.getInstance().getContext(), true),
                        sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "");
                PrineRelLog.i("sendEvents Data : " + postData);
                PrineRelGenericRequest<JSONObject> request = new PrineRelGenericRequest<>(
                        PrineRelGenericRequest.RequestType.SEND_EVENTS,
                        "",
                        new PrinerelResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                PrineRelLog.i("sendEvents onResponse : " + response.toString());
                                try {
                                    // Only a reply with a Success key clears the stored events.
                                    // Any other reply keeps them for the next attempt and counts
                                    // as an error.
                                    if (response.has("Success")) {
                                        sendingErrorCount = 0;
                                        PrineRelPreferences.getInstance().removeEventsData();
                                    } else {
                                        PrineRelLog.e("sendEvents Response Fail: ", new Exception("sendEvents response : " + response.toString() + " data : " + postData), true);
                                        onResponseError();
                                    }
                                } catch (Exception e) {
                                    PrineRelLog.e("sendEvents Response Exception: ", e, true);
                                    onResponseError();
                                }
                                sendingEvents = false;
                            }

                            @Override
                            public void onError(String message, Exception e) {
                                PrineRelLog.w("sendEvents request onError : " + message);
                                sendingEvents = false;
                                onResponseError(); //exception raised, increase interval if possible
                            }
                        }
                );
                request.go(postData);
            } else {
                // With no stored events, storage is cleared and the flag released without
                // scheduling another timer; the next trackEvent schedules one.
                PrineRelPreferences.getInstance().removeEventsData();
                sendingEvents = false;
            }
        } catch (IllegalStateException e1) {
            sendingEvents = false;
            scheduleEventsSender(); //restart
        } catch (Exception e2) {
            e2.printStackTrace();
            sendingEvents = false;
            scheduleEventsSender();
        }
    }

    private void onResponseError() {
        final int maxElementCount = 15;
        // Each failure raises the count by one, up to 15, adding 10000 ms to the next delay each
        // time (at most 165000 ms in total), then schedules the retry.
        sendingErrorCount = Math.min(maxElementCount, sendingErrorCount + 1);
        scheduleEventsSender();
    }
}
