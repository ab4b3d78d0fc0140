package com.welmelio.upa.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welmelio.upa.R;
import com.welmelio.upa.connection.AbstractConnection;
import com.welmelio.upa.connection.ConnectionImagesCarrusel;
import com.welmelio.upa.connection.ConnectionRegIni;
import com.welmelio.upa.controller.FlowController;
import com.welmelio.upa.controller.SplashHandler;
import com.welmelio.upa.fragment.FragmentSplash;
import com.welmelio.upa.model.Image;
import com.welmelio.upa.model.ResponseImages;
import com.welmelio.upa.model.ResponseRegIni;
import com.welmelio.upa.push.GCMRegisteredReceiver;
import com.welmelio.upa.util.Common;
import com.welmelio.upa.util.Constants;

import java.util.ArrayList;

/**
 * Splash screen shown at launch. Two server calls (registration and carousel images) run while
 * three splash fragments cycle, and each call reports back to SplashHandler with its own message
 * code, REG_INI or CHECK_IMAGES.
 */
public class SplashActivity extends AbsFragmentActivity implements SplashHandler.SplasCallback {

    private SplashHandler mHandler;
    private boolean mPaused = false;
    private FragmentActivity mContext;
    private ConnectionRegIni mConRegIni;
    private ConnectionImagesCarrusel mConnImages;
    private ResponseRegIni mData = null;
    private ResponseImages mDataImages = null;
    boolean mIsConnected;

    boolean broadcastPush = true;
    private AbstractConnection.UPAConnectionListener mConnRegIniListener = new AbstractConnection.UPAConnectionListener() {
        @Override
        public void onConnectionFail() {
            // A failed registration still sends REG_INI, so the splash flow is never left waiting for
            // a reply that will not come.
            mHandler.sendEmptyMessage(SplashHandler.REG_INI);
        }

        @Override
        public void onConnectionComplete(Object object) {
            mData = (ResponseRegIni) object;
            // The notifications flag is stored only on status "1"; otherwise the earlier stored
            // value is kept. Status is compared before the null-unsafe getNotif call.
            if ((mData != null) && (mData.getStatus().equals("1"))) {
                if (mData.getNotif().equals("0")) {
                    Common.getStorage().putInt("notifications", 0);
                } else {
                    Common.getStorage().putInt("notifications", 1);
                }
            }
            // Sent after the notifications flag is written, so whatever reads it on REG_INI sees the
            // new value.
            mHandler.sendEmptyMessage(SplashHandler.REG_INI);
        }
    };
    private AbstractConnection.UPAConnectionListener mConnImagesListener = new AbstractConnection.UPAConnectionListener() {
        @Override
        public void onConnectionFail() {
            // As with the registration, a failed carousel call still sends CHECK_IMAGES.
            mHandler.sendEmptyMessage(SplashHandler.CHECK_IMAGES);
        }

        @Override
        public void onConnectionComplete(Object object) {
            mDataImages = (ResponseImages) object;
            final ArrayList<String> list = new ArrayList<String>();
            // An empty or null image list skips the downloads but still sends CHECK_IMAGES and stores an
            // empty carousel list.
            if ((mDataImages.getImages() != null) && (mDataImages.getImages().size() > 0)) {
                for (final Image image : mDataImages.getImages()) {
                    // Titles are collected in the server's order; the same title also names the
                    // stored image file, so the stored list and saved files line up by title.
                    list.add(image.getTitulo());
                    ImageLoader.getInstance().loadImage(image.getUrlImg(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Runs once per image as each download finishes, possibly after CHECK_IMAGES
                            // has already been sent, so readers of the carousel may find a title
                            // whose file is not yet saved.
                            if (!Common.storeImage(bitmap, image.getTitulo(), mContext))
                                Toast.makeText(mContext, getString(R.string.conn_ko), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            }
            // Sent before the carousel list is stored; a handler that reads "carrusel" right away
            // may see the previous list.
            mHandler.sendEmptyMessage(SplashHandler.CHECK_IMAGES);
            Common.getStorage().putObject("carrusel", list);


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The handler must exist before any request starts, because both listeners and the offline
        // branch post to it.
        mHandler = new SplashHandler(this);
        mContext = this;

        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Connecting states count as connected, so the requests are attempted while a network is
        // still coming up.
        mIsConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if (mIsConnected) {
            mConRegIni = new ConnectionRegIni(mContext, null, mConnRegIniListener);
            mConRegIni.setIdentificador(Common.getUDID(mContext));
            mConRegIni.showSpinner(false);
            mConRegIni.request();

            mConnImages = new ConnectionImagesCarrusel(mContext, null, mConnImagesListener);
            mConnImages.showSpinner(false);
            mConnImages.request();
        }else{
            // Without a network both completion messages are posted at once, so the splash flow
            // goes on with mData and mDataImages still null.
            mHandler.sendEmptyMessage(SplashHandler.REG_INI);
            mHandler.sendEmptyMessage(SplashHandler.CHECK_IMAGES);
        }

        // Intent filter for the GCM registration action (not registered with any receiver)
        IntentFilter gcmRegisteredIntentFilter = new IntentFilter();
        gcmRegisteredIntentFilter.addAction(GCMRegisteredReceiver.ACTION_REGISTERED);


        // First splash fragment with no animation; the next two replace it after SPLASH_2_TIME and
        // SPLASH_3_TIME, both measured from here.
        showSplash(0, 0, 0);

        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        showSplash(1, R.anim.splash_alpha_in, R.anim.splash_alpha_out);
                    }
                }, Constants.SPLASH_2_TIME);
        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        showSplash(2, R.anim.splash_alpha_in, R.anim.splash_alpha_out);
                    }
                }, Constants.SPLASH_3_TIME);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
    }

    public boolean isPaused() {
        return mPaused;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        // Posted again on every resume, so returning from the background sends MIN_DELAY_ELAPSED again
        // after SPLASH_MIN_DELAY.
        mHandler.sendEmptyMessageDelayed(SplashHandler.MIN_DELAY_ELAPSED, Constants.SPLASH_MIN_DELAY);
        mHandler.sendEmptyMessage(SplashHandler.PLAY_SERVICES_READY);
        mHandler.sendEmptyMessage(SplashHandler.PUSH_REGISTERED);
    }

    /**
     * Swaps the fragment in R.id.content for splash index splash. Passing 0 as both animations
     * shows it with no transition.
     */
    public void showSplash(int splash, int animIn, int animOut) {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(animIn, animOut);
        ft.replace(R.id.content, FragmentSplash.get(splash));
        // The delayed runnables can fire after onPause, when a normal commit would throw on a
        // saved state.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Drops the splash runnables and messages still queued, which would act on this destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void startMainActivity() {
        FlowController.startActivity(this, FlowController.Activities.main, true, null, false);
    }

}
