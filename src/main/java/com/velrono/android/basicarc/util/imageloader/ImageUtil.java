/*
 * Loads remote images into ImageView instances off the main thread. displayImage tags the view
 * with the requested URL and shows the placeholder. A pooled background task then fetches the
 * bytes, decodes them, optionally rounds the bitmap and posts it to the main thread. The tag is
 * checked again there, so when a view is rebound to another URL before a slow load finishes, the
 * late bitmap is dropped instead of overwriting the newer one.
 */
package com.velrono.android.basicarc.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.lib.R;

/**
 * 图片加载：后台经 VelronoApi 取图片内容并解码，回主线程设到 ImageView 上（ImageView 仍要这张图时）
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Context mContext;

    /**
     * Instances are made only through with; each call builds a new one holding the context used
     * for the API lookup.
     */
    private ImageUtil(Context context) {
        mContext = context;
    }

    public static ImageUtil with(Context context) {
        return new ImageUtil(context);
    }

    public void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, null);
    }

    /**
     * 先显示默认图（没有则清空），再异步加载 url；url 为空时只显示默认图
     */
    public void displayImage(final ImageView imageView, final String url, ImageRequestConfig config) {
        if (imageView == null) {
            return;
        }
        // Set first, so any load started earlier for this view sees a different tag and is
        // discarded. An empty url also voids pending loads this way.
        imageView.setTag(R.id.image_util_url, url);
        int defaultResId = config != null ? config.getDefaultImageResId() : 0;
        if (defaultResId != 0) {
            imageView.setImageResource(defaultResId);
        } else {
            imageView.setImageDrawable(null);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Read on the calling thread; the task uses only this copy.
        final int radius = config != null ? config.getRadius() : 0;
        BackgroundWorker.runBackground(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, radius);
                // A failed or empty load posts nothing and leaves the placeholder in place.
                if (bitmap == null) {
                    return;
                }
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // 期间 ImageView 已换成别的图片时丢弃
                        if (url.equals(imageView.getTag(R.id.image_util_url))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url, int radius) {
        try {
            byte[] bytes = VelronoApi.getInstance(mContext).getBytes(url);
            // Empty responses and undecodable bytes both yield null, since decodeByteArray returns
            // null for data it cannot decode.
            if (bytes == null || bytes.length == 0) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null && radius > 0) {
                bitmap = round(bitmap, radius);
            }
            return bitmap;
        } catch (Exception e) {
            VelronoLog.w(TAG, "load image failed: " + url + " " + e);
            return null;
        }
    }

    private static Bitmap round(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The radius is capped at half the shorter side, so 100x60 with radius 50 uses 30 and
        // gives a pill shape; a square gives a circle.
        float r = Math.min(radius, Math.min(width, height) / 2f);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader fills the round-rect shape with the source pixels, so corners outside it stay
        // transparent in the ARGB_8888 output.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
        return output;
    }
}
