/*
 * Each execute builds a new parameter list through addParam and encodes it once. That one string
 * is handed to HeaderSetHelper along with the header map and is also sent as the query or the
 * body. Volley parses the answer with Gson off the main thread, then calls deliverResponse or
 * deliverError, and both end in complete. Every request is tagged with this instance, which is
 * what cancel matches.
 */
package com.elmezo.flashservice.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.draronia.ablib.error.AbException;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.net.VolleyCreator;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A server request: subclasses give the URL and the parameters, the answer is parsed into
 * resultClassType. The listener gets onTaskStart, then onTaskComplete on the main thread with
 * (result, null) for state 200, (result, AbException(err_msg)) for another state and
 * (null, error) when the connection or the parsing fails. execute may be called again on the
 * same instance.
 */
public abstract class FlashServiceHttpRequest<T extends HttpResult> {

    private static final String CHARSET = "UTF-8";

    /**
     * Not final: setTaskListener may replace it, and complete reads it only when the answer
     * arrives, so a listener set after execute still gets the result.
     */
    private TaskListener<T> mListener;

    private final Class<T> mResultClassType;

    public FlashServiceHttpRequest(TaskListener<T> listener, Class<T> resultClassType) {
        mListener = listener;
        mResultClassType = resultClassType;
    }

    /** The full URL, built with Utils.getPath. */
    protected abstract String getPath();

    /**
     * Subclasses append pairs in the order they should be sent; this is called anew on each
     * execute.
     */
    protected abstract void addParam(List<AbNameValuePair> params);

    /** True sends the parameters as a query string, false as a form POST. */
    protected boolean isGetMethod() {
        return true;
    }

    public void setTaskListener(TaskListener<T> listener) {
        mListener = listener;
    }

    public void execute(Context context) {
        List<AbNameValuePair> params = new ArrayList<AbNameValuePair>();
        addParam(params);
        String encoded = encode(params);
        Map<String, String> headers = new HashMap<String, String>();
        // HeaderSetHelper gets the encoded parameters as well as the map to fill, so it sees
        // exactly what will be sent.
        HeaderSetHelper.getInstance().setHeader(headers, encoded);

        String url = getPath();
        ResultRequest request;
        if (isGetMethod()) {
            // Empty parameters add nothing. Otherwise the query is joined with & when getPath
            // already contains ?; for example, "a?x=1" plus "y=2" gives "a?x=1&y=2".
            if (encoded.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + encoded;
            }
            request = new ResultRequest(Request.Method.GET, url, null, headers);
        } else {
            // The encoded string becomes the form body and is sent even when it is empty.
            request = new ResultRequest(Request.Method.POST, url, encoded, headers);
        }
        request.setTag(this);
        // Every answer comes from the network, never from Volley's cache.
        request.setShouldCache(false);
        // No retry: a repeated POST would repeat its action on the server.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        if (mListener != null) {
            // Called on the caller's thread before the request is queued, so anything shown here
            // is up before an answer can be delivered.
            mListener.onTaskStart(mListener);
        }
        VolleyCreator.getInstance(context).getRequestQueue().add(request);
    }

    /** Stops the requests of this instance that are still running; they report nothing. */
    public void cancel(Context context) {
        VolleyCreator.getInstance(context).getRequestQueue().cancelAll(this);
    }

    /** name=value pairs joined with "&", URL-encoded; null values are left out. */
    private static String encode(List<AbNameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (AbNameValuePair param : params) {
                // A null value drops the whole pair, name included, while an empty value is kept
                // as "name=".
                if (param.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param.getName(), CHARSET)).append('=')
                        .append(URLEncoder.encode(param.getValue(), CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this exception is not
            // expected.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private void complete(T result, Exception e) {
        // Read once into a local so that the null check and the call use the same listener.
        TaskListener<T> listener = mListener;
        if (listener != null) {
            listener.onTaskComplete(listener, result, e);
        }
    }

    private class ResultRequest extends Request<T> {

        private final String mBody;

        private final Map<String, String> mHeaders;

        ResultRequest(int method, String url, String body, Map<String, String> headers) {
            // No Volley error listener is passed; deliverError is overridden so that errors go
            // through complete instead.
            super(method, url, null);
            mBody = body;
            mHeaders = headers;
        }

        @Override
        public Map<String, String> getHeaders() {
            return mHeaders;
        }

        @Override
        public String getBodyContentType() {
            // GET requests are built with a null body, so only POSTs carry this form body.
            return "application/x-www-form-urlencoded; charset=" + CHARSET;
        }

        @Override
        public byte[] getBody() {
            try {
                // mBody is null for GET.
                return mBody == null ? null : mBody.getBytes(CHARSET);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // Uses the charset from the response's Content-Type and falls back to UTF-8 when
                // none is given.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
                T result = new Gson().fromJson(json, mResultClassType);
                // Gson returns null for an empty body, so without this check a null would reach
                // deliverResponse.
                if (result == null) {
                    return Response.error(new ParseError(response));
                }
                // The null cache entry stores nothing, which matches setShouldCache(false).
                return Response.success(result, null);
            } catch (Exception e) {
                // Malformed JSON or a type mismatch becomes a ParseError and goes to deliverError,
                // so the listener receives (null, error).
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T result) {
            // result is never null here, because parseNetworkResponse turns a null parse into an
            // error.
            complete(result, result.isSuccess() ? null : new AbException(result.getMessage()));
        }

        @Override
        public void deliverError(VolleyError error) {
            // Also reached for timeouts and HTTP error codes, which Volley reports as a
            // VolleyError.
            complete(null, error);
        }
    }
}
