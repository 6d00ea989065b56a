/*
 * Stands in for a network socket by turning a written HTTP request into a single WnsService call
 * and serving the reply back as the socket's input. Bytes written to the output stream build up in
 * a buffer. Each flush re-parses the header lines, swaps an IPv4 Host value for its mapped domain,
 * and picks up Content-Length and the WNS command and HTTPS-flag headers. Once the blank line and
 * the declared body are present, the whole raw request is sent with the command and timeout. The
 * callback then hands either the business bytes or a made-up 503 response to the input stream,
 * whose first read blocks on a latch until then.
 */
package com.tencent.wns.http.socket;

import android.text.TextUtils;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.client.log.WnsClientLog;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.http.IpMappingHostUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 
 * Socket代理类
 *
 */
public class WnsSocket extends Socket
{
    public static final String TAG = "WnsSocket";

    /**
     * Request timeout in milliseconds, used when setTimeout was never called or was set to zero;
     * reads wait this long plus 30000 ms.
     */
    private static final int DEFAULT_REQ_TIMEOUT = 60000;
    /**
     * The output side's callback fills mInput, whose latch is created once, so each socket carries
     * one request and its reply.
     */
    private WnsInputStream mInput = new WnsInputStream();
    private WnsOutputStream mOutput = new WnsOutputStream();

    private WnsService mWnsClient;

    /**
     * Parsing the request head fills these three: the path without its query, the Host value (the
     * mapped domain when it was rewritten), and the command sent to WNS; strCmd falls back to
     * strHost + strCgi.
     */
    private String strCgi = "";
    private String strHost = "";
    private String strCmd = "";

    private Object mLock = new Object();

    /**
     * Milliseconds, where zero means DEFAULT_REQ_TIMEOUT; it is read both when sending and when
     * reading, so it must be set before the flush that sends the request.
     */
    private long timeout;

    private static final int WNS_ERROR_SHIFT = 20000;

    public WnsSocket(WnsService client)
    {
        super();
        mWnsClient = client;
    }

    @Override
    public InputStream getInputStream() throws IOException
    {
        return mInput;
    }

    @Override
    public OutputStream getOutputStream() throws IOException
    {
        return mOutput;
    }
    
    /**
     * 统一封装的错误返回
     */
    public String allocDefaultHttpResponse(int resultCode) {
        StringBuilder builder=new StringBuilder(512);
        
        // The status is always 503 with no body; the real cause travels in the wns-http-result
        // header, e.g. 528 for a read that timed out, or the WNS code of a failed transfer.
        builder.append("HTTP/1.1 ").append(503).append(" Service Unavailable").append(" \r\n");
        builder.append("wns-http-result: "+resultCode+"\r\n");
        builder.append("Connection: Close\r\n");
        builder.append("Content-Length: 0\r\n");
        builder.append("\r\n");
        return builder.toString();
    }

    public void setTimeout(long val)
    {
        timeout = val;
    }

    /**
     * Serves one whole response buffer byte by byte; until setResponseBuf is called, the first
     * read blocks on the latch.
     */
    public class WnsInputStream extends InputStream
    {
        private byte[] buf = null;

        private int index = 0;
        
        /**
         * Released by setResponseBuf from whichever thread runs the WNS callback, which wakes a
         * reader waiting in read().
         */
        private CountDownLatch cdl = new CountDownLatch(1);
        public void setResponseBuf(byte[] bizBuf)
        {

                buf = bizBuf;
                // countDown comes after the assignment, so a reader woken by the latch sees the
                // new buf.
                cdl.countDown();
        }

        @Override
        public int read() throws IOException
        {
            // Only the first read waits: with timeout 0 the wait is 60000 + 30000 = 90000 ms, and
            // with timeout 5000 it is 35000 ms. An interrupt ends the wait early, and in every
            // case a still-missing buffer is replaced by the 503 response carrying 528, so read
            // never blocks a second time.
            if (buf == null)
            {                
                //等待结果返回
                try
                {
                    //超时多30秒钟
                    cdl.await((timeout==0?DEFAULT_REQ_TIMEOUT:timeout) + 30*1000, TimeUnit.MILLISECONDS);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                finally{
                    if(buf==null){
                        //异常返回
                        String httpResponse = allocDefaultHttpResponse(528);
                        buf=httpResponse.getBytes();
                    }                    
                }
            }
            // Masking gives 0..255 as InputStream requires, and -1 is returned once index passes
            // the last byte.
            return index < buf.length ? (buf[index++] & 0xff) : -1;
        }
    }

