/*
 * Opens a fresh HttpURLConnection for each send, tags it with the app id and the numeric event
 * code as headers, and returns only the status code. Without a body the connection keeps its
 * default GET; with one it becomes a form-encoded POST. An instance holds only the app id, since
 * each call opens and disconnects its own connection.
 */
package com.valdanor.network;

import com.valdanor.http.HttpResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends tracking requests over HttpURLConnection with the app id and the event code as headers.
 */
public class TrackHttpClient {

    /**
     * Used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT_MS = 5000;

    private final String appId;

    private TrackHttpClient(String appId) {
        this.appId = appId;
    }

    public static TrackHttpClient create(String appId) {
        return new TrackHttpClient(appId);
    }

    public HttpResponse send(String url, int eventCode) throws IOException {
        // A null body selects the GET path below.
        return send(url, null, eventCode);
    }

    /**
     * A GET when body is null, otherwise a POST of the body.
     */
    public HttpResponse send(String url, byte[] body, int eventCode) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("X-App-Id", appId);
            connection.setRequestProperty("X-Event-Code", String.valueOf(eventCode));
            // Setting the method and doOutput must come before getOutputStream, since the
            // connection is opened when the stream is taken.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Closing the stream finishes the body before the response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // getResponseCode sends the request if it has not gone yet and waits for the reply;
            // 4xx and 5xx codes come back as values, and only transport failures throw
            // IOException.
            return new HttpResponse(connection.getResponseCode());
        } finally {
            // Runs on success and on an exception alike, so no connection is left open on any
            // path.
            connection.disconnect();
        }
    }
}
