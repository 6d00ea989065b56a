/*
 * Platform codes -1, 1 and 2 as int constants and as three EPlatType instances that pair code and
 * name. The constructors fill the static __values table, which both convert methods scan.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

public final class EPlatType implements java.io.Serializable {
	public static final int _EM_PLAT_TYPE_UNKOWN = -1;	///< 未知平台
	public static final int _EM_PLAT_TYPE_ANDROID = 1;	///< A平台
	public static final int _EM_PLAT_TYPE_IOS = 2;		///< I平台
  private String __T = new String();
  private int __value;
  /**
   * Declared before the instances so their constructors have an array to store into.
   */
  private static EPlatType[] __values = new EPlatType[3];
  public static final EPlatType EM_PLAT_TYPE_UNKOWN =
       new EPlatType(0,_EM_PLAT_TYPE_UNKOWN,"EM_PLAT_TYPE_UNKOWN");
  public static final EPlatType EM_PLAT_TYPE_ANDROID =
       new EPlatType(1,_EM_PLAT_TYPE_ANDROID,"EM_PLAT_TYPE_ANDROID");
  public static final EPlatType EM_PLAT_TYPE_IOS =
       new EPlatType(2,_EM_PLAT_TYPE_IOS,"EM_PLAT_TYPE_IOS");

  public int value()
  {
    return __value;
  }
  /**
   * The unknown platform sits at slot 0 with code -1, so convert(-1) returns EM_PLAT_TYPE_UNKOWN,
   * while convert(0) matches no code and returns null.
   */
  public static EPlatType convert(int val)
  {
    for(int i = 0; i < __values.length; i++)
    {
      if(__values[i].value() == val)
      {
        return __values[i];
      }
    }
    assert false;
    return null;
  }

  /**
   * Looks up by exact name; no match gives null.
   */
  public static EPlatType convert(String val)
  {
    for(int i = 0; i < __values.length; i++)
    {
      if(__values[i].toString().equals(val))
      {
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
  private EPlatType(int index, int val, String s)
  {
    __T = s;
    __value = val;
    __values[index] = this;
  }

};
