/*
 * Parses one downstream WNS packet: it checks the magic bytes, reads a fixed binary header, and
 * then decrypts and possibly decompresses the body into a QmfDownstream. parse() stores header
 * values such as uin, sequence number, encryption type, flags and the B2 bytes in fields, which
 * the getters and createCryptor() read after parse returns. The header says how the body is
 * encrypted, and createCryptor picks the key from locally stored A2 or B2 tickets. The parser is
 * meant to be reused by calling setDatas and then parse, and state from the last parse stays in
 * the fields.
 */
package com.tencent.wns.util;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.base.data.Convert;
import com.tencent.base.util.Utils;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.WnsCmdMap;
import com.tencent.wns.data.protocol.Stream;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.NoneCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

public class Parser {
    private static final String TAG = "Parser";
    // 0100 0000
    private static final int OVERLOAD_MASK = 0x0040;
    // 1 0000 0000
    private static final int PING_MASK = 0x1<<8;
    // 1000 0000
    private static final int PUSHACK_MASK = 0x0080;
    // 100 0000 0000
    private static final int PUSHCMD_MASK = 0x1<<10;
    // 0010 0000
    private static final int SEESION_ID_MASK = 0x0020;
    // 0001 0000
    private static final int TLV_MASK = 0x0010;
    //支持短命令字
    private static final int SUPPORT_SHORT_CMD = 1<<9;
    
    /**
     * Set from header flags by parse and changeable through the setters; it is not reset when
     * parse returns early.
     */
    private boolean isPushCmd;
    private boolean needPushAck;
    
    private byte[] datas;
    int seqNo = 0;
    long mUin = 0L;
    boolean mIsTlvPack = false;
    /**
     * Encryption type read from the header; it starts at 1, so createCryptor() before any parse
     * takes the B2 path and fails, because b2 is still null.
     */
    byte mEnc = 1;
    boolean mIsSessionIdSupported = false;
    private boolean mIsOverLoad = false;
    private boolean mIsPing = false;

    public Parser() {
    }

    public Parser(byte[] data) {
        this.datas = data;
    }

    public long getUin() {
        return mUin;
    }

    public boolean isTlvPack() {
        return mIsTlvPack;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public boolean IsSessionIdSupported() {
        return mIsSessionIdSupported;
    }

    public boolean isOverload() {
        return mIsOverLoad;
    }


    public boolean isPing() {
        return mIsPing;
    }

    /**
     * B2 bytes from the last parsed header. createCryptor needs them for encryption type 1, so
     * they must come from parse first.
     */
    byte[] b2 = null;
    
	public QmfDownstream parse() throws IOException {
        // Cleared first so a failed or non-ping parse never reports the previous packet's ping
        // state.
        mIsPing = false;
        if(datas == null){
            return null;
        }
        ByteArrayInputStream reader = new ByteArrayInputStream(datas);
        int readLen = 0;

        byte[] wns  = Convert.readByte(reader, 4);
        readLen += 4;
        // Returns null when the first four bytes do not equal Stream.WNS; no other field is
        // updated in that case.
        if (!Convert.compare(wns, Stream.WNS)) {
            return null;
        }

        Convert.readByte(reader, 4);
        readLen += 4;
        // Header layout from here: version byte, encryption byte, 4 flag bytes, 4 skipped bytes,
        // 8-byte uin, 2-byte B2 length, and then the B2 bytes.
        int lowerProtocolVersion = reader.read();
        readLen++;
        byte enc = (byte)reader.read();
        mEnc = enc;
        readLen++;
        byte[] head = Convert.readByte(reader, 4);
        readLen += 4;
        // 4字节的标志位
        int resultHead = Convert.bytesToInt(head);
        mIsPing = Utils.Bit.has(resultHead, PING_MASK);
        // Ping packets stop here with null, after setting only mEnc and mIsPing; uin, flags and b2
        // keep their values from the previous packet.
        if (mIsPing) {
            WnsLog.i(TAG, "this is ping request");
            return null;
        }

        mIsTlvPack = Utils.Bit.has(resultHead, TLV_MASK);
        mIsSessionIdSupported = Utils.Bit.has(resultHead, SEESION_ID_MASK);
        mIsOverLoad = Utils.Bit.has(resultHead, OVERLOAD_MASK);
        // Sets state on the shared WnsCmdMap instance, so every packet parsed changes the
        // short-command setting for the whole process.
        WnsCmdMap.instance().setEnableShortCommand(Utils.Bit.has(resultHead, SUPPORT_SHORT_CMD));
        needPushAck = Utils.Bit.has(resultHead, PUSHACK_MASK);
        isPushCmd = Utils.Bit.has(resultHead, PUSHCMD_MASK);

        Convert.readByte(reader, 4);
        readLen += 4;
        
        byte[] buffer = new byte[8];
        Convert.readBytes(reader, buffer, 0, 8);
        long uin = Convert.bytesToLong(buffer);
        readLen += 8;
        mUin = uin;

        byte[] b2len = new byte[2]; //B2 长度
        Convert.readBytes(reader, b2len, 0, 2);
        // Read as unsigned, so the B2 length is between 0 and 65535 bytes.
        int ib2len = Convert.bytesToUshort(b2len);
        readLen += 2;

        b2 = new byte[ib2len]; //读B2
        Convert.readBytes(reader, b2, 0, ib2len);
        readLen += ib2len;

        Cryptor cryptor = createCryptor(enc, uin);

        if (cryptor == null) {
            WnsLog.e(TAG, "createCryptor fail");
            return null;
        }

        QmfDownstream qmfDown = null;

        // Example: version 3 with a 16-byte B2 gives 4+4+1+1+4+4+8+2+16 = 44 header bytes plus 8
        // extra, so the encrypted body starts at offset 52.
        readLen = readExtraData(reader, readLen, lowerProtocolVersion);

        qmfDown = extraDownStream(datas, readLen, cryptor, uin, resultHead);

        if (qmfDown != null) {
            if (lowerProtocolVersion > 2) {
                // For version 3 and above, a body with no usable sequence (below 1) takes the
                // header's seqNo; for example, Seq 0 with header seqNo 17 becomes 17.
                if (qmfDown.Seq != seqNo && qmfDown.Seq < 1) {
                    qmfDown.Seq = seqNo;
                }
            }
        }
        return qmfDown;
    }
	
	private int readExtraData(ByteArrayInputStream reader, int readLen, int lowerProtocolVersion) throws IOException {
        // Version 2 skips 4 bytes; versions 3 and 4 skip 4 and then read the 4-byte sequence
        // number; other versions add nothing, and seqNo keeps its last value.
        switch (lowerProtocolVersion) {
            case 2: {
                Convert.readByte(reader, 4);
                readLen += 4;
                break;
            }
            case 3:
            case 4: {
                Convert.readByte(reader, 4);
                readLen += 4;
                byte[] seqNoArray = Convert.readByte(reader, 4);
                seqNo = Convert.bytesToInt(seqNoArray);
                readLen += 4;
                break;
            }
            default:
                break;
        }
        return readLen;
    }

	private QmfDownstream extraDownStream(byte[] datas, int readLen, Cryptor cryptor, long uin, int resultHead) {
		QmfDownstream qmfDown = null;
		 if (cryptor != null) {
	            // Everything after readLen is the encrypted body; a readLen beyond the array
	            // length gives a negative size and throws.
	            byte[] bussiBuffer = new byte[datas.length - readLen];
	            System.arraycopy(datas, readLen, bussiBuffer, 0, datas.length - readLen);
	            byte[] outbuf = cryptor.decrypt(bussiBuffer);
	            if (outbuf != null) {
	                // 压缩标志
	                if (Utils.Bit.has(resultHead, 2)) {
	                    byte[] decompressBuf;
	                    if (Utils.Bit.has(resultHead, 8)) {
	                        decompressBuf = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP).decompress(outbuf);
	                    } else if (Utils.Bit.has(resultHead, 4)) {
	                        decompressBuf = CompressionFactory.createCompression(CompressionFactory.METHOD.SNAPPY).decompress(outbuf);
	                    } else {
	                        decompressBuf = CompressionFactory.createCompression(CompressionFactory.METHOD.NONE).decompress(outbuf);
	                    }
	                    qmfDown = WupTool.decodeWup(QmfDownstream.class, decompressBuf);
	                } else {
	                    qmfDown = WupTool.decodeWup(QmfDownstream.class, outbuf);
	                }
	            }
	        }
		return qmfDown;
	}

