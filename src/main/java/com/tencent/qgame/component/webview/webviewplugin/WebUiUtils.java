/*
 * Declares the UI contracts that a web page host can implement for plugins to drive: text input,
 * bottom bar and full-screen state, title bar styling and buttons, swipe-back interception,
 * visibility callbacks and loading progress. All extend the empty WebUiBaseInterface marker; the
 * event, swipe-back, visibility and progress interfaces extend WebUiMethodInterface, so an
 * implementer of any of them must also provide pullInput, setBottomBarVisible and isFullScreen,
 * while the title bar interface does not.
 */
package com.tencent.qgame.component.webview.webviewplugin;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class WebUiUtils {

    public interface WebUiMethodInterface extends WebUiBaseInterface {
        void pullInput(int type, String content, int limit, String OkBtnText, String callback);

        void setBottomBarVisible(boolean visible);

        boolean isFullScreen();
    }

    public interface WebEventInterface extends WebUiMethodInterface {
        void onDispatchWebViewEvent(MotionEvent event);
    }

    public interface WebTitleBarInterface extends WebUiBaseInterface {
        void setTitleBarTextColor(int color);

        void resetTitleBarTextColor();

        void setBackgroundColor(int color);

        void setTitleBgColor(int color);

        void setLeftButton(String text, View.OnClickListener clickListener);

        void setRightButton(String type, String text, String iconUrl, boolean enableTextBg, int textColor, int textBgColor, View.OnClickListener clickListener);

        void setWebTitle(String title);

        ImageView getRightImage();

        TextView getRightText();
    }

    public interface WebSwipeBackInterceptInterface extends WebUiMethodInterface {
        void setNeedIntercept(boolean needIntercept);
    }

    public interface WebVisibleInterface extends WebUiMethodInterface {
        void setOnVisibilityChange(String callback);
    }

    public interface WebProgressInterface extends WebUiMethodInterface {
        void showLoading();

        void hideLoading();

        void setFinishTips(boolean isShowTips, String tips);
    }
}
