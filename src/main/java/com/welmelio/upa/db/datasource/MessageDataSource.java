/*
 * Reads and writes rows of the messages table, storing the read flag as the string "0" or "1".
 * Every public method calls open(), works on the database from getDB() and calls close() in a
 * finally block, so no connection is held between calls. Single messages go in with
 * insert-or-ignore and batches with insert-or-replace inside one transaction. updateMessage sets
 * the flag to "1", and getUnread counts rows still at "0".
 */
package com.welmelio.upa.db.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welmelio.upa.db.dao.DAO;
import com.welmelio.upa.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDataSource extends GeneralDataSource implements DAO {

    public MessageDataSource(Context context) {
        super(context);
    }

    @Override
    public boolean clear() {
        try {
            open();
            SQLiteDatabase db = getDB();

            // A null where clause deletes every row; true is returned whatever the number of rows
            // removed.
            db.delete(TABLE_MESSAGES, null, null);

        } finally {
            close();
        }

        return true;
    }

    @Override
    public boolean remove(String idMensaje) {

        // The id is bound as an argument rather than concatenated; an id with no matching row
        // deletes nothing and still returns true.
        String whereClause = COLUMN_MESSAGE_ID + EQUALS + QUESTION_MARK;

        try {
            open();
            SQLiteDatabase db = getDB();

            db.delete(TABLE_MESSAGES, whereClause, new String[]{idMensaje});

        } finally {
            close();
        }

        return true;

    }

    public boolean addMessage(Message m) {

        SQLiteDatabase db = null;

        try {
            open();
            db = getDB();

            ContentValues values = new ContentValues();

            values.put(COLUMN_MESSAGE_ID, m.getIdMensaje());
            values.put(COLUMN_MESSAGE_TITLE, m.getTitle());
            values.put(COLUMN_MESSAGE_TEXT, m.getTexto());
            values.put(COLUMN_MESSAGE_DATE, m.getFecha());
            // Every message added here starts unread.
            values.put(COLUMN_MESSAGE_READ, "0");

            // With CONFLICT_IGNORE, an insert that would break a table constraint such as a
            // duplicate key is skipped, and the stored row keeps its read flag; true is returned
            // either way.
            db.insertWithOnConflict(TABLE_MESSAGES, null, values, SQLiteDatabase.CONFLICT_IGNORE);

        } finally {

            close();

        }

        return true;

    }

    public List<Message> getMessage(String idMensaje) {

        List<Message> lstMessage = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // A null id leaves selection and arguments null, so every message is returned; otherwise
        // only rows with that id are returned.
        String selection = idMensaje == null ? null : COLUMN_MESSAGE_ID + EQUALS + QUESTION_MARK;
        String[] selectionArgs = idMensaje == null ? null : new String[]{idMensaje};
        Message message;

        try {
            open();
            db = getDB();

            String tableName = TABLE_MESSAGES;
            cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);

            while (cursor.moveToNext()) {

                message = cursorToMessage(cursor);

                lstMessage.add(message);

            }

            // An empty result comes back as null, not as an empty list, so callers must check for
            // null.
            return lstMessage.size() > 0 ? lstMessage : null;

        } finally {

            // The cursor is closed before the database, also when the query throws and the cursor
            // is still null, which closeCursor tolerates.
            closeCursor(cursor);
            close();

        }

    }

    private Message cursorToMessage(Cursor cursor) {

        Message message = new Message();

        // Columns are looked up by name, so the table's column order does not matter.
        message.setIdMensaje(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_ID)));
        message.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_TITLE)));
        message.setTexto(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_TEXT)));
        message.setFecha(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_DATE)));
        message.setLeido(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_READ)));

        return message;

    }

    private void closeCursor(Cursor cursor) {

        if (cursor != null) {

            cursor.close();

        }
    }

    public boolean updateMessage(Message mensaje) {

        SQLiteDatabase db = null;
        String whereClause = COLUMN_MESSAGE_ID + EQUALS + QUESTION_MARK;

        try {
            open();
            db = getDB();

            ContentValues values = new ContentValues();
            // Only the read flag changes, to "1"; apart from its id, the fields of mensaje are not
            // used.
            values.put(COLUMN_MESSAGE_READ, "1");

            String idMensaje = String.valueOf(mensaje.getIdMensaje());

            db.update(TABLE_MESSAGES, values, whereClause, new String[]{idMensaje});
        } finally {
            close();

        }

        return true;
    }

    /**
     * Batch upsert in one transaction. INSERT OR REPLACE overwrites existing ids and resets them
     * to unread, unlike addMessage. Returns false when the batch was rolled back.
     */
    public boolean insertMessages(List<Message> messages) {
        SQLiteDatabase db;

        // Five columns and five placeholders; placeholder numbers 1 to 5 in the loop follow this
        // column order.
        String sql = INSERT_OR_REPLACE +
                TABLE_MESSAGES +
                OPEN_BRACKET +
                COLUMN_MESSAGE_ID + COMMA +
                COLUMN_MESSAGE_TITLE + COMMA +
                COLUMN_MESSAGE_TEXT + COMMA +
                COLUMN_MESSAGE_DATE + COMMA +
                COLUMN_MESSAGE_READ + CLOSE_BRACKET +
                VALUES +
                OPEN_BRACKET +
                "?,?,?,?,?" +
                CLOSE_BRACKET;

        try {
            open();
            db = getDB();
            // All rows are written in one transaction, so the batch either commits as a whole or
            // is rolled back as a whole.
            db.beginTransaction();

            SQLiteStatement statement = db.compileStatement(sql);

            // The statement is compiled once and rebound for each message. An empty list commits
            // nothing and returns true.
            for (Message message : messages) {

                // bindString rejects null, so a message with any null field throws here and rolls
                // back the whole batch.
                statement.bindString(1, message.getIdMensaje());
                statement.bindString(2, message.getTitle());
                statement.bindString(3, message.getTexto());
                statement.bindString(4, message.getFecha());
                statement.bindString(5, "0");

                statement.executeInsert();
            }
            statement.close();

            // endTransaction commits only once the transaction has been marked successful; without
            // this line the finally block would roll every insert back.
            db.setTransactionSuccessful();
            return true;

        } catch (Exception e) {

            // The exception is logged and swallowed, and the method falls through to return false.
            Log.e(MessageDataSource.class.getName(), "Messages not inserted", e);

        } finally {

            // Runs on both paths: it commits if the transaction was marked successful and rolls
            // back otherwise, then the database is closed.
            getDB().endTransaction();
            close();

        }

        return false;
    }

    public int getUnread() {

        // The "0" is written into the selection itself, so no arguments are bound.
        String selection = COLUMN_MESSAGE_READ + EQUALS + "0";
        SQLiteDatabase db;
        Cursor cursor = null;

        try {

            open();
            db = getDB();
            String tableName = TABLE_MESSAGES;
            cursor = db.query(tableName, null, selection, null, null, null, null);

            // The count is read before the finally block closes the cursor.
            return cursor.getCount();

        } finally {

            closeCursor(cursor);
            close();

        }

    }
}
