/*
 * Keeps OAuth login records in one process-wide map and mirrors it to a stored option. The
 * singleton's constructor restores the map from that option, each mutating call rewrites it, and
 * lookups by uid or openId go through getClient. auth dispatches to the WeChat or QQ helper, and
 * getQmfTokenInfo packs a user's stored refresh token into an encoded QmfTokenInfo. All map access
 * is synchronized on the map itself.
 */
package com.tencent.wns.client.login;

import QMF_PROTOCAL.QmfTokenInfo;

import android.provider.Settings;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.wns.client.data.Option;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.login.data.OAuthInfo;
import com.tencent.wns.client.login.data.OAuthToken;
import com.tencent.wns.client.login.inte.WnsLoginService;
import com.tencent.wns.data.protocol.TokenMapKey;
import com.tencent.wns.data.protocol.TokenType;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.TeaCryptor;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 登陆授权模块，暂时不支持代理授权/密码授权
 */
public class AuthManager {
	public static final String TAG = "AuthManager";

	public static final String CLIENTS_KEY = "AuthManager.CLIENTS";

	/**
	 * One record may sit under several keys (the key it was added with plus any key getClient
	 * later resolved), so keys and values are not one-to-one.
	 */
	private static final Map<String, OAuthInfo> clients = new HashMap<String, OAuthInfo>();
	private static AuthManager instance = new AuthManager();

	private AuthManager() {
		recoveryClients();
	}

	public static AuthManager getInstance() {
		return instance;
	}

	/**
	 * Reverses saveClients: the option holds a hex string of the TEA-encrypted text, records are
	 * separated by ';' and fields by '|'. Each restored record is keyed by its uid, so copies
	 * saved under several keys collapse to one entry.
	 */
	private void recoveryClients() {
		String hexDataStr = Option.getString(CLIENTS_KEY, "");
		if (hexDataStr.length() <= 0) {
			WnsLog.i(TAG, "recoveryClients count= 0");
			return;
		}
		byte[] decodeBytes = Convert.hexStrToBytes(hexDataStr);

		Cryptor cryptor = new TeaCryptor(getSaveKey());
		decodeBytes = cryptor.decrypt(decodeBytes);
		if (decodeBytes == null) {
			WnsLog.w(TAG, "recoveryClients decrypt failed");
			return;
		}

		String dataStr = new String(decodeBytes);
		if (dataStr.length() <= 0) {
			return;
		}
		String[] clientArray = dataStr.split(";");

		synchronized (clients) {
			for (String clientStr : clientArray) {
				if (clientStr.length() > 0) {
					String client_names[] = clientStr.split("\\|");
					OAuthInfo client = OAuthInfo.clientFactory(client_names);

					String clientName = "NULL";
					if (client != null) {
						clients.put(client.getUid(), client);
						clientName = client.toSimpleString();
					}
					WnsLog.i(TAG, "recoveryClients client= " + clientName);
				}
			}
			WnsLog.i(TAG, "recoveryClients count= " + clients.size());
		}
	}

	/**
	 * The key is the bytes of the device's ANDROID_ID; it stays null if the lookup throws or
	 * returns null, and stored records can only be read back with the same key.
	 */
	private byte[] getSaveKey() {
		byte[] bytes = null;
		try {
			String saveKeyStr = null;
			saveKeyStr = Settings.Secure.getString(Global.getContext().getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			if (saveKeyStr != null) {
				bytes = saveKeyStr.getBytes();
			}
		} catch (Exception e) {
			WnsLog.w(TAG, "getSaveKey failed,do something", e);
		}
		return bytes;
	}

	/**
	 * Writes every map value, once per key it sits under, as toString() followed by ';'. An empty
	 * map or a failed encryption removes the stored option instead of writing it.
	 */
	private void saveClients() {
		StringBuilder sb = new StringBuilder();
		synchronized (clients) {
			for (OAuthInfo client : clients.values()) {
				sb.append(client.toString()).append(";");
			}
			if (sb.length() == 0) {
				Option.remove(CLIENTS_KEY).commit();
			} else {
				Cryptor cryptor = new TeaCryptor(getSaveKey());
				byte[] encryptBytes = cryptor.encrypt(sb.toString().getBytes());

				if (encryptBytes != null) {
					String hexData = Convert.bytesToHexStr(encryptBytes);
					Option.putString(CLIENTS_KEY, hexData).commit();
				} else {
					Option.remove(CLIENTS_KEY).commit();
					WnsLog.w(TAG, "saveClients encrypt failed");
				}
			}
			WnsLog.i(TAG, "saveClients client size=" + clients.size() + ", save str len=" + sb.length());
		}
	}

	/**
	 * Returns the helper's result, which is 0 once the request is handed off; any other login type
	 * gives -1 without calling anything.
	 */
	public int auth(final WnsLoginService.OauthType loginType, final IWnsCallback.WnsLoginCallback cb,
			final WnsLoginService.IBizFunction bizFunc) {
		int r = -1;
		switch (loginType) {
			case WECHAT_OAUTH:
				r = WeChatOAuthHelper.getInstance().auth(cb, bizFunc);
				break;
			case QQ_OAUTH:
				r = QQOAuthHelper.getInstance().auth(cb, bizFunc);
				break;
			default:
				break;
		}

		return r;
	}

	/**
	 * 清空所有授权记录
	 */
	public void clear() {
		synchronized (clients) {
			clients.clear();
			saveClients();
		}
	}

	/**
	 * 删除某一个账号
	 * 
	 * @param key
	 */
	public void remove(String key) {
		// Besides the entry under key itself, every entry whose record has key as openId or uid is
		// dropped, then the map is saved even if nothing changed.
		if (key == null || key.length() == 0) {
			return;
		}
		synchronized (clients) {
			clients.remove(key);
			// 考虑多个itema都配置了同属一个opendID、uid的情况
			Iterator<Map.Entry<String, OAuthInfo>> iterator = clients.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, OAuthInfo> entry = iterator.next();
				OAuthInfo clientInfo = entry.getValue();
				if (key.equals(clientInfo.getOpenId()) || key.equals(clientInfo.getUid())) {
					iterator.remove();
				}
			}
			saveClients();
		}
	}

