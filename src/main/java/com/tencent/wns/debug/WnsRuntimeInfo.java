/*
 * Collects short timestamped diagnostic text about network state, connection setup, sessions and
 * recent requests, and renders it as one sectioned report through getRuntimeInfo, which also
 * writes it to the debug log. One lazily created instance is shared, and the mutators and the
 * report builder synchronize on it, so a report never sees a half-written section. A network
 * change replaces the network section, and losing the network also clears the session text.
 * Request entries are keyed by sequence number and capped at three; later text for a known
 * sequence is appended to its entry.
 */
package com.tencent.wns.debug;

import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.SparseArray;

public class WnsRuntimeInfo
{
	public static final String TAG = WnsRuntimeInfo.class.getSimpleName();
	/**
	 * volatile makes the double-checked creation in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private volatile static WnsRuntimeInfo instance = null;
	
	private static final String LINEWRAP = "\n";
	private static final String SPACESTR = "";
	private static final String TIME_FORMAT = "%H:%M:%S";
	/**
	 * Upper bound on stored request entries; adding a new sequence when three are held evicts one
	 * first.
	 */
	private static final int MAX_REQ_CNT = 3;

	private StringBuilder networkInfos = null;
	private StringBuilder prepareInfos = null;
	private StringBuilder sessionInfos = null;
	private SparseArray<String> requestInfos = null;

	WnsRuntimeInfo()
	{
		networkInfos = new StringBuilder();
		prepareInfos = new StringBuilder();
		sessionInfos = new StringBuilder();
		requestInfos = new SparseArray<String>();
	}
	
	public static WnsRuntimeInfo getInstance() 
	{
		if (instance == null) 
		{
			synchronized (WnsRuntimeInfo.class) 
			{
				if (instance == null) 
				{
					instance = new WnsRuntimeInfo();
				}
			}
		}
		return instance;
	}
	
	private void reset()
	{
		clearNetworkInfos();
		clearPrepareInfos();
		clearSessionInfos();
		clearReqInfos();
	}
	
	// 清空联网信息
	synchronized public void clearNetworkInfos()
	{
		if (networkInfos.length() > 0)
		{
			networkInfos = new StringBuilder();
		}
	}
	
	// 清空链接建立过程信息
	synchronized public void clearPrepareInfos()
	{
		if (prepareInfos.length() > 0)
		{
			prepareInfos = new StringBuilder();
		}
	}
	
	// 清空链接信息 
	synchronized public void clearSessionInfos()
	{
		if (sessionInfos.length() > 0)
		{
			sessionInfos = new StringBuilder();
		}
	}
	
	// 清空请求信息
	synchronized public void clearReqInfos()
	{
		requestInfos.clear();
	}
	
	private String getCurTS()
	{
		long curTime = System.currentTimeMillis();
		// Milliseconds are padded to three digits: 7 becomes "007", 45 becomes "045", 123 stays
		// "123", giving a prefix such as "[14:05:09.007] ".
		long ms = curTime % 1000;
		Time time = new Time();
		time.set(curTime);
		
		StringBuilder output = new StringBuilder();
		output.append("[").append(time.format(TIME_FORMAT)).append(".");
		if (ms < 10)
			output.append("00");
		else if (ms < 100)
			output.append('0');
		output.append(ms).append("] ");
		return output.toString();
	}
	
	synchronized public void addNetworkInfo(NetworkInfo networkInfo)
	{
		// Clearing first means the section only ever holds the latest network state, one line
		// long.
		clearNetworkInfos();
		if (networkInfo == null)
		{
			networkInfos.append(getCurTS()).append("no network").append(LINEWRAP);
			// With no network, any session text is stale, so it is discarded along with the old
			// network line.
			clearSessionInfos();
		}
		else
		{
			networkInfos.append(getCurTS()).append(networkInfo).append(LINEWRAP);
		}
	}
	
	// 添加链接建立过程信息
	synchronized public void addHorseRacingPrepareInfo(String info)
	{
		if (prepareInfos != null && !TextUtils.isEmpty(info))
		{
			prepareInfos.append(getCurTS()).append(info).append(LINEWRAP);
		}
	}
	
	// 添加链接信息
	synchronized public void addSessionInfo(String info) 
	{
		if (sessionInfos != null && !TextUtils.isEmpty(info))
		{
			sessionInfos.append(getCurTS()).append(info).append(LINEWRAP);
		}
	}
	
	// 添加请求信息
	public void addReqInfo(int seq, String info)
	{
		addReqInfo(seq, info, false);
	}
	
	// 添加请求信息
	synchronized public void addReqInfo(int seq, String info, boolean firstLog)
	{
		if (requestInfos != null && !TextUtils.isEmpty(info))
		{
			// 请求首次加入，则判断容器中是否已有3条请求信息，去除最老的记录，添加新的请求信息
			if (firstLog) 
			{
				if (requestInfos.size() >= MAX_REQ_CNT) 
				{
					// SparseArray keeps keys in ascending order, so index 0 is the smallest
					// sequence; with 5, 9 and 12 stored, adding 20 removes 5.
					requestInfos.remove(requestInfos.keyAt(0));
				}

				requestInfos.put(seq, getCurTS() + info);
			} 
			else 
			{
				// Follow-up text is attached only when the sequence is still held; an evicted or
				// never-started request gets nothing, and no new timestamp is added.
				String timeoutInfo = requestInfos.get(seq);
				// 存在相应请求时，追加信息
				if (timeoutInfo != null) 
				{
					requestInfos.put(seq, timeoutInfo + info);
				}
			}
		}
	}
	
	private String getNetworkInfos()
	{
		return (networkInfos == null) ? SPACESTR : networkInfos.toString();
	}
	
	private String getPrepareInfos()
	{
		return (prepareInfos == null) ? SPACESTR : prepareInfos.toString();
	}
	
	private String getSessionInfo()
	{
		return (sessionInfos == null) ? SPACESTR : sessionInfos.toString();
	}
	
	private String getReqInfo()
	{
		String reqInfos = SPACESTR;
		if (requestInfos == null || requestInfos.size() == 0) 
		{
			return reqInfos;
		} 
		else 
		{
			StringBuilder temp = new StringBuilder();
			// Walking by index emits the entries in ascending sequence order, one per line.
			for (int i = 0; i < requestInfos.size(); i++) 
			{
				String info = requestInfos.valueAt(i);
				temp.append(info).append(LINEWRAP);
			}
			
			reqInfos = temp.toString();
		}
		
		return reqInfos;	
	}
	
	// 获取运行时相关信息
	synchronized public String getRuntimeInfo()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("==============联网信息============").append(LINEWRAP);
		sb.append(getNetworkInfos()).append(LINEWRAP);
		sb.append(LINEWRAP).append("==============连接信息============").append(LINEWRAP);
		sb.append(getPrepareInfos()).append(LINEWRAP);
		sb.append(getSessionInfo()).append(LINEWRAP);
		sb.append(LINEWRAP).append("==============请求信息============").append(LINEWRAP);
		sb.append(getReqInfo()).append(LINEWRAP);
		
		String out = sb.toString();
		WnsLog.d(TAG, LINEWRAP + out);
		return out;
	}
}
