/*
 * Builds a screen layout from R.layout.titlebar: a title bar with left, center and right slots,
 * stacked above or laid over a caller's content view, and optionally drawn under a translucent
 * status bar with a tint view behind it. Each constructor first reads display flags from an
 * optional Bundle, then calls an init variant that inflates the root, adds the content view at
 * index 0 and fills each slot with the default layout, a caller layout or nothing. The per-slot
 * "changed" flags decide whether the text, image and listener setters act at all. The Activity
 * should forward onResume and onStop so the tint colour is restored and cleared.
 */
package com.tencent.qgame.livesdk.webview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qgame.component.utils.DensityUtil;
import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.component.webview.ui.SystemBarCompact;
import com.tencent.qgame.component.webview.utils.ImmersiveUtils;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.util.SystemUtil;

/**
 *
 * <p>标题栏封装类</p>
 */
public class TitleBar {

    /**
     * Bundle keys read by the constructors that take params; each missing key falls back to the
     * field's own default.
     */
    public static final String NEED_STATUS_TRANS = "status_trans";
    public static final String NEED_TITLE_TRANS = "title_trans";
    public static final String NEED_TITLE_BAR = "title_bar";
    public static final String STATUS_BAR_TINT_VIEW_COLOR = "tint_view_color";
    /**
     * Negative sentinels passed as a slot layout in place of a layout resource id: INVISIBLE
     * leaves the slot empty, DEFAULT inflates the stock slot layout.
     */
    public static final int TITLE_BAR_CONTAINER_LAYOUT_INVISIBLE = -2;
    public static final int TITLE_BAR_CONTAINER_LAYOUT_DEFAULT = -1;
    private static final int COLOR_TRANSLATE = 0x00000000;
    /**
     * Set to true when a slot holds a caller layout or nothing. Every setter for that slot checks
     * its flag first and does nothing when it is true, because the default child views it would
     * touch were never inflated.
     */
    private boolean mIsLeftChanged = false; // 左边改变
    private boolean mIsCenterChanged = false;
    private boolean mIsRightChanged = false;
    private View mViewRoot = null;
    private RelativeLayout mTitleRoot = null;
    private boolean mNeedStatusTrans = false;
    private boolean mNeedTitleTrans = false;
    private boolean mNeedTitleBar = true;
    /**
     * 0x00ffffff acts as "no tint": setContentView and adjustLayout create mSystemBarComp only
     * when the colour differs from it.
     */
    private int mStateBarTintViewColor = 0x00ffffff;
    /**
     * True once the two-argument setImmersive has padded the title itself, so the four-argument
     * variant does not pad the whole root by the status bar height a second time.
     */
    private boolean mHasPadding = false;
    /**
     * Set by setStatusColor; it keeps onResume and onStop working after setStatusColor has forced
     * mNeedStatusTrans to true.
     */
    private boolean mSetStatusColor = false;
    private int CurrentBgAlpha = 255;
    public View.OnClickListener mRightImgOnClickListener = null;
    protected RelativeLayout mCustomTitle;
    public SystemBarCompact mSystemBarComp;
    /**
     * Default back action for the stock left button: it finishes the hosting Activity.
     */
    protected View.OnClickListener onBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mOutActivity.finish();
        }
    };
    private Activity mOutActivity;
    private TextView mLeftTV;
    private TextView mTitleTV;
    private ImageView mTitleImg;
    private ImageView mRightImg;
    private TextView mRightTV;
    private ImageView mRightCornerIcon;

    private View mTitleCenterView;
    private RelativeLayout mRightView;

    /**
     * @param outActivity
     * @param params   status_trans   是否需要沉浸式状态栏   title_trans   是否需要沉浸式标题栏
     *                 title_bar    是否需要显示标题栏
     *                 tint_view_color   TintView的颜色
     */
    public TitleBar(Activity outActivity, Bundle params) {
        // A null Bundle keeps the field defaults. The flags are read before init because
        // initViewRoot and adjustLayout branch on them.
        if (params != null) {
            mNeedStatusTrans = params.getBoolean(NEED_STATUS_TRANS, false);
            mNeedTitleTrans = params.getBoolean(NEED_TITLE_TRANS, false);
            mNeedTitleBar = params.getBoolean(NEED_TITLE_BAR, true);
            mStateBarTintViewColor = params.getInt(STATUS_BAR_TINT_VIEW_COLOR, mStateBarTintViewColor);
        }
        mOutActivity = outActivity;
        init();
    }

    /**
     * Without a Bundle every flag keeps its default: no transparency, title shown, and the "no
     * tint" colour, so no SystemBarCompact is created here.
     */
    public TitleBar(Activity outActivity, View contentView) {
        mOutActivity = outActivity;
        init(contentView);
    }


    /**
     * leftId, centerId and rightId are layout resource ids or one of the
     * TITLE_BAR_CONTAINER_LAYOUT_* sentinels, applied per slot by initLeftView, initCenterView and
     * initRightView.
     */
    public TitleBar(Activity outActivity, View contentView, int leftId, int centerId, int rightId) {
        mOutActivity = outActivity;
        init(contentView, leftId, centerId, rightId);
    }

    /**
     * @param outActivity
     * @param contentView
     * @param leftId
     * @param centerId
     * @param rightId
     * @param params       status_trans   是否需要沉浸式状态栏   title_trans   是否需要沉浸式标题栏
     *                     title_bar    是否需要显示标题栏
     *                     tint_view_color   TintView的颜色
     */
    public TitleBar(Activity outActivity, View contentView, int leftId, int centerId, int rightId, Bundle params) {
        if (params != null) {
            mNeedStatusTrans = params.getBoolean(NEED_STATUS_TRANS, false);
            mNeedTitleTrans = params.getBoolean(NEED_TITLE_TRANS, false);
            mNeedTitleBar = params.getBoolean(NEED_TITLE_BAR, true);
            // The fallback here is -1, which is the int for opaque white 0xffffffff and not the
            // "no tint" sentinel. A Bundle without the key therefore still gets a tint view, and
            // the white-specific branches of initSystemBarCompact and resetTitleBarImmersive
            // apply.
            mStateBarTintViewColor = params.getInt(STATUS_BAR_TINT_VIEW_COLOR, -1);
        }
        mOutActivity = outActivity;
        init(contentView, leftId, centerId, rightId);
    }

    /**
     * @param outActivity
     * @param params   status_trans   是否需要沉浸式状态栏   title_trans   是否需要沉浸式标题栏
     *                 title_bar    是否需要显示标题栏
     *                 tint_view_color   TintView的颜色
     */
    public TitleBar(Activity outActivity, View contentView, Bundle params) {
        if (params != null) {
            mNeedStatusTrans = params.getBoolean(NEED_STATUS_TRANS, false);
            mNeedTitleTrans = params.getBoolean(NEED_TITLE_TRANS, false);
            mNeedTitleBar = params.getBoolean(NEED_TITLE_BAR, true);
            mStateBarTintViewColor = params.getInt(STATUS_BAR_TINT_VIEW_COLOR, mStateBarTintViewColor);
        }
        mOutActivity = outActivity;
        init(contentView);
    }

    /**
     * @param outActivity
     * @param contentView
     * @param titleView
     * @param params      status_trans   是否需要沉浸式状态栏   title_trans   是否需要沉浸式标题栏
     *                    title_bar    是否需要显示标题栏
     *                    tint_view_color   TintView的颜色
     */
    public TitleBar(Activity outActivity, View contentView, View titleView, Bundle params) {
        if (params != null) {
            mNeedStatusTrans = params.getBoolean(NEED_STATUS_TRANS, false);
            mNeedTitleTrans = params.getBoolean(NEED_TITLE_TRANS, false);
            mNeedTitleBar = params.getBoolean(NEED_TITLE_BAR, true);
            // As in the id-based constructor, the missing-key default is -1 (opaque white), so a
            // tint is created when the immersive checks pass.
            mStateBarTintViewColor = params.getInt(STATUS_BAR_TINT_VIEW_COLOR, -1);
        }
        mOutActivity = outActivity;
        init(contentView, titleView);
    }

    /**
     * Title-only setup: no content view is attached here, and setContentView can add one later.
     */
    protected void init() {
        initViewRoot();
        initLeftView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
        initCenterView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
        initRightView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
    }

    protected void initViewRoot() {
        mViewRoot = LayoutInflater.from(mOutActivity).inflate(R.layout.titlebar, null);
        mTitleRoot = (RelativeLayout) mViewRoot.findViewById(R.id.title_bar_root);
        mCustomTitle = (RelativeLayout) mTitleRoot.findViewById(R.id.common_title);
        // GONE also removes the title from layout, so content laid BELOW it moves up to the top.
        if (!mNeedTitleBar) {
            mCustomTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Places contentView under the title bar after construction. Index 0 makes it the first child,
     * so it is drawn first and the title paints over it whenever the BELOW rule is not added.
     */
    public void setContentView(View contentView) {
        if (contentView != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The transparent title background, the immersive padding and the tint are applied
            // only when ImmersiveUtils.isSupporImmersive() returns 1. Otherwise only the BELOW
            // choice is made.
            if (ImmersiveUtils.isSupporImmersive() == 1) {
                if (mNeedStatusTrans || mNeedTitleTrans) {
                    mCustomTitle.setBackgroundColor(0x00ffffff);
                }
                // Both flags: the title extends under the status bar and the content fills from
                // the top behind it. Only status_trans: content goes BELOW the title. Only
                // title_trans: content fills the whole root behind a see-through title.
                if (mNeedTitleTrans && mNeedStatusTrans) {
                    setImmersive(mOutActivity, mTitleRoot);
                    mHasPadding = true;
                } else {
                    if (!mNeedTitleTrans) {
                        lp.addRule(RelativeLayout.BELOW, R.id.common_title);
                    }
                }
                // Unlike adjustLayout, this check does not also require a status bar height above
                // zero.
                if (mStateBarTintViewColor != 0x00ffffff) {
                    mSystemBarComp = setImmersive(mOutActivity, mTitleRoot, mStateBarTintViewColor, mHasPadding);
                }
            } else {
                if (!mNeedTitleTrans) {
                    lp.addRule(RelativeLayout.BELOW, R.id.common_title);
                }
            }
            mTitleRoot.addView(contentView, 0, lp);

        }
    }

    /**
     * Same as the id-based init, but every slot gets its stock layout.
     */
    protected void init(View contentView) {
        initViewRoot(contentView);
        initLeftView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
        initCenterView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
        initRightView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
    }


    /**
     * initViewRoot must run first: each initXxxView looks its container up inside mCustomTitle,
     * which initViewRoot assigns.
     */
    protected void init(View contentView, int leftId, int centerId, int rightId) {
        initViewRoot(contentView);
        initLeftView(leftId);
        initCenterView(centerId);
        initRightView(rightId);
    }

    /**
     * Replaces the whole inner title with titleView. All three changed flags become true, so every
     * slot setter and listener method on this instance is a no-op, and callers must work on
     * titleView directly.
     */
    protected void init(View contentView, View titleView) {
        // 把给出的变换设置成可以修改
        mIsLeftChanged = mIsCenterChanged = mIsRightChanged = true;
        initViewRoot(contentView, titleView);
    }

    /**
     * A null contentView leaves mViewRoot, mTitleRoot and mCustomTitle unset.
     */
    protected void initViewRoot(View contentView) {
        if (contentView != null) {
            mViewRoot = LayoutInflater.from(mOutActivity).inflate(R.layout.titlebar, null);
            mTitleRoot = (RelativeLayout) mViewRoot.findViewById(R.id.title_bar_root);
            mCustomTitle = (RelativeLayout) mTitleRoot.findViewById(R.id.common_title);
            adjustLayout(contentView);
        }
    }

    protected void initViewRoot(View contentView, View titleView) {
        if (contentView != null) {
            mViewRoot = LayoutInflater.from(mOutActivity).inflate(R.layout.titlebar, null);
            mTitleRoot = (RelativeLayout) mViewRoot.findViewById(R.id.title_bar_root);
            // The slot containers live inside common_title_inside. Removing its children drops
            // them all, so the stock left, center and right views never exist for this instance.
            RelativeLayout titleInside = (RelativeLayout) mViewRoot.findViewById(R.id.common_title_inside);
            mCustomTitle = (RelativeLayout) mTitleRoot.findViewById(R.id.common_title);
            titleInside.removeAllViews();
            titleInside.addView(titleView);
            adjustLayout(contentView);
        }
    }

    /**
     * Shared by both initViewRoot variants: hides the title if requested, chooses transparency,
     * padding and tint from the flags, then inserts contentView at index 0 beneath the title.
     */
    protected void adjustLayout(View contentView) {
        /**
         * 让contentView可以点击.
         */
        contentView.setClickable(true);
        if (!mNeedTitleBar) {
            mCustomTitle.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Runs whether or not the immersive check passes, so a transparency flag clears the title
        // background either way.
        if (mNeedStatusTrans || mNeedTitleTrans) {
            mCustomTitle.setBackgroundColor(COLOR_TRANSLATE);
        }
        if (ImmersiveUtils.isSupporImmersive() == 1) {
            // Both flags: the title grows under the status bar and the content is not placed BELOW
            // it, so it starts at the very top.
            if (mNeedTitleTrans && mNeedStatusTrans) {
                setImmersive(mOutActivity, mTitleRoot);
                mHasPadding = true;
            } else {
                if (!mNeedTitleTrans) {
                    lp.addRule(RelativeLayout.BELOW, R.id.common_title);
                }
            }
            // The tint is created only for a real colour (not the 0x00ffffff sentinel) and only
            // when a status bar height is reported. mHasPadding, set just above, stops the root
            // from being padded twice.
            if (mStateBarTintViewColor != 0x00ffffff && getStatusBarHeight() > 0) {
                mSystemBarComp = setImmersive(mOutActivity, mTitleRoot, mStateBarTintViewColor, mHasPadding);
            }
        } else {
            // Without immersive support the BELOW rule also requires a visible title bar, because
            // a GONE title would otherwise serve as the anchor.
            if ((!mNeedTitleTrans) && mNeedTitleBar) {
                lp.addRule(RelativeLayout.BELOW, R.id.common_title);
            }
        }
        mTitleRoot.addView(contentView, 0, lp);
    }


    /**
     * 设置TitleBar是否可见
     *
     * @param visible
     */
    public void setTitleBarVisible(int visible) {
        // Takes a View visibility constant (VISIBLE, INVISIBLE, GONE). It is ignored before any
        // root has been inflated.
        if (mCustomTitle != null) {
            mCustomTitle.setVisibility(visible);
        }
    }

    /**
     * Lets the title draw under a translucent status bar while keeping its buttons clear of it.
     * Nothing is resized when common_title is not visible.
     */
    public static void setImmersive(Activity activity, View titleRoot) {
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(titleRoot);
        RelativeLayout customTitle = (RelativeLayout) titleRoot.findViewById(R.id.common_title);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (customTitle.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) customTitle.getLayoutParams();
            // Title height becomes 50dp plus the status bar height. For example, at density 3 with
            // a 72px status bar: 150 + 72 = 222px, and the top padding of 72px keeps the 150px of
            // content below the bar.
            layoutParams.height = (int) DensityUtil.dp2px(activity.getApplicationContext(), 50)
                    + ImmersiveUtils.getStatusBarHeight(activity);
            customTitle.setPadding(
                    0,
                    ImmersiveUtils.getStatusBarHeight(activity),
                    0,
                    0
            );
        }

    }

    /**
     * Requests a translucent status bar and builds a SystemBarCompact with the given colour. The
     * caller owns the returned object and must call init on it, either through initSystemBarComp
     * or directly.
     */
    public static SystemBarCompact setImmersive(Activity activity, View titleRoot, int color, boolean hasPadding) {
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(titleRoot);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        SystemBarCompact systemBarComp = new SystemBarCompact(activity, true, color);
        // hasPadding is true when the two-argument setImmersive already padded the title. Padding
        // the root as well would push everything down by two status bar heights.
        titleRoot.setFitsSystemWindows(true);
        if (!hasPadding) {
            titleRoot.setPadding(
                    0,
                    ImmersiveUtils.getStatusBarHeight(activity),
                    0,
                    0
            );
        }
        return systemBarComp;
    }

    /**
     * Must run after the SystemBarCompact is built. init() is called before the colour is checked.
     */
    public static void initSystemBarCompact(SystemBarCompact systemBarCompact) {
        Preconditions.checkNotNull(systemBarCompact);
        systemBarCompact.init();
        // -1 equals opaque white 0xffffffff. On white, either the dark status bar mode is switched
        // on when a SystemUtil check matches, or the bar is tinted grey 0xffbfbfbf instead.
        if (systemBarCompact.mStatusBarColor == -1) {
            if (SystemUtil.isMIUI() ||
                    SystemUtil.isFlyme()) {
                systemBarCompact.setStatusBarDarkMode(true);
            } else {
                systemBarCompact.setStatusBarColor(0xffbfbfbf);
            }
        }
    }

    /**
     * Does nothing unless setContentView, adjustLayout or setStatusColor has created
     * mSystemBarComp.
     */
    public void initSystemBarComp() {
        if (mSystemBarComp != null) {
            initSystemBarCompact(mSystemBarComp);
        }
    }

    /**
     * Re-applies the tint colour when the bar is not transparent, or when setStatusColor chose a
     * colour. The immersive and status-bar-height checks match the ones used when the tint was
     * created.
     */
    public void onResume() {
        if ((!mNeedStatusTrans || mSetStatusColor) && ImmersiveUtils.isSupporImmersive() == 1 && getStatusBarHeight() > 0) {
            resetTitleBarImmersive(mSystemBarComp, mStateBarTintViewColor);
        }
    }

    /**
     * Mirrors onResume: the same condition clears the tint so it can be reapplied on the next
     * resume.
     */
    public void onStop() {
        if ((!mNeedStatusTrans || mSetStatusColor) && ImmersiveUtils.isSupporImmersive() == 1 && getStatusBarHeight() > 0) {
            clearTitleBarImmersive(mSystemBarComp);
        }
    }

    /**
     * Makes the tint view transparent and turns the dark status bar mode off where it may have
     * been turned on. Any exception is printed and swallowed, so lifecycle callbacks never throw
     * from here.
     */
    private static void clearTitleBarImmersive(SystemBarCompact systemBarCompact) {
        try {
            if (systemBarCompact != null && systemBarCompact.getStatusBarTintView() != null) {
                systemBarCompact.getStatusBarTintView().setBackgroundColor(COLOR_TRANSLATE);
                if (SystemUtil.isMIUI() ||
                        SystemUtil.isFlyme()) {
                    systemBarCompact.setStatusBarDarkMode(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the tint view with the stored colour. For opaque white it swaps in grey 0xffbfbfbf,
     * or keeps white and turns dark mode on, with the same split as initSystemBarCompact.
     */
    private static void resetTitleBarImmersive(SystemBarCompact systemBarCompact, int stateBarTintViewColor) {
        try {
            if (systemBarCompact != null && systemBarCompact.getStatusBarTintView() != null) {
                systemBarCompact.getStatusBarTintView().setBackgroundColor(stateBarTintViewColor);
                // Only exact 0xffffffff is special-cased. A near-white such as 0xfffefefe is
                // painted as given.
                if (stateBarTintViewColor == 0xffffffff) {
                    if (!SystemUtil.isMIUI() &&
                            !SystemUtil.isFlyme()) {
                        systemBarCompact.getStatusBarTintView().setBackgroundColor(0xffbfbfbf);
                    } else {
                        systemBarCompact.getStatusBarTintView().setBackgroundColor(stateBarTintViewColor);
                        systemBarCompact.setStatusBarDarkMode(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param color
     */
    public void setStatusColor(int color) {
        // Nothing happens, and the colour is not stored, when the immersive check fails or no
        // status bar height is reported.
        if (ImmersiveUtils.isSupporImmersive() == 1 && getStatusBarHeight() > 0) {
            // Creates the tint lazily on first use. The chosen color is kept so that onResume
            // restores it.
            if (mSystemBarComp == null) {
                mSystemBarComp = setImmersive(mOutActivity, mTitleRoot, mStateBarTintViewColor, mHasPadding);
                mSystemBarComp.init();
                // Once this flag is true, onResume and onStop rely on mSetStatusColor, set below,
                // to keep restoring the tint.
                mNeedStatusTrans = true;
            }

            // The colour is stored only once a tint view exists, so onResume reapplies exactly the
            // colour that was shown.
            if (mSystemBarComp != null && mSystemBarComp.getStatusBarTintView() != null) {
                mSystemBarComp.getStatusBarTintView().setBackgroundColor(color);
                mStateBarTintViewColor = color;
                mSetStatusColor = true;
            }
        }
    }

    /**
     * Fills the left slot. With the stock layout the back button finishes the Activity. A caller
     * layout is inflated but never searched, so mLeftTV stays null and the left setters do
     * nothing.
     */
    protected void initLeftView(int leftLayout) {
        RelativeLayout leftContainer = (RelativeLayout) mCustomTitle.findViewById(R.id.container_left);
        if (leftLayout == TITLE_BAR_CONTAINER_LAYOUT_INVISIBLE) {
            mIsLeftChanged = true;
        } else if (leftLayout == TITLE_BAR_CONTAINER_LAYOUT_DEFAULT) {
            int title_bar_left_view = R.layout.title_bar_left_view;
            // 第三个参数,表示参数view是否绑定到viewGroup上面.返回值为参数的view,取决于第三个参数.默认adding to viewgroup
            View leftView = LayoutInflater.from(mOutActivity).inflate(title_bar_left_view, leftContainer, true);
            mLeftTV = (TextView) leftView.findViewById(R.id.ivTitleBtnLeft);
            if (mLeftTV != null) {
                mLeftTV.setOnClickListener(onBackListener);
            }
        } else {
            mIsLeftChanged = true;
            LayoutInflater.from(mOutActivity).inflate(leftLayout, leftContainer, true);
        }
        // The container is made visible even when INVISIBLE left it empty.
        leftContainer.setVisibility(View.VISIBLE);
    }

    /**
     * With the stock layout, mTitleTV and mTitleImg are found inside it. For a caller layout only
     * mTitleCenterView is set, and the changed flag blocks every center setter.
     */
    protected void initCenterView(int centerLayout) {
        RelativeLayout centerContainer = (RelativeLayout) mCustomTitle.findViewById(R.id.container_center);
        if (centerLayout == TITLE_BAR_CONTAINER_LAYOUT_INVISIBLE) {
            mIsCenterChanged = true;
        } else if (centerLayout == TITLE_BAR_CONTAINER_LAYOUT_DEFAULT) {
            int title_bar_center_view = R.layout.title_bar_center_view;
            // Because the container is passed as root with attach true, inflate returns the
            // container itself. mTitleCenterView is therefore the whole center slot, and that is
            // what setTitleClickListener targets.
            mTitleCenterView = LayoutInflater.from(mOutActivity).inflate(
                    title_bar_center_view, centerContainer, true);
            mTitleTV = (TextView) mTitleCenterView.findViewById(R.id.ivTitleName);
            // valueOf("END") yields TruncateAt.END. Together with setMaxEms(9), a long title is
            // cut at about nine ems and ends with an ellipsis.
            mTitleTV.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            mTitleTV.setMaxEms(9);
            mTitleImg = (ImageView) mTitleCenterView.findViewById(R.id.ivTitleImg);
        } else {
            mIsCenterChanged = true;
            mTitleCenterView = LayoutInflater.from(mOutActivity).inflate(centerLayout, centerContainer, true);
        }
        centerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the right slot. The stock layout exposes a text button and an image button. A caller
     * layout only sets mRightView, available through getRightLayout.
     */
    protected void initRightView(int rightLayout) {
        RelativeLayout rightContainer = (RelativeLayout) mCustomTitle.findViewById(R.id.container_right);
        if (rightLayout == TITLE_BAR_CONTAINER_LAYOUT_INVISIBLE) {
            mIsRightChanged = true;
        } else if (rightLayout == TITLE_BAR_CONTAINER_LAYOUT_DEFAULT) {
            int title_bar_right_view = R.layout.title_bar_right_view;
            View rightView = LayoutInflater.from(mOutActivity).inflate(
                    title_bar_right_view, rightContainer, true);
            // Inflating with attach true returns the container, which is a RelativeLayout, so
            // mRightView is the right container itself and not the inflated child.
            if (rightView instanceof RelativeLayout) {
                mRightView = (RelativeLayout) rightView;
            }
            mRightTV = (TextView) rightView.findViewById(R.id.ivTitleBtnRightText);
            mRightImg = (ImageView) rightView.findViewById(R.id.ivTitleBtnRightImage);
        } else {
            mIsRightChanged = true;
            View rightView = LayoutInflater.from(mOutActivity).inflate(rightLayout, rightContainer, true);
            if (rightView instanceof RelativeLayout) {
                mRightView = (RelativeLayout) rightView;
            }
        }
        rightContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Overrides the transparent background that adjustLayout sets for the transparency flags.
     */
    public void setBackgroundColor(int color) {
        if (mCustomTitle != null) {
            mCustomTitle.setBackgroundColor(color);
        }
    }

    public void setBackgroundRes(int resId) {
        if (mCustomTitle != null) {
            mCustomTitle.setBackgroundResource(resId);
        }
    }

    /**
     * Returns the whole inflated tree when there is one, which is what a caller would pass to
     * setContentView on the Activity.
     */
    public View getTitleBar() {
        return mViewRoot == null ? mCustomTitle : mViewRoot;
    }

    /**
     * Replaces the default finish-on-click back action of the stock left button.
     */
    public void setLeftListener(View.OnClickListener listener) {
        if (!mIsLeftChanged && mLeftTV != null) {
            mLeftTV.setOnClickListener(listener);
        }
    }


    public void setRightListener(View.OnClickListener listener) {
        if (!mIsRightChanged && mRightTV != null) {
            mRightTV.setOnClickListener(listener);
        }
    }

    public void setRightImgListener(View.OnClickListener listener) {
        if (!mIsRightChanged && mRightImg != null) {
            mRightImg.setOnClickListener(listener);
        }
    }

    /**
     * Shows the image even if setRightButton hid it earlier. Resource 0 clears the image but
     * leaves it visible.
     */
    public void setRightImgRes(int resid) {
        if (!mIsRightChanged && mRightImg != null) {
            mRightImg.setImageResource(resid);
            mRightImg.setVisibility(View.VISIBLE);
        }
    }

    public ImageView getRightImg() {
        return mRightImg;
    }

    public void setRightImgVisible(boolean isVisible) {
        if (!mIsRightChanged && mRightImg != null) {
            mRightImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public RelativeLayout getRightLayout() {
        return mRightView;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the left slot keeps its width and the title does not
     * shift.
     */
    public void setLeftTvVisbility(boolean isShow) {
        if (!mIsLeftChanged && mLeftTV != null) {
            mLeftTV.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设置右按钮的 文字 和 颜色
     *
     * @param text
     * @param color rgb
     */
    public void setRightButton(String text, String color) {
        // An empty or null text leaves the current text and image as they are. A non-empty text
        // shows the text button on top and hides the image button.
        if (!mIsRightChanged && mRightTV != null) {
            if (!TextUtils.isEmpty(text)) {
                mRightTV.setText(text);
                mRightTV.setVisibility(View.VISIBLE);
                mRightTV.bringToFront();

                // Resource 0 and colour 0 remove both the image and any background, so nothing
                // shows behind the text.
                mRightImg.setImageResource(0); // 设置没有图片
                mRightImg.setBackgroundColor(0);
                mRightImg.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(color)) {
                int iColor = 0;
                try {
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". If parsing
                    // throws, iColor stays 0, and the text is set to fully transparent.
                    iColor = Color.parseColor(color); // rgb ===> argb
                } catch (Exception e) {
                }
                mRightTV.setTextColor(iColor);
            }
        }
    }

    /**
     * 是否显示右按钮
     *
     * @param isShow
     */
    public void setRightTvVisibility(boolean isShow) {
        if (!mIsRightChanged && mRightTV != null) {
            mRightTV.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置右按钮是否可以点击
     *
     * @param isEnable
     */
    public void setRightTvEnable(boolean isEnable) {
        if (!mIsRightChanged && mRightTV != null) {
            mRightTV.setEnabled(isEnable);
        }
    }

    /**
     * 设置左按钮文本
     *
     * @param text
     */
    public void setLeftText(CharSequence text) {
        if (!mIsLeftChanged && mLeftTV != null) {
            mLeftTV.setText(text);
            mLeftTV.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftImg(Drawable img) {
        if (!mIsLeftChanged && mLeftTV != null) {
            // The image becomes the button's background, which is the drawable that setTitleColor
            // filters and resetTitleColor clears.
            mLeftTV.setBackground(img);
            mLeftTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右按钮文本
     *
     * @param text
     */
    public void setRightText(CharSequence text) {
        if (!mIsRightChanged && mRightTV != null) {
            mRightTV.setText(text);
            mRightTV.setVisibility(View.VISIBLE);
        }
    }

    public CharSequence getRightText() {
        return mRightTV != null ? mRightTV.getText() : null;
    }

    public TextView getRightTV() {
        return mRightTV;
    }

    /**
     * 设置中间标题
     *
     * @param msg
     */
    public void setTitle(CharSequence msg) {
        if (!mIsCenterChanged && mTitleTV != null) {
            mTitleTV.setText(msg);
        }
    }

    public void setTitleImg(int resId) {
        if (!mIsCenterChanged && mTitleImg != null) {
            mTitleImg.setImageResource(resId);
        }
    }

    public void setTitleImgVisible(boolean isVisible) {
        if (!mIsCenterChanged && mTitleImg != null) {
            mTitleImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleImageSize(int width, int height) {
        if (!mIsCenterChanged && mTitleImg != null) {
            // Fresh LayoutParams replace any from XML, so the left margin, the RIGHT_OF rule
            // against the title text and vertical centring are set again here.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

            Resources resources = mOutActivity.getResources();
            int left = resources.getDimensionPixelSize(R.dimen.title_bar_image_left);
            layoutParams.setMargins(left, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ivTitleName);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mTitleImg.setLayoutParams(layoutParams);
        }
    }

    /**
     * 返回标题文字
     *
     * @return
     */
    public CharSequence getTitleText() {
        return mTitleTV != null ? mTitleTV.getText() : null;
    }

    /**
     * 设置标题栏中字体颜色
     *
     * @param color
     */
    public void setTitleTextColor(int color) {
        if (!mIsCenterChanged && mTitleTV != null) {
            mTitleTV.setTextColor(color);
        }
    }

    /**
     * 改变标题栏按钮和文字颜色
     *
     * @param color
     */
    public void setTitleColor(int color) {
        // Left text, title text, right text and the left or right icons all take the colour, and
        // each slot is skipped when its changed flag is set.
        if (!mIsLeftChanged && mLeftTV != null) {
            mLeftTV.setTextColor(color);
            if (mLeftTV.getBackground() != null) {
                // Multiply 0 with add color sets every pixel's RGB to the colour's RGB and keeps
                // alpha. With 0xff3366, for example, any opaque pixel becomes 0x3366 RGB, so the
                // icon's shape is drawn as a solid 0xff3366.
                mLeftTV.getBackground().setColorFilter(new LightingColorFilter(0x000000, color));
            }
        }
        if (!mIsCenterChanged && mTitleTV != null) {
            mTitleTV.setTextColor(color);
        }
        if (!mIsRightChanged) {
            if (mRightImg != null && mRightImg.getDrawable() != null) {
                mRightImg.getDrawable().setColorFilter(new LightingColorFilter(0x000000, color));
            }
            if (mRightTV != null) {
                mRightTV.setTextColor(color);
            }

        }
    }

    /**
     * 重置标题栏按钮和文字颜色---白色
     */
    public void resetTitleColor() {
        // Undoes setTitleColor: the texts become opaque white and the icon colour filters are
        // removed.
        if (!mIsLeftChanged && mLeftTV != null) {
            mLeftTV.setTextColor(0xffffffff);
            if (mLeftTV.getBackground() != null) {
                mLeftTV.getBackground().clearColorFilter();
            }
        }
        if (!mIsCenterChanged && mTitleTV != null) {
            mTitleTV.setTextColor(0xffffffff);
        }
        if (!mIsRightChanged) {
            if (mRightImg != null && mRightImg.getDrawable() != null) {
                mRightImg.getDrawable().clearColorFilter();
            }
            if (mRightTV != null) {
                mRightTV.setTextColor(0xffffffff);
            }

        }
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        // mTitleCenterView is the center container (see initCenterView), so the whole slot
        // responds to clicks, not only the text.
        if (!mIsCenterChanged && mTitleCenterView != null) {
            mTitleCenterView.setOnClickListener(listener);
        }
    }

    public void setTitleImgClickListener(View.OnClickListener listener) {
        if (!mIsCenterChanged && mTitleImg != null) {
            mTitleImg.setOnClickListener(listener);
        }
    }

    public View getViewRoot() {
        return mTitleRoot;
    }

    public TextView getLeftBtn() {
        return mLeftTV;
    }

    public TextView getTitleView() {
        return mTitleTV;
    }

    public TextView getRightBtn() {
        return mRightTV;
    }

    public RelativeLayout getTitleLayout() {
        return mCustomTitle;
    }

    public ImageView getRightCornerIcon() {
        return mRightCornerIcon;
    }

    /**
     * getDimension returns pixels as a float, and the cast drops any fraction.
     */
    public int getTitleBarHeight() {
        return (int) mOutActivity.getApplication().getResources().getDimension(R.dimen.title_bar_height);
    }

    /**
     * Always queried, even where immersive mode is unsupported. getImmersiveStatusBarHeight gives
     * 0 in that case.
     */
    public int getStatusBarHeight() {
        return ImmersiveUtils.getStatusBarHeight(mOutActivity.getApplication());
    }

    /**
     * Returns the height only when the immersive check returns 1, so callers can add it to offsets
     * without checking support themselves.
     */
    public int getImmersiveStatusBarHeight() {
        return ImmersiveUtils.isSupporImmersive() == 1 ? ImmersiveUtils.getStatusBarHeight(mOutActivity.getApplication()) : 0;
    }

}
