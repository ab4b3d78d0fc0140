/*
 * Sends HttpConnection POST requests to the stub server that TestSupport starts. The listener logs
 * each callback as a short string in mEvents, so a test can assert the exact order of start, then
 * complete or error, then finish. Callbacks arrive asynchronously, so tests poll with
 * TestSupport.waitFor until finish appears. The parsed entity is kept in mEntity so it can be cast
 * to the requested class.
 */
package com.welmelio.connection.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.welmelio.upa.TestSupport;
import com.welmelio.upa.model.ResponseImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {

    private final List<String> mEvents = new ArrayList<>();
    private Object mEntity;

    private final ConnectionListener mListener = new ConnectionListener() {
        public void onConnectionStart(String url) { mEvents.add("start"); }
        public void onConnectionHeader(String url, Map<String, List<String>> headers) { }
        public void onConnectionResponse(String response, int code) { }
        public void onConnectionComplete(String url, Object entity) { mEvents.add("complete"); mEntity = entity; }
        // The code is appended so that one list comparison can tell a 404 answer from any other
        // failure.
        public void onConnectionError(String url, Exception ex, int errorCode) { mEvents.add("error " + errorCode); }
        public void onConnectionFinish(String url) { mEvents.add("finish"); }
    };

    private HttpConnection post(String path) {
        HttpConnection connection = new HttpConnection(ApplicationProvider.getApplicationContext(), null,
                "http://api.fieldservice.example/" + path, HttpConnection.ResponseFormat.JSON, mListener);
        connection.setMethod(HttpConnection.Method.POST);
        return connection;
    }

    @Test
    public void parsesTheJsonAnswerIntoTheGivenClass() {
        TestSupport.startServer();
        post("api/serviceimagen/GetCarrusel").request(ResponseImages.class);
        TestSupport.waitFor(() -> mEvents.contains("finish"));

        assertEquals(List.of("start", "complete", "finish"), mEvents);
        ResponseImages images = (ResponseImages) mEntity;
        assertEquals("carrusel1", images.getImages().get(0).getTitulo());
        assertTrue(images.getImages().get(0).getUrlImg().startsWith("http://api.fieldservice.example/img/"));
    }

    @Test
    public void reportsAnErrorAnswerAndSilencesACancelledRun() throws Exception {
        TestSupport.startServer();
        post("api/unknown").request(ResponseImages.class);
        TestSupport.waitFor(() -> mEvents.contains("finish"));
        assertEquals(List.of("start", "error 404", "finish"), mEvents);

        mEvents.clear();
        HttpConnection cancelled = post("api/serviceimagen/GetCarrusel");
        cancelled.request(ResponseImages.class);
        // Cancel is called right after request and before any looper run, so the run is stopped
        // before it can report completion.
        cancelled.cancel();
        // The sleep gives background work time to end and post any callbacks, and idling the main
        // looper delivers them. A log holding only "start" therefore means no later callback was
        // sent.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("start"), mEvents);
    }
}
