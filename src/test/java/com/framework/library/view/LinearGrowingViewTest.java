/*
 * Robolectric tests that build LinearGrowingView with a String adapter of TextViews, checking
 * lookup by position, adapter replacement and multi-choice selection. JUnit creates a new activity
 * and root for each test, and tap() lays the list out before touching it.
 */
package com.framework.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** LinearGrowingView as code builds it (no screen of the app uses it yet). */
@RunWith(RobolectricTestRunner.class)
public class LinearGrowingViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);

    /**
     * The title flag decides whether getTitleView returns a TextView or null, so one helper builds
     * adapters with and without a title.
     */
    private LinearGrowingView.LinearGrowingViewAdapter<String> adapter(final boolean title, final String... items) {
        return new LinearGrowingView.LinearGrowingViewAdapter<String>() {
            @Override public View getView(int position, ViewGroup parent) { return text(items[position]); }
            @Override public View getTitleView(ViewGroup parent) { return title ? text("Título") : null; }
            @Override public int getCount() { return items.length; }
            @Override public String getItemAtPosition(int position) { return items[position]; }
        };
    }

    private TextView text(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        return view;
    }

    private String textAt(LinearGrowingView list, int position) {
        return ((TextView) list.getViewAtPosition(position)).getText().toString();
    }

    private void tap(LinearGrowingView list, int position) {
        // Measures and lays out at 300 by 100 so each child has real bounds before the tap is
        // aimed.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 100);
        View child = list.getViewAtPosition(position);
        // One pixel inside the child's top-left corner, in the list's own coordinates, since the
        // event goes straight to onTouchEvent.
        float x = child.getLeft() + 1, y = child.getTop() + 1;
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at one time and point form a tap.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void itemsAreFoundWithTitleAndDividers() {
        LinearGrowingView list = new LinearGrowingView(activity, adapter(true, "Trigo", "Cebada", "Maíz"));
        list.setDivider(android.R.drawable.divider_horizontal_dark);
        activity.setContentView(list);
        // Positions count items only: with a title view and dividers present, position 0 is still
        // the first item.
        assertEquals("Trigo", textAt(list, 0));
        assertEquals("Cebada", textAt(list, 1));
        assertEquals("Maíz", textAt(list, 2));
    }

    @Test
    public void adapterWithoutTitleReplacesOneWithTitle() {
        LinearGrowingView list = new LinearGrowingView(activity);
        list.setAdapter(adapter(true, "Trigo", "Cebada"));
        list.setAdapter(adapter(false, "Avena", "Centeno"));
        // After the second setAdapter, position 0 is the new adapter's first item, with nothing
        // left from the titled one.
        assertEquals("Avena", textAt(list, 0));
    }

    @Test
    public void multiChoiceTapTogglesAndSelectionSurvivesReattach() {
        LinearGrowingView list = new LinearGrowingView(activity, adapter(false, "Trigo", "Cebada"));
        list.setChoiceMode(LinearGrowingView.MULTI_CHOICE);
        root.addView(list);
        activity.setContentView(root);
        tap(list, 1);
        assertTrue(list.getViewAtPosition(1).isSelected());
        tap(list, 1);
        assertFalse(list.getViewAtPosition(1).isSelected());
        // With nothing left selected, getSelection() returns null rather than an empty list.
        assertNull(list.getSelection());

        list.setSelected(0);
        // Runs whatever the main looper has queued before the list is detached.
        ShadowLooper.idleMainLooper();
        root.removeView(list);
        root.addView(list);
        View item = list.getViewAtPosition(0);
        assertTrue(item.isSelected());
        // After removing and re-adding the list, the selection holds the same view instance that
        // position 0 returns.
        assertSame(item, list.getSelection().get(0));
    }
}
