/*
 * Enumerates user kinds as six registered instances, each holding an int code and its constant
 * name. Each instance is stored in the shared array at its slot during construction. The convert
 * methods then find an instance by code or by name with a linear scan of that array.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import java.io.Serializable;

//用户类型
public final class EUserType implements Serializable
{
    //注册用户
    public final static int _EM_USER_TYPE_REG = 0;

    //访客
    public final static int _EM_USER_TYPE_VISITOR = 1;

    //wxoa
    public final static int _EM_USER_TYPE_WXOA = 2;

    //mqq
    public final static int _EM_USER_TYPE_MQQ = 3;

    //sdk用户
    public final static int _EM_USER_TYPE_SDK = 4;

    //assistant
    public final static int _EM_USER_TYPE_ASSISTANT = 5;

    // must be initialized before the instances below register themselves
    private static EUserType[] __values = new EUserType[6];

    public final static EUserType EM_USER_TYPE_REG = new EUserType(0, _EM_USER_TYPE_REG, "EM_USER_TYPE_REG");
    public final static EUserType EM_USER_TYPE_VISITOR = new EUserType(1, _EM_USER_TYPE_VISITOR, "EM_USER_TYPE_VISITOR");
    public final static EUserType EM_USER_TYPE_WXOA = new EUserType(2, _EM_USER_TYPE_WXOA, "EM_USER_TYPE_WXOA");
    public final static EUserType EM_USER_TYPE_MQQ = new EUserType(3, _EM_USER_TYPE_MQQ, "EM_USER_TYPE_MQQ");
    public final static EUserType EM_USER_TYPE_SDK = new EUserType(4, _EM_USER_TYPE_SDK, "EM_USER_TYPE_SDK");
    public final static EUserType EM_USER_TYPE_ASSISTANT = new EUserType(5, _EM_USER_TYPE_ASSISTANT, "EM_USER_TYPE_ASSISTANT");

    public int value()
    {
        return __value;
    }

    /**
     * Returns the first instance whose code equals the argument; for example, convert(5) passes
     * slots 0 to 4 and returns EM_USER_TYPE_ASSISTANT. With no match, the assertion fires if
     * assertions are enabled, otherwise null is returned.
     */
    public static EUserType convert(int value)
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
     * Looks an instance up by its exact, case-sensitive constant name as returned by toString; an
     * unknown or null name leads to the assertion or null.
     */
    public static EUserType convert(String name)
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

    private EUserType(int index, int value, String name)
    {
        __T = name;
        __value = value;
        __values[index] = this;
    }

    /**
     * Placeholder string that the constructor always replaces with the constant name, which
     * toString then returns.
     */
    private String __T = new String();

    private int __value;
}
