/*
 * Server layout template made of an int id and a list of SlotBean slots, converted by convertToPb
 * into a LayoutTemplate with one LayoutSlot per non-null slot. SlotBean has only private fields
 * and no accessors. The outer class reads them directly, which Java allows inside the enclosing
 * class, so the conversion is the only way their values leave this file.
 */
package com.velrono.android.basicarc.model.bean.dljsonbeans;

import com.velrono.protobuf.template.vo.LayoutSlot;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务端的动态布局模板：{"id": int, "slots": [{"name", "type", "width", "height", "textSize", "textColor", "maxLines"}]}
 */
public class LayoutTemplatesBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private List<SlotBean> slots;

    public int getId() {
        return id;
    }

    /**
     * 转成模板对象，槽位保持原顺序，空项跳过
     */
    public LayoutTemplate convertToPb() {
        List<LayoutSlot> slotList = new ArrayList<>();
        // A null slots list yields a template with an empty slot list instead of null.
        if (slots != null) {
            for (SlotBean slot : slots) {
                if (slot == null) {
                    continue;
                }
                // Values pass through unchanged and positionally, including 0 for width, height,
                // textSize and maxLines and a null textColor.
                slotList.add(new LayoutSlot(slot.name, slot.type, slot.width, slot.height,
                        slot.textSize, slot.textColor, slot.maxLines));
            }
        }
        return new LayoutTemplate(id, slotList);
    }

    /**
     * 一个槽位：type 为 text / image / container；width、height 单位 dp（0 = 撑满 / 包裹），
     * textSize 单位 sp（0 = 默认），maxLines 0 = 不限
     */
    public static class SlotBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private String type;
        private int width;
        private int height;
        private int textSize;
        private String textColor;
        private int maxLines;
    }
}
