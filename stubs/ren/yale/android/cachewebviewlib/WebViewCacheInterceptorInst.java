/*
 * Nothing bounds or expires this cache: a file stays until clearCache and is named by the MD5 hex
 * of the full URL, so URLs differing only in their query get separate entries.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Stand-in for the CacheWebView library (not served by any registry): a GET for a static
 * resource (script, style, image, font, audio) is fetched once, kept on disk and served from
 * there; every other request answers null, so the WebView loads it itself.
 */
public class WebViewCacheInterceptorInst {
    private static final String TAG = "WebViewCache";
    private static final String STATIC_TYPES = "js css png jpg jpeg gif webp svg woff woff2 ttf mp3 ogg";
    private static final WebViewCacheInterceptorInst mInstance = new WebViewCacheInterceptorInst();
    private File mCacheDir;

    public static WebViewCacheInterceptorInst getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mCacheDir = new File(context.getCacheDir(), "webview_cache");
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        String url = request.getUrl().toString();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
        if (!"GET".equals(request.getMethod()) || extension.isEmpty()
                || !(" " + STATIC_TYPES + " ").contains(" " + extension + " ")) {
            return null;
        }
        try {
            File file = new File(mCacheDir, key(url));
            if (!file.exists()) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                mCacheDir.mkdirs();
                // Downloading into a .part file and renaming it afterwards means an interrupted
                // copy never sits under the final name for a later call to serve.
                File part = new File(mCacheDir, file.getName() + ".part");
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                part.renameTo(file);
                Log.d(TAG, "cached " + url);
            } else {
                Log.d(TAG, "from disk " + url);
            }
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return new WebResourceResponse(null == mime ? "application/octet-stream" : mime, "UTF-8",
                    new FileInputStream(file));
        } catch (Exception e) {
            Log.w(TAG, "cache failed for " + url + ": " + e);
            return null;
        }
    }

    public void clearCache() {
        File[] files = null == mCacheDir ? null : mCacheDir.listFiles();
        if (null != files) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static String key(String url) throws Exception {
        StringBuilder name = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
            name.append(String.format("%02x", b));
        }
        return name.toString();
    }
}
