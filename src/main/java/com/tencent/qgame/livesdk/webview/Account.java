/*
 * Holds one user's login credentials (login type, app id, open id, access token) in public fields,
 * plus a uid that the constructors leave at 0 until setUid is called.
 */
package com.tencent.qgame.livesdk.webview;

public class Account {
  public int loginType;
  public String appId;
  public String openId;
  public String accessToken;
  public static final int LOGIN_TYPE_NONE = 0;
  public static final int LOGIN_TYPE_QQ = 1;
  public static final int LOGIN_TYPE_WX = 2;

  /**
   * Defaults to 4 for every new account; neither constructor changes it.
   */
  public int userType = 4;

  private long uid;

  public Account() {

  }

  public Account(int loginType, String appId, String openId, String accessToken) {
    this.loginType = loginType;
    this.appId = appId;
    this.accessToken = accessToken;
    this.openId = openId;
  }

  public void setUid(long uid) {
    this.uid = uid;
  }

  public long getUid() {
    return uid;
  }

}
