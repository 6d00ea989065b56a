/*
 * Race type codes 0 to 2 as int constants and as three ERaceType instances that carry code and
 * name. Each constructor records its instance in the static __values table, and the convert
 * methods search it.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

public final class ERaceType implements java.io.Serializable {
	public static final int _EM_RACE_TYPE_UNKNOW = 0;			// 未知类型
	public static final int _EM_RACE_TYPE_QGC = 1;				// QGC赛事
	public static final int _EM_RACE_TYPE_REGULAR = 2;			// 常规赛事
  private String __T = new String();
  private int __value;
  /**
   * Has to be declared before the instances below, since their constructors write into it.
   */
  private static ERaceType[] __values = new ERaceType[3];
  public static final ERaceType EM_RACE_TYPE_UNKNOW =
       new ERaceType(0,_EM_RACE_TYPE_UNKNOW,"EM_RACE_TYPE_UNKNOW");
  public static final ERaceType EM_RACE_TYPE_QGC =
       new ERaceType(1,_EM_RACE_TYPE_QGC,"EM_RACE_TYPE_QGC");
  public static final ERaceType EM_RACE_TYPE_REGULAR =
       new ERaceType(2,_EM_RACE_TYPE_REGULAR,"EM_RACE_TYPE_REGULAR");

  public int value()
  {
    return __value;
  }
  /**
   * convert(1) returns EM_RACE_TYPE_QGC. Any code other than 0, 1 or 2 returns null, or throws
   * AssertionError if assertions are on.
   */
  public static ERaceType convert(int val)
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
   * Matches exact constant names only; anything else returns null.
   */
  public static ERaceType convert(String val)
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
  private ERaceType(int index, int val, String s)
  {
    __T = s;
    __value = val;
    __values[index] = this;
  }

}
