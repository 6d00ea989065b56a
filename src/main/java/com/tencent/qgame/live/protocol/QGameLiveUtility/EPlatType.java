/*
 * Enum-style class for two platform kinds, each constant pairing an int value with its name. The
 * private constructor stores every constant in the static __values array at its index, and both
 * convert methods search that array, one by value and one by name.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import java.io.Serializable;

public final class EPlatType
    implements Serializable
{
    public final static int _E_PLAT_TYPE_MOBILE = 0;
    public final static int _E_PLAT_TYPE_PC = 1;

    // must be initialized before the constants below register themselves
    private static EPlatType[] __values = new EPlatType[2];

    public final static EPlatType E_PLAT_TYPE_MOBILE = new EPlatType(0, _E_PLAT_TYPE_MOBILE, "E_PLAT_TYPE_MOBILE");
    public final static EPlatType E_PLAT_TYPE_PC = new EPlatType(1, _E_PLAT_TYPE_PC, "E_PLAT_TYPE_PC");

    public int value()
    {
        return __value;
    }

    /**
     * Linear search by int value, e.g. convert(1) returns E_PLAT_TYPE_PC; an unmatched value trips
     * the assert when assertions are enabled and otherwise returns null.
     */
    public static EPlatType convert(int value)
    {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * Matches against the name given to the constructor, so convert("E_PLAT_TYPE_MOBILE") returns
     * E_PLAT_TYPE_MOBILE; the comparison is case-sensitive.
     */
    public static EPlatType convert(String swStringValue)
    {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(swStringValue)) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public String toString()
    {
        return __T;
    }

    private EPlatType(int index, int value, String T)
    {
        __T = T;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
