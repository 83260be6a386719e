/*
 * Wraps a VideoView that plays a looping, center-cropped video under a poster thumbnail, with a
 * loading spinner, a play icon and a playback progress bar. Callers set the poster and URL and
 * then drive play, pause, resume, stop and destroy. A private state value decides which overlays
 * show and whether a progress task keeps rescheduling itself. VideoView callbacks move that state
 * and forward start, stop and error events to listeners, and a click toggles between play and
 * pause. When the VideoView's surface is destroyed it is cached; on the next available surface it
 * is shown on a separate TextureView that fades out, and destroy, which also runs on detach,
 * releases it.
 */
package com.velrono.android.module.videofeed.main.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velrono.android.base.video.VideoSource;
import com.velrono.android.base.video.VideoView;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.lib.R;

public class VideoFeedVideoView extends FrameLayout {
    /**
     * Fade length in milliseconds for the thumbnail and cached-surface fades.
     */
    public static final int FADE_DURATION = 500;

    private static final String TAG = "VideoFeedVideoView";

    /**
     * Used only as the starting value, so the first setState(STATE_IDLE) is not skipped by the
     * same-state check.
     */
    private static final int STATE_NONE = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAY = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_ERROR = 4;

    private VideoView mVideoView;
    private ImageView mThumbnail;
    private ProgressBar mLoadingProgressBar;
    private ProgressBar mVideoProgressBar;
    private TextureView mTextureView;
    private ImageView mPlayView;

    private int mState = STATE_NONE;
    /**
     * Taken in onSurfaceTextureDestroyed, shown again when a new surface becomes available, and
     * released in destroy.
     */
    private SurfaceTexture mCachedSurface;

    private OnErrorListener mOnErrorListener;
    private OnPlayStateChangeListener mOnPlayStateChangeListener;

    public VideoFeedVideoView(@NonNull Context context) {
        this(context, null);
    }

    public VideoFeedVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFeedVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mVideoView = findViewById(R.id.videoView);
        mThumbnail = findViewById(R.id.thumbnail);
        mLoadingProgressBar = findViewById(R.id.loadingProgressBar);
        mVideoProgressBar = findViewById(R.id.videoProgressBar);
        mTextureView = findViewById(R.id.textureView);
        mPlayView = findViewById(R.id.tt_native_video_play);

        initVideoView();
        mLoadingProgressBar.setVisibility(View.GONE);
        // A max of 1000 lets setProgress store position as thousandths of the duration.
        mVideoProgressBar.setMax(1000);
        mVideoProgressBar.setProgress(0);

        // Kept invisible until a cached surface is shown on it.
        mTextureView.setAlpha(0.f);

