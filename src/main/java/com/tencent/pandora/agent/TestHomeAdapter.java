/*
 * Builds exactly two rows through a Lua function named by type, passing the context, position,
 * recycled view, element and selected position. It logs each branch of the call at error level
 * under the tag ShowDialog. setData and setSelectPosition store their value and call
 * notifyDataSetChanged so the list asks for views again. getView falls back to an empty
 * RelativeLayout whenever Lua supplies no view.
 */
package com.tencent.pandora.agent;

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
public class TestHomeAdapter<T> extends BaseAdapter {

    private Context       context;
    /** 点击的位置，通过此变量，来自定义点击位置的View */
    private int           selectPosition = -1;
    private ArrayList<T> data;             // 任意类型的ArrayList
    private String        type;           // 用来生成条目View的Lua函数名

    public TestHomeAdapter(Context context,String type) {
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
        // The count ignores data, so both rows are requested even when the list is empty or
        // shorter.
        return  2;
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
			// Clearing the shared stack also removes anything an earlier call left behind when it
			// stopped partway through pushing arguments.
			TransferLua.state.setTop(0);
			TransferLua.state.getGlobal(name);
			  
			  Logger.e("ShowDialog","TransferLua.state funcName is " + name);
			  
			  
			if (TransferLua.state.isFunction(-1)) {
				Logger.e("ShowDialog","if (TransferLua.state.isFunction(-1))");
				
				TransferLua.state.getGlobal("debug");
				TransferLua.state.getField(-1, "traceback");
				TransferLua.state.remove(-2);
				// The traceback function now sits below the Lua function; with five arguments
				// pushed above, index -7 in pcall points back to it.
				TransferLua.state.insert(-2);
				TransferLua.state.pushJavaObject(context);
				TransferLua.state.pushInteger(position);
				if (null == convertView) {
					
					Logger.e("ShowDialog","if (TransferLua.state.isFunction(-1))  convertView == null");
					
					TransferLua.state.pushString((String) null);
				} else {
					
					Logger.e("ShowDialog","if (TransferLua.state.isFunction(-1))  convertView != null");
					
					TransferLua.state.pushJavaObject(convertView);
				}
				if (null != data) {
					// data.get is not bounds checked; with a one-element list, position 1 throws
					// IndexOutOfBoundsException, which the Exception clause logs, and the empty
					// layout created at the start of this method is returned.
					TransferLua.state.pushJavaObject(data.get(position));
				}else{
					TransferLua.state.pushJavaObject(null);
				}
				TransferLua.state.pushInteger(selectPosition);
				int ret = TransferLua.state.pcall(5, 1, -7);
				view = (View) TransferLua.state.toJavaObject(-1);
				if (ret != 0) {
					
					Logger.e("ShowDialog","if (TransferLua.state.isFunction(-1))  ok != 0");
					
					throw new LuaException(GeneralUtils.errorReason(ret)
							+ ": " + TransferLua.state.toString(-1));
				}else{
					Logger.e("ShowDialog","if (TransferLua.state.isFunction(-1))  ok == 0");
				}
			} else {
				
				// This repeats the check that just failed, so it logs false next to the function
				// name logged above.
				Logger.e("ShowDialog","TransferLua.state TransferLua.state.isFunction(-1) " + TransferLua.state.isFunction(-1));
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
