/*
 * Message status codes appear both as int constants and as six EMsgStatus instances that carry a
 * code and a name. Building each instance stores it in the static __values table, which the two
 * convert methods search linearly by code or by name.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

public final class EMsgStatus implements java.io.Serializable {
	public static final int _EM_MSG_STATUS_UNREAD = 0;		///< 消息未读
	public static final int _EM_MSG_STATUS_HAVE_READ = 1;	///< 消息已经阅读
	public static final int _EM_MSG_STATUS_OPT_YES = 2;		///< 消息有响应，响应是定制的，用RspNo来标识含义
	public static final int _EM_MSG_STATUS_OPT_NO = 3;		///< 响应这个消息，但是手机端的用户不接受这样的信息，比如不接受黑名单类型的通知
	public static final int _EM_MSG_STATUS_OPT_DISABLED = 4;///< 该消息不再有效
	public static final int _EM_MSG_STATUS_DELETE = 1000;	///< 已经删除该消息，如果再有消息过来，就让客户自己判断是否使用过去的BROADCASTID
  private String __T = new String();
  private int __value;
  /**
   * Placed before the instances because their constructors write into it during static
   * initialization; the length of 6 equals the instance count.
   */
  private static EMsgStatus[] __values = new EMsgStatus[6];
  public static final EMsgStatus EM_MSG_STATUS_UNREAD =
       new EMsgStatus(0,_EM_MSG_STATUS_UNREAD,"EM_MSG_STATUS_UNREAD");
  public static final EMsgStatus EM_MSG_STATUS_HAVE_READ =
       new EMsgStatus(1,_EM_MSG_STATUS_HAVE_READ,"EM_MSG_STATUS_HAVE_READ");
  public static final EMsgStatus EM_MSG_STATUS_OPT_YES =
       new EMsgStatus(2,_EM_MSG_STATUS_OPT_YES,"EM_MSG_STATUS_OPT_YES");
  public static final EMsgStatus EM_MSG_STATUS_OPT_NO =
       new EMsgStatus(3,_EM_MSG_STATUS_OPT_NO,"EM_MSG_STATUS_OPT_NO");
  public static final EMsgStatus EM_MSG_STATUS_OPT_DISABLED =
       new EMsgStatus(4,_EM_MSG_STATUS_OPT_DISABLED,"EM_MSG_STATUS_OPT_DISABLED");
  /**
   * Slot 5 holds code 1000, so codes do not follow slots and lookups must search.
   */
  public static final EMsgStatus EM_MSG_STATUS_DELETE =
       new EMsgStatus(5,_EM_MSG_STATUS_DELETE,"EM_MSG_STATUS_DELETE");

  public int value()
  {
    return __value;
  }
  /**
   * convert(1000) scans slots 0 through 5 and returns EM_MSG_STATUS_DELETE; convert(5) finds
   * nothing and returns null once the assertion passes or is disabled.
   */
  public static EMsgStatus convert(int val)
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

  public static EMsgStatus convert(String val)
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
   * Registers the instance at slot index, which must be unique within 0 to 5.
   */
  private EMsgStatus(int index, int val, String s)
  {
    __T = s;
    __value = val;
    __values[index] = this;
  }

}
