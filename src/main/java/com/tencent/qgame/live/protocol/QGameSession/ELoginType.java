/*
 * Hand-written enumeration of login kinds. Each public static instance pairs an int code with its
 * constant name and registers itself in a shared array when constructed. The two convert methods
 * look codes or names back up in that array.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import java.io.Serializable;

//session相关定义

//登陆类型
public final class ELoginType implements Serializable
{
    //未登陆
    public final static int _EM_LOGIN_TYPE_NONE = 0;

    //qq
    public final static int _EM_LOGIN_TYPE_QQ = 1;

    //微信
    public final static int _EM_LOGIN_TYPE_WX = 2;

    // must be initialized before the instances below register themselves
    private static ELoginType[] __values = new ELoginType[3];

    public final static ELoginType EM_LOGIN_TYPE_NONE = new ELoginType(0, _EM_LOGIN_TYPE_NONE, "EM_LOGIN_TYPE_NONE");
    public final static ELoginType EM_LOGIN_TYPE_QQ = new ELoginType(1, _EM_LOGIN_TYPE_QQ, "EM_LOGIN_TYPE_QQ");
    public final static ELoginType EM_LOGIN_TYPE_WX = new ELoginType(2, _EM_LOGIN_TYPE_WX, "EM_LOGIN_TYPE_WX");

    public int value()
    {
        return __value;
    }

    /**
     * Scans the registered instances for a matching code; for example, convert(2) checks codes 0
     * and 1, then returns EM_LOGIN_TYPE_WX. An unknown code fails the assertion when assertions
     * are on and otherwise yields null.
     */
    public static ELoginType convert(int value)
    {
        for(int i = 0; i < __values.length; i++)
        {
            if (__values[i].value() == value)
                return __values[i];
        }
        assert false;
        return null;
    }

    public static ELoginType convert(String name)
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

    private ELoginType(int index, int value, String name)
    {
        __T = name;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();

    private int __value;
}
