/*
 * Shows one image from the "image" URL extra through Universal Image Loader and offers actions on
 * it in a full-screen transparent dialog. dialog opens that dialog, and a single click listener
 * handles its four buttons. Download enqueues the URL with DownloadManager under the "image_title"
 * extra. Set background loads the bitmap again and makes it the device wallpaper. The
 * app-background button writes the URL to storage, and cancel only closes the dialog. mImagenUrl,
 * mImagenTitle and mDialog are shared between onCreate, the dialog and the listener.
 */
package com.welmelio.upa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welmelio.upa.R;
import com.welmelio.upa.util.Common;

import java.io.IOException;

public class ImageDetailActivity extends Activity {

    private ImageView mImage;
    private Activity mContext;
    private DownloadManager mDownloadManager;
    private Dialog mDialog;
    private String mImagenUrl;
    private String mImagenTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        mContext = this;
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        mImage = (ImageView) findViewById(R.id.image);
        // Both values are cast from the extras as Strings; they are read once here and reused by
        // every dialog action.
        mImagenUrl = (String) getIntent().getExtras().get("image");
        mImagenTitle = (String) getIntent().getExtras().get("image_title");
        // Loads in the background and fills mImage when done, so the screen may show empty
        // briefly.
        ImageLoader.getInstance().displayImage(mImagenUrl, mImage);
    }

    /**
     * Has the public void (View) signature used by layout onClick attributes.
     */
    public void dialog(View v) {
        showDialogFragment();
    }

    public void showDialogFragment() {
        // A new Dialog is made on every call; mDialog holds the latest one so the listener
        // dismisses the dialog that was clicked.
        mDialog = new Dialog(mContext);
        // requestFeature must be called before setContentView, or Android refuses the window
        // feature.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.setContentView(R.layout.image_dialog_layout);
        // The transparent background leaves only the buttons from image_dialog_layout visible over
        // the image.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button setBackground = (Button) mDialog.findViewById(R.id.btnSetBackground);
        setBackground.setOnClickListener(mDialogClickListener);
        Button setBackgroundB = (Button) mDialog.findViewById(R.id.btnSetBackgroundApp);
        setBackgroundB.setOnClickListener(mDialogClickListener);
        Button download = (Button) mDialog.findViewById(R.id.btnDownload);
        download.setOnClickListener(mDialogClickListener);
        Button cancel = (Button) mDialog.findViewById(R.id.btnCancel);
        cancel.setOnClickListener(mDialogClickListener);
        mDialog.show();
    }

    /**
     * Shared by all four dialog buttons, which it tells apart by view id.
     */
    private View.OnClickListener mDialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnCancel:
                    mDialog.dismiss();
                    break;
                case R.id.btnDownload:
                    DownloadManager.Request request = new DownloadManager.Request(
                            Uri.parse(mImagenUrl));
                    request.setTitle(mImagenTitle);
                    // setNotificationVisibility exists only from API 11, so older devices keep the
                    // default notification behavior.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }
                    mDownloadManager.enqueue(request);
                    mDialog.dismiss();
                    break;
                case R.id.btnSetBackground:
            // Uses the application context, so the wallpaper manager does not hold on to this
            // activity.
            final WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplication().getApplicationContext());
                    // loadImage returns at once; the dialog closes right away, and the toast comes
                    // later from onLoadingComplete. Failure and cancel show nothing.
                    ImageLoader.getInstance().loadImage(mImagenUrl,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    try {
                                        // setBitmap can throw IOException, which is caught and
                                        // shown as the wallpaper_ko toast instead of the done
                                        // toast.
                                        myWallpaperManager.setBitmap(loadedImage);
                                        Toast.makeText(mContext, R.string.done, Toast.LENGTH_SHORT).show();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Toast.makeText(mContext, R.string.wallpaper_ko, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                    mDialog.dismiss();
                    break;

                case R.id.btnSetBackgroundApp:
                    // The URL and the value 1 are written together under these exact keys;
                    // anything reading the app background must use the same spelling.
                    Common.getStorage().putString("imageBackgroungUrl", mImagenUrl);
                    Common.getStorage().putInt("background", 1);
                    Toast.makeText(mContext, R.string.done, Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

}
