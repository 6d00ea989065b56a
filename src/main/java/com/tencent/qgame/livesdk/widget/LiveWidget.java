/*
 * A floating live-broadcast overlay attached through the WindowManager, with a chat list of
 * danmaku, a folded one-line mode, and end-live, share, camera and fold buttons. initUI binds
 * views and adapters after inflation. initData resets per-broadcast state and subscribes to camera
 * events. show and hide attach and detach the window, and clear releases the receiver, the
 * subscription and the adapters. onDanmakuLoaded filters batches by program id and sends them to
 * the list or single-line adapter according to the fold state. A main-looper Handler runs the
 * delayed work: resuming auto-scroll, hiding the share hint, and alternating viewer count and
 * network speed in one text view.
 */
package com.tencent.qgame.livesdk.widget;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.DensityUtil;
import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.IDanmakuListener;
import com.tencent.qgame.livesdk.event.CameraEvent;
import com.tencent.qgame.livesdk.ipc.BridgeManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

/**
 * Implements Handler.Callback for its own delayed messages, click handling for the menu
 * containers, network status callbacks registered with LiveMonitor in show, and danmaku delivery
 * through onDanmakuLoaded.
 */
public class LiveWidget extends DragableWidget implements Handler.Callback,View.OnClickListener, LiveMonitor.NetStatusListener,IDanmakuListener {
  private static final String TAG = "LiveWidget";

  /**
   * Values of changeType, which handleMessage flips on every status tick so the same text view
   * alternates between the viewer count and the network speed.
   */
  private static final int CHANGE_ONLIVE_NUMBER = 1;
  private static final int CHANGE_NET_STATUS = 2;

  // fold states: 0 initial, 1 folded (mini), 2 unfolded
  private int mFoldState = 2;

  private View mWrapperView;
  private TextView mOnlineNumView;
  private RecyclerView mChatListView;
  private ImageView iconView;
  private ViewGroup mMainIconContainer;
  private ViewGroup mMenuContainer;
  private ImageView mEndLiveIcon;
  private ImageView mCameraIcon;
  private ImageView mShareIcon;
  private ImageView mFoldIcon;
  private ViewGroup mFoldDanmakuContainer;
  private ViewGroup mEndLiveContainer;
  private ViewGroup mCameraIconContainer;
  private ViewGroup mShareIconContainer;
  private ViewGroup mFoldIconContainer;
  private TextView mFoldDanmakuView;
  private ImageView mLeadToShare;
  private DanmakuListAdapter mDanmakuListAdapter;
  private SingleDanmakuAdapter mSingleDanmakuAdapter;
  /**
   * Holds the CameraEvent subscription; initData replaces it and clear unsubscribes it.
   */
  private SubscriptionList mSubcriber;
  /**
   * Read once from resources in the static initializer and shared by all instances; fold and
   * unfold widths are equal, so folding changes only the height.
   */
  private static int sDefaultFoldWidth;
  private static int sDefaultUnfoldWidth;
  private static int sDefaultUnfoldHeight;
  private static int sDefaultFoldHeight;
  /**
   * Window position applied on the first show after initData; both are zero.
   */
  private static int sDefaultX;
  private static int sDefaultY;

  private Context mContext;
  /**
   * Only danmaku batches for this id are accepted; set by initData or setProgramId and nulled by
   * clear.
   */
  private String mProgramId;
  private boolean mIsLivePortrait;

  /**
   * True from a successful show until hide; animation listeners, delayed tasks and the status tick
   * check it so they do not update a window that has been removed.
   */
  private boolean mIsDisplay;
  /**
   * Reset by initData so the next show applies the default position and size and may show the
   * share hint.
   */
  private boolean mFirstShow = true;
  private Handler mHandler;

  /**
   * Latest values from onNetStatusUpdate, read only when the status tick shows the network turn;
   * initData resets them to level 1 and speed 0.
   */
  private int mLatestNetLevel = 1;
  private int mLatestSpeed = 0;

  /**
   * After the user's last touch-up on the chat list, auto-scroll to the bottom resumes once this
   * many milliseconds have passed.
   */
  private static final int SCROLL_TO_BOTTOM_DELAY_INTERVAL = 3 * 1000;
  /**
   * Handler message ids; they share numbers with the CHANGE_* values but are compared only with
   * msg.what.
   */
  private static final int MSG_CHAT_SCROLL_TO_BOTTOM = 1;
  private static final int MSG_HIDE_LEAD_TO_SHARE = 2;
  private static final int MSG_UPDATE_NET_STATUS_UI = 3;
  /**
   * The camera debounce uses wall-clock time, while mLiveStartTime uses uptime set in show and is
   * compared against LEAD_TO_LIVE_DURATION.
   */
  private long mLastClickCameraTime = 0;
  private long mLastActionUpTime = 0;
  private long mLiveStartTime = 0;
  public static final int SCALE_DURATION = 300;
  private static final long MIN_CLICK_CAMERA_INTERVAL = 1000;
  private static final int SHOW_LEAD_TO_SHARE_INTERVAL = 10 * 1000;
  /**
   * Ending the live within this many milliseconds of show opens a reminder dialog instead of
   * stopping at once.
   */
  public static final long LEAD_TO_LIVE_DURATION = 9 * 60 * 1000;

