/*
 * Builds the "wnscloud.login" request that fetches a B2 ticket. It sends no business body and
 * chooses its encryption from tickets already stored for the UIN. On a non-empty reply,
 * requestSuccess decodes a WnsCloudCmdGetB2Rsp and hands the callback a new B2Ticket built from
 * the reply's UIN, B2 and GT key. An empty body goes through requestFailed with code 601. Success
 * and failure report under the same statistic name, and success then forces delivery and flushes
 * the access collector.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import QMF_SERVICE.WnsCloudCmdGetB2Rsp;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

public class B2Request extends Request {
    private static final String TAG = "B2Request";
    /**
     * Only getUID and setUID touch this; nothing else in this class reads it.
     */
    byte[] UID = null;



    /**
     * appUid is accepted but not stored by this constructor.
     */
    public B2Request(long uin, String appUid) {
        super(uin);
        setCommand("wnscloud.login");
        WnsLog.i(TAG, "B2Request init");
    }



    public byte[] getUID() {
        return UID;
    }

    public void setUID(byte[] UID) {
        this.UID = UID;
    }


    @Override
    void requestSuccess(QmfDownstream downStream) {
        if (downStream != null) {

            if (downStream == null || downStream.BusiBuff == null
                    || downStream.BusiBuff.length <= 0) {

                requestFailed(601,
                        WnsError.getErrorMessage(601));

            } else {
                WnsLog.i(TAG,
                        String.format("[Session No:%d] ", mSessionNO)
                                + String.format("[S:%d] ", getSeqNo())
                                + "B2Request success");
                WnsCloudCmdGetB2Rsp rsp = WupTool.decodeWup(
                        WnsCloudCmdGetB2Rsp.class, downStream.BusiBuff);

                // A decode failure returns before the statistic and flush steps below, and no
                // callback fires for it.
                if (rsp == null) {
                    WnsLog.e(TAG,
                            "WnsCmdLoginRsp null");
                    return;
                }

                if (mCallback != null) {
                    mCallback.onDataSendSuccess(getResponseUin(), 0, new B2Ticket(downStream.Uin, rsp.B2, rsp.GTKEY_B2),mHasTlv);
                }


            }

            statistic("wnscloud.internal.login.b2", downStream,"protocol = " + getProtocol());
            AccessCollector.getInstance().forceDeliver();
            AccessCollector.getInstance().flush();
        }
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG,
                String.format("[Session No:%d] ", mSessionNO)
                        + String.format("[S:%d] ", getSeqNo())
                        + "B2Request failed errCode = " + errCode);
        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }
        statistic("wnscloud.internal.login.b2", errCode,"protocol = " + getProtocol());
    }

    @Override
    byte[] getBusiData() {
        return null;
    }

    @Override
    protected Cryptor getCryptor ()
    {
        // The B2 key is used only when the stored ticket has both a B2 and a GT key, and then with
        // mode byte 1. For example, a B2 ticket whose GT key is null leaves needEmpty true and
        // falls through to the A2 lookup.
        B2Ticket b2Ticket = TicketDB.getLocalB2Ticket(getUIN()) ;

        boolean needEmpty = true ;
        Cryptor cryptor = null ;

        if (b2Ticket != null && b2Ticket.getB2() != null)
        {
            if (b2Ticket.getB2Gt() != null)
            {
                needEmpty = false;
                cryptor = new WNSCryptor((byte) 1, b2Ticket.getB2Gt());
            }
        }
        // This assigns the inherited a2ticket field rather than a local, so the A2 ticket looked
        // up here stays on the request object. A session key selects mode byte 3, and a missing
        // ticket or missing key gives an EmptyCryptor.
        if (needEmpty)
        {
            // falls back to the A2 session key, or no encryption at all
            a2ticket = TicketDB.getLocalA2Ticket(getUIN());
            if (a2ticket != null)
            {
                if (a2ticket.getStKey() != null)
                {
                    cryptor = new WNSCryptor((byte) 3, a2ticket.getStKey()) ;
                }
                else
                {
                    cryptor =  new EmptyCryptor() ;
                }
            }
            else
            {
                cryptor =  new EmptyCryptor() ;
            }
        }

        return cryptor ;
    }
}
