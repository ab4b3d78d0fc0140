/*
 * Shows messages in a swipeable pager and updates each shown message's stored record through the
 * DAO. A String "position" extra is a message id: the id is saved under "position" in Common
 * storage, then messages are fetched from the server, stored, reloaded and searched for that id.
 * Otherwise "position" is an int index into the "messages" list cached in storage. The static
 * messages list is shared by all instances and is overwritten by each load, and the page listener
 * reads it by index.
 */
package com.welmelio.upa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.framework.library.util.Functions;
import com.welmelio.upa.R;
import com.welmelio.upa.adapter.MessageAdapter;
import com.welmelio.upa.connection.AbstractConnection;
import com.welmelio.upa.connection.ConnectionMessages;
import com.welmelio.upa.db.dao.DAOFactory;
import com.welmelio.upa.db.dao.DAOMessages;
import com.welmelio.upa.model.Message;
import com.welmelio.upa.model.ResponseMessages;
import com.welmelio.upa.util.Common;

import java.util.List;

public class MessageDetailActivity extends FragmentActivity {
    private ViewPager mPager;
    private MessageAdapter pageAdapter;
    private static List<Message> messages;
    private Activity mContext;
    private String eventId;
    private int posDetalle;
    private ConnectionMessages mConnMessages;
    private DAOMessages mDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        mContext = this;

        Bundle extras = getIntent().getExtras();
        // Bundle.getString returns null when the "position" value is an int, and that null selects
        // the index mode below.
        eventId = extras.getString("position");

        mPager = (ViewPager) findViewById(R.id.viewPager);

        if (eventId != null) {
            // MainActivity reads this id at startup to open the message screen again.
            Common.getStorage().putString("position", eventId);
            mConnMessages = new ConnectionMessages(this, null, mConnMessagesListener);
            mConnMessages.request();
        } else {
            posDetalle = extras.getInt("position");

            mDao = DAOFactory.instance.getDAOMessages(this);

            // This is the list that searchMessage caches. It may be null when nothing has been
            // cached.
            messages = (List<Message>) Common.getStorage().getObject("messages", null);
            pageAdapter = new MessageAdapter(messages);
            mPager.setAdapter(pageAdapter);
            mPager.setCurrentItem(posDetalle);
            if (messages != null) {
                mDao.update(messages.get(posDetalle));
            }
            mPager.setOnPageChangeListener(mPageListener);
        }
    }

    private AbstractConnection.UPAConnectionListener mConnMessagesListener = new AbstractConnection.UPAConnectionListener() {

        @Override
        public void onConnectionFail() {
        }

        @Override
        public void onConnectionComplete(Object response) {
            ResponseMessages r = (ResponseMessages) response;
            messages = r.getMessages();

            mDao = DAOFactory.instance.getDAOMessages(mContext);
            // Fetched messages are inserted, then the full stored list is reloaded, so the pager
            // also shows messages saved earlier. An empty store reloads as null, and then the
            // fetched list, empty too, is kept.
            mDao.insert(messages);

            List<Message> stored = mDao.getAll();
            messages = stored != null ? stored : messages;

            pageAdapter = new MessageAdapter(messages);
            mPager.setAdapter(pageAdapter);

            searchMessage();
        }
    };

    public void back(View view) {
        mContext.finish();
    }

    /**
     * Shares the text and title of the page currently shown.
     */
    public void share(View view) {
        // An empty mailbox has no message to share.
        if (!messages.isEmpty())
            Functions.intentShare(mContext, mContext.getString(R.string.share_message_title), "text/plain", messages.get(mPager.getCurrentItem()).getTexto(), messages.get(mPager.getCurrentItem()).getTitle());
    }

    public void searchMessage() {
        // If no id matches, posDetalle keeps its previous value (0 on a fresh start) and the list
        // is not cached; with duplicate ids the last match wins. An empty list marks nothing read.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getIdMensaje().equals(eventId)) {
                // Caches the list so that a later index-mode launch can find it.
                Common.getStorage().putObject("messages", messages);
                posDetalle = i;
            }
        }

        mPager.setCurrentItem(posDetalle);
        if (!messages.isEmpty())
            mDao.update(messages.get(posDetalle));
        mPager.setOnPageChangeListener(mPageListener);
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            mDao.update(messages.get(arg0));
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
}
