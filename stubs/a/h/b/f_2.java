package a.h.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import b.a.b.n;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the HTTP library's request queue. Each request is sent with HttpURLConnection on a
 * worker thread, retried as its policy says, and answered on the main looper. The system property
 * "backend.url" (such as http://127.0.0.1:1090) replaces the scheme, host and port of every URL.
 */
public class f_2 {
    private static f_2 queue;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static synchronized f_2 E(Context context) {
        if (queue == null) {
            queue = new f_2();
        }
        return queue;
    }

    public void a(final n request) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                int timeout = request.l.timeoutMs;
                for (int attempt = 0; ; attempt++) {
                    try {
                        deliver(request, send(request, timeout), null);
                        return;
                    } catch (IOException e) {
                        if (attempt >= request.l.maxRetries) {
                            deliver(request, null, e);
                            return;
                        }
                        timeout += (int) (timeout * request.l.backoffMultiplier);
                    }
                }
            }
        });
    }

    private static String send(n request, int timeout) throws IOException {
        URL url = new URL(request.url);
        String base = System.getProperty("backend.url");
        if (base != null) {
            url = new URL(base + url.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            if (request.method == 1) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> field : request.getParams().entrySet()) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void deliver(final n request, final String response, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    request.listener.onResponse(response);
                } else {
                    request.errorListener.onErrorResponse(error);
                }
            }
        });
    }
}