  /**
   * Period of the status text alternation in milliseconds; initUI replaces it with the user config
   * value when one exists.
   */
  private long changeInterval = 5 * 1000;
  /**
   * Formatted viewer count from the latest danmaku batch, shown on the count turn of the status
   * tick.
   */
  private String onLiveConut = "0";
  private int changeType = CHANGE_ONLIVE_NUMBER;

  static {
    // Runs when the class is first loaded, so LiveSdkManager must already hold the application
    // whose resources supply the dimensions.
    Context context = LiveSdkManager.getInstance().getApplication();
    Resources resources = context.getResources();
    sDefaultFoldWidth = (int) resources.getDimension(R.dimen.widget_live_width);
    sDefaultUnfoldWidth = sDefaultFoldWidth;
    sDefaultUnfoldHeight = (int) resources.getDimension(R.dimen.widget_live_unfold_height);
    sDefaultFoldHeight = (int) resources.getDimension(R.dimen.widget_live_fold_height);
    sDefaultX = 0;
    sDefaultY = 0;
  }

  public LiveWidget(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    // Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts.
    mHandler = new Handler(Looper.getMainLooper(), this);
  }

  public LiveWidget(Context context) {
    this(context, null);
  }

  public LiveWidget(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Must run after the layout is inflated into this widget and before initData or show, because
   * those use the views and adapters bound here.
   */
  public void initUI() {
    mWrapperView = this.findViewById(R.id.container_live_widget);
    mWrapperView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    mOnlineNumView = (TextView) this.findViewById(R.id.txt_room_online_num);
    iconView = (ImageView) this.findViewById(R.id.icon_main);
    mMainIconContainer = (ViewGroup) this.findViewById(R.id.container_main_icon);
    mFoldDanmakuContainer = (ViewGroup) this.findViewById(R.id.container_fold_danmaku);
    mMenuContainer = (ViewGroup) this.findViewById(R.id.container_menu);
    mEndLiveIcon = (ImageView) this.findViewById(R.id.icon_end_live);
    mShareIcon = (ImageView) this.findViewById(R.id.icon_live_share);
    mCameraIcon = (ImageView) this.findViewById(R.id.icon_camera);
    mFoldIcon = (ImageView) this.findViewById(R.id.icon_fold);
    mFoldDanmakuView = (TextView) this.findViewById(R.id.txt_fold_danmaku);
    mLeadToShare = (ImageView) this.findViewById(R.id.lead_to_share);
    mEndLiveContainer = (ViewGroup) this.findViewById(R.id.container_end_live);
    mCameraIconContainer = (ViewGroup) this.findViewById(R.id.container_camera);
    mShareIconContainer = (ViewGroup) this.findViewById(R.id.container_share);
    mFoldIconContainer = (ViewGroup) this.findViewById(R.id.container_fold);
    mEndLiveContainer.setOnClickListener(this);
    mCameraIconContainer.setOnClickListener(this);
    mShareIconContainer.setOnClickListener(this);
    mFoldIconContainer.setOnClickListener(this);
    mChatListView = (RecyclerView) this.findViewById(R.id.list_chat);
    // Vertical list filled from the top. Disabling the item animator makes added danmaku appear
    // without animation, and a fixed size lets RecyclerView skip re-measuring itself on adapter
    // changes.
    LinearLayoutManagerEx layoutManager = new LinearLayoutManagerEx(mContext);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    layoutManager.setStackFromEnd(false);
    mChatListView.setLayoutManager(layoutManager);
    mChatListView.setItemAnimator(null);
    mChatListView.setHasFixedSize(true);
    mChatListView.addItemDecoration(new SpacesItemDecoration((int) DensityUtil.dp2px(mContext, 8)));
    mDanmakuListAdapter = new DanmakuListAdapter(mContext, mChatListView, true);
    mChatListView.setAdapter(mDanmakuListAdapter);
    // Pauses auto-scroll while the user touches the list and schedules it to resume after the last
    // lift.
    mChatListView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Pressing turns auto-scroll off so incoming danmaku do not pull the list away from what
        // the user is reading.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          if (mDanmakuListAdapter != null) {
            mDanmakuListAdapter.setNeedScrollToBottom(false);
          }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
          // A lift within 3 s of the previous one drops the pending scroll, so the delay restarts.
          // Example: lifts at 0 s and 2 s produce a single scroll at 5 s.
          long duration = System.currentTimeMillis() - mLastActionUpTime;
          if (duration < SCROLL_TO_BOTTOM_DELAY_INTERVAL) {
            mHandler.removeMessages(MSG_CHAT_SCROLL_TO_BOTTOM);
          }
          mLastActionUpTime = System.currentTimeMillis();
          mHandler.sendEmptyMessageDelayed(MSG_CHAT_SCROLL_TO_BOTTOM, SCROLL_TO_BOTTOM_DELAY_INTERVAL);
        }

