/*
 * A JUnit rule. before() starts the server on StartApp.PORT over a fresh temporary folder, and
 * after() stops it and deletes the folder. Tests write answers into that folder with answer and
 * file, which return the rule so calls can chain, and read the recorded requests back with
 * requests and request.
 */
package com.seldalor;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the server stand-in on the port the manifest's REQUEST_TEST_URL names, answering from a
 * data folder that the test fills: answer("api/x/y", "{...}") makes GET/POST /api/x/y return it.
 */
public class ServerRule extends ExternalResource {

    private final TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Override
    protected void before() throws Throwable {
        // Screens of an earlier test in this JVM are never destroyed and stay subscribed to the
        // process-wide EventBus; each test starts with a fresh default bus, as a new app process does.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Setting the static field to null makes the next EventBus.getDefault() build a new bus.
        bus.set(null, null);
        folder.create();
        server = new StubServer(StartApp.PORT, folder.getRoot().toPath(), null);
        server.start();
    }

    @Override
    protected void after() {
        server.stop();
        folder.delete();
    }

    /** The body the server gives for the path (without the leading slash), any method. */
    public ServerRule answer(String path, String json) throws IOException {
        // answer("api/nav/list", json) writes api/nav/list.json; writing the same path again
        // replaces the body, which lets a test change an answer partway through.
        return file(path + ".json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** A file (an image, say) that the server gives at the path, without the leading slash. */
    public ServerRule file(String path, byte[] content) throws IOException {
        Path file = folder.getRoot().toPath().resolve(path);
        // Creates the folders a nested path needs, such as api/nav for api/nav/list.json.
        Files.createDirectories(file.getParent());
        Files.write(file, content);
        return this;
    }

    /** The requests answered so far: METHOD, path, query and form parameters, tab-separated. */
    public List<String> requests() {
        return server.requests();
    }

    /** The first request whose path ends with the given one, or null. */
    public String request(String path) {
        for (String r : requests()) {
            // Field 1 of the tab-separated record is the path; endsWith lets a path without its
            // leading slash match.
            if (r.split("\t")[1].endsWith(path)) {
                return r;
            }
        }
        return null;
    }

    /** Runs the main looper (its posted work and delays) until the condition holds, for up to seconds. */
    public static boolean idleUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Example: seconds = 5 gives 50 steps of 100 ms of app time, each followed by 20 ms of
        // real sleep that gives other threads, such as the server's, time to run.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
