/*
 * Holds the show style codes 0 to 5 as int constants and as six ELiveFrameShowStyle instances,
 * each recording its code and name. The constructors fill the static __values table as the class
 * initializes, and both convert methods search it to turn a code or a name back into an instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

public final class ELiveFrameShowStyle implements java.io.Serializable {
	public static final int _EM_SHOW_STYLE_BANNER = 0;		// banner样式--图片样式的
	
	public static final int _EM_SHOW_STYLE_4_BLOCK = 1;	// 四块样式--形象图在左，右侧垂直排列三个直播框（图片、主播、观众人数）
	
	public static final int _EM_SHOW_STYLE_1_BLOCK = 2;	// 单块样式--全平铺的一个大直播框（仅用于热门的头两个）
	
	public static final int _EM_SHOW_STYLE_PROFILE = 3;	// 侧写样式--形象图在左，右侧垂直排列两个直播框（主播、观众人数）

	public static final int _EM_SHOW_STYLE_LINE = 4;	// 直列样式--形象图在左，右侧垂直排列两个直播框（主播、直播大厅）

	public static final int _EM_SHOW_STYLE_FEED = 5;	// 信息流样式
  private String __T = new String();
  private int __value;
  /**
   * Declared ahead of the instances so it exists when their constructors store into it; the length
   * of 6 matches the six instances.
   */
  private static ELiveFrameShowStyle[] __values = new ELiveFrameShowStyle[6];
  public static final ELiveFrameShowStyle EM_SHOW_STYLE_BANNER =
       new ELiveFrameShowStyle(0,_EM_SHOW_STYLE_BANNER,"EM_SHOW_STYLE_BANNER");
  public static final ELiveFrameShowStyle EM_SHOW_STYLE_4_BLOCK =
       new ELiveFrameShowStyle(1,_EM_SHOW_STYLE_4_BLOCK,"EM_SHOW_STYLE_4_BLOCK");
  public static final ELiveFrameShowStyle EM_SHOW_STYLE_1_BLOCK =
       new ELiveFrameShowStyle(2,_EM_SHOW_STYLE_1_BLOCK,"EM_SHOW_STYLE_1_BLOCK");
  public static final ELiveFrameShowStyle EM_SHOW_STYLE_PROFILE =
       new ELiveFrameShowStyle(3,_EM_SHOW_STYLE_PROFILE,"EM_SHOW_STYLE_PROFILE");
  public static final ELiveFrameShowStyle EM_SHOW_STYLE_LINE =
       new ELiveFrameShowStyle(4,_EM_SHOW_STYLE_LINE,"EM_SHOW_STYLE_LINE");
  public static final ELiveFrameShowStyle EM_SHOW_STYLE_FEED =
       new ELiveFrameShowStyle(5,_EM_SHOW_STYLE_FEED,"EM_SHOW_STYLE_FEED");

  public int value()
  {
    return __value;
  }
  /**
   * convert(5) returns EM_SHOW_STYLE_FEED from slot 5. A code outside 0 to 5 returns null, or
   * throws AssertionError if assertions are enabled.
   */
  public static ELiveFrameShowStyle convert(int val)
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
   * Compares against each constant name exactly; no match, including null, gives null.
   */
  public static ELiveFrameShowStyle convert(String val)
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
   * index must be a distinct slot from 0 to 5, or an earlier entry is overwritten.
   */
  private ELiveFrameShowStyle(int index, int val, String s)
  {
    __T = s;
    __value = val;
    __values[index] = this;
  }

}
