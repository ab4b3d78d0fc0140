/*
 * Robolectric tests for screens that open only through the app's own calls: most tests build the
 * home screen or the target activity, trigger the screen through FlowController.startActivity or a
 * direct callback, then check its views, dialogs, toasts, started intents and stored data. The
 * helpers main, start and open build activities from the intent the shadow captured, so extras
 * arrive as the code set them. find, click and text reach views under an Activity, Dialog or View
 * root. Tests that use the network call TestSupport.startServer first and poll with
 * TestSupport.waitFor, since background results are posted to the main looper. Play services never
 * answer here, so the tests hand fixes and a proxied map delegate to the screens directly.
 */
package com.welmelio.upa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.welmelio.upa.R;
import com.welmelio.upa.TestSupport;
import com.welmelio.upa.controller.FlowController;
import com.welmelio.upa.db.dao.DAOFactory;
import com.welmelio.upa.fragment.FragmentAgriculturaPrecision_back;
import com.welmelio.upa.fragment.Opc1RightFragment;
import com.welmelio.upa.util.Common;
import com.welmelio.upa.util.Constants;
import com.welmelio.upa.view.Projectionview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Jobs J25-J33: the screens only the code's own calls open, each started by that call. */
@RunWith(RobolectricTestRunner.class)
public class OfferedScreensTest {

