/*
 * Runs UptimeLogger.main on its own thread, interrupts it after 200 ms and checks that it ends
 * within five seconds.
 */
package com.daldavex;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class UptimeLoggerTest {
    @Test
    void stopsWhenInterrupted() throws Exception {
        Thread logger = new Thread(() -> UptimeLogger.main(new String[0]));
        logger.start();
        Thread.sleep(200);
        logger.interrupt();
        logger.join(5000);
        assertFalse(logger.isAlive());
    }
}
