/*
 * Robolectric tests that start MainActivity, open rows of its right-hand menu into a content
 * frame, and then drive the fragment each row shows. The rows are a map web page, a weather search
 * whose province and town pickers lead to WeatherActivityNew, a credits text with clickable links,
 * and settings checkboxes that write flags into Common.getStorage() and call the stub server.
 * PlaceGeocoder replaces the platform geocoder for the whole class through @Config, so the
 * locate-me path always gets the same place. The static login in Common is cleared in start()
 * before each test, and open() builds main again in every test.
 */
package com.welmelio.upa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.welmelio.upa.R;
import com.welmelio.upa.StartTest;
import com.welmelio.upa.TestSupport;
import com.welmelio.upa.activity.CuadernoActivity;
import com.welmelio.upa.activity.MainActivity;
import com.welmelio.upa.activity.WeatherActivityNew;
import com.welmelio.upa.connection.AbstractConnection;
import com.welmelio.upa.dialog.AlertDialogFragment;
import com.welmelio.upa.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The right menu's rows: location, weather, credits, settings (jobs J14, J15, J22, J23). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RightMenuTest.PlaceGeocoder.class)
public class RightMenuTest {

    /** The platform geocoder's backend: every position lies in Aranjuez (Madrid), but at sea (latitude 0) there is none. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Exact equality is enough here: a Location that was built but never moved has
            // latitude 0.0, which the locate-me test uses for its failing case. The answer is an
            // empty list, not null.
            if (latitude == 0) {
                return Collections.emptyList();
            }
            // Only the sub-admin area and locality are set; the locate-me test expects them back
            // as the province and town texts.
            Address a = new Address(new Locale("es", "ES"));
            a.setSubAdminArea("Madrid");
            a.setLocality("Aranjuez");
            return Collections.singletonList(a);
        }
    }

    private MainActivity main;

    /**
     * Common's static login fields outlive a test in the same JVM, so they are cleared here before
     * the weather and settings panels read them.
     */
    @Before
    public void start() {
        TestSupport.startServer();
        Common.usuario = Common.pass = null;
    }

    /**
     * Opens the given row of the right menu and returns the fragment it shows, building
     * MainActivity only on the first call in a test. The rows used below are 0 location, 1
     * weather, 3 credits and 4 settings.
     */
    private Fragment open(int row) {
        if (main == null) {
            main = StartTest.startMain();
            // Drops the activity starts queued during startup, so later getNextStartedActivity
            // checks see only what the test itself triggers.
            shadowOf(main).clearNextStartedActivities();
        }
        return StartTest.openRow(main, R.id.title_right, R.id.menu_frame_two, row);
    }

    @Test
    public void locationShowsTheMapPage() {
        // The location row's view is the WebView itself, and Robolectric records the URL it is
        // told to load without fetching it.
        WebView web = (WebView) open(0).getView();
        assertEquals("https://www.google.com/maps/d/embed?mid=z5VVdpwoVUTI.kc-gllLRQyQs", shadowOf(web).getLastLoadedUrl());
    }

