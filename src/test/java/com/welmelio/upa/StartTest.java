/*
 * Checks the launch path and the main screen's two side menus, and gives other tests their helpers
 * to start the app and open menu rows. runSplash builds whatever activity the launcher intent
 * names and polls its started activities for up to 15 seconds; startMain builds MainActivity from
 * the intent it returns. Menu taps are real touch events sent to the decor view at the centre of
 * the target's on-screen part. The main looper is idled before and after each tap so slides
 * finish. isOpen reads a menu's constraint anchors to tell whether it is slid in.
 */
package com.welmelio.upa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.welmelio.upa.activity.HelpActivity;
import com.welmelio.upa.activity.MainActivity;
import com.welmelio.upa.fragment.FragmentMain;
import com.welmelio.upa.fragment.NoticiasFragment;
import com.welmelio.upa.fragment.Opc2RightFragment;
import com.welmelio.upa.fragment.Opc4LeftFragment;
import com.welmelio.upa.fragment.Opc4RightFragment;
import com.welmelio.upa.util.Common;
import com.welmelio.upa.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher activity as the phone does, lets the splash run and returns what it opened. */
    public static Intent runSplash() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(classOf(launch), launch).setup().get();
        // Each pass idles the main looper for 200 ms and sleeps 20 ms of real time so background
        // work can post back. The loop stops at the first started activity or after 15 s, and
        // returns null if nothing was started.
        long end = System.currentTimeMillis() + 15000;
        Intent next;
        do {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            TestSupport.sleep(20);
            // peek leaves the intent on the splash's shadow rather than popping it.
            next = shadowOf(splash).peekNextStartedActivity();
        } while (next == null && System.currentTimeMillis() < end);
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // An unknown class name becomes an AssertionError, so the test fails plainly instead
            // of having to declare a checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static MainActivity startMain() {
        Intent main = runSplash();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
    }

    @Test
    public void splashRegistersLoadsTheCarouselAndOpensTheHomeScreen() {
        TestSupport.startServer();
        MainActivity main = startMain();

        // A start with the server up stores 1 under notifications and the carousel titles as a
        // list. Offline, the key stays unset, and the offline test reads -1.
        assertEquals(1, Common.getStorage().getInt("notifications", -1));
        assertEquals(new ArrayList<>(Arrays.asList("carrusel1", "carrusel2", "carrusel3")),
                Common.getStorage().getObject("carrusel", null));
        TestSupport.waitFor(() -> TestSupport.stored("carrusel1") && TestSupport.stored("carrusel2") && TestSupport.stored("carrusel3"));

        ViewPager pager = main.findViewById(R.id.viewPager);
        // With the carousel loaded the home pager has 6 pages, while offline it has 3. Page 3 is
        // then compared by its corner pixel with the stored carrusel1 image.
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        FragmentMain home = (FragmentMain) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The page fragment is found by the tag that FragmentPagerAdapter gives it, built from the
        // pager id and the position.
        ImageView page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":3")
                .getView().findViewById(R.id.image_main);
        Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
        assertEquals(Common.getImage("carrusel1", main).getPixel(0, 0), shown.getPixel(0, 0));

        // Once the home screen is left, its carousel stops turning.
        openRow(main, R.id.title_left, R.id.menu_frame, 1);
        // Ten seconds of looper time would move a carousel that is still turning, so an unchanged
        // item shows it stopped.
        int left = pager.getCurrentItem();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(left, pager.getCurrentItem());
    }

    @Test
    public void offlineTheSplashStillOpensTheHomeScreen() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash skips the calls, as the 3 pages and the unset
        // notifications value below show.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = startMain();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(-1, Common.getStorage().getInt("notifications", -1));
    }

    @Test
    public void withTheServerDownTheSplashStillOpensTheHomeScreen() {
        StubServer.stop();
        Intent next = runSplash();
        // A null intent maps to a null class name, so a timeout is reported as a mismatch rather
        // than as a NullPointerException.
        assertEquals(MainActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** Opens a side menu with its header button (title_left / title_right), or the home screen's button where the header is hidden, taps a row and returns the content it shows. */
    public static Fragment openRow(MainActivity main, int title, int menu, int row) {
        View toggle = main.findViewById(title);
        // Where the header toggle is hidden, the home screen's left or right button is tapped
        // instead, chosen by which title id was given.
        tap(main, toggle.isShown() ? toggle : main.findViewById(title == R.id.title_left ? R.id.btn_actual : R.id.btn_util));
        return tapRow(main, menu, row);
    }

    private static Fragment tapRow(MainActivity main, int menu, int row) {
        ListView list = main.findViewById(menu).findViewById(android.R.id.list);
        // Rows are counted from the adapter's start, but getChildAt counts only visible rows. For
        // example, row 3 with position 1 first visible is child 2.
        tap(main, list.getChildAt(row - list.getFirstVisiblePosition()));
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** A finger's tap, once the menus have slid, at the middle of the view's part that lies in the window. */
    private static void tap(MainActivity main, View v) {
        // Idling a second first lets a sliding menu reach its place, so the measured rect is where
        // the view now is.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Rect at = onScreen(v);
        // intersect clips the view's rect to the root's and returns false if they do not meet, so
        // a view wholly off screen fails the test instead of taking a tap.
        assertTrue(at.intersect(onScreen(main.findViewById(R.id.root))));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and UP share one timestamp, so the pair is a quick tap and not a long press.
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.exactCenterX(), at.exactCenterY(), 0));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static boolean isOpen(MainActivity main, int menu) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) main.findViewById(menu).getLayoutParams();
        // The left menu counts as open when its start is tied to the parent's start, and the right
        // menu when its end is tied to the parent's end.
        return menu == R.id.menu_frame ? lp.startToStart == ConstraintLayout.LayoutParams.PARENT_ID
                : lp.endToEnd == ConstraintLayout.LayoutParams.PARENT_ID;
    }

    @Test
    public void menusSlideInAndOutARowSwitchesTheContentAndTheLogoGoesHome() {
        TestSupport.startServer();
        MainActivity main = startMain();
        assertTrue(!isOpen(main, R.id.menu_frame) && !isOpen(main, R.id.menu_frame_two));

        // On the home screen the content moves aside with a menu, so the button that opened it stays in view and closes it.
        for (int[] b : new int[][] {{R.id.btn_actual, R.id.menu_frame}, {R.id.btn_util, R.id.menu_frame_two}}) {
            tap(main, main.findViewById(b[0]));
            // On the home screen, reachable confirms that the opening button stays in the strip
            // between the menus, so a second tap on it can close the menu.
            assertTrue(isOpen(main, b[1]) && reachable(main, b[0]));
            tap(main, main.findViewById(b[0]));
            assertTrue(!isOpen(main, b[1]) && reachable(main, b[0]));
        }
        tap(main, main.findViewById(R.id.btn_util));

        // Choosing a row closes the menu and shows the header.
        assertTrue(tapRow(main, R.id.menu_frame_two, 3) instanceof Opc4RightFragment);
        assertTrue(!isOpen(main, R.id.menu_frame_two));
        assertEquals(View.VISIBLE, main.findViewById(R.id.header).getVisibility());

        assertTrue(openRow(main, R.id.title_left, R.id.menu_frame, 0) instanceof NoticiasFragment);
        for (int[] t : new int[][] {{R.id.title_left, R.id.menu_frame}, {R.id.title_right, R.id.menu_frame_two}}) {
            tap(main, main.findViewById(t[0]));
            assertTrue(isOpen(main, t[1]));
            tap(main, main.findViewById(t[0]));
            assertTrue(!isOpen(main, t[1]));
        }

        tap(main, main.findViewById(R.id.title_left));
        // The left menu's logo returns to FragmentMain and leaves the menu open, with btn_actual
        // still reachable.
        tap(main, main.findViewById(R.id.menu_frame).findViewById(R.id.logo_menu));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentMain);
        assertTrue(isOpen(main, R.id.menu_frame) && reachable(main, R.id.btn_actual));
        assertTrue(tapRow(main, R.id.menu_frame, 3) instanceof Opc4LeftFragment);
        assertTrue(openRow(main, R.id.title_right, R.id.menu_frame_two, 1) instanceof Opc2RightFragment);
    }

    /** Whether part of the view lies on screen and beside both menus, where a tap reaches it. */
    private static boolean reachable(MainActivity main, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Rect view = onScreen(main.findViewById(id));
        // The strip runs from the left menu's right edge to the right menu's left edge, clamped to
        // 0 and the root's width. For example, a 300 px left menu and a right menu starting at 720
        // on a 720 px root give 300 to 720.
        int from = Math.max(0, onScreen(main.findViewById(R.id.menu_frame)).right);
        int to = Math.min(main.findViewById(R.id.root).getWidth(), onScreen(main.findViewById(R.id.menu_frame_two)).left);
        return view.width() > 0 && view.left < to && view.right > from;
    }

    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Built from the on-screen location and the view's own size, so clipping by parents is not
        // taken into account.
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    @Test
    public void aStartAfterAPushedMessageOpensTheMailboxWithTheLeftMenu() {
        TestSupport.startServer();
        // The stored position is read during start; for this value MainActivity opens
        // Opc4LeftFragment with the left menu open.
        Common.getStorage().putString("position", "16");
        MainActivity main = startMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Opc4LeftFragment);
        assertTrue(isOpen(main, R.id.menu_frame));
    }

    @Test
    public void helpOpensTheHelpPage() {
        // The activity is built directly, without the splash or a server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.header)).getChildAt(2).performClick();
        // The help button is the header's third child; its intent is built into HelpActivity to
        // check the page that its web view loads.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertTrue(shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/ayuda.html"));
    }
}
