/*
 * Sends JSON GET and POST calls and image downloads through one Volley request queue, and loads
 * images into views via an ImageLoader backed by an in-memory LRU bitmap cache. JSON calls are
 * tagged with their URL so cancel(url) can drop them, while cancelAll drops every queued request
 * and then recycles and clears every cached bitmap. Results reach callers through ResponseListener
 * and ImageResponseListener, which turn Volley callbacks into onSuccessful or onFailed calls. The
 * setNetworkImage overload that takes a progress bar also records the last bitmap it showed in
 * imageBitMap.
 */
package com.ds.cancer.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 远程请求器
 */
public class NetworkRequester {

    private static final String TAG = "NetworkRequester";

    private static final String REQUEST_HEADER_COOKIE = "Cookie";
    private static final String REQUEST_HEADER_COOKIE_NAME = "sid";
    private static final String RESPONSE_HEADER_COOKIE = "Set-Cookie";

    /**
     * The cache budget is an eighth of the maximum heap, in bytes, to match sizeOf. For example, a
     * 268435456 byte heap gives 33554432. The int cast binds before the division.
     */
    private static final int MEM_MAX_SIZE = (int) Runtime.getRuntime().maxMemory() / 8;

    private final RequestQueue mQueue;
    private final ImageLoader mImageLoader;

    /**
     * Holds the last bitmap shown by a setNetworkImage call that had a progress bar. Each such
     * load overwrites it, so it holds whichever one finished last.
     */
    public Bitmap imageBitMap;

    /**
     * Keys are the cache keys that ImageLoader passes to getBitmap and putBitmap. Entries are
     * weighed in bytes against MEM_MAX_SIZE.
     */
    private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(NetworkRequester.MEM_MAX_SIZE) {

        @Override
        protected int sizeOf(final String key, final Bitmap value) {
            // Bytes per row times the number of rows. For example, a 100x50 ARGB_8888 bitmap has
            // 400-byte rows, giving 400 * 50 = 20000.
            return value.getRowBytes() * value.getHeight();
        }

        @Override
        protected void entryRemoved(final boolean evicted, final String key, final Bitmap oldValue, final Bitmap newValue) {
            // do nothing
        }

    };

    /**
     * ImageLoader runs on the same queue as the JSON calls, so cancelAll stops image fetches as
     * well.
     */
    public NetworkRequester(final Context context) {

        this.mQueue = Volley.newRequestQueue(context);

        this.mImageLoader = new ImageLoader(this.mQueue, new ImageLoader.ImageCache() {

            @Override
            public Bitmap getBitmap(final String url) {
                Bitmap bitmap = NetworkRequester.this.mMemoryCache.get(url);
                // A bitmap that was recycled while still cached is removed and reported as a miss.
                // ImageLoader then fetches it again instead of handing out an unusable bitmap.
                if (bitmap != null && bitmap.isRecycled()) {
                    NetworkRequester.this.mMemoryCache.remove(url);
                    bitmap = null;
                }
                return bitmap;
            }

            @Override
            public void putBitmap(final String url, final Bitmap bitmap) {
                NetworkRequester.this.mMemoryCache.put(url, bitmap);
            }

        });

    }

    public void getRequest(final String url, final ResponseListener listener) {
        // A null body makes JsonObjectRequest use GET. The full URL, query included, becomes the
        // tag that cancel matches.
        this.mQueue.add(new NetJsonRequest(url, null, listener).setTag(url));
    }

    public void postRequest(final String url, final POSTParams postData, final ResponseListener listener) {
        // A non-null body makes this a POST, so postData must not be null. The body text is the
        // JSON's toString, which for POSTParams is its QueryJson encoding.
        this.mQueue.add(new NetJsonRequest(url, postData.toJSON(), listener).setTag(url));
    }

    public void multipartRequest(final MultipartJsonRequest request) {
        // No tag is set here, so cancel(key) reaches this request only through whatever tag it
        // already carries. cancelAll always reaches it.
        this.mQueue.add(request);
    }

