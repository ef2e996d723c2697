package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP client of the library's backend. Each call posts JSON to baseUrl + "/" + path with
 * the app key in the header "App-Key". A refusal (HTTP 403) is a LogException, any other
 * failure an UploadException around an ApiException.
 */
public class ConfigLoader {
    public final String baseUrl;

    public ConfigLoader(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Posts {"device": ..., "values": ...} to "config". A body that cannot be built becomes an
     * UploadException.
     */
    public UiState fetchConfig(String appKey, DeviceInfo device, Map<String, ?> values) throws ProcessingException {
        try {
            return requestConfig(appKey, deviceBody(device, values));
        } catch (JSONException e) {
            throw new UploadException(e.getMessage());
        }
    }

    public static JSONObject deviceBody(DeviceInfo device, Map<String, ?> values) throws JSONException {
        return new JSONObject().put("device", device.toJson()).put("values", new JSONObject(values));
    }

    public UiState requestConfig(String appKey, JSONObject body) throws ProcessingException {
        // A null from the converter becomes an UploadException, so callers never get a null
        // config.
        UiState config = new ConfigJsonConverter().deserialize(post("config", appKey, body.toString()));
        if (config == null) {
            throw new UploadException("The backend answered no config");
        }
        return config;
    }

    /**
     * Sends the entries of the store's rotated files as a JSON array and deletes those files once
     * the backend took them; the value is how many entries went.
     */
    public <T> Result<Integer> sendRotated(FileLogStore<T> store, String path, String appKey) {
        LogBatch<T> batch = store.loadRotated(0);
        JSONArray entries = new JSONArray();
        for (T entry : batch.entries) {
            entries.put(store.serializer.serialize(entry));
        }
        return sendBatch(store, batch, path, appKey, entries.toString());
    }

    /**
     * Posts body when the batch holds entries, then deletes the batch's files once the backend took
     * them; the value is how many entries went.
     */
    public <T> Result<Integer> sendBatch(FileLogStore<T> store, LogBatch<T> batch, String path, String appKey, String body) {
        try {
            // An empty batch posts nothing, but its files are still deleted and 0 is reported.
            if (batch.hasEntries()) {
                // A null body means the entries could not be written as JSON. The files are kept.
                if (body == null) {
                    throw new UploadException("The entries could not be written as JSON");
                }
                post(path, appKey, body);
            }
        } catch (ProcessingException e) {
            // On failure the files stay, so a later call sends them again.
            return new Result<>(null, e);
        }
        // Files are deleted only after the post succeeded. A crash between the two steps sends the
        // batch a second time.
        store.deleteFiles(batch.files);
        return new Result<>(batch.entries.size(), null);
    }

    public String post(String path, String appKey, String body) throws ProcessingException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/" + path).openConnection();
            try {
                // The connect and read timeouts are 10000 ms each, that is 10 s.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // A null key sends no App-Key header, as the messages upload does.
                if (appKey != null) {
                    connection.setRequestProperty("App-Key", appKey);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                // 403 is checked before the 2xx test, so a refused key comes out as a
                // LogException, not an UploadException.
                if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                    throw new LogException("The backend refused the app key");
                }
                // Any status outside 200..299 fails: 404 / 100 = 4, while 204 / 100 = 2 passes.
                if (status / 100 != 2) {
                    throw new UploadException(new ApiException(status, connection.getResponseMessage()));
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream response = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        response.write(buffer, 0, read);
                    }
                    return response.toString("UTF-8");
                }
            } finally {
                // Runs after success and after every exception above.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Status 0 is not a real HTTP status, so it marks an I/O failure as distinct from a
            // backend answer.
            throw new UploadException(new ApiException(0, e.getMessage()));
        }
    }
}
