/*
 * Shows a vertical, page-snapping feed of videos and ads, plays the video on whichever page the
 * user settles on, and reports playback, likes and page changes to a presenter, which calls back
 * through the view contract to update data, like state, loading and error views, and a progress
 * timer. Start-up values come from the fragment arguments or, after recreation, from the saved
 * state under the same keys. The adapter, the scroll listener and the play-state listener all
 * write to shared fields: the current position, the current video view and the like views of the
 * current page. These fields are replaced each time a page snaps, so a later like or timer update
 * only touches the page last snapped to.
 */
package com.velrono.android.module.news.detail.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrono.android.basicarc.interfaces.SnapPagerScrollListener;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.NewsConst;
import com.velrono.android.module.news.detail.video.interfaces.VideoDetailContract;
import com.velrono.android.module.news.detail.view.NewsTimerView;
import com.velrono.android.module.videofeed.main.adapter.VideoFeedAdapter;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoBean;
import com.velrono.android.module.videofeed.main.interfaces.VideoPlayStateListener;
import com.velrono.android.module.videofeed.main.util.VideoFeedUtils;
import com.velrono.android.module.videofeed.main.view.VideoFeedVideoView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

@NBSInstrumented
public class VideoDetailFragment extends BaseFragment implements VideoDetailContract.View {

    /**
     * Each key serves both the arguments bundle from newInstance and the bundle written in
     * onSaveInstanceState, so initArguments can read either one the same way.
     */
    private static final String SAVE_DATA_KEY = "save_data_key";
    private static final String SAVE_MTC = "mtc";
    private static final String SAVE_CODE_ID = "code_id";
    private static final String SAVE_PLAY_PROGRESS = "play_progress";
    private static final String SAVE_CAT_TYPE = "cat_type";
    private static final String SAVE_PAGE_TYPE = "page_type";

    public NBSTraceUnit _nbs_trace;

    private RecyclerView mRvFeed;
    private ProgressBar mPbLoading;
    private LinearLayout mErrorLayout;
    private TextView mRetryBtn;
    private NewsTimerView mTimerView;
    private ImageView mIvBack;

    /**
     * Stays at -1 until the first snap, so a timer click or retry before then passes -1 to the
     * presenter.
     */
    private int mCurrentPosition = -1;
    private int mPageType;
    /**
     * The one player this fragment drives; play, pause, resume and destroy all go through it and
     * do nothing while it is null.
     */
    private VideoFeedVideoView mCurrentVideoView;

    /**
     * These point at views inside the holder of the current page and are swapped on each snap;
     * updateLikeState writes only to them.
     */
    private ImageView mCurrentLikeBtn;
    private TextView mCurrentLikeCount;

    private String mDataKey = "";
    private int mCateType;
    private String mCodeId;
    private String mMtc;
    /**
     * The progress read at creation; on recreation this is the timer progress saved by
     * onSaveInstanceState rather than the original argument.
     */
    private float mStartedProgress;

    private VideoFeedAdapter mFeedAdapter;
    private VideoDetailContract.Presenter mPresenter;

    /**
     * Set at the end of onCreateView and never cleared, so visibility hints that arrive before the
     * view exists are not forwarded.
     */
    private boolean mIsViewCreated = false;
    /**
     * Set in onStop only when a video was playing or preparing, and consumed once by onResume.
     */
    private boolean mPlayVideoOnResume;
    private boolean mMobileNetWork;
    /**
     * Becomes true only on a mobile network, so on other networks the first-video pause check in
     * startPlay runs again on every start.
     */
    private boolean mHasVideoDisplayed;

