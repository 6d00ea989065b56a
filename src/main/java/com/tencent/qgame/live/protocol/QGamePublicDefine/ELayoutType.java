/*
 * Lists the layout type codes 0 to 8 as int constants and as nine ELayoutType instances pairing
 * each code with its name. Every constructor call registers its instance in the static __values
 * table, which both convert methods scan to map a code or a name back to its instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

/**
 * 布局类型
 */
public final class ELayoutType implements java.io.Serializable {
    public static final int _EM_LAYOUT_TYPE_DEFAULT = 0;                ///< 默认
    public static final int _EM_LAYOUT_TYPE_BANNER = 1;                ///< banner
    public static final int _EM_LAYOUT_TYPE_ANCHOR = 2;                ///< 主播
    public static final int _EM_LAYOUT_TYPE_GAME = 3;                    ///< 游戏
    public static final int _EM_LAYOUT_TYPE_HOT = 4;                    ///< 热门
    public static final int _EM_LAYOUT_TYPE_NEW = 5;                    ///< 最新
    public static final int _EM_LAYOUT_TYPE_RECOMMEND = 6;                ///< 推荐
    public static final int _EM_LAYOUT_TYPE_RACE = 7;                ///< 赛事
    public static final int _EM_LAYOUT_TYPE_FEED = 8;                ///< 信息流
    private String __T = new String();
    private int __value;
    /**
     * Must come before the instance declarations, since each constructor stores into it as static
     * initialization runs in textual order; its length of 9 equals the instance count.
     */
    private static ELayoutType[] __values = new ELayoutType[9];
    public static final ELayoutType EM_LAYOUT_TYPE_DEFAULT =
            new ELayoutType(0, _EM_LAYOUT_TYPE_DEFAULT, "EM_LAYOUT_TYPE_DEFAULT");
    public static final ELayoutType EM_LAYOUT_TYPE_BANNER =
            new ELayoutType(1, _EM_LAYOUT_TYPE_BANNER, "EM_LAYOUT_TYPE_BANNER");
    public static final ELayoutType EM_LAYOUT_TYPE_ANCHOR =
            new ELayoutType(2, _EM_LAYOUT_TYPE_ANCHOR, "EM_LAYOUT_TYPE_ANCHOR");
    public static final ELayoutType EM_LAYOUT_TYPE_GAME =
            new ELayoutType(3, _EM_LAYOUT_TYPE_GAME, "EM_LAYOUT_TYPE_GAME");
    public static final ELayoutType EM_LAYOUT_TYPE_HOT =
            new ELayoutType(4, _EM_LAYOUT_TYPE_HOT, "EM_LAYOUT_TYPE_HOT");
    public static final ELayoutType EM_LAYOUT_TYPE_NEW =
            new ELayoutType(5, _EM_LAYOUT_TYPE_NEW, "EM_LAYOUT_TYPE_NEW");
    public static final ELayoutType EM_LAYOUT_TYPE_RECOMMEND =
            new ELayoutType(6, _EM_LAYOUT_TYPE_RECOMMEND, "EM_LAYOUT_TYPE_RECOMMEND");
    public static final ELayoutType EM_LAYOUT_TYPE_RACE =
            new ELayoutType(7, _EM_LAYOUT_TYPE_RACE, "EM_LAYOUT_TYPE_RACE");
    public static final ELayoutType EM_LAYOUT_TYPE_FEED =
            new ELayoutType(8, _EM_LAYOUT_TYPE_FEED, "EM_LAYOUT_TYPE_FEED");


    public int value() {
        return __value;
    }

    /**
     * Slots happen to equal codes here, e.g. convert(3) returns EM_LAYOUT_TYPE_GAME from slot 3,
     * yet the method still scans, so the code does not depend on that match. A miss returns null
     * after the assertion, which fires only with assertions on.
     */
    public static ELayoutType convert(int val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == val) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * Looks up by exact constant name; a name that is unknown or null yields null.
     */
    public static ELayoutType convert(String val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(val)) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public String toString() {
        return __T;
    }

    /**
     * Each instance writes itself into slot index, so indexes 0 to 8 must each be used once.
     */
    private ELayoutType(int index, int val, String s) {
        __T = s;
        __value = val;
        __values[index] = this;
    }

}
