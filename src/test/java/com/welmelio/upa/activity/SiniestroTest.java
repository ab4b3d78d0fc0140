package com.welmelio.upa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.welmelio.upa.R;
import com.welmelio.upa.StartTest;
import com.welmelio.upa.TestSupport;
import com.welmelio.upa.fragment.AgroSeguroFragment;
import com.welmelio.upa.fragment.PhotoFragment;
import com.welmelio.upa.view.QViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SiniestroTest {

    /**
     * Each link is this prefix plus "lat+lon" in decimal degrees: 39° 30' N and 3° 45' W give 39.5
     * and -3.75, so "...39.5+-3.75".
     */
    private static final String MAPS = "http://maps.google.com/maps?z=12&t=m&q=loc:";

    /** The gallery's MediaStore: content://media/.../name is the file name in the cache dir; a doc* name has no path column, as in a documents provider. */
    public static class Gallery extends ContentProvider {
        private File file(Uri uri) {
            // The URI's last segment is the file name picked() wrote, so both sides agree on the
            // file.
            return new File(getContext().getCacheDir(), uri.getLastPathSegment());
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Names starting with "doc" get an empty cursor with only _display_name, so no file
            // path can be read for them.
            if (uri.getLastPathSegment().startsWith("doc")) return new MatrixCursor(new String[]{"_display_name"});
            // Every other name gets one row whose DATA column holds the file's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the same file read-only for code that reads the image through a stream rather
            // than a path.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Every URI is reported as image/jpeg; insert, delete and update change nothing.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** An 8x8 JPEG in the gallery, tagged with GPS degrees north / west when given. */
    private static Intent picked(String name, String north, String west) throws IOException {
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
        // ImageIO writes an 8x8 JPEG; its width is what the first test waits for.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        if (north != null) {
            // EXIF values are rationals as degrees, minutes, seconds; refs N and W make the
            // latitude positive and the longitude negative.
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, north);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, west);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
            exif.saveAttributes();
        }
        // The intent carries only the content URI, as a gallery result does.
        return new Intent().setData(Uri.parse("content://media/external/images/media/" + name));
    }

    private static Intent open(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // peek leaves the request queued, so answer() can consume it later and use its request
        // code.
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        return chooser;
    }

    /** The picker answers as on a phone: the screen was stopped, restarts, gets the result, resumes. */
    private static void answer(ActivityController<?> controller, int code, Intent data) {
        Activity activity = (Activity) controller.get();
        // Taking the request here is what matches the result to the request code the screen used.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result arrives after restart and before resume, as on a device, so code that reloads
        // state on restart runs first.
        controller.pause().stop().restart();
        shadowOf(activity).receiveResult(request, code, data);
        controller.resume();
        ShadowLooper.idleMainLooper();
    }

    private static ActivityController<SiniestroStep2Activity> step2(Activity step1) {
        step1.findViewById(R.id.enviar).performClick();
        Intent next = shadowOf(step1).getNextStartedActivity();
        assertEquals(SiniestroStep2Activity.class.getName(), next.getComponent().getClassName());
        // Only create runs, so the spinner shown during creation can be checked before the rest of
        // the lifecycle.
        ActivityController<SiniestroStep2Activity> controller = Robolectric.buildActivity(SiniestroStep2Activity.class, next).create();
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing()); // covers the pickers until the reply
        controller.start().postCreate(null).resume().visible();
        // The spinner goes away once the server call ends, whether it succeeds or, as in the
        // second test, fails.
        TestSupport.waitFor(() -> !spinner.isShowing());
        return controller;
    }

    private static void pick(SiniestroStep2Activity step2, int button, int row) {
        step2.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // The list dialog is the DialogFragment tagged "0".
        ListView list = ((DialogFragment) step2.getSupportFragmentManager().findFragmentByTag("0")).getDialog().findViewById(R.id.list);
        shadowOf(list).performItemClick(row);
        ShadowLooper.idleMainLooper();
    }

    private static void date(SiniestroStep2Activity step2, int button, int year, int month, int day) {
        step2.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate's month is zero-based: 2024, 4, 20 shows as "20/05/2024", and 2024, 6, 1 as
        // "01/07/2024".
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void fill(SiniestroStep2Activity step2, String nombre, String telefono) {
        // Rows picked give Provincia Toledo, Cultivo Olivar and Causa Granizo in the email body.
        pick(step2, R.id.seguro, 0);
        pick(step2, R.id.provincia, 3);
        pick(step2, R.id.cultivo, 2);
        pick(step2, R.id.causa, 0);
        date(step2, R.id.fecha, 2024, 4, 20);
        date(step2, R.id.fecha_rec, 2024, 6, 1);
        // ids and texts are paired by index, so both arrays must keep the same order.
        int[] ids = {R.id.nombre, R.id.apellidos, R.id.direccion, R.id.telefono, R.id.poliza, R.id.parcela, R.id.recinto};
        String[] texts = {nombre, "García López", "Calle Mayor 1", telefono, "P-123", "7", "3"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) step2.findViewById(ids[i])).setText(texts[i]);
        }
    }

    private static CharSequence error(Activity activity, int id) {
        // The error set on the field, null once it validates.
        return ((TextView) activity.findViewById(id)).getError();
    }

    @Test
    public void reportGoesFromCampoSeguroToTheEmailWithItsPhotosAndLocations() throws IOException {
        TestSupport.startServer();
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Both photo tests create the DirName directory under external storage before building
        // step 1.
        new File(Environment.getExternalStorageDirectory(), "DirName").mkdirs();
        MainActivity main = StartTest.startMain();
        // btn_siniestro on the AgroSeguroFragment starts step 1.
        main.switchContent(new AgroSeguroFragment(), R.id.menu_frame_two);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btn_siniestro).performClick();
        Intent first = shadowOf(main).getNextStartedActivity();
        assertEquals(SiniestroStep1Activity.class.getName(), first.getComponent().getClassName());
        ActivityController<SiniestroStep1Activity> c1 = Robolectric.buildActivity(SiniestroStep1Activity.class, first).setup().visible();
        SiniestroStep1Activity step1 = c1.get();

        int[] slots = {R.id.escena, R.id.vehiculo, R.id.anverso, R.id.reverso};
        // Paired with the slots by index: escena tagged, vehiculo a camera shot answered with no
        // data, anverso and reverso untagged.
        Intent[] results = {picked("escena.jpg", "39/1,30/1,0/1", "3/1,45/1,0/1"), null,
                picked("anverso.jpg", null, null), picked("reverso.jpg", null, null)};
        Uri camera = null;
        for (int i = 0; i < 4; i++) {
            // The chooser's first initial intent is the camera capture, with a .jpg output URI.
            Intent capture = (Intent) open(step1, slots[i]).getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertTrue(output.getPath().endsWith(".jpg"));
            // The camera slot's answer has no data, so the photo is expected at this requested
            // output URI.
            if (results[i] == null) camera = output;
            answer(c1, Activity.RESULT_OK, results[i]);
        }
        ImageView escena = step1.findViewById(R.id.image_escena);
        // Images load asynchronously; an 8-pixel-wide bitmap means escena's JPEG was decoded.
        TestSupport.waitFor(() -> escena.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) escena.getDrawable()).getBitmap().getWidth() == 8);
        // The camera slot shows its image and delete button even though its result carried no
        // data.
        assertEquals(View.VISIBLE, step1.findViewById(R.id.image_vehiculo).getVisibility());
        assertEquals(View.VISIBLE, step1.findViewById(R.id.delete_vehiculo).getVisibility());
        step1.findViewById(R.id.delete_anverso).performClick();
        // Deleting anverso hides its delete button as INVISIBLE, keeping the layout's space.
        assertEquals(View.INVISIBLE, step1.findViewById(R.id.delete_anverso).getVisibility());

        ActivityController<SiniestroStep2Activity> c2 = step2(step1);
        SiniestroStep2Activity step2 = c2.get();
        LinearLayout links = step2.findViewById(R.id.ll_localizacion_fotos);
        // Step 1's photos give two lines: escena's link (linkified, one URL) and one "not
        // available".
        assertEquals(2, links.getChildCount());
        assertEquals(MAPS + "39.5+-3.75", ((TextView) links.getChildAt(0)).getText().toString());
        assertEquals(1, ((TextView) links.getChildAt(0)).getUrls().length);
        assertEquals("Localización no diponible", ((TextView) links.getChildAt(1)).getText().toString());

        Intent otra = picked("otra.jpg", "38/1,15/1,0/1", "2/1,30/1,0/1");
        open(step2, R.id.fotos);
        // Two more photos through the fotos button, each adding a line, for four.
        answer(c2, Activity.RESULT_OK, otra);
        open(step2, R.id.fotos);
        answer(c2, Activity.RESULT_OK, picked("borrada.jpg", "1/1,0/1,0/1", "1/1,0/1,0/1"));
        assertEquals(4, links.getChildCount());
        QViewPager pager = step2.findViewById(R.id.photos_otras);
        assertEquals(View.VISIBLE, pager.getVisibility());
        for (Fragment page : step2.getSupportFragmentManager().getFragments()) {
            // The pager page showing borrada.jpg is found among the PhotoFragments and its delete
            // is pressed.
            if (page instanceof PhotoFragment && String.valueOf(((PhotoFragment) page).getUri()).endsWith("borrada.jpg")) {
                page.getView().findViewById(R.id.delete).performClick();
                break;
            }
        }
        ShadowLooper.idleMainLooper();
        // Deleting it removes its line; the remaining extra photo gives 38° 15' N, 2° 30' W as
        // 38.25 and -2.5.
        assertEquals(3, links.getChildCount());
        assertEquals(MAPS + "38.25+-2.5", ((TextView) links.getChildAt(2)).getText().toString());

        fill(step2, "Juan", "+34600111222");
        assertEquals("Unión de Agricultores", ((TextView) step2.findViewById(R.id.seguro)).getText().toString());
        assertEquals("20/05/2024", ((TextView) step2.findViewById(R.id.fecha)).getText().toString());
        // A valid form sends through an email chooser.
        step2.findViewById(R.id.enviar).performClick();

        Intent chooser = shadowOf(step2).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(Arrays.asList("siniestros@farmers-union.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Parte de siniestro", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Extra photos come first, then step 1's in slot order, with the camera shot as its output
        // URI; the deleted anverso and borrada are left out.
        assertEquals(Arrays.asList(otra.getData(), results[0].getData(), camera, results[3].getData()),
                mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // The body lists each field as "Label: value" in a fixed order, a blank line, then one
        // line per location.
        assertEquals("Seguro: Unión de Agricultores\nNombre: Juan\nApellidos: García López\n"
                + "Dirección: Calle Mayor 1\nProvincia: Toledo\nTeléfono: +34600111222\nPóliza: P-123\n"
                + "Parcela: 7\nRecinto: 3\nCultivo: Olivar\nFecha del siniestro: 20/05/2024\nCausa: Granizo\n"
                + "Fecha de recolección: 01/07/2024\n\n" + MAPS + "39.5+-3.75\nLocalización no diponible\n"
                + MAPS + "38.25+-2.5\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void photosSurviveACancelARecreationAShotWithoutUriAndAPickWithoutPathAndAFailedFormCall() throws IOException {
        Robolectric.setupContentProvider(Gallery.class, "media");
        new File(Environment.getExternalStorageDirectory(), "DirName").mkdirs();
        // Built without an intent and without a server; the server is only stopped before step 2.
        ActivityController<SiniestroStep1Activity> c1 = Robolectric.buildActivity(SiniestroStep1Activity.class).setup();
        Intent escena = picked("escena.jpg", "39/1,30/1,0/1", "3/1,45/1,0/1");
        open(c1.get(), R.id.escena);
        answer(c1, Activity.RESULT_OK, escena);
        open(c1.get(), R.id.escena);
        // A cancelled second pick keeps escena's first photo, as the extras checked below show.
        answer(c1, Activity.RESULT_CANCELED, null);

        // The phone turns while the chooser is open; the camera then answers without a uri.
        Intent capture = (Intent) open(c1.get(), R.id.vehiculo).getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The queued request is dropped, and the recreated screen gets the result directly with
        // request code 1 and an empty intent.
        shadowOf(c1.get()).getNextStartedActivityForResult();
        // The recreated screen still knows the vehiculo slot's output URI, which the extras
        // checked below expect.
        c1.recreate();
        shadowOf(c1.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        Intent doc = picked("doc.jpg", null, null);
        open(c1.get(), R.id.anverso);
        // doc.jpg has no path column in the provider, yet its URI is kept.
        answer(c1, Activity.RESULT_OK, doc);

        // Stopping the server makes step 2's form call fail.
        StubServer.stop();
        ActivityController<SiniestroStep2Activity> c2 = step2(c1.get());
        SiniestroStep2Activity step2 = c2.get();
        // Four entries, one per slot in order; the unfilled reverso slot is null.
        assertEquals(Arrays.asList(escena.getData(), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), doc.getData(), null),
                Arrays.asList(step2.getIntent().getExtras().getParcelableArray(SiniestroStep2Activity.EXTRA_FOTOS_SINIESTRO)));
        LinearLayout links = step2.findViewById(R.id.ll_localizacion_fotos);
        // Escena gives a link and one photo gives "not available".
        assertEquals(2, links.getChildCount());
        assertEquals(MAPS + "39.5+-3.75", ((TextView) links.getChildAt(0)).getText().toString());
        assertEquals("Localización no diponible", ((TextView) links.getChildAt(1)).getText().toString());

        // After the failed call the picker button is pressed with no data; the test only needs
        // this not to throw.
        step2.findViewById(R.id.seguro).performClick();
        open(step2, R.id.fotos);
        // A result without data adds no photo line.
        answer(c2, Activity.RESULT_OK, new Intent());
        assertEquals(2, links.getChildCount());
        open(step2, R.id.fotos);
        answer(c2, Activity.RESULT_OK, picked("doc2.jpg", null, null));
        // A pick whose path cannot be read still adds a line, marked not available.
        assertEquals("Localización no diponible", ((TextView) links.getChildAt(2)).getText().toString());
    }

    @Test
    public void enviarMarksEmptyFieldsAndAWrongPhoneAndSendsNothing() {
        TestSupport.startServer();
        // Step 1 with no photos goes straight to step 2.
        SiniestroStep2Activity step2 = step2(Robolectric.buildActivity(SiniestroStep1Activity.class).setup().get()).get();
        String required = step2.getString(R.string.siniestro_campo_obligatorio);
        String phone = step2.getString(R.string.siniestro_campo_telefono_error);

        // Every required field gets siniestro_campo_obligatorio, the phone gets its own error, and
        // nothing is started.
        step2.findViewById(R.id.enviar).performClick();
        for (int id : new int[]{R.id.seguro, R.id.nombre, R.id.apellidos, R.id.direccion, R.id.provincia, R.id.poliza,
                R.id.parcela, R.id.recinto, R.id.cultivo, R.id.fecha, R.id.causa, R.id.fecha_rec}) {
            assertEquals(required, String.valueOf(error(step2, id)));
        }
        assertEquals(phone, String.valueOf(error(step2, R.id.telefono)));
        assertNull(shadowOf(step2).getNextStartedActivity());

        // An empty name and a five-digit phone are kept back from an otherwise filled form.
        fill(step2, "", "12345");
        step2.findViewById(R.id.enviar).performClick();
        assertEquals(required, String.valueOf(error(step2, R.id.nombre)));
        assertEquals(phone, String.valueOf(error(step2, R.id.telefono)));
        // Fields filled since the first try lose their errors on the next submit.
        assertNull(error(step2, R.id.seguro));
        assertNull(error(step2, R.id.fecha_rec));
        assertNull(shadowOf(step2).getNextStartedActivity());
    }
}
