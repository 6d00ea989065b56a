/*
 * Sends requests over the WNS channel and exposes each one as a cold RxJava Observable.
 * sendWnsRequest picks a protocol coder from the command prefix and encodes a UniPacket with
 * session and app data from WnsManager's IAppData. It then sends the packet, decodes the reply,
 * maps transport, business and decode failures to distinct exceptions, and reports through
 * IWnsEvent. sendHttpRequest wraps a WNS asynchronous HTTP request. A single lazily created
 * instance shares the coder map and the request id counter.
 */
package com.tencent.qgame.component.wns;

import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.component.wns.exception.WnsBusinessException;
import com.tencent.qgame.component.wns.exception.WnsException;
import com.tencent.qgame.component.wns.exception.WnsHttpException;
import com.tencent.qgame.component.wns.jce.DefaultProtocolCoder;
import com.tencent.qgame.component.wns.jce.IProtocolCoder;
import com.tencent.qgame.component.wns.listener.IAppData;
import com.tencent.qgame.component.wns.listener.IErrorEvent;
import com.tencent.qgame.component.wns.listener.IWnsEvent;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsAsyncHttpRequest;
import com.tencent.wns.client.inte.WnsAsyncHttpResponse;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;

public class WnsClient {

	public static final String TAG = "WnsClient";

    /**
     * Obtained once when the class loads and shared by every request; WnsManager initialises the
     * service through the same factory.
     */
    private final static WnsService wns = WnsClientFactory.getThirdPartyWnsService();

    /**
     * Next request id; getEncodedReqMsg uses the current value and then increments it, so ids
     * count up from 0.
     */
    public static volatile int seq = 0;

    public static final String CMD_WNS_REQUEST = "egame_dev.bin";

    private IProtocolCoder defaultCoder = new DefaultProtocolCoder();
    /**
     * Maps a command prefix (the text before the first dot) to its coder; it is null until
     * initCoders runs.
     */
    private ConcurrentHashMap<String, IProtocolCoder> coderMap;

    /**
     * Volatile so that the unsynchronized first check in lookupCoder sees the write made inside
     * initCoders.
     */
    private volatile boolean isCoderInit = false;
	
	private WnsClient(){}

	public static WnsClient getInstance() {
		return SingletonHolder.INSTANCE;  
    }

    /**
     * Replaces coderMap with an empty map on every call, discarding any registered coders, and
     * then marks the map ready.
     */
    public synchronized void initCoders() {
        // for lookup coders
        coderMap = new ConcurrentHashMap<>();

        isCoderInit = true;
    }

    /**
     * Registers the coder under each prefix it reports, replacing any earlier coder for the same
     * prefix. Returns false and registers nothing for a null or empty prefix array. Needs
     * initCoders to have run first.
     */
    private boolean addCoder(IProtocolCoder coder) {
        boolean isAdd = false;
        String[] prefixArr = coder.getCmdHeaderPrefix();
        if (prefixArr != null && prefixArr.length != 0) {
            for (int i = 0; i < prefixArr.length; i++) {
                coderMap.put(prefixArr[i], coder);
            }
            isAdd = true;
        }
        return isAdd;
    }

    /**
     * Looks up the text before the first dot and falls back to the default coder. Returns null
     * when there is no dot or the dot is at index 0 or 1. Example: "egame_dev.bin" has its dot at
     * 9, so "egame_dev" is looked up and, finding no entry, the default coder is returned. "a.bin"
     * has its dot at 1 and yields null.
     */
    public IProtocolCoder lookupCoder(String cmd) {
        // Double-checked lazy initialisation: the coder map is built once, on the first lookup,
        // even when several threads race here.
        if (!isCoderInit) {
            synchronized (this) {
                if (!isCoderInit) {
                    initCoders();
                }
            }
        }
        int idx = cmd.indexOf('.');
        if (idx > 1) {
            String cmdHeader = cmd.substring(0, idx);
            IProtocolCoder coder = coderMap.get(cmdHeader);
            if (coder == null) {
                coder = defaultCoder;
            }
            return coder;
        }
        return null;
    }

    /**
     * Returns the wire bytes, or null when no coder matches or encodeReqMsg returns false; callers
     * treat null as an encoding failure.
     */
    private byte[] getEncodedReqMsg(ToServiceMsg msg) {
        String cmd = msg.getServiceCmd();
        //判断cmd是否为空
        Preconditions.checkNotNull(cmd, "ToServiceMsg pushCmd is empty");
        byte[] encodedBuff = null;
        IProtocolCoder coder = lookupCoder(msg.getServiceCmd());
        UniPacket uniPacket = new UniPacket(true);
        uniPacket.setEncodeName("utf-8");
        // The id is taken before encoding, so an id is used up even when encoding later fails.
        uniPacket.setRequestId(seq++);
        boolean encodeRet = false;
        if (coder != null) {
            encodeRet = coder.encodeReqMsg(msg, uniPacket);
        }
        if (encodeRet) {
            // Session and app data are added after the coder's own fields, and only when an
            // IAppData listener is registered.
            if (WnsManager.getInstance().appDataListener != null) {
                uniPacket.put("session_data", WnsManager.getInstance().appDataListener.getUidSession());
            }
            if (WnsManager.getInstance().appDataListener != null) {
                uniPacket.put("app_info", WnsManager.getInstance().appDataListener.getAppInfo(cmd));
            }

            encodedBuff = uniPacket.encode();
        } else {
            GLog.i(TAG, "getEncodedReqMsg fail, pushCmd = " + msg.getServiceCmd());
        }
        return encodedBuff;
    }

