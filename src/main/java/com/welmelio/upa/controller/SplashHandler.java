/*
 * Gates the move from the splash screen to the main screen on several startup steps. Each
 * message's what value sets its own bit in mStatus, and once the four required bits are all set
 * the activity's startMainActivity callback runs.
 */
package com.welmelio.upa.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SplashHandler extends Handler {

    /**
     * Each flag is a distinct hex digit, so they OR together without overlap; MIN_DELAY_ELAPSED
     * and REG_INI together give 0x00000101.
     */
    public static final int MIN_DELAY_ELAPSED = 0x00000001;
    public static final int PUSH_REGISTERED = 0x00000010;
    public static final int REG_INI = 0x00000100;
    public static final int CHECK_IMAGES = 0x00001000;
    public static final int PLAY_SERVICES_READY = 0x00010000;

    /**
     * PLAY_SERVICES_READY is left out, so it is recorded but never holds back startup.
     */
    private static final int MASK_COMPLETED = MIN_DELAY_ELAPSED | PUSH_REGISTERED | REG_INI | CHECK_IMAGES;

    public interface SplasCallback {
        void startMainActivity();
    }

    private int mStatus = 0;
    private WeakReference<SplasCallback> mRef;

    /**
     * The activity must implement SplasCallback or the cast throws. It is held weakly, so a
     * destroyed activity is not kept alive.
     */
    public SplashHandler(Activity activity) {
        mRef = new WeakReference<SplasCallback>((SplasCallback) activity);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PLAY_SERVICES_READY:
                mStatus |= PLAY_SERVICES_READY;
                break;

            case MIN_DELAY_ELAPSED:
                mStatus |= MIN_DELAY_ELAPSED;
                break;
            case PUSH_REGISTERED:
                mStatus |= PUSH_REGISTERED;
                break;
            case REG_INI:
                mStatus |= REG_INI;
                break;
            case CHECK_IMAGES:
                mStatus |= CHECK_IMAGES;
                break;
        }
        // The check runs after every message, so once complete, each later message calls
        // startMainActivity again; a collected activity is skipped.
        if ((mStatus & MASK_COMPLETED) == MASK_COMPLETED) {
            SplasCallback cb = mRef.get();
            if (cb != null) {
                cb.startMainActivity();
            }
        }
    }
}
