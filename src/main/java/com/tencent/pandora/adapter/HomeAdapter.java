/*
 * Adapts a list of any element type to views that a Lua function, named by type, builds row by
 * row. setData and setSelectPosition store their value and call notifyDataSetChanged, which makes
 * the list ask getView again. Each getView call passes the context, position, recycled view, the
 * row's element and the selected position to Lua, and it falls back to an empty RelativeLayout
 * when Lua yields nothing.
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
 * ApkList适配器，可以自定义展示的View.
 */
public class HomeAdapter<T> extends BaseAdapter {

    private Context       context;
    /** 点击的位置，通过此变量，来自定义点击位置的View */
    private int           selectPosition = -1;
    private ArrayList<T> data;             // 任意类型的ArrayList
    private String        type;           // 用来生成条目View的Lua函数名

    public HomeAdapter(Context context,String type) {
        this.context = context;
        this.type=type;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An adapter whose data has not been set shows zero rows.
        return data == null ? 0 : data.size();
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
		// Starts as an empty layout so that a missing Lua function still yields a non-null view.
		View view = new RelativeLayout(context);
		// 调用Lua函数
		try {
			TransferLua.state.setTop(0);
			TransferLua.state.getGlobal(name);
			if (TransferLua.state.isFunction(-1)) {
				TransferLua.state.getGlobal("debug");
				TransferLua.state.getField(-1, "traceback");
				TransferLua.state.remove(-2);
				// The stack now holds traceback at the bottom and the function above it; once the
				// five arguments follow, index -7 in pcall names the traceback handler.
				TransferLua.state.insert(-2);
				TransferLua.state.pushJavaObject(context);
				TransferLua.state.pushInteger(position);
				if (null == convertView) {
					// With no view to recycle, Lua receives a null string in the third argument
					// slot, which keeps the argument count at five.
					TransferLua.state.pushString((String) null);
				} else {
					TransferLua.state.pushJavaObject(convertView);
				}
				if (null != data) {
					// Here position is below data.size() because getCount returns that size.
					TransferLua.state.pushJavaObject(data.get(position));
				} else {
					TransferLua.state.pushJavaObject(null);
				}
				TransferLua.state.pushInteger(selectPosition);
				int ret = TransferLua.state.pcall(5, 1, -7);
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
