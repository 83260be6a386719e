/*
 * Reports display and click events for one feed item whose news bean wraps a TT feed bean, using
 * the recorder passed in. A display is recorded as soon as the item is bound, keyed by the group
 * id with a ":p" suffix. A click is recorded from a wrapping event listener, keyed by the bare
 * group id. Both reports carry the layout position and a style number mapped from the cover mode.
 */
package com.velrono.android.module.news.feed.databind;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.OnEventListener;
import com.velrono.android.basicarc.toutiao.bean.TTFeedBean;
import com.velrono.android.module.news.feed.NewsFeedRecorder;
import com.velrono.android.module.news.feed.interfaces.NewsDislikeListener;
import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;
import com.velrono.android.module.news.feed.model.bean.FeedTTNewsBean;
import com.velrono.android.module.superfan.search.result.ui.view.adapter.ExtendedViewHolder;

import java.util.Map;

/**
 * @description： 普通图文，整图,三图的数据绑定
 */
public class TTFeedNewsBinder implements IDataBinder {

    private static final String CD_TT = "toutiao";

    // 图文类型
    private static final int TYPE_UNKONWN = 0;
    private static final int TYPE_BIG_IMG = 1;
    private static final int TYPE_THREE_IMG = 2;
    private static final int TYPE_RIGHT_IMG = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_VIDEO_HOT = 5;


    @Override
    public void bindData(ExtendedViewHolder holder, FeedDynamicBean bean, NewsFeedRecorder recorder, NewsDislikeListener listener) {
        // Items whose news bean is of any other type, or whose TT bean is null, get no report and
        // no listener.
        if (bean.getNewsFeedBean() instanceof FeedTTNewsBean) {
            final TTFeedBean ttFeedBean = ((FeedTTNewsBean) bean.getNewsFeedBean()).getTtFeedBean();
            if (ttFeedBean == null) {
                return;
            }

            if (recorder != null) {
//                tt新闻，项目id带上:p
                recorder.displayNews(ttFeedBean.getGroupId() + ":p", holder.getLayoutPosition(),
                        getStyle(ttFeedBean.getCoverMode()), CD_TT);// 上报普通新闻
            }

            if (holder.itemView instanceof DLView) {
                DLView itemView = (DLView) holder.itemView;
                // The listener already on the view is captured before it is replaced, so every
                // event still reaches it after the click is recorded. The result is false when
                // there was none.
                final OnEventListener onEventListener = itemView.getOnEventListener();
                itemView.setOnEventListener(new OnEventListener() {
                    @Override
                    public boolean onEvent(int eventId, DLView view, String eventName, Map<String, String> map) {
                        if (recorder != null){
                            // Position is read when the event fires, not at bind time, so it
                            // reflects where the item sits when clicked.
                            recorder.clickNews(String.valueOf(ttFeedBean.getGroupId()),   // TT新闻click打点，id不会带有":p"
                                    holder.getLayoutPosition(),
                                    getStyle(ttFeedBean.getCoverMode()),
                                    CD_TT,
                                    "read_p_click");
                        }
                        return onEventListener != null && onEventListener.onEvent(eventId, view, eventName, map);
                    }
                });
            }
        }
    }

    /**
     * Maps cover mode 1, 2 and 3 to the big, three and right image styles, which have the same
     * values. Any other mode, for example 0 or 4, maps to 0.
     */
    private int getStyle(int coverType) {
        switch (coverType) {
            case 1:
                return TYPE_BIG_IMG;
            case 2:
                return TYPE_THREE_IMG;
            case 3:
                return TYPE_RIGHT_IMG;
            default:
                return TYPE_UNKONWN;
        }
    }
}
