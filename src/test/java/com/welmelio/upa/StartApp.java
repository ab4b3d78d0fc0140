/*
 * Runs the real start path under native graphics at a fixed phone size: the stub server, the
 * splash, then MainActivity. It waits for the stored carousel images, moves the home pager to item
 * 3 and idles so the page is drawn. It then prints the visible texts and draws the whole decor
 * view into a PNG under target/screenshots.
 */
package com.welmelio.upa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welmelio.upa.activity.MainActivity;
import com.welmelio.upa.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user does (README: mvn -B test -Dtest=StartApp): the stubs/ server, then the
 * launcher activity and its splash; prints the texts of the screen it lands on and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        MainActivity main = StartTest.startMain();
        // The carousel images are written asynchronously after the splash, so the pager is moved
        // only once all three are stored.
        TestSupport.waitFor(() -> TestSupport.stored("carrusel1") && TestSupport.stored("carrusel2") && TestSupport.stored("carrusel3"));
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();

        View screen = main.getWindow().getDecorView();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size. The w360dp-h640dp-xhdpi qualifiers set
        // this at twice the dp values, about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void printTexts(View view) {
        // A view that is hidden, has a hidden ancestor, or lies wholly outside the window is
        // skipped along with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // A TextView with text is printed. An empty TextView is not a ViewGroup, so it prints
        // nothing and has no children to visit.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
