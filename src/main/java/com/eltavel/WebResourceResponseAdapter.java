/*
 * Wraps a WebResourceResponse so the WebView sees its MIME type, encoding, data, status and reason
 * unchanged. It also adds an Access-Control-Allow-Origin header of "*" when the wrapped response
 * has none.
 */
package com.eltavel;

import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * webResource Adapter class 用来添加跨域
 */

public class WebResourceResponseAdapter extends WebResourceResponse {

    /**
     * Every overridden getter reads from this wrapped response, not from the superclass fields.
     */
    private WebResourceResponse mWebResourceResponse;

    private WebResourceResponseAdapter(WebResourceResponse webResourceResponse) {
        super(webResourceResponse.getMimeType(), webResourceResponse.getEncoding(), webResourceResponse.getData());
        mWebResourceResponse = webResourceResponse;
    }

    /**
     * A null response gives null back, so no wrapper is created when there is no response.
     */
    public static WebResourceResponseAdapter adapter(WebResourceResponse webResourceResponse) {
        if (webResourceResponse == null) {
            return null;
        }
        return new WebResourceResponseAdapter(webResourceResponse);
    }


    @Override
    public String getMimeType() {
        return mWebResourceResponse.getMimeType();
    }

    @Override
    public InputStream getData() {
        return mWebResourceResponse.getData();
    }

    @Override
    public int getStatusCode() {
        return mWebResourceResponse.getStatusCode();
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        Map<String, String> responseHeaders = mWebResourceResponse.getResponseHeaders();
        // A response without a header map gets a new map holding only the added header.
        if (responseHeaders == null) {
            responseHeaders = new HashMap<>();
        }
        // Only these two exact spellings are checked; an existing header in either spelling is
        // left as it is.
        if (!responseHeaders.containsKey("Access-Control-Allow-Origin") &&
                !responseHeaders.containsKey("access-control-allow-origin")) {
            responseHeaders.put("Access-Control-Allow-Origin", "*");
        }
        return responseHeaders;
    }

    @Override
    public String getEncoding() {
        return mWebResourceResponse.getEncoding();
    }

    @Override
    public String getReasonPhrase() {
        return mWebResourceResponse.getReasonPhrase();
    }
}
