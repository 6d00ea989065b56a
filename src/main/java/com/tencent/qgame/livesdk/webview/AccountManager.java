/*
 * Keeps the process-wide current Account in a lazily created singleton. updateAccount resolves
 * that account: a test account set through setTestAccount wins, and otherwise the account is
 * pulled from the registered UserAccountListener. Incomplete credentials are reported as an
 * account error, the credentials are forwarded to LiveProcessManager, and the uid is copied from
 * the loaded user profile. The getters fall back to "", 0 or -1 while no account is held, and
 * isLogin refreshes the account before answering.
 */
package com.tencent.qgame.livesdk.webview;

import android.text.TextUtils;

import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.livesdk.bridge.UserAccountListener;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;

public class AccountManager {

  private static AccountManager sInstance = null;
  private Account mAccount;
  private Account mTestAccount;
  private UserAccountListener mUserAccountListener;

  /**
   * The second null check inside the lock stops two threads that both saw null from each creating
   * an instance.
   */
  public static AccountManager getInstance() {
    if (sInstance == null) {
      synchronized (AccountManager.class) {
        if (sInstance == null) {
          sInstance = new AccountManager();
        }
      }
    }
    return sInstance;
  }

  public void setUserAccountListener(UserAccountListener listener) {
    this.mUserAccountListener = listener;
    // Registering a listener pulls the account from it at once, so the getters reflect the new
    // source immediately.
    updateAccount();
  }

  public UserAccountListener getUserAccountListener() {
    return mUserAccountListener;
  }

  public void setAccount(Account account) {
    this.mAccount = account;
  }

  public Account getAccount() {
    return mAccount;
  }

  public void updateAccount() {
    // With neither a test account nor a listener, mAccount keeps its previous value, such as one
    // stored by setAccount.
    if (mTestAccount != null) {
      mAccount = mTestAccount;
    } else {
      if (mUserAccountListener != null) {
        mAccount = mUserAccountListener.getUserAccount();
        if (mAccount != null) {
          // An account missing any of the three credentials is still kept and forwarded. The
          // report records the login type, app id and open id, and for the token only whether it
          // is empty.
          if (TextUtils.isEmpty(mAccount.appId) || TextUtils.isEmpty(mAccount.openId) || TextUtils.isEmpty(mAccount.accessToken)) {
            ErrorFields errorFields = new ErrorFields(ErrorFields.ERROR_TYPE_ACCOUNT);
            errorFields.extras[0] = String.valueOf(mAccount.loginType);
            errorFields.extras[1] = mAccount.appId;
            errorFields.extras[2] = mAccount.openId;
            errorFields.extras[3] = String.valueOf(TextUtils.isEmpty(mAccount.accessToken));
            LiveManager.getInstance().getLiveReport().reportErrorMessage(errorFields);
          }

          // The getters read the mAccount just assigned, so the other process receives exactly
          // these credentials.
          LiveProcessManager.getInstance().updateUserAccount(getLoginType(), getAppId(), getOpenId(), getAccessToken());
          // Without a loaded profile the uid stays at the Account default of 0, not -1.
          if (LiveDataManager.getInstance().mUserProfile != null) {
            mAccount.setUid(LiveDataManager.getInstance().mUserProfile.uid);
          }
        }
      }
    }

  }

  public String getAccessToken() {
    return mAccount == null ? "" : mAccount.accessToken;
  }

  public String getOpenId() {
    return mAccount == null ? "" : mAccount.openId;
  }

  public int getLoginType() {
    return mAccount == null ? 0 : mAccount.loginType;
  }

  public long getUid() {

    // -1 means no account is held; 0 means an account exists but no uid was copied to it.
    return mAccount == null ? -1 : mAccount.getUid();
  }

  public boolean isLogin() {
    updateAccount();
    // True for any non-null account, even one whose credentials are empty.
    return mAccount != null ? true : false;
  }

  public String getAppId() {
    return mAccount == null ? "" : mAccount.appId;
  }


  public int getUserType() {
    return mAccount == null ? Account.LOGIN_TYPE_NONE : mAccount.userType;
  }

  public void setTestAccount(Account account) {
    this.mTestAccount = account;
  }

  public void removeUserAccountListener() {
    // Only detaches the listener; the last resolved account stays in place until something
    // replaces it.
    mUserAccountListener = null;
  }

}
