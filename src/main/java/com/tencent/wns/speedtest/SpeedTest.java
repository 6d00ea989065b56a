/*
 * Measures how well each server address in a list can be reached, and how fast, then reports the
 * results. test() copies each address into a report record and, on a pool thread, tries each
 * record in turn. The first try is a raw TCP exchange of a fixed ping packet that expects a
 * "wns\0"-framed reply. Next comes the same packet wrapped in an HTTP POST sent directly, then the
 * same POST through a WAP proxy. Each try fills the record's connect, write, first-read and
 * full-read times plus a result code, and the filled list goes to SessionManager.reportSpeedTest.
 * The singleton also tracks phone signal strength and keeps the time and outcome of the last run
 * in SharedPreferences, so isTimeExpired can decide when to test again.
 */
package com.tencent.wns.speedtest;

import QMF_SERVICE.WnsReportTestIpInfo;
import QMF_SERVICE.WnsSpeedLatencyInfo;
import QMF_SERVICE.WnsSpeedTestIpInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.Settings;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.session.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SpeedTest {
    /**
     * Fixed request returned by buildPingPackage and sent unchanged by every TCP and HTTP attempt.
     */
    static byte[] sPingPackage = { 'w', 'n', 's', 0, 0, 0, 0, 0x20, 0x2, 0, 0, 0, 1, 0, 0, 1, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Created lazily by getInstance; holds the telephony listener and the cached last-run state.
     */
    private static SpeedTest sTest = null;
    String TAG = SpeedTest.class.getName();

    // 连接超时
    private long testSpeedConnTime = 30 * 1000;
    // 请求超时
    private long testSpeedReqTimeOut = 20 * 1000;

    /**
     * Starts at 10 MB, but test() overwrites it with the "MaxPacketSize" setting, whose default is
     * 2 MB. Any reply that declares a larger total length is rejected.
     */
    private long maxPacketSize = 10 * 1024 * 1024; // 包的最大长度

    /**
     * Number of bytes the TCP path reads before it judges the reply. It is long enough to cover
     * the total-length field at offset 4 and the client IP at offset 18.
     */
    private int HEADER_LENGTH = 26;

    /**
     * Offset of the 4-byte total-length field, just past the 4-byte tag. handleRead also uses it
     * to step back from the end of a found tag to the tag's start.
     */
    private int WNS_HEAD_LENGTH = 4;

    /**
     * Offset from the start of a WNS header to the 4-byte client IP that is copied into clientip.
     */
    private int WNS_HEAD_TO_UIN_LENGTH = 18;

    /**
     * Read budget shared by both TCP read loops. The counter starts at 0 and a read is accepted
     * only while the counter is at most 3, so the header and body together must arrive within four
     * reads.
     */
    private int SOCKET_REWRITE_TIMES = 3;
    /**
     * Applied only to the HTTP socket, before its streams are opened.
     */
    private int SOCKET_RECV_BUFFER = 100 * 1024;
    private int SOCKET_SEND_BUFFER = 100 * 1024;

    /**
     * Size of the first HTTP read, which only has to be large enough to test for the "HTTP"
     * prefix.
     */
    private int TCP_PACKAGE_HEADER_LENGTH = 8; // 长连接包头长度


    /**
     * handleRead keeps reading until it has at least this many bytes. Its buffer is this plus 8,
     * 224 bytes, and that window is searched for both Content-Length and the WNS tag.
     */
    private int HTTP_PACKAGE_HEADER_LENGTH = 216; // HTTP 内容长度, Short连接包头长度

    /**
     * Set just before each blocking step, so that handleError can tell a connect, write or read
     * failure apart when an IOException arrives.
     */
    public static enum TestState {
        UNKNOW, CONNECT, WRITE, READ,
    }

    /**
     * Stored by updateSpeedTestState; only Done is written to SharedPreferences.
     */
    public static enum TaskState {
        /** 任务未处理 */
        NotDone,
        /** 任务正在处理 */
        InProgress,
        /** 任务处理完毕 */
        Done,
    }


    /**
     * HS 检测和记录错误码
     */

    private static final short HSCode_UNKNOWN = 0;
    /**
     * Codes written to each record's retCmd. Positive values name the transport that succeeded;
     * negative values name the failed stage.
     */
    private static final short HSCode_TCP_SUCC = 1;
    private static final short HSCode_HTTP_SUCC = 2;
    private static final short HSCode_WriteError = -1001;
    private static final short HSCode_ReadError = -1002;
    private static final short HSCode_ConnTimeout = -1003;
    private static final short HSCode_NotHttp = -1004;
    private static final short HSCode_ErrContentLen = -1005;
    private static final short HSCode_HandleStreamErr = -1006;
    private static final short HSCode_UrlError = -1007;


    // 缓存 1天  超过这个时间后需要重新测速.
    String speedTest = "speed_test";
    /**
     * Preference key for the time in milliseconds of the last successful run; the preferences file
     * is named by speedTest.
     */
    String speedTestDate = "speed_test_date";
    /**
     * Preference key for whether that run succeeded; the constructor reads it with a default of
     * true.
     */
    String speedTestResult = "speed_test_date_result";

    public final String TIME_FORMAT = "yyyy-MM-dd";
    /**
     * Default success interval for isTimeExpired, used when the setting is missing or not
     * positive.
     */
    private long ONE_DAY = 1000 * 60 * 60 * 24;
    /**
     * Default retry interval after a failed run, used the same way.
     */
    private long ONE_HOUR = 1000 * 60 * 60;
    private volatile TaskState mState = TaskState.NotDone;
    /**
     * Latest GSM signal reading from the listener; it stays 0 until the first callback arrives.
     */
    private int currentASU = 0;


    private TelephonyManager mTelephonyMgr = null;

    private int HONEYCOMB = 11;

    /**
     * Time of the last run, loaded from preferences. When nothing was ever stored it is 0, so the
     * elapsed time equals the current clock and isTimeExpired reports expired.
     */
    private long theOldDate = 0;

    /**
     * Outcome of the last run. A successful run holds off retesting for the full success interval,
     * and a failure only for the shorter failure interval.
     */
    private boolean theTestResult = true;

    /**
     * Registered in the constructor for signal-strength updates. It keeps currentASU current so
     * getSignalInfo can report it in each record.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @SuppressLint("NewApi")
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            currentASU = signalStrength.getGsmSignalStrength();
            super.onSignalStrengthsChanged(signalStrength);
        }
    };

    /**
     * Needs Global's context to be set already. It subscribes the listener for the life of the
     * singleton and restores the last persisted run time and result.
     */
    public SpeedTest() {
        mTelephonyMgr = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        SharedPreferences speedTestPreferences = Global.getContext().getSharedPreferences(speedTest, 0);
        theOldDate = speedTestPreferences.getLong(speedTestDate, 0);
        theTestResult = speedTestPreferences.getBoolean(speedTestResult, true);

    }

    /**
     * Synchronized so that concurrent first callers share one instance, and so the telephony
     * listener is registered only once.
     */
    public static synchronized SpeedTest getInstance() {
        if (sTest == null) {
            sTest = new SpeedTest();
        }

        return sTest;
    }

    public synchronized void start(long uin, byte operator) {
    }

    /**
     * Runs in two phases. On the caller's thread it refreshes the limits from settings, builds one
     * report record per address and empties the caller's list. It then queues one background task
     * that tests every record in order and reports them all together.
     */
    public synchronized void test(final long uin, final byte apn, ArrayList<WnsSpeedTestIpInfo> theList) {

        Settings settings = ConfigManager.getInstance().getSetting();
        if (settings != null) {
            // Each setting falls back to its default when it is absent or not positive, so a bad
            // config value can never produce a zero or negative timeout or size limit.
            testSpeedConnTime = settings.getLong("TestSpeedConnTime", 30 * 1000);
            testSpeedConnTime = testSpeedConnTime > 0 ? testSpeedConnTime : (30 * 1000);

            testSpeedReqTimeOut = settings.getLong("TestSpeedReqTimeOut", 20 * 1000);
            testSpeedReqTimeOut = testSpeedReqTimeOut > 0 ? testSpeedReqTimeOut : (20 * 1000);

            maxPacketSize = settings.getLong("MaxPacketSize", 2 * 1024 * 1024);
            maxPacketSize = maxPacketSize > 0 ? maxPacketSize : (2 * 1024 * 1024);
        }

        // Built on the caller's thread and then handed to the worker; after that, only the worker
        // touches it.
        final ArrayList<WnsReportTestIpInfo> listReportTestIpInfo = new ArrayList<WnsReportTestIpInfo>();

        try {
            for (WnsSpeedTestIpInfo Ipinfo : theList) {
                WnsReportTestIpInfo wnsReportTestIpInfo = new WnsReportTestIpInfo();
                wnsReportTestIpInfo.retCmd = 0;
                wnsReportTestIpInfo.apn = apn;
                wnsReportTestIpInfo.domain = Ipinfo.domain;
                wnsReportTestIpInfo.ip = Ipinfo.ip;
                wnsReportTestIpInfo.port = Ipinfo.port;
                // Signal strength is sampled when the record is queued, not when the address is
                // tested.
                wnsReportTestIpInfo.signal = getSignalInfo();
                // Latencies start at zero, so any stage an attempt never reaches is reported as 0.
                wnsReportTestIpInfo.latencyInfo = new WnsSpeedLatencyInfo(0L, 0L, 0L, 0L);

                listReportTestIpInfo.add(wnsReportTestIpInfo);
            }
        } catch (Exception e) {
            WnsLog.e(TAG, "init WnsReportTestIpInfo fail", e);
        }

        // The caller's list is emptied after copying, so the caller must not rely on its contents
        // afterwards.
        theList.clear();

        // 放到线程里面处理
        WnsThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                Log.i(TAG, "speed test begin size = " + listReportTestIpInfo.size());
                for (WnsReportTestIpInfo wnsReportTestIpInfo : listReportTestIpInfo) {
                    // Each record gets its own catch, so one failure does not skip the records
                    // after it.
                    try {
                        testServer(wnsReportTestIpInfo);
                    } catch (Exception e) {
                        WnsLog.d(TAG, "speed test fail");
                    }
                }

                Log.i(TAG, "speed test end and report speed test result ");

                // Reports every record, successful or not; each one carries its own retCmd and
                // timings.
                SessionManager.Instance().reportSpeedTest(uin, listReportTestIpInfo);
                listReportTestIpInfo.clear();
            }
        });
    }


    /**
     * Each attempt writes the same record, so the last attempt made decides its retCmd and
     * timings. Example: if TCP fails and direct HTTP succeeds, the record ends with code 2, with
     * HTTP timings over the TCP ones.
     */
    private void testServer(WnsReportTestIpInfo ipinfo) {
        // Short-circuit order: direct HTTP runs only if TCP fails, and the proxy attempt only if
        // both fail. Off WAP, getProxyInfo returns null, so the last attempt is simply a second
        // direct HTTP try.
        if(ipinfo != null && (!testServerForTcp(ipinfo, buildPingPackage()) && !testServerForHttp(ipinfo, buildPingPackage(), null))){
            ProxyInfo mProxyInfo = getProxyInfo();
            testServerForHttp(ipinfo, buildPingPackage(), mProxyInfo);
        }
    }

    /**
     * Connects to the IP, or to the resolved domain, and writes the ping packet. It reads a
     * 26-byte header, then the whole packet that header declares. Returns true only when that
     * packet fully arrives with a WNS tag.
     */
    private boolean testServerForTcp(WnsReportTestIpInfo ipinfo, byte[] sendData) {
        TestState currentState = TestState.UNKNOW;
        boolean success = false;
        Socket sk = new Socket();

        // Without data there is nothing to send; the new socket is closed and false returned,
        // leaving retCmd as it was.
        if (sendData == null) {
            if (sk != null) {
                try {
                    sk.close();
                } catch (IOException e) {
                    WnsLog.e(TAG, "close socket fail", e);
                }
            }
            return success;
        }

        try {
            String ip = Convert.IPv4ToStr(Convert.intToBytes(ipinfo.ip));

            WnsLog.i(TAG, "speed test IP = " + ip + " Domain = " + ipinfo.domain + " port = " + ipinfo.port);

            long lastTime = System.currentTimeMillis();
            // An IP of 0 means "use the domain", which is then resolved by DNS.
            if (ipinfo.ip != 0) {
                // If the converted text is not a dotted quad, the method returns false without
                // setting a result code.
                if (isIpFormat(ip)) {
                    InetSocketAddress sockaddr = new InetSocketAddress(InetAddress.getByAddress(Convert.intToBytes(ipinfo.ip)),
                            ipinfo.port);

                    currentState = TestState.CONNECT;
                    sk.connect(sockaddr, (int) testSpeedConnTime);
                }else{
                    if (sk != null) {
                        try {
                            sk.close();
                        } catch (IOException e) {
                            WnsLog.e(TAG, "close socket fail", e);
                        }
                    }
                    return false;
                }

            }else{
                InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(ipinfo.domain), ipinfo.port);
                currentState = TestState.CONNECT;
                sk.connect(address, (int) testSpeedConnTime);
            }

            // The connect time includes DNS lookup on the domain path, because lastTime was taken
            // before resolving.
            ipinfo.latencyInfo.conect = System.currentTimeMillis() - lastTime;

            // This timeout limits each blocking read separately, not the whole exchange; a timeout
            // here is recorded as HSCode_ConnTimeout.
            sk.setSoTimeout((int) testSpeedReqTimeOut);
            OutputStream out = sk.getOutputStream();
            InputStream in = sk.getInputStream();
            currentState = TestState.WRITE;
            lastTime = System.currentTimeMillis();
            out.write(sendData);
            out.flush();
            // Measures only the time to hand the bytes to the socket, not the time for them to
            // reach the server.
            ipinfo.latencyInfo.upstream = System.currentTimeMillis() - lastTime;

            lastTime = System.currentTimeMillis();

            int recvLength = 0;
            byte[] recvData = new byte[HEADER_LENGTH];

            // Counts reads across both loops and is checked against SOCKET_REWRITE_TIMES.
            int time = 0;

            int ret;
            do {
                currentState = TestState.READ;
                ret = in.read(recvData, recvLength, (HEADER_LENGTH - recvLength));
                // Rewritten on every header read, so it ends up as the time until the last header
                // chunk arrived.
                ipinfo.latencyInfo.accepy = System.currentTimeMillis() - lastTime;

                // A read that returns 0 bytes is accepted but still uses up one unit of the read
                // budget.
                if (ret >= 0 && time <= SOCKET_REWRITE_TIMES) {
                    recvLength += ret;
                    time++;
                } else {
                    WnsLog.e(TAG, "handleRead read package length = " + ret);
                    ipinfo.retCmd = HSCode_ReadError;
                    return success;
                }
            } while (recvLength < HEADER_LENGTH);

            // An HTTP reply on the raw socket suggests a gateway in the path. It counts as a read
            // failure, so testServer moves on to the HTTP attempts.
            if (isHttpHead(recvData)) {// 可能是网关，需要走http策略
                ipinfo.retCmd = HSCode_ReadError;
                return success;
            } else if (isWNSHead(recvData)) {
                int totleLength = Convert.bytesToInt(recvData, WNS_HEAD_LENGTH);

                // Example: with the 2 MB default, a declared length of 3,000,000 is rejected with
                // HSCode_ErrContentLen, before any buffer is allocated.
                if (totleLength > maxPacketSize) {
                    ipinfo.retCmd =HSCode_ErrContentLen;
                    return success;
                } else {
                    // The client IP is taken from the header, before the body arrives, so it is
                    // set even if the body later fails.
                    ipinfo.clientip = Convert.bytesToInt(recvData, WNS_HEAD_TO_UIN_LENGTH);
                    byte[] totalData = new byte[totleLength];
                    // The body buffer starts with the header already received, so reading
                    // continues at offset 26 up to the declared total.
                    System.arraycopy(recvData, 0, totalData, 0, recvLength);
                    while (true) {
                        ret = in.read(totalData, recvLength, totleLength - recvLength);

                        if (ret >= 0 && time <= SOCKET_REWRITE_TIMES) {
                            time++;
                            recvLength += ret;
                        } else {
                            WnsLog.e(TAG, "handleRead read package length = " + ret);
                            ipinfo.retCmd = HSCode_ReadError;
                            return success;
                        }

                        // Success requires the full declared length. The downstream time covers
                        // all reads since the write finished.
                        if (recvLength >= totleLength) {
                            ipinfo.latencyInfo.downstram = System.currentTimeMillis() - lastTime;
                            ipinfo.retCmd = HSCode_TCP_SUCC;
                            return true;
                        }

                    }
                }
            } else {
                ipinfo.retCmd = HSCode_ReadError;
                return success;
            }

        } catch (UnknownHostException e) {
            ipinfo.retCmd =HSCode_UrlError;
            WnsLog.e(TAG, "IP" + ":" + Convert.IPv4ToStr(Convert.intToBytes(ipinfo.ip)) + " port = " + ipinfo.port,
                    e);
        } catch (SocketTimeoutException e) {
            ipinfo.retCmd = HSCode_ConnTimeout;
            WnsLog.e(TAG, "IP" + ":" + Convert.IPv4ToStr(Convert.intToBytes(ipinfo.ip)) + " port = " + ipinfo.port,
                    e);
        } catch (SocketException e) {
            // A socket-level failure is classified by the stage reached, for example a reset
            // during reading becomes HSCode_ReadError.
            handleError(ipinfo, currentState);
            WnsLog.e(TAG, "IP" + ":" + Convert.IPv4ToStr(Convert.intToBytes(ipinfo.ip)) + " port = " + ipinfo.port,
                    e);
        } catch (IOException e) {
            handleError(ipinfo, currentState);
            WnsLog.e(TAG, "IP" + ":" + Convert.IPv4ToStr(Convert.intToBytes(ipinfo.ip)) + " port = " + ipinfo.port,
                    e);
        } catch (Exception e) {
            ipinfo.retCmd = HSCode_UNKNOWN;
            WnsLog.e(TAG, "IP" + ":" + Convert.IPv4ToStr(Convert.intToBytes(ipinfo.ip)) + " port = " + ipinfo.port,
                    e);
        } catch (OutOfMemoryError e) {
            ipinfo.retCmd = HSCode_ReadError;
            WnsLog.e(TAG, "IP" + ":" + Convert.IPv4ToStr(Convert.intToBytes(ipinfo.ip)) + " port = " + ipinfo.port,
                    e);
        } finally {

            // Runs on every exit, including the early returns inside the try, so the socket is
            // always closed.
            if (sk != null) {
                try {
                    sk.close();
                } catch (IOException e) {
                    WnsLog.e(TAG, "close socket fail", e);
                }
            }
        }

        return success;
    }

    /**
     * Maps the stage stored in currentState to a result code. UNKNOW means no network step had
     * started yet.
     */
    private void handleError(WnsReportTestIpInfo wnsReportTestIpInfo, TestState currentState) {
        switch (currentState) {
            case CONNECT:
                wnsReportTestIpInfo.retCmd = HSCode_ConnTimeout;
                break;
            case WRITE:
                wnsReportTestIpInfo.retCmd = HSCode_WriteError;
                break;
            case READ:
                wnsReportTestIpInfo.retCmd = HSCode_ReadError;
                break;
            default:
                wnsReportTestIpInfo.retCmd = HSCode_UNKNOWN;
        }

    }

    /**
     * Sends the ping packet as an HTTP POST body, either directly or through the given proxy.
     * Succeeds only when handleRead finds an HTTP reply whose body is one WNS packet of exactly
     * Content-Length bytes.
     */
    private boolean testServerForHttp(WnsReportTestIpInfo ipinfo, byte[] sendData, ProxyInfo proxyInfo) {
        TestState currentState = TestState.UNKNOW;
        boolean success = false;
        Socket sk = new Socket();
        try {
            String ip = null;
            long lastTime = System.currentTimeMillis();

            // With a proxy, the target is only turned into text for the x-online-host header; the
            // socket itself connects to the proxy's address and port.
            if (proxyInfo != null) {
                WnsLog.i(TAG, "SendData open socket(HTTP) : mProxyIP = " + proxyInfo.mIP + " Domain = " + ipinfo.domain
                        + " mProxyPort =" + proxyInfo.mPort);

                if (ipinfo.ip != 0) {
                    ip = InetAddress.getByAddress(Convert.intToBytes(ipinfo.ip)).getHostAddress();
                } else {
                    ip = InetAddress.getByName(ipinfo.domain).getHostAddress();
                }

                currentState = TestState.CONNECT;
                sk.connect(new InetSocketAddress(InetAddress.getByName(proxyInfo.mIP), proxyInfo.mPort),
                        (int) testSpeedConnTime);
            } else {
                ip = Convert.IPv4ToStr(Convert.intToBytes(ipinfo.ip));

                WnsLog.i(TAG, "SendData open socket(HTTP) : mServerIP = " + ip + " Domain = " + ipinfo.domain
                        + " mServerPort =" + ipinfo.port);


                if (ipinfo.ip != 0) {
                    if(isIpFormat(ip)){
                        InetAddress address = InetAddress.getByAddress(Convert.intToBytes(ipinfo.ip));
                        ip = address.getHostAddress();

                        currentState = TestState.CONNECT;
                        sk.connect(new InetSocketAddress(address, ipinfo.port), (int) testSpeedConnTime);
                    }else{
                        // As in the TCP path, a malformed address returns false with no result
                        // code set.
                        if (sk != null) {
                            try {
                                sk.close();
                            } catch (IOException e) {
                                WnsLog.e(TAG, "close socket fail", e);
                            }
                        }

                        return false;
                    }

                } else {
                    InetAddress address = InetAddress.getByName(ipinfo.domain);
                    ip = address.getHostAddress();

                    currentState = TestState.CONNECT;
                    sk.connect(new InetSocketAddress(address, ipinfo.port), (int) testSpeedConnTime);
                }

            }

            ipinfo.latencyInfo.conect = System.currentTimeMillis() - lastTime;

            sk.setSoTimeout((int) testSpeedReqTimeOut);
            sk.setSendBufferSize(SOCKET_SEND_BUFFER);
            sk.setReceiveBufferSize(SOCKET_RECV_BUFFER);

            OutputStream out = sk.getOutputStream();
            InputStream in = sk.getInputStream();

            // The ip text goes into Host, or into x-online-host when a proxy is used.
            ByteBuffer writeData = httpPack(sendData, ip, ipinfo.port, proxyInfo);
            // array() returns the whole backing array, which was sized exactly to header plus
            // body, so it is the complete request.
            final byte[] buf = writeData.array();

            currentState = TestState.WRITE;
            lastTime = System.currentTimeMillis();
            out.write(buf, 0, buf.length);
            out.flush();
            ipinfo.latencyInfo.upstream = System.currentTimeMillis() - lastTime;


            /**
             * 读取返回包
             */
            currentState = TestState.READ;
            // Returns the number of bytes read, greater than 0 only for a valid reply; on any
            // other outcome it has already set retCmd.
            int readPackageLength = handleRead(in, ipinfo);

            if (readPackageLength > 0) {
                // Closed and nulled here so that the finally block does not close it a second
                // time.
                sk.close();
                sk = null;
                WnsLog.i(TAG, "SendData close socket (HTTP)");
                ipinfo.retCmd = HSCode_HTTP_SUCC;
                success = true;
            }else{
                return success;
            }

        } catch (UnknownHostException e) {
            ipinfo.retCmd = HSCode_UrlError;
            WnsLog.e(TAG, "IP" + ":" + Convert.IPv4ToStr(Convert.intToBytes(ipinfo.ip)) + " port = " + ipinfo.port,
                    e);
        } catch (SocketTimeoutException e) {
            ipinfo.retCmd = HSCode_ConnTimeout;
            WnsLog.e(TAG, "IP" + ":" + Convert.IPv4ToStr(Convert.intToBytes(ipinfo.ip)) + " port = " + ipinfo.port,
                    e);
        } catch (SocketException e) {
            handleError(ipinfo, currentState);
            WnsLog.e(TAG, "IP" + ":" + Convert.IPv4ToStr(Convert.intToBytes(ipinfo.ip)) + " port = " + ipinfo.port,
                    e);
        } catch (IOException e) {
            handleError(ipinfo, currentState);
            WnsLog.e(TAG, "IP" + ":" + Convert.IPv4ToStr(Convert.intToBytes(ipinfo.ip)) + " port = " + ipinfo.port,
                    e);
        } catch (Exception e) {
            ipinfo.retCmd = HSCode_UNKNOWN;
            WnsLog.e(TAG, "IP" + ":" + Convert.IPv4ToStr(Convert.intToBytes(ipinfo.ip)) + " port = " + ipinfo.port,
                    e);
        } catch (OutOfMemoryError e) {
            ipinfo.retCmd = HSCode_ReadError;
            WnsLog.e(TAG, "IP" + ":" + Convert.IPv4ToStr(Convert.intToBytes(ipinfo.ip)) + " port = " + ipinfo.port,
                    e);
        } finally {
            if (sk != null) {
                try {
                    sk.close();
                } catch (IOException e) {
                    WnsLog.e(TAG, "close socket fail", e);
                }
            }
        }

        return success;
    }

    /**
     * Returns the shared static array itself; callers only write it out and must not change it.
     */
    private byte[] buildPingPackage() {
        return sPingPackage;
    }

    /**
     * Decodes the bytes with the default charset and compares the first four characters, ignoring
     * case, to "HTTP". The buffer must decode to at least four characters, or substring throws.
     */
    boolean isHttpHead(byte[] head) {
        String temp = new String(head).substring(0, 4);
        String UpperCase = temp.toUpperCase();
         if(head != null
                 && UpperCase.charAt(0) == 'H'
                 && UpperCase.charAt(1) == 'T'
                 && UpperCase.charAt(2) == 'T'
                 && UpperCase.charAt(3) == 'P'){
            return true;
        }else
        {
            return false;
        }

    }

    /**
     * Below API level 11 this reads android.net.Proxy; otherwise it reads the http.proxyHost
     * system property. Either source may yield null.
     */
    public String getProxyIp() {
        String ipAddr = null;

        if (android.os.Build.VERSION.SDK_INT < HONEYCOMB) {
            ipAddr = android.net.Proxy.getDefaultHost();
        } else {
            ipAddr = System.getProperty("http.proxyHost");
        }
        return ipAddr;
    }

    /**
     * When http.proxyPort is unset, parseInt(null) throws NumberFormatException, and the port
     * becomes -1.
     */
    public int getProxyPort() {
        int port;
        if (android.os.Build.VERSION.SDK_INT < HONEYCOMB) {
            port = android.net.Proxy.getDefaultPort();
        } else {
            try {
                port = Integer.parseInt(System.getProperty("http.proxyPort"));
            } catch (NumberFormatException e) {
                port = -1;
                e.printStackTrace();
            }
        }
        return port;
    }

    /**
     * A proxy is used only on WAP networks; otherwise null is returned and the caller connects
     * directly.
     */
    private ProxyInfo getProxyInfo() {
        boolean isWap = NetworkDash.isWap();
        return isWap ? (new ProxyInfo(getProxyIp(), getProxyPort())) : null;
    }


    public class ProxyInfo {
        public String mIP;
        public int mPort;

        public ProxyInfo(String ip, int port) {
            mIP = ip;
            mPort = port;

        }
    }

    /**
     * Builds "POST /upload HTTP/1.1", User-Agent, Connection and Host headers, and Content-Length
     * equal to the body's byte count. These are followed by a blank line and the raw body. With a
     * proxy, Host names the proxy and x-online-host carries "ip:port" of the real target.
     */
    private ByteBuffer httpPack(final byte[] wupBuffer, final String address, int port, ProxyInfo proxyInfo) {
        WnsLog.d(TAG, "httpPack address = " + address);

        StringBuilder build = new StringBuilder();

        build.append("POST /upload");
        build.append(" HTTP/1.1\r\n");


        build.append("User-Agent: Mozilla/4.0\r\n");
        build.append("Connection:keep-alive\r\n");

        build.append("Host:");
        if (proxyInfo != null) {
            build.append(proxyInfo.mIP);
            build.append("\r\n");
            build.append("x-online-host:");
            build.append(address);
            build.append(":");
            build.append(port);
        } else {
            build.append(address);
        }
        build.append("\r\n");


        build.append("Content-Length:");
        build.append(wupBuffer.length);
        build.append("\r\n\r\n");

        byte[] bHead = build.toString().getBytes();

        ByteBuffer buf = ByteBuffer.allocate(bHead.length + wupBuffer.length);
        buf.put(bHead);
        buf.put(wupBuffer);
        // flip sets the limit to the written length; testServerForHttp uses array() directly,
        // which gives the same bytes.
        buf.flip();

        return buf;
    }

    /**
     * Reads 8 bytes first and requires an "HTTP" prefix, then reads until at least 216 bytes are
     * in a 224-byte buffer. Within that buffer it locates Content-Length and the WNS tag, and
     * checks that the two lengths agree. The whole reply must fit these first bytes for the tag to
     * be found.
     */
    private int handleRead(InputStream in, WnsReportTestIpInfo ipinfo) throws IOException {
        byte[] headBuf = new byte[HTTP_PACKAGE_HEADER_LENGTH + TCP_PACKAGE_HEADER_LENGTH];
        int has_len = 0;
        long lastTime = System.currentTimeMillis();
        int ret;
        do {
            ret = in.read(headBuf, has_len, TCP_PACKAGE_HEADER_LENGTH - has_len);
            // The count is updated before the end-of-stream check, but the method returns at once
            // on a negative read, so the bad count is never used.
            has_len += ret;
            ipinfo.latencyInfo.accepy = System.currentTimeMillis() - lastTime;
            if (ret < 0) {
                WnsLog.w(TAG, "handleRead read package length = " + ret);
                ipinfo.retCmd = HSCode_ReadError;
                return 0;
            }
        } while (has_len < TCP_PACKAGE_HEADER_LENGTH);

        if (isHttpHead(headBuf)) {
            do {
                // The read may fill the buffer up to 224 bytes, but the loop stops as soon as 216
                // bytes have arrived.
                ret = in.read(headBuf, has_len, HTTP_PACKAGE_HEADER_LENGTH + TCP_PACKAGE_HEADER_LENGTH - has_len);
                has_len += ret;
                if (ret < 0) {
                    WnsLog.w(TAG, "handleRead read package length = " + ret);
                    ipinfo.retCmd = HSCode_ReadError;
                    return 0;
                }
            } while (has_len < HTTP_PACKAGE_HEADER_LENGTH);

            // findFormByte ignores letter case, so "content-length:" in the reply also matches.
            byte[] bSerach = new byte["Content-Length:".length()];
            copy(bSerach, 0, "Content-Length:".getBytes(), 0, bSerach.length);
            // Returns the index just after the colon, which is where readContentLength starts.
            int contentLengthpos = findFormByte(headBuf, bSerach);
            if (contentLengthpos < 0) {
                ipinfo.retCmd = HSCode_ErrContentLen;
                WnsLog.i(
                        TAG,
                        "HTTP CONTENT : "
                                + Convert.bytesToASCIIString(headBuf,
                                headBuf.length > 512 ? 512 : headBuf.length));
                return 0;
            }
            // Example: for "Content-Length: 32\r\n", the space is skipped and reading stops at the
            // CR, giving 32.
            int contentLength = readContentLength(headBuf, contentLengthpos);
            // 查找 wns 包头 ("wns\0")
            bSerach = new byte[4];
            bSerach[0] = 0x77;
            bSerach[1] = 0x6E;
            bSerach[2] = 0x73;
            bSerach[3] = 0x00;

            int pos = findFormByte(headBuf, bSerach);
            // findFormByte returns the index just past the tag, so subtracting 4 gives the tag's
            // start. Example: a tag at 200..203 returns 204, so pos is 200. Not found returns -1,
            // which becomes -5 and is rejected.
            pos -= WNS_HEAD_LENGTH;
            if (pos < 0 || pos > (HTTP_PACKAGE_HEADER_LENGTH + TCP_PACKAGE_HEADER_LENGTH)) {
                ipinfo.retCmd = HSCode_ErrContentLen;
                return 0;
            }

            // The WNS total length is read 4 bytes after the tag's start. readHead yields 0 for a
            // zero or oversized length.
            int totleLength = readHead(headBuf, pos);
            // The HTTP body must be exactly one WNS packet, so the two lengths have to agree.
            if (contentLength != totleLength) {
                ipinfo.retCmd = HSCode_ErrContentLen;
                return 0;
            }

            // The client IP is copied only when all 4 of its bytes lie inside the buffer;
            // otherwise clientip is left untouched.
            int spaceLength = headBuf.length - (pos + WNS_HEAD_TO_UIN_LENGTH);
            if (spaceLength >= 4) {
                ipinfo.clientip = Convert.bytesToInt(headBuf, pos + WNS_HEAD_TO_UIN_LENGTH);
            }
            // Measured from the start of handleRead, so this time includes waiting for the first
            // byte.
            ipinfo.latencyInfo.downstram = System.currentTimeMillis() - lastTime;
            return has_len;
        } else {
            WnsLog.w(TAG, "no http header");
            ipinfo.retCmd = HSCode_NotHttp;
            return 0;
        }

    }

    /**
     * Slides a window the length of the pattern along the buffer, where pos indexes the window's
     * last byte. Returns the index just past the first match, or -1 if there is none. Example:
     * searching "cd" in "abcd" matches at pos 3 and returns 4.
     */
    private int findFormByte(byte[] bOrg, byte[] bSerach) // 寻找在流中的位置.
    {
        WnsLog.d(TAG, "findFormByte recvData");

        int pos = -1;

        for (pos = bSerach.length - 1; pos < bOrg.length; pos++) {
            boolean equal = true;
            int size = bSerach.length;
            for (int i = 0; i < size; i++) {
                if (!isEqualByte(bOrg[pos - size + i + 1], bSerach[i])) {
                    equal = false;
                }
            }
            if (equal) {
                return pos + 1;
            }
        }
        return -1;
    }

    /**
     * Bytes count as equal when they are identical, or when a is a letter and the two differ by
     * 32. That treats ASCII upper and lower case as the same.
     */
    boolean isEqualByte(byte a, byte b) {
        if (a == b) {
            return true;
        }

        if (Character.isLetter((char) a) && Character.isLetter((char) a)
                && (Math.abs(a - b) == 32 || (a - b) == -32)) {
            return true;
        }
        return false;
    }


    /**
     * Collects characters from pos up to the first CR, skipping spaces. A non-digit makes
     * Integer.valueOf throw, and so does a missing CR, by running off the end. testServerForHttp's
     * generic catch then records HSCode_UNKNOWN.
     */
    public int readContentLength(byte[] recvData, int pos) {
        StringBuilder str = new StringBuilder();

        for (int offset = 0; 0x0D != recvData[pos + offset]; offset++) {
            if (0x20 != recvData[pos + offset]) {
                str.append((char) recvData[pos + offset]);
            }
        }

        return Integer.valueOf(str.toString());
    }

    private void copy(byte[] dest, int destPos, byte[] src, int srcPos, int length) {
        for (int i = 0; i < length; i++) {
            dest[destPos++] = src[srcPos + i];
        }
    }

    /**
     * Reads the total-length field 4 bytes past offset. It returns 0 when that field is 0, when it
     * exceeds maxPacketSize, or when the buffer is shorter than 224 bytes.
     */
    public int readHead(byte[] recvData, int offset) {
        WnsLog.d(TAG, "readHead recvData");
        int totleLength = 0;
        if (recvData.length >= TCP_PACKAGE_HEADER_LENGTH + HTTP_PACKAGE_HEADER_LENGTH) {
            totleLength = Convert.bytesToInt(recvData, offset + WNS_HEAD_LENGTH);

            if (totleLength == 0) {
                return 0;
            } else if (totleLength > maxPacketSize) {
                return 0;
            }
        }

        return totleLength;
    }


    /**
     * Returns true once the success interval has passed since the last run. Within that interval
     * it returns true only if the last run failed and the failure interval has passed. Example
     * with the defaults: a failure two hours ago gives true, and a success two hours ago gives
     * false.
     */
    boolean isTimeExpired() {
        long dateInterval = ONE_DAY;
        long dateFailInterval = ONE_HOUR;
        Settings setting = ConfigManager.getInstance().getSetting();
        if (setting != null) {
            // A value that is not positive falls back to the defaults of one day and one hour.
            dateInterval = setting.getLong("TraceSucReportInterval");
            dateInterval = dateInterval <= 0 ? ONE_DAY : dateInterval;

            dateFailInterval = setting.getLong("TraceFailReportInterval");
            dateFailInterval = dateFailInterval <= 0 ? (ONE_HOUR) : dateFailInterval;
        }

        // The absolute value makes a clock that has moved backward count as elapsed time too.
        if (Math.abs(System.currentTimeMillis() - theOldDate) > dateInterval) {
            WnsLog.i(TAG, "IP test [time expired]");
            return true;
        } else {
            WnsLog.i(TAG, "IP test [NO expired]");
            if (theTestResult) {
                return false;
            }

            if (Math.abs(System.currentTimeMillis() - theOldDate) > dateFailInterval) {
                return true;
            }

            return false;
        }
    }

    /**
     * Done is saved to preferences with the current time. Any other state is kept only in memory,
     * so after a restart the last persisted success is what the constructor restores.
     */
    public void updateSpeedTestState(TaskState state) {
        if (state == TaskState.Done) {
            SharedPreferences speedTestPreferences = Global.getContext().getSharedPreferences(speedTest, 0);
            SharedPreferences.Editor editor = speedTestPreferences.edit();
            theTestResult = true;
            theOldDate = System.currentTimeMillis();
            editor.putLong(speedTestDate, theOldDate);
            editor.putBoolean(speedTestResult, theTestResult);
            editor.commit();
            mState = TaskState.Done;
            WnsLog.i(TAG, "IP test success");
        } else {
            mState = state;
            theTestResult = false;
            theOldDate = System.currentTimeMillis();
            WnsLog.i(TAG, "IP test fail");
        }
    }

    /**
     * On Wi-Fi this returns getWifiInfo's summary; otherwise it returns the latest GSM signal
     * value stored by the listener.
     */
    String getSignalInfo() {
        return NetworkDash.isWifi() ? getWifiInfo() : "[ MOBILE SIGNAL = " + currentASU + "]";
    }

    /**
     * Produces "[level, ssid, speed Mbps]", where level is the RSSI mapped to 0..4. It returns
     * "[-]" when the Wi-Fi service or the connection info is unavailable.
     */
    public String getWifiInfo() {
        WifiManager wifiMgr = (WifiManager) Global.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return "[-]";
        }

        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (wifiInfo == null) {
            return "[-]";
        }

        String ssid = wifiInfo.getSSID();
        String signalStrength = String.valueOf(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5));
        String connectionSpeed = String.valueOf(wifiInfo.getLinkSpeed()) + " Mbps";
        StringBuffer sb = new StringBuffer();
        sb.append('[').append(signalStrength).append(", ").append(ssid).append(", ").append(connectionSpeed).append(']');
        return sb.toString();
    }

    /**
     * Matches four dot-separated decimal groups, each from 0 to 255 written in one to three
     * digits; leading zeros are allowed.
     */
    public boolean isIpFormat(String param) {
        String reg = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
        return param.matches(reg);
    }

    /**
     * Compares the first four decoded characters, ignoring case, to "WNS" followed by a NUL, so a
     * lower-case "wns\0" tag passes.
     */
    boolean isWNSHead(byte[] head) {
        String temp = new String(head).substring(0, 4);
        String UpperCase = temp.toUpperCase();
        if(head != null
                && UpperCase.charAt(0) == 'W'
                && UpperCase.charAt(1) == 'N'
                && UpperCase.charAt(2) == 'S'
                && UpperCase.charAt(3) == '\0'){
            return true;
        }else
        {
            return false;
        }

    }
}
