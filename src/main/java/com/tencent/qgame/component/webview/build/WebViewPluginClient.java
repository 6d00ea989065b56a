/*
 * Holds the six host services the webview component calls through: logging, app settings, login
 * and cookies, event reporting, threading and downloads. The main constructor keeps each non-null
 * argument and fills each null one with a built-in default, so after construction every field is
 * non-null until onDestroy clears them all. The default download service captures whichever log
 * was chosen. For that reason the log must be settled before the download default is built, and
 * both filling constructors keep that order.
 */
package com.tencent.qgame.component.webview.build;

import android.util.Log;

import com.tencent.qgame.component.webview.cookie.WebCookie;
import com.tencent.qgame.component.webview.download.DownloadListener;
import com.tencent.qgame.component.webview.interfaces.AppSettingInterface;
import com.tencent.qgame.component.webview.interfaces.AuthorInterface;
import com.tencent.qgame.component.webview.interfaces.DownloadInterface;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.interfaces.ReportInterface;
import com.tencent.qgame.component.webview.interfaces.ThreadInterface;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.util.ArrayList;

public class WebViewPluginClient {
	/**
	 * These fields are public and mutable, so callers may swap a service at any time; readers
	 * should expect null after onDestroy.
	 */
	public LogInterface mLog;
	public AppSettingInterface mAppSetting;
	public AuthorInterface mAuthor;
	public DownloadInterface mDownload;
    public ReportInterface mReport;
    public ThreadInterface mThread;

	public WebViewPluginClient(AppSettingInterface appSetting,
							   AuthorInterface author,
							   LogInterface log,
							   ReportInterface report,
                               ThreadInterface thread,
							   DownloadInterface download) {

		// Log goes first because initDefaultDownload, reached last, reads mLog; with log and
		// download both null, the default download ends up logging through android.util.Log.
		if (null != log) {
			mLog = log;
		} else {
			initDefaultLog();
		}

		if (null != appSetting) {
			mAppSetting = appSetting;
		} else {
			initDefaultAppSetting();
		}

		if (null != author) {
			mAuthor = author;
		} else {
			initDefaultAuthor();
		}

		if (null != report) {
			mReport = report;
		} else {
			initDefaultReport();
		}

        if (null != thread) {
            mThread = thread;
        } else {
            initDefaultThread();
        }

		if (null != download) {
			mDownload = download;
		} else {
			initDefaultDownload();
		}
	}

	/**
	 * Passes the same service objects, so both clients share them; if the source was already
	 * destroyed its fields are null and every service here falls back to its default.
	 */
	public WebViewPluginClient(WebViewPluginClient client) {
		this(client.mAppSetting, client.mAuthor, client.mLog, client.mReport, client.mThread, client.mDownload);
	}

	/**
	 * initDefaultLog must stay ahead of initDefaultDownload, otherwise the captured log would be
	 * null and every download call would throw NullPointerException.
	 */
	public WebViewPluginClient() {
		initDefaultLog();
		initDefaultAppSetting();
		initDefaultAuthor();
		initDefaultDownload();
		initDefaultReport();
        initDefaultThread();
	}

	/**
	 * Default settings describe a non-debug build with color level on and an empty string for
	 * every text value, so callers get empty text rather than null.
	 */
	private void initDefaultAppSetting() {
		mAppSetting = new AppSettingInterface() {

			@Override
			public boolean isDebugVersion() {
				return false;
			}

			@Override
			public boolean isColorLevel() {
				return true;
			}

			@Override
			public String getProcessName() {
				return "";
			}

			@Override
			public String getSubVersion() {
				return "";
			}

			@Override
			public String getVersionCode() {
				return "";
			}

			@Override
			public String getAppName() {
				return "";
			}

			@Override
			public String getExtraUA() {
				return "";
			}

			@Override
			public String getNetWorkTypeString() {
				return "";
			}

			@Override
			public String getChannelName() {
				return "";
			}
		};
	}

