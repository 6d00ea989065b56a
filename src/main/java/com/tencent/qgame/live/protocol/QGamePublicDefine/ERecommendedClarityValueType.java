/*
 * Clarity level codes 1 to 3 exist as int constants and as three ERecommendedClarityValueType
 * instances that each pair a code with its name. The constructors register every instance in the
 * static __values table while the class initializes, and the two convert methods walk it to map a
 * code or a name back to an instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

/**
 * 推荐帧视频清晰度种类
 */
public final class ERecommendedClarityValueType implements java.io.Serializable {
    public static final int _EM_RECOMMENDED_CLARITY_VALUE_TYPE_LOW = 1;				// 流畅
    public static final int _EM_RECOMMENDED_CLARITY_VALUE_TYPE_MID = 2;				// 普清
    public static final int _EM_RECOMMENDED_CLARITY_VALUE_TYPE_HIG = 3;				// 超清
    private String __T = new String();
    private int __value;
    /**
     * Declared before the instances because their constructors store into it in declaration order;
     * the length of 3 equals the instance count.
     */
    private static ERecommendedClarityValueType[] __values = new ERecommendedClarityValueType[3];
    public static final ERecommendedClarityValueType EM_RECOMMENDED_CLARITY_VALUE_TYPE_LOW =
            new ERecommendedClarityValueType(0, _EM_RECOMMENDED_CLARITY_VALUE_TYPE_LOW, "EM_RECOMMENDED_CLARITY_VALUE_TYPE_LOW");
    public static final ERecommendedClarityValueType EM_RECOMMENDED_CLARITY_VALUE_TYPE_MID =
            new ERecommendedClarityValueType(1, _EM_RECOMMENDED_CLARITY_VALUE_TYPE_MID, "EM_RECOMMENDED_CLARITY_VALUE_TYPE_MID");
    public static final ERecommendedClarityValueType EM_RECOMMENDED_CLARITY_VALUE_TYPE_HIG =
            new ERecommendedClarityValueType(2, _EM_RECOMMENDED_CLARITY_VALUE_TYPE_HIG, "EM_RECOMMENDED_CLARITY_VALUE_TYPE_HIG");

    public int value() {
        return __value;
    }

    /**
     * Codes start at 1 while slots start at 0, e.g. convert(3) scans to slot 2 and returns
     * EM_RECOMMENDED_CLARITY_VALUE_TYPE_HIG. convert(0) finds nothing and returns null, or throws
     * AssertionError if assertions are enabled.
     */
    public static ERecommendedClarityValueType convert(int val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == val) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * Needs the exact constant name; any other string, or null, returns null.
     */
    public static ERecommendedClarityValueType convert(String val) {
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
     * index must be a distinct slot from 0 to 2, separate from the code val.
     */
    private ERecommendedClarityValueType(int index, int val, String s) {
        __T = s;
        __value = val;
        __values[index] = this;
    }

}