    public class WnsOutputStream extends OutputStream
    {
        private static final int BUFFSIZE = 1024;
        private static final String HTTP_CONTENT_LEN = "Content-Length:";
        private static final String HTTP_EXPECT = "Expect:";
        private static final String HTTP_TRANSFER_ENC = "Transfer-Encoding:";
        private static final String HTTP_WNS_CMD = "wns-http-internal-req-cmd:";
        private static final String HTTP_WNS_HTTPS_FLAG = "wns-https-flag:";//用于判断是https请求
        
        private static final String HTTP_HOST="Host:";
        
        private static final String HTTP_HEADER_SEPARATOR = ":";

        /**
         * Holds the raw request as written; it may be swapped for a rebuilt copy when the Host
         * line is rewritten, and sendRequest sends it whole, head plus body.
         */
        private ByteArrayBuffer buf = new ByteArrayBuffer(BUFFSIZE);
        /**
         * Offset of the first body byte, set when the blank line that ends the head is read; zero
         * means the head is not complete yet.
         */
        private int head_length = 0;
        /**
         * Declared Content-Length; zero means no body is waited for.
         */
        private int contentLength = 0;
        /**
         * Offset of the '\n' that ends the last consumed head line; -1 makes the next scan start
         * at buffer offset 0.
         */
        private int readedLength = -1;
        /**
         * Passed on to sendRequest: 1 when the request carried the wns-https-flag header,
         * otherwise 0.
         */
        private int httpType = 0;

        @Override
        public void write(int oneByte) throws IOException
        {
            // ByteArrayBuffer.append(int) keeps only the low byte; nothing is parsed or sent until
            // flush.
            buf.append(oneByte);
        }

        @Override
        public void flush() throws IOException
        {
            WnsClientLog.d(TAG, "flush! do parseBuf now.");
            // Every flush tries to parse again, so a request written in several chunks is sent on
            // the flush that completes it.
            parseBuf();
        }

        @Override
        public void close() throws IOException
        {
            super.close();

            // The stream is closed first and then flushed, so a request still pending is processed
            // on close; if no complete head was found, close fails with IllegalArgumentException.
            flush();

            if (head_length <= 0)
            {
                throw new IllegalArgumentException("there is no http head?");
            }
        }
        
        /**
         * 判断是否是一个IP地址
         */
        private boolean isIpFormat(String param) {
            String reg="((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
            return param.matches(reg);
        }
        
        /** 对HOST字段进行筛选处理 
         * 1. 非IP形式的host直接使用
         * 2. IP形式的host，查找对应的域名，若有，则修改host字段，否则不用处理
         * 
         * **/
        private String dealHttpHost(String hostLine) {
            // Returns the Host line to use in place of hostLine, or null when hostLine is not a
            // Host header or when an IP without a mapping leaves the buffer untouched.
            String hostHeader=null;
            //查找HOST
            if(!TextUtils.isEmpty(hostLine) &&(hostLine.startsWith(HTTP_HOST)||hostLine.toLowerCase().startsWith(HTTP_HOST.toLowerCase()))){
                String hostIP=hostLine.substring(HTTP_HOST.length()).trim();
                
                if(TextUtils.isEmpty(hostIP)){
                    WnsClientLog.e(TAG, "get ip address from host header is empty.");
                }
                
                if(isIpFormat(hostIP)){
                   // Asks IpMappingHostUtil for the domain recorded for this IP; an empty answer
                   // keeps the IP as the host.
                   String correHost=IpMappingHostUtil.removeMapping(hostIP);
                   if(TextUtils.isEmpty(correHost)){
                       WnsClientLog.e(TAG, "ip address ["+hostIP+"] corresponding host is empty.hostline = "+hostLine);
                       //异常策略进行上报
                       Statistic stat = AccessCollector.getInstance().create();
                       // Reports the missing mapping through AccessCollector and delivers it at
                       // once; the request still goes ahead with the IP as host.
                       stat.setValue(9, 10000);                     
                       stat.setValue(10, "wns.http.hostmapping");
                       stat.setValue(12, 0);     
                       stat.setValue(11, 0);
                       AccessCollector.getInstance().collect(stat);
                       AccessCollector.getInstance().forceDeliver();
                       AccessCollector.getInstance().flush();
                       
                       strHost=hostIP;
                       //不需要替换hostline，直接使用hostline，保证服务正常
                   }else{
                       strHost=correHost;//记录真实的host值
                       
                       //使用真实的host值
                       StringBuffer strBuffer = new StringBuffer();
                       strBuffer.append(HTTP_HOST).append(
                               ' ').append(correHost).append('\r').append(
                               '\n');
                       hostHeader = strBuffer.toString();
                                               
                       // readedLength、buf、hostLine分别表示上一个(\r\n)的位置、要处理的缓冲区、处理前的hostheader。
                       // 需要替换时，把缓冲区截断，拼接一个新的hostline，然后把截断点后面的内容再拼接进来
                       byte[] data = buf.buffer();                       
                       ByteArrayBuffer newBuf = new ByteArrayBuffer(BUFFSIZE);                            
                       //把之前的内容拷贝进来
                       newBuf.append(data, 0, readedLength+1);                          
                       //拼接进来HOST                       
                       newBuf.append(hostHeader.getBytes(), 0, hostHeader.length());                       
                       
                       //检索后面的内容
                       int posBegin=readedLength+1+hostLine.length();                       
                       //拼接剩余的内容
                       newBuf.append(data, posBegin, buf.length()-posBegin);
                       //重置buf，指向新的数据
                       buf=newBuf;                       
                   }
                }else{
                    // A host that is not an IP, such as example.com, is kept verbatim and recorded
                    // as strHost.
                    strHost=hostIP;
                    hostHeader=hostLine;
                }
            }
            
            return hostHeader;
            
        }        