    private static MainActivity main() {
        // setup() runs create, start and resume, and visible() attaches the window, so clicks and
        // findViewById on the content work.
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private static <T extends Activity> T start(Intent intent, Class<T> screen) {
        // Checks that the code really targeted this class before building it from that intent;
        // without the check a wrong target would still yield the expected screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** FlowController.startActivity from the home screen, then the screen it asks for */
    private static <T extends Activity> T open(FlowController.Activities target, Bundle extras, Class<T> screen) {
        MainActivity main = main();
        // Routes through the same call the app uses, so the intent, its component and the extras
        // are the ones the code builds.
        FlowController.startActivity(main, target, false, extras, false);
        // getNextStartedActivity removes the intent from the shadow's queue, so later checks in
        // the same test only see newer starts.
        return start(shadowOf(main).getNextStartedActivity(), screen);
    }

    private static Bundle extra(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /** root: a View, Activity or Dialog */
    private static View find(Object root, int id) {
        // Any root that is neither an Activity nor a Dialog is cast to View, so another type
        // throws ClassCastException.
        return root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private static void click(Object root, int id) {
        find(root, id).performClick();
        // Runs what the click posted, such as fragment commits and dialog shows, before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        // DialogFragment.show commits asynchronously; without idling first, findFragmentByTag
        // returns null and the cast dereference fails.
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The showing offer to download the POIs */
    private static Dialog offer() {
        // getShownDialogs keeps dialogs that were already dismissed, so the isShowing check is
        // what limits this to the current offer.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btnAccept) != null) return d;
        }
        // Null when no showing dialog has a btnAccept view, which the tests use to assert that
        // nothing is offered.
        return null;
    }

    /** Opc1RightFragment shown by MainActivity.switchContent, its version call answered */
    private static View poiPanel(MainActivity main) {
        // Showing the fragment starts its version request, and a dialog covers the panel until the
        // answer comes.
        main.switchContent(new Opc1RightFragment(), R.id.menu_frame_two);
        ShadowLooper.idleMainLooper();
        // The wait ends either when that dialog is gone (nothing new to offer) or when the offer
        // is up, so both outcomes return.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() || offer() != null);
        return main.findViewById(R.id.content_frame);
    }

    private static File icon(String type) {
        // Type icons are saved under the same external-storage directory that TestSupport.stored
        // checks, named after the type plus .png.
        return new File(Environment.getExternalStorageDirectory() + Constants.SAVE_DIRECTORY, type + ".png");
    }

    @Test
    public void poisNewVersionIsOfferedDownloadedAndSearchOpensTheMap() {
        // A fresh server means no POI version was stored by an earlier test, so the offer is
        // expected on first showing.
        TestSupport.startServer();
        MainActivity main = main();
        View panel = poiPanel(main);
        // Cancelling leaves the POIs undownloaded, which the searches below depend on.
        click(offer(), R.id.btnCancel);
        assertNull(offer());

        // geolocation off shows its notice; with it on but no POIs stored, a toast says so
        ((EditText) panel.findViewById(R.id.txtCity)).setText("Toledo");
        // With the geoloc preference unset, searching shows the geolocation notice instead of
        // searching.
        click(panel, R.id.btnSearch);
        Dialog geo = ShadowDialog.getLatestDialog();
        // btnAcceptG only dismisses the notice; nothing else is checked to change.
        click(geo, R.id.btnAcceptG);
        assertFalse(geo.isShowing());
        Common.getStorage().putInt("geoloc", 1); // what the settings' geolocation box stores
        click(panel, R.id.btnSearch);
        // Geolocation on but nothing stored: a toast with error_pois, and no map is started.
        assertEquals(main.getString(R.string.error_pois), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // still not downloaded: offered again; accepting stores the types, the POIs and the type icons
        panel = poiPanel(main);
        // The panel is shown again and asks the version again; nothing was stored after the
        // cancel, so the offer comes back.
        click(offer(), R.id.btnAccept);
        // The icon files are written last, so once both exist the types, POIs and version are
        // expected to be stored too.
        TestSupport.waitFor(() -> icon("Oficina").isFile() && icon("Cooperativa").isFile());
        // Two POI types, three POIs of type "1" and version 3, as the stub server serves them.
        assertEquals(2, DAOFactory.instance.getDAOTipoPoi(main).getAll().size());
        assertEquals(3, DAOFactory.instance.getDAOPois(main).get("1").size());
        assertEquals(3, Common.getStorage().getInt("versionPoi", 0));

        ((EditText) panel.findViewById(R.id.txtCity)).setText("Toledo");
        click(panel, R.id.btnSearch);
        // The map intent carries the place as "Toledo, Spain", not the raw text typed into
        // txtCity.
        assertEquals("Toledo, Spain", shadowOf(main).getNextStartedActivity().getStringExtra("localization"));
        // btnLocalice switches the search to the user's position, so the next intent carries the
        // my_loc string instead of a place.
        click(panel, R.id.btnLocalice);
        click(panel, R.id.btnSearch);
        assertEquals(main.getString(R.string.my_loc), shadowOf(main).getNextStartedActivity().getStringExtra("localization"));

        poiPanel(main);
        // The stored version equals the server's, so showing the panel again offers nothing.
        assertNull(offer()); // same version: nothing to offer
    }

    @Test
    public void mapSwitchesToTheListAndFiltersByType() {
        TestSupport.startServer();
        MainActivity main = main();
        View panel = poiPanel(main);
        click(offer(), R.id.btnAccept);
        // The stored "poi" preference appears once the download has been saved.
        TestSupport.waitFor(() -> Common.getStorage().getString("poi", null) != null);
        Common.getStorage().putInt("geoloc", 1);
        click(panel, R.id.btnLocalice);
        click(panel, R.id.btnSearch);
        // Localising and searching with geolocation on starts MapActivity, built here from that
        // intent.
        MapActivity map = start(shadowOf(main).getNextStartedActivity(), MapActivity.class);

        // the map and the fixes are Play services', which never answer here
        assertEquals(View.VISIBLE, map.findViewById(R.id.progress).getVisibility());
        // The map fragment's view is kept so its visibility can be checked as the list button
        // toggles.
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        click(map, R.id.menuRightList);
        // The first press shows listPois and hides the map; the second press brings the map back.
        assertEquals(View.VISIBLE, map.findViewById(R.id.listPois).getVisibility());
        assertEquals(View.GONE, mapView.getVisibility());
        click(map, R.id.menuRightList);
        assertEquals(View.VISIBLE, mapView.getVisibility());

        // The toolbar buttons are reached by index in the list button's parent (0 back, 2 filter),
        // so reordering that layout breaks these clicks.
        ViewGroup bar = (ViewGroup) map.findViewById(R.id.menuRightList).getParent();
        bar.getChildAt(2).performClick(); // filter
        // The filter DialogFragment is tagged with the app_name string.
        Dialog filter = dialog(map, map.getString(R.string.app_name));
        ListView types = filter.findViewById(R.id.list_filters);
        // Both stored types are listed and both start checked, so nothing is filtered at first.
        assertEquals(2, types.getCount());
        assertTrue(types.isItemChecked(0) && types.isItemChecked(1));
        // Unchecking the second type and accepting leaves the list with no_data's no-items text
        // and hides the progress bar.
        shadowOf(types).performItemClick(1);
        click(filter, R.id.btnAccept);
        assertEquals(map.getString(R.string.opc1r_no_items), text(map, R.id.no_data));
        assertEquals(View.GONE, map.findViewById(R.id.progress).getVisibility());

        bar.getChildAt(0).performClick(); // back
        // The back button finishes the map screen.
        assertTrue(map.isFinishing());
    }

    /** What Play services would hand over: each call is noted; the map knows where the user is. */
    private static Object playServices(Class<?> type, List<String> calls) {
        // A dynamic proxy for any interface: every call records its method name in the shared
        // list; a Location return gets fix(40.0), an interface return gets another proxy using the
        // same list, so calls on nested delegates are recorded too; boolean gets false and other
        // types null.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            Class<?> r = method.getReturnType();
            return r == Location.class ? fix(40.0) : r.isInterface() ? playServices(r, calls) : r == boolean.class ? false : null;
        });
    }

    @Test
    public void mapSetsUpOnceLocationIsGrantedAndCentresOnAFixOnly() {
        // my_loc as the localization makes the map screen work from the user's position rather
        // than a named place.
        Bundle myLoc = extra("localization", RuntimeEnvironment.getApplication().getString(R.string.my_loc));
        MapActivity map = open(FlowController.Activities.map, myLoc, MapActivity.class);
        List<String> calls = new ArrayList<>();
        // onMapReady is called directly with a GoogleMap wrapping the proxy, since Play services
        // never deliver a map here.
        map.onMapReady(new GoogleMap((IGoogleMapDelegate) playServices(IGoogleMapDelegate.class, calls)));
        assertFalse(calls.contains("setMyLocationEnabled")); // asks for the permission first
        // The shadow grants fine location first, so that permission checks made after the result
        // also see it granted.
        shadowOf(map.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Coarse denied and fine granted, with request code 99 as given: the map still turns on
        // my-location, so fine alone is enough.
        map.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(calls.contains("setMyLocationEnabled"));
        // No assertion follows: the call only has to complete without throwing.
        map.animateToMe(null); // the map shows where the user is before this screen has its fix
    }

    @Test
    public void weatherFillsTodayAndFiveDaysForThePlace() {
        TestSupport.startServer();
        WeatherActivity weather = open(FlowController.Activities.weather, extra("localization", "Toledo"), WeatherActivity.class);
        // Waits until both today's city and the fifth forecast day are shown, since they are
        // filled as the answers come back.
        TestSupport.waitFor(() -> text(weather, R.id.txtTemp5).length() > 0 && text(weather, R.id.txtCity).length() > 0);
        assertEquals("Toledo", text(weather, R.id.txtCity));
        // The stub's values as shown: temperature with one decimal and a degree sign, wind in Kph,
        // each day as minimum - maximum.
        assertEquals("23.0\u00ba", text(weather, R.id.textForTemperature));
        assertEquals("8 Kph", text(weather, R.id.textForWind));
        assertEquals("11\u00ba - 25\u00ba", text(weather, R.id.txtTemp1));
        assertEquals("11\u00ba - 24\u00ba", text(weather, R.id.txtTemp5));

        // A place the stub server has no weather for.
        WeatherActivity nowhere = open(FlowController.Activities.weather, extra("localization", "Atlantida"), WeatherActivity.class);
        TestSupport.waitFor(() -> nowhere.findViewById(R.id.progress).getVisibility() == View.GONE);
        // The lookup ends with the progress bar gone and no_loc_weather in the city field.
        assertEquals(nowhere.getString(R.string.no_loc_weather), text(nowhere, R.id.txtCity));

        // a fix the geocoder knows no place for: the lookup says so and the screen closes
        WeatherActivity here = open(FlowController.Activities.weather, extra("localization", weather.getString(R.string.my_loc)), WeatherActivity.class);
        // A GPS Location with no coordinates set; by the existing comment above, the geocoder
        // finds no place for it.
        here.onLocationChanged(new Location(LocationManager.GPS_PROVIDER));
        TestSupport.waitFor(here::isFinishing);
        assertEquals(here.getString(R.string.error_geocode), ShadowToast.getTextOfLatestToast());
    }

    /** The platform geocoder's backend: every position lies on a road with no town. */
    @Implements(Geocoder.class)
    public static class RoadGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return Collections.singletonList(new Address(Locale.getDefault()));
        }
    }

    @Test
    @Config(shadows = RoadGeocoder.class)
    public void weatherForAFixWithoutATownSaysSoAndCloses() {
        // Same entry as the weather test, with my_loc so the screen waits for a fix.
        WeatherActivity road = open(FlowController.Activities.weather, extra("localization", RuntimeEnvironment.getApplication().getString(R.string.my_loc)), WeatherActivity.class);
        road.onLocationChanged(new Location(LocationManager.GPS_PROVIDER));
        TestSupport.waitFor(road::isFinishing);
        // An address without a town gives the same error_geocode toast and closing as no address
        // at all.
        assertEquals(road.getString(R.string.error_geocode), ShadowToast.getTextOfLatestToast());
    }

    private static ListView pick(RecogidaActivity form, int button, int row) {
        // The button opens a list dialog; the latest shown dialog's R.id.list is clicked at the
        // row and the list is returned so callers can count its options.
        click(form, button);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        shadowOf(list).performItemClick(row);
        ShadowLooper.idleMainLooper();
        return list;
    }

    @Test
    public void recogidaPicksSpeciesThenTypeAndAsksForOffspring() {
        // Started with no extras.
        RecogidaActivity form = open(FlowController.Activities.recogida, null, RecogidaActivity.class);
        View crias = form.findViewById(R.id.crias);

        // Choosing a type before a species shows an alert DialogFragment tagged with the class
        // name plus ".ALERT".
        click(form, R.id.tipo);
        assertEquals(form.getString(R.string.recogida_selecciona_especie),
                text(dialog(form, RecogidaActivity.class.getName() + ".ALERT"), R.id.message));

        // Row 1 of five species is Ovino.
        assertEquals(5, pick(form, R.id.especie, 1).getCount());
        assertEquals("Ovino", text(form, R.id.especie));
        // Ovino has three types; Oveja (row 0) shows the crias field and Cordero (row 1) hides it.
        assertEquals(3, pick(form, R.id.tipo, 0).getCount());
        assertEquals("Oveja", text(form, R.id.tipo));
        assertEquals(View.VISIBLE, crias.getVisibility());
        pick(form, R.id.tipo, 1);
        assertEquals("Cordero", text(form, R.id.tipo));
        assertEquals(View.GONE, crias.getVisibility());

        pick(form, R.id.tipo, 0); // Oveja again, then the screen turns
        Bundle state = new Bundle();
        // Saving state and building a new instance from the same intent with setup(state) is how
        // the test turns the screen.
        form.onSaveInstanceState(state);
        RecogidaActivity turned = Robolectric.buildActivity(RecogidaActivity.class, form.getIntent()).setup(state).visible().get();
        // Species, type and the crias visibility all come back from the saved state.
        assertEquals("Ovino", text(turned, R.id.especie));
        assertEquals("Oveja", text(turned, R.id.tipo));
        assertEquals(View.VISIBLE, turned.findViewById(R.id.crias).getVisibility());
    }

    @Test
    public void documentsListThenDownloadOnlyAfterConfirming() {
        TestSupport.startServer();
        DocumentosActivity docs = open(FlowController.Activities.documentos, null, DocumentosActivity.class);
        ListView list = docs.findViewById(R.id.list);
        // The adapter is only set once the server's document list has arrived.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());

        // Its shadow counts download requests, and query reads back the enqueued ones.
        DownloadManager dm = (DownloadManager) docs.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(list).performItemClick(1);
        // Tapping the second document asks first, naming the document in the ALERT dialog.
        Dialog alert = dialog(docs, "ALERT");
        assertEquals("¿Quieres descargar «Guía para declarar un siniestro»?", text(alert, R.id.message));
        // Saying no must enqueue no download.
        click(alert, R.id.negative);
        assertEquals(0, shadowOf(dm).getRequestCount());

        shadowOf(list).performItemClick(1);
        // Confirming enqueues exactly one download.
        click(dialog(docs, "ALERT"), R.id.possitive);
        Cursor c = dm.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst() && c.getCount() == 1);
        // The enqueued URI is the second document's file as the server listed it.
        assertEquals("http://api.fieldservice.example/docs/2.pdf", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void webViewActivityLoadsItsUrl() {
        // The page comes from the webview_url extra.
        WebViewActivity web = open(FlowController.Activities.webview, extra("webview_url", "http://www.farmers-union.example/"), WebViewActivity.class);
        assertEquals("http://www.farmers-union.example/", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void webMediaBackWalksTheHistoryThenLeaves() {
        Bundle b = new Bundle();
        b.putInt("media_type", 3);
        // With media_type 3 the screen loads its home page in R.id.web.
        AgroMediaActivity media = open(FlowController.Activities.media, b, AgroMediaActivity.class);
        WebView web = media.findViewById(R.id.web);
        String home = "http://www.farmers-union.example";
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
        // the pages the WebView went through: its home, then a link followed in it
        shadowOf(web).pushEntryToHistory(home);
        shadowOf(web).pushEntryToHistory(home + "/noticias");
        // While the WebView can go back, back presses step through its history instead of leaving.
        media.onBackPressed();
        assertEquals(home, web.getUrl());
        assertFalse(media.isFinishing());
        // With no history left, back finishes the screen.
        media.onBackPressed();
        assertTrue(media.isFinishing());
    }

    private static Location fix(double lat) {
        // A GPS fix at the given latitude and longitude -3.0, moving at 2 m/s with 5 m accuracy,
        // stamped with the current wall time and elapsed realtime.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(-3.0);
        l.setSpeed(2);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    private static float metres() {
        float[] d = new float[1];
        // 0.001 degree of latitude is about 111 m, so each step between consecutive fix() calls is
        // about 111 m.
        Location.distanceBetween(40.0, -3.0, 40.001, -3.0, d);
        return d[0];
    }

    @Test
    public void agriculturaOnFusedLocationTracksAndAsksBeforePausingAndLeaving() {
        // Built from a plain intent rather than through FlowController.
        AgriculturaMapActivity agri = start(new Intent(main(), AgriculturaMapActivity.class), AgriculturaMapActivity.class);
        click(agri, R.id.zoomIn);
        // The record toggle starts recording; the fixes below are only worked while it is checked.
        click(agri, R.id.record);
        // the fused provider's fixes come from Play services, which never call back here
        agri.onLocationChanged(fix(40.0));
        agri.onLocationChanged(fix(40.001));
        ShadowLooper.idleMainLooper();
        // Both fixes became points in the Projectionview.
        assertEquals(2, ((Projectionview) agri.findViewById(R.id.map)).getsize());
        // Area is distance × 6 / 10000, as a float: about 111 × 6 / 10000 ≈ 0.067 for one step.
        assertEquals(agri.getString(R.string.agricultura_area_template, 0f + metres() * 6 / 10000), text(agri, R.id.area));
        // Speed 2 m/s × 3.6 = 7.2 km/h.
        assertEquals("Velocidad: 7.2 km/h", text(agri, R.id.velocidad));
        // The fix's 5 m accuracy shown as a float.
        assertEquals("5.0", text(agri, R.id.text));

        click(agri, R.id.record); // pausing asks; "no" goes on recording
        // Answering no keeps the toggle checked, so recording goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((ToggleButton) agri.findViewById(R.id.record)).isChecked());

        click(agri, R.id.record); // "yes" pauses; driving back while paused adds no area
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Resuming asks nothing; the toggle is checked again at once.
        click(agri, R.id.record);
        agri.onLocationChanged(fix(40.0));
        agri.onLocationChanged(fix(40.001));
        ShadowLooper.idleMainLooper();
        // The jump from 40.001 back to 40.0 across the pause adds nothing; only 40.0 to 40.001
        // does, so the area doubles.
        assertEquals(agri.getString(R.string.agricultura_area_template, 2 * (metres() * 6 / 10000)), text(agri, R.id.area));

        // back asks first; the screen only finishes after the positive answer.
        agri.back(null);
        ShadowLooper.idleMainLooper();
        assertFalse(agri.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(agri.isFinishing());
    }

    @Test
    public void agriculturaFragmentDrawsTrackSpeedAndAreaFromGpsFixes() {
        // A plain FragmentActivity host; commitNow makes the fragment's view available at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        FragmentAgriculturaPrecision_back fragment = new FragmentAgriculturaPrecision_back();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Unlike the activity, the fragment takes fixes from LocationManager, fed here through the
        // shadow's simulateLocation.
        LocationManager gps = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        View view = fragment.getView();

        shadowOf(gps).simulateLocation(fix(39.0)); // not recording: ignored
        // Moves the main looper's clock on two seconds and runs what became due, so each fix is
        // handled before the next one arrives.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        click(view, R.id.record);
        shadowOf(gps).simulateLocation(fix(40.0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf(gps).simulateLocation(fix(40.001));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, ((Projectionview) view.findViewById(R.id.map)).getsize());
        // The fragment shows distance × 6 with no division: about 111 × 6 ≈ 667 for one step.
        assertEquals(String.valueOf(0f + metres() * 6), text(view, R.id.area));
        // String.valueOf(2f * 3.6) is "7.2", the 2 m/s speed in km/h.
        assertEquals(String.valueOf(2f * 3.6), text(view, R.id.velocidad));

        click(view, R.id.record); // paused: the stretch to the next fix is not worked
        shadowOf(gps).simulateLocation(fix(40.002));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        click(view, R.id.record);
        shadowOf(gps).simulateLocation(fix(40.003));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf(gps).simulateLocation(fix(40.004));
        ShadowLooper.idleMainLooper();
        // Only 40.0→40.001 and 40.003→40.004 count, the stretches up to and from the paused 40.002
        // fix adding nothing; steps at different latitudes differ slightly, hence the 0.01
        // tolerance.
        assertEquals(2 * metres() * 6, Float.parseFloat(text(view, R.id.area)), 0.01);
    }
}
