/*
 * Binds a list of ViewItem<IVideoBean> rows for a video feed, with express-ad, ad and feed items
 * all inflated from one shared layout. For each row, convert first adjusts the comment and
 * bottom-area views according to the page type. It then hands the row to the IDataBinder that
 * VideoFeedDataBinderProvider returns for the item type, together with the play-state listener.
 * VideoFeedViewHolder looks up the child views once so that binders can fill them directly.
 */
package com.velrono.android.module.videofeed.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.ui.adapter.BaseRecyclerAdapter;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.feed.NewFeedConst;
import com.velrono.android.module.videofeed.main.activity.VideoFeedActivity;
import com.velrono.android.module.videofeed.main.databind.IDataBinder;
import com.velrono.android.module.videofeed.main.databind.VideoFeedDataBinderProvider;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoExpressTTAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoBean;
import com.velrono.android.module.videofeed.main.interfaces.VideoPlayStateListener;

import java.util.List;

public class VideoFeedAdapter extends BaseRecyclerAdapter<ViewItem<IVideoBean>, VideoFeedAdapter.VideoFeedViewHolder>{

    /**
     * Built once per adapter with the same page type; its getDataBinder result may be null, in
     * which case the row is left unfilled.
     */
    private VideoFeedDataBinderProvider mVideoFeedDataBinderProvider;
    private VideoPlayStateListener mVideoPlayStateListener;

    private Context mContext;
    private int mPageType;

    /**
     * The listener is passed to every bindData call, so it must be non-null as annotated.
     */
    public VideoFeedAdapter(Context context, List<ViewItem<IVideoBean>> newsDetailBeans, int pageType, @NonNull VideoPlayStateListener listener) {
        super(newsDetailBeans);
        this.mVideoPlayStateListener = listener;
        this.mContext = context;
        this.mPageType = pageType;
        mVideoFeedDataBinderProvider = new VideoFeedDataBinderProvider(mPageType);
        // All three item types share one layout, so any holder fits any item; the visible
        // differences come from the binder chosen per type.
        addItemType(VideoExpressTTAdBean.VIEW_TYPE_EXPRESS_AD, R.layout.item_video_feed);
        addItemType(VideoTTAdBean.VIEW_TYPE_AD, R.layout.item_video_feed);
        addItemType(VideoTTFeedBean.VIEW_TYPE_FEED, R.layout.item_video_feed);
    }

    @Override
    protected void convert(VideoFeedViewHolder helper, ViewItem<IVideoBean> item) {
        super.convert(helper, item);
        // A null holder returns right after super.convert, before any view is touched.
        if (helper == null) {
            return;
        }

        // PAGE_TYPE_63870 only hides comments, while PAGE_TYPE_PLAY_VIDEO_NEWS also shows the
        // bottom area. Other page types change neither. mPageType is fixed per adapter, so every
        // recycled holder receives the same changes.
        if (mPageType == VideoFeedActivity.PAGE_TYPE_63870){
            helper.hideCommit();
        }else if (mPageType == NewFeedConst.PAGE_TYPE_PLAY_VIDEO_NEWS) {
            helper.hideCommit();
            helper.showBottomArea();
        }
        helper.setAdapter(this);

        // The binder is picked by the row's item type, for example VideoTTFeedBean.VIEW_TYPE_FEED,
        // which was registered in the constructor.
        IDataBinder dataBinder = mVideoFeedDataBinderProvider.getDataBinder(item.getItemType());
        if (dataBinder != null) {
            dataBinder.bindData(mContext, helper, item.getValue(), mVideoPlayStateListener);
        }
    }

    public class VideoFeedViewHolder extends BaseViewHolder {
        public FrameLayout rootView;
        public FrameLayout videoContainer;
        public ImageView avatar;
        public ImageView likeIcon;
        public TextView likeCount;
        public ImageView commentIcon;
        public TextView commentCount;
        public TextView videoSource;
        public TextView videoTitle;
        public TextView creativeBtn;
        public TextView adTag;
        private View bottomAreaView;

        public VideoFeedViewHolder(View view) {
            super(view);

            // The layout's root must be a FrameLayout, otherwise this cast throws when the holder
            // is created.
            rootView = (FrameLayout) view;
            videoContainer = view.findViewById(R.id.video_container);
            avatar = view.findViewById(R.id.iv_avatar);
            likeIcon = view.findViewById(R.id.iv_like_icon);
            likeCount = view.findViewById(R.id.tv_like_count);
            commentIcon = view.findViewById(R.id.iv_comment_icon);
            commentCount = view.findViewById(R.id.tv_comment_count);
            videoSource = view.findViewById(R.id.tv_source);
            videoTitle = view.findViewById(R.id.tv_title);
            creativeBtn = view.findViewById(R.id.tv_creative_btn);
            adTag = view.findViewById(R.id.tv_ad_tag);

            bottomAreaView = view.findViewById(R.id.bottom_area_view);
        }

        /**
         * Returns the first child of the video container; ViewGroup.getChildAt gives null when the
         * container is empty.
         */
        public View getVideoView() {
            return videoContainer.getChildAt(0);
        }

        @Override
        public BaseViewHolder setAdapter(BaseQuickAdapter adapter) {
            return super.setAdapter(adapter);
        }

        /**
         * Hides both the comment icon and the comment count.
         */
        private void hideCommit() {
            commentIcon.setVisibility(View.GONE);
            commentCount.setVisibility(View.GONE);
        }

        /**
         * Shows the area that is otherwise left as the layout defines it; convert calls this only
         * for the play-video-news page type.
         */
        private void showBottomArea() {
            bottomAreaView.setVisibility(View.VISIBLE);
        }
    }
}
