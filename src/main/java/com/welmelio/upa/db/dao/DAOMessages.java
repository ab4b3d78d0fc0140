/*
 * Message storage operations: get by id returns a list, inserts work singly or in bulk, and writes
 * report success as a boolean.
 */
package com.welmelio.upa.db.dao;

import com.welmelio.upa.model.Message;

import java.util.List;

public interface DAOMessages {

    List<Message> getAll();

    List<Message> get(String id);

    boolean insert(Message message);

    boolean remove(String id);

    boolean update(Message message);

    boolean insert(List<Message> message);

    int getUnreadCount();
}
