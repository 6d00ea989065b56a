/*
 * Reads one length-prefixed message from a stream, the same frame CBaseParser.builder produces: a
 * 4-byte big-endian length, then that many bytes. getReceivedCmdBase parses those bytes as a
 * Pushface.CmdBase.
 */
package com.tencent.pandora.logcollect.util;

import com.tencent.pandora.pandora_push.Pushface;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class SDKNumberUtil {

	public static byte[] recvMsg(InputStream inpustream) throws IOException {  
		byte[] lenBuff = new byte[4];
	    // Reads until all four header bytes have arrived; the stream ending first is an error.
	    new DataInputStream(inpustream).readFully(lenBuff);

	    int lenght = byte4ToInt(lenBuff,0);
	    if (lenght < 0) {
	        throw new IOException("invalid message length: " + lenght);
	    }
	    int readCount = 0; // 已成功读取的字节数
	    // Reading in chunks of at most 8192 bytes makes the buffer grow with the bytes actually
	    // received, not with the declared length. A length of 20,000 is read as 8192, 8192 and
	    // 3616; a length of 0 skips the loop.
	    int chunkSize = Math.min(lenght, 8192);
	    ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
	    byte[] chunk = new byte[chunkSize];
	    
	    while (readCount < lenght) {  
	        int count = inpustream.read(chunk, 0, Math.min(chunk.length, lenght - readCount));
	        if (count < 0) {
	            throw new EOFException();
	        }
	        buffer.write(chunk, 0, count);
	        readCount += count;  
	    }
	    return buffer.toByteArray();  
	    
	}
	
	/**
	 * Masking with 0xFF stops sign extension, so {0,0,1,0x2C} gives 300. A first byte of 0x80 or
	 * more gives a negative value, which recvMsg rejects.
	 */
	public static int byte4ToInt(byte[] bytes, int off) {  
	    int b0 = bytes[off] & 0xFF;  
	    int b1 = bytes[off+1] & 0xFF;  
	    int b2 = bytes[off+2] & 0xFF;  
	    int b3 = bytes[off+3] & 0xFF;  
	    return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;  
	}  
	
	/**
     * Method for get the response msg form inputstream
     * @param streamReceived the inputstream form server
     * @return Pushface.CmdBase
     */
	public static Pushface.CmdBase getReceivedCmdBase(InputStream streamReceived) {

        Pushface.CmdBase receivedCmdBase = null;

        try {
            byte[] bb = recvMsg(streamReceived);
            if(bb != null) {
            	receivedCmdBase = Pushface.CmdBase.parseFrom(bb);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return receivedCmdBase;
    }
}
