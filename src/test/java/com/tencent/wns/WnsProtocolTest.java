/*
 * Checks the WNS wire protocol and the client-side state it feeds, without a network. It covers
 * the frame layout of ping and handshake requests, parsing of a hand-built reply, and server
 * configuration reaching the settings and IpInfoManager's server lists. It also checks redelivery
 * of business pushes. setUp makes Android report a connected Wi-Fi network with connection info
 * carrying a BSSID, so code that reads network state sees Wi-Fi. Frame fields are read with
 * Convert's big-endian helpers at fixed byte offsets.
 */
package com.tencent.wns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import PUSHAPI.Push;
import PUSHAPI.STMsg;

import QMF_PROTOCAL.QmfDownstream;
import QMF_PROTOCAL.QmfUpstream;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.qq.jce.wup.UniAttribute;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.IpInfo;
import com.tencent.wns.config.IpInfoManager;
import com.tencent.wns.config.Operator;
import com.tencent.wns.data.protocol.HandShakeRequest;
import com.tencent.wns.data.protocol.PingRequest;
import com.tencent.wns.data.push.BusinessPush;
import com.tencent.wns.data.push.BusinessPushListener;
import com.tencent.wns.util.Parser;
import com.tencent.wns.util.WupTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oicq.wns_sdk.tools.cryptor;

@RunWith(RobolectricTestRunner.class)
public class WnsProtocolTest {
    private static final byte[] ZERO_KEY = new byte[16];