        // Returning false leaves the event to the RecyclerView, so normal scrolling still works.
        return false;
      }
    });
    mSingleDanmakuAdapter = new SingleDanmakuAdapter(mContext, mFoldDanmakuView);
    // Starts in the unfolded layout: folded line hidden, menu shown, up arrow on the fold icon.
    showFoldDanmakuView(false);
    // Keyed by the current game id; when no config exists, the 5-second default stays.
    UserConfig userConfig = LiveDataManager.getInstance().getUserConfigInfo(LiveManager.getInstance().getGameId());
    if (userConfig != null) {
      changeInterval = userConfig.changeInterval;
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // During a move, a point more than 35 dp right of and below the widget's top-left corner is
    // not intercepted, so children such as the chat list get the scroll. Moves in the top band or
    // the left strip go through the parent's interception.
    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
      int x = (int) ev.getX();
      int y = (int) ev.getY();
      if (x > DensityUtil.dp2px(mContext, 35) && y > DensityUtil.dp2px(mContext, 35)) {
        return false;
      }
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {

    return super.onTouch(v, event);
  }

  /**
   * Animates the window from its current layout position to the target over duration milliseconds.
   */
  private void smoothMoveToPoint(int duration, int endX, int endY) {
    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
    startTranslateAnimation(duration, lp.x, endX, lp.y, endY);
  }

  /**
   * Registers for screen-off and configuration-change broadcasts, which clear unregisters. It
   * reads the program id and orientation from the extras, resets first-show and network state,
   * marks the widget unfolded without animating, and empties the chat.
   */
  public void initData(Intent extras) {
    IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
    screenOffFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
    mContext.registerReceiver(mScreenOrientationChangedReceiver, screenOffFilter);
    if (extras != null) {
      mProgramId = extras.getStringExtra("KeyProgramId");
      mIsLivePortrait = extras.getBooleanExtra("KeyIsLivePortrait", false);
    }
    mFirstShow = true;
    mLatestNetLevel = 1;
    mLatestSpeed = 0;
    changeUI(2);
    if (mDanmakuListAdapter != null) {
      mDanmakuListAdapter.clear();
    }
    // Unsubscribing the previous list keeps one CameraEvent subscription even when initData runs
    // again.
    if (mSubcriber != null && !mSubcriber.isUnsubscribed()) {
      mSubcriber.unsubscribe();
    }
    mSubcriber = new SubscriptionList();
    // Each CameraEvent sets the camera button icon from previewOpen; stream errors are only
    // logged.
    mSubcriber.add(RxBus.getInstance().toObservable(CameraEvent.class).subscribe(new Action1<CameraEvent>() {
      @Override public void call(CameraEvent cameraEvent) {
        updateCameraBtn(cameraEvent.previewOpen);
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        LiveLog.e(TAG, "CameraEvent error", throwable);
      }
    }));
  }

  /**
   * Clearing the chat keeps danmaku of the previous program out of the list. After this call only
   * batches for the new id pass onDanmakuLoaded.
   */
  public void setProgramId(String priorityProgramId) {
    mProgramId = priorityProgramId;
    if (mDanmakuListAdapter != null) {
      mDanmakuListAdapter.clear();
    }
  }

  public String getProgramId() {
    return mProgramId;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.txt_fold_danmaku || v.getId() == R.id.container_main_icon) {
      // no action for these views
    } else if (v.getId() == R.id.container_end_live) {
      // Within nine minutes of the latest show, a reminder dialog asks for confirmation; after
      // that, stop is requested at once.
      if (SystemClock.uptimeMillis() - mLiveStartTime < LEAD_TO_LIVE_DURATION) {
        showEndLiveDialog();
      } else {
        BridgeManager.getInstance().stopLiveBroadcast();
      }
    } else if (v.getId() == R.id.container_share) {
      BridgeManager.getInstance().shareLiveBroadcast();
    } else if (v.getId() == R.id.container_camera) {
      // A click less than 1000 ms after the previous one is ignored. The timestamp updates even on
      // ignored clicks, so steady rapid tapping stays ignored until a one-second pause.
      if (System.currentTimeMillis() - mLastClickCameraTime >= MIN_CLICK_CAMERA_INTERVAL) {
        CameraPreviewWidget.showOrHideWidget();
      }
      mLastClickCameraTime = System.currentTimeMillis();
    } else if (v.getId() == R.id.container_fold) {
      // Passes the current state, which safeUpdateWidget toggles.
      safeUpdateWidget(mFoldState);
    }
  }

  private void updateCameraBtn(boolean cameraOpen) {
    // Shows the close icon while the preview is open and the open icon otherwise.
    mCameraIcon.setImageResource(cameraOpen ? R.drawable.widget_icon_close_camera : R.drawable.widget_icon_open_camera);
  }

  /**
   * status is the current fold state: 1 unfolds, 2 folds, and any other value does nothing. The
   * timers match the animation lengths, so content is swapped only after the move or resize has
   * run.
   */
  public void safeUpdateWidget(int status) {
    final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
    int fullScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
    int currentX = params.x;
    int currentY = params.y;
    if (status == 1) {
      // currently folded: unfold, keeping the widget inside the screen
      if (params.y + sDefaultUnfoldHeight > fullScreenHeight) {
        currentY = fullScreenHeight - sDefaultUnfoldHeight;
      }
      smoothMoveToPoint(400, currentX, currentY);
      smoothUpdateWidgetRegion(false, 2);
      mChatListView.setVisibility(View.VISIBLE);
      // After the 400 ms move, the folded line is hidden and the menu shown, and the chat scrolls
      // to the bottom.
      Observable.timer(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
        @Override
        public void call(Long aLong) {
          showFoldDanmakuView(false);
        }
      });
    } else if (status == 2) {
      // currently unfolded: fold
      smoothUpdateWidgetRegion(true, 1);
      // After the 300 ms scale animation, the chat list is hidden and the folded line shown.
      Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
        @Override
        public void call(Long aLong) {
          mChatListView.setVisibility(View.GONE);
          showFoldDanmakuView(true);
        }
      });
    }
  }

  /**
   * Writes the final window size for the state through the WindowManager. It does nothing when not
   * displayed, and failures from the layout update are logged instead of thrown.
   */
  private void updateWidgetRegion(int status) {
    if (!mIsDisplay) {
      return;
    }
    final WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.getLayoutParams();
    if (status == 1) {
      params.width = sDefaultFoldWidth;
      params.height = sDefaultFoldHeight;
    } else if (status == 2) {
      params.width = sDefaultUnfoldWidth;
      params.height = sDefaultUnfoldHeight;
      mWindowManager.updateViewLayout(this, params);
    }

    try {
      mWindowManager.updateViewLayout(this, params);
    } catch (Exception e) {
      LiveLog.e(TAG, "updateWidgetRegion, exception", e);
    }
  }

  /**
   * Animates the wrapper's size, then resizes the window. When folding (lastMini true), the window
   * shrinks only after SCALE_DURATION, once the contents have shrunk. When unfolding, it grows
   * first so the growing contents have room. mFoldState changes only when the final timer fires,
   * so a fold click before then repeats the same transition.
   */
  private void smoothUpdateWidgetRegion(boolean lastMini, final int status) {
    WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.getLayoutParams();
    if (status == 1) {
      startScaleAnimation(SCALE_DURATION, params.width, sDefaultFoldWidth, params.height, sDefaultFoldHeight);
    } else if (status == 2) {
      startScaleAnimation(SCALE_DURATION, params.width, sDefaultUnfoldWidth, params.height, sDefaultUnfoldHeight);
    }
    if (lastMini) {
      Observable.timer(SCALE_DURATION, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
        @Override
        public void call(Long aLong) {
          updateWidgetRegion(status);
        }
      });
    } else {
      updateWidgetRegion(status);
    }
    Observable.timer(SCALE_DURATION, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
      @Override
      public void call(Long aLong) {
        if (mIsDisplay) {
          changeUI(status);
        }
      }
    });
  }

  protected void startTranslateAnimation(int duration, int startx, int endx, int starty, int endy) {
    // Only x and y are interpolated, because translateAnimator reads only those; width and height
    // stay zero.
    ViewInfo startInfo = new ViewInfo(startx, starty, 0, 0);
    ViewInfo endInfo = new ViewInfo(endx, endy, 0, 0);
    ValueAnimator animator = ValueAnimator.ofObject(new ViewInfoEvaluator(), startInfo, endInfo);
    animator.setDuration(duration);
    animator.addUpdateListener(translateAnimator);
    animator.start();
  }

  private void startScaleAnimation(int duration, int startWidth, int endWidth, int startHeight, int endHeight) {
    // Only width and height are interpolated; scaleAnimator applies them to the wrapper view, not
    // the window.
    ViewInfo infoStart = new ViewInfo(0, 0, startWidth, startHeight);
    ViewInfo infoEnd = new ViewInfo(0, 0, endWidth, endHeight);
    ValueAnimator anim = ValueAnimator.ofObject(new ViewInfoEvaluator(), infoStart, infoEnd);
    anim.setDuration(duration);
    anim.addUpdateListener(scaleAnimator);
    anim.start();
  }

  private void changeUI(int status) {
    // Records the fold state that onClick and onDanmakuLoaded branch on, and resets the wrapper
    // background.
    mWrapperView.setBackgroundResource(R.drawable.widget_bg);
    mFoldState = status;
  }

  @Override
  protected void show() {
    // Attaches only when not displayed and without a parent, so repeated calls do nothing.
    // mLiveStartTime is reset on every show, so the nine-minute reminder counts from the latest
    // show.
    if (!mIsDisplay && this.getParent() == null) {
      updateCameraBtn(CameraPreviewWidget.isCameraOpen());
      if (mFirstShow) {
        mParams.x = sDefaultX;
        mParams.y = sDefaultY;
        mParams.width = sDefaultUnfoldWidth;
        mParams.height = sDefaultUnfoldHeight;
        mFirstShow = false;
        // needShowLeadToShare returns true only while the stored flag is unset, so the hint
        // appears on the first show for that app's data and is hidden after 10 s.
        if (needShowLeadToShare()) {
          mLeadToShare.setVisibility(View.VISIBLE);
          mHandler.sendEmptyMessageDelayed(MSG_HIDE_LEAD_TO_SHARE, SHOW_LEAD_TO_SHARE_INTERVAL);
        }
      }
      this.mWindowManager.addView(this, mParams);
      mIsDisplay = true;
      // Welcome tips are added to the chat on every show. The first status tick is then posted
      // immediately.
      addLiveTips();
      mHandler.sendEmptyMessage(MSG_UPDATE_NET_STATUS_UI);
      LiveMonitor.getInstance().addNetStatusListener(this);
      mLiveStartTime = SystemClock.uptimeMillis();
    }
  }

  /**
   * Receives the screen-off and configuration-change broadcasts registered in initData, and acts
   * only while displayed.
   */
  private BroadcastReceiver mScreenOrientationChangedReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (mIsDisplay) {
        onOrientationChanged();
      }
    }
  };

  private ValueAnimator.AnimatorUpdateListener translateAnimator = new ValueAnimator.AnimatorUpdateListener() {
    // Writes each animated x and y into the window layout params. Frames after hide are skipped,
    // and layout failures are logged.
    @Override public void onAnimationUpdate(ValueAnimator animation) {
      if (mIsDisplay) {
        try {
          ViewInfo info = (ViewInfo) animation.getAnimatedValue();
          WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) getLayoutParams();
          wlp.x = info.x;
          wlp.y = info.y;
          mWindowManager.updateViewLayout(LiveWidget.this, wlp);
        } catch (Exception e) {
          LiveLog.e(TAG, "translateAnimator, onAnimationUpdate exception", e);
        }
      }
    }
  };

  private ValueAnimator.AnimatorUpdateListener scaleAnimator = new ValueAnimator.AnimatorUpdateListener() {
    // Resizes the wrapper view inside the window; the window's own size is set separately by
    // updateWidgetRegion.
    @Override public void onAnimationUpdate(ValueAnimator animation) {
      ViewInfo info = (ViewInfo) animation.getAnimatedValue();
      ViewGroup.LayoutParams lp = mWrapperView.getLayoutParams();
      lp.width = info.width;
      lp.height = info.height;
      mWrapperView.requestLayout();
    }
  };

  private void onOrientationChanged() {
    if (!mIsDisplay) {
      return;
    }
  }

  @Override
  protected void hide() {
    // removeViewImmediate detaches synchronously. Stopping the status tick and the net listener
    // ends the periodic work, but pending scroll or hint messages stay queued.
    if (mIsDisplay && this.getParent() != null) {
      this.mWindowManager.removeViewImmediate(this);
      mIsDisplay = false;
      mHandler.removeMessages(MSG_UPDATE_NET_STATUS_UI);
      LiveMonitor.getInstance().removeNetStatusListener(this);
    }
  }

  @Override
  protected void pause() {
    // Only visibility changes; the window stays attached and mIsDisplay is untouched.
    this.setVisibility(View.GONE);
  }

  @Override
  protected void resume() {
    this.setVisibility(View.VISIBLE);
  }

  /**
   * Counts up to 9999 are printed as they are. Larger counts are given in units of ten thousand
   * with one truncated decimal: 123456 gives 12 and 3, so "12.3w"; 120500 gives 12 and 0, so
   * "12w".
   */
  private String getOnlineCountStr(long count) {
    String onlineCount = "0";
    if (count <= 9999) {
      onlineCount = String.valueOf(count);
    } else {
      StringBuilder countStrBuilder = new StringBuilder();
      long w = count / 10000;
      long t = (count % 10000) / 1000;
      if (t != 0) {
        countStrBuilder.append(w).append(".").append(t).append("w");
      } else {
        countStrBuilder.append(w).append("w");
      }
      onlineCount = countStrBuilder.toString();
    }
    return onlineCount;
  }

  @Override
  public void onDanmakuLoaded(String programId, long topicId, VideoLatestDanmakus videoLatestDanmakus) {
    // Drops every batch while no program id is set or when the id differs. Only batches with topic
    // id 1024 are handled.
    if (Checker.isEmpty(mProgramId) || !mProgramId.equals(programId)) {
      return;
    }
    if (topicId == 1024L && videoLatestDanmakus != null) {
      // The count is stored even when the batch has no danmaku, and appears on the next count
      // turn.
      onLiveConut = getOnlineCountStr(videoLatestDanmakus.onlineCount);
      if (Checker.isEmpty(videoLatestDanmakus.videoDanmakus)) {
        return;
      }
      // While folded, the hidden list gets the whole batch at once. The single line steps through
      // the batch when displayed, or otherwise jumps straight to the last item.
      if (mFoldState == 1) {
        mDanmakuListAdapter.addDanmakus(videoLatestDanmakus.videoDanmakus, true);
        if (mIsDisplay) {
          // The batch is spread over the play period minus 100 ms. With a period of 5 and 10
          // danmaku, each gets (5000 - 100) / 10 = 490 ms. The division runs after the empty
          // check, so size is never zero here.
          mSingleDanmakuAdapter.updateDanmakusSmoothly(videoLatestDanmakus.videoDanmakus, (videoLatestDanmakus.playPeroid * 1000 - 100) / videoLatestDanmakus.videoDanmakus.size());
        } else {
          mSingleDanmakuAdapter.updateLatestDanmaku(videoLatestDanmakus.videoDanmakus.get(videoLatestDanmakus.videoDanmakus.size() - 1));
        }
      } else if (mFoldState == 2) {
        // While unfolded, the list is fed one by one when displayed. The single line still tracks
        // the last item so that folding shows current text.
        mChatListView.setVisibility(View.VISIBLE);
        if (mIsDisplay) {
          mDanmakuListAdapter.addDanmakusSmoothly(videoLatestDanmakus.videoDanmakus, (videoLatestDanmakus.playPeroid * 1000 - 100) / videoLatestDanmakus.videoDanmakus.size());
        } else {
          mDanmakuListAdapter.addDanmakus(videoLatestDanmakus.videoDanmakus, true);
        }
        mSingleDanmakuAdapter.updateLatestDanmaku(videoLatestDanmakus.videoDanmakus.get(videoLatestDanmakus.videoDanmakus.size() - 1));
      } else if (mFoldState == 0) {
        // State 0 updates both adapters at once, without animation.
        mDanmakuListAdapter.addDanmakus(videoLatestDanmakus.videoDanmakus, true);
        mSingleDanmakuAdapter.updateLatestDanmaku(videoLatestDanmakus.videoDanmakus.get(videoLatestDanmakus.videoDanmakus.size() - 1));
      }
    }
  }

  /**
   * Swaps the folded line container and the menu and flips the fold arrow. Unfolding also scrolls
   * the chat to the bottom.
   */
  private void showFoldDanmakuView(boolean show) {
    if (show) {
      mFoldDanmakuContainer.setVisibility(View.VISIBLE);
      mMenuContainer.setVisibility(GONE);
      mFoldIcon.setImageResource(R.drawable.widget_icon_arrow_down_normal);
    } else {
      mFoldDanmakuContainer.setVisibility(View.GONE);
      mMenuContainer.setVisibility(VISIBLE);
      mFoldIcon.setImageResource(R.drawable.widget_icon_arrow_up_normal);
      if (mDanmakuListAdapter != null) {
        mDanmakuListAdapter.smoothScrollToBottom();
      }
    }
  }

  /**
   * The unregister call is wrapped because Android throws when the receiver is not registered.
   * Nulling the program id makes onDanmakuLoaded drop batches until a new id is set.
   */
  public void clear() {
    if (mContext != null) {
      try {
        mContext.unregisterReceiver(mScreenOrientationChangedReceiver);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    mProgramId = null;
    if (mDanmakuListAdapter != null) {
      mDanmakuListAdapter.clear();
    }
    if (mSubcriber != null && !mSubcriber.isUnsubscribed()) {
      mSubcriber.unsubscribe();
    }
    if (mSingleDanmakuAdapter != null) {
      mSingleDanmakuAdapter.clear();
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_CHAT_SCROLL_TO_BOTTOM:
        if (mDanmakuListAdapter != null) {
          // Runs 3 s after the last touch-up and turns auto-scroll back on.
          mDanmakuListAdapter.setNeedScrollToBottom(true);
          mDanmakuListAdapter.smoothScrollToBottom();
        }
        break;
      case MSG_HIDE_LEAD_TO_SHARE:
        mLeadToShare.setVisibility(View.GONE);
        break;
      // Self-rescheduling tick that alternates viewer count and speed every changeInterval while
      // displayed. hide removes the pending tick, and the mIsDisplay check prevents rescheduling.
      // changeType survives across shows, so the first turn after show is whichever came next.
      case MSG_UPDATE_NET_STATUS_UI:
        if (mIsDisplay) {
          switch (changeType) {
            case CHANGE_ONLIVE_NUMBER:
              changeType = CHANGE_NET_STATUS;
              updateOnLiveNumbers();
              break;
            case CHANGE_NET_STATUS:
              changeType = CHANGE_ONLIVE_NUMBER;
              updateNetStatusView();
              break;
          }
          mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NET_STATUS_UI, changeInterval);
        }
        break;
    }
    return false;
  }

  /**
   * Only stores the values; the text changes on the next network turn, which can be up to two
   * changeInterval periods away.
   */
  @Override public void onNetStatusUpdate(int speed, int netStatus) {
    mLatestNetLevel = netStatus;
    mLatestSpeed = speed;
    LiveLog.d(TAG, "onNetStatusUpdate...speed=", speed);
    LiveLog.d(TAG, "onNetStatusUpdate...netLevel=", netStatus);
  }

  private void updateOnLiveNumbers() {
    if (iconView == null || mOnlineNumView == null) {
      return;
    }
    iconView.setImageResource(R.drawable.widget_icon_main);
    mOnlineNumView.setText(onLiveConut);
    mOnlineNumView.setTextColor(Color.WHITE);
  }

  /**
   * A network type of 1 picks the Wi-Fi icons and any other type the mobile ones. Levels 2 and 3
   * also change the text color; a level outside 0–3 keeps the previous icon and uses the normal
   * color.
   */
  private void updateNetStatusView() {
    if (iconView == null || mOnlineNumView == null) {
      return;
    }
    boolean isWifiNetOpen = NetworkUtils.getNetworkType(mContext) == 1;
    int speedColor = getResources().getColor(R.color.net_level_normal);
    // net levels: 0 perfect, 1 normal, 2 low, 3 poor
    switch (mLatestNetLevel) {
      case 0:
        iconView.setImageResource(isWifiNetOpen ? R.drawable.icon_wifi_signal_perfect : R.drawable.icon_mobile_signal_perfect);
        break;
      case 1:
        iconView.setImageResource(isWifiNetOpen ? R.drawable.icon_wifi_signal_normal : R.drawable.icon_mobile_signal_normal);
        break;
      case 2:
        iconView.setImageResource(isWifiNetOpen ? R.drawable.icon_wifi_signal_low : R.drawable.icon_mobile_signal_low);
        speedColor = getResources().getColor(R.color.net_level_low);
        break;
      case 3:
        iconView.setImageResource(isWifiNetOpen ? R.drawable.icon_wifi_signal_poor : R.drawable.icon_mobile_signal_poor);
        speedColor = getResources().getColor(R.color.net_level_poor);
        break;
    }
    mOnlineNumView.setTextColor(speedColor);
    mOnlineNumView.setText(getSpeedStr(mLatestSpeed));
  }

  /**
   * The input is treated as K/s. Values below 1000 print as K/s; otherwise the value is divided by
   * 1024 with one truncated decimal. So 1536 gives "1.5M/s", 2048 gives "2M/s", and 1000 gives 0
   * and 9, so "0.9M/s".
   */
  public static String getSpeedStr(int speed) {
    StringBuilder speedStrBuilder = new StringBuilder();
    if (speed < 1000) {
      speedStrBuilder.append(speed).append("K/s");
    } else {
      int w = speed / 1024;
      int t = (speed % 1024) * 10 / 1024;
      if (t != 0) {
        speedStrBuilder.append(w).append(".").append(t);
      } else {
        speedStrBuilder.append(w);
      }
      speedStrBuilder.append("M/s");
    }
    return speedStrBuilder.toString();
  }

  /**
   * Reads and clears a one-time flag in a preference file named after the package. commit writes
   * synchronously, so the flag is false before this returns true.
   */
  private boolean needShowLeadToShare() {
    SharedPreferences prefs = LiveSdkManager.getInstance().getApplication().getApplicationContext().getSharedPreferences("danmaku_config" + LiveSdkManager.getInstance().getApplication().getApplicationContext().getPackageName(),
        Context.MODE_PRIVATE);
    boolean needShow = prefs.getBoolean("first_show", true);
    if (needShow) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("first_show", false);
      editor.commit();
    }
    return needShow;
  }

  /**
   * Builds a centered confirm window. Elapsed time is capped at nine minutes and the remaining
   * whole minutes plus one are shown. Example: 150000 ms elapsed gives (540000 - 150000) / 60000 +
   * 1 = 7. Cancel removes the dialog and stops the broadcast; confirm only removes it.
   */
  private void showEndLiveDialog() {
    final DialogWidget dialog = (DialogWidget) LayoutInflater.from(mContext).inflate(R.layout.widget_dialog, null);
    dialog.initUI();
    if (dialog != null) {
      long duration = SystemClock.uptimeMillis() - mLiveStartTime;
      if (duration > LEAD_TO_LIVE_DURATION) {
        duration = LEAD_TO_LIVE_DURATION;
      }
      dialog.setTitle("结束提醒");
      dialog.setContent("继续直播" + ((LEAD_TO_LIVE_DURATION - duration) / (60 * 1000) + 1) + "分钟，你将获得系统推荐，被更多观众看到。");
      dialog.setCancelText("结束直播");
      dialog.setConfirmText("继续直播");
      dialog.setOnCancelClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          mWindowManager.removeViewImmediate(dialog);
          BridgeManager.getInstance().stopLiveBroadcast();
        }
      });
      dialog.setOnConfirmClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          mWindowManager.removeViewImmediate(dialog);
        }
      });
      WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
      // Copies the widget's window params so the dialog gets the same window type and flags, then
      // recenters it.
      layoutParams.copyFrom(mParams);
      layoutParams.x = 0;
      layoutParams.y = 0;
      layoutParams.gravity = Gravity.CENTER;
      mWindowManager.addView(dialog, layoutParams);
    }
  }

  /**
   * Adds system tips with msgType 1 to the chat. They come from a JSON string array stored under
   * "live_tips", or from three built-in lines when none is stored. A parse failure part-way keeps
   * the tips added before it, and the adapter is refreshed once at the end.
   */
  private void addLiveTips() {
    SharedPreferences prefs = LiveSdkManager.getInstance().getApplication().getApplicationContext().getSharedPreferences("danmaku_config" + LiveSdkManager.getInstance().getApplication().getApplicationContext().getPackageName(),
        Context.MODE_PRIVATE);
    String json = prefs.getString("live_tips", null);
    if (json != null) {
      try {
        JSONArray tips = new JSONArray(json);
        for (int i = 0; i < tips.length(); i++) {
          VideoDanmaku videoDanmaku = new VideoDanmaku();
          videoDanmaku.msgType = 1;
          videoDanmaku.msgContent = tips.getString(i);
          mDanmakuListAdapter.addDanmaku(videoDanmaku);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      VideoDanmaku videoDanmaku = new VideoDanmaku();
      videoDanmaku.msgType = 1;
      videoDanmaku.msgContent = "直播已开启！";
      mDanmakuListAdapter.addDanmaku(videoDanmaku);

      videoDanmaku = new VideoDanmaku();
      videoDanmaku.msgType = 1;
      videoDanmaku.msgContent = "有观众进来多打招呼，会有更多加分哦~";
      mDanmakuListAdapter.addDanmaku(videoDanmaku);

      videoDanmaku = new VideoDanmaku();
      videoDanmaku.msgType = 1;
      videoDanmaku.msgContent = "不知道怎么互动？讲讲接下来的打法，或者唱首歌吧！";
      mDanmakuListAdapter.addDanmaku(videoDanmaku);
    }
    mDanmakuListAdapter.notifyDataSetChanged();
  }
}
