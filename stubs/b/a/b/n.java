package b.a.b;

import java.util.Map;

/**
 * Stand-in for the HTTP library's request: method (1 is a form-encoded POST), URL, form fields,
 * listeners and the retry policy in field l.
 */
public abstract class n {
    public final int method;
    public final String url;
    public final Listener listener;
    public final ErrorListener errorListener;
    public f_2 l = new f_2(2500, 1, 1f);

    protected n(int method, String url, Listener listener, ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public abstract Map<String, String> getParams();

    public interface Listener {
        void onResponse(String response);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }
}