	public void addClient(String key, OAuthInfo oAuthInfo) {
		synchronized (clients) {
			// Clearing the key, the openId and the uid first keeps one record per account. Each
			// remove saves, and the lock is reentrant, so these nested calls hold it throughout.
			remove(key);
			remove(oAuthInfo);

			clients.put(key, oAuthInfo);
			WnsLog.i(TAG, "saveClients client=" + oAuthInfo.toSimpleString());
			saveClients();
		}
	}

	private void remove(OAuthInfo client) {
		if (client != null) {
			remove(client.getOpenId());
			remove(client.getUid());
		}
	}

	public String getUid(String key) {
		OAuthInfo client = getClient(key);
		return client != null ? client.getUid() : null;
	}

	public String getOpenid(String uid) {
		OAuthInfo client = getClient(uid);
		return client != null ? client.openId : null;
	}

	public WnsLoginService.OauthType getLoginType(String uid) {
		OAuthInfo client = getClient(uid);
		return client != null ? client.loginType : null;
	}

	public OAuthToken getToken(String key) {
		OAuthInfo client = getClient(key);
		return client != null ? client.getRefToken() : null;
	}

	public String getTokenStr(String uid) {
		OAuthToken info = getToken(uid);
		String token = info == null ? "" : info.token;
		return token;
	}

	public boolean isTokenAvailable(String uid) {
		OAuthToken token = getToken(uid);
		return token != null && !token.isExpired();
	}

	/**
	 * Tries the exact key, then scans for a record whose openId or uid matches; a hit found by
	 * scanning is cached under key in memory only, without saving.
	 */
	private OAuthInfo getClient(String key) {
		if (key == null) {
			return null;
		}
		synchronized (clients) {
			OAuthInfo client = clients.get(key);
			if (client == null) {
				for (Map.Entry<String, OAuthInfo> entry : clients.entrySet()) {
					if (entry.getValue().getOpenId().equals(key) || key.equals(entry.getValue().getUid())) {
						client = entry.getValue();
						break;
					}
				}
				if (client != null) {
					clients.put(key, client);
				}
			}
			return client;
		}
	}

	/**
	 * The token type follows the stored login type, with EMPTY when no record exists. For example,
	 * with no record the result carries an empty token and only the login-type ext entry, with the
	 * type written as its decimal string bytes. Returns null if UTF-8 is reported unsupported.
	 */
	public byte[] getQmfTokenInfo(String uid) {
		WnsLoginService.OauthType loginType = getLoginType(uid);
		String token = "";
		Map<Integer, byte[]> ext = new HashMap<Integer, byte[]>();
		int type = 0;
		byte[] tokenInfoByte = null;
		if (loginType == null) {
			type = TokenType.EMPTY.value();
		} else {
			switch (loginType) {
			case WECHAT_OAUTH:
				type = TokenType.REFRESHTOKEN_WECHAT.value();
				break;
			case QQ_OAUTH:
				type = TokenType.REFRESHTOKEN_QQ.value();
				break;
			default:
				type = TokenType.EMPTY.value();
				break;
			}
		}
		OAuthInfo tokenInfo = getClient(uid);
		if (tokenInfo != null) {

			token = tokenInfo.getRefToken().token;
			String openId = tokenInfo.openId;
			ext.put(TokenMapKey.TOKEN_MAP_OPENID_KEY.value(), openId.getBytes());
		}
		ext.put(TokenMapKey.TOKEN_MAP_LOGIN_TYPE_KEY.value(), String.valueOf(type).getBytes());
		try {
			QmfTokenInfo qmf = new QmfTokenInfo(type, token == null ? new byte[0] : token.getBytes("UTF-8"), ext);
			tokenInfoByte = WupTool.encodeWup(qmf);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return tokenInfoByte;

	}
}
