/*
 * Collects up to four photos, one per slot (escena, vehiculo, anverso, reverso), from the camera
 * or the gallery, and passes them on with their photo locations. onClick names a new file under
 * /sdcard/DirName, sets it as the camera's output and starts a chooser with the slot index as
 * request code. onActivityResult uses that code to find the slot, store the photo URI, show the
 * image and reveal the slot's delete button. mPhotoUris and locations are parallel arrays indexed
 * by the request codes 0 to 3, and both are kept across recreation together with the pending
 * camera target. The send button passes both arrays to the next step through FlowController.
 */
package com.welmelio.upa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welmelio.upa.R;
import com.welmelio.upa.controller.FlowController;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SiniestroStep1Activity extends AbsFragmentActivity implements View.OnClickListener {

    /**
     * These codes are also indexes into mPhotoUris and locations, so they must stay within 0 to 3
     * to match the arrays' length of 4.
     */
    private static final int RQ_CAMERA_ESCENA = 0;
    private static final int RQ_CAMERA_VEHICULO = 1;
    private static final int RQ_CAMERA_ANVERSO = 2;
    private static final int RQ_CAMERA_REVERSO = 3;
    private static final String JPEG_FILE_PREFIX = "siniestro_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";

    /**
     * Chooser whose main option is a gallery pick of any image, with camera capture offered as an
     * extra option; built once and reused for every slot.
     */
    private Intent mCameraIntent;
    private Uri[] mPhotoUris;
    /**
     * The file the camera was last told to write to; set in onClick and read in onActivityResult.
     */
    private Uri mCameraUri;
    /**
     * Location read from each gallery photo's EXIF, at the same index as mPhotoUris; null where
     * none was read.
     */
    private Location[] locations = new Location[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siniestro_step1);
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        galleryIntent.setType("image/*");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCameraIntent = new Intent(Intent.ACTION_CHOOSER);
        mCameraIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
        Intent[] extraIntents = {camera};
        mCameraIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        mPhotoUris = new Uri[4];
        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState kept, so a result that arrives after a recreation
            // finds its slot's target file and the earlier photos.
            System.arraycopy(savedInstanceState.getParcelableArray("uris"), 0, mPhotoUris, 0, 4);
            System.arraycopy(savedInstanceState.getParcelableArray("locations"), 0, locations, 0, 4);
            mCameraUri = savedInstanceState.getParcelable("camera");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArray("uris", mPhotoUris);
        outState.putParcelableArray("locations", locations);
        outState.putParcelable("camera", mCameraUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 marks a request code that is none of the four slots, and such results are ignored.
        int resId = -1;
        int idDelete = -1;
        switch (requestCode) {
            case RQ_CAMERA_ESCENA:
                resId = R.id.image_escena;
                idDelete = R.id.delete_escena;
                break;
            case RQ_CAMERA_VEHICULO:
                resId = R.id.image_vehiculo;
                idDelete = R.id.delete_vehiculo;
                break;
            case RQ_CAMERA_ANVERSO:
                resId = R.id.image_anverso;
                idDelete = R.id.delete_anverso;
                break;
            case RQ_CAMERA_REVERSO:
                resId = R.id.image_reverso;
                idDelete = R.id.delete_reverso;
                break;
        }
        if (resId != -1) {
            ImageView imageView;
            // The camera target set in onClick before the chooser started; the slot keeps its
            // earlier photo until a result replaces it.
            Uri photoUri = mCameraUri;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    // A returned URI equal to the camera target means the camera wrote that file.
                    // Any other URI is a gallery pick, so the unused camera file is deleted and
                    // the slot takes the gallery URI and the location from its EXIF.
                    if (!TextUtils.equals(photoUri.toString(), data.getDataString())) {
                        File f = new File(photoUri.getPath());
                        f.delete();
                        mPhotoUris[requestCode] = data.getData();
                        photoUri = mPhotoUris[requestCode];
                        locations[requestCode] = getInfoPhoto(getRealPathFromURI(this, data.getData()));
                    }
                }
                // Both sources reach this line. For a camera shot, or a result with no data, the
                // slot gets the camera file and its locations entry is left unchanged.
                mPhotoUris[requestCode] = photoUri;
                imageView = (ImageView) findViewById(resId);
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(photoUri.toString(), imageView);
                findViewById(idDelete).setVisibility(View.VISIBLE);
            } else {
                // On cancel the prepared target file is deleted and the slot keeps its photo.
                File f = new File(photoUri.getPath());
                f.delete();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int camera = -1;
        switch (view.getId()) {
            case R.id.escena:
                camera = RQ_CAMERA_ESCENA;
                break;
            case R.id.vehiculo:
                camera = RQ_CAMERA_VEHICULO;
                break;
            case R.id.anverso:
                camera = RQ_CAMERA_ANVERSO;
                break;
            case R.id.reverso:
                camera = RQ_CAMERA_REVERSO;
                break;
            case R.id.enviar:
                // The arrays are sent as they are, with null entries marking empty slots.
                Bundle bundle = new Bundle();
                bundle.putParcelableArray("SiniestroActivity:PhotosSiniestro", mPhotoUris);
                bundle.putParcelableArray("SiniestroActivity:LocationPhotos", locations);
                FlowController.startActivity(this, FlowController.Activities.siniestro_step2,
                        false, bundle, true);
                break;
            // Each delete clears its slot's URI and location and hides its own button. The escena
            // image is hidden, while the other three images are reset to the ic_photo drawable.
            case R.id.delete_escena:
                mPhotoUris[RQ_CAMERA_ESCENA] = null;
                locations[RQ_CAMERA_ESCENA] = null;
                ((ImageView) findViewById(R.id.image_escena)).setVisibility(View.GONE);
                // INVISIBLE hides the button but keeps its space in the layout.
                view.setVisibility(View.INVISIBLE);
                break;
            case R.id.delete_vehiculo:
                mPhotoUris[RQ_CAMERA_VEHICULO] = null;
                locations[RQ_CAMERA_VEHICULO] = null;
                ((ImageView) findViewById(R.id.image_vehiculo)).setImageResource(R.drawable.ic_photo);
                view.setVisibility(View.INVISIBLE);
                break;
            case R.id.delete_anverso:
                mPhotoUris[RQ_CAMERA_ANVERSO] = null;
                locations[RQ_CAMERA_ANVERSO] = null;
                ((ImageView) findViewById(R.id.image_anverso)).setImageResource(R.drawable.ic_photo);
                view.setVisibility(View.INVISIBLE);
                break;
            case R.id.delete_reverso:
                mPhotoUris[RQ_CAMERA_REVERSO] = null;
                locations[RQ_CAMERA_REVERSO] = null;
                ((ImageView) findViewById(R.id.image_reverso)).setImageResource(R.drawable.ic_photo);
                view.setVisibility(View.INVISIBLE);
                break;
        }
        if (camera != -1) {
            // The name has the form siniestro_yyyyMMdd_HHmmss.jpg, filled in with the current time
            // to the second.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = JPEG_FILE_PREFIX + timeStamp + JPEG_FILE_SUFFIX;
            // The file is only named here, not created; the camera app is expected to write it.
            mCameraUri = Uri.fromFile(createDirectoryAndSaveFile(imageFileName));
            // EXTRA_OUTPUT goes on the camera intent inside the chooser, overwritten for each slot.
            ((Intent) mCameraIntent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            // The slot index travels as the request code and comes back in onActivityResult.
            startActivityForResult(mCameraIntent, camera);
        }
    }

    /**
     * Creates a temp JPEG in the public Pictures folder, or, if that throws, an app-private file
     * with the same prefix and no suffix.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp;
        File image;
        try {
            File storageDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            image = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, storageDir);
        } catch (Exception ex) {
            image = new File(getFilesDir(), imageFileName);
            image.createNewFile();
        }
        return image;
    }

    /**
     * Checks for DirName under the external storage root and, if it is missing, creates
     * /sdcard/DirName. The returned File sits in /sdcard/DirName under the given name.
     */
    private File createDirectoryAndSaveFile(String imageFileName) {
        File file = new File(Environment.getExternalStorageDirectory()
                + "/DirName");
        if (!file.exists()) {
            new File("/sdcard/DirName/").mkdirs();
        }

        return new File(new File("/sdcard/DirName/"), imageFileName);
    }

    /**
     * Asks the content resolver for the URI's DATA column to get a file path for ExifInterface;
     * the finally block closes the cursor on every path.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // No cursor, no row or no path column gives null, which getInfoPhoto reads as a photo
            // without location.
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public Location getInfoPhoto(String route) {
        ExifInterface exif = null;
        // If there is no path or reading the EXIF fails, the location comes back without
        // coordinates set. If there are no GPS tags, it comes back as 0,0.
        Location location = new Location("Provaider");
        if (route == null) {
            return location;
        }
        try {
            // ExifInterface is given a file path, which is why onActivityResult first turns the
            // gallery URI into one.
            exif = new ExifInterface(route);
            float[] latlong = new float[2];
            // getLatLong fills latitude then longitude into the array and returns false when the
            // GPS tags are missing.
            if (exif.getLatLong(latlong))
            {
                location.setLatitude(latlong[0]);
                location.setLongitude(latlong[1]);
            }
            else {
                location.setLatitude(0);
                location.setLongitude(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return location;
    }
}
