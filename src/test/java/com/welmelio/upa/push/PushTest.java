/*
 * Robolectric tests of push messaging: the registration made when the app starts, and what an
 * incoming push does. A push is simulated by sending the RECEIVE broadcast with the app's package
 * as its category. The resulting notifications and activity starts are read back through
 * Robolectric shadows, and firing a notification's pending intent opens MessageDetailActivity.
 * Mailbox contents come from the stub server, or from a one-off server that answers with an empty
 * list.
 */
package com.welmelio.upa.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.welmelio.upa.App;
import com.welmelio.upa.R;
import com.welmelio.upa.TestSupport;
import com.welmelio.upa.activity.MessageDetailActivity;
import com.welmelio.upa.adapter.MessageAdapter;
import com.welmelio.upa.db.dao.DAOFactory;
import com.welmelio.upa.db.dao.DAOMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Reads App's private token field by reflection. Any reflection failure, such as a renamed
     * field, becomes an AssertionError, so the test fails with the cause attached.
     */
    private static String token(App app) {
        try {
            Field field = App.class.getDeclaredField("mPushToken");
            field.setAccessible(true);
            return (String) field.get(app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startRegistersCachesAndHandsTheIdToTheApp() {
        App app = ApplicationProvider.getApplicationContext();
        // Registration runs in the background once the app starts, so the test waits until App
        // holds a token.
        TestSupport.waitFor(() -> token(app) != null);
        String id = token(app);
        // The id must start with the sender id and a colon, the form register returns with a
        // random part after the colon.
        assertTrue(id, id.startsWith(CommonUtilities.SENDER_ID + ":"));
        SharedPreferences prefs = app.getSharedPreferences("NotificationManager", Context.MODE_PRIVATE);
        assertEquals(id, prefs.getString("NotificationManager:registrationId", null));
        // Reads the time stored under the null key, which must lie about seven days ahead. For
        // example, 604,790,000 ms ahead is 6.99988 days, which rounds to 7.
        assertEquals(7, Math.round((prefs.getLong(null, 0) - System.currentTimeMillis()) / 86400000.0));
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(GCMRegisteredReceiver.ACTION_REGISTERED, broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getPackage());

        // After the token is cleared, registering again must give back the same id, so the cached
        // one is reused; a fresh register call would end in a different random part.
        app.setPushToken(null);
        NotificationManager.get().registerGCMService(app);
        ShadowLooper.idleMainLooper();
        assertEquals(id, token(app));
    }

    @Test
    public void aPushPostsANotificationThatOpensThatMessageMarkedRead() throws Exception {
        TestSupport.startServer();
        Context app = ApplicationProvider.getApplicationContext();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("header", "UPA").putExtra("title", "Nuevo aviso en el buzón").putExtra("eventId", "16");
        app.sendBroadcast(push);
        // Lets the receiver run and post its notification before the checks.
        ShadowLooper.idleMainLooper();

        List<Notification> posted = shadowOf((android.app.NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("UPA", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nuevo aviso en el buzón", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Firing the pending intent starts an activity through the application, which is where
        // Robolectric records it.
        notification.contentIntent.send();
        Intent open = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());

        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().visible().get();
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // The pager gets its adapter only after the mailbox has loaded, so the test polls for it.
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        assertEquals("16", ((MessageAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getIdMensaje());
        // Robolectric lays out the visible activity, so the page whose left edge equals the
        // pager's scroll offset is the one on screen, and its title must be message 16's.
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            shown |= page.getLeft() == pager.getScrollX()
                    && "Plazo de la PAC".equals(((TextView) page.findViewById(R.id.new_title)).getText().toString());
        }
        assertTrue(shown);
        DAOMessages dao = DAOFactory.instance.getDAOMessages(app);
        // Opening message 16 marks it read ("1") and leaves message 15 unread ("0").
        assertEquals("1", dao.get("16").get(0).getLeido());
        assertEquals("0", dao.get("15").get(0).getLeido());
    }

    @Test
    public void aPushedMessageWithAnEmptyMailboxOpensAnEmptyDetailThatSharesNothing() throws Exception {
        // A server that answers this host with an empty mailbox; the finally block stops it so it
        // does not outlive this test.
        HttpServer empty = TestSupport.answer("api.fieldservice.example", "{\"mensajes\":[]}");
        try {
            Intent open = new Intent(ApplicationProvider.getApplicationContext(), MessageDetailActivity.class).putExtra("position", "16");
            MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().visible().get();
            ViewPager pager = detail.findViewById(R.id.viewPager);
            TestSupport.waitFor(() -> pager.getAdapter() != null);
            assertEquals(0, pager.getAdapter().getCount());
            ((ViewGroup) ((ViewGroup) pager.getParent()).getChildAt(0)).getChildAt(2).performClick();
            assertNull(shadowOf(detail).getNextStartedActivity());
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void anEmptyPushPostsNothingAndOneWithoutHeaderIsTitledWithTheAppName() {
        Context app = ApplicationProvider.getApplicationContext();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        app.sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());

        // The same intent is sent again with a title and an event id but no header, so the
        // notification's title falls back to the app name.
        app.sendBroadcast(push.putExtra("title", "Aviso de heladas").putExtra("eventId", "17"));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.app_name),
                shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