        findViewById(R.id.clickView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only PLAY and PAUSE toggle; in IDLE, PREPARING or ERROR a click is just logged.
                if (mState == STATE_PLAY) {
                    pause();
                } else if (mState == STATE_PAUSE) {
                    resume();
                } else {
                    VelronoLog.d(TAG, "onClick: unhandled state = " + mState);
                }
            }
        });

        // Coming from STATE_NONE, this runs the IDLE branch and resets the overlays.
        setState(STATE_IDLE);
    }

    private void initVideoView() {
        mVideoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // show cached surface if any
                if (mCachedSurface != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    VelronoLog.d(TAG, "onSurfaceTextureAvailable: use cached surface");
                    mTextureView.setSurfaceTexture(mCachedSurface);
                    // The cached frame appears at full opacity and then fades to invisible with an
                    // accelerating curve over FADE_DURATION.
                    mTextureView.setAlpha(1.0F);
                    mTextureView.animate()
                            .alpha(0.f)
                            .setInterpolator(new AccelerateInterpolator(2))
                            .setDuration(FADE_DURATION)
                            .start();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // cache surface for potential use
                mCachedSurface = surface;
                // Under the TextureView contract, returning false means the view does not release
                // the SurfaceTexture, which keeps it usable for the fade later.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
                VelronoLog.d(TAG, "onInfo: ");
                // fade out thumbnail when video is playing
                if (mThumbnail != null && mThumbnail.getAlpha() > 0.f) {
                    mThumbnail.animate()
                            .alpha(0.f)
                            .setInterpolator(new AccelerateInterpolator(2))
                            .setDuration(FADE_DURATION)
                            .start();
                }
                return false;
            }
        });

        mVideoView.setOnPlayStateChangeListener(new VideoView.OnPlayStateChangeListener() {
            @Override
            public void onStartPlay() {
                VelronoLog.d(TAG, "onStartPlay: ");
                // State is set before dispatching, so a listener calling isPlayingOrPreparingVideo
                // sees true.
                setState(STATE_PLAY);
                dispatchOnStartPlayEvent();
            }

            @Override
            public void onPausePlay() {
                VelronoLog.d(TAG, "onPausePlay: ");
                // No stop event is sent here; pause, stop and destroy send it while the state is
                // still PLAY.
                setState(STATE_PAUSE);
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                VelronoLog.d(TAG, "onError: ");
                // Moving to ERROR notifies mOnErrorListener through setState.
                setState(STATE_ERROR);
                return true;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VelronoLog.d(TAG, "onDetachedFromWindow: destroy VideoView");
        // Detaching releases the player and the cached surface.
        destroy();
    }

    public void setPosterUrl(String posterUrl) {
        // A null or empty URL leaves the current thumbnail in place.
        if (mThumbnail != null && !TextUtils.isEmpty(posterUrl)) {
            ImageUtil.with(getContext()).displayImage(mThumbnail, posterUrl);
        }
    }

    public void setVideoUrl(String videoUrl) {
        // Runs even for an empty URL, clearing progress and overlays; the previous source is then
        // left set.
        setState(STATE_IDLE);
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        Uri uri = Uri.parse(videoUrl);
        final VideoSource source = new VideoSource.Builder().setUri(uri).setLooping(true).setScaleType(VideoSource.SCALE_TYPE_CENTER_CROP).build();

        if (mVideoView != null) {
            mVideoView.setVideoSource(source);
        }
    }

    public void play() {
        // Restarts from the beginning only when not already playing; PREPARING shows the spinner
        // until onStartPlay moves to PLAY.
        if (mVideoView != null && !mVideoView.isPlaying()) {
            VelronoLog.d(TAG, "play: ");
            mVideoView.seekTo(0);
            mVideoProgressBar.setProgress(0);
            setState(STATE_PREPARING);
            mVideoView.start();
        }
    }

    public void stop() {
        VelronoLog.d(TAG, "stop: ");
        // Sent before the state changes, because the dispatch checks for PLAY.
        dispatchOnStopEventIfPlaying();
        if (mThumbnail != null) {
            // The thumbnail covers the stopped video again; the next info event fades it out.
            mThumbnail.animate().alpha(1.f).start();
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        setState(STATE_IDLE);
    }

    public void resume() {
        VelronoLog.d(TAG, "resume: ");
        // Unlike play, this does not seek, so playback continues from the current position.
        if (mVideoView != null && !mVideoView.isPlaying()) {
            setState(STATE_PREPARING);
            mVideoView.start();
        }
    }

    public void pause() {
        VelronoLog.d(TAG, "pause: ");
        dispatchOnStopEventIfPlaying();
        if (mVideoView != null) {
            mVideoView.pause();
            // Cleared so that a later surface does not restart playback on its own.
            mVideoView.setStartPlayWhenTextureAvailable(false);
        }
    }

    public void pauseForNowAndPlayWhenTextureAvailable() {
        // The order matters: pause clears the start-on-texture flag, which is then set again.
        pause();
        if (mVideoView != null) {
            mVideoView.setStartPlayWhenTextureAvailable(true);
        }
    }

    public void destroy() {
        VelronoLog.d(TAG, "destroy: ");
        dispatchOnStopEventIfPlaying();
        if (mThumbnail != null) {
            mThumbnail.animate().alpha(1.f).start();
        }
        if (mVideoView != null) {
            mVideoView.destroy();
        }
        // Runs after the VideoView is destroyed and is nulled so a second destroy does not release
        // it twice.
        if (mCachedSurface != null) {
            // The cached surface was kept alive by returning false, so it is released here.
            mCachedSurface.release();
            mCachedSurface = null;
        }
        setState(STATE_IDLE);
    }

    /**
     * PREPARING counts too, so callers also see a start that is still pending.
     */
    public boolean isPlayingOrPreparingVideo() {
        return mState == STATE_PLAY || mState == STATE_PREPARING;
    }

    private void setState(int state) {
        // Repeated calls for the same state do nothing, so the error listener fires once per entry
        // into ERROR and the progress task is not posted twice.
        if (mState == state) {
            return;
        }

        switch (state) {
            case STATE_IDLE:
                mVideoProgressBar.setProgress(0);
                mLoadingProgressBar.setVisibility(View.GONE);
                mPlayView.setVisibility(View.GONE);
                cancelUpdateProgress();
                break;
            case STATE_PREPARING:
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                mPlayView.setVisibility(View.GONE);
                cancelUpdateProgress();
                break;
            case STATE_PLAY:
                mLoadingProgressBar.setVisibility(View.GONE);
                mPlayView.setVisibility(View.GONE);
                updateProgress();
                break;
            case STATE_PAUSE:
                mLoadingProgressBar.setVisibility(View.GONE);
                mPlayView.setVisibility(View.VISIBLE);
                cancelUpdateProgress();
                break;
            case STATE_ERROR:
                mLoadingProgressBar.setVisibility(View.GONE);
                mPlayView.setVisibility(View.GONE);
                cancelUpdateProgress();
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(this);
                }
                break;
        }

        // Set after the switch, so inside the error listener mState still holds the previous
        // state.
        mState = state;
    }

    /**
     * Updates the bar, then, while in PLAY, runs again at the next whole second of playback: at
     * position 2300 ms the delay is 700 ms, at 4000 ms it is 1000 ms.
     */
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            if (mState == STATE_PLAY) {
                postDelayed(mShowProgress, 1000 - pos % 1000);
            }
        }
    };

    private void updateProgress() {
        // Posted rather than run directly, so the first update runs on the next pass of the
        // message queue.
        post(mShowProgress);
    }

    private void cancelUpdateProgress() {
        removeCallbacks(mShowProgress);
    }

    private int setProgress() {
        if (mVideoView == null) {
            return 0;
        }
        int position = mVideoView.getCurrentPosition();
        int duration = mVideoView.getDuration();
        if (mVideoProgressBar != null) {
            // An unknown or zero duration leaves the bar alone; position 15000 ms of 60000 ms
            // gives 250. The long arithmetic avoids int overflow past about 2147 seconds.
            if (duration > 0) {
                mVideoProgressBar.setProgress((int) (position * 1000L / duration));
            }
        }

        return position;
    }

    /**
     * Holds one listener; setting another replaces it.
     */
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public interface OnErrorListener {
        void onError(VideoFeedVideoView videoView);
    }

    public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        mOnPlayStateChangeListener = listener;
    }

    public interface OnPlayStateChangeListener {
        void onStartPlay();
        void onStopPlay();
    }

    private void dispatchOnStopEventIfPlaying() {
        // Stop is sent only from PLAY, which is entered together with onStartPlay, so each
        // onStopPlay follows a start.
        if (mState == STATE_PLAY) {
            dispatchOnStopPlayEvent();
        }
    }

    private void dispatchOnStartPlayEvent() {
        VelronoLog.d(TAG, "dispatchOnStartPlayEvent: ");
        if (mOnPlayStateChangeListener != null) {
            mOnPlayStateChangeListener.onStartPlay();
        }
    }

    private void dispatchOnStopPlayEvent() {
        VelronoLog.d(TAG, "dispatchOnStopPlayEvent: ");
        if (mOnPlayStateChangeListener != null) {
            mOnPlayStateChangeListener.onStopPlay();
        }
    }
}
