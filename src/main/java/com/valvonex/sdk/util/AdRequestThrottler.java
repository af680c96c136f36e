package com.valvonex.sdk.util;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Token-style limiter. A timer adds allowances each cycle, and canProceed consumes one, waiting up
 * to the throttle timeout if none are left.
 */
public class AdRequestThrottler {

    /**
     * Starts with 10 allowances, so early requests proceed before the first timer tick.
     */
    private final static AtomicInteger availableRequests = new AtomicInteger(10);
    private static Timer requestProducerTimer = null;

    // Initialize the throttler and schedule timer task to add new
    // allowable requests every cycle.
    public static void init() {
        long delayMs = 1000;
        int nbrRequestsPerCycle = 1;

        // If the number of requests per second is less than 1, then
        // we'll figure out how many milliseconds between one request.
        // Else, our cycle time remains at one second and we just
        // determine how many requests are allowed each second.
        if (Config.getMaxRequestsPerSec() < 1) {
            // Below one request per second, each cycle adds one request over a longer period, e.g.
            // 0.5/s gives 1000 / 0.5 = 2000 ms.
            delayMs = Math.round(1000/ Config.getMaxRequestsPerSec());

        } else {
            // e.g. 2.0/s gives 2 per one-second cycle; 2.4 rounds to 2.
            nbrRequestsPerCycle = (int)Math.round(Config.getMaxRequestsPerSec());
        }

        // If timer exists, cancel it before we initialize it again
        if (requestProducerTimer != null) {
            // Calling init again replaces the producer timer, so only one timer adds allowances.
            requestProducerTimer.cancel();
            requestProducerTimer = null;
        }

        final int requestsPerCycle = nbrRequestsPerCycle;

        // Initialize timer and schedule repeating task
        requestProducerTimer = new Timer();
        requestProducerTimer.schedule(new TimerTask() {

            final int _nbrRequestsPerCycle = requestsPerCycle;

            @Override
            public void run() {
                synchronized (availableRequests) {
                    // Add the allowable requests per cycle to the carried-over count, which is capped at 10
                    availableRequests.set(Math.min(10, availableRequests.get()) + _nbrRequestsPerCycle);

                    // Notify any threads waiting
                    availableRequests.notifyAll();
                }
            }

        }, 0, delayMs);
    }

    // Method to request permission to perform an ad request and will return
    // when either permission is granted or the configured timeout period has
    // been reached. An interrupt ends the wait at once with false and leaves the
    // thread's interrupt flag set.
    public static boolean canProceed() {
        synchronized (availableRequests) {
            // Note the time we started
            long allowedTime = System.currentTimeMillis() + Config.getRequestThrottleTimeout();

            // wait releases the lock so the timer can add allowances. The count is rechecked on
            // notify or every 500 ms until the deadline.
            while(availableRequests.get() == 0 && System.currentTimeMillis() < allowedTime) {
                Vlog.h("AdRequestThrottler", "Request throttled");
                try {
                    availableRequests.wait(500);

                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    Thread.currentThread().interrupt();
                    return false;
                }
            }

            if (availableRequests.get() < 1) {
                return false;
            }

            availableRequests.decrementAndGet();
            return true;
        }
    }

}
