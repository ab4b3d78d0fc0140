package com.welmelio.upa;

import android.os.Environment;

import com.welmelio.upa.util.Constants;

import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Shared by the tests: the stubs/ server and waiting for background work. */
public final class TestSupport {

    /** A fresh server for each test, so that no test sees the devices another one registered. */
    public static void startServer() {
        StubServer.stop();
        StubServer.start();
    }

    /** In place of the stubs/ server, one on the host that gives every request the same answer; the caller stops it. */
    public static HttpServer answer(String host, String body) throws IOException {
        StubServer.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), 80), 0);
        server.createContext("/", ex -> {
            byte[] b = body.getBytes(UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds (background HTTP calls post their results to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
    }

    /** Whether Common.storeImage has saved the image with this title. */
    public static boolean stored(String title) {
        return new File(Environment.getExternalStorageDirectory() + Constants.SAVE_DIRECTORY + title + ".png").exists();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
