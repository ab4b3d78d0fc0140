/*
 * Robolectric tests that drive the Campo Seguro screens as a user would and check what each step
 * produces. They cover the hub's tiles and the intents its buttons start, login on the private
 * pages, the media lists, the insurance search page, and a precision-agriculture track recorded
 * from simulated GPS fixes. Most tests first start a stub HTTP server through TestSupport, then
 * use TestSupport.waitFor to poll for results that arrive asynchronously. The user and password
 * kept in static fields on Common, and the credentials in Common's storage, carry state between
 * screens. The small helpers wrap the repeated steps of clicking, opening a screen from an intent,
 * logging in and answering dialogs.
 */
package com.welmelio.upa.campo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;
import com.welmelio.upa.R;
import com.welmelio.upa.StartTest;
import com.welmelio.upa.TestSupport;
import com.welmelio.upa.activity.ActivityNewOldAgriculturaMap;
import com.welmelio.upa.activity.AgriculturaAperoActivity;
import com.welmelio.upa.activity.AgroMediaActivity;
import com.welmelio.upa.activity.BuscaSeguro;
import com.welmelio.upa.activity.CuadernoActivity;
import com.welmelio.upa.activity.MainActivity;
import com.welmelio.upa.activity.SiniestroStep1Activity;
import com.welmelio.upa.connection.AbstractConnection;
import com.welmelio.upa.fragment.FragmentCuadernoWebView;
import com.welmelio.upa.model.Image;
import com.welmelio.upa.model.Notice;
import com.welmelio.upa.model.Video;
import com.welmelio.upa.util.Common;
import com.welmelio.upa.view.Projectionview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CampoSeguroTest {

    /**
     * Common keeps the user and password in static fields, so each test starts with both cleared
     * whatever an earlier test left there.
     */
    @Before
    public void loggedOut() {
        Common.usuario = Common.pass = null;
    }

    /** Opens the right menu's Campo Seguro row as the user does. */
    private static MainActivity hub() {
        // The stub server must be running before MainActivity starts, or the hub's requests would
        // get no replies.
        TestSupport.startServer();
        return openHub(StartTest.startMain());
    }

    private static MainActivity openHub(MainActivity main) {
        // Opens the right menu from its title and taps the row at position 2, which leads to the
        // Campo Seguro hub.
        StartTest.openRow(main, R.id.title_right, R.id.menu_frame_two, 2);
        return main;
    }

    /**
     * Returns the oldest started intent the shadow has not yet handed out, or null if the click
     * started nothing. Each intent is therefore read once, by the click that caused it.
     */
    private static Intent click(Activity from, int id) {
        from.findViewById(id).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setup runs create, start and resume, and visible attaches the window so the views can be
        // clicked and drawn.
        return Robolectric.buildActivity(activity, intent).setup().visible().get();
    }

    private static String text(Activity in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    @Test
    public void hubShowsTheLatestImageNoticeAndVideoAndItsButtonsOpenTheirScreens() {
        MainActivity main = hub();
        // The hub fills its text and tiles from the server's replies in the background, so the
        // test waits instead of reading them at once.
        TestSupport.waitFor(() -> text(main, R.id.text_noticia).equals("Granizo en La Rioja"));
        assertEquals("Declarar un siniestro paso a paso", text(main, R.id.text_videos));
        // Each tile's image loads on its own, so each one is waited for separately.
        for (int tile : new int[]{R.id.img_noticias, R.id.img_imagenes, R.id.img_videos}) {
            TestSupport.waitFor(() -> ((ImageButton) main.findViewById(tile)).getDrawable() != null);
        }

        String site = "http://www.farmers-union.example/camposeguro/";
        // Each row holds a view id, the activity it should open (or null for an ACTION_VIEW
        // browser intent), and the expected extra. For an activity the extra is a "webview_url"
        // string, a "media_type" int, or null when none is set; for ACTION_VIEW it is the data
        // URI.
        Object[][] buttons = {
                {R.id.btn_siniestro, SiniestroStep1Activity.class, null},
                {R.id.btn_comunidad, CuadernoActivity.class, site + "area-privada2/"},
                {R.id.btn_cuaderno, CuadernoActivity.class, site + "servicios-camposeguro/cuaderno-explotacion/"},
                {R.id.btn_libro_ganadero, CuadernoActivity.class, site + "area-privada/libro-ganadero-privada/"},
                {R.id.btn_salud, CuadernoActivity.class, site + "area-privada/salud-explotacion/"},
                {R.id.btn_agricultura, AgriculturaAperoActivity.class, null},
                {R.id.img_noticias, AgroMediaActivity.class, 0},
                {R.id.img_imagenes, AgroMediaActivity.class, 1},
                {R.id.img_videos, AgroMediaActivity.class, 2},
                {R.id.img_lupa, BuscaSeguro.class, null},
                {R.id.iv_campo_seguro, null, site},
                {R.id.iv_ministerio, null, "http://www.enesa.es/"}};
        for (Object[] b : buttons) {
            Intent intent = click(main, (Integer) b[0]);
            if (b[1] == null) {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(b[2], intent.getDataString());
            } else {
                assertEquals(((Class<?>) b[1]).getName(), intent.getComponent().getClassName());
                // The Integer branch is cast to Object so assertEquals compares boxed values. The
                // -1 default makes a missing extra fail: img_imagenes expects 1, and without the
                // extra it would get -1. For rows with a null extra, getStringExtra also returns
                // null when the key is absent, so the row passes only if no URL was set.
                assertEquals(b[2], b[2] instanceof Integer ? (Object) intent.getIntExtra("media_type", -1) : intent.getStringExtra("webview_url"));
            }
        }
        // The reminder button hides itself once tapped.
        main.findViewById(R.id.btn_recordatorio).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.btn_recordatorio).getVisibility());
    }

    private static void login(CuadernoActivity cuaderno, String user, String pass) {
        ((EditText) cuaderno.findViewById(R.id.et_cuaderno_usuario)).setText(user);
        ((EditText) cuaderno.findViewById(R.id.et_cuaderno_contrasenia)).setText(pass);
        cuaderno.findViewById(R.id.btnEntrar).performClick();
    }

    /** The shown alert's message, after pressing its button. */
    private static String alert(CuadernoActivity cuaderno) {
        // Returns null while no ALERT fragment exists or its view has not been created, so waitFor
        // can keep polling. After reading the message, pressing the positive button and idling the
        // looper dismisses the alert, so the next poll does not find the same one again.
        Fragment f = cuaderno.getSupportFragmentManager().findFragmentByTag("ALERT");
        if (f == null || f.getView() == null) {
            return null;
        }
        String message = ((TextView) f.getView().findViewById(R.id.message)).getText().toString();
        f.getView().findViewById(R.id.possitive).performClick();
        ShadowLooper.idleMainLooper();
        return message;
    }

    @Test
    public void loginOpensThePrivatePageWithTheStoredCredentials() {
        MainActivity main = hub();
        // The health page has a new-registration button that loads its own form in a second
        // WebView.
        CuadernoActivity alta = open(CuadernoActivity.class, click(main, R.id.btn_salud));
        alta.findViewById(R.id.btnNuevoAlta).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://www.farmers-union.example/camposeguro/uControlador/index.php?nodo=66",
                shadowOf((WebView) alta.findViewById(R.id.wv_alta_nuevo)).getLastLoadedUrl());

        CuadernoActivity cuaderno = open(CuadernoActivity.class, click(main, R.id.btn_cuaderno));
        String noLogin = cuaderno.getString(R.string.campo_seguro_no_login);
        // With empty fields the alert appears after a single idle pass, without waiting for any
        // server reply.
        login(cuaderno, "", "");
        ShadowLooper.idleMainLooper();
        assertEquals(noLogin, alert(cuaderno));
        login(cuaderno, "agricultor", "mal");
        // A wrong password is rejected only after the server answers, hence the wait; nothing is
        // stored under usuApp.
        TestSupport.waitFor(() -> noLogin.equals(alert(cuaderno)));
        assertNull(Common.getStorage().getString("usuApp", null));

        login(cuaderno, "agricultor", "campo2015");
        // A valid login replaces the form in fl_contenedor with the web-page fragment, which then
        // loads the page from the intent's webview_url.
        TestSupport.waitFor(() -> cuaderno.getSupportFragmentManager().findFragmentById(R.id.fl_contenedor) instanceof FragmentCuadernoWebView);
        ShadowLooper.idleMainLooper();
        assertEquals("agricultor", Common.getStorage().getString("usuApp", null));
        assertEquals("campo2015", Common.getStorage().getString("passApp", null));
        WebView web = cuaderno.findViewById(R.id.wv_cuaderno);
        assertEquals("http://www.farmers-union.example/camposeguro/servicios-camposeguro/cuaderno-explotacion/", shadowOf(web).getLastLoadedUrl());
        String[] given = new String[2];
        // Calls the WebView client's HTTP auth callback directly, with a handler that records what
        // proceed receives. This checks that the stored credentials are what the page's server
        // challenge gets.
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                given[0] = user;
                given[1] = password;
            }
        }, "www.farmers-union.example", "Campo Seguro");
        assertArrayEquals(new String[]{"agricultor", "campo2015"}, given);

        // Once logged in, another private page opens straight on its web page, without showing the
        // login form again.
        CuadernoActivity again = open(CuadernoActivity.class, click(main, R.id.btn_comunidad));
        assertEquals("http://www.farmers-union.example/camposeguro/area-privada2/",
                shadowOf((WebView) again.findViewById(R.id.wv_cuaderno)).getLastLoadedUrl());
    }

    @Test
    public void aLoginReplyWithoutResultSaysTheLoginFailed() throws IOException {
        // Serves one fixed XML reply for this host: a root element with nothing inside, so the
        // reply carries no result. The finally block stops the server so later tests do not
        // receive this reply.
        HttpServer service = TestSupport.answer("www.farmers-union.example", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><r/>");
        try {
            // Opened with no intent, so it has no webview_url of its own.
            CuadernoActivity cuaderno = Robolectric.buildActivity(CuadernoActivity.class).setup().visible().get();
            login(cuaderno, "agricultor", "campo2015");
            TestSupport.waitFor(() -> cuaderno.getString(R.string.campo_seguro_no_login).equals(alert(cuaderno)));
            assertNull(Common.getStorage().getString("usuApp", null));
        } finally {
            service.stop(0);
        }
    }

    @Test
    public void theHomeRemindersLoginReturnsOkAndItsLogosOpenTheirSites() {
        TestSupport.startServer();
        MainActivity main = StartTest.startMain();
        main.findViewById(R.id.btn_recordatorio_main).performClick();
        // The home reminder starts CuadernoActivity for a result rather than as a plain screen.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        CuadernoActivity cuaderno = open(CuadernoActivity.class, forResult.intent);
        assertEquals("http://www.farmers-union.example/camposeguro/", click(cuaderno, R.id.iv_campo_seguro).getDataString());
        assertEquals("http://www.enesa.es/", click(cuaderno, R.id.iv_ministerio).getDataString());
        login(cuaderno, "agricultor", "campo2015");
        // Here a successful login finishes the screen with RESULT_OK instead of showing a page.
        TestSupport.waitFor(cuaderno::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cuaderno).getResultCode());
        // The two activities are not linked by Robolectric, so the result is handed back to
        // MainActivity by hand, which then hides the reminder.
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, main.findViewById(R.id.btn_recordatorio_main).getVisibility());
    }

    @Test
    public void mediaShowsTheCampoSeguroNewsImagesAndVideos() {
        MainActivity main = hub();
        AgroMediaActivity news = open(AgroMediaActivity.class, click(main, R.id.img_noticias));
        ListView notices = news.findViewById(R.id.listNews);
        TestSupport.waitFor(() -> notices.getAdapter() != null);
        // The stub server's feed yields two notices, two images and one video, and the first
        // notice matches the hub's headline.
        assertEquals(2, notices.getAdapter().getCount());
        assertEquals("Granizo en La Rioja", ((Notice) notices.getAdapter().getItem(0)).getTitulo());

        AgroMediaActivity images = open(AgroMediaActivity.class, click(main, R.id.img_imagenes));
        GridView grid = images.findViewById(R.id.gridview);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("granizo_vinedo", ((Image) grid.getAdapter().getItem(0)).getTitulo());

        AgroMediaActivity videos = open(AgroMediaActivity.class, click(main, R.id.img_videos));
        ListView list = videos.findViewById(R.id.listVideos);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // The play button is shown only on the videos screen.
        assertEquals(View.VISIBLE, videos.findViewById(R.id.play).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Declarar un siniestro paso a paso", ((Video) list.getAdapter().getItem(0)).getTitulo());
        Intent play = click(videos, R.id.play);
        assertEquals("http://api.fieldservice.example/videos/3.mp4", play.getDataString());
        // Tapping the list's only row opens a different URL from the play button.
        shadowOf(list).performItemClick(0);
        assertEquals("http://api.fieldservice.example/videos/4.mp4", shadowOf(videos).getNextStartedActivity().getDataString());
    }

    @Test
    public void insuranceSearchLoadsItsPage() {
        MainActivity main = hub();
        BuscaSeguro busca = open(BuscaSeguro.class, click(main, R.id.img_lupa));
        assertEquals("http://www.farmers-union.example/camposeguro/uControlador/index.php?nodo=59",
                shadowOf((WebView) busca.findViewById(R.id.wv_buscar_seguro)).getLastLoadedUrl());
    }

    /**
     * The first idle lets a pending dialog appear. The second runs whatever the button's click set
     * in motion before the test checks the result.
     */
    private static void answer(int button) {
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The i-th GPS fix: 100 m (at 4 m wide, 0.04 ha) north of the last one, two seconds later, at 9 km/h. */
    private static void fix(LocationManager lm, int i) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // 0.0009 degrees of latitude at about 111 km per degree is roughly 100 m. Longitude stays
        // fixed, so each fix lies due north of the previous one.
        l.setLatitude(40 + i * 0.0009);
        l.setLongitude(-3.7);
        l.setSpeed(2.5f);
        // The elapsed time, not wall-clock time, gives the two-second spacing between fixes.
        l.setElapsedRealtimeNanos(i * 2_000_000_000L);
        shadowOf(lm).simulateLocation(l);
        ShadowLooper.idleMainLooper();
    }

    /** A finger drawn across the view; whether it took the gesture */
    private static boolean drag(View view) {
        // The return value of dispatching ACTION_DOWN tells whether the view claims the gesture.
        // The move of 60 by 70 px and the lift that follow complete a drag.
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 160, 170, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 160, 170, 0));
        return taken;
    }

    private static Projectionview track(Activity in, boolean laidOut) {
        // Built in code without attributes. laidOut false leaves it unmeasured, so a test can add
        // points before its first layout.
        Projectionview track = new Projectionview(in, null);
        track.setPathWidth(4);
        if (laidOut) layout(track);
        return track;
    }

    private static void layout(View view) {
        // An exact 300 by 300 px size. forceLayout makes a repeated call run a real layout pass
        // instead of being skipped because nothing changed.
        int exactly = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        view.forceLayout();
        view.measure(exactly, exactly);
        view.layout(0, 0, 300, 300);
    }

    private static Bitmap drawn(View view) {
        // Renders into a fresh bitmap the same size as the layout, so two views can be compared
        // pixel by pixel with sameAs.
        Bitmap shown = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTrackKeepsItsDrawingAndHeadingAndClears() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // track gets its first point and heading before any layout, same gets the same steps after
        // layout, and empty never gets a point.
        Projectionview track = track(screen, false), same = track(screen, true), empty = track(screen, true);
        track.addPoint(40, -3.7); // a fix before the first layout
        track.rotate(30);
        layout(track);
        same.addPoint(40, -3.7);
        // Both get a second point and heading 30. track already had heading 30, so matching
        // drawings show that rotate sets the heading rather than adding to it.
        for (Projectionview t : new Projectionview[]{track, same}) {
            t.addPoint(40.0003, -3.7);
            t.rotate(30);
        }
        track.rotate(30); // the same heading again
        // Equal drawings show that points and heading given before the first layout survive it.
        assertTrue(drawn(same).sameAs(drawn(track)));
        layout(track); // and another layout pass
        assertTrue(drawn(same).sameAs(drawn(track)));
        // Without this, the equal drawings above could mean nothing was drawn at all.
        assertTrue(!drawn(empty).sameAs(drawn(track)));
        track.clear();
        // After clear, the view draws exactly as one that never had a point.
        assertTrue(drawn(empty).sameAs(drawn(track)));
    }

    @Test
    public void precisionAgricultureDrawsTheTrackAndSumsTheWorkedArea() {
        MainActivity main = hub();
        AgriculturaAperoActivity apero = open(AgriculturaAperoActivity.class, click(main, R.id.btn_agricultura));
        // The implement width starts at 3. Two steps up and one down leave 4, which the start
        // intent passes on as apero_size.
        assertEquals(apero.getString(R.string.agricultura_apero_template, 3), text(apero, R.id.text));
        apero.findViewById(R.id.up).performClick();
        apero.findViewById(R.id.up).performClick();
        apero.findViewById(R.id.down).performClick();
        assertEquals(apero.getString(R.string.agricultura_apero_template, 4), text(apero, R.id.text));
        Intent start = click(apero, R.id.start);
        assertEquals(4, start.getIntExtra("apero_size", 0));

        ActivityNewOldAgriculturaMap map = open(ActivityNewOldAgriculturaMap.class, start);
        LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        Projectionview track = map.findViewById(R.id.map);
        ToggleButton record = map.findViewById(R.id.record);
        // Before recording begins, the empty track still takes drags so the user can move it.
        assertTrue(drag(track)); // the user moves the still empty track
        record.performClick();
        fix(lm, 0);
        fix(lm, 1);
        assertEquals(2, track.getsize());
        // Two points, the speed shown as 2.5 m/s × 3.6 = 9 km/h, and one 100 m stretch at 4 m
        // wide: 400 m², that is 0.04 ha.
        assertEquals(map.getString(R.string.agricultura_velocidad_template, 2.5f * 3.6), text(map, R.id.velocidad));
        assertEquals(map.getString(R.string.agricultura_area_template, 0.04f), text(map, R.id.area));

        // Tapping record while recording asks whether to pause. Answering no keeps recording, so
        // fix 2 is still added as the third point.
        record.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(record.isChecked());
        fix(lm, 2);
        assertEquals(3, track.getsize());
        record.performClick();
        // Answering yes pauses recording: fix 3 adds no point, and the track refuses touch.
        answer(DialogInterface.BUTTON_POSITIVE);
        fix(lm, 3);
        assertEquals(3, track.getsize());
        assertTrue(!drag(track)); // paused: touch is off
        record.performClick(); // resumed: the stretch driven while paused is no worked area
        fix(lm, 4);
        fix(lm, 5);
        // Worked stretches are 0→1, 1→2 and 4→5, each 0.04 ha, giving 0.12. The 200 m from fix 2
        // to fix 4, driven while paused, is left out.
        assertEquals(map.getString(R.string.agricultura_area_template, 0.12f), text(map, R.id.area));

        ArrayList<View> back = new ArrayList<>();
        // The back control is found by its label text anywhere in the window.
        map.getWindow().getDecorView().findViewsWithText(back, map.getString(R.string.label_back), View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        // Declining the leave question keeps the map open; accepting finishes it.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!map.isFinishing());
        back.get(0).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(map.isFinishing());
    }

    @Test
    @Config(qualifiers = "large")
    public void onLargeScreensTurningTheScreenLeavesThePauseQuestionOpen() {
        AgriculturaAperoActivity apero = open(AgriculturaAperoActivity.class, click(hub(), R.id.btn_agricultura));
        ActivityController<ActivityNewOldAgriculturaMap> map = Robolectric.buildActivity(ActivityNewOldAgriculturaMap.class, click(apero, R.id.start)).setup().visible();
        ToggleButton record = map.get().findViewById(R.id.record);
        // The first tap starts recording; the second asks the pause question, which is still
        // unanswered when the screen is recreated.
        record.performClick();
        record.performClick();
        map.recreate();
        // The screen that asked got no answer: the question is still open on the turned screen.
        assertFalse(record.isChecked());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The answer reaches the record toggle on the recreated screen, which stays recording.
        assertTrue(((ToggleButton) map.get().findViewById(R.id.record)).isChecked());
    }

    @Test
    public void withTheServerDownTheHubOffersARetryAndTheLoginSaysSo() {
        TestSupport.startServer();
        MainActivity main = StartTest.startMain();
        // The server is stopped after MainActivity starts, so only the hub's own requests fail.
        StubServer.stop();
        openHub(main);
        // The failure arrives asynchronously as a connection dialog offering a retry, and the
        // headline keeps its default text.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AbstractConnection.ConnectionDialog));
        assertEquals(main.getString(R.string.main_news), text(main, R.id.text_noticia));

        CuadernoActivity cuaderno = open(CuadernoActivity.class, click(main, R.id.btn_cuaderno));
        login(cuaderno, "agricultor", "campo2015");
        // A failed login request shows a connection-error toast and stores no credentials.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error en la conexion, intentelo de nuevo mas tarde", ShadowToast.getTextOfLatestToast());
        assertNull(Common.getStorage().getString("usuApp", null));

        StubServer.start();
        // Once the server is back, pressing the retry dialog's positive button reloads the hub,
        // which then shows the headline from the feed.
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AbstractConnection.ConnectionDialog)
                .map(f -> (AlertDialog) ((DialogFragment) f).getDialog()).findFirst().get()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> text(main, R.id.text_noticia).equals("Granizo en La Rioja"));
    }
}
