/*
 * Drives one MediaPlayer at a time through three states: none, preparing and prepared, where
 * mPrepared marks the last. mTargetPlaying records what the caller asked for, and onPrepared acts
 * on it together with any seek stored earlier. The inner texture listener creates the Surface and
 * attaches it once both the Surface and a player exist. Each player callback first compares its
 * player with mMediaPlayer, so callbacks from a released player leave the state alone. release()
 * clears the player and the target, so the next start() prepares from scratch.
 */
package com.velrono.android.base.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.util.VelronoLog;

import java.io.IOException;

/**
 * 在 TextureView 上用 MediaPlayer 播放 VideoSource。
 * start() 在没有播放器时（首次或 destroy() 之后）新建播放器并异步准备，准备好后开始播放；
 * 画面 Surface 可用时再交给播放器，不等 Surface 就开始播放。
 */
public class VideoView extends TextureView {
    private static final String TAG = "VideoView";

    private VideoSource mVideoSource;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;

    /**
     * True only from onPrepared of the current player until the next release; every call that
     * needs a prepared MediaPlayer checks it.
     */
    private boolean mPrepared;
    /** 调用方希望的状态：start() 置 true，pause()/出错/释放置 false */
    private boolean mTargetPlaying;
    /** 准备好之前要求的进度，准备好后再 seek */
    private int mSeekWhenPrepared;
    /**
     * One-shot request set by the caller. onSurfaceTextureAvailable uses it and clears it, and
     * destroy() clears it as well, but stopPlayback() leaves it in place.
     */
    private boolean mStartPlayWhenTextureAvailable;

