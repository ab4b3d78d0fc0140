/*
 * Drives MainActivity through left menu rows 0 to 3 and follows each list into its detail activity
 * or two-pane view. The answers come from the stub server, or from a one-off HttpServer set up by
 * answer. start runs the splash, builds MainActivity from the intent the splash produced, and pops
 * anything already started, so next sees only activities that a test tap caused. Lists load
 * asynchronously, so helpers poll with TestSupport.waitFor. The @After method stops both servers
 * after every test.
 */
package com.welmelio.upa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.welmelio.upa.activity.ImageDetailActivity;
import com.welmelio.upa.activity.MainActivity;
import com.welmelio.upa.activity.MessageDetailActivity;
import com.welmelio.upa.activity.NoticeDetailActivity;
import com.welmelio.upa.util.Common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** J5-J11 and J24: the left menu's news, videos, images and mailbox, from the menu row on. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {

    private HttpServer other;

    @After
    public void stopServers() {
        StubServer.stop();
        if (other != null) {
            other.stop(0);
        }
    }

    private void answer(String body) throws IOException {
        // The previous canned server is stopped before its reference is replaced, so no started
        // server is left without a way to stop it.
        if (other != null) {
            other.stop(0);
        }
        other = TestSupport.answer("api.fieldservice.example", body);
    }

    private static ActivityController<MainActivity> start() {
        TestSupport.startServer();
        // MainActivity is built from the intent the splash started, so it receives whatever extras
        // the splash put in it.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, StartTest.runSplash()).setup().visible();
        // Pops any activity MainActivity started while setting up, so next in a test reads the one
        // that the tap started.
        shadowOf(c.get()).getNextStartedActivity();
        return c;
    }

    /** Opens the left menu, taps a row and returns the view of the fragment it shows. */
    private static View openRow(MainActivity main, int row) {
        return StartTest.openRow(main, R.id.title_left, R.id.menu_frame, row).getView();
    }

    private static AdapterView<?> loaded(View fragment, int id) {
        AdapterView<?> list = fragment.findViewById(id);
        // Both an adapter and a child view are awaited because callers use getChildAt right after;
        // an adapter alone may not yet have laid out any rows.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** Waits until the list got the server's answer; returns the visibility of its "none" text. */
    private static int noneText(View fragment, int id) {
        AdapterView<?> list = fragment.findViewById(id);
        // Only the adapter is awaited, since an empty or failed answer may leave no rows to wait
        // for.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return fragment.findViewById(R.id.txtSize).getVisibility();
    }

    private static void home(MainActivity main) {
        main.findViewById(R.id.menu_frame).findViewById(R.id.logo_menu).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int dateColor(View message) {
        // A message's date background is a plain color, so read and unread are told apart by
        // comparing it with the orange and news_grey resources.
        return ((ColorDrawable) message.findViewById(R.id.message_date).getBackground()).getColor();
    }

    private static int pixel(ImageView image) {
        // Reads the top-left pixel of the image's bitmap, so two image views can be compared by
        // content rather than by drawable identity.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static void tap(AdapterView<?> list, int pos) {
        list.performItemClick(list.getChildAt(pos), pos, 0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** The i-th button of a detail screen's bar: 0 back, 2 share. */
    private static void bar(Activity a, int i) {
        // The bar is the first child of the layout's root, so the index given to bar counts that
        // bar's buttons in layout order.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(i).performClick();
    }

    private static Intent shared(Activity a) {
        // Sharing goes through a chooser, so the actual send intent is read from its EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void swipeLeft(ViewPager pager) {
        pager.beginFakeDrag();
        // Drags left by 60% of the width, for example 288 px on a 480 px pager, which is far
        // enough to move on a page. Idling a second lets the settle scroll run, and computeScroll
        // applies its final position.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pager.computeScroll();
    }

    /** The title on the page the pager shows now. */
    private static String pageTitle(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager also keeps neighbouring pages as children, so the shown page is the child
            // whose left edge equals the pager's scroll offset.
            if (page.getLeft() == pager.getScrollX()) {
                return text(page, R.id.new_title);
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void newsListOpensTheDetailThatSwipesSharesAndCloses() {
        MainActivity main = start().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        AdapterView<?> list = loaded(openRow(main, 0), R.id.listNews);
        assertEquals(3, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Nueva campaña de la PAC", text(row, R.id.new_title));
        assertEquals("Wednesday, 6 May 2015", text(row, R.id.new_date));
        // The row image loads after the text, so it is polled for rather than asserted at once.
        TestSupport.waitFor(() -> ((ImageView) row.findViewById(R.id.news_image)).getDrawable() != null);

        tap(list, 1);
        NoticeDetailActivity detail = next(main, NoticeDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // The detail opens on the tapped position, so item 1 is current and item 2 follows one
        // swipe left.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Jornada sobre riego eficiente", pageTitle(pager));
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Precios del cereal en origen", pageTitle(pager));

        bar(detail, 2);
        Intent send = shared(detail);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("<b>trigo</b>"));
        // The shared stream is the news item's image URL, while the text keeps the item's HTML
        // markup.
        assertEquals(Uri.parse("http://www.news-service.example/img/noticia1.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        bar(detail, 0);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void newsShowTheEmptyTextWhenTheServiceFailsOrHasNone() throws IOException {
        MainActivity main = start().get();
        // With the stub server stopped, the news call fails, and the list must still show its
        // empty text.
        StubServer.stop();
        assertEquals(View.VISIBLE, noneText(openRow(main, 0), R.id.listNews));

        // The canned server answers the next load with an empty JSON object; going home first lets
        // row 0 open a fresh fragment, which loads again.
        answer("{}");
        home(main);
        assertEquals(View.VISIBLE, noneText(openRow(main, 0), R.id.listNews));
    }

    @Test
    public void videosShowTheChannelPage() {
        MainActivity main = start().get();
        WebView web = openRow(main, 1).findViewById(R.id.webview);
        assertEquals("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void imageGridOpensTheDetailThatSetsWallpaperAndBackgroundAndDownloads() {
        MainActivity main = start().get();
        View images = openRow(main, 2);
        AdapterView<?> grid = loaded(images, R.id.gridview);
        assertEquals(3, grid.getCount());
        // The empty text stays hidden while the grid has items.
        assertEquals(View.GONE, images.findViewById(R.id.txtSize).getVisibility());
        TestSupport.waitFor(() -> ((ImageView) grid.getChildAt(2)).getDrawable() != null && ((ImageView) grid.getChildAt(0)).getDrawable() != null);
        // A recycled cell shows the image of the position it is given, not the one it showed.
        ImageView recycled = (ImageView) grid.getAdapter().getView(0, grid.getChildAt(2), grid);
        // Images load asynchronously, so the check polls until the recycled view's pixel matches
        // the one that cell 0 shows.
        TestSupport.waitFor(() -> pixel(recycled) == pixel((ImageView) grid.getChildAt(0)));

        tap(grid, 1);
        ImageDetailActivity detail = next(main, ImageDetailActivity.class);
        String url = "http://api.fieldservice.example/img/galeria2.png";
        TestSupport.waitFor(() -> ((ImageView) detail.findViewById(R.id.image)).getDrawable() != null);
        // The options button is the second child of the layout's root. Each click below opens a
        // fresh options dialog, so the latest dialog is looked up each time.
        View options = ((ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);

        options.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSetBackground).performClick();
        Context app = ApplicationProvider.getApplicationContext();
        // The wallpaper is set after the click returns, so the shadow wallpaper manager is polled
        // for a system bitmap before the toast is read.
        TestSupport.waitFor(() -> shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals("Hecho", ShadowToast.getTextOfLatestToast());

        options.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // A single request means the download was queued once; its URI and title come from the
        // image tapped at grid position 1.
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        assertEquals("olivar_primavera", shadowOf(request).getTitle());

        options.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing the app background closes the dialog and stores the image URL. The home
        // screen's back_main view then shows that image once home is opened.
        dialog.findViewById(R.id.btnSetBackgroundApp).performClick();
        assertFalse(dialog.isShowing());
        home(main);
        ImageView back = main.findViewById(R.id.back_main);
        assertEquals(View.VISIBLE, back.getVisibility());
        TestSupport.waitFor(() -> back.getDrawable() != null);
        assertEquals(url, Common.getStorage().getString("imageBackgroungUrl", null));
    }

    @Test
    public void imagesOfferARetryWhenTheCallFailsAndSayWhenThereAreNone() throws IOException {
        MainActivity main = start().get();
        StubServer.stop();
        View images = openRow(main, 2);
        // With the server down, the grid reports the failed call through an alert dialog, and the
        // empty text stays gone.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.conn_ko_tittle), shadowOf(retry).getMessage().toString());
        assertEquals(View.GONE, images.findViewById(R.id.txtSize).getVisibility());

        // The retry reaches the canned server, which answers with an empty image list, so the
        // empty text turns visible.
        answer("{\"imagenes\":[]}");
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(View.VISIBLE, noneText(images, R.id.gridview));
    }

    @Test
    public void mailboxMarksReadInTheDetailThatSwipesSharesAndCloses() {
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        View mail = openRow(main, 3);
        AdapterView<?> list = loaded(mail, R.id.listNews);
        assertEquals(3, list.getCount());
        // The counter shows unread messages: all three start unread, and row 1's date is orange
        // while unread.
        assertEquals("3", text(mail, R.id.txt_number_mails));
        assertEquals("Plazo de la PAC", text(list.getChildAt(1), R.id.message_title));
        assertEquals(main.getColor(R.color.orange), dateColor(list.getChildAt(1)));

        tap(list, 1);
        MessageDetailActivity detail = next(main, MessageDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        assertEquals("Plazo de la PAC", pageTitle(pager));
        swipeLeft(pager);
        assertEquals("Aviso de heladas", pageTitle(pager));
        bar(detail, 2);
        Intent send = shared(detail);
        assertEquals("Aviso de heladas", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("<b>heladas</b>"));
        bar(detail, 0);
        assertTrue(detail.isFinishing());

        // Pausing and resuming MainActivity refreshes the list after the detail closes. Rows 1 and
        // 2 were viewed in the detail, so the count drops from 3 to 1, row 1 turns grey and row 0
        // stays orange.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("1", text(mail, R.id.txt_number_mails));
        assertEquals(main.getColor(R.color.news_grey), dateColor(list.getChildAt(1)));
        assertEquals(main.getColor(R.color.orange), dateColor(list.getChildAt(0)));
    }

    @Test
    public void mailboxSaysWhenThereAreNoneAndOffersARetryWhenTheCallFails() throws IOException {
        MainActivity main = start().get();
        answer("{\"mensajes\":[]}");
        View mail = openRow(main, 3);
        // The latest dialog right after opening is taken as the loading dialog; its closing marks
        // the end of the load.
        Dialog spinner = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !spinner.isShowing());
        assertEquals(View.VISIBLE, mail.findViewById(R.id.txtSize).getVisibility());
        assertEquals(View.GONE, mail.findViewById(R.id.txt_number_mails).getVisibility());

        // With the canned server gone, the reopened mailbox fails and offers a retry. The stub
        // server is started before retry is tapped, so the reload returns its three messages.
        other.stop(0);
        home(main);
        View again = openRow(main, 3);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TestSupport.startServer();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(3, loaded(again, R.id.listNews).getCount());
        assertEquals("3", text(again, R.id.txt_number_mails));
    }

    @Test
    @Config(qualifiers = "large")
    public void onLargeScreensNewsAndMessagesShowTheirDetailBesideTheList() {
        MainActivity main = start().get();
        // With the large qualifier the orientation is left unspecified, and the detail sits inside
        // the same fragment. Taps therefore update noticia_detail, and no activity is started.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
        View news = openRow(main, 0);
        AdapterView<?> list = loaded(news, R.id.listNews);
        View detail = news.findViewById(R.id.noticia_detail);
        assertEquals("Nueva campaña de la PAC", text(detail, R.id.new_title));
        tap(list, 2);
        assertEquals("Precios del cereal en origen", text(detail, R.id.new_title));
        assertNull(shadowOf(main).getNextStartedActivity());

        View mail = openRow(main, 3);
        AdapterView<?> messages = loaded(mail, R.id.listNews);
        // The first tap marks message 0 read, so the count drops from 3 to 2. Tapping the same
        // message again leaves it at 2, so a message already read is not counted twice.
        tap(messages, 0);
        assertEquals("Bienvenido", text(mail.findViewById(R.id.noticia_detail), R.id.new_title));
        assertEquals("2", text(mail, R.id.txt_number_mails));
        tap(messages, 0);
        assertEquals("2", text(mail, R.id.txt_number_mails));
        assertNull(shadowOf(main).getNextStartedActivity());

        StubServer.stop();
        assertEquals(View.VISIBLE, noneText(openRow(main, 0), R.id.listNews));
    }
}