    public void cancel(final String key) {
        this.mQueue.cancelAll(key);
    }

    public void cancelAll() {
        // The filter accepts every request, so untagged ones such as image requests are cancelled
        // too.
        this.mQueue.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(final Request<?> request) {
                return true;
            }

        });
        // Every cached bitmap is recycled before the cache is cleared. Any view still showing one
        // must be given a new image before it draws again.
        for (final Bitmap bitmap : this.mMemoryCache.snapshot().values()) {
            bitmap.recycle();
        }
        this.mMemoryCache.evictAll();
    }

    public ImageLoader.ImageContainer setNetworkImage(final String url, final ImageView imageView) {
        // An empty or null url returns null and leaves the view untouched. The other overloads
        // pass the url to ImageLoader without this check.
        return TextUtils.isEmpty(url) ? null : this.setNetworkImage(url, imageView, 0, null);
    }

    public ImageLoader.ImageContainer setNetworkImage(final String url, final ImageView imageView, final ProgressBar progressBar) {
        return this.setNetworkImage(url, imageView, 0, progressBar);
    }

    public ImageLoader.ImageContainer setNetworkImageWatermark(final String url, final ImageView imageView, final ImageView cover) {
        // On error only the cover is hidden. On success only imageView is set, and the cover keeps
        // its state.
        return this.mImageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                cover.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
                final Bitmap bitmap = response.getBitmap();
                // ImageLoader calls once synchronously from get() with isImmediate set. Replaying
                // that call as a normal response shows a cached bitmap at once and skips a null
                // one until the download answers.
                if (isImmediate) {
                    this.onResponse(response, false);
                } else if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                }
            }

        }, imageView.getWidth(), imageView.getHeight());
    }

    public Bitmap getImageBitMap () {
        return imageBitMap;
    }

    public void setImageBitMap(Bitmap imageBitMap) {
        this.imageBitMap = imageBitMap;
    }

    public ImageLoader.ImageContainer setNetworkImage(final String url, final ImageView imageView, final int error, final ProgressBar progressBar) {
        // The decode size is capped at the view's current width and height. Before layout both are
        // 0, which Volley treats as no limit, and the size is also part of the cache key.
        return this.mImageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                // An error value of 0 means no error image, and the view keeps what it showed
                // before.
                if (error != 0) {
                    imageView.setImageResource(error);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
                final Bitmap bitmap = response.getBitmap();
                if (isImmediate) {
                    this.onResponse(response, false);
                } else if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                }
                // The first, immediate call for an uncached image has no bitmap yet; the bar stays
                // until the download answers.
                if (progressBar != null && bitmap != null) {
                    progressBar.setVisibility(View.GONE);
                    // Only loads that pass a progress bar record the bitmap in imageBitMap, and
                    // only once it is non-null.
                    setImageBitMap(bitmap);
                }

            }
        }, imageView.getWidth(), imageView.getHeight());
    }

    public ImageLoader.ImageContainer setNetworkImageBackground(final String url, final ImageView imageView, final int error) {
        // Same flow as setNetworkImage, but the result goes into the view's background rather than
        // its image content.
        return this.mImageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                if (error != 0) {
                    imageView.setBackgroundResource(error);
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
                final Bitmap bitmap = response.getBitmap();
                if (isImmediate) {
                    this.onResponse(response, false);
                } else if (bitmap != null && !bitmap.isRecycled()) {
                    // Uses the deprecated one-argument BitmapDrawable constructor and
                    // setBackgroundDrawable, which the annotation on this method silences.
                    Drawable drawable = new BitmapDrawable(bitmap);
                    imageView.setBackgroundDrawable(drawable);
                }
            }

        }, imageView.getWidth(), imageView.getHeight());
    }

    public void requestImage(final String url, final ImageResponseListener listener) {
        // Passing 0 for both sizes asks for the full image with no downscaling.
        this.requestImage(url, listener, 0, 0);
    }

    public void requestImage(final String url, final ImageResponseListener listener, final int maxWidth, final int maxHeight) {
        // The request is not tagged, so only cancelAll stops it. The result bypasses mMemoryCache.
        this.mQueue.add(new NetImageRequest(url, listener, maxWidth, maxHeight));
    }

    public boolean isBitmapCached(final String url) {
        // Checks only the full-size cache key. A copy cached at a view's size is stored under a
        // different key and is not found.
        return this.isBitmapCached(url, 0, 0);
    }

    public boolean isBitmapCached(final String url, final int maxWidth, final int maxHeight) {
        // This queries the ImageLoader cache, which for this loader is mMemoryCache.
        return this.mImageLoader.isCached(url, maxWidth, maxHeight);
    }

    /**
     * Adapts Volley's JSON callbacks to the server's envelope, so subclasses implement only
     * onSuccessful and onFailed.
     */
    public abstract static class ResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onErrorResponse(final VolleyError error) {
            // A DNS failure message becomes the no-network text. Any other error is shown as its
            // class name and message; for example, a TimeoutError with no message gives
            // "(TimeoutError): null".
            if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("No address associated with hostname")) {
                this.onFailed("没有网络");
            } else {
                this.onFailed(String.format("(%s): %s", error.getClass().getSimpleName(), error.getMessage()));
            }
        }

        public abstract void onFailed(final String message);

        @Override
        public void onResponse(final JSONObject response) {
            // 服务API返回数据处理
            int ret = response.optInt("errcode", 0);
            // A missing errcode counts as 0, meaning success. The data object is passed if
            // present, so {"errcode":0,"list":[]} reaches onSuccessful whole. A non-zero code
            // passes message, or "" when message is absent.
            if (ret == 0) {
                final JSONObject data = response.optJSONObject("data");
                this.onSuccessful(data == null ? response : data);
            } else {
                this.onFailed(response.optString("message"));
            }
        }

        public abstract void onSuccessful(final JSONObject result);

    }

    public abstract static class ImageResponseListener implements Response.Listener<Bitmap>, Response.ErrorListener {

        @Override
        public void onErrorResponse(final VolleyError error) {
            // The message may be null, so onFailed must accept null here and for a null bitmap.
            this.onFailed(error.getMessage());
        }

        public abstract void onFailed(final String message);

        @Override
        public void onResponse(final Bitmap response) {
            if (response != null) {
                this.onSuccessful(response);
            } else {
                this.onFailed(null);
            }
        }

        public abstract void onSuccessful(final Bitmap result);

    }

    /**
     * The body is still the JSON's toString, but the content type declares form-urlencoded with
     * the request's params encoding. With POSTParams, that body is the QueryJson encoding.
     */
    private static class NetJsonRequest extends JsonObjectRequest {

        public NetJsonRequest(final String url, final JSONObject jsonRequest, final ResponseListener listener) {
            super(url, jsonRequest, listener, listener);
        }

        @Override
        public String getBodyContentType() {
            return "application/x-www-form-urlencoded; charset=" + this.getParamsEncoding();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {

            // Copies the base headers into a mutable map and adds nothing to it.
            final Map<String, String> headers = new HashMap<>(super.getHeaders());

            return headers;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {

            // Parse errors from the base class are logged and still returned, so Volley delivers
            // them to the listener's onErrorResponse.
            final Response<JSONObject> ret = super.parseNetworkResponse(response);

            if(ret.error != null) {
                Log.d(NetworkRequester.TAG, "network response error: " + ret.error);
            }

            return ret;
        }

    }

    private static class NetImageRequest extends ImageRequest {

        public NetImageRequest(final String url, final ImageResponseListener listener, final int maxWidth, final int maxHeight) {
            // RGB_565 stores 2 bytes per pixel instead of 4, halving memory but dropping alpha.
            // The listener serves as both the success and the error callback.
            super(url, listener, maxWidth, maxHeight, Bitmap.Config.RGB_565, listener);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            final Map<String, String> headers = new HashMap<>(super.getHeaders());
            return headers;
        }

    }

}
