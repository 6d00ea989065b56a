/*
 * Holds a condition's progress as returned by the server: a qualified flag plus current value,
 * target value and unit label, in a plain bean with get/set pairs.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class ResponseActCondInfoModel implements Serializable {
    private static final long serialVersionUID = -2627445718102329075L;

    private boolean is_qualified; // 条件是否达到
    private String cur_val; // 当前参与人数
    private String obj_val; // 目标参与人数
    private String uint_name; // 参与人数后面的单位字符串，由服务端传过来

    /**
     * The boolean getter is named isIs_qualified by applying the bean is-prefix to the field name.
     * The flag is stored as given and is not computed from cur_val and obj_val, which are strings.
     */
    public boolean isIs_qualified() {
        return is_qualified;
    }

    public void setIs_qualified(boolean is_qualified) {
        this.is_qualified = is_qualified;
    }

    public String getCur_val() {
        return cur_val;
    }

    public void setCur_val(String cur_val) {
        this.cur_val = cur_val;
    }

    public String getObj_val() {
        return obj_val;
    }

    public void setObj_val(String obj_val) {
        this.obj_val = obj_val;
    }

    public String getUint_name() {
        return uint_name;
    }

    public void setUint_name(String uint_name) {
        this.uint_name = uint_name;
    }
}
