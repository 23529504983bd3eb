/*
 * Prints startup diagnostics (arguments, every JVM system property and the optional
 * cameraproxy.properties), then launches UptimeLogger as a child JVM and blocks until that child
 * exits. The static uptimeProcess field is shared between main, which sets it, and a shutdown
 * hook, which destroys the child if it is still running when this JVM stops.
 */
package com.daldavex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CameraProxy {
    private static final Logger log = LoggerFactory.getLogger(CameraProxy.class);
    /**
     * Stays null when the subprocess fails to start, so both the shutdown hook and the final wait
     * check for null before using it.
     */
    private static Process uptimeProcess;

    public static void main(String[] args) {
        // Create logs directory if it doesn't exist
        new File("logs").mkdirs();

        // Show logback configuration file location if specified
        String logbackConfig = System.getProperty("logback.configurationFile");
        if (logbackConfig != null) {
            System.out.println("Using logback configuration from: " + logbackConfig);
        }

        // Print command line arguments
        System.out.println("Command line arguments:");
        Arrays.stream(args).forEach(arg -> System.out.println("  " + arg));

        // Print all system properties
        System.out.println("\nSystem properties:");
        System.getProperties().forEach((key, value) -> System.out.println("  " + key + ": " + value));

        // Read and print properties from cameraproxy.properties
        try {
            Properties properties = new Properties();
            // A relative path, so it resolves against the current working directory rather than
            // the classpath; a missing file is reported but is not an error.
            File propertiesFile = new File("cameraproxy.properties");
            if (propertiesFile.exists()) {
                try (FileInputStream fis = new FileInputStream(propertiesFile)) {
                    properties.load(fis);
                    System.out.println("\nProperties from cameraproxy.properties:");
                    properties.forEach((key, value) -> System.out.println("  " + key + ": " + value));
                }
            } else {
                System.out.println("\nNo cameraproxy.properties file found in the current directory");
            }
        } catch (IOException e) {
            log.error("Error reading properties file", e);
        }

        // The child reuses this JVM's java.class.path so it can load UptimeLogger, and inheritIO
        // sends its output to this process's console.
        try {
            // Start uptime logging in a separate process
            uptimeProcess = new ProcessBuilder()
                    .command("java", "-cp", System.getProperty("java.class.path"), "com.daldavex.UptimeLogger")
                    .inheritIO()
                    .start();

            log.info("Started uptime logging subprocess");
        } catch (IOException e) {
            log.error("Failed to start uptime process", e);
        }

        // Destroying and then waiting keeps this JVM from exiting while the child is still
        // running.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            log.info("Shutting down gracefully...");
            if (uptimeProcess != null && uptimeProcess.isAlive()) {
                uptimeProcess.destroy();
                try {
                    uptimeProcess.waitFor();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    log.error("Interrupted while waiting for uptime process to finish", e);
                }
            }
            log.info("Shutdown complete");
        }));

        // The main thread parks here for the child's whole lifetime; if the start failed, main
        // returns at once.
        try {
            if (uptimeProcess != null) {
                uptimeProcess.waitFor();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            log.error("Main process interrupted", e);
        }
    }
}
