/*
 * Shows a full-screen vertical video feed that pages one item at a time, plays the video on the
 * settled page, and hands playback, like, retry and page-change events to a presenter, which calls
 * back through the view methods to update loading, error, feed data, like state and the timer/coin
 * widget. onCreate reads the launch values (saved state first, then arguments) and builds the
 * presenter, so every presenter call assumes onCreate has run. onCreateView inflates the layout,
 * picks the timer layout by page type, wires click listeners and sets up the RecyclerView with a
 * PagerSnapHelper. When a scroll settles, onPageSnapped records the current data index and like
 * widgets, destroys the previous video view and starts the new one if the item is a feed video.
 * onStop pauses a running video and onResume resumes it, and removing an item schedules a delayed
 * check that re-runs the snap logic when no scroll event will.
 */
package com.velrono.android.module.videofeed.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.interfaces.SnapPagerScrollListener;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.util.RecyclerViewUtil;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.router.RouterCallbackCaller;
import com.velrono.android.module.videofeed.main.ITimerView;
import com.velrono.android.module.videofeed.main.activity.VideoFeedActivity;
import com.velrono.android.module.videofeed.main.adapter.VideoFeedAdapter;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoBean;
import com.velrono.android.module.videofeed.main.interfaces.ISnapper;
import com.velrono.android.module.videofeed.main.interfaces.VideoFeedContract;
import com.velrono.android.module.videofeed.main.interfaces.VideoPlayStateListener;
import com.velrono.android.module.videofeed.main.presenter.VideoFeedPresenter;
import com.velrono.android.module.videofeed.main.util.VideoFeedUtils;
import com.velrono.android.module.videofeed.main.view.VideoFeedVideoView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fragment that acts as the feed's view for VideoFeedPresenter and as a RouterCallbackCaller that
 * passes its route callback on to the presenter. Lifecycle overrides also report to the tracing
 * session.
 */
@NBSInstrumented
public class VideoFeedFragment extends BaseFragment implements RouterCallbackCaller, VideoFeedContract.View {

    /**
     * These keys are shared by newInstance arguments, onSaveInstanceState and initArguments, so a
     * value written under one key is read back under the same key after recreation.
     */
    private static final String CB_PARAM = "cb";
    private static final String CLOSE_CB_PARAM = "closecb";
    private static final String CD_PARAM = "cd";
    private static final String CODE_ID_PARAM = "codeId";
    private static final String MTC_PARAM = "mtc";
    private static final String PAGE_TYPE_PARAM = "pageType";

    public NBSTraceUnit _nbs_trace;

    private VideoFeedPresenter mPresenter;

    private RecyclerView mRvFeed;

    private ProgressBar mPbLoading;
    private ITimerView mTimerView;
    private LinearLayout mErrorLayout;
    private TextView mRetryBtn;
    private ImageView mIvBack;

    private VideoFeedAdapter mFeedAdapter;
    /**
     * Data index of the page that last settled, not counting adapter headers; stays -1 until the
     * first snap, and that -1 is what timer clicks and retries pass to the presenter before then.
     */
    private int mCurrentPosition = -1;
    /**
     * Set at the end of onCreateView; setUserVisibleHint can arrive before views exist, and this
     * flag keeps it from reaching the presenter too early.
     */
    private boolean mIsViewCreated = false;
    private ImageView mCurrentLikeBtn;
    private TextView mCurrentLikeCount;
    private VideoFeedVideoView mCurrentVideoView;

    /**
     * Held weakly so the fragment does not keep the caller alive; onCreate reads it again in case
     * setCallback ran before the presenter existed.
     */
    private WeakReference<RouteCallback> mRouteCallback;
    private String mCb;
    private String mCloseCb;
    private String mCd;
    private String mCodeId;
    private String mMtc;
    private int mPageType;
    private LinearLayoutManager mLayoutManager;
    private PagerSnapHelper mPagerSnapHelper;
    /**
     * Bound to the looper of the thread that creates the fragment; used only for the delayed snap
     * check and cleared in onDestroy.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by onStop only when a video was playing or preparing, so onResume resumes only what
     * onStop actually paused.
     */
    private boolean mPlayVideoOnResume;

