// Stand-in for the WNS access server (a server that can't be had), on 127.0.0.1: it speaks the
// client's frame ("wns\0", length, version, cipher, flags, app id, uin, ticket, body length, seq,
// then the TEA-sealed tagged upstream) and answers handshake, getwid (ECDH, then a B2 ticket and
// its key, sealed with the shared secret), heartbeat, bind/unbind and ping; other commands go to the
// handler that the caller sets, which may answer null to stay silent. push() sends a business push,
// logUploadPush() a log upload order.
package com.tencent.wns.loopback;

import PUSHAPI.Push;
import PUSHAPI.STMsg;
import QMF_LOG.WnsCmdLogUploadReq;
import QMF_PROTOCAL.QmfDownstream;
import QMF_PROTOCAL.QmfUpstream;
import QMF_SERVICE.WnsCloudCmdGetB2Rsp;
import QMF_SERVICE.WnsCloudCmdGetWidReq;
import QMF_SERVICE.WnsCloudCmdGetWidRsp;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.base.data.Convert;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.KeyAgreement;
import oicq.wns_sdk.tools.cryptor;

public class LoopbackWnsServer implements AutoCloseable {
    public interface Handler {
        /** The answer to a business command, or null for no answer. */
        QmfDownstream answer(String cmd, byte[] busiBuff);
    }

    private static final byte[] ZERO_KEY = new byte[16];
    private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final Map<String, byte[]> gtKeys = new ConcurrentHashMap<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    /** Every command received, in order, and the upstreams themselves. */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    public final List<QmfUpstream> upstreams = new CopyOnWriteArrayList<>();
    public volatile Handler handler = (cmd, busi) -> null;
    public volatile long nextWid = 10001;

    public LoopbackWnsServer() throws IOException {
        Thread t = new Thread(this::acceptLoop, "LoopbackWnsServer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() { return server.getLocalPort(); }

    /** "127.0.0.1:port", the client's debug address. */
    public String getAddress() { return "127.0.0.1:" + getPort(); }

    private void acceptLoop() {
        try {
            while (true) {
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "LoopbackWnsClient");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] head = new byte[8];
                in.readFully(head);
                byte[] frame = Arrays.copyOf(head, Convert.bytesToInt(head, 4));
                in.readFully(frame, 8, frame.length - 8);
                handle(s, frame);
            }
        } catch (Exception e) {
            clients.remove(s);
        }
    }

    private void handle(Socket s, byte[] f) throws Exception {
        int version = f[8], enc = f[9], flag = Convert.bytesToInt(f, 10);
        if ((flag & 0x100) != 0) {
            commands.add("ping");
            send(s, f);
            return;
        }
        long uin = Convert.bytesToLong(Arrays.copyOfRange(f, 18, 26));
        int ticketLen = Convert.bytesToUshort(Arrays.copyOfRange(f, 26, 28));
        byte[] ticket = Arrays.copyOfRange(f, 28, 28 + ticketLen);
        int bodyAt = 28 + ticketLen + (version == 2 ? 4 : 8);
        byte[] key = enc == 1 ? gtKeys.get(Convert.bytesToHexStr(ticket)) : ZERO_KEY;
        byte[] body = Arrays.copyOfRange(f, bodyAt, f.length);
        QmfUpstream up = read(new QmfUpstream(), enc == 0 ? body : cryptor.decrypt(body, 0, body.length, key));
        commands.add(up.ServiceCmd);
        upstreams.add(up);
        QmfDownstream down = new QmfDownstream();
        switch (up.ServiceCmd) {
            case "wnscloud.handshake":
            case "wnscloud.heartbeat":
            case "wnscloud.bind":
            case "wnscloud.unbind":
                break;
            case "wnscloud.getwid":
                down.BusiBuff = getWid(read(new WnsCloudCmdGetWidReq(), up.BusiBuff));
                uin = read(new WnsCloudCmdGetWidRsp(), down.BusiBuff).wid;
                break;
            case "wnscloud.pushrsp":
                return;
            default:
                down = handler.answer(up.ServiceCmd, up.BusiBuff);
                if (down == null) return;
        }
        down.Seq = up.Seq;
        down.Uin = uin;
        down.ServiceCmd = up.ServiceCmd;
        send(s, frame(enc, 0, uin, ticket, up.Seq, write(down), key));
    }

    private byte[] getWid(WnsCloudCmdGetWidReq req) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
        gen.initialize(256);
        KeyPair pair = gen.generateKeyPair();
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(pair.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(req.public_clientkey)), true);
        byte[] secret = agreement.generateSecret();
        byte[] b2 = new byte[32], gtKey = new byte[16];
        random.nextBytes(b2);
        random.nextBytes(gtKey);
        gtKeys.put(Convert.bytesToHexStr(b2), gtKey);
        byte[] b2Rsp = write(new WnsCloudCmdGetB2Rsp(b2, gtKey));
        byte[] sealedB2 = cryptor.encrypt(b2Rsp, 0, b2Rsp.length, secret);
        return write(new WnsCloudCmdGetWidRsp(req.wid != 0 ? req.wid : nextWid++, pair.getPublic().getEncoded(), sealedB2));
    }

    /** Sends a business push ("wns.push") with one message to every connected client. */
    public void push(long uin, byte[] data) throws IOException {
        STMsg msg = new STMsg(data, "", 1, System.currentTimeMillis() / 1000);
        push(uin, "wns.push", write(new Push(System.currentTimeMillis() / 1000, new ArrayList<>(List.of(msg)), "mark", "push-uid")));
    }

    /** Sends a log upload order ("wns.logupload") for the window from start to end, in seconds. */
    public void logUploadPush(long uin, long start, long end) throws IOException {
        push(uin, "wns.logupload", write(new WnsCmdLogUploadReq(start, end, 0, "", "", 0, "")));
    }

    private void push(long uin, String cmd, byte[] busi) throws IOException {
        QmfDownstream down = new QmfDownstream();
        down.Uin = uin;
        down.ServiceCmd = cmd;
        down.BusiBuff = busi;
        for (Socket s : clients) send(s, frame(2, 1 << 10, uin, new byte[0], 0, write(down), ZERO_KEY));
    }

    private static byte[] frame(int enc, int flag, long uin, byte[] ticket, int seq, byte[] body, byte[] key) throws IOException {
        byte[] sealed = enc == 0 ? body : cryptor.encrypt(body, 0, body.length, key);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[] {'w', 'n', 's', 0, 0, 0, 0, 0, 3, (byte) enc});
        b.write(Convert.intToBytes(flag));
        b.write(new byte[4]);
        b.write(Convert.longToBytes(uin));
        b.write(Convert.shortToBytes((short) ticket.length));
        b.write(ticket);
        b.write(Convert.intToBytes(body.length));
        b.write(Convert.intToBytes(seq));
        b.write(sealed);
        byte[] f = b.toByteArray();
        System.arraycopy(Convert.intToBytes(f.length), 0, f, 4, 4);
        return f;
    }

    private static synchronized void send(Socket s, byte[] frame) throws IOException {
        OutputStream out = s.getOutputStream();
        out.write(frame);
        out.flush();
    }

    private static byte[] write(JceStruct s) {
        JceOutputStream out = new JceOutputStream();
        s.writeTo(out);
        return out.toByteArray();
    }

    private static <T extends JceStruct> T read(T s, byte[] data) {
        s.readFrom(new JceInputStream(data));
        return s;
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket s : clients) s.close();
    }
}