    public void setDatas(byte[] data) {
        this.datas = data;
    }

    public Cryptor createCryptor(byte enc, long uin) {
        Cryptor cryptor = null;
        // Type 1 uses the B2 session key: first the current local B2 ticket if its bytes equal the
        // header's B2, then the previous ticket if those match, and otherwise the current ticket
        // anyway. Any ticket without a key yields null.
        if (enc == 1) {
            if (b2 == null) {
                WnsLog.e(TAG, "create Cryptor fail B2 is NULL");
                return null;
            }

            B2Ticket tmpB2 = TicketDB.getLocalB2Ticket(uin);
            B2Ticket oldb2 = TicketDB.get_Last_LocalB2Ticket(uin);
            if (tmpB2 != null && Arrays.equals(b2, tmpB2.getB2())) {
                if (tmpB2.getB2Gt() != null) {
                    cryptor = new WNSCryptor(enc, tmpB2.getB2Gt());
                }
            } else if (oldb2 != null && Arrays.equals(b2, oldb2.getB2())) {
                WnsLog.e(TAG, "B2 change, use old B2 ticket!");
                if (oldb2.getB2Gt() != null) {
                    cryptor = new WNSCryptor(enc, oldb2.getB2Gt());
                }
            } else {
                WnsLog.e(TAG, "B2 not match use new B2 ticket!");
                if (tmpB2 != null && tmpB2.getB2Gt() != null) {
                    cryptor = new WNSCryptor(enc, tmpB2.getB2Gt());
                }
            }
        } else if (enc == 2) {
            cryptor = new EmptyCryptor();
        } else if (enc == 3) {
            A2Ticket tmpA2 = TicketDB.getLocalA2Ticket(uin);
            if (tmpA2 != null && tmpA2.getStKey() != null) {
                cryptor = new WNSCryptor(enc, tmpA2.getStKey());
            }
        } else {
            cryptor = new NoneCryptor();
        }
        return cryptor;
    }

    public Cryptor createCryptor() {
        // Uses the encryption type and uin from the last parse, together with the b2 field.
        return createCryptor(mEnc, mUin);
    }


    public boolean isNeedPushAck() {
        return needPushAck;
    }

    public void setNeedPushAck(boolean needPushAck) {
        this.needPushAck = needPushAck;
    }

    public boolean isPushCmd() {
        return isPushCmd;
    }

    public void setPushCmd(boolean isPushCmd) {
        this.isPushCmd = isPushCmd;
    }

}
