/*
 * Message delivery kinds are given as codes 1 to 3 and as three EMsgType instances pairing code
 * and name. Construction registers each instance in the static __values table, which the convert
 * methods search.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

public final class EMsgType implements java.io.Serializable {
	public static final int _EM_MSG_TYPE_BROADCAST = 1;		///< 广播，给所有在线用户
	public static final int _EM_MSG_TYPE_MULTICAST = 2;		///< 组播，给同一房间用户
	public static final int _EM_MSG_TYPE_SINGLECAST = 3;	///< 单播，指定给某一用户
  private String __T = new String();
  private int __value;
  /**
   * Must precede the instances, since their constructors write into it while the class
   * initializes.
   */
  private static EMsgType[] __values = new EMsgType[3];
  public static final EMsgType EM_MSG_TYPE_BROADCAST =
       new EMsgType(0,_EM_MSG_TYPE_BROADCAST,"EM_MSG_TYPE_BROADCAST");
  public static final EMsgType EM_MSG_TYPE_MULTICAST =
       new EMsgType(1,_EM_MSG_TYPE_MULTICAST,"EM_MSG_TYPE_MULTICAST");
  public static final EMsgType EM_MSG_TYPE_SINGLECAST =
       new EMsgType(2,_EM_MSG_TYPE_SINGLECAST,"EM_MSG_TYPE_SINGLECAST");

  public int value()
  {
    return __value;
  }
  /**
   * Codes are offset by one from slots, e.g. convert(2) returns EM_MSG_TYPE_MULTICAST from slot 1,
   * and convert(0) returns null.
   */
  public static EMsgType convert(int val)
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
   * An exact name match is required; anything else returns null.
   */
  public static EMsgType convert(String val)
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
  private EMsgType(int index, int val, String s)
  {
    __T = s;
    __value = val;
    __values[index] = this;
  }

}
