/*
 * Enumerates terminal kinds as six registered instances, each pairing an int code with its
 * constant name. The constructor places each instance in the shared array at the given slot. The
 * convert methods resolve codes or names by scanning that array in slot order.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import java.io.Serializable;

//终端类型
public final class ETerminalType implements Serializable
{
    //default
    public final static int _EM_TERMINAL_TYPE_DAFAULT = 0;

    //native app
    public final static int _EM_TERMINAL_TYPE_NATIVE = 1;

    //web
    public final static int _EM_TERMINAL_TYPE_WEB = 2;

    //plugin
    public final static int _EM_TERMINAL_TYPE_PLUGIN = 3;

    //h5
    public final static int _EM_TERMINAL_TYPE_H5 = 4;

    //pc client
    public final static int _EM_TERMINAL_TYPE_PC = 5;

    // must be initialized before the instances below register themselves
    private static ETerminalType[] __values = new ETerminalType[6];

    public final static ETerminalType EM_TERMINAL_TYPE_DAFAULT = new ETerminalType(0, _EM_TERMINAL_TYPE_DAFAULT, "EM_TERMINAL_TYPE_DAFAULT");
    public final static ETerminalType EM_TERMINAL_TYPE_NATIVE = new ETerminalType(1, _EM_TERMINAL_TYPE_NATIVE, "EM_TERMINAL_TYPE_NATIVE");
    public final static ETerminalType EM_TERMINAL_TYPE_WEB = new ETerminalType(2, _EM_TERMINAL_TYPE_WEB, "EM_TERMINAL_TYPE_WEB");
    public final static ETerminalType EM_TERMINAL_TYPE_PLUGIN = new ETerminalType(3, _EM_TERMINAL_TYPE_PLUGIN, "EM_TERMINAL_TYPE_PLUGIN");
    public final static ETerminalType EM_TERMINAL_TYPE_H5 = new ETerminalType(4, _EM_TERMINAL_TYPE_H5, "EM_TERMINAL_TYPE_H5");
    public final static ETerminalType EM_TERMINAL_TYPE_PC = new ETerminalType(5, _EM_TERMINAL_TYPE_PC, "EM_TERMINAL_TYPE_PC");

    public int value()
    {
        return __value;
    }

    /**
     * Matches on the stored code, not the array slot; the two coincide here, so convert(4) returns
     * EM_TERMINAL_TYPE_H5 after four misses. An unmatched code trips the assertion when assertions
     * are enabled and otherwise returns null.
     */
    public static ETerminalType convert(int value)
    {
        for(int i = 0; i < __values.length; i++)
        {
            if (__values[i].value() == value)
                return __values[i];
        }
        assert false;
        return null;
    }

    /**
     * Compares the name against toString, which is the exact constant name, case-sensitively; a
     * null name matches nothing and ends in the same assertion-or-null path.
     */
    public static ETerminalType convert(String name)
    {
        for(int i = 0; i < __values.length; i++)
        {
            if (__values[i].toString().equals(name))
                return __values[i];
        }
        assert false;
        return null;
    }

    public String toString()
    {
        return __T;
    }

    /**
     * Slot index and code are passed separately, so a new constant needs a unique slot below the
     * array length of 6, or class initialization throws.
     */
    private ETerminalType(int index, int value, String name)
    {
        __T = name;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();

    private int __value;
}
