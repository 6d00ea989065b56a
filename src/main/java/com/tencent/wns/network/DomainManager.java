/*
 * Resolves two hostnames, those returned by IpInfoManager.getDefaultDns and getOptDns, on
 * background threads and caches hostname-to-IP results in a concurrent map held by one
 * process-wide instance. startResolve clears the cache and starts both lookups when the network
 * key (APN name or BSSID) changes. getDomainIP returns a cached IP, or starts a lookup and polls
 * the map every 10 ms until it gets a result, the lookup finishes, the time runs out or the wait
 * is interrupted. queryDomainIP never waits and falls back to the hostname itself. Each lookup
 * thread carries the key current when it started, stores its result only if it was not marked
 * expired, and reports every attempt to AccessCollector.
 */
package com.tencent.wns.network;

import com.tencent.base.os.info.AccessPoint;
import com.tencent.base.os.info.DnsDash;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.IpInfoManager;
import com.tencent.wns.debug.WnsLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DomainManager
{
    private static final String TAG = "DomainManager";

    /**
     * Created lazily by the synchronized Instance method.
     */
    private static DomainManager sDomainMgr = null;
    private ConcurrentHashMap<String, String> mDomainMap;
    /**
     * Network key from the last resolve decision. It starts as the name of AccessPoint.NONE, so a
     * different real key triggers a resolve; it becomes null when no key can be read.
     */
    private String mKey = AccessPoint.NONE.getName();

    /**
     * Each array keeps up to five lookup threads for one hostname; a slot is reused once its
     * thread is null or has finished.
     */
    private ResolveThread[] mDefaultdnsThreads = null;
    private ResolveThread[] mCdndnsThreads = null;

    private static final int SLEEP_INTERVAL = 10;
    private static final int THREAD_MAX_COUNT = 5;


    private class ResolveThread extends Thread
    {
        private String mDomain = null;
        /**
         * Set by the scanning thread and read by the lookup thread, hence volatile.
         */
        private volatile boolean mIsExpired = false;
        private volatile String mKey = null;
        // 解析是否完成
        private volatile boolean mIsCompleted = false;

        public ResolveThread(String domian, String key)
        {
            mDomain = domian;
            mKey = key;
        }

        public void setExpired(boolean isExprired)
        {
            this.mIsExpired = isExprired;
        }

        public String getKey()
        {
            return mKey;
        }

        public boolean isCompleted()
        {
            return mIsCompleted;
        }

        /**
         * An expired thread still completes its lookup but discards the result. Any failure,
         * including an Error, records error code 521 and leaves ip null.
         */
        public void run()
        {
            InetAddress address;
            String ip = null;
            mIsCompleted = false;
            int errorCode = 0;
            long beginTime=System.currentTimeMillis();
            try
            {
                address = InetAddress.getByName(mDomain);
                ip = address.getHostAddress();
                if (ip != null && !mIsExpired)
                {
                    setDomainIP(mDomain, ip);
                }
            }
            catch (UnknownHostException e)
            {
                WnsLog.e(TAG, "Inet Address Analyze fail exception : " , e);
                errorCode = 521;
            }
            catch (Exception e)
            {
                WnsLog.e(TAG, "Inet Address Analyze fail exception : " , e);
                errorCode = 521;
            } catch (Error error) {
                WnsLog.e(TAG, "Inet Address Analyze fail exception : " , error);
                errorCode = 521;
            }
            // Marked complete before the statistic is sent, so a polling getDomainIP can stop
            // without waiting for the report.
            mIsCompleted = true;
            statistic(beginTime,mDomain,ip,errorCode);

        }
    }

    private DomainManager()
    {
        mDomainMap = new ConcurrentHashMap<String, String>();
        mDefaultdnsThreads = new ResolveThread[THREAD_MAX_COUNT];
        mCdndnsThreads = new ResolveThread[THREAD_MAX_COUNT];
    }

    public static synchronized DomainManager Instance()
    {
        if (sDomainMgr == null)
        {
            sDomainMgr = new DomainManager();
        }
        return sDomainMgr;
    }

    /**
     * Scans slots in order. A free slot gets a new thread, which is returned. An alive thread with
     * another key is marked expired and skipped. An alive thread with the current non-null key is
     * returned instead of starting a new lookup. When the current key is null, alive threads are
     * expired. Example: slots 0 and 1 alive with an old key and slot 2 finished means 0 and 1 are
     * expired and a new thread goes into slot 2. Returns null when all five slots are busy.
     */
    private synchronized ResolveThread startDefaultdnsThread()
    {
        int i=0;
        for (; i<THREAD_MAX_COUNT; i++)
        {
            if(mDefaultdnsThreads[i] == null || !mDefaultdnsThreads[i].isAlive())
            {
                WnsLog.i(TAG,"startDefaultdnsThread");
                mDefaultdnsThreads[i] = new ResolveThread(IpInfoManager.getDefaultDns(), mKey);
                mDefaultdnsThreads[i].start();
                return mDefaultdnsThreads[i];
            }
            else if(mDefaultdnsThreads[i].getKey() != mKey)
            {
                mDefaultdnsThreads[i].setExpired(true);
            }
            else if(mKey != null)
            {
                return mDefaultdnsThreads[i];
            }
            else
            {
                mDefaultdnsThreads[i].setExpired(true);
            }
        }

        // The loop returns whenever it finds a thread, so reaching this point means every slot was
        // passed over.
        if(i == THREAD_MAX_COUNT)
        {
            WnsLog.e(TAG, "startDefaultdnsThread running thread is more than " + THREAD_MAX_COUNT);
        }

        return null;
    }

    /**
     * Same slot scan as startDefaultdnsThread, for the getOptDns hostname.
     */
    private synchronized ResolveThread startCdndnsThread()
    {
        int i=0;
        for (; i<THREAD_MAX_COUNT; i++)
        {
            if(mCdndnsThreads[i] == null || !mCdndnsThreads[i].isAlive())
            {
                WnsLog.i(TAG,"startCdndnsThread");
                mCdndnsThreads[i] = new ResolveThread(IpInfoManager.getOptDns(), mKey);
                mCdndnsThreads[i].start();
                return mCdndnsThreads[i];
            }
            else if(mCdndnsThreads[i].getKey() != mKey)
            {
                mCdndnsThreads[i].setExpired(true);
            }
            else if(mKey != null)
            {
                return mCdndnsThreads[i];
            }
            else
            {
                mCdndnsThreads[i].setExpired(true);
            }
        }

        if(i == THREAD_MAX_COUNT)
        {
            WnsLog.e(TAG, "startCdndnsThread running thread is more than " + THREAD_MAX_COUNT);
        }

        return null;
    }

    /**
     * Only the two known hostnames get a thread; any other name yields null, so getDomainIP
     * returns null for it at once.
     */
    private ResolveThread startDnsThread(String domian)
    {
        ResolveThread dnsThread = null;

        if (IpInfoManager.getDefaultDns().equals(domian))
        {
            dnsThread = startDefaultdnsThread();
        }
        else if (IpInfoManager.getOptDns().equals(domian))
        {
            dnsThread = startCdndnsThread();
        }

        return dnsThread;
    }

    // Key of the current network: APN name on mobile, BSSID on Wi-Fi
    private String getKey()
    {
        String key = null;

        if (NetworkDash.isMobile())
        {
            key = NetworkDash.getApnName();
        }
        else if (NetworkDash.isWifi())
        {
            key = WifiDash.getBSSID();
        }
        else {
            WnsLog.i(TAG,"getKey Network(" + NetworkDash.getType() + ") is unkown");
        }

        if("00:00:00:00:00:00".equals(key))
        {
            key = null;
        }

        return key;
    }

    /**
     * Updates mKey as a side effect. A null key always requests a resolve and stores null; a key
     * equal to mKey, ignoring case, does not. Example: the BSSID changes from A to B, so mKey
     * becomes B and the method returns true.
     */
    private boolean isNeedResolve()
    {
        boolean isNeed = true;
        String key = getKey();

        if (key == null)
        {
            mKey = null;
        }
        else if (!key.equalsIgnoreCase(mKey))
        {
            mKey = key;
        }
        else
        {
            isNeed = false;
        }

        return isNeed;
    }

    /**
     * Clears the cache before starting lookups so IPs from the previous network are not served,
     * and returns without waiting for them.
     */
    public void startResolve()
    {
        if (NetworkDash.isAvailable() && isNeedResolve())
        {
            mDomainMap.clear();
            startDefaultdnsThread();
            startCdndnsThread();
        }
    }

    /**
     * Non-blocking: returns the cached IP or, if there is none, the hostname unchanged.
     */
    public String queryDomainIP(String domainName)
    {
        String ip = mDomainMap.get(domainName);
        if (null == ip)
        {
            ip = domainName;
        }
        return ip;
    }

    /**
     * DNSTimeout is compared with milliseconds slept. Example: with DNSTimeout 100 the loop sleeps
     * 11 times and stops once timeWaited reaches 110, unless a result or completion comes first.
     */
    public String getDomainIP(String domainName)
    {
        String ip = mDomainMap.get(domainName);
        if (null == ip)
        {
            long dnsTimeout = ConfigManager.getInstance().getSetting().getLong("DNSTimeout");
            long timeWaited = 0;
            ResolveThread resolveThread = startDnsThread(domainName);

            // Null here means the hostname is not one of the two known names or all thread slots
            // were busy.
            if(resolveThread == null)
            {
                return ip;
            }

            while (true)
            {
                ip = mDomainMap.get(domainName);
                if (null != ip)
                {
                    break;
                }
                else if(timeWaited > dnsTimeout)
                {
                    ip = mDomainMap.get(domainName);
                    break;
                }
                else if(resolveThread.isCompleted())
                {
                    ip = mDomainMap.get(domainName);
                    break;
                }

                try
                {
                    Thread.sleep(SLEEP_INTERVAL);
                    timeWaited += SLEEP_INTERVAL;
                }
                catch (InterruptedException e)
                {
                    // An interrupt ends the wait and returns the last value read, which is null.
                    WnsLog.e(TAG, "getDomainIP InterruptedException", e);
                    break;
                }
            }
        }

        return ip;
    }

    private void setDomainIP(String domainName, String ipAddr)
    {
        mDomainMap.put(domainName, ipAddr);
    }

    /**
     * Expects a top-level object whose "data" object holds a "localdns" string. Returns null for
     * null input or for any parse or shape failure.
     */
    private String parseJson(final String jsonData)
    {
        String localDns = null;

        if (jsonData != null)
        {
            try
            {
                Object json = new JSONTokener(jsonData).nextValue();
                JSONObject object = ((JSONObject) json).getJSONObject("data");

                localDns = object.getString("localdns");
            }
            catch (JSONException e)
            {
                WnsLog.e(TAG, "parseJson error:", e);
            }
            catch (Throwable t)
            {
                WnsLog.e(TAG, "parseJson error:", t);
            }
        }
        return localDns;
    }

    /**
     * The statistic gets the description closed with "]", while the log line adds the time cost
     * before closing it.
     */
    private void statistic(long beginTime,String domian,String ip,int errorCode)
    {
        String desp = "domain [domain = " + domian + ",ip = " + ip
                + ",client localDNS = " + DnsDash.updateLocalDns();

        long timeCost = System.currentTimeMillis() - beginTime;

        Statistic stat = AccessCollector.getInstance().create();
        stat.setValue(10, "wnscloud.internal.dnsresolve");
        stat.setValue(15, ip);
        stat.setValue(17, desp + "]");
        stat.setValue(12, timeCost);
        stat.setValue(11, errorCode);
        AccessCollector.getInstance().collect(stat);

        desp += ",timecost = " + timeCost + "ms]";
        WnsLog.w(TAG, desp);
    }

}
