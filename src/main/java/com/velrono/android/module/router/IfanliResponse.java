/*
 * Holder for a result sent back to a web page: a status code and message, several identifying
 * strings and a data payload, all set through setters.
 */
package com.velrono.android.module.router;

/**
 * 回传给网页的结果
 */
public class IfanliResponse {

    private int code;
    private String msg;
    private String cd;
    private String codeId;
    private String mtc;
    private String source;
    // 字符串或对象
    private Object data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setMtc(String mtc) {
        this.mtc = mtc;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
