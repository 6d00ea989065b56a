/*
 * Performs HTTP work for code that reaches this class through the native dataCallback method.
 * request() hands this object to a RequestThread, and uploadLogFile() hands the file and URLs to a
 * LogUploadThread. getOutputFromUrl() runs a GET request, honouring mTimeout, and returns the
 * body. internalUploadFile() streams a log file as a POST body and returns the server's reply.
 */
package com.tencent.rtmp.net;

import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.TXLog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class TXHttpUrlConnection
{
  private static final String TAG = "TXHttpUrlConnection";
  private long nativeHandle;
  private Thread mThread = null;
  /**
   * Timeout in seconds for getHttpConnection; zero or less keeps the connection defaults, while 5
   * sets both the connect and read timeouts to 5000 ms.
   */
  public int mTimeout = 0;
  public String mMethord = "GET";
  public String mUrl = null;
  
  public void request()
  {
    // Each call starts a fresh thread and replaces the reference to any earlier one.
    this.mThread = new RequestThread(this);
    this.mThread.start();
  }
  
  final String getOutputFromUrl(String url)
  {
    StringBuffer buffer = new StringBuffer("");
    try
    {
      InputStream inputStream = getHttpConnection(url);
      if (inputStream == null) {
        // An empty string means the connection failed or the status was not 200.
        return "";
      }
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      for (;;)
      {
        String line = reader.readLine();
        if (line == null) {
          break;
        }
        // readLine strips line terminators, so lines are joined with no separators; an IOException
        // mid-read returns the text read so far.
        buffer.append(line);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return buffer.toString();
  }
  
  private InputStream getHttpConnection(String url)
    throws IOException
  {
    // An exception from building or opening the URL happens before the try and propagates to
    // getOutputFromUrl, which catches it.
    URLConnection connection = new URL(url).openConnection();
    try
    {
      // The cast sits inside the try, so a non-HTTP connection yields null instead of an
      // exception.
      HttpURLConnection httpConnection = (HttpURLConnection)connection;
      httpConnection.setRequestMethod("GET");
      if (this.mTimeout > 0)
      {
        httpConnection.setConnectTimeout(this.mTimeout * 1000);
        httpConnection.setReadTimeout(this.mTimeout * 1000);
      }
      httpConnection.connect();
      // Any status other than 200 falls through and returns null.
      if (httpConnection.getResponseCode() == 200)
      {
        return httpConnection.getInputStream();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  public native void dataCallback(String data, int type);
  
  public void uploadLogFile(String logFilePath, String logReceiveUrl, String streamUrl)
  {
    new LogUploadThread(this, logFilePath, logReceiveUrl, streamUrl).start();
  }
  
  // Posts the log file as raw bytes and returns the concatenated response body.
  final String internalUploadFile(String logFilePath, String logReceiveUrl, String streamUrl)
  {
    String response = "";
    try
    {
      // The fallback holds when the version array is null or has fewer than three entries; {1, 2,
      // 3} becomes "1.2.3".
      String sdkVersionText = "0.0.0";
      int[] sdkVersion = TXLivePusher.getSDKVersion();
      if ((sdkVersion != null) && (sdkVersion.length >= 3))
      {
        sdkVersionText = String.format("%d.%d.%d", new Object[] { Integer.valueOf(sdkVersion[0]), Integer.valueOf(sdkVersion[1]), Integer.valueOf(sdkVersion[2]) });
      }
      else
      {
        TXLog.e("TXHttpUrlConnection", "TXRtmpApi.getSDKVersion failed");
      }
      // Only streamUrl is URL-encoded, and "?" is appended directly, so logReceiveUrl must not
      // already carry a query string.
      String requestUrl = logReceiveUrl + "?streamUrl=" + URLEncoder.encode(streamUrl, "utf-8") + "&platform=Android&sdkversion=" + sdkVersionText;
      File file = new File(logFilePath);
      HttpURLConnection connection = (HttpURLConnection)new URL(requestUrl).openConnection();
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setConnectTimeout(5000);
      connection.setUseCaches(false);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Charsert", "UTF-8");
      connection.setRequestProperty("Content-Type", "application/octet-stream;");
      connection.setRequestProperty("Content-Length", String.valueOf(file.length()));
      OutputStream outputStream = new DataOutputStream(connection.getOutputStream());
      DataInputStream fileStream = new DataInputStream(new FileInputStream(file));
      byte[] bytes = new byte[1024];
      for (;;)
      {
        int read = fileStream.read(bytes);
        if (read == -1) {
          break;
        }
        // Writing only the count read keeps stale bytes from the previous 1024-byte chunk out of
        // the final partial write.
        outputStream.write(bytes, 0, read);
      }
      fileStream.close();
      outputStream.flush();
      outputStream.close();
      BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      response = "";
      for (;;)
      {
        String line = reader.readLine();
        if (line == null) {
          return response;
        }
        response = response + line;
      }
    }
    catch (Exception e)
    {
      // Any failure returns the body accumulated so far, which is empty if reading never began.
      TXLog.e("TXHttpUrlConnection", "uploadLogFile failed");
      e.printStackTrace();
    }
    return response;
  }
}
