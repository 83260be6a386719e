/*
 * Loads one JSON-backed object of type T, first from a file cache and then from the network, and
 * stores each network response that parses as the new cache. loadData posts onFeatchDataBegin to
 * the main thread and then does the file and network work on a background worker. Every result is
 * posted back through one main-thread Handler, so callbacks arrive in order: begin, cached data if
 * any, then either remote data or an error, and finally onFeatchDataFinished. The cache file path
 * comes from the cache name and, if set, the interval key.
 */
package com.velrono.android.basicarc.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.CommonRequestServerParams;
import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.basicarc.util.IOUtils;
import com.velrono.android.module.model.DataProviderCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 数据加载：先给出缓存，再请求服务器，服务器数据写入缓存。回调都在主线程。
 */
public class CommonFetchDataProvider<T> {

    /**
     * 先缓存后网络
     */
    public static final int LOAD_TYPE_CACHE_AND_REMOTE = 1;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final Class<T> mClass;
    private final String mCacheName;
    private final Gson mGson = new Gson();
    /**
     * Read when the cache file is resolved during a load; null falls back to the class's simple
     * name.
     */
    private String mIntervalKey;

    public CommonFetchDataProvider(Context context, Class<T> clazz, String cacheName) {
        mContext = context.getApplicationContext();
        mClass = clazz;
        mCacheName = cacheName;
    }

    /**
     * 缓存条目名
     */
    public void setIntervalKey(String intervalKey) {
        mIntervalKey = intervalKey;
    }

    public void loadData(final int loadType, final CommonRequestServerParams params, final DataProviderCallback<T> callback) {
        // Begin is posted rather than called directly, so it runs on the main thread before any
        // result the background load posts later.
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onFeatchDataBegin();
                BackgroundWorker.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        load(loadType, params, callback);
                    }
                });
            }
        });
    }

    private void load(int loadType, CommonRequestServerParams params, final DataProviderCallback<T> callback) {
        // Other load types skip the cache and go straight to the network.
        if (loadType == LOAD_TYPE_CACHE_AND_REMOTE) {
            final T cached = parse(readCache());
            // A missing, unreadable or unparsable cache gives null and sends no cache callback.
            if (cached != null) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCacheDataSuccess(cached);
                    }
                });
            }
        }
        try {
            String json = new String(VelronoApi.getInstance(mContext).getBytes(params.getRequestUrl()), UTF_8);
            // Parsing comes before writeCache, so a response Gson rejects is reported as an error
            // and never replaces the cache.
            final T remote = mGson.fromJson(json, mClass);
            writeCache(json);
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRemoteDataSuccess(remote);
                    callback.onFeatchDataFinished();
                }
            });
        } catch (final HttpException e) {
            // An HttpException keeps its own code; any other runtime failure, including a JSON
            // syntax error, is reported with ERROR_PARSE.
            postError(callback, e.getCode(), e.getMessage());
        } catch (RuntimeException e) {
            // String.valueOf turns a null message into the text "null".
            postError(callback, HttpException.ERROR_PARSE, String.valueOf(e.getMessage()));
        }
    }

    private void postError(final DataProviderCallback<T> callback, final int code, final String msg) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onFeatchDataError(code, msg);
                callback.onFeatchDataFinished();
            }
        });
    }

    private T parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return mGson.fromJson(json, mClass);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private File cacheFile() {
        File dir = new File(mContext.getCacheDir(), mCacheName);
        // For example, with cache name "news" and no interval key, a ConfigResource is stored at
        // cacheDir/news/ConfigResource.
        return new File(dir, mIntervalKey == null ? mClass.getSimpleName() : mIntervalKey);
    }

    private String readCache() {
        File file = cacheFile();
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return new String(IOUtils.toByteArray(in), UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private void writeCache(String json) {
        File file = cacheFile();
        // Creates the cache directory on the first write; an existing directory is left as is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(UTF_8));
        } catch (IOException e) {
            // 缓存写入失败不影响本次结果
        }
    }
}
