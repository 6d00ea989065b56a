/*
 * Assembles a Pushface.CmdBase from header values that subclasses return through the abstract
 * getters and a body that getBody serializes from a request object. builder serializes it with
 * MessageNano and prefixes the 4-byte big-endian length from FileHelper.intToByte4; builderCmdBase
 * returns the message itself. Both swap a null body for getEmptyByteArray and return null on any
 * exception.
 */
package com.tencent.pandora.logcollect.util;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pandora.pandora_push.Pushface;

import java.io.UnsupportedEncodingException;

/**
 * 该抽象类是用来拼装CmdBase的子级的
 * 由于有时候需要直接获取CmdBase 而不需要将其ByteArray出去 就把继承方法单独的又是现在下面了
 *
 */
public abstract class CBaseParser {

    public static byte[] temp;

    /**
     * Fills the shared temp on the first call, from UTF-8 encoding or as a one-byte array if UTF-8
     * is reported unsupported, and returns that same array on later calls.
     */
    public byte[] getEmptyByteArray()  {
        if (temp == null) {
            try {
                temp = "".getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                temp= new byte[1];
                e.printStackTrace();
            }
        }
        return temp ;
    }

    /**
     * Concatenates in order; a null argument throws NullPointerException.
     */
    public static byte[] byteMerger(byte[] byte_1, byte[] byte_2){
        byte[] byte_3 = new byte[byte_1.length+byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * 获取序列号
     */
    public abstract long getSeqId();

    /**
     * 网络请求的命令字
     */
    public abstract int getCmdId();

    /**
     * 命令字类型
     */
    public abstract int getType();

    /**
     * 命令字远端上报的IP
     */
    public abstract byte[] getFromeIp();

    /**
     * 服务器进程上报的ID号
     */
    public abstract long getProcessId();


    /**
     * 服务器标识的群组id
     */
    public abstract long getModId();

    /**
     * 将请求实体序列化为命令字的包体
     */
    public abstract byte[] getBody(Object reqModel);

    /**
     * 返回最终的数组（4字节长度头加CmdBase数据）
     */
    public byte[] builder(Object reqModel){
        byte[] values   = null;
        try {
            Pushface.CmdBase vcb = new Pushface.CmdBase();
            vcb.seqId =getSeqId();
            vcb.cmdId = getCmdId();
            vcb.type = getType();
            vcb.fromIp =getFromeIp();
            vcb.processId = getProcessId();
            vcb.modId = getModId();
            byte[] bodyTemp = getBody(reqModel) ;
            if(bodyTemp == null){
                bodyTemp = getEmptyByteArray();
            }
            vcb.body = bodyTemp;
            byte[] array =  MessageNano.toByteArray(vcb);
            // The header counts only the message bytes: a 10-byte message yields {0,0,0,10}
            // followed by those 10 bytes.
            byte[] len = FileHelper.intToByte4(array.length);
            values = byteMerger(len,array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * 返回最终的对象
     * @param reqModel
     * @return
     */
    public Pushface.CmdBase builderCmdBase(Object reqModel){
        try {
            Pushface.CmdBase vcb = new Pushface.CmdBase();
            vcb.seqId =getSeqId();
            vcb.cmdId = getCmdId();
            vcb.type = getType();
            vcb.fromIp =getFromeIp();
            vcb.processId = getProcessId();
            vcb.modId = getModId();
            // When getBody's first result is non-null it runs again, and the body stored comes
            // from that second call.
            vcb.body = getBody(reqModel) == null ? getEmptyByteArray() : getBody(reqModel);
            return vcb;
        } catch (Exception e) {
            e.printStackTrace();
            return null ;
        }
    }
}