    /**
     * Pixel size reported by the player; 0 means it is not known yet, and updateTransform then
     * does nothing.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * The caller's listener, which the inner listener forwards every texture event to.
     */
    private SurfaceTextureListener mSurfaceTextureListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private OnPlayStateChangeListener mOnPlayStateChangeListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 自己处理 Surface，外部监听由 setSurfaceTextureListener 记下后转发
        super.setSurfaceTextureListener(mInnerSurfaceTextureListener);
    }

    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        // Only recorded; the super call in the constructor keeps the inner listener installed, so
        // callers cannot replace it.
        mSurfaceTextureListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        mOnPlayStateChangeListener = listener;
    }

    /**
     * 换源：释放当前播放器，下次 start() 时按新源准备
     */
    public void setVideoSource(VideoSource source) {
        // Releasing first makes callbacks still pending from the old player fail the mp !=
        // mMediaPlayer check; it also clears mTargetPlaying.
        release();
        mVideoSource = source;
        mSeekWhenPrepared = 0;
        mVideoWidth = mVideoHeight = 0;
        // With the size reset to 0 this returns early; the matrix is recomputed when the new
        // player reports its video size.
        updateTransform();
    }

    public void start() {
        // Without a source, start() does nothing and the target state stays as it was.
        if (mVideoSource == null) {
            return;
        }
        mTargetPlaying = true;
        if (mMediaPlayer == null) {
            // Playback does not begin here: mTargetPlaying is already true, so onPrepared starts
            // the player when preparation finishes.
            openVideo();
            return;
        }
        // The isPlaying check prevents a second onStartPlay when start() is called during
        // playback.
        if (mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            dispatchStartPlay();
        }
        // 准备中：onPrepared 里开始
    }

    public void pause() {
        // onPausePlay is sent only if playback had been requested, so pausing during preparation
        // still notifies once, and repeated pause() calls notify only once.
        boolean wasPlaying = mTargetPlaying;
        mTargetPlaying = false;
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        if (wasPlaying) {
            dispatchPausePlay();
        }
    }

    public void stopPlayback() {
        // Unlike destroy(), this keeps mStartPlayWhenTextureAvailable, so a surface that becomes
        // available later can still start playback.
        release();
    }

    /**
     * 释放播放器；之后 start() 会重新准备
     */
    public void destroy() {
        mStartPlayWhenTextureAvailable = false;
        release();
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            // Stored until onPrepared applies it. 0 means no pending seek, so seekTo(0) before
            // preparation has no effect.
            mSeekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * 画面 Surface（重新）可用时自动开始播放，如从后台回来
     */
    public void setStartPlayWhenTextureAvailable(boolean start) {
        mStartPlayWhenTextureAvailable = start;
    }

    private void openVideo() {
        Uri uri = mVideoSource.getUri();
        // With no Uri no player is created and the target is cleared; a later start() tries again.
        if (uri == null) {
            mTargetPlaying = false;
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        // Assigned before the listeners are attached, because every callback compares its player
        // with this field.
        mMediaPlayer = mp;
        mPrepared = false;
        mp.setOnPreparedListener(mPreparedListener);
        mp.setOnVideoSizeChangedListener(mSizeChangedListener);
        mp.setOnInfoListener(mInfoListener);
        mp.setOnErrorListener(mErrorListener);
        mp.setOnCompletionListener(mCompletionListener);
        try {
            // 统一经网络层换主机（velrono.api.base）
            mp.setDataSource(VelronoApi.resolveUrl(uri.toString()));
            mp.setLooping(mVideoSource.isLooping());
            // If the texture is not available yet, the Surface is attached later in
            // onSurfaceTextureAvailable; preparation does not wait for it.
            if (mSurface != null) {
                mp.setSurface(mSurface);
            }
            // Returns at once; the outcome arrives through mPreparedListener or mErrorListener.
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            VelronoLog.w(TAG, "openVideo: " + uri + " " + e);
            // The player is released before the caller's listener runs, and the listener receives
            // that released instance with MEDIA_ERROR_UNKNOWN and extra 0.
            release();
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        // Clearing the target makes a later start() go through openVideo again.
        mTargetPlaying = false;
        mPrepared = false;
        if (mMediaPlayer != null) {
            MediaPlayer mp = mMediaPlayer;
            // The field is cleared before MediaPlayer.release(), so mMediaPlayer never refers to a
            // released player.
            mMediaPlayer = null;
            mp.release();
        }
    }

    private void dispatchStartPlay() {
        if (mOnPlayStateChangeListener != null) {
            mOnPlayStateChangeListener.onStartPlay();
        }
    }

    private void dispatchPausePlay() {
        if (mOnPlayStateChangeListener != null) {
            mOnPlayStateChangeListener.onPausePlay();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    /**
     * TextureView 默认把画面拉伸到整个 View，这里按缩放方式修正
     */
    private void updateTransform() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // The transform needs the source, both video dimensions and both view dimensions; until
        // all are known, the previous transform is left unchanged.
        if (mVideoSource == null || mVideoWidth <= 0 || mVideoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Example with a 1080x1920 view and a 1920x1080 video: scaleX = 0.5625 and scaleY ≈ 1.778.
        float scaleX = (float) viewWidth / mVideoWidth;
        float scaleY = (float) viewHeight / mVideoHeight;
        float scale;
        switch (mVideoSource.getScaleType()) {
            case VideoSource.SCALE_TYPE_CENTER_CROP:
                // Using the larger factor fills the view, ≈1.778 in the example. The matrix then
                // stretches x by 1920*1.778/1080 ≈ 3.16 and leaves y at 1.0, and the sides are
                // cropped.
                scale = Math.max(scaleX, scaleY);
                break;
            case VideoSource.SCALE_TYPE_FIT_CENTER:
                // Using the smaller factor fits the whole video, 0.5625 in the example. x stays at
                // 1.0 and y becomes 1080*0.5625/1920 ≈ 0.316, which leaves bars above and below.
                scale = Math.min(scaleX, scaleY);
                break;
            default:
                // A null transform restores TextureView's default of stretching the video to the
                // whole view.
                setTransform(null);
                return;
        }
        Matrix matrix = new Matrix();
        // TextureView already stretches the frame to the view, so each factor divides the scaled
        // video size by the view size. Pivoting on the centre keeps the picture centred.
        matrix.setScale(mVideoWidth * scale / viewWidth, mVideoHeight * scale / viewHeight,
                viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // A player that has since been released or replaced is ignored.
            if (mp != mMediaPlayer) {
                return;
            }
            mPrepared = true;
            // The pending seek is applied before start, so playback begins at the requested
            // position.
            if (mSeekWhenPrepared > 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            // If pause() came during preparation, the player stays prepared and idle; a later
            // start() uses the mPrepared branch.
            if (mTargetPlaying) {
                mp.start();
                dispatchStartPlay();
            }
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            // The size can arrive before or after layout; this call and the one in onSizeChanged
            // together make sure the matrix is set once both are known.
            updateTransform();
        }
    };

    private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Reports the event as not handled when there is no external listener.
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mp != mMediaPlayer) {
                // Returning true for a stale player keeps MediaPlayer from also calling
                // onCompletion, which it does when onError returns false.
                return true;
            }
            VelronoLog.w(TAG, "onError: what = " + what + ", extra = " + extra);
            // 出错的播放器不再可用，重试时 start() 重新准备
            release();
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, what, extra);
            }
            // Returning true also keeps onCompletion from running after an error, so onPausePlay
            // is not sent for it.
            return true;
        }
    };

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // 非循环源播完
            if (mp == mMediaPlayer && mTargetPlaying) {
                // Clearing the target means the next start() goes through the mPrepared branch,
                // which starts the completed player again from the beginning.
                mTargetPlaying = false;
                dispatchPausePlay();
            }
        }
    };

    private final SurfaceTextureListener mInnerSurfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // A new Surface wraps each available texture and is released in
            // onSurfaceTextureDestroyed.
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            if (mSurfaceTextureListener != null) {
                mSurfaceTextureListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
            }
            // Cleared before start() so that it triggers only once and later texture events do not
            // start playback again.
            if (mStartPlayWhenTextureAvailable) {
                mStartPlayWhenTextureAvailable = false;
                start();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            if (mSurfaceTextureListener != null) {
                mSurfaceTextureListener.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (mMediaPlayer != null) {
                // The player is detached before the Surface is released, so it never renders into
                // a released surface.
                mMediaPlayer.setSurface(null);
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            // 外部要留着这块 SurfaceTexture（返回 false）时不释放
            if (mSurfaceTextureListener != null) {
                return mSurfaceTextureListener.onSurfaceTextureDestroyed(surfaceTexture);
            }
            // true lets TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            if (mSurfaceTextureListener != null) {
                mSurfaceTextureListener.onSurfaceTextureUpdated(surfaceTexture);
            }
        }
    };

    public interface OnPlayStateChangeListener {
        /** 真正开始（或恢复）播放 */
        void onStartPlay();

        /** 暂停（含准备中被暂停、非循环源播完） */
        void onPausePlay();
    }
}
