/*
 * Supplies a fixed number of rows whose views are built by the global Lua function UiItemInitUI
 * through the shared TransferLua state. getView calls shwoDialog only when no recycled view is
 * offered, so the Lua function runs once per newly created row and is never told the row position.
 */
package com.tencent.pandora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.luajava.LuaException;
import com.tencent.pandora.report.ReportUtil;
import com.tencent.pandora.tool.GeneralUtils;
import com.tencent.pandora.tool.Logger;
import com.tencent.pandora.tool.TransferLua;

/**
 * gifttoastview上Item的adapter
 */
public class GiftItemAdapter extends BaseAdapter {

    private Context          context;
    /**
     * Row count reported to the list; it is set once in the constructor and never changed.
     */
    private int count;
    public GiftItemAdapter(Context context,int count) {
        this.context = context;
        this.count=count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name = "UiItemInitUI";
        View view=null;
        if (null == convertView) {
            // If the Lua function is missing or the call fails, shwoDialog returns null and so
            // does this method.
            view=shwoDialog(name);
        }else{
        	view=convertView;
        }
        return view;
    }
    
    View shwoDialog(String name) {

		View view = null;

		// 调用Lua函数
		try {
			// Clearing the stack first discards anything left on the static, shared Lua state by
			// earlier calls.
			TransferLua.state.setTop(0);
			TransferLua.state.getGlobal(name);
			if (TransferLua.state.isFunction(-1)) {
				TransferLua.state.getGlobal("debug");
				TransferLua.state.getField(-1, "traceback");
				TransferLua.state.remove(-2);
				// After the remove and insert, the traceback function sits below the Lua function,
				// and the two arguments are pushed above them.
				TransferLua.state.insert(-2);
				TransferLua.state.pushJavaObject(context);
				TransferLua.state.pushString("deded");
				int ret = TransferLua.state.pcall(2, 1, -3);
				view = (View) TransferLua.state.toJavaObject(-1);
				if (ret != 0) {
					throw new LuaException(GeneralUtils.errorReason(ret)
							+ ": " + TransferLua.state.toString(-1));
				}
			} else {
				ReportUtil.getInstance().luaErrorReport(
						"runFunc - can not find function-" + name, "8004");
			}
		} catch (LuaException e) {
			Logger.e("GiftItemAdapter", e);
		} catch (Exception e) {
			Logger.e("GiftItemAdapter", e);
		} catch (Throwable e) {
		}

		return view;
    }

}
