/*
 * Logs how many whole seconds have passed since startup, every 10 seconds, until the thread is
 * interrupted.
 */
package com.daldavex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UptimeLogger {
    private static final Logger log = LoggerFactory.getLogger(UptimeLogger.class);

    public static void main(String[] args) {
        long startTime = System.currentTimeMillis();
        while (!Thread.currentThread().isInterrupted()) {
            // Integer division truncates, e.g. 19999 ms gives 19 seconds.
            long uptime = (System.currentTimeMillis() - startTime) / 1000;
            log.info(String.format("Process uptime: %d seconds", uptime));

            try {
                Thread.sleep(10000); // Log every 10 seconds
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }
}