    /**
     * Passed into the adapter so each item's video view reports back here; events with a null bean
     * are dropped before reaching the presenter.
     */
    private VideoPlayStateListener mVideoPlayStateListener = new VideoPlayStateListener() {
        @Override
        public void onPrepared(IVideoBean bean) {
            if(bean == null) return;
            mPresenter.onVideoPrepared(bean);
        }

        @Override
        public void startPlay(IVideoBean bean) {
            if(bean == null) return;
            mPresenter.onVideoStartPlay(bean);
        }

        @Override
        public void onPlayError(IVideoBean bean) {
            if(bean == null) return;
            // Errors are routed by bean type: feed videos and ads have separate presenter
            // handlers, and any other bean type is ignored.
            if(bean instanceof  VideoTTFeedBean) {
                mPresenter.onFeedVideoPlayError((VideoTTFeedBean) bean);
            } else if(bean instanceof IVideoAdBean) {
                mPresenter.onAdVideoPlayError((IVideoAdBean) bean);
            }
        }
    };

    public VideoFeedFragment() {
    }

    /**
     * Packs the launch values into the fragment arguments; pageType chooses the timer layout and
     * is passed on to the adapter and presenter.
     */
    public static VideoFeedFragment newInstance(String callback, String closeCallback, String callbackData, String codeId, String mtc, int pageType) {
        Bundle args = new Bundle();
        args.putString(CB_PARAM, callback);
        args.putString(CLOSE_CB_PARAM, closeCallback);
        args.putString(CD_PARAM, callbackData);
        args.putString(CODE_ID_PARAM, codeId);
        args.putString(MTC_PARAM, mtc);
        args.putInt(PAGE_TYPE_PARAM, pageType);
        VideoFeedFragment fragment = new VideoFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Must run before the presenter is built, because the code id, mtc and page type are
        // constructor arguments.
        initArguments(savedInstanceState);
        mPresenter = new VideoFeedPresenter(getActivity(), this, this, mCodeId, mMtc, mPageType);
        // setCallback may have been called before onCreate, when there was no presenter to receive
        // it; this hands it over, or null if it was never set or has been collected.
        mPresenter.setCallback(mRouteCallback == null ? null : mRouteCallback.get());
        mPresenter.setCallbackData(mCb, mCloseCb, mCd);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    private void initArguments(Bundle savedInstanceState) {
        // Saved state wins over the original arguments; both use the same keys, and a missing page
        // type falls back to the normal page type.
        Bundle arguments = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (arguments != null) {
            mCb = arguments.getString(CB_PARAM);
            mCloseCb = arguments.getString(CLOSE_CB_PARAM);
            mCd = arguments.getString(CD_PARAM);
            mCodeId = arguments.getString(CODE_ID_PARAM);
            mMtc = arguments.getString(MTC_PARAM);
            mPageType = arguments.getInt(PAGE_TYPE_PARAM, VideoFeedActivity.PAGE_TYPE_NORMAL);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null strings are skipped; after recreation the missing key reads back as null, the same
        // value it had.
        if (mCb != null) {
            outState.putString(CB_PARAM, mCb);
        }
        if (mCloseCb != null) {
            outState.putString(CLOSE_CB_PARAM, mCloseCb);
        }
        if (mCd != null) {
            outState.putString(CD_PARAM, mCd);
        }
        if (mCodeId != null) {
            outState.putString(CODE_ID_PARAM, mCodeId);
        }
        if (mMtc != null) {
            outState.putString(MTC_PARAM, mMtc);
        }
        outState.putInt(PAGE_TYPE_PARAM, mPageType);
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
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
        // Only becoming visible is forwarded here, and only once views exist; becoming hidden
        // reaches the presenter through onHiddenChanged instead.
        if (mIsViewCreated && isVisibleToUser) {
            mPresenter.setUserVisibleHint(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding is forwarded; showing the fragment again does not notify the presenter from
        // here.
        if (hidden) {
            mPresenter.setUserVisibleHint(false);
        }
    }


    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.velrono.android.module.videofeed.main.fragment.VideoFeedFragment",container);
        View view = inflater.inflate(R.layout.fragment_video_feed, container, false);
        mRvFeed = view.findViewById(R.id.rv_feed);
        mPbLoading = view.findViewById(R.id.pb_loading);
        mErrorLayout = view.findViewById(R.id.ll_error);
        mRetryBtn = view.findViewById(R.id.tv_retry);
        mIvBack = view.findViewById(R.id.iv_back);
        // The timer view must be inflated before setListeners, which attaches a click listener to
        // it; the RecyclerView is set up afterwards and the flag is set last.
        initTimerView(view);
        setListeners();
        initRecyclerView();
        mIsViewCreated = true;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.velrono.android.module.videofeed.main.fragment.VideoFeedFragment");
        return view;
    }



    private void initTimerView(@NonNull View view) {
        FrameLayout frameLayout = view.findViewById(R.id.timerView);
        // 根据页面类型切换新ui
        int layoutId = mPageType == VideoFeedActivity.PAGE_TYPE_63870 ? R.layout.layout_video_feed_timer_new : R.layout.layout_video_feed_timer;
        LayoutInflater.from(getActivity()).inflate(layoutId, frameLayout);
        // Both timer layouts must contain a timer_view that implements ITimerView, or the listener
        // setup right after will fail.
        mTimerView = frameLayout.findViewById(R.id.timer_view);
    }

    private void setListeners() {
        // Passes the current data index, which is -1 if no page has settled yet.
        mTimerView.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.handleTimerViewClicked(mCurrentPosition);
            }
        });
        // Hides the error, restarts the current video if there is one, then tells the presenter
        // which page to retry.
        mRetryBtn.setOnClickListener(v -> {
            hideError();
            playVideo();
            mPresenter.onRetry(mCurrentPosition);
        });
        mIvBack.setOnClickListener(v -> {
            // 退出界面
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化RV
     */
    private void initRecyclerView() {
        // Starts with no data; the first non-empty list from updateData becomes its data.
        mFeedAdapter = new VideoFeedAdapter(getActivity(), null, mPageType, mVideoPlayStateListener);
        mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRvFeed.setLayoutManager(mLayoutManager);
        mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mRvFeed);
        // Fires only once scrolling goes idle. The reported position is a layout position that
        // includes headers, so it is turned into a data index: with one header, layout position 3
        // is data index 2.
        mRvFeed.addOnScrollListener(new SnapPagerScrollListener(mPagerSnapHelper, SnapPagerScrollListener.NOTIFY_ON_SCROLL_STATE_IDLE, true, new SnapPagerScrollListener.OnChangeListener() {
            @Override
            public void onSnapped(int position, int direction) {
                RecyclerView.ViewHolder viewHolder = mRvFeed.findViewHolderForLayoutPosition(position);
                // The holder can be null if the position is not laid out at that moment; that snap
                // is then skipped.
                if (viewHolder != null && mFeedAdapter != null) {
                    onPageSnapped(position - mFeedAdapter.getHeaderLayoutCount(), direction, (VideoFeedAdapter.VideoFeedViewHolder) viewHolder);
                }
            }
        }));
        mFeedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A like only counts on the page currently settled on; taps on a partly visible
                // neighbour are ignored.
                if(view.getId() == R.id.iv_like_icon){
                    if (position == mCurrentPosition) {
                        mPresenter.like(position);
                    }
                }
            }
        });
        mRvFeed.setAdapter(mFeedAdapter);
    }


    /**
     * 页面占据整个屏幕时的回调
     */
    private void onPageSnapped(int position, int direction, VideoFeedAdapter.VideoFeedViewHolder viewHolder) {
        // Like widgets are cached so updateLikeState can change the settled page without looking
        // up its holder.
        mCurrentPosition = position;
        mCurrentLikeBtn = viewHolder.likeIcon;
        mCurrentLikeCount = viewHolder.likeCount;

        // The previous video is torn down before switching, so at most one video view is active
        // and the old one stops reporting to the presenter.
        destroyVideoView();
        // 仅视频条目需要播放
        if (viewHolder.getItemViewType() == VideoTTFeedBean.VIEW_TYPE_FEED) {
            // Only feed-video items get a video view; for other item types mCurrentVideoView stays
            // null, and play, pause and resume do nothing.
            mCurrentVideoView = (VideoFeedVideoView) viewHolder.getVideoView();
            playVideo();
            mPresenter.onSnappedToFeedVideo(mCurrentPosition);
        }

        // The presenter is told about every settled page, video or not, with the scroll direction.
        mPresenter.onPageSnapped(mCurrentPosition, direction);
        // Marks the item as settled so the delayed check after a removal does not snap it a second
        // time.
        setItemHasSnapped(position);
    }


    @Override
    public void updateLikeState(boolean isLiked, long likeCount) {
        if (mCurrentLikeBtn != null) {
            mCurrentLikeBtn.setImageResource(isLiked ? R.drawable.icon_liked : R.drawable.icon_unliked);
        }
        // A negative count leaves the text as it is, so the presenter can update only the icon.
        if (mCurrentLikeCount != null && likeCount >= 0) {
            mCurrentLikeCount.setText(VideoFeedUtils.formatCount(likeCount));
        }
    }

    private void playVideo() {
        if (mCurrentVideoView != null) {
            mCurrentVideoView.play();
        }
    }

    private boolean isPlayingOrPreparingVideo() {
        if (mCurrentVideoView != null) {
            return mCurrentVideoView.isPlayingOrPreparingVideo();
        }
        return false;
    }

    private void resumeVideo() {
        if (mCurrentVideoView != null) {
            mCurrentVideoView.resume();
        }
    }

    private void pauseVideo() {
        if (mCurrentVideoView != null) {
            mCurrentVideoView.pauseForNowAndPlayWhenTextureAvailable();
        }
    }

    private void destroyVideoView() {
        if (mCurrentVideoView != null) {
            // Listeners are cleared before destroy so the dying view cannot call back into this
            // fragment.
            mCurrentVideoView.setOnErrorListener(null);
            mCurrentVideoView.setOnPlayStateChangeListener(null);
            mCurrentVideoView.destroy();
            mCurrentVideoView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the timer view makes the timer methods below do nothing for presenter calls that
        // arrive after the view is gone.
        mTimerView = null;
        destroyVideoView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending snap check so it cannot run against a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.velrono.android.module.videofeed.main.fragment.VideoFeedFragment");
        super.onResume();
        if (mPlayVideoOnResume) {
            resumeVideo();
            mPlayVideoOnResume = false;
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.velrono.android.module.videofeed.main.fragment.VideoFeedFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only pauses if something was playing or preparing; otherwise the resume flag stays
        // false.
        if (isPlayingOrPreparingVideo()) {
            pauseVideo();
            mPlayVideoOnResume = true;
        }
    }

    @Override
    public void updateData(List<ViewItem<IVideoBean>> data, int appendCount) {
        // An empty list is ignored entirely, so the adapter and its notifications stay as they
        // were.
        if (data.isEmpty()) return;
        if (mFeedAdapter != null) {
            // Only an empty adapter takes the list passed in; after that only notifications are
            // sent, so they match the screen only if the new items are already in the adapter's
            // own list.
            if (mFeedAdapter.getData().isEmpty()) {
                mFeedAdapter.setNewData(data);
            }
            if (appendCount > 0) {
                // The new items are at the end. With 10 items, 1 header and 3 appended, the insert
                // starts at 10 + 1 - 3 = 8 and covers layout positions 8 to 10, which are data
                // indexes 7 to 9.
                mFeedAdapter.notifyItemRangeInserted(data.size() + mFeedAdapter.getHeaderLayoutCount() - appendCount, appendCount);
            } else {
                mFeedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemRemoved(int position) {
        // The position is a data index; out-of-range values are ignored, and the header count is
        // added for the adapter notification.
        if (mFeedAdapter == null || position >= mFeedAdapter.getData().size()) return;
        mFeedAdapter.notifyItemRemoved(position + mFeedAdapter.getHeaderLayoutCount());
        if (getActivity() != null) {
            // 延迟200ms检查当前条目是否已吸附
            mHandler.removeCallbacksAndMessages(null);
            // Pending checks are removed first, so several quick removals lead to one check 200 ms
            // after the last one.
            mHandler.postDelayed(() -> checkCurrentItemSnapped(), 200);
        }
    }

    @Override
    public void onItemInserted(int position) {
        if (mFeedAdapter == null) return;
        mFeedAdapter.notifyItemInserted(position + mFeedAdapter.getHeaderLayoutCount());
    }

    /**
     * After a removal the next item can slide into place without a scroll, so the snap listener
     * never fires; this check runs the snap logic for that item by hand.
     */
    private void checkCurrentItemSnapped() {
        if (mRvFeed == null || mFeedAdapter == null) return;
        int firstVisiblePosition = RecyclerViewUtil.getFirstVisibleIndex(mRvFeed);
        int lastVisiblePosition = RecyclerViewUtil.getLastVisibleIndex(mRvFeed);

        // More than one visible item means the list is still between pages, so nothing has settled
        // yet.
        if (firstVisiblePosition != lastVisiblePosition) return;

        int currentPosition = firstVisiblePosition - mFeedAdapter.getHeaderLayoutCount();

        if (!isItemSnapper(currentPosition)) return;

        ViewItem<IVideoBean> viewItem = mFeedAdapter.getData().get(currentPosition);
        ISnapper snapper = (ISnapper) viewItem.getValue();
        if (!snapper.isHasSnapped()) {
            RecyclerView.ViewHolder viewHolder = mRvFeed.findViewHolderForLayoutPosition(firstVisiblePosition);
            if (viewHolder != null) {
                // The direction is fixed at 1, as if the user had scrolled forward, because no
                // real scroll gave one.
                onPageSnapped(currentPosition, 1, (VideoFeedAdapter.VideoFeedViewHolder) viewHolder);
            }
        }
    }

    private void setItemHasSnapped(int position) {
        if (isItemSnapper(position)) {
            ViewItem<IVideoBean> viewItem = mFeedAdapter.getData().get(position);
            ISnapper snapper = (ISnapper) viewItem.getValue();
            snapper.setHasSnapped(true);
        }
    }

    /**
     * Guards every getData().get call with bounds, null and type checks; it needs a non-null
     * adapter, which both callers ensure first.
     */
    private boolean isItemSnapper(int position) {
        return position >= 0
                && position < mFeedAdapter.getData().size()
                && mFeedAdapter.getData().get(position) != null
                && mFeedAdapter.getData().get(position).getValue() instanceof ISnapper;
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
        // An error also pauses the current video; retry calls play again.
        pauseVideo();
    }

    @Override
    public void hideError() {
        mErrorLayout.setVisibility(View.GONE);

    }

    @Override
    public void updateTime(long usedTime, long totalTime, int ownedCoinCount) {
        // The timer view is null after onDestroyView, so late updates are dropped.
        if (mTimerView == null) return;
        // Used fraction of the round. For example, 15000 of 30000 gives 0.5. A total of zero
        // or less shows as full.
        float progress = totalTime > 0 ? usedTime * 1.0f / totalTime : 1;
        mTimerView.setProgress(progress, ownedCoinCount);
    }

    @Override
    public void playCoinsAddedFailedAnimation() {
        if (mTimerView == null) return;
        mTimerView.playCoinsAddedFailedAnimation();
    }

    @Override
    public void playCoinsAddedAnimation(int addedCoins, int ownedCoins, boolean showOwnedCount, boolean showUpIcon) {
        if (mTimerView != null) {
            mTimerView.playCoinsAddedAnimation(addedCoins, ownedCoins, showOwnedCount, showUpIcon);
        }
    }


    @Override
    public void resetTimerView(int ownedCoinCount) {
        if (mTimerView != null) {
            mTimerView.reset(ownedCoinCount);
        }
    }

    @Override
    public void onTimerNextRound() {
        if (mTimerView != null) {
            mTimerView.onNextRoundStart();
        }
    }

    @Override
    public void showFinishedTimer() {
        if (mTimerView != null) {
            mTimerView.showFinishedTimer();
        }
    }

    @Override
    public void showVerifying(int ownedCoinCount) {
        if (mTimerView != null) {
            mTimerView.showVerifying(ownedCoinCount);

        }
    }

    @Override
    public void setCallback(RouteCallback callback) {
        // If this runs before onCreate, the presenter is null and onCreate picks the callback up
        // from the weak reference instead.
        mRouteCallback = new WeakReference<>(callback);
        if (mPresenter != null) {
            mPresenter.setCallback(callback);
        }
    }


    @Override
    protected boolean isImmersionBarEnabled() {
        // Enables the base fragment's immersion bar, which initImmersionBar sets up for this
        // fragment.
        return true;
    }


    @Override
    public void onPause() {
        // Reports the pause and whether the fragment is visible to the tracing session before the
        // normal pause.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart(){
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.velrono.android.module.videofeed.main.fragment.VideoFeedFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.velrono.android.module.videofeed.main.fragment.VideoFeedFragment");
    }
}