    public static VideoDetailFragment newInstance(String dataKey, String codeId, String mtc, int catType, float playProgress, int pageType) {
        Bundle args = new Bundle();
        args.putString(SAVE_DATA_KEY, dataKey);
        args.putString(SAVE_MTC, mtc);
        args.putString(SAVE_CODE_ID, codeId);
        args.putFloat(SAVE_PLAY_PROGRESS, playProgress);
        args.putInt(SAVE_CAT_TYPE, catType);
        args.putInt(SAVE_PAGE_TYPE, pageType);

        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        initArguments(savedInstanceState);
        // The arguments must be read before this line, because the presenter gets the data key,
        // codes, category, progress and page type as constructor values.
        mPresenter = new VideoDetailPresenter(getActivity(), this, this, mDataKey, pageProperty, mMtc, mCodeId, mCateType, mStartedProgress, mPageType);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    private void initArguments(Bundle savedInstanceState) {
        Bundle args;
        // A non-null saved state takes priority, which restores the live timer progress instead of
        // the progress first passed in.
        if (savedInstanceState == null) {
            args = getArguments();
        } else {
            args = savedInstanceState;
        }
        mDataKey = args.getString(SAVE_DATA_KEY);
        mMtc = args.getString(SAVE_MTC);
        mCodeId = args.getString(SAVE_CODE_ID);
        mStartedProgress = args.getFloat(SAVE_PLAY_PROGRESS);
        mCateType = args.getInt(SAVE_CAT_TYPE);
        mPageType = args.getInt(SAVE_PAGE_TYPE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(SAVE_DATA_KEY, mDataKey);
        outState.putString(SAVE_MTC, mMtc);
        outState.putString(SAVE_CODE_ID, mCodeId);
        // Saves the timer's current progress, or 0 when the view is already destroyed and the
        // timer field is null.
        outState.putFloat(SAVE_PLAY_PROGRESS, getCurrentPlayProgress());
        outState.putInt(SAVE_CAT_TYPE, mCateType);
        outState.putInt(SAVE_PAGE_TYPE, mPageType);
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void runAfterFragmentVisible() {
        super.runAfterFragmentVisible();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // Only a "visible" hint is forwarded here; the hidden case reaches the presenter through
        // onHiddenChanged instead.
        if(mIsViewCreated && isVisibleToUser){
            mPresenter.setUserVisibleHint(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            mPresenter.setUserVisibleHint(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.module.news.detail.video.VideoDetailFragment", container);
        View v = inflater.inflate(R.layout.fragment_video_feed, container, false);
        mRvFeed = v.findViewById(R.id.rv_feed);
        mPbLoading = v.findViewById(R.id.pb_loading);
        mErrorLayout = v.findViewById(R.id.ll_error);
        mRetryBtn = v.findViewById(R.id.tv_retry);
        mIvBack = v.findViewById(R.id.iv_back);
        initBackView(mIvBack);
        initTimerView(v);
        setListeners();
        initRecyclerView();
        // From here on, visibility hints are passed to the presenter, which may then act on the
        // views found above.
        mIsViewCreated = true;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.velrono.android.module.news.detail.video.VideoDetailFragment");
        return v;
    }

    private void initBackView(ImageView backView) {
        backView.setBackgroundResource(R.drawable.bg_video_detail_back_btn);
        backView.setImageResource(R.drawable.back_white_no_space);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) backView.getLayoutParams();
        // Makes the back button a 29dp square with 9dp side margins; the uneven padding (7 left,
        // 11 right) shifts the icon inside that square.
        layoutParams.width = layoutParams.height = Utils.dip2px(29);
        layoutParams.leftMargin = layoutParams.rightMargin = Utils.dip2px(9);
        backView.setLayoutParams(layoutParams);
        backView.setPadding(Utils.dip2px(7), Utils.dip2px(5), Utils.dip2px(11), Utils.dip2px(5));
    }

    private void initTimerView(@NonNull View view) {
        FrameLayout timerLayout = view.findViewById(R.id.timerView);
        // Inflating with a parent attaches the timer layout to the frame, so the timer view can
        // then be found inside it.
        LayoutInflater.from(getActivity()).inflate(R.layout.layout_news_timer, timerLayout);

        mTimerView = timerLayout.findViewById(R.id.timer_view);
    }

    private void setListeners() {
        // onViewCreated runs after onCreateView and sets another click listener on this same view;
        // since a view keeps one click listener, clicks end up at handleActionButtonClicked.
        mTimerView.setOnClickListener(view ->{
            if(mPresenter != null){
                mPresenter.handleTimerViewClicked(mCurrentPosition);
            }
        });
        mRetryBtn.setOnClickListener(v -> {
            // Hides the error layout and restarts the current player before asking the presenter
            // to retry for the current position.
            hideError();
            playVideo();
            mPresenter.onRetry(mCurrentPosition);
        });
        mIvBack.setOnClickListener(v ->{
            Activity activity = getActivity();
            if(activity != null){
                activity.finish();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTimerView.setOnClickListener(view1 -> {
            if(mPresenter != null){
                mPresenter.handleActionButtonClicked();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initRecyclerView() {
        // The adapter starts with no data; the list arrives later through updateData.
        mFeedAdapter = new VideoFeedAdapter(getActivity(), null, mPageType, mVideoPlayStateListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvFeed.setLayoutManager(layoutManager);

        // With a vertical linear layout, this snap helper settles the list on one full item per
        // page.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRvFeed);
        // The holder is looked up by layout position, and a snap whose holder is not laid out yet
        // is dropped.
        mRvFeed.addOnScrollListener(new SnapPagerScrollListener(snapHelper, SnapPagerScrollListener.NOTIFY_ON_SCROLL_STATE_IDLE, true, (position, direction) -> {
            RecyclerView.ViewHolder holder = mRvFeed.findViewHolderForLayoutPosition(position);
            if (holder != null) {
                onPageSnapped(position, direction, (VideoFeedAdapter.VideoFeedViewHolder) holder);
            }
        }));

        mFeedAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_like_icon) {
                // Likes count only on the current page, because updateLikeState then writes to the
                // like views saved at the last snap.
                if (mCurrentPosition == position) {
                    mPresenter.like(position);
                }
            }
        });

        mRvFeed.setAdapter(mFeedAdapter);
    }

    /**
     * The like views are captured before the type check, so ad pages also become targets for
     * updateLikeState.
     */
    private void onPageSnapped(int position, int direction, VideoFeedAdapter.VideoFeedViewHolder holder) {
        mCurrentPosition = position;
        mCurrentLikeBtn = holder.likeIcon;
        mCurrentLikeCount = holder.likeCount;

        // The previous page's player is released before the new one is taken; on a non-feed page
        // the current video view stays null.
        destroyVideoView();
        //视频类型的item
        if (holder.getItemViewType() == VideoTTFeedBean.VIEW_TYPE_FEED) {
            mCurrentVideoView = (VideoFeedVideoView) holder.getVideoView();
            playVideo();

            mPresenter.onSnappedToFeedVideo(mCurrentPosition);
        }
        // Called for every page type, after the feed-video call when the page is a video.
        mPresenter.onPageSnapped(position, direction);
    }

    private VideoPlayStateListener mVideoPlayStateListener = new VideoPlayStateListener() {
        @Override
        public void startPlay(IVideoBean iVideoBean) {
            // The first start on a mobile network is paused at once and the flag is set, so later
            // starts are not paused.
            if (!mHasVideoDisplayed) {
                if (mCurrentVideoView != null) {
                    if (mMobileNetWork) {
                        mHasVideoDisplayed = true;
                        //移动网络下首个视频先暂停
                        mCurrentVideoView.pause();
                    }
                }
            }

            // The mobile-network check above still runs for a null bean; only the report to the
            // presenter is skipped.
            if (iVideoBean == null) {
                return;
            }

            mPresenter.onVideoStartPlay(iVideoBean);
        }

        @Override
        public void onPlayError(IVideoBean iVideoBean) {
            if (iVideoBean == null) {
                return;
            }

            // Errors go to separate presenter calls by bean type; any other bean type is ignored.
            if (iVideoBean instanceof VideoTTFeedBean) {
                mPresenter.onFeedVideoPlayError((VideoTTFeedBean) iVideoBean);
            } else if (iVideoBean instanceof VideoTTAdBean) {
                mPresenter.onAdVideoPlayError((VideoTTAdBean) iVideoBean);
            }
        }

        @Override
        public void onPrepared(IVideoBean iVideoBean) {

        }
    };

    @Override
    public void updateLikeState(boolean isLike, long count) {
        if (mCurrentLikeBtn != null) {
            mCurrentLikeBtn.setImageResource(isLike ? R.drawable.icon_liked : R.drawable.icon_unliked);
        }
        // A negative count leaves the displayed number as it is, while the icon is still updated.
        if (mCurrentLikeCount != null && count >= 0) {
            mCurrentLikeCount.setText(VideoFeedUtils.formatCount(count));
        }
    }

    @Override
    public void notifyNetWorkChanged(int netState) {
        //2：移动网络
        mMobileNetWork = netState == NewsConst.NETWORK_TYPE_MOBILE;
    }

    @Override
    public void updateData(List<ViewItem<IVideoBean>> newData, int insertCount) {
        // An empty list returns early and does not clear what the adapter already shows.
        if (newData.isEmpty()) {
            return;
        }
        if (mFeedAdapter != null) {
            // The adapter is filled from the list only on the first call; on later calls the list
            // is expected to be the adapter's own data with new items added at the end.
            if (mFeedAdapter.getData().isEmpty()) {
                mFeedAdapter.setNewData(newData);
            }

            if (insertCount > 0) {
                // The new items are the last insertCount entries of the list, shifted by the
                // header rows; with no header, 20 items and insertCount 10, rows 10 to 19 are
                // reported as inserted.
                mFeedAdapter.notifyItemRangeInserted(mFeedAdapter.getHeaderLayoutCount() + newData.size() - insertCount, insertCount);
            } else {
                mFeedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showLoading() {
        mPbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mPbLoading.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        mErrorLayout.setVisibility(View.VISIBLE);
        // Pausing here lets the player resume once its texture is available again, for example
        // after retry.
        pauseVideo();
    }

    @Override
    public void hideError() {
        mErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateTime(long currentTime, long duration) {
        if(mTimerView == null){
            return;
        }
        // A duration of zero or less gives full progress (1); otherwise, for example, 30000 of
        // 60000 gives 0.5.
        float progress = duration > 0 ? currentTime * 1.0f / duration : 1f;
        mTimerView.setProgress(progress);
    }

    @Override
    public void playCoinsAddedFailedAnimation(boolean resetProgress) {
        if(mTimerView == null){
            return;
        }
        mTimerView.playCoinsAddedFailedAnimation(resetProgress);
    }

    @Override
    public void playCoinsAddedAnimation(int coin, boolean resetProgress) {
        if(mTimerView == null){
            return;
        }
        mTimerView.playCoinsAddedAnimation(coin, resetProgress);
    }

    @Override
    public void resetTimerView() {
        if(mTimerView == null){
            return;
        }
        mTimerView.reset();
    }

    public float getCurrentPlayProgress() {
        // Returns 0 once the view is destroyed, because onDestroyView clears the timer field.
        return mTimerView != null ? mTimerView.getProgress() : 0F;
    }

    /************ video ***********/

    private void playVideo() {
        if (mCurrentVideoView != null) {
            mCurrentVideoView.play();
        }
    }

    private boolean isPlayingOrPreparingVideo() {
        return mCurrentVideoView != null && mCurrentVideoView.isPlayingOrPreparingVideo();
    }

    private void resumeVideo() {
        if (mCurrentVideoView != null) {
            mCurrentVideoView.resume();
        }
    }

    private void pauseVideo() {
        if (mCurrentVideoView != null) {
            // Pauses now but lets the player start again once its texture is available.
            mCurrentVideoView.pauseForNowAndPlayWhenTextureAvailable();
        }
    }

    private void destroyVideoView() {
        if (mCurrentVideoView != null) {
            // The listeners are removed before destroy, so callbacks from the released player do
            // not reach this fragment.
            mCurrentVideoView.setOnErrorListener(null);
            mCurrentVideoView.setOnPlayStateChangeListener(null);
            mCurrentVideoView.destroy();
            mCurrentVideoView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the timer field makes the timer calls from the presenter do nothing after the
        // view is gone.
        mTimerView = null;
        destroyVideoView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.module.news.detail.video.VideoDetailFragment");
        super.onResume();
        // Resumes only a video that onStop paused, then clears the flag so a later resume does not
        // restart a video the user paused.
        if (mPlayVideoOnResume) {
            resumeVideo();
            mPlayVideoOnResume = false;
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.module.news.detail.video.VideoDetailFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        // An idle or ended video is left alone, so it does not start when the fragment resumes.
        if (isPlayingOrPreparingVideo()) {
            pauseVideo();
            mPlayVideoOnResume = true;
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velrono.android.module.news.detail.video.VideoDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.module.news.detail.video.VideoDetailFragment");
    }
}
