/*
 * Wraps each subclass layout in a TitleBar, so subclasses get a bar above their content and one
 * place to restyle it. Each content-view method builds a new TitleBar around the given view, using
 * a Bundle from getTitleBarParams. It then records whether the title bar accessors may act,
 * installs the TitleBar root as the real window content, and calls initSystemBarComp. The status,
 * title and tint settings come from the launching Intent, falling back to the field values. The
 * accessors do nothing or return null until a setContentView overload has run, and
 * setContentViewNoTitle leaves them inert.
 */
package com.tencent.qgame.livesdk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.livesdk.webview.TitleBar;

/**
 * 该类给所有子类提供TitleBar，具体方法参考{@link TitleBar}
 */
public class IphoneTitleBarActivity extends BaseActivity {

    protected boolean mStatusTrans = false; //状态栏是否透明
    protected boolean mTitleTrans = false;  //标题栏是否透明
    protected int mStatusColor = 0xFFFFFF;  //状态栏着色颜色

    /**
     * Replaced by every content-view call and null before the first one.
     */
    protected TitleBar mTitleBar;

    /**
     * Gates every title bar accessor. It is false after onCreate and after setContentViewNoTitle,
     * and true after any setContentView overload.
     */
    private boolean mIsInitTitleBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset so the accessors stay inert until a content view with a title bar is installed.
        mIsInitTitleBar = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 子类用这个setContentView添加自定义布局，把布局放在title bar之下
     *
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the layout root's own layout params are not applied
        // before TitleBar places it.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        mTitleBar = new TitleBar(this, contentView, getTitleBarParams(true));
        mIsInitTitleBar = true;
        // The TitleBar root, not the inflated view, becomes the window content; calling the super
        // version avoids re-entering this override.
        super.setContentView(mTitleBar.getViewRoot());
        // Every variant makes this call only after the TitleBar root is the window content.
        mTitleBar.initSystemBarComp();
    }

    @Override
    public void setContentView(View view) {
        // Rejects a null view before any TitleBar is built around it.
        Preconditions.checkNotNull(view);
        mTitleBar = new TitleBar(this, view, getTitleBarParams(true));
        mIsInitTitleBar = true;
        super.setContentView(mTitleBar.getViewRoot());
        mTitleBar.initSystemBarComp();
    }

    /**
     * The caller can drop the bar through the title_bar flag, but mIsInitTitleBar is still set
     * true, so the accessors forward to the TitleBar either way.
     */
    public void setContentView(View view, boolean isNeedTitleBar) {
        Preconditions.checkNotNull(view);
        mTitleBar = new TitleBar(this, view, getTitleBarParams(isNeedTitleBar));
        mIsInitTitleBar = true;
        super.setContentView(mTitleBar.getViewRoot());
        mTitleBar.initSystemBarComp();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        Preconditions.checkNotNull(view);
        mTitleBar = new TitleBar(this, view, getTitleBarParams(true));
        mIsInitTitleBar = true;
        super.setContentView(mTitleBar.getViewRoot());
        mTitleBar.initSystemBarComp();
    }

    /**
     * 该方法布局中没有title bar
     *
     * @param view
     */
    public void setContentViewNoTitle(View view) {
        Preconditions.checkNotNull(view);
        mTitleBar = new TitleBar(this, view, getTitleBarParams(false));
        // Left false here, so every accessor below does nothing or returns null for this layout.
        mIsInitTitleBar = false;
        super.setContentView(mTitleBar.getViewRoot());
        mTitleBar.initSystemBarComp();
    }

    /**
     * 该方法布局中没有title bar
     *
     * @param layoutResID
     */
    public void setContentViewNoTitle(int layoutResID) {
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        mTitleBar = new TitleBar(this, contentView, getTitleBarParams(false));
        mIsInitTitleBar = false;
        super.setContentView(mTitleBar.getViewRoot());
        mTitleBar.initSystemBarComp();
    }

    /**
     * Each intent extra overrides the matching field and is written back to it, so later calls
     * start from the intent value. For example, an intent with status_trans true and no other
     * extras yields status_trans true, title_trans false, tint 0xFFFFFF, and title_bar taken from
     * the argument.
     */
    private Bundle getTitleBarParams(boolean havaTitleBar) {
        mStatusTrans = getIntent().getBooleanExtra("status_trans", mStatusTrans);
        mTitleTrans = getIntent().getBooleanExtra("title_trans", mTitleTrans);
        mStatusColor = getIntent().getIntExtra("tint_view_color", mStatusColor);

        Bundle bundle = new Bundle();
        bundle.putBoolean("status_trans", mStatusTrans);
        bundle.putBoolean("title_trans", mTitleTrans);
        bundle.putInt("tint_view_color", mStatusColor);
        bundle.putBoolean("title_bar", havaTitleBar);
        return bundle;
    }

    /**
     * Like every forwarding method below, this is silently ignored while mIsInitTitleBar is false,
     * so a call made before setContentView never touches a null mTitleBar.
     */
    public void setTitleBarBackgroundColor(int color) {

        if (mIsInitTitleBar) {
            mTitleBar.setBackgroundColor(color);
        }
    }

    public void setLeftListener(View.OnClickListener listener) {

        if (mIsInitTitleBar) {
            mTitleBar.setLeftListener(listener);
        }
    }

    public void setRightListener(View.OnClickListener listener) {

        if (mIsInitTitleBar) {
            mTitleBar.setRightListener(listener);
        }
    }

    public void setRightImgListener(View.OnClickListener listener) {

        if (mIsInitTitleBar) {
            mTitleBar.setRightImgListener(listener);
        }
    }

    public void setRightImgRes(int resId) {
        if (mIsInitTitleBar) {
            mTitleBar.setRightImgRes(resId);
        }
    }

    public ImageView getRightImg() {
        // The getters return null instead of throwing when no title bar is active, so callers must
        // check the result.
        return mIsInitTitleBar ? mTitleBar.getRightImg() : null;
    }

    public void setRightImgVisible(boolean isShow) {
        if (mIsInitTitleBar) {
            mTitleBar.setRightImgVisible(isShow);
        }
    }

    public void setLeftTvVisbility(boolean isShow) {
        if (mIsInitTitleBar) {
            mTitleBar.setLeftTvVisbility(isShow);
        }
    }

    public void setRightButton(String str, String color) {
        if (mIsInitTitleBar) {
            mTitleBar.setRightButton(str, color);
        }
    }

    public void setRightTvVisbility(boolean isShow) {
        if (mIsInitTitleBar) {
            mTitleBar.setRightTvVisibility(isShow);
        }
    }

    public void setRightTvEnable(boolean enabled) {
        if (mIsInitTitleBar) {
            mTitleBar.setRightTvEnable(enabled);
        }
    }

    public void setLeftText(CharSequence text) {

        if (mIsInitTitleBar) {
            mTitleBar.setLeftText(text);
        }
    }

    public void setRightText(CharSequence text) {

        if (mIsInitTitleBar) {
            mTitleBar.setRightText(text);
        }
    }

    public CharSequence getRightTextStr() {

        return mIsInitTitleBar ? mTitleBar.getRightText() : null;
    }

    /**
     * Overrides the Activity title so the text goes to the TitleBar; with no active title bar the
     * call is dropped and never reaches the default Activity behavior.
     */
    @Override
    public void setTitle(CharSequence msg) {
        if (mIsInitTitleBar) {
            mTitleBar.setTitle(msg);
        }
    }

    public void setTitleBarColor(int color) {
        if (mIsInitTitleBar) {
            mTitleBar.setTitleColor(color);
        }
    }

    public void setTitleImg(int id) {
        if (mIsInitTitleBar) {
            mTitleBar.setTitleImg(id);
        }
    }

    public void setTitleImgVisible(boolean visbility) {
        if (mIsInitTitleBar) {
            mTitleBar.setTitleImgVisible(visbility);
        }
    }

    public void setTitleImageSize(int width, int height) {
        if (mIsInitTitleBar) {
            mTitleBar.setTitleImageSize(width, height);
        }
    }

    public CharSequence getTitleText() {
        return mIsInitTitleBar ? mTitleBar.getTitleText() : null;
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        if (mIsInitTitleBar) {
            mTitleBar.setTitleClickListener(listener);
        }
    }

    public void setTitleImgClickListener(View.OnClickListener listener) {
        if (mIsInitTitleBar) {
            mTitleBar.setTitleImgClickListener(listener);
        }
    }

    public View getCustomTitle() {
        // Returns the same root that was installed as the window content.
        return mIsInitTitleBar ? mTitleBar.getViewRoot() : null;
    }

    public TextView getLeftBtn() {
        return mIsInitTitleBar ? mTitleBar.getLeftBtn() : null;
    }

    public TextView getTitleView() {
        return mIsInitTitleBar ? mTitleBar.getTitleView() : null;
    }

    public TextView getRightBtn() {
        return mIsInitTitleBar ? mTitleBar.getRightBtn() : null;
    }

    public ImageView getRightCornerIcon() {
        return mIsInitTitleBar ? mTitleBar.getRightCornerIcon() : null;
    }
}
