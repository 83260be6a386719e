/*
 * Drives a timed reading reward for a news detail page and logs the visits to it. start()
 * validates the article once, and a valid answer with a positive timer and play count starts a
 * Timer cycle that runs only while the fragment is resumed. Each finished cycle submits a read
 * record, and the callback either starts the next cycle or, once the play count is used up, marks
 * the timer finished. From then on, reading time without reward is summed in seconds across resume
 * and pause and is submitted on destroy. onPause accumulates the total visible time, which is
 * logged on destroy.
 */
package com.velrono.android.module.news.detail.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.interfaces.IFragmentLifeObservable;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.basicarc.present.FragmentLifecyclePresenter;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.detail.NewsDetailPresenter;
import com.velrono.android.module.news.detail.NewsReadManager;
import com.velrono.android.module.news.detail.Timer;
import com.velrono.android.module.news.detail.interfaces.DetailRewardView;
import com.velrono.android.module.news.detail.model.bean.NewsReadBean;
import com.velrono.android.module.news.detail.model.bean.ValidationBean;
import com.velrono.android.module.news.detail.tasks.SubmitNewsReadTask;
import com.velrono.android.module.news.detail.tasks.ValidateNewsTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DetailRewardPresenter extends FragmentLifecyclePresenter implements Timer.OnTimeEventListener {

    /**
     * Tick interval in milliseconds handed to each Timer; about one frame at 60 Hz.
     */
    private static final long TIMER_UPDATE_INTERVAL = 16;// INTERVAL FOR UI UPDATE

    private static final String TAG = NewsDetailPresenter.class.getSimpleName();

    protected String mUrl;
    protected String mCd;
    protected String mPid;
    protected String mId;
    private Activity mActivity;
    private PageProperty mPageProperty;
    private String mCodeId, mMtc;
    private int mCateType;
    private DetailRewardView mView;

    /**
     * Unit differs by field: mOpenDuration and mResumeTime are in milliseconds, while the
     * no-reward fields below hold seconds.
     */
    private long mOpenDuration;
    private long mResumeTime;
    private Timer mTimer;
    private ValidationBean mValidationBean;
    private boolean mResumed = false;
    private boolean mStarted = false;
    /**
     * Step reported in log events: whole seconds elapsed in the current cycle, the full timer
     * value once a cycle finishes.
     */
    private long mCurrentTimerTime = 1;
    private int mCurrentPlayTimes = 0; // current play times, 1, 2, 3
    /**
     * Fraction of the first cycle already done, clamped to 0..1 when used and cleared once the
     * timer actually starts.
     */
    private float mStartedProgress = 0;
    // 时长播放完成
    private boolean mTimerFinished = false;
    // UI播放完成后的时长，直接计算浏览时间
    private long mLastNoRewardReadTime = 0;
    /**
     * Epoch seconds when the current no-reward reading span began; 0 means no span is open.
     */
    private long mNoRewardReadingStartTime = 0;

    public DetailRewardPresenter(IFragmentLifeObservable iFragmentLifeObservable,
                                 Activity activity,
                                 String url,
                                 DetailRewardView view,
                                 String cd,
                                 String pid,
                                 PageProperty pageProperty,
                                 String mtc,
                                 String codeId,
                                 int catType, float startedProgress) {
        super(iFragmentLifeObservable);
        mActivity = activity;
        mCd = cd;
        mPid = pid;
        mPageProperty = pageProperty;
        mMtc = mtc;
        mCateType = catType;
        mStartedProgress = startedProgress;
        mCodeId = codeId;
        mUrl = url;
        mView = view;
    }

    /**
     * Guarded by mStarted so repeated calls send only one validation request.
     */
    public void start() {
        if (mStarted)
            return;
        validateNews();
        mStarted = true;
    }

    private void validateNews() {
        ValidateNewsTask task = new ValidateNewsTask(mActivity, mUrl, mMtc, mCodeId, getTitle(), mCateType, mId,
                new AbstractController.IAdapter<ValidationBean>() {

                    @Override
                    public void requestSuccess(ValidationBean bean) {
                        // A null bean leaves mValidationBean null, so no timer starts and the
                        // no-reward tracking never begins.
                        if (bean == null)
                            return;

                        mValidationBean = bean;

                        int valid = bean.getValid();
                        long timer = bean.getTimer();
                        // All three values must be positive, otherwise the page goes straight to
                        // no-reward reading, counted from now in seconds.
                        if (valid == 1 && timer > 0 && bean.getTimes() > 0) {
                            startTimer();
                        } else {
                            mTimerFinished = true;
                            // 用户阅读开始时间
                            mNoRewardReadingStartTime = System.currentTimeMillis() / 1000;
                        }
                    }

                    @Override
                    public void requestError(int errorType, String message) {
                        // DO NOTHING
                    }

                    @Override
                    public void requestEnd() {
                        // DO NOTHING
                    }

                    @Override
                    public void requestStart() {
                        // DO NOTHING
                    }

                });
        task.execute2();
    }

    /**
     * Each call begins one reward cycle of getTimer() seconds, but the Timer runs only if the page
     * is currently resumed; otherwise onResume starts it.
     */
    private void startTimer() {
        // Checked before the increment: with getTimes() 3, calls at counts 0, 1 and 2 proceed and
        // a fourth call is refused.
        if(playReachMaxTimes()){
            VelronoLog.w(TAG, "reach play max times, stop play");
            return;
        }
        // start timer
        mTimer = createTimer(1000 * mValidationBean.getTimer());
        mCurrentPlayTimes += 1;
        // check is or not retry with process
        if (mStartedProgress > 0) {
            // Resumes the reported step from saved progress, e.g. progress 0.5 with a 30 second
            // timer gives step 15.
            mCurrentTimerTime = (int) (getValidProgress() * mValidationBean.getTimer());
        } else {
            mCurrentTimerTime = 1;
        }
        // check is or not willing to update ui
        boolean updateTimerView = (mView != null && canUpdateTimerView());
        // record float view display
        recordFloatViewDisplay(updateTimerView);
        // immediate check need start with progress
        if (mResumed) {
            // When paused, onResume will start the Timer instead.
            startWithProgress();
        }
    }

    /**
     * Clamps mStartedProgress to 0..1, so 1.4 becomes 1.0 and -0.2 becomes 0.
     */
    private float getValidProgress() {
        float progress = mStartedProgress;
        if (progress > 1.0f) {
            progress = 1.0f;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    /**
     * Shared by startTimer and onResume, so the paused check decides between continuing a cycle
     * and starting a fresh one.
     */
    private void startWithProgress() {
        if (mTimer == null)
            return;
        if (mTimer.isPaused()) {
            mTimer.resume();
        } else {
            // The offset is the progress fraction of the cycle in milliseconds, e.g. 0.5 of 30
            // seconds gives 15000; clearing mStartedProgress keeps later cycles starting from
            // zero.
            mTimer.start((long) (getValidProgress() * mValidationBean.getTimer() * 1000));
            // 初始进度只用一次，需要清空
            mStartedProgress = 0;
        }
    }

    /**
     * Logs that a cycle began, with its step, play count and whether the timer view animates.
     */
    private void recordFloatViewDisplay(boolean updateTimerView) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", Utils.nullToBlank(mPid));
        params.put("cd", Utils.nullToBlank(mCd));
        params.put("step", String.valueOf(mCurrentTimerTime));
        params.put("updateView", String.valueOf(updateTimerView));
        params.put("times", String.valueOf(mCurrentPlayTimes));
        params.put("title", getTitle());
        UserActLogCenter.onEvent(VelronoApplication.instance, "r_detail_time_display", params);
    }

    /**
     * The presenter is the listener, so onTick and onFinished arrive here.
     */
    private Timer createTimer(long millisInFuture) {
        Timer timer = new Timer(millisInFuture, TIMER_UPDATE_INTERVAL);
        timer.setListener(this);
        return timer;
    }

    @Override
    public void onResume() {
        mResumed = true;
        mResumeTime = System.currentTimeMillis();
        // Skips a finished timer, so resuming after a cycle ends does not restart it; the next
        // cycle is started only from the submit result.
        if (mTimer != null && !mTimer.isFinished()) {
            startWithProgress();
        }
        // After rewards end, each resume opens a new no-reward span that onPause closes.
        if (mTimerFinished) {
            recordNoWardStartTime();
        }
    }

    @Override
    public void onPause() {
        mResumed = false;
        // Each pause adds the span since the last resume, so it holds the total visible time, in ms.
        mOpenDuration += System.currentTimeMillis() - mResumeTime;
        if (mTimer != null) {
            mTimer.pause();
        }
        if (mTimerFinished) {
            recordCurrentReadAllTime();
        }
    }

    /**
     * Sends a final no-reward submit only if some time was counted; forDestroy stops its callback
     * from reaching this presenter.
     */
    @Override
    public void onDestroy() {
        recordOpenDuration();
        // getCurrentReadTime also closes a span still open here, so time since the last resume is
        // included.
        if (mTimerFinished && mLastNoRewardReadTime > 0) {
            submitNewsRead(true, true);
        }
        if (mTimer != null) {
            mTimer.destroy();
            mTimer = null;
        }
    }

    /**
     * Duration is logged in whole seconds, e.g. 65400 ms gives 65.
     */
    private void recordOpenDuration() {
        Map<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(mOpenDuration / 1000));
        params.put("page_name", mUrl);
        params.put("uuid", mPageProperty.getUuid());
        params.put("title", getTitle());
        UserActLogCenter.onEvent(mActivity, "read_show", params);
    }

    /**
     * The click is logged even when no validation result is present and no action runs.
     */
    public void handleActionButtonClicked() {
        VelronoLog.d(TAG, "handleActionButtonClicked: ");
        if (mValidationBean != null) {
            Utils.doAction(mActivity, mValidationBean.getAction(), "");
        }
        recordActionButtonClicked();
    }

    private void recordActionButtonClicked() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", Utils.nullToBlank(mPid));
        params.put("cd", Utils.nullToBlank(mCd));
        params.put("step", String.valueOf(mCurrentTimerTime));
        params.put("title", getTitle());
        UserActLogCenter.onEvent(VelronoApplication.instance, "r_detail_time_click", params);
    }

    // ----------------------  Timer.OnTimeEventListener  ----------------------
    @Override
    public void onTick(long elapsedMillis) {
        VelronoLog.d(TAG, "onTick: ");
        // Integer division floors to whole seconds, e.g. 15999 ms gives 15.
        mCurrentTimerTime = elapsedMillis / 1000;
        if (mView != null && canUpdateTimerView()) {
            // The view receives both values in milliseconds.
            long duration = 1000 * mValidationBean.getTimer();
            mView.updateTime(elapsedMillis, duration);
        }
    }

    /**
     * Forces the view to full, logs the completion and submits; noMoreCups is true when this cycle
     * used the last allowed play.
     */
    @Override
    public void onFinished() {
        VelronoLog.d(TAG, "onFinished: ");
        mCurrentTimerTime = mValidationBean.getTimer();
        // is or not has effect on ui
        boolean updateView = mView != null && canUpdateTimerView();
        if (updateView) {
            // direct finished
            long duration = 1000 * mValidationBean.getTimer();
            mView.updateTime(duration, duration);
        }
        recordFloatViewDisplay(updateView);
        // check should need submit with reward, or not
        boolean noMoreCups = playReachMaxTimes();
        submitNewsRead(noMoreCups);
    }

    /**
     * Needs mValidationBean to be set; it is only reached after a successful validation.
     */
    private boolean playReachMaxTimes() {
        return mCurrentPlayTimes >= mValidationBean.getTimes();
    }

    /**
     * Closes the open no-reward span, adding its length in seconds to the total; the zero check
     * keeps a pause with no open span from adding anything.
     */
    private void recordCurrentReadAllTime() {
        if (mNoRewardReadingStartTime > 0) {
            // Whole-second arithmetic: a span from 100 to 163 adds 63.
            mLastNoRewardReadTime += System.currentTimeMillis() / 1000 - mNoRewardReadingStartTime;
            mNoRewardReadingStartTime = 0;
        }
    }

    private void recordNoWardStartTime() {
        mNoRewardReadingStartTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Play count with a plus once rewards ended, e.g. "2" during the second cycle and "3+" after
     * the last.
     */
    private String getCurrentCircle() {
        return mCurrentPlayTimes + (mTimerFinished ? "+" : "");
    }

    /**
     * In no-reward mode the summed reading seconds are reported; during cycles the full timer
     * length is reported, since each submit follows a completed cycle.
     */
    private int getCurrentReadTime() {
        if (mTimerFinished) {
            recordCurrentReadAllTime();
            return (int) mLastNoRewardReadTime;
        } else {
            // The 0 fallback covers a call before any validation result.
            return mValidationBean != null ? mValidationBean.getTimer() : 0;
        }
    }

    private void submitNewsRead(boolean noMoreCups) {
        submitNewsRead(noMoreCups, false);
    }

    /**
     * Circle and read time are read before the task is built, so the callback logs the same values
     * that were sent.
     */
    private void submitNewsRead(boolean noMoreCups, boolean forDestroy) {
        final String currentCircle = getCurrentCircle();
        final int readTime = getCurrentReadTime();
        SubmitNewsReadTask task = new SubmitNewsReadTask(mActivity, mUrl, mMtc, mCodeId, getTitle(),
                mCateType, currentCircle, readTime, mId,
                new ReadResultCallback(this, forDestroy, noMoreCups, currentCircle, readTime));
        task.execute2();
    }

    /**
     * Animations run only when the validation asked for an animated timer; a missing bean or zero
     * reward plays the failure animation.
     */
    private void updateReward(NewsReadBean bean, boolean noMoreCups) {
        if(canUpdateTimerView() && mView != null){
            if (bean != null && bean.getRewards() > 0) {
                mView.playCoinsAddedAnimation(bean.getRewards(), noMoreCups);
            } else {
                mView.playCoinsAddedFailedAnimation(noMoreCups);
            }
        }
    }

    /**
     * The toast is always shown, while the animation depends on the same flag as the other view
     * updates.
     */
    private void requestRewardError(boolean noMoreCups) {
        makeErrorToast();
        if(canUpdateTimerView() && mView != null){
            mView.playCoinsAddedFailedAnimation(noMoreCups);
        }
    }

    /**
     * Called from the callback's requestEnd, so a remaining play starts the next cycle whatever
     * the submit outcome was.
     */
    private void requestRewardEnd(boolean noMoreCups) {
        if(!noMoreCups){
            // should start new phrase
            startTimer();
        } else {
            // no more times to gain
            Toast.makeText(mActivity, R.string.msg_max_times_tips, Toast.LENGTH_SHORT).show();
            // Switches to no-reward mode, so later pauses and resumes count reading time and
            // onDestroy submits it.
            mTimerFinished = true;
            // start timer for counting the no reward sections
            recordNoWardStartTime();
        }
    }

    /**
     * True only when the validation result exists and its getAnimateTimer() is 1.
     */
    private boolean canUpdateTimerView(){
        return mValidationBean != null && mValidationBean.getAnimateTimer() == 1;
    }

    /**
     * Copies the values it logs at construction, so logging works even after the presenter has
     * been released.
     */
    private static class ReadResultCallback implements AbstractController.IAdapter<NewsReadBean> {
        /**
         * Weak reference, so a pending task does not keep the presenter and its activity
         * reachable.
         */
        private WeakReference<DetailRewardPresenter> mWeakPresenter;
        private boolean mForDestroy, mNoMoreCups;
        private String mUrl;
        private String mCd;
        private String mTitle;
        private String mCircle;
        private int mReadTime;
        private String mPid;

        /**
         * When mForDestroy is true, every callback logs and returns without touching the
         * presenter.
         */
        ReadResultCallback(DetailRewardPresenter presenter, boolean forDestroy, boolean noMoreCups, String currentCircle, int readTime) {
            mWeakPresenter = new WeakReference<>(presenter);
            // no reward callback
            mForDestroy = forDestroy;
            // used as dispatch event action
            mUrl = presenter.mUrl;
            // callback ui marker
            mNoMoreCups = noMoreCups;
            // record para
            mCd = presenter.mCd;
            mTitle = presenter.getTitle();
            mReadTime = readTime;
            mCircle = currentCircle;
            mPid = presenter.mPid;
        }

        @Override
        public void requestStart() {
            // do nothing
        }

        @Override
        public void requestEnd() {
            // Presenter callbacks are skipped for the destroy-time submit and once the presenter
            // has been collected.
            if (mWeakPresenter == null || mForDestroy)
                return;

            DetailRewardPresenter presenter = mWeakPresenter.get();
            if (presenter == null)
                return;

            presenter.requestRewardEnd(mNoMoreCups);
        }

        @Override
        public void requestError(int errorType, String message) {
            // Failure is logged before any check, so it is recorded even for destroy-time submits.
            recordFail(errorType, message);
            if (mWeakPresenter == null || mForDestroy)
                return;

            DetailRewardPresenter presenter = mWeakPresenter.get();
            if (presenter == null)
                return;

            presenter.requestRewardError(mNoMoreCups);
        }

        @Override
        public void requestSuccess(NewsReadBean bean) {
            recordSuccess();
            // always dispatch action
            NewsReadManager.getInstance().dispatchNewsRead(mUrl);
            // The read is dispatched and logged before this check, so that happens even when no UI
            // update follows.
            if (bean == null || mWeakPresenter == null || mForDestroy)
                return;
            DetailRewardPresenter presenter = mWeakPresenter.get();
            if(presenter == null)
                return;
            presenter.updateReward(bean, mNoMoreCups);
        }

        /**
         * Success event carries the circle and read time captured at submit.
         */
        private void recordSuccess() {
            HashMap<String, String> params = new HashMap<>();
            params.put("cd", Utils.nullToBlank(mCd));
            params.put("title", mTitle);
            params.put("pageName", mUrl);
            params.put("circle", mCircle);
            params.put("readTime", String.valueOf(mReadTime));
            params.put("pid", mPid);
            UserActLogCenter.onEvent(VelronoApplication.instance, "r_detail_suc", params);
        }

        /**
         * Failure event also carries the error code and message from the task.
         */
        private void recordFail(int errorType, String message) {
            HashMap<String, String> params = new HashMap<>();
            params.put("cd", Utils.nullToBlank(mCd));
            params.put("title", mTitle);
            params.put("pageName", mUrl);
            params.put("circle", mCircle);
            params.put("readTime", String.valueOf(mReadTime));
            params.put("pid", mPid);
            params.put("code", String.valueOf(errorType));
            params.put("msg", message);
            UserActLogCenter.onEvent(VelronoApplication.instance, "r_detail_error", params);
        }
    }

    /**
     * Shown when a reward request for the current cycle fails.
     */
    private void makeErrorToast() {
        Toast.makeText(mActivity, "网络出错，当圈奖励发放失败，请检查网络", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null here, and every log map and task in this class gets that value as the title.
     */
    protected String getTitle(){
        return null;
    }
}