        private String readHeadLine()
        {
            String line = null;
            
            // Once the head is complete no more lines are returned, which ends the loop in
            // parseBuf.
            if(head_length>0)         {
                return line;
            }
            
            byte[] data = buf.buffer();
            // The scan starts just after the last consumed line and looks for a '\n' preceded by
            // '\r'; a lone '\n' does not end a line.
            int index = readedLength + 1;
            while (index >= 0 && index < buf.length()
                    && (data[index] != '\n' || index - 1 < 0 || data[index - 1] != '\r') ) {
                index++;
            }
            
            //读取HEADLINE内容
            if (index > readedLength + 1 && index < buf.length()) {                
                // The line includes its CRLF: with readedLength -1 and '\n' at offset 15, the line
                // is the 16 bytes at 0..15. With no complete line yet, line stays null.
                line = new String(data, readedLength + 1, index - readedLength);
            }
            
            //对hostline进行处理
            String treatedLine=dealHttpHost(line);
            // A rewritten Host line may differ in length from the old one, so readedLength moves
            // by the new line's length to land on its '\n' in the rebuilt buffer; otherwise it
            // moves to the '\n' just found.
            if(!TextUtils.isEmpty(treatedLine)) {
                readedLength=readedLength+treatedLine.length();
                line=treatedLine;                
            }
            else if (line != null) {
                readedLength = index;
            }
            
            // A bare CRLF is the blank line that ends the head, so head_length becomes the offset
            // of the first body byte.
            if ( "\r\n".equals(line)) {
                head_length = readedLength + 1;
            }

            return line;
        }

        private void getCgiPath(String line)
        {
            String cgi = "";
            if (TextUtils.isEmpty(line))
            {
                WnsClientLog.e(TAG, "dealCgi param is empty");
            }
            else
            {
                try {
                    // For 'GET /api/list?id=1 HTTP/1.1' the spaces sit at 3 and 18 and the '?' at
                    // 13, so /api/list is stored; without a query, the text between the two spaces
                    // is used.
                    int firstSpacePos = line.indexOf(' ');
                    int secondSpacePos = line.indexOf(' ', firstSpacePos+1);
                    int firstQuestionMarkPos = line.indexOf("?", firstSpacePos + 1);
                    int beginPos = firstSpacePos+1;
                    int endPos = secondSpacePos;

                    if (firstQuestionMarkPos > 0 &&
                            secondSpacePos > firstQuestionMarkPos)
                    {
                        endPos = firstQuestionMarkPos;
                    }


                    // A line with fewer than two spaces gives endPos -1, so strCgi keeps its
                    // earlier value.
                    if (beginPos < endPos && beginPos > 0)
                    {
                        cgi = line.substring(beginPos, endPos);
                        strCgi = cgi;
                    }
                } catch (Exception e) {
                    WnsClientLog.e(TAG, "line [" + line + "], exception err: " + e.toString());
                }

            }
        }

