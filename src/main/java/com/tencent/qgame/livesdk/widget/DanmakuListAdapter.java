/*
 * Feeds a RecyclerView of live chat messages kept in one time-ordered list, in either a compact
 * widget mode or a full-screen mode chosen at construction. Each message's msgType doubles as the
 * view type and picks one of three row layouts, and binding styles the text for the mode. New
 * messages arrive either in bulk (appended, re-sorted by msgTime, full refresh) or one at a time
 * (appended at the end, optionally spaced out by Rx timers on the main thread). Both paths check
 * whether the list sits at its bottom before adding, and follow the newest message if it did or if
 * asked to.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.DensityUtil;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DanmakuListAdapter extends RecyclerView.Adapter {

  private static final String TAG = "DanmakuListAdapter";

  /**
   * mOwnNickColor marks messages whose uid equals the logged-in user's uid; mNormalNickColor is
   * used for every other nick.
   */
  private int mNormalNickColor;
  private int mOwnNickColor;
  private int mNickSize;

  private int mGiftMsgTxtSize;
  private int mSytemMsgTextSizeForWidget;
  private int mSystemMsgColorForWidget;

  /**
   * Set only in full-screen mode. In widget mode both stay 0, and they are read only on
   * full-screen branches.
   */
  private int mDanmakuSize;
  private int mDanmakuLineSpace;

  private Drawable mRoomOwnerDrawable;
  private Drawable mRoomSuperDrawable;

  private Context mContext;
  private RecyclerView mListView;
  private LinearLayoutManager mLayoutManager;

  /**
   * Backing list for all rows. addDanmakus keeps it sorted by msgTime, while single-item adds
   * append in arrival order.
   */
  private List<VideoDanmaku> mDanmakuList = new ArrayList<>();

  private boolean mIsDebug = false;

  private final boolean mIsLiveWidget;

  /**
   * Default scroll request passed by addDanmakus(List) and addDanmakusSmoothly. Even when this is
   * false, the list still follows new items if it is already at the bottom.
   */
  private boolean mNeedScrollToBottom = true;

  public DanmakuListAdapter(Context context, RecyclerView listView, boolean isLiveWidget) {
    mIsLiveWidget = isLiveWidget;
    mContext = context;
    mListView = listView;
    // The RecyclerView must already have a LinearLayoutManager, or this cast fails; the manager is
    // kept for the bottom check.
    mLayoutManager = (LinearLayoutManager) mListView.getLayoutManager();
    Resources resources = context.getResources();
    // Widget mode reads its own nick and system-message sizes. Full-screen mode uses the living
    // danmaku size for both nick and text, plus a 10 dp line gap.
    if (isLiveWidget) {
      mNickSize = resources.getDimensionPixelSize(R.dimen.danmaku_nick_size);
      mSystemMsgColorForWidget = resources.getColor(R.color.system_msg_color_for_widget);
      mSytemMsgTextSizeForWidget = resources.getDimensionPixelSize(R.dimen.danmaku_system_msg_size_for_widget);
    } else {
      mNickSize = resources.getDimensionPixelSize(R.dimen.living_danmaku_size);
      mDanmakuSize = resources.getDimensionPixelSize(R.dimen.living_danmaku_size);
      mDanmakuLineSpace = (int) DensityUtil.dp2px(mContext, 10);
    }

    mOwnNickColor = resources.getColor(R.color.chat_list_item_owner_nick_color);
    mNormalNickColor = resources.getColor(R.color.chat_list_item_normal_nick_color);

    mGiftMsgTxtSize = resources.getDimensionPixelSize(mIsLiveWidget ? R.dimen.danmaku_gift_msg_size : R.dimen.living_danmaku_size);

    // Bounds are set to the intrinsic size so the icon span has a size to measure and draw at.
    mRoomOwnerDrawable = resources.getDrawable(R.drawable.icon_room_owner);
    mRoomOwnerDrawable.setBounds(0, 0, mRoomOwnerDrawable.getIntrinsicWidth(), mRoomOwnerDrawable.getIntrinsicHeight());
    mRoomSuperDrawable = resources.getDrawable(R.drawable.icon_super_manager);
    mRoomSuperDrawable.setBounds(0, 0, mRoomSuperDrawable.getIntrinsicWidth(), mRoomSuperDrawable.getIntrinsicHeight());
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // Types 1 and 8 share the system row, 7 uses the gift row, and any other type uses the common
    // row.
    switch (viewType) {
      case 1:
      case 8: {
        View view = inflater.inflate(R.layout.chat_list_item_system, parent, false);
        if (mIsLiveWidget) {
          // In widget mode each row is as wide as the widget minus 20 dp.
          view.getLayoutParams().width = (int) (mContext.getResources().getDimension(R.dimen.widget_live_width) - DensityUtil.dp2px(mContext, 20));
        }
        viewHolder = new SystemMsgViewHolder(view);
      }
      break;
      case 7: {
        View view = inflater.inflate(R.layout.chat_list_item_gift, parent, false);
        if (mIsLiveWidget) {
          view.getLayoutParams().width = (int) (mContext.getResources().getDimension(R.dimen.widget_live_width) - DensityUtil.dp2px(mContext, 20));
        }
        viewHolder = new GiftMsgViewHolder(view);
      }
      break;
      default:
        View view = inflater.inflate(R.layout.chat_list_item_common, parent, false);
        if (mIsLiveWidget) {
          view.getLayoutParams().width = (int) (mContext.getResources().getDimension(R.dimen.widget_live_width) - DensityUtil.dp2px(mContext, 20));
        }
        viewHolder = new CommonMsgViewHolder(view);
        break;
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    if (mIsDebug) {
      LiveLog.d(TAG, "onBindViewHolder position " + position + ", time start " + System.currentTimeMillis());
    }
    final VideoDanmaku danmaku = mDanmakuList.get(position);
    if (holder instanceof CommonMsgViewHolder) {
      CommonMsgViewHolder commonMsgViewHolder = (CommonMsgViewHolder) holder;
      RichText msgContent = new RichText(danmaku.msgContent);
      // type 3 is shown with the room owner icon, type 5 with the super manager icon
      boolean isRoomOwner = danmaku.msgType == 5 || danmaku.msgType == 3;
      // Owner and super manager nicks get three leading spaces; the icon span below covers the
      // first space and leaves two as a gap. For nick Ann with type 3, the text is three spaces,
      // Ann and a full-width colon, with the owner icon over index 0.
      String nick = (isRoomOwner ? "   " : "") + danmaku.nick + "：";
      SpannableString nickSpan = new SpannableString(nick);
      nickSpan.setSpan(new AbsoluteSizeSpan(mNickSize), 0, nick.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      // With no user profile loaded, every nick uses the normal color.
      UserProfile userProfile = LiveDataManager.getInstance().mUserProfile;
      int color = mNormalNickColor;
      if (userProfile != null) {
        color = danmaku.uid == userProfile.uid ? mOwnNickColor : mNormalNickColor;
      }
      nickSpan.setSpan(new ForegroundColorSpan(color), 0, nick.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      if (isRoomOwner) {
        nickSpan.setSpan(new RichText.CenterImageSpan(danmaku.msgType == 3 ? mRoomOwnerDrawable : mRoomSuperDrawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // TextUtils.concat keeps the spans of both parts, so the nick keeps its size, color and icon
      // in front of the rich message text.
      commonMsgViewHolder.mMsgView.setText(TextUtils.concat(nickSpan, msgContent));
      if (!mIsLiveWidget) {
        commonMsgViewHolder.mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDanmakuSize);
        // set text line space
        commonMsgViewHolder.mMsgView.setLineSpacing(mDanmakuLineSpace, 1);
        // The danmaku is stored as the view tag so the click hands the listener the message bound
        // at that moment; position is the value captured at bind time. Clicks are wired only in
        // full-screen mode.
        commonMsgViewHolder.mMsgView.setTag(danmaku);
        commonMsgViewHolder.mMsgView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mOnItemClickListener.onItemClick(v, v.getTag(), position);
          }
        });
      }
    } else if (holder instanceof SystemMsgViewHolder) {
      // System rows use the inflated root itself as the TextView.
      TextView txtView = (TextView) holder.itemView;
      txtView.setText(danmaku.msgContent);
      if (!mIsLiveWidget) {
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDanmakuSize);
        txtView.setLineSpacing(mDanmakuLineSpace, 1);
      } else {
        txtView.setTextColor(mSystemMsgColorForWidget);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSytemMsgTextSizeForWidget);
      }
    } else if (holder instanceof GiftMsgViewHolder) {
      GiftMsgViewHolder giftViewHolder = (GiftMsgViewHolder) holder;
      giftViewHolder.mMsgView.setText(danmaku.msgContent);
      // In full-screen mode mDanmakuSize replaces this gift size just below. In both modes the
      // text color comes from the message.
      giftViewHolder.mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mGiftMsgTxtSize);
      if (!mIsLiveWidget) {
        giftViewHolder.mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDanmakuSize);
        // set text line space
        giftViewHolder.mMsgView.setLineSpacing(mDanmakuLineSpace, 1);
      }
      giftViewHolder.mMsgView.setTextColor(danmaku.giftColor);
    }

    if (mIsDebug) {
      LiveLog.d(TAG, "onBindViewHolder position " + position + ", time end " + System.currentTimeMillis());
    }
  }

  @Override
  public int getItemCount() {
    return mDanmakuList.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The message type is returned unchanged, so onCreateViewHolder switches on raw msgType
    // values.
    return mDanmakuList.get(position).msgType;
  }

  /**
   * @param danmakus 弹幕列表
   * @see #addDanmakus(java.util.List)
   */
  public void addDanmakus(List<VideoDanmaku> danmakus, boolean scrollToBottom) {
    if (!Checker.isEmpty(danmakus)) {
      // Read before adding, because afterward the last item would be new and not yet visible, so
      // the check would fail.
      boolean isAtBottom = isCurrentAtListBottom();
      mDanmakuList.addAll(danmakus);
      // Sorts ascending by msgTime. Collections.sort is stable, so messages with equal times keep
      // their arrival order.
      Collections.sort(mDanmakuList, new Comparator<VideoDanmaku>() {
        @Override
        public int compare(VideoDanmaku lhs, VideoDanmaku rhs) {
          return lhs.msgTime > rhs.msgTime ? 1 : (lhs.msgTime < rhs.msgTime ? -1 : 0);
        }
      });
      // Sorting can move existing rows, so the whole list is refreshed instead of notifying
      // inserts.
      notifyDataSetChanged();
      if (isAtBottom || scrollToBottom) {
        mListView.smoothScrollToPosition(mDanmakuList.size() - 1);
      }
    }
  }

  public void addDanmakus(List<VideoDanmaku> danmakus) {
    addDanmakus(danmakus, mNeedScrollToBottom);
  }

  public void smoothScrollToBottom() {
    // Empty lists are skipped, since size minus one would be -1.
    if (mDanmakuList.size() > 0) {
      mListView.smoothScrollToPosition(mDanmakuList.size() - 1);
    }
  }

  public void setToBottom() {
    if (mDanmakuList.size() > 0) {
      // Jumps without animation, unlike smoothScrollToBottom.
      mListView.scrollToPosition(mDanmakuList.size() - 1);
    }
  }

  public void smoothScrollToTop() {
    mListView.smoothScrollToPosition(0);
  }

  public void addDanmakusSmoothly(List<VideoDanmaku> danmakus, long interval) {
    if (!Checker.isEmpty(danmakus)) {
      if (mIsDebug) {
        LiveLog.d(TAG, "addDanmakusSmoothly size " + danmakus.size() + ", interval " + interval);
      }
      // A negative interval adds the whole batch at once through the sorted path. Otherwise each
      // item is appended on its own, without sorting.
      if (interval < 0) {
        addDanmakus(danmakus);
      } else {
        int j = danmakus.size();
        for (int i = 0; i < j; i++) {
          final VideoDanmaku item = danmakus.get(i);
          // Item i fires after i times interval milliseconds on the main thread; three items at
          // 200 ms land at 0, 200 and 400 ms. Each reads mNeedScrollToBottom at the moment it
          // fires.
          Observable.timer(i * interval, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
              addDanmakuItem(item, mNeedScrollToBottom);
            }
          });
        }
      }
    }

  }

  /**
   * Appends without notifying the adapter or scrolling, so the row appears only after a later
   * notify, such as the one in addDanmakuItem, addDanmakus or clear.
   */
  public void addDanmaku(VideoDanmaku danmakuInfo) {
    if (danmakuInfo != null) {
      mDanmakuList.add(danmakuInfo);
    }
  }

  public void addDanmakuItem(VideoDanmaku danmakuInfo, boolean scrollToBottom) {
    if (danmakuInfo != null) {
      if (mIsDebug) {
        LiveLog.d(TAG, "addDanmakuItem start " + System.currentTimeMillis());
      }
      boolean isAtBottom = isCurrentAtListBottom();
      mDanmakuList.add(danmakuInfo);
      // The first item in an empty list gets a full refresh; later items notify a single insert at
      // the end.
      if (mDanmakuList.size() > 1) {
        notifyItemInserted(mDanmakuList.size() - 1);
      } else {
        notifyDataSetChanged();
      }
      if (scrollToBottom || isAtBottom) {
        if (mIsDebug) {
          LiveLog.d(TAG, "scrollToPosition " + (mDanmakuList.size() - 1));
        }
        mListView.scrollToPosition(mDanmakuList.size() - 1);
      }
      if (mIsDebug) {
        LiveLog.d(TAG, "addDanmakuItem end " + System.currentTimeMillis());
      }
    }
  }

  public void clear() {
    mDanmakuList.clear();
    notifyDataSetChanged();
  }

  /**
   * True when the last fully visible row is the last item. For an empty list both sides are -1
   * (RecyclerView.NO_POSITION), so an empty list counts as at bottom.
   */
  private boolean isCurrentAtListBottom() {
    int position = mLayoutManager.findLastCompletelyVisibleItemPosition();
    if (mIsDebug) {
      LiveLog.d(TAG, "visible item position " + position + ", item count " + (mLayoutManager.getItemCount() - 1));
    }
    return !(position != mLayoutManager.getItemCount() - 1);
  }

  static class SystemMsgViewHolder extends RecyclerView.ViewHolder {

    public SystemMsgViewHolder(View itemView) {
      super(itemView);
    }
  }

  static class CommonMsgViewHolder extends RecyclerView.ViewHolder {
    TextView mMsgView;

    public CommonMsgViewHolder(View itemView) {
      super(itemView);
      mMsgView = (TextView) itemView.findViewById(R.id.txt_msg_content);
    }
  }

  static class GiftMsgViewHolder extends RecyclerView.ViewHolder {
    TextView mMsgView;

    public GiftMsgViewHolder(View itemView) {
      super(itemView);
      mMsgView = (TextView) itemView.findViewById(R.id.gift_message);
    }
  }

  /**
   * Receives the clicked view, the VideoDanmaku stored as its tag, and the adapter position
   * captured at bind.
   */
  public interface OnItemClickListener {
    void onItemClick(View view, Object data, int position);
  }

  private OnItemClickListener mOnItemClickListener;

  public void setOnItemClickListener(OnItemClickListener listener) {
    mOnItemClickListener = listener;
  }

  /**
   * Turns on timing logs for bind, add and scroll.
   */
  public void setDebug(boolean isDebug) {
    mIsDebug = isDebug;
  }

  public void setNeedScrollToBottom(boolean needScrollToBottom) {
    mNeedScrollToBottom = needScrollToBottom;
  }

}
