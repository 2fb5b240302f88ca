/*
 * Base for all API calls: a subclass constructor names the endpoint and adds form fields with
 * param, then the caller runs execute. execute adds the appId field, wraps the collected fields in
 * a Volley POST string request, and adds it to one queue shared by all requests. The server's raw
 * response string or the Volley error is passed to the HttpCallback.
 */
package request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrovan.usersdk.net.comm.HttpCallback;
import com.selrovan.usersdk.utils.ToastUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个接口一个请求类：表单 POST，结果在主线程回调
 */
public abstract class BaseRequest {
    public static final String HOST = "http://api.sdk-vendor.example";
    private static final int TIMEOUT_MS = 10000;

    private static RequestQueue queue;
    private static Context queueContext;

    private final Context context;
    private final String url;
    private final HttpCallback callback;
    /**
     * LinkedHashMap keeps the fields in the order they were added; a repeated key replaces the
     * earlier value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(Context context, String path, HttpCallback callback) {
        this(context, HOST + path, true, callback);
    }

    /**
     * The url is used exactly as given: the path constructor passes HOST plus the path, and
     * RecordListRequest passes a full address.
     */
    protected BaseRequest(Context context, String url, boolean absolute, HttpCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    protected final void param(String key, String value) {
        // Null becomes an empty string, so every field is sent even when its value is missing.
        params.put(key, value == null ? "" : value);
    }

    protected final Context getContext() {
        return context;
    }

    public void execute() {
        // appId is added at send time, so it reflects init even for a request built before init
        // ran.
        param("appId", String.valueOf(ToastUtils.getAppId()));
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // A 10000 ms timeout with zero retries means a single attempt; a timeout goes straight to
        // onError.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        // Volley's response cache is skipped, so each call reaches the server.
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /**
     * 共用一个队列；应用换了（如每个 Robolectric 测试）就重建
     */
    public static synchronized RequestQueue queue(Context context) {
        Context app = context.getApplicationContext();
        // The contexts are compared by identity: a different application context, such as a new
        // one per test, stops the old queue and builds a fresh one; otherwise the same queue is
        // returned.
        if (queue == null || queueContext != app) {
            if (queue != null) {
                queue.stop();
            }
            queue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return queue;
    }
}
