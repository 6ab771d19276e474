package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs of the activities' mends of issue 42, run as a user starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class ActivitiesMendsIssue42Test {

    private static HttpServer server(int status, String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** A category whose listing server fails is listed again from the download server. */
    @Test
    public void aFailedListingIsFetchedAgainFromTheDownloadServer() throws Exception {
        HttpServer down = server(500, "down");
        HttpServer mirror = server(200, "{\"total_pages\": 1, \"current_page\": 1, \"files\": [{\"filename\": \"Birds_ali.zip\","
                + " \"size_formatted\": \"1 KB\", \"mtime_formatted\": \"2026-01-02\"}]}");
        try {
            Context app = RuntimeEnvironment.getApplication();
            PreferenceStore.getProfilePrefs(app).edit()
                    .putString("base_url", "http://127.0.0.1:" + down.getAddress().getPort() + "/")
                    .putString(app.getString(R.string.download_url), "http://127.0.0.1:" + mirror.getAddress().getPort() + "/").commit();
            DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class,
                    new Intent().putExtra("url", "sound/").putExtra("title", "Sounds")).setup().get();
            ListAdapter rows = screen.getListView().getAdapter();
            for (int i = 0; i < 50 && !String.valueOf(rows.getItem(0)).startsWith("Birds"); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Birds_ali.zip\n1 KB 2026-01-02", rows.getItem(0));
        } finally {
            down.stop(0);
            mirror.stop(0);
        }
    }
}
