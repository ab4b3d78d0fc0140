package com.welmelio.upa;

import android.os.Environment;

import com.welmelio.upa.util.Constants;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the tests: the stubs/ server and waiting for background work. */
public final class TestSupport {

    /** A fresh server for each test, so that no test sees the devices another one registered. */
    public static void startServer() {
        StubServer.stop();
        StubServer.start();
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