        private void parseBuf()
        {
            // Does nothing once the head has been parsed and the request sent, so later flushes,
            // including the one inside close, do not send again.
            if (head_length <= 0)
            {
                // The first line returned is taken as the request line when extracting the CGI
                // path.
                String line = readHeadLine();
                getCgiPath(line);

                while (!TextUtils.isEmpty(line) )
                {
                    // Header names are matched case-sensitively after trimming; the blank line
                    // trims to empty and matches none of them.
                    line = line.trim();

                    // Chunked bodies and Expect headers are refused with IllegalArgumentException;
                    // only a body sized by Content-Length is supported.
                    if (line.startsWith(HTTP_TRANSFER_ENC)) {
                        throw new IllegalArgumentException("wns sdk not support Transfer-Encoding  now");
                    }
                    else if (line.startsWith(HTTP_EXPECT))
                    {
                        throw new IllegalArgumentException("wns sdk not support Expect  now");
                    }
                    else if (line.startsWith(HTTP_CONTENT_LEN) )
                    {
                        try
                        {
                            // A malformed value leaves contentLength unchanged, so the request is
                            // sent without waiting for a body.
                            contentLength = Integer.valueOf(getHeaderVal(line, HTTP_CONTENT_LEN));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();

                        }
                    }
                    else if (line.startsWith(HTTP_WNS_CMD) )
                    {
                        strCmd = getHeaderVal(line, HTTP_WNS_CMD);
                    }else if(line.startsWith(HTTP_WNS_HTTPS_FLAG)){
                        // Only the header's presence counts; its value is ignored.
                        httpType=1;
                    }
                     
                    // A null here means either that no complete line is buffered yet or that the
                    // head has ended.
                    line = readHeadLine();
                }

                // Without a complete head, readedLength is kept and the next flush goes on
                // scanning from there.
                if (head_length > 0)
                {
                    if (contentLength > 0)
                    {
                        byte[] data = buf.toByteArray();

                        // E.g. a 300-byte buffer with head_length 250 gives bodylen 50; with
                        // Content-Length 80 the request waits for more data.
                        int bodylen = data.length - head_length;

                        WnsClientLog.d(TAG, "content length=" + contentLength + ",body len=" + bodylen);

                        if (bodylen < contentLength)
                        {
                            //not finish wns http data
                            WnsClientLog.d(TAG, "not finish http req data,retry later.");

                            //重置，接着读取数据
                            head_length = 0;
                            // Resetting all three makes the next flush parse the head again from
                            // offset 0, request line included.
                            contentLength = 0;
                            readedLength = -1;
                            return;
                        }
                        else
                        {
                            WnsClientLog.v(TAG, "finish http req data,send request now.");
                        }
                    }

                    if (TextUtils.isEmpty(strCmd))
                    {
                        // E.g. Host example.com with path /api/list gives the command
                        // example.com/api/list.
                        strCmd = strHost+strCgi;
                    }

                    // Runs only once the head is complete and, when Content-Length is set, the
                    // whole body is buffered.
                    sendRequest();
                }
            }
        }

        private String getHeaderVal(String header, String headerName)
        {
            String HeaderValue = header;
            // Takes the text after the first occurrence of the name and trims it, so
            // 'Content-Length: 42\r\n' gives "42".
            int pos = HeaderValue.indexOf(headerName) + headerName.length();
            HeaderValue = HeaderValue.substring(pos).trim();
            return HeaderValue;
        }

        private void sendRequest()
        {
            // The whole buffer, head and body, is the payload; only the first 200 bytes go to the
            // log.
            byte[] data = buf.toByteArray();
            String con;
            int loglen = 200;
            if (data == null)
                con = "";
            else
                con = new String(data, 0, data.length > loglen ? loglen : data.length);
            if (data != null)
            {
                WnsClientLog.i(TAG, "***   WNS_HTTP Request Begin: cmd=" + strCmd
                                        + ",content len=" + data.length + ",content=" + con +
                                           ".");
            }
            else
            {
                WnsClientLog.i(TAG, "***   WNS_HTTP Request Begin: cmd=" + strCmd
                        + ",content len=0");
            }


            // The reply arrives through this callback, which releases any reader waiting in
            // WnsInputStream.read.
            mWnsClient.sendRequest(strCmd, timeout==0?DEFAULT_REQ_TIMEOUT:(int)timeout, data, httpType, new IWnsCallback.WnsTransferCallback() {

                @Override
                public void onTransferFinished(IWnsResult.IWnsTransferResult re) {
                    int resultCode=re.getWnsCode();
                    
                    WnsClientLog.i(TAG, "***   WNS_HTTP Response  cmd=" + strCmd + " wnsCode:" +resultCode+" bizCode:"+re.getBizCode()+" msg:"+re.getErrMsg()+"   ***");
                    byte[] buf = re.getBusiBuffer();                    
                    // A success code with no business bytes is turned into 601, so the reader gets
                    // an error response instead of an empty stream.
                    if(resultCode==0 && (buf==null||buf.length==0)){
                        WnsLog.e(TAG, "wns rsp bizbuf is empty, so reset resultCode = 601");
                        resultCode=601;
                    }
                    
                    // Any failure becomes the 503 response carrying the code in wns-http-result;
                    // on success, the business bytes are served as the HTTP response itself.
                    if(resultCode!=0){
                        //直接返回外层上层用户里面的异常数据包格式
                        String httpResponse = allocDefaultHttpResponse(resultCode);
                        mInput.setResponseBuf(httpResponse.getBytes());
                    }                
                    else{
                        //正常获取结果
                        mInput.setResponseBuf(buf);
                    }

                }});

        }

    }

}
