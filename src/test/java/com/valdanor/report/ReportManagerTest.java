/*
 * Runs the ReportManager singleton against a local HTTP server that records each request's path,
 * query and X-Event-Code header, and answers with a status the test can set. Tracking calls send
 * asynchronously, so the tests poll with await until the requests and the manager's TrackStore
 * reach the expected state. A record leaves the store only after a 200 and stays after a 500. The
 * tests also check that URL macros are filled, that a click event is sent once, that stored
 * records are resent and that nothing happens before init.
 */
package com.valdanor.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.valdanor.core.AdInfo;
import com.valdanor.core.ReportEvent;
import com.valdanor.storage.TrackStore;
import com.valdanor.track.TrackRecord;
import com.valdanor.track.TrackUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    private HttpServer server;
    private String base;
    /**
     * The server's handler thread reads this field, and tests set it to 500 to make every request
     * fail.
     */
    private volatile int status = 200;
    /**
     * The server's threads write these lists while the test thread reads them, hence copy-on-write
     * lists.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<String> eventCodes = new CopyOnWriteArrayList<>();
    private Application app;
    private ReportManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().toString());
            eventCodes.add(exchange.getRequestHeaders().getFirst("X-Event-Code"));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        manager = ReportManager.getInstance();
        manager.init(app, "app-1", "token");
        // The manager is a singleton whose store outlives each test, so records left by an earlier
        // test are deleted first.
        for (TrackRecord record : manager.trackStore.getRecords()) {
            manager.trackStore.delete(record.getId());
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 8 s, then asserts the condition one last time so that a
        // timeout fails the test.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    private ReportEvent event(List<String> expose, List<String> click, List<String> shake, int winPrice) {
        return new ReportEvent(new AdInfo("imp-1"), new TrackUrls(expose, click, shake), winPrice);
    }

    @Test
    public void trackExposeSendsEveryUrlWithEncryptedPriceAndEmptiesStore() throws Exception {
        manager.trackExpose(event(Arrays.asList(base + "/e1?p=__WIN_PRICE__", base + "/e2?p=__WIN_PRICE__"), null, null, 250), "expose");
        manager.trackExpose(event(Collections.singletonList(base + "/e3?p=__WIN_PRICE__"), null, null, 0), "expose");

        await(() -> received.size() == 3 && manager.trackStore.getRecords().isEmpty());
        List<String> sorted = new ArrayList<>(received);
        Collections.sort(sorted);
        // With a price of 250, the __WIN_PRICE__ macro becomes "1!" followed by at least 20
        // URL-safe Base64 characters. With price 0, as in the second event, the macro is left as
        // it was. Sorting is needed because the three requests may arrive in any order.
        assertTrue(sorted.get(0), sorted.get(0).matches("/e1\\?p=1![A-Za-z0-9_-]{20,}"));
        assertTrue(sorted.get(1), sorted.get(1).matches("/e2\\?p=1![A-Za-z0-9_-]{20,}"));
        assertEquals("/e3?p=__WIN_PRICE__", sorted.get(2));
        assertEquals(Arrays.asList("1", "1", "1"), new ArrayList<>(eventCodes));
    }

    @Test
    public void trackClickSendsOncePerEvent() throws Exception {
        ReportEvent event = event(null, Collections.singletonList(base + "/c"), null, 0);
        manager.trackClick(event, "click");
        manager.trackClick(event, "click");

        await(() -> received.size() >= 1 && manager.trackStore.getRecords().isEmpty());
        assertEquals(Collections.singletonList("/c"), new ArrayList<>(received));
        // A click is sent with event code 2, and the second trackClick on the same event sends
        // nothing.
        assertEquals("2", eventCodes.get(0));
    }

    @Test
    public void trackShakeFillsSizeAndTouchMacros() throws Exception {
        manager.trackShake(event(null, null, Collections.singletonList(
                base + "/s?w=__WIDTH__&h=__HEIGHT__&dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__"), 0), 1080, 1920, "shake");

        await(() -> received.size() == 1);
        // Width and height come from the arguments; with no touch points given, all four touch
        // macros become -999.
        assertEquals("/s?w=1080&h=1920&dx=-999&dy=-999&ux=-999&uy=-999", received.get(0));
    }

    @Test
    public void trackRenderStatusStoresQueryWithOnlySetFields() {
        manager.trackRenderStatus("render", "imp-r", new ReportExtras().setIsRender(1).setRenderTime(300));

        // The record is read right after the call with no wait, so it is stored before
        // trackRenderStatus returns.
        List<TrackRecord> records = manager.trackStore.getRecords();
        assertEquals(1, records.size());
        assertEquals(3, records.get(0).getType());
        String content = records.get(0).getContent();
        assertTrue(content, content.startsWith("sdk_version=3.4.0&request_id="));
        assertTrue(content, content.contains("&imp_id=imp-r&"));
        assertTrue(content, content.contains("&app_id=app-1&app_bundle_id=" + app.getPackageName() + "&"));
        // Only the extras that were set, is_render and render_time, end the query.
        assertTrue(content, content.endsWith("&is_render=1&render_time=300"));
    }

    @Test
    public void resendPendingSendsUrlRecordsAndDeletesThem() throws Exception {
        TrackStore store = manager.trackStore;
        store.insert(TrackRecord.create("imp-1", base + "/r0", 0));
        store.insert(TrackRecord.create("imp-1", base + "/r1", 1));
        store.insert(TrackRecord.create("imp-1", base + "/r2", 2));
        store.insert(TrackRecord.create("imp-1", base + "/r4", 4));

        manager.resendPending();

        await(() -> store.getRecords().isEmpty());
        // Records of types 0, 1 and 2 are each sent once, while the type 4 record leaves the store
        // without any request.
        assertEquals(new HashSet<>(Arrays.asList("/r0", "/r1", "/r2")), new HashSet<>(received));
        assertEquals(3, received.size());
    }

    @Test
    public void resendPendingKeepsRecordsThatFailAgain() throws Exception {
        status = 500;
        manager.trackStore.insert(TrackRecord.create("imp-1", base + "/down", 0));

        manager.resendPending();

        // Two requests show the record was tried more than once, and after the failures it is
        // still the one record in the store.
        await(() -> received.size() >= 2);
        assertEquals(1, manager.trackStore.getRecords().size());
    }

    @Test
    public void nonOkAnswerIsRetriedAndRecordStaysStored() throws Exception {
        status = 500;
        manager.trackExpose(event(Collections.singletonList(base + "/fail"), null, null, 0), "expose");

        await(() -> received.size() >= 2);
        assertEquals(Arrays.asList("/fail", "/fail"), new ArrayList<>(received.subList(0, 2)));
        assertEquals(1, manager.trackStore.getRecords().size());
    }

    @Test
    public void trackBeforeInitSendsAndStoresNothing() throws Exception {
        // Clearing the flag directly makes the manager behave as if init had not run.
        manager.inited = false;
        manager.trackExpose(event(Collections.singletonList(base + "/x"), null, null, 0), "expose");
        manager.trackClick(event(null, Collections.singletonList(base + "/x"), null, 0), "click");

        // There is nothing to await when nothing should happen, so a fixed wait is used, and a
        // fresh TrackStore then confirms that nothing was written.
        Thread.sleep(200);
        assertTrue(received.isEmpty());
        assertTrue(TrackStore.create(app).getRecords().isEmpty());
    }
}
