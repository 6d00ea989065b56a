/*
 * Applies the directory layout and feature switches from an init response, then drives Lua loading
 * and the activity-list request. loadFile picks a branch by the response's ret code,
 * loadLuaSequence restores the directories from a saved path, and getFunctionSwitch fills the four
 * static switch strings that getFunctionSwitchByFlag later reads. The switches and the Constants
 * paths are process-wide static state, so every caller sees the last values written.
 */
package com.tencent.pandora.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.pandora.ActiveManagerInner;
import com.tencent.pandora.PandoraManager;
import com.tencent.pandora.agent.AmsAgent;
import com.tencent.pandora.db.FileUtil;
import com.tencent.pandora.model.ResponseInitModel;
import com.tencent.pandora.tool.Constants;
import com.tencent.pandora.tool.TransferLua;

/**
 * LuaFile资源管理
 */
public class LuaLoadFileProxy {

	/**
	 * Each switch holds one character taken from the function_switch string, or "-1" until a
	 * string has been parsed.
	 */
	public static String lucky_act_switch = "-1";// 派奖标识位

	// 满赠活动标识位
	public static String main_act_switch = "-1";

	public static String pandora_lianxu_pailian_switch = "-1";
	public static String pandora_newplayer_state = "-1";

	private static LuaLoadFileProxy instance;

	/**
	 * 获取LuaLoadFileProxy 单例
	 */
	public static LuaLoadFileProxy getInstance() {
		if (null == instance) {
			instance = new LuaLoadFileProxy();
		}

		return instance;
	}

	/**
	 * 执行load lua, 根据ret设置lua目录并加载
	 */
	public void loadFile(ResponseInitModel mResponseInitModel, Context context) {
		// Exceptions are swallowed, so a failure partway through leaves any paths already assigned
		// in place and skips the remaining steps.
		try {
			// ret "1" takes curr_lua_dir: "/sd/p/" gives LUA_PATH "/sd/p/lua/", so the directory
			// must end with a separator. The paths are set before the agent init, the Lua load,
			// the switchlua call and the list request run.
			if ("1".equals(mResponseInitModel.ret)) {
				/** 使用curr_lua_dir */
				Constants.LUA_PATH = mResponseInitModel.curr_lua_dir + "lua/";
				Constants.CONFIG_PATH = mResponseInitModel.curr_lua_dir
						+ "config/";
				Constants.RES_PATH = mResponseInitModel.curr_lua_dir + "res/";

				// 获取功能开关状态
				getFunctionSwitch(mResponseInitModel.function_switch);

				AmsAgent agg = (AmsAgent) ActiveManagerInner.getAgent();
				agg.init();

				TransferLua.getInstance(PandoraManager.getActivityContext())
						.loadLua();

				/** 发送切换规则到lua */
				TransferLua.getInstance(PandoraManager.getActivityContext())
						.runFuncNoParam("switchlua");

				/** 拉取lua数据 */
				DataAllRequest
						.getInstance()
						.getActListReq(ActiveDataController.getChannel_id_list());
				Log.e("NetBroadcast::init", "ret " + "1");
			} else if ("0".equals(mResponseInitModel.ret)) {
				// ret "0" runs the same load sequence from lua_dir but skips the agent init.
				getFunctionSwitch(mResponseInitModel.function_switch);
				/** 使用lua_dir */
				Constants.LUA_PATH = mResponseInitModel.lua_dir + "lua/";
				Constants.CONFIG_PATH = mResponseInitModel.lua_dir + "config/";
				Constants.RES_PATH = mResponseInitModel.lua_dir + "res/";

				TransferLua.getInstance(PandoraManager.getActivityContext())
						.loadLua();

				/** 发送切换规则到lua */
				TransferLua.getInstance(PandoraManager.getActivityContext())
						.runFuncNoParam("switchlua");

				/** 拉取lua数据 */
				DataAllRequest
						.getInstance()
						.getActListReq(ActiveDataController.getChannel_id_list());
				Log.e("NetBroadcast::init", "ret " + "0");
			} else if ("2".equals(mResponseInitModel.ret)) {
				// ret "2" changes no paths and reloads no Lua; it only refreshes the switches,
				// inits the agent and runs saveSwitch. Any other ret does nothing.
				getFunctionSwitch(mResponseInitModel.function_switch);
				AmsAgent agg = (AmsAgent) ActiveManagerInner.getAgent();
				agg.init();

				TransferLua.getInstance(PandoraManager.getActivityContext())
						.runFuncNoParam("saveSwitch");
			}
		} catch (Exception ex) {

		}

	}

	/**
	 * 同步加载lua
	 */
	public void loadLuaSequence(Context context) {
		try {
			// 获取LUA版本地址
			String last_lua_dir = FileUtil.getLuaPath(context);
			// A null or empty saved path keeps the current Constants paths; only the three
			// directories are set here, and nothing is loaded.
			if (!TextUtils.isEmpty(last_lua_dir)) {
				Constants.LUA_PATH = last_lua_dir + "lua/";
				Constants.CONFIG_PATH = last_lua_dir + "config/";
				Constants.RES_PATH = last_lua_dir + "res/";
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 按位解析功能开关字符串, 每一位对应一个开关:
	 * 派奖, 满赠活动, 连续排练, 新手状态
	 */
	public void getFunctionSwitch(String main_act) {
		try {
			// Null or empty input leaves all four switches unchanged.
			if (!TextUtils.isEmpty(main_act)) {
				int len = main_act.length();
				String[] arr = new String[len];
				for (int i = 0; i < len; i++) {
					arr[i] = main_act.substring(i, i + 1);
				}
				// Positions 0 to 3 map to the four switches. For example, "1010" gives lucky "1",
				// main "0", lianxu "1" and newplayer "0", and characters past the fourth are
				// ignored. With fewer than four characters, assignment stops at the first missing
				// index, keeps the switches already set and prints the exception.
				lucky_act_switch = arr[0];
				main_act_switch = arr[1];
				pandora_lianxu_pailian_switch = arr[2];
				pandora_newplayer_state = arr[3];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getFunctionSwitchByFlag(String flag) {
		String result = "-1";
		try {
			// Two flags read the same lucky switch; an unrecognised flag returns "-1".
			if (Constants.PANDORA_LUCKY_FLAG.equals(flag)
					|| Constants.PANDORA_SHOW_DIALOG_FLAG.equals(flag)) {
				result = lucky_act_switch;
			} else if (Constants.PANDORA_ACT_FLAG.equals(flag)) {
				result = main_act_switch;
			} else if (Constants.PANDORA_LIANXU_PAILIAN_FLAG.equals(flag)) {
				result = pandora_lianxu_pailian_switch;
			} else if (Constants.PANDORA_NEWPLAYER_FLAG.equals(flag)) {

				result = pandora_newplayer_state;
			}
		} catch (Exception ex) {

		}
		return result;
	}

}
