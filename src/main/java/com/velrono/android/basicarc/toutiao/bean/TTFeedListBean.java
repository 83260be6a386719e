/*
 * Gson target for one feed stream response. ret and msg report the status, while has_more and data
 * carry a page of TTFeedBean items; all keys are matched by field name.
 */
package com.velrono.android.basicarc.toutiao.bean;

import java.util.List;

/**
 * 头条资讯流返回
 */
public class TTFeedListBean {

    // 0 成功，1 token 失效
    private int ret;
    private String msg;
    private boolean has_more;
    private List<TTFeedBean> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isHas_more() {
        return has_more;
    }

    /**
     * May be null when the response has no data key.
     */
    public List<TTFeedBean> getData() {
        return data;
    }
}
