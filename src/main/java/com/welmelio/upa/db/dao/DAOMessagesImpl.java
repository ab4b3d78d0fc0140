/*
 * Implements DAOMessages by passing every call to a MessageDataSource that each instance builds
 * from the given Context. DAOFactory creates a new instance on each call, so instances share no
 * data source.
 */
package com.welmelio.upa.db.dao;

import android.content.Context;

import com.welmelio.upa.db.datasource.MessageDataSource;
import com.welmelio.upa.model.Message;

import java.util.List;

// bridge components between DAO interface and implementation
public class DAOMessagesImpl implements DAOMessages {

    private MessageDataSource mDataSource;

    public DAOMessagesImpl(Context context) {
        mDataSource = new MessageDataSource(context);
    }

    public List<Message> getAll() {
        return mDataSource.getMessage(null);
    }

    public List<Message> get(String id) {
        // getAll and get use the same data-source call. get never forwards null and returns null
        // for a null id instead of a list.
        if (id != null) {
            return mDataSource.getMessage(id);
        }
        return null;
    }

    public boolean insert(Message message) {
        return mDataSource.addMessage(message);
    }

    public boolean remove(String id) {
        return mDataSource.remove(id);
    }

    public boolean update(Message message) {
        return mDataSource.updateMessage(message);
    }

    @Override
    public boolean insert(List<Message> message) {
        return mDataSource.insertMessages(message);
    }

    @Override
    public int getUnreadCount() {
        return mDataSource.getUnread();
    }
}
