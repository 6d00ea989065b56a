package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Activity channel. Two channels are equal when their ids match, and nothing else is compared.
 */
public class ResponseActChannelModel implements Serializable {
    private static final long serialVersionUID = 8606591762013841850L;

    /**
     * 频道 ID，游戏内唯一
     */
    public long id;

    /**
     * 频道名称，游戏内唯一
     */
    public String name;

    /**
     * 频道开始时间(unix 时间戳 ,单位秒) Return Value Type: uint32
     */
    public long begin;

    /**
     * 频道结束时间(unix 时间戳 ,单位秒) Return Value Type: uint32
     */
    public long end;

    /**
     * 频道参与总人数的累计值(留存，防刷等统计) * 注：该字段也可以作为红点显示的一个条件传到前端。
     */
    public long num;

    /**
     * Starts as an empty list rather than null, so callers can iterate it without a null check.
     */
    public ArrayList<ResponseActInfoModel> act_info = new ArrayList<ResponseActInfoModel>();

    public ResponseLuckyListModel lkr;

    @Override
    public boolean equals(Object o) {
        // Any other type falls back to Object identity. hashCode is not overridden alongside this
        // equals.
        if (o instanceof ResponseActChannelModel) {
            ResponseActChannelModel temp = (ResponseActChannelModel) o;
            // Only id is compared. Channels with different names or times but the same id count as
            // equal.
            return this.id == temp.id;
        }
        return super.equals(o);
    }
}
