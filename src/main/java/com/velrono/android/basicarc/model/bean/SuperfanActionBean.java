/*
 * Serializable action holding one link string, where equality and hashing depend only on that
 * link, so two beans with the same link (or both null) are equal and hash alike.
 */
package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * 动作：要打开的链接
 */
public class SuperfanActionBean implements Serializable {

    private String link;

    public SuperfanActionBean() {
    }

    public String getLink() {
        return link;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SuperfanActionBean)) {
            return false;
        }
        SuperfanActionBean that = (SuperfanActionBean) o;
        return link == null ? that.link == null : link.equals(that.link);
    }

    @Override
    public int hashCode() {
        // Null hashes to 0, which keeps hashCode consistent with equals.
        return link == null ? 0 : link.hashCode();
    }
}