    /**
     * Nothing is encoded or sent until subscription, and each subscription sends again. Listeners,
     * start times and the report builder are captured here, so the reported cost includes any
     * delay before subscribing. Success gives onNext then onCompleted. Failure gives one onError:
     * WnsException with 1000 (encoding), 1001 (no coder, or the decoded object is not a
     * responseClss) or the WNS code, or WnsBusinessException with the server result code.
     */
    public <T> Observable<FromServiceMsg<T>> sendWnsRequest(ToServiceMsg requestMsg, Class<T> responseClss) {
        final IAppData appData = WnsManager.getInstance().appDataListener;
        final IWnsEvent wnsEvent = WnsManager.getInstance().getWnsEventListener();
        final IErrorEvent errorEvent = WnsManager.getInstance().errorEventListener;
        final long startTimeStamp = System.currentTimeMillis();
        final long startTime = SystemClock.elapsedRealtime();
        // Fails here, before any Observable is built, when WnsManager has no IAppData listener,
        // since both encoding and the transport command depend on it.
        Preconditions.checkNotNull(appData, "wns cmd is empty!");

        final String cmd = requestMsg.getServiceCmd();

        final WnsReportParams.Builder wnsReportBuilder = WnsReportParams.newBuilder();
        wnsReportBuilder.setCmd(cmd);

        // Fires when sendWnsRequest is called, even if the Observable is never subscribed.
        if (errorEvent != null) {
            errorEvent.onServerRequest(cmd);
        }

        return Observable.create(new Observable.OnSubscribe<FromServiceMsg<T>>() {
            @Override
            public void call(final Subscriber<? super FromServiceMsg<T>> subscriber) {
                byte[] buff = getEncodedReqMsg(requestMsg);
                if (buff != null) {
                    wnsReportBuilder.setRequestSize(buff.length);

                    // The transport command comes from IAppData.getWnsCmd; the raw cmd is still
                    // used for coder lookup and reporting.
                    wns.sendRequest(appData.getWnsCmd(cmd), requestMsg.getTimeout(), buff, new IWnsCallback.WnsTransferCallback() {
						@Override
						public void onTransferFinished(IWnsResult.IWnsTransferResult result) {
							// Measured on the elapsed-realtime clock; startTimeStamp only gives
							// listeners wall-clock start and end times.
							final long cost = SystemClock.elapsedRealtime() - startTime;
							String errMsg = "";
							int mainErrCode = result.getWnsCode();
							wnsReportBuilder.setCost(cost);
							wnsReportBuilder.setResponseSize(result.getBusiBuffer() == null ? 0 : result.getBusiBuffer().length);

							if (mainErrCode == 0) {
								final FromServiceMsg<T> response = FromServiceMsg.newBuilder().setCmd(cmd).setRequestBuffer(result.getBusiBuffer())
										.setResponseTime(cost).setExtraIntent(requestMsg.getReqExtraIntent())
										.build();
								IProtocolCoder coder = lookupCoder(response.getServiceCmd());
								// 保存data数据并返回全局错误码
								T data = null;
								int resultCode;
								if (coder != null) {
									TafUniPacket packet = new TafUniPacket();
									// The coder fills packet with the server result code and
									// description while it returns the payload, so both are read
									// only after this call.
									data = (T) coder.decodeRespMsg(response, packet, responseClss);
									resultCode = packet.getTafResultCode();
									errMsg = packet.getTafResultDesc();

                                    if (resultCode != 0) {
                                        if (TextUtils.isEmpty(errMsg)) {
                                            errMsg = "business logic error";
                                        }
                                    }

									if (resultCode != 0) {
										wnsReportBuilder.setResult(WnsReportParams.WNS_LOGIC_FAILURE, resultCode, errMsg);
										subscriber.onError(new WnsBusinessException(resultCode, errMsg, cmd, data));

										if (errorEvent != null) {
											errorEvent.onServerError(resultCode, cmd);
										}
									} else if (responseClss.isInstance(data)) {
										response.setData(data);
										//成功
										wnsReportBuilder.setResult(WnsReportParams.WNS_RESULT_SUCCESS, resultCode, "");
										subscriber.onNext(response);
										subscriber.onCompleted();
									} else {
										if (TextUtils.isEmpty(errMsg)) {
											errMsg = "response package decode error";
										}
										//解包错误
										wnsReportBuilder.setResult(WnsReportParams.WNS_LOGIC_FAILURE, 1001, errMsg);
										subscriber.onError(new WnsException(1001, errMsg, cmd, data));
									}
								} else {
                                    errMsg = "not find coder may be cmd error";
                                    //找不到解包器
								    wnsReportBuilder.setResult(WnsReportParams.WNS_LOGIC_FAILURE, 1001, errMsg);
								    subscriber.onError(new WnsException(1001, errMsg, cmd, data));
								}
								// Called for every transport success, including business and
								// decode failures, because those are not WNS errors.
								if (errorEvent != null) {
									errorEvent.onWnsSuccess(cmd, startTimeStamp, startTimeStamp + cost);
								}
							} else {
								errMsg = "wns error";
								//wns错误
								wnsReportBuilder.setResult(WnsReportParams.WNS_RESULT_FAIL, mainErrCode, errMsg);
								subscriber.onError(new WnsException(mainErrCode, errMsg, cmd, null));

								if (errorEvent != null) {
									errorEvent.onWnsError(mainErrCode, cmd, startTimeStamp, startTimeStamp + cost);
								}
							}
							// The report is emitted after the subscriber has been notified,
							// whatever the outcome.
							if (wnsEvent != null) {
								wnsEvent.onWnsSendEnd(wnsReportBuilder.builder());
							}
						}
                    });
                } else {
                    // Nothing is sent on this path; the report carries code 1000, with sizes and
                    // cost left at 0.
                    String errMsg = "encode request msg resultCode is empty";
                    wnsReportBuilder.setResult(WnsReportParams.WNS_LOGIC_FAILURE, 1000, errMsg);
                    subscriber.onError(new WnsException(1000, errMsg, cmd, null));
					if (wnsEvent != null) {
						wnsEvent.onWnsSendEnd(wnsReportBuilder.builder());
					}
                }
            }
        });
    }