	/**
	 * Default login state is not logged in, with user id 0, both key and cookie flags 0, and a
	 * null cookie list, so callers of getWebCookie must handle null.
	 */
	private void initDefaultAuthor() {
		mAuthor = new AuthorInterface() {

			@Override
			public ArrayList<WebCookie> getWebCookie(String webUrl) {
				return null;
			}

			@Override
			public boolean isLogin() {
				return false;
			}

			@Override
			public int getIsPreGetKey() {
				return 0;
			}

			@Override
			public int getIsCheckCookie() {
				return 0;
			}

			@Override
			public long getUserId() {
				return 0;
			}
		};
	}

	/**
	 * Forwards each level to android.util.Log at the same level with the given tag and message.
	 */
	private void initDefaultLog() {
		mLog = new LogInterface() {
			@Override
			public void d(String tag, String message) {
				Log.d(tag, message);
			}

			@Override
			public void e(String tag, String message) {
				Log.e(tag, message);
			}

			@Override
			public void i(String tag, String message) {
				Log.i(tag, message);
			}

			@Override
			public void w(String tag, String message) {
				Log.w(tag, message);
			}
		};
	}

	/**
	 * Default reporting drops every event and error.
	 */
	private void initDefaultReport() {
		mReport = new ReportInterface() {

			@Override
			public void reportEventCost(String url, int eventId, long cost, long startTime, long endTime) {

			}

			@Override
			public void reportError(String url, int errorCode, int errorType, String resources, long uid, int count) {

			}
		};
	}

    /**
     * Every method starts a new Thread per non-null task and silently drops a null task; there is
     * no pool or queue, so ten posts mean ten threads.
     */
    private void initDefaultThread() {
        mThread = new ThreadInterface() {
            @Override
            public void post(Runnable task, int threadPriority) {
                if (task != null) {
                    new Thread(task).start();
                }
            }

            @Override
            public void postDownLoadTask(Runnable task, int threadPriority) {
                if (task != null) {
                    new Thread(task).start();
                }
            }

            @Override
            public void postImmediately(Runnable task) {
                if (task != null) {
                    new Thread(task).start();
                }
            }
        };
    }
	
	/**
	 * Only logs the method name, and no DownloadListener is ever called. These methods log through
	 * the mLog held when this default was created, so mLog must be non-null at that point.
	 */
	private void initDefaultDownload() {
		// Copied into a local now, so onDestroy nulling mLog or a later reassignment does not
		// change where these methods log.
		final LogInterface log = mLog;
		mDownload = new DownloadInterface() {

			@Override
			public void startDownload(CustomWebView webview, String appid,
					String url, String packageName, int actionCode, String via, String appName) {
				log.d("WebViewPluginClient", "startDownload");
			}
			@Override
			public void restartDownload(CustomWebView webview, String appid,
					String url, String packageName, int actionCode, String via, String appName) {
				log.d("WebViewPluginClient", "restartDownload");
			}

			@Override
			public void registerWebDownloadListener(String url, CustomWebView webview,
					DownloadListener listener) {
				log.d("WebViewPluginClient", "registerWebDownloadListener");
			}

			@Override
			public void unregisterWebDownloadListener(CustomWebView webview) {
				log.d("WebViewPluginClient", "unregisterWebDownloadListener");
			}

			@Override
			public void queryDownload(CustomWebView webview, String appid, String url,
					String packageName) {
				log.d("WebViewPluginClient", "queryDownload");
			}

			@Override
			public void notifyInstallListener(int installType, String packageName) {
				log.d("WebViewPluginClient", "notifyInstallListener");
			}

			@Override
			public void onWebViewDownload(CustomWebView webView, String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
				log.d("WebViewPluginClient", "onWebViewDownload");
			}

		};
	}

	/**
	 * Releases the references only; after this, any call through a field throws
	 * NullPointerException unless the caller assigns a new service.
	 */
	public void onDestroy() {
		mAppSetting = null;
		mAuthor = null;
		mLog = null;
		mReport = null;
        mThread = null;
		mDownload = null;
	}

}
