/*
 * Robolectric test of the messages DAO from DAOFactory, run against the application context's
 * database. It checks that getAll gives null on an empty table and that a batch insert either
 * stores all its messages or none. It also checks that update marks a message as read, which
 * lowers the unread count.
 */
package com.welmelio.upa.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import androidx.test.core.app.ApplicationProvider;

import com.welmelio.upa.db.dao.DAOFactory;
import com.welmelio.upa.db.dao.DAOMessages;
import com.welmelio.upa.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessageDataSourceTest {

    /**
     * Messages differ only by id and the title built from it, so each id gives one distinct row.
     */
    private static Message message(String id) {
        Message message = new Message();
        message.setIdMensaje(id);
        message.setTitle("Aviso " + id);
        message.setTexto("<b>Hola</b>");
        message.setFecha("2015-03-01 10:00");
        return message;
    }

    @Test
    public void insertsCountsUnreadAndMarksRead() {
        DAOMessages dao = DAOFactory.instance.getDAOMessages(ApplicationProvider.getApplicationContext());
        // An empty table gives null rather than an empty list.
        assertNull(dao.getAll());

        assertTrue(dao.insert(Arrays.asList(message("1"), message("2"))));
        assertEquals(2, dao.getAll().size());
        assertEquals(2, dao.getUnreadCount());

        Message untitled = message("4");
        untitled.setTitle(null);
        // Message 3 is valid, yet the count stays at 2, so the whole batch is rejected when any
        // message in it lacks a title.
        assertFalse(dao.insert(Arrays.asList(message("3"), untitled)));
        assertEquals(2, dao.getAll().size());
        // The failure is logged at error level with an IllegalArgumentException instead of being
        // thrown to the caller.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.ERROR && l.throwable instanceof IllegalArgumentException));

        // A fresh object with only the same id is enough to mark the stored message read ("1"),
        // while others stay "0".
        dao.update(message("2"));
        assertEquals(1, dao.getUnreadCount());
        assertEquals("1", dao.get("2").get(0).getLeido());
        assertEquals("0", dao.get("1").get(0).getLeido());
    }
}
