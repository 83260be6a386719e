// 替身后端（stand-in backend）：一次请求——路径、查询参数与表单（均保持原顺序）。
package com.velrono.standin.server;

import java.util.Map;

final class Request {

    final String path;
    final Map<String, String> query;
    final Map<String, String> form;

    Request(String path, Map<String, String> query, Map<String, String> form) {
        this.path = path;
        this.query = query;
        this.form = form;
    }

    /** 查询参数，没有时为 null */
    String query(String name) {
        return query.get(name);
    }

    /** 表单参数，没有时为 null */
    String form(String name) {
        return form.get(name);
    }
}
