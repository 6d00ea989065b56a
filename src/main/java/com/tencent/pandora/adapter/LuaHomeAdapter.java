/*
 * Builds list rows through a Lua function named by type, but the row count comes from
 * setAdapterSize rather than from the list. Each setter stores its value and calls
 * notifyDataSetChanged so the list redraws. getView hands the context, position, recycled view,
 * element and selected position to Lua, and uses an empty RelativeLayout when Lua returns no view.
 */
package com.tencent.pandora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.luajava.LuaException;
import com.tencent.pandora.report.ReportUtil;
import com.tencent.pandora.tool.GeneralUtils;
import com.tencent.pandora.tool.Logger;
import com.tencent.pandora.tool.TransferLua;

import java.util.ArrayList;

/**
 * LuaApkList适配器，可以自定义展示的View,与HomeAdapter不同的是，返回item的数量由Lua控制
 */
public class LuaHomeAdapter<T> extends BaseAdapter {

    private Context       context;
    /** 点击的位置，通过此变量，来自定义点击位置的View */
    private int           selectPosition = -1;
    private ArrayList<T> data;             // 任意类型的ArrayList
    private String        type;           // 用来生成条目View的Lua函数名
    /**
     * Row count reported by getCount; it is zero until setAdapterSize is called, so nothing is
     * shown before then.
     */
    private int           size           = 0;

    public LuaHomeAdapter(Context context,String type) {
        this.context = context;
        this.type=type;
    }
    public void setAdapterSize(int size) {
        this.size=size;
        notifyDataSetChanged();
    }
    private void setData(ArrayList<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return  size;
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
        String name = type;
        View view=shwoDialog(name,position,convertView);
        if(null==view){
        	view=new RelativeLayout(context);
        }
        return view;
    }
    
    View shwoDialog(String name, int position, View convertView) {
		View view = new RelativeLayout(context);
		// 调用Lua函数
		try {
			TransferLua.state.setTop(0);
			TransferLua.state.getGlobal(name);
			if (TransferLua.state.isFunction(-1)) {
				TransferLua.state.getGlobal("debug");
				TransferLua.state.getField(-1, "traceback");
				TransferLua.state.remove(-2);
				// Removing the debug table and moving traceback below the function leaves the
				// handler at the bottom of the stack, which is index -7 once five arguments are
				// pushed.
				TransferLua.state.insert(-2);
				TransferLua.state.pushJavaObject(context);
				TransferLua.state.pushInteger(position);
				if (null == convertView) {
					TransferLua.state.pushString((String) null);
				} else {
					TransferLua.state.pushJavaObject(convertView);
				}
				// Because size is independent of data, a row may lie past the list's end; for
				// example, with size 5 and three elements, positions 3 and 4 pass a null element
				// to Lua instead of failing in get.
				if (null != data && data.size() > position) {
					TransferLua.state.pushJavaObject(data.get(position));
				} else {
					TransferLua.state.pushJavaObject(null);
				}
				TransferLua.state.pushInteger(selectPosition);
				int ret = TransferLua.state.pcall(5, 1, -7);
				// On success the single result is on top of the stack; if it comes back null,
				// getView replaces it with an empty layout.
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
			Logger.e("HomeAdapter", e);
		} catch (Exception e) {
			Logger.e("HomeAdapter", e);
		} catch (Throwable e) {
		}

		return view;
	}
}