    @Before
    public void setUp() {
        Global.init(RuntimeEnvironment.getApplication());
        ConnectivityManager cm = (ConnectivityManager) Global.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf((WifiManager) Global.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    @Test
    public void pingFrameCarriesItsLengthAndPingFlagBigEndian() {
        // A ping frame is 32 bytes: the int at offset 4 holds the whole length, and the int at
        // offset 10 has bit 8 set.
        byte[] ping = new PingRequest(0).executeRequest(0, true);
        assertEquals(ping.length, Convert.bytesToInt(ping, 4));
        assertArrayEquals(Arrays.copyOfRange(ping, 4, 8), Convert.intToBytes(32));
        assertEquals(1 << 8, Convert.bytesToInt(ping, 10) & (1 << 8));
    }

    @Test
    public void handshakePacksIntoAFrameAndADownstreamParsesBack() throws Exception {
        HandShakeRequest request = new HandShakeRequest(0, false, null, (byte) 7, Operator.WIFI.operatorCode(), (byte) 0);
        // Layout checked below: the magic at 0, the total length at 4, bytes 3 and 2 at 8 and 9, a
        // zero ushort at 26, the sequence number at 32, and from 36 the sealed QmfUpstream.
        byte[] frame = request.executeRequest(0, true);
        assertArrayEquals(new byte[] {'w', 'n', 's', 0}, Arrays.copyOf(frame, 4));
        assertEquals(frame.length, Convert.bytesToInt(frame, 4));
        assertEquals(3, frame[8]);
        assertEquals(2, frame[9]);
        assertEquals(0, Convert.bytesToUshort(Arrays.copyOfRange(frame, 26, 28)));
        assertEquals(request.getSeqNo(), Convert.bytesToInt(frame, 32));
        byte[] body = Arrays.copyOfRange(frame, 36, frame.length);
        QmfUpstream up = new QmfUpstream();
        up.readFrom(new JceInputStream(cryptor.decrypt(body, 0, body.length, ZERO_KEY)));
        assertEquals("wnscloud.handshake", up.ServiceCmd);
        assertEquals(request.getSeqNo(), up.Seq);

        QmfDownstream down = new QmfDownstream();
        down.Seq = up.Seq;
        down.ServiceCmd = up.ServiceCmd;
        down.BusiBuff = new byte[] {1, 2};
        JceOutputStream out = new JceOutputStream();
        down.writeTo(out);
        byte[] sealed = cryptor.encrypt(out.toByteArray(), 0, out.toByteArray().length, ZERO_KEY);
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // The reply reuses the request's first 28 header bytes, then writes the length of the
        // unsealed body, the sequence number and the sealed body; Parser must open this back into
        // the same Seq, ServiceCmd and BusiBuff.
        reply.write(Arrays.copyOf(frame, 28));
        reply.write(Convert.intToBytes(out.toByteArray().length));
        reply.write(Convert.intToBytes(up.Seq));
        reply.write(sealed);
        QmfDownstream parsed = new Parser(reply.toByteArray()).parse();
        assertEquals(up.Seq, parsed.Seq);
        assertEquals("wnscloud.handshake", parsed.ServiceCmd);
        assertArrayEquals(down.BusiBuff, parsed.BusiBuff);
    }

    @Test
    public void serverConfigReachesTheSettingsAndTheWifiServerChoice() throws Exception {
        UniAttribute settings = new UniAttribute();
        // Given as 30 and read back as 30000, so the setting is scaled by a thousand on the way
        // in.
        settings.put("RequestTimeout", "30");
        UniAttribute wifiServer = new UniAttribute();
        wifiServer.put("port", "8080");
        wifiServer.put(IpInfoManager.TAG_IP, "10.1.2.3");
        Map<String, byte[]> config = new HashMap<>();
        config.put("WNSSettting", settings.encode());
        config.put(IpInfoManager.WIFI_OPTIMAL_SER, wifiServer.encode());
        ConfigManager.getInstance().onConfigUpdate("cookie", 0, config);
        // Waits up to 5 seconds, since the test does not assume the update is applied before
        // onConfigUpdate returns.
        for (int i = 0; i < 100 && ConfigManager.getInstance().getSetting().getLong("RequestTimeout", 0) != 30_000; i++) {
            Thread.sleep(50);
        }
        assertEquals(30_000, ConfigManager.getInstance().getSetting().getLong("RequestTimeout", 0));
        IpInfo wifi = ConfigManager.getInstance().getIpInfoManager().getWifiOptimalServer();
        assertEquals("10.1.2.3", wifi.ip);
        assertEquals(8080, wifi.port);
    }

    @Test
    public void backupServersFollowTheOperatorTheServerToldOnWifi() {
        IpInfoManager manager = new IpInfoManager();
        // Operator 3 must yield three backup servers sharing one expected operator code, and 42
        // must switch every entry to another; the list follows the operator last set on the same
        // manager.
        manager.setOperator(3);
        List<IpInfo> backup = manager.getBackupServerIP();
        assertEquals(3, backup.size());
        for (IpInfo info : backup) assertEquals(Operator.CMCT.operatorCode(), info.operator);
        manager.setOperator(42);
        for (IpInfo info : manager.getBackupServerIP()) assertEquals(Operator.Unicom.operatorCode(), info.operator);
    }

    @Test
    public void aServerAddressKeepsItsOperatorThroughTheWireForm() {
        IpInfo info = new IpInfo("10.1.2.3", 8080, IpInfoManager.BACK_SERVER_IP, Operator.CMCT.operatorCode());
        // The round trip through WnsIpInfo must keep the operator code and port of the original
        // entry.
        IpInfo back = IpInfoManager.toIpInfo(IpInfoManager.toWnsIpInfo(info), IpInfoManager.BACK_SERVER_IP);
        assertEquals(Operator.CMCT.operatorCode(), back.operator);
        assertEquals(8080, back.port);
    }

    @Test
    public void aServerListSectionUpdatesTheListsItNamesAndKeepsTheOthers() {
        IpInfoManager manager = new IpInfoManager();
        Map<String, Map<String, Object>> config = new HashMap<>();
        config.put(IpInfoManager.WNS_SERVER_LIST, new HashMap<>(Map.of("OptimumIP", "{\"\":[{\"\":\"5\",\"port\":8080}]}")));
        manager.onConfigUpdate(config);
        // The second update names only the backup report server, and the optimum list from the
        // first must survive it.
        config.put(IpInfoManager.WNS_SERVER_LIST, new HashMap<>(Map.of(IpInfoManager.BACKUP_REPORT_SERVER, "{\"\":[{\"\":\"5\",\"port\":8081}]}")));
        manager.onConfigUpdate(config);
        assertEquals(8080, manager.getOptimumIPList().get(0).port);
        assertEquals(8081, manager.getBackupReportServerIP().port);
    }

    @Test
    public void aPushTheListenerDidNotTakeIsDeliveredWhenTheServerSendsItAgain() {
        // Removes pushTime from the wns_data preferences so each run starts without a stored
        // value.
        Global.getContext().getSharedPreferences("wns_data", Context.MODE_PRIVATE).edit().remove("pushTime").commit();
        QmfDownstream down = new QmfDownstream();
        down.BusiBuff = WupTool.encodeWup(new Push(1000, new ArrayList<>(List.of(new STMsg(new byte[] {1}, "", 0, 1000))), "mark", "push-uid"));
        List<Integer> delivered = new ArrayList<>();
        BusinessPushListener old = BusinessPush.Instance().getListener();
        // ArrayList.add always returns true, so the listener returns false on every call and takes
        // no push; the second handlePush of the same downstream must still deliver its one
        // message, giving [1, 1].
        BusinessPush.Instance().setListener((wid, msgs) -> !delivered.add(msgs.size()));  // not taken: no ack
        try {
            BusinessPush.Instance().handlePush(down);
            BusinessPush.Instance().handlePush(down);
        } finally {
            // BusinessPush.Instance() is shared, so the previous listener is restored even when
            // handlePush throws.
            BusinessPush.Instance().setListener(old);
        }
        assertEquals(List.of(1, 1), delivered);
    }
}
