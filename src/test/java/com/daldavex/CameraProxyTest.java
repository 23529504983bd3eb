/*
 * Runs CameraProxy as a separate JVM in a temporary working directory and checks its console
 * output in three cases: a properties file is present, absent, or replaced by a directory. Each
 * test goes through runUntilUptime, which waits for the first uptime line, sends SIGTERM, drains
 * the rest of the output, then checks that shutdown was logged and no child process survived.
 */
package com.daldavex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(60)
class CameraProxyTest {
    @TempDir
    Path dir;

    // Starts CameraProxy in dir, reads until the child logs its first uptime, then sends SIGTERM.
    private String runUntilUptime() throws Exception {
        // The test's own classpath is reused so the child JVM can load CameraProxy, and stderr is
        // merged into stdout so one reader sees every log line.
        Process proxy = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                "com.daldavex.CameraProxy", "a", "b")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(proxy.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null && !line.contains("Process uptime: 0 seconds")) {
            out.append(line).append('\n');
        }
        // A null line means the proxy exited before logging uptime; the output gathered so far
        // becomes the failure message.
        assertTrue(line != null, out.toString());
        // Children are listed before termination, because children() no longer reports them once
        // the proxy has exited.
        List<ProcessHandle> children = proxy.children().toList();
        proxy.toHandle().destroy(); // SIGTERM; Process.destroy() would also close the output
        while ((line = reader.readLine()) != null) {
            out.append(line).append('\n');
        }
        proxy.waitFor();
        assertTrue(out.toString().contains("Shutdown complete"), out.toString());
        assertFalse(children.isEmpty());
        children.forEach(child -> assertFalse(child.isAlive()));
        return out.toString();
    }

    @Test
    void printsArgumentsAndPropertiesThenStopsChild() throws Exception {
        Files.writeString(dir.resolve("cameraproxy.properties"), "camera.host=localhost\ncamera.port=8554\n");
        String out = runUntilUptime();
        assertTrue(out.contains("  a\n  b\n"), out);
        assertTrue(out.contains("camera.host: localhost") && out.contains("camera.port: 8554"), out);
    }

    @Test
    void reportsMissingPropertiesFile() throws Exception {
        assertTrue(runUntilUptime().contains("No cameraproxy.properties file found"));
    }

    @Test
    void logsUnreadablePropertiesFile() throws Exception {
        // A directory under the properties file's name exists but cannot be read as a file, which
        // triggers the read-error path.
        new File(dir.toFile(), "cameraproxy.properties").mkdir();
        assertTrue(runUntilUptime().contains("Error reading properties file"));
    }
}