    /**
     * A cold Observable that issues the request through WNS on subscription. Errors are
     * WnsHttpException: 1000 for unexpected exceptions while building or starting the request,
     * 1001 for IOException there, 1002 for any status other than 200, 1003 when the content cannot
     * be decoded with contentCharset.
     */
    public Observable<HttpResponseMsg> sendHttpRequest(final HttpRequestMsg httpRequestMsg) {
        return Observable.create(new Observable.OnSubscribe<HttpResponseMsg>() {
            @Override
            public void call(final Subscriber<? super HttpResponseMsg> subscriber) {
                try {

                    // 0: GET, 1: POST
                    int type;
                    // Any method other than exactly "POST", including null or lowercase "post", is
                    // sent as GET.
                    if (TextUtils.equals(httpRequestMsg.method, HttpRequestMsg.HTTP_METHOD_POST)) {
                        type = 1;
                    } else {
                        type = 0;
                    }
                    WnsAsyncHttpRequest request = wns.createWnsAsyncHttpRequest(type, httpRequestMsg.url);
                    request.setTimeout(httpRequestMsg.timeout);
                    if (!httpRequestMsg.requestPropertys.isEmpty()) {
                        Iterator<Map.Entry<String, String>> it = httpRequestMsg.requestPropertys.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, String> elem = it.next();
                            request.addRequestProperty(elem.getKey(), elem.getValue());
                        }
                    }
                    request.execute(new WnsAsyncHttpRequest.Listener() {
                        @Override
                        public void onResponse(WnsAsyncHttpResponse response) {
                            HttpResponseMsg responseMsg = new HttpResponseMsg();
                            responseMsg.httpCode = response.getHttpResponseCode();
                            responseMsg.wnsCode = response.getWnsCode();
                            responseMsg.wnsSubCode = response.getWnsSubCode();
                            responseMsg.wnsMsg = response.getWnsMessage();
                            responseMsg.contentLen = response.getContentLength();
                            responseMsg.headerFields = response.getHeaderFields();
                            if (response.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
                                try {
                                    // A 200 response with null content is still emitted, with
                                    // content left null.
                                    if (response.getContent() != null) {
                                        responseMsg.content = new String(response.getContent(), httpRequestMsg.contentCharset);
                                    }
                                    subscriber.onNext(responseMsg);
                                    subscriber.onCompleted();
                                } catch (UnsupportedEncodingException e) {
                                    subscriber.onError(new WnsHttpException(1003, responseMsg.toString(), httpRequestMsg.url));
                                    e.printStackTrace();
                                }
                            } else {
                                subscriber.onError(new WnsHttpException(1002, responseMsg.toString(), httpRequestMsg.url));
                            }
                        }
                    });
                } catch (IOException e) {
                    subscriber.onError(new WnsHttpException(1001, e.getMessage(), httpRequestMsg.url));
                    e.printStackTrace();
                } catch (Exception e) {
                    subscriber.onError(new WnsHttpException(1000, e.getMessage(), httpRequestMsg.url));
                    e.printStackTrace();
                }
            }
        });
    }
	
	private static class SingletonHolder {
		private static final WnsClient INSTANCE = new WnsClient();
	}

}
