/*
 * Defines barrage message type codes twice: as int constants, and as eleven fixed EBarrageType
 * instances that each pair a code with its constant name. Each private constructor call stores its
 * instance into the static __values table at the given slot, so the table is filled during class
 * initialization in declaration order. Both convert methods walk that table linearly, one matching
 * the code and one matching the name. value() and toString() return the two halves of each pair.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

public final class EBarrageType implements java.io.Serializable {
	public static final int _EM_BARRAGE_TYPE_NORMAL = 0;										///<该消息是普通的
	public static final int _EM_BARRAGE_TYPE_SYSTEM = 1;										///<该消息是系统消息
	public static final int _EM_BARRAGE_TYPE_ANCHOR = 2;										///<该消息是主播专属消息
	public static final int _EM_BARRAGE_TYPE_ROOM_MANAGER = 3;	 								///<视频管理员的消息
	public static final int _EM_BARRAGE_TYPE_LIVE_MANAGER = 4; 									///<直播平台管理员的消息
	public static final int _EM_BARRAGE_TYPE_SUPER_MANAGER = 5;									///<超级管理员的消息
	public static final int _EM_BARRAGE_TYPE_EDIT = 6;											///<编辑发出的消息以及模拟弹幕
	public static final int _EM_BARRAGE_TYPE_GIFT = 7;											///<送礼物公屏信息
	public static final int _EM_BARRAGE_TYPE_WELCOME = 8;										///<欢迎信息
	public static final int _EM_BARRAGE_TYPE_VIP = 20;											///<Vip用户的消息，不区分主播号码
	public static final int _EM_BARRAGE_TYPE_LOGIN_VISITOR = 21;								///<欢迎弹幕登陆游客的消息
  private String __T = new String();
  private int __value;
  /**
   * Sized to the eleven instances below and declared before them, because static initializers run
   * top to bottom and every constructor writes into this array; placed after them, it would still
   * be null when the constructors run.
   */
  private static EBarrageType[] __values = new EBarrageType[11];
  public static final EBarrageType EM_BARRAGE_TYPE_NORMAL =
       new EBarrageType(0,_EM_BARRAGE_TYPE_NORMAL,"EM_BARRAGE_TYPE_NORMAL");
  public static final EBarrageType EM_BARRAGE_TYPE_SYSTEM =
       new EBarrageType(1,_EM_BARRAGE_TYPE_SYSTEM,"EM_BARRAGE_TYPE_SYSTEM");
  public static final EBarrageType EM_BARRAGE_TYPE_ANCHOR =
       new EBarrageType(2,_EM_BARRAGE_TYPE_ANCHOR,"EM_BARRAGE_TYPE_ANCHOR");
  public static final EBarrageType EM_BARRAGE_TYPE_ROOM_MANAGER =
       new EBarrageType(3,_EM_BARRAGE_TYPE_ROOM_MANAGER,"EM_BARRAGE_TYPE_ROOM_MANAGER");
  public static final EBarrageType EM_BARRAGE_TYPE_LIVE_MANAGER =
       new EBarrageType(4,_EM_BARRAGE_TYPE_LIVE_MANAGER,"EM_BARRAGE_TYPE_LIVE_MANAGER");
  public static final EBarrageType EM_BARRAGE_TYPE_SUPER_MANAGER =
       new EBarrageType(5,_EM_BARRAGE_TYPE_SUPER_MANAGER,"EM_BARRAGE_TYPE_SUPER_MANAGER");
  public static final EBarrageType EM_BARRAGE_TYPE_EDIT =
       new EBarrageType(6,_EM_BARRAGE_TYPE_EDIT,"EM_BARRAGE_TYPE_EDIT");
  public static final EBarrageType EM_BARRAGE_TYPE_GIFT =
       new EBarrageType(7,_EM_BARRAGE_TYPE_GIFT,"EM_BARRAGE_TYPE_GIFT");
  public static final EBarrageType EM_BARRAGE_TYPE_WELCOME =
       new EBarrageType(8,_EM_BARRAGE_TYPE_WELCOME,"EM_BARRAGE_TYPE_WELCOME");
  /**
   * Slot and code diverge here: slot 9 holds code 20, so table positions are not codes and lookups
   * must search instead of indexing.
   */
  public static final EBarrageType EM_BARRAGE_TYPE_VIP =
       new EBarrageType(9,_EM_BARRAGE_TYPE_VIP,"EM_BARRAGE_TYPE_VIP");
  public static final EBarrageType EM_BARRAGE_TYPE_LOGIN_VISITOR =
       new EBarrageType(10,_EM_BARRAGE_TYPE_LOGIN_VISITOR,"EM_BARRAGE_TYPE_LOGIN_VISITOR");

  public int value()
  {
    return __value;
  }
  /**
   * Returns the instance whose code equals val, e.g. convert(20) checks slots 0 through 9 and
   * returns EM_BARRAGE_TYPE_VIP. An unknown code returns null, or throws AssertionError first when
   * assertions are enabled.
   */
  public static EBarrageType convert(int val)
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
   * Matches the exact constant name through equals, so case must agree; a null val matches nothing
   * and ends at the same assert-then-null path.
   */
  public static EBarrageType convert(String val)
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
  /**
   * index chooses the table slot and must be unique within 0 to 10; a repeated index would replace
   * the earlier entry and leave some other slot unfilled.
   */
  private EBarrageType(int index, int val, String s)
  {
    __T = s;
    __value = val;
    __values[index] = this;
  }

}