    private static List<String> titles(PopupMenu popup) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            titles.add(popup.getMenu().getItem(i).getTitle().toString());
        }
        return titles;
    }

    /**
     * Calls the item-click listener of the most recently shown popup directly, as a tap would.
     * Titles must match exactly, accents included, and an unknown title fails with that title as
     * the message.
     */
    private static void pick(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Needs main, which only open() sets. The tap must make MainActivity start WeatherActivityNew;
     * that activity is then built from the same intent and set up, and the URL given to its
     * webview is returned.
     */
    private String searchOpens(View panel) {
        panel.findViewById(R.id.btnSearch).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WeatherActivityNew.class.getName(), intent.getComponent().getClassName());
        WeatherActivityNew weather = Robolectric.buildActivity(WeatherActivityNew.class, intent).setup().get();
        return shadowOf((WebView) weather.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void weatherPicksAProvinceAndOneOfItsTownsAndOpensItsPage() {
        View panel = open(1).getView();
        TextView prov = panel.findViewById(R.id.selectProv), town = panel.findViewById(R.id.selectCity);
        assertFalse(town.isEnabled());

        prov.performClick();
        assertEquals(Arrays.asList("Albacete", "Badajoz", "Ciudad Real", "Jaén", "Madrid", "Sevilla", "Valladolid", "Zaragoza"),
                titles(ShadowPopupMenu.getLatestPopupMenu()));
        pick("Madrid");
        assertEquals("Madrid", prov.getText().toString());
        town.performClick();
        assertEquals(Arrays.asList("Madrid", "Alcalá de Henares", "Aranjuez", "Colmenar Viejo"),
                titles(ShadowPopupMenu.getLatestPopupMenu()));
        pick("Aranjuez");
        assertEquals("Aranjuez", town.getText().toString());
        // The locate-me test expects the same page, so both ways of choosing Madrid and Aranjuez
        // must lead here.
        assertEquals("http://www.weatherpages.example/farmunion/28003.html", searchOpens(panel));
    }

    @Test
    public void weatherLocateMeFillsProvinceAndTownFromTheLastLocation() {
        Fragment weather = open(1);
        View panel = weather.getView();
        TextView prov = panel.findViewById(R.id.selectProv), town = panel.findViewById(R.id.selectCity);
        // no fix yet (Play services never connect here): the button does nothing
        panel.findViewById(R.id.btnLocalice).performClick();
        assertEquals("", prov.getText().toString());

        // what onConnected keeps from FusedLocationApi.getLastLocation, first at sea (0, 0) where no place is known
        Location last = new Location("fused");
        // Sets the fragment's private field by name, so renaming that field breaks this line only
        // at run time.
        ReflectionHelpers.setField(weather, "mLastLocation", last);
        panel.findViewById(R.id.btnLocalice).performClick();
        assertEquals(main.getString(R.string.error_geocode), ShadowToast.getTextOfLatestToast());
        assertEquals("", prov.getText().toString());

        // Moving the same object off latitude 0 is enough for PlaceGeocoder to answer Madrid and
        // Aranjuez.
        last.setLatitude(40.03);
        last.setLongitude(-3.60);
        ReflectionHelpers.setField(weather, "mLastLocation", last);
        panel.findViewById(R.id.btnLocalice).performClick();
        assertEquals("Madrid", prov.getText().toString());
        assertEquals("Aranjuez", town.getText().toString());
        assertEquals("http://www.weatherpages.example/farmunion/28003.html", searchOpens(panel));
    }

    @Test
    public void weatherSearchWithNoTownShowsTheGeolocationNotice() {
        View panel = open(1).getView();
        panel.findViewById(R.id.selectProv).performClick();
        pick("Sevilla");
        // Only a province is picked, so the search starts no activity and shows a notice dialog
        // instead; that dialog's accept button closes it.
        panel.findViewById(R.id.btnSearch).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.btnAcceptG).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void weatherLoginPromptOpensCampoSeguroForResultAndHidesOnSuccess() {
        View panel = open(1).getView();
        View prompt = panel.findViewById(R.id.NewUserText), login = panel.findViewById(R.id.btnNewUser);
        assertEquals(View.VISIBLE, login.getVisibility());

        login.performClick();
        // The login button starts CuadernoActivity for a result, with request code 98 and
        // isForResult set. That activity never runs here; the test hands results back itself
        // through receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CuadernoActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(98, asked.requestCode);
        assertTrue(asked.intent.getBooleanExtra("isForResult", false));
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, login.getVisibility());

        login.performClick();
        asked = shadowOf(main).getNextStartedActivityForResult();
        // RESULT_OK, even with an empty intent, hides both the button and the prompt text.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void creditsShowTheTextWithWorkingLinks() {
        TextView text = open(3).getView().findViewById(R.id.link_text);
        assertTrue(text.getText().toString().startsWith("UPA, la organización"));
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        // Three URL spans are expected. Clicking the second makes URLSpan start a view intent with
        // its URL as data through the text view's context, and Robolectric records that start on
        // main.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(3, links.length);
        links[1].onClick(text);
        assertEquals(Uri.parse("http://www.farmers-union.example/camposeguro/"), shadowOf(main).getNextStartedActivity().getData());
    }

    /** What the server's RegistroDispositivo answers for this device: "notificar". */
    private static String notificar() throws Exception {
        // Asks the stub server directly rather than through the app, so the checks see what the
        // server stored.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.fieldservice.example/api/serviceconfig/RegistroDispositivo").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Only Identificador is sent, with no Token, so the server keeps any token it already
            // holds for device-1.
            out.write("Identificador=device-1".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // Keeps only the digit quoted after "notificar": a reply such as
            // {"status":"1","notificar":"0"} gives "0". If the key were missing, the pattern would
            // not match, the whole body would come back and the comparison would fail.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll(".*\"notificar\":\"(\\d)\".*", "$1");
        }
    }

    @Test
    public void settingsSwitchNotificationsOnTheServerAndStoreTheFlags() throws Exception {
        View panel = open(4).getView();
        CheckBox notif = panel.findViewById(R.id.check_notif);
        assertTrue(notif.isChecked());

        notif.performClick();
        // The flag is stored only after the server call has finished, which happens after
        // performClick returns, so the test polls until it reads 0. The default of -1 keeps a
        // missing key from passing.
        TestSupport.waitFor(() -> Common.getStorage().getInt("notifications", -1) == 0);
        assertEquals("0", notificar());
        notif.performClick();
        TestSupport.waitFor(() -> Common.getStorage().getInt("notifications", -1) == 1);
        assertEquals("1", notificar());

        // The other three boxes start unchecked and store 1 right on the click, with no server
        // call to wait for.
        for (int id : new int[] {R.id.check_geo, R.id.check_energy, R.id.check_back}) {
            panel.findViewById(id).performClick();
        }
        assertEquals(1, Common.getStorage().getInt("geoloc", 0));
        assertEquals(1, Common.getStorage().getInt("energy", 0));
        assertEquals(1, Common.getStorage().getInt("background", 0));
        // A second click turns geolocation off again; the default of 1 makes a missing key fail
        // this check.
        panel.findViewById(R.id.check_geo).performClick();
        assertEquals(0, Common.getStorage().getInt("geoloc", 1));
    }

    @Test
    public void settingsNotificationsCallFailedOffersARetryAndKeepsTheFlag() {
        View panel = open(4).getView();
        // With the server down, the notifications call fails. The retry dialog must then appear
        // and the stored flag must stay 1, so the click is not saved without the server's answer.
        StubServer.stop();
        panel.findViewById(R.id.check_notif).performClick();
        TestSupport.waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AbstractConnection.ConnectionDialog));
        assertEquals(1, Common.getStorage().getInt("notifications", -1));

        // rebuilt from its saved state, as after the system ended the app: the dialog has no call to repeat and closes
        Bundle saved = new Bundle();
        // Saving through the instrumentation writes the fragment state, the open dialog included,
        // into saved, as the system would.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, saved);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        ShadowLooper.idleMainLooper();
        assertFalse(again.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AbstractConnection.ConnectionDialog));
    }

    /**
     * Runs pending main-thread work so a dialog that was just requested is attached, then looks it
     * up by the "ALERT" tag. This gives null when none is shown.
     */
    private AlertDialogFragment alert() {
        ShadowLooper.idleMainLooper();
        return (AlertDialogFragment) main.getSupportFragmentManager().findFragmentByTag("ALERT");
    }

    @Test
    public void settingsSessionLogsOutAfterConfirmingOrOpensCampoSeguro() {
        Common.getStorage().putString("usuApp", "agricultor");
        Common.getStorage().putString("passApp", "campo");
        CheckBox session = open(4).getView().findViewById(R.id.check_sesion);
        assertTrue(session.isChecked());

        session.performClick();
        alert().getView().findViewById(R.id.negative).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(session.isChecked());
        assertEquals("agricultor", Common.getStorage().getString("usuApp", null));

        session.performClick();
        assertEquals(main.getString(R.string.campo_seguro_cerrar_sesión),
                ((TextView) alert().getView().findViewById(R.id.message)).getText().toString());
        alert().getView().findViewById(R.id.possitive).performClick();
        // Runs 300 ms of main-looper time, enough for the work the logout posts with a delay;
        // after that the alert shows the logged-out message.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(main.getString(R.string.campo_seguro_sesion_cerrada),
                ((TextView) alert().getView().findViewById(R.id.message)).getText().toString());
        assertNull(Common.usuario);
        assertNull(Common.getStorage().getString("usuApp", null));
        assertNull(Common.getStorage().getString("passApp", null));

        // With no session left, the box asks nothing and opens AgroSeguroFragment in the content
        // frame.
        session.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AgroSeguroFragment);
    }
}
