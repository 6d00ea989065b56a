/*
 * Defines typed request and result carriers for cross-process calls. Each one keeps every field as
 * a key in a single Android Bundle, so the whole object can be handed over with toBundle and
 * rebuilt on the other side by a Bundle constructor. RemoteData owns that Bundle, a sequence
 * number and a generic Serializable value, and each nested subclass adds its own string keys with
 * a matching getter and setter. A sender fills an instance through setters and passes toBundle().
 * The receiver wraps the received Bundle in the same subclass, whose constructor sets the class
 * loader and merges the entries in. Results extending WnsInternalBaseResult share the wnsCode,
 * bizCode and errMsg keys and expose them through result interfaces, turning the stored sub code
 * into a main code via WnsError.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Being abstract, it is used only through its nested subclasses, each reading and writing its own
 * keys in the shared data Bundle. The base keys def.value and seqNo live in that same Bundle, so
 * no subclass key may reuse those strings or the fields would overwrite each other.
 */
public abstract class RemoteData {

	/**
	 * getClass() here returns the runtime subclass, so the Bundle is built with that subclass's
	 * class loader, which it needs to recreate the Parcelable and Serializable values, such as
	 * A2Ticket and AccountInfo, that subclasses store.
	 */
	protected Bundle data = new Bundle(getClass().getClassLoader());
	/**
	 * Because toBundle returns only data, an instance rebuilt from that Bundle always starts with
	 * extra set to null.
	 */
	private Object extra;// 额外的数据，不会跨进程传输

	public RemoteData() {

	}

	/**
	 * Calls this() first, which runs the field initializer, so data already exists when fromBundle
	 * copies into it. The loader is set on the incoming Bundle so that custom Parcelable classes
	 * in it can be read, and the caller's Bundle keeps that loader afterwards.
	 */
	public RemoteData(Bundle data) {
		this();
		data.setClassLoader(getClass().getClassLoader());
		fromBundle(data);
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	/**
	 * Merges rather than replaces: incoming keys overwrite the same keys already held, and keys
	 * absent from the incoming Bundle keep their old values. Unlike the Bundle constructor and
	 * setContainer, it sets no class loader on the incoming Bundle itself.
	 */
	public void fromBundle(Bundle data) {
		this.data.putAll(data);
	}

	/**
	 * Returns the live Bundle, not a copy: writes to the returned Bundle change this object, and
	 * later setter calls change what any holder of that Bundle sees.
	 */
	public Bundle toBundle() {
		return this.data;
	}

	/**
	 * Returns null when nothing was stored under def.value.
	 */
	public Serializable getValue() {
		return data.getSerializable("def.value");
	}

	public void setValue(Serializable value) {
		data.putSerializable("def.value", value);
	}

	public void setSeqNo(int val) {
		data.putInt(T_SEQNO, val);
	}

	/**
	 * Returns 0 both when the number was set to 0 and when it was never set, so 0 cannot mark a
	 * missing sequence number.
	 */
	public int getSeqNo() {
		return data.getInt(T_SEQNO);
	}

	/**
	 * Declared after its first use; as a static final String constant it is still in place before
	 * any instance method runs.
	 */
	private static final String T_SEQNO = "seqNo";

	@Override
	public String toString() {
		// Prints the runtime subclass's simple name, a dot, and the Bundle's own string form;
		// subclasses that override it replace this view.
		return getClass().getSimpleName() + "." + data.toString();
	}

	/**
	 * Carries the fields of a log report request: account uin, title, content, start and end
	 * times, uid, category, info and an optional string map.
	 */
	public static final class ReportLogArgs extends RemoteData {

		public ReportLogArgs(Bundle bundle) {
			super(bundle);
		}

		public ReportLogArgs() {
		}

		@Override
		public String toString() {
			// Lists only uin, title, content and the two times; uid, category, info and the extern
			// map are left out of the text.
			return "ReportLogArgs [uin=" + getAccountUin() + ", title=" + getTitle() + ", content=" + getContent() + ", starttime=" + getStartTime() + ", endtime=" + getEndTime() + "]";
		}

		public long getAccountUin() {
			return data.getLong(T_ACCOUNTUIN);
		}

		public void setAccountUin(long val) {
			data.putLong(T_ACCOUNTUIN, val);
		}

		public String getTitle() {
			return data.getString(T_TITLE);
		}

		public void setTitle(String val) {
			data.putString(T_TITLE, val);
		}

		public String getContent() {
			return data.getString(T_CONTENT);
		}

		public void setContent(String val) {
			data.putString(T_CONTENT, val);
		}

		public long getStartTime() {
			return data.getLong(T_STARTTIME);
		}

		public void setStartTime(long val) {
			data.putLong(T_STARTTIME, val);
		}

		public long getEndTime() {
			return data.getLong(T_ENDTIME);
		}

		public void setEndTime(long val) {
			data.putLong(T_ENDTIME, val);
		}

		public void setUid(String val) {
			data.putString(T_UID, val);
		}

		public String getUid() {
			return data.getString(T_UID);
		}

		public void setCategory(String val) {
			data.putString(T_CATEGORY, val);
		}

		public String getCategory() {
			return data.getString(T_CATEGORY);
		}

		public String getInfo() {
			return data.getString(T_INFO);
		}

		public void setInfo(String value) {
			data.putString(T_INFO, value);
		}
		/**
		 * Stores the map as two parallel ArrayLists, where index i of the key list pairs with
		 * index i of the value list. For {a=1, b=, c=3} the lists become [a, c] and [1, 3], in the
		 * map's iteration order. A null or empty map, or one where every entry is dropped, returns
		 * without writing, so lists stored by an earlier call stay in place.
		 */
		public void setExternMap(HashMap<String, String> externMap){
			if(externMap == null || externMap.isEmpty()){
				return;
			}
			ArrayList<String> keys = new ArrayList<String>();
			ArrayList<String> values = new ArrayList<String>();
			Iterator<Map.Entry<String, String>> it = externMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				String k = entry.getKey();
				String v = entry.getValue();
				// TextUtils.isEmpty treats null and "" alike, so either one in the key or the
				// value skips the whole entry and keeps the two lists aligned.
				if(TextUtils.isEmpty(k) || TextUtils.isEmpty(v)){
					continue;
				}
				keys.add(k);
				values.add(v);
			}
			// The key list is empty here when every entry was skipped; nothing is written in that
			// case.
			if(keys.isEmpty()||keys.size()!=values.size()){
				return;
			}
			data.putStringArrayList(ReportLogArgs.T_EXTERNMAPKEY, keys);
			data.putStringArrayList(ReportLogArgs.T_EXTERNMAPVALUE, values);
		}
		/**
		 * Rebuilds the map by pairing the two lists index by index; with keys [a, c] and values
		 * [1, 3] the result is {a=1, c=3}. It never returns null: if either list is missing or
		 * their sizes differ, it returns an empty map.
		 */
		public HashMap<String, String> getExternMap() {
			HashMap<String, String> result = new HashMap<String, String>();
			ArrayList<String> keys = data.getStringArrayList(ReportLogArgs.T_EXTERNMAPKEY);
			ArrayList<String> values = data.getStringArrayList(ReportLogArgs.T_EXTERNMAPVALUE);
			if(keys == null || values == null || keys.size() != values.size()){
				return result;
			}
			for(int i=0; i<keys.size();i++){
				String kk = keys.get(i);
				String vv = values.get(i);
				// If the key list holds a key twice, the pair with the higher index overwrites the
				// earlier one.
				result.put(kk, vv);
			}
			return result;
		}

		/**
		 * Keys for this class's fields inside the shared Bundle; the two externMap keys hold the
		 * parallel key and value lists.
		 */
		private static final String T_INFO = "info";
		private static final String T_CATEGORY = "category";
		private static final String T_ACCOUNTUIN = "accountUin";
		private static final String T_TITLE = "title";
		private static final String T_CONTENT = "content";
		private static final String T_STARTTIME = "starttime";
		private static final String T_ENDTIME = "endtime";
		private static final String T_UID = "uid";
		private static final String T_EXTERNMAPKEY = "externMapKey";
		private static final String T_EXTERNMAPVALUE = "externMapValue";

	}

	/**
	 * Request fields: login type, a command string, raw busiData bytes, a name account and an
	 * action code.
	 */
	public static final class RegGidArgs extends RemoteData {

		public RegGidArgs(Bundle bundle) {
			super(bundle);
		}

		public RegGidArgs() {
		}

		@Override
		public String toString() {
			// Returns an empty string instead of the base class's Bundle dump, so logging an
			// instance shows none of its fields.
			return "";
		}

		public void setLoginType(int val) {
			data.putInt(T_LOGIN_TYPE, val);
		}

		public int getLoginType() {
			return data.getInt(T_LOGIN_TYPE);
		}

		public String getCommand() {
			return data.getString(T_COMMAND);
		}

		public void setCommand(String val) {
			data.putString(T_COMMAND, val);
		}

		public byte[] getBusiData() {
			return data.getByteArray(T_BUSIDATA);
		}

		public void setBusiData(byte[] val) {
			data.putByteArray(T_BUSIDATA, val);
		}

		public String getNameAccount() {
			return data.getString(T_NAMEACCOUNT);
		}

		public void setNameAccount(String val) {
			data.putString(T_NAMEACCOUNT, val);
		}

		public int getAction() {
			return data.getInt(T_ACTION);
		}

		public void setAction(int val) {
			data.putInt(T_ACTION, val);
		}

		private static final String T_COMMAND = "command";
		private static final String T_BUSIDATA = "busiData";
		private static final String T_NAMEACCOUNT = "nameAccount";
		private static final String T_ACTION = "action";
		private static final String T_LOGIN_TYPE = "loginType";

	}

	/**
	 * Result fields: a code stored under wnsCode, a biz code, a biz message, a raw biz buffer and
	 * an int error flag.
	 */
	public static final class RegGidResult extends RemoteData {

		public RegGidResult(Bundle bundle) {
			super(bundle);
		}

		public RegGidResult() {
		}

		@Override
		public String toString() {
			// Like RegGidArgs, returns an empty string, so none of the result's fields appear when
			// it is logged.
			return "";
		}

		/**
		 * Reads the same wnsCode key that setWnsCode writes; despite the different names, the two
		 * accessors handle one field.
		 */
		public int getWnsSubCode() {
			return data.getInt(T_WNSCODE);
		}

		public void setWnsCode(int val) {
			data.putInt(T_WNSCODE, val);
		}

		public int getBizCode() {
			return data.getInt(T_BIZCODE);
		}

		public void setBizCode(int val) {
			data.putInt(T_BIZCODE, val);
		}

		public String getBizMsg() {
			return data.getString(T_BIZMSG);
		}

		public void setBizMsg(String val) {
			data.putString(T_BIZMSG, val);
		}

		public byte[] getBizBuffer() {
			return data.getByteArray(T_BIZBUFFER);
		}

		public void setBizBuffer(byte[] val) {
			data.putByteArray(T_BIZBUFFER, val);
		}

		/**
		 * Returns the int flag as stored, or 0 if it was never set.
		 */
		public int hasError() {
			return data.getInt(T_HASERROR);
		}

		public void setHasError(int val) {
			data.putInt(T_HASERROR, val);
		}

		private static final String T_WNSCODE = "wnsCode";
		private static final String T_BIZCODE = "bizCode";
		private static final String T_BIZMSG = "bizMsg";
		private static final String T_HASERROR = "hasError";
		private static final String T_BIZBUFFER = "bizBuffer";

	}

	/**
	 * Request fields for sending a command with a business payload: account uin, command,
	 * compression and TLV flags, timeout, retry flag, count and package id, priority, uid, token
	 * bytes and an HTTP type code.
	 */
	public static final class TransferArgs extends RemoteData {

		public TransferArgs(Bundle bundle) {
			super(bundle);
		}

		public TransferArgs() {
		}

		@Override
		public String toString() {
			// Prints the payload only as whether busiData is non-null, never its bytes; uid, token
			// and httpType do not appear.
			return "TransferArgs [uin=" + getAccountUin() + ", command=" + getCommand() + ", needCompress=" + isNeedCompress() + ", timeout=" + getTimeout() + ", retryFlag=" + getRetryFlag() + ", retryCount=" + getRetryCount() + ", retryPkgId=" + getRetryPkgId() + ", isTlv=" + isTlvFlag() + ",priority=" + getPriority() + ", bizData=" + (getBusiData() != null) + "]";
		}

		public long getAccountUin() {
			return data.getLong(T_ACCOUNTUIN);
		}

		public void setAccountUin(long val) {
			data.putLong(T_ACCOUNTUIN, val);
		}

		public String getCommand() {
			return data.getString(T_COMMAND);
		}

		public void setCommand(String val) {
			data.putString(T_COMMAND, val);
		}

		public boolean isNeedCompress() {
			return data.getBoolean(T_NEEDCOMPRESS);
		}

		public void setNeedCompress(boolean val) {
			data.putBoolean(T_NEEDCOMPRESS, val);
		}

		public int getTimeout() {
			return data.getInt(T_TIMEOUT);
		}

		public void setTimeout(int val) {
			data.putInt(T_TIMEOUT, val);
		}

		public int getRetryFlag() {
			return data.getInt(T_RETRYFLAG);
		}

		public void setRetryFlag(int val) {
			data.putInt(T_RETRYFLAG, val);
		}

		public int getRetryCount() {
			return data.getInt(T_RETRYCOUNT);
		}

		public void setRetryCount(int val) {
			data.putInt(T_RETRYCOUNT, val);
		}

		public long getRetryPkgId() {
			return data.getLong(T_RETRYPKGID);
		}

		public void setRetryPkgId(long val) {
			data.putLong(T_RETRYPKGID, val);
		}

		public boolean isTlvFlag() {
			return data.getBoolean(T_TLVFLAG);
		}

		public void setTlvFlag(boolean val) {
			data.putBoolean(T_TLVFLAG, val);
		}

		public byte[] getBusiData() {
			return data.getByteArray(T_BUSIDATA);
		}

		public void setBusiData(byte[] val) {
			data.putByteArray(T_BUSIDATA, val);
		}

		/**
		 * Stored with putByte, so a priority fits only the range -128..127, and callers must
		 * narrow wider values before calling setPriority.
		 */
		public byte getPriority() {
			return data.getByte(T_PRIORITY);
		}

		public void setPriority(byte val) {
			data.putByte(T_PRIORITY, val);
		}

		public String getUid() {
			return data.getString(T_UID);
		}
		
		public void setUid(String uid) {
			data.putString(T_UID, uid);
		}

		public byte[] getToken() {
			return data.getByteArray(T_TOKEN);
		}

		public void setToken(byte[] val) {
			data.putByteArray(T_TOKEN, val);
		}
		
		public int getHttpType() {
			return data.getInt(T_HTTP_TYPE);
		}
		
		public void setHttpType(int type) {
			data.putInt(T_HTTP_TYPE, type);
		}

		/**
		 * Some key strings here, such as accountUin, command, busiData, uid and token, recur in
		 * other subclasses; this does no harm because each instance holds its own Bundle.
		 */
		private static final String T_TOKEN = "token";
		private static final String T_ACCOUNTUIN = "accountUin";
		private static final String T_COMMAND = "command";
		private static final String T_NEEDCOMPRESS = "needCompress";
		private static final String T_TIMEOUT = "timeout";
		private static final String T_RETRYFLAG = "retryFlag";
		private static final String T_RETRYCOUNT = "retryCount";
		private static final String T_RETRYPKGID = "retryPkgId";
		private static final String T_TLVFLAG = "tlvFlag";
		private static final String T_BUSIDATA = "busiData";
		private static final String T_PRIORITY = "priority";
		private static final String T_UID = "uid";
		private static final String T_HTTP_TYPE = "httpType";

	}

	/**
	 * Result of a transfer: the base class's codes and message plus a biz buffer, a TLV flag and a
	 * hasNext flag. The interface methods below read the same keys through the base class
	 * accessors.
	 */
	public static final class TransferResult extends WnsInternalBaseResult implements IWnsResult.IWnsTransferResult {

		private static final String TAG = "TransferResult";

		public TransferResult(Bundle bundle) {
			super(bundle);
		}

		public TransferResult() {
		}

		public byte[] getBizBuffer() {
			return data.getByteArray(T_BIZBUFFER);
		}

		public void setBizBuffer(byte[] val) {
			data.putByteArray(T_BIZBUFFER, val);
		}

		public boolean isTlv() {
			return data.getBoolean(T_TLV);
		}

		public void setTlv(boolean val) {
			data.putBoolean(T_TLV, val);
		}

		/**
		 * Returns false both when the flag was set false and when it was never set.
		 */
		public boolean isHasNext() {
			return data.getBoolean(T_HASNEXT);
		}

		public void setHasNext(boolean val) {
			data.putBoolean(T_HASNEXT, val);
		}

		private static final String T_BIZBUFFER = "bizBuffer";
		private static final String T_TLV = "tlv";
		private static final String T_HASNEXT = "hasNext";

		/**
		 * Interface name for getBizBuffer; both read the bizBuffer key, so they return the same
		 * stored array, or null.
		 */
		@Override
		public byte[] getBusiBuffer() {
			return getBizBuffer();
		}

		/**
		 * Returns the raw code stored under wnsCode, without conversion.
		 */
		@Override
		public int getWnsSubCode() {
			return super.getInternalWnsCode();
		}

		@Override
		public int getBizCode() {
			return super.getInternalBizCode();
		}

		@Override
		public String getErrMsg() {
			return super.getInternalErrMsg();
		}

		/**
		 * Returns the stored code after WnsError.convertToMainErrorCode, so getWnsCode and
		 * getWnsSubCode differ whenever that conversion changes the value.
		 */
		@Override
		public int getWnsCode() {
			return super.getInternalMainWnsCode();
		}

		@Override
		public String toString() {
			// Adds the buffer length rather than its bytes to the base description; a null buffer
			// prints as length 0.
			return "TransferResult[" + super.toString() + ", bizBuff.len=" + (getBizBuffer() == null ? 0 : getBizBuffer().length) + "]";
		}
	}

	/**
	 * Base for results that carry a sub code, a business code and an error message. It is neither
	 * abstract nor final, so it can be used directly as well as through TransferResult, BindResult
	 * and RegPushResult.
	 */
	public static class WnsInternalBaseResult extends RemoteData {

		public WnsInternalBaseResult(Bundle bundle) {
			super(bundle);
		}

		public WnsInternalBaseResult() {
		}

		/**
		 * Does on an existing instance what the Bundle constructor does on a new one: it sets this
		 * class's loader on b, then merges b's entries. Keys missing from b keep their current
		 * values.
		 */
		public void setContainer(Bundle b) {
			b.setClassLoader(getClass().getClassLoader());
			fromBundle(b);
		}

		private static final String KEY_ERR_MSG = "errMsg";

		public String getInternalErrMsg() {
			return data.getString(KEY_ERR_MSG);
		}

		public void setInternalErrMsg(String value) {
			data.putString(KEY_ERR_MSG, value);
		}

		/**
		 * Computed on every call from the stored sub code rather than stored, so setting the sub
		 * code is enough to change both.
		 */
		public int getInternalMainWnsCode() {
			return WnsError.convertToMainErrorCode(getInternalWnsCode());
		}

		public int getInternalWnsCode() {
			return data.getInt(T_WNSCODE);
		}

		public void setInternalWnsCode(int val) {
			data.putInt(T_WNSCODE, val);
		}

		public int getInternalBizCode() {
			return data.getInt(T_BIZCODE);
		}

		public void setInternalBizCode(int val) {
			data.putInt(T_BIZCODE, val);
		}

		/**
		 * Codes that were never set read as 0, and an unset message reads as null.
		 */
		private static final String T_WNSCODE = "wnsCode";
		private static final String T_BIZCODE = "bizCode";

		@Override
		public String toString() {
			// Prints the converted main code first and the raw sub code second, followed by the
			// biz code and the message.
			return "WnsCode=" + getInternalMainWnsCode() + ", wnsSubCode=" + getInternalWnsCode() + ", bizCode=" + getInternalBizCode() + ", errMsg=" + getInternalErrMsg();
		}
	}

	/**
	 * Authentication request. The first constructor fills code, token, openid, expiry time and
	 * login type. The other two fill name account, action, data bytes and three app ids. Auth type
	 * and busiBuff have only setters.
	 */
	public static final class AuthArgs extends RemoteData {

		public AuthArgs(Bundle bundle) {
			super(bundle);
		}

		public AuthArgs() {
		}

		/**
		 * Leaves the name account, action, data and app id keys unset, so they read back as null
		 * or 0.
		 */
		public AuthArgs(String code, String token, String openid, long expireTime, int loginType) {
			setCode(code);
			setToken(token);
			setOpenId(openid);
			setExpireTime(expireTime);
			setLoginType(loginType);
		}

		/**
		 * Inside this constructor the parameter data is the byte array and hides the Bundle field.
		 * setData still writes to the field because the setters run in their own scope. loginType
		 * is not set here and reads back as 0.
		 */
		public AuthArgs(String nameAccount, int action, byte[] data, long srcAppId, long appId, long subAppId) {
			setNameAccount(nameAccount);
			setAction(action);
			setData(data);
			setSrcAppId(srcAppId);
			setAppId(appId);
			setSubAppId(subAppId);
		}

		/**
		 * Same as the six-argument constructor, plus loginType.
		 */
		public AuthArgs(String nameAccount, int action, byte[] data, long srcAppId, long appId, long subAppId, int loginType) {
			setNameAccount(nameAccount);
			setAction(action);
			setData(data);
			setSrcAppId(srcAppId);
			setAppId(appId);
			setSubAppId(subAppId);
			setLoginType(loginType);
		}

		public byte[] getBusiBuff() {
			return data.getByteArray(T_BUSI_BUFF);
		}

		public void setBusiBuff(byte[] buff) {
			data.putByteArray(T_BUSI_BUFF, buff);
		}

		public String getOpenId() {
			return data.getString(T_OPENID);
		}

		public void setOpenId(String val) {
			data.putString(T_OPENID, val);
		}

		public String getCode() {
			return data.getString(T_CODE);
		}

		public void setCode(String val) {
			data.putString(T_CODE, val);
		}

		public String getNameAccount() {
			return data.getString(T_NAMEACCOUNT);
		}

		public void setNameAccount(String val) {
			data.putString(T_NAMEACCOUNT, val);
		}

		public int getAction() {
			return data.getInt(T_ACTION);
		}

		public void setAction(int val) {
			data.putInt(T_ACTION, val);
		}

		public byte[] getData() {
			return data.getByteArray(T_DATA);
		}

		public void setData(byte[] val) {
			data.putByteArray(T_DATA, val);
		}

		public long getSrcAppId() {
			return data.getLong(T_SRCAPPID);
		}

		public void setSrcAppId(long val) {
			data.putLong(T_SRCAPPID, val);
		}

		public long getAppId() {
			return data.getLong(T_APPID);
		}

		public void setAppId(long val) {
			data.putLong(T_APPID, val);
		}

		public long getSubAppId() {
			return data.getLong(T_SUBAPPID);
		}

		public void setSubAppId(long val) {
			data.putLong(T_SUBAPPID, val);
		}

		public void setLoginType(int val) {
			data.putInt(T_LOGIN_TYPE, val);
		}

		public int getLoginType() {
			return data.getInt(T_LOGIN_TYPE);
		}

		public int getAuthType() {
			return data.getInt(T_AUTH_TYPE);
		}

		public void setAuthType(int val) {
			data.putInt(T_AUTH_TYPE, val);
		}
		
		public String getToken() {
			return data.getString(T_TOKEN);
		}
		
		public void setToken(String val) {
			data.putString(T_TOKEN, val);
		}
		
		public long getExpireTime() {
			return data.getLong(T_EXPIRE_TIME);
		}

		public void setExpireTime(long val) {
			data.putLong(T_EXPIRE_TIME, val);
		}

		/**
		 * Keys for this class; each getter reads exactly the key its setter writes, so changing
		 * one string without the other breaks round trips.
		 */
		private static final String T_NAMEACCOUNT = "nameAccount";
		private static final String T_ACTION = "action";
		private static final String T_DATA = "data";
		private static final String T_SRCAPPID = "srcAppId";
		private static final String T_APPID = "appId";
		private static final String T_SUBAPPID = "subAppId";
		private static final String T_LOGIN_TYPE = "loginType";
		private static final String T_CODE = "code";
		private static final String T_OPENID = "openid";
		private static final String T_AUTH_TYPE = "authType";
		private static final String T_TOKEN = "token";
		private static final String T_EXPIRE_TIME = "expireTtime";
		private static final String T_BUSI_BUFF = "busiBuff";

	}

	/**
	 * Authentication result: a result code, an A2Ticket and an AccountInfo stored as Parcelables,
	 * verify-code bytes, an error message and a biz buffer.
	 */
	public static final class AuthResult extends RemoteData {

		public AuthResult(Bundle bundle) {
			super(bundle);
		}

		public AuthResult() {
		}
		
		public int getResultCode() {
			return data.getInt(T_RESULTCODE);
		}

		public void setResultCode(int val) {
			data.putInt(T_RESULTCODE, val);
		}

		/**
		 * getParcelable relies on the Bundle's class loader, set up by the constructors, to
		 * recreate A2Ticket after the Bundle crosses processes. It returns null when no ticket is
		 * set. The cast throws ClassCastException if another Parcelable type sits under the ticket
		 * key.
		 */
		public A2Ticket getTicket() {
			return (A2Ticket)data.getParcelable(T_TICKET);
		}

		public void setTicket(A2Ticket val) {
			data.putParcelable(T_TICKET, val);
		}

		public AccountInfo getAccountInfo() {
			return (AccountInfo) data.getParcelable(T_ACCOUNTINFO);
		}

		public void setAccountInfo(AccountInfo val) {
			data.putParcelable(T_ACCOUNTINFO, val);
		}

		public byte[] getVerifyCode() {
			return data.getByteArray(T_VERIFYCODE);
		}

		public void setVerifyCode(byte[] val) {
			data.putByteArray(T_VERIFYCODE, val);
		}

		public String getErrorMessage() {
			return data.getString(T_ERRORMESSAGE);
		}

		public void setErrorMessage(String val) {
			data.putString(T_ERRORMESSAGE, val);
		}

		public byte[] getBizBuffer() {
			return data.getByteArray(T_BIZBUFFER);
		}

		public void setBizBuffer(byte[] val) {
			data.putByteArray(T_BIZBUFFER, val);
		}

		private static final String T_RESULTCODE = "resultCode";
		private static final String T_TICKET = "ticket";
		private static final String T_ACCOUNTINFO = "accountInfo";
		private static final String T_VERIFYCODE = "verifyCode";
		private static final String T_ERRORMESSAGE = "errorMessage";
		private static final String T_BIZBUFFER = "bizBuffer";

	}

	/**
	 * Like AuthResult, with an added biz result code and an arbitrary Parcelable under the Extra
	 * key, and without verify-code bytes.
	 */
	public static final class OAuthResult extends RemoteData {

		public OAuthResult(Bundle bundle) {
			super(bundle);
		}

		public OAuthResult() {
		}

		public int getResultCode() {
			return data.getInt(T_RESULTCODE);
		}

		public void setResultCode(int val) {
			data.putInt(T_RESULTCODE, val);
		}

		public int getBizResultCode() {
			return data.getInt(T_BIZ_RESULTCODE);
		}

		public void setBizResultCode(int val) {
			data.putInt(T_BIZ_RESULTCODE, val);
		}

		public A2Ticket getTicket() {
			return (A2Ticket) data.getParcelable(T_TICKET);
		}

		public void setTicket(A2Ticket val) {
			data.putParcelable(T_TICKET, val);
		}

		public AccountInfo getAccountInfo() {
			return (AccountInfo) data.getParcelable(T_ACCOUNTINFO);
		}

		public void setAccountInfo(AccountInfo val) {
			data.putParcelable(T_ACCOUNTINFO, val);
		}

		public String getErrorMessage() {
			return data.getString(T_ERRORMESSAGE);
		}

		public void setErrorMessage(String val) {
			data.putString(T_ERRORMESSAGE, val);
		}

		/**
		 * Unlike getExtra in the base class, this object lives in the Bundle and so crosses
		 * processes. It must be Parcelable, and its class has to be loadable by this class's
		 * loader on the receiving side.
		 */
		public Parcelable getExtraObj() {
			return data.getParcelable(T_EXTRA);
		}

		public void setExtraObj(Parcelable p) {
			data.putParcelable(T_EXTRA, p);
		}

		public byte[] getBizBuffer() {
			return data.getByteArray(T_BIZBUFFER);
		}

		public void setBizBuffer(byte[] val) {
			data.putByteArray(T_BIZBUFFER, val);
		}

		private static final String T_RESULTCODE = "resultCode";
		private static final String T_BIZ_RESULTCODE = "bizResultCode";
		private static final String T_TICKET = "ticket";
		private static final String T_ACCOUNTINFO = "accountInfo";
		private static final String T_ERRORMESSAGE = "errorMessage";
		private static final String T_EXTRA = "Extra";
		private static final String T_BIZBUFFER = "bizBuffer";

	}

	/**
	 * Registration request, one Bundle key per field: name account, app id, action, type, mobile,
	 * app name and version, country and language codes, a picture type, check and cgi messages,
	 * and a password.
	 */
	public static final class RegArgs extends RemoteData {

		public RegArgs(Bundle bundle) {
			super(bundle);
		}

		public RegArgs() {
		}

		public String getNameAccount() {
			return data.getString(T_NAMEACCOUNT);
		}

		public void setNameAccount(String val) {
			data.putString(T_NAMEACCOUNT, val);
		}

		public long getAppId() {
			return data.getLong(T_APPID);
		}

		public void setAppId(long val) {
			data.putLong(T_APPID, val);
		}

		public int getAction() {
			return data.getInt(T_ACTION);
		}

		public void setAction(int val) {
			data.putInt(T_ACTION, val);
		}

		public int getType() {
			return data.getInt(T_TYPE);
		}

		public void setType(int val) {
			data.putInt(T_TYPE, val);
		}

		public String getMobile() {
			return data.getString(T_MOBILE);
		}

		public void setMobile(String val) {
			data.putString(T_MOBILE, val);
		}

		public String getAppName() {
			return data.getString(T_APPNAME);
		}

		public void setAppName(String val) {
			data.putString(T_APPNAME, val);
		}

		public String getAppVersion() {
			return data.getString(T_APPVERSION);
		}

		public void setAppVersion(String val) {
			data.putString(T_APPVERSION, val);
		}

		public int getCountry() {
			return data.getInt(T_COUNTRY);
		}

		public void setCountry(int val) {
			data.putInt(T_COUNTRY, val);
		}

		public int getLanguage() {
			return data.getInt(T_LANGUAGE);
		}

		public void setLanguage(int val) {
			data.putInt(T_LANGUAGE, val);
		}

		public int getSigPicType() {
			return data.getInt(T_SIGPICTYPE);
		}

		public void setSigPicType(int val) {
			data.putInt(T_SIGPICTYPE, val);
		}

		public String getCheckMsg() {
			return data.getString(T_CHECKMSG);
		}

		public void setCheckMsg(String val) {
			data.putString(T_CHECKMSG, val);
		}

		public String getCgiMsg() {
			return data.getString(T_CGIMSG);
		}

		public void setCgiMsg(String val) {
			data.putString(T_CGIMSG, val);
		}

		public String getPassword() {
			return data.getString(T_PASSWORD);
		}

		public void setPassword(String val) {
			data.putString(T_PASSWORD, val);
		}

		private static final String T_NAMEACCOUNT = "nameAccount";
		private static final String T_APPID = "appId";
		private static final String T_ACTION = "action";
		private static final String T_PASSWORD = "password";
		private static final String T_TYPE = "type";
		private static final String T_MOBILE = "mobile";
		private static final String T_APPNAME = "appName";
		private static final String T_APPVERSION = "appVersion";
		private static final String T_COUNTRY = "country";
		private static final String T_LANGUAGE = "language";
		private static final String T_SIGPICTYPE = "sigPicType";
		private static final String T_CHECKMSG = "checkMsg";
		private static final String T_CGIMSG = "cgiMsg";

	}

	/**
	 * Registration result: action, error flag, return code, type, message, two timing ints, uin,
	 * super-signature bytes, mobile, url and picture bytes.
	 */
	public static final class RegResult extends RemoteData {

		public RegResult(Bundle bundle) {
			super(bundle);
		}

		/**
		 * Writes each parameter to its own key; the order of the calls does not matter because no
		 * two setters share a key.
		 */
		public RegResult(int action, int hasError, int retCode, int type, String msg, int nextChkTime, int totalTime, long uin, byte[] SuperSig, String mobile, String url, byte[] pic) {
			setAction(action);
			setRetCode(retCode);
			setHasError(hasError);
			setType(type);
			setMsg(msg);
			setNextChkTime(nextChkTime);
			setTotalTime(totalTime);
			setUin(uin);
			setSuperSig(SuperSig);
			setMobile(mobile);
			setUrl(url);
			setPic(pic);
		}

		public RegResult() {
		}

		public int getAction() {
			return data.getInt(T_ACTION);
		}

		public void setAction(int val) {
			data.putInt(T_ACTION, val);
		}

		/**
		 * The return code is stored under the errCode key.
		 */
		public int getRetCode() {
			return data.getInt(T_ERRCODE);
		}

		public void setRetCode(int val) {
			data.putInt(T_ERRCODE, val);
		}

		/**
		 * An int rather than a boolean; it reads 0 when unset.
		 */
		public int hasError() {
			return data.getInt(T_HASERROR);
		}

		public void setHasError(int val) {
			data.putInt(T_HASERROR, val);
		}

		public int getType() {
			return data.getInt(T_TYPE);
		}

		public void setType(int val) {
			data.putInt(T_TYPE, val);
		}

		public String getMsg() {
			return data.getString(T_MSG);
		}

		public void setMsg(String val) {
			data.putString(T_MSG, val);
		}

		public int getNextChkTime() {
			return data.getInt(T_NEXTCHKTIME);
		}

		public void setNextChkTime(int val) {
			data.putInt(T_NEXTCHKTIME, val);
		}

		public int getTotalTime() {
			return data.getInt(T_TOTALTIME);
		}

		public void setTotalTime(int val) {
			data.putInt(T_TOTALTIME, val);
		}

		public long getUin() {
			return data.getLong(T_UIN);
		}

		public void setUin(long val) {
			data.putLong(T_UIN, val);
		}

		public byte[] getSuperSig() {
			return data.getByteArray(T_SUPERSIG);
		}

		public void setSuperSig(byte[] val) {
			data.putByteArray(T_SUPERSIG, val);
		}

		public String getMobile() {
			return data.getString(T_MOBILE);
		}

		public void setMobile(String val) {
			data.putString(T_MOBILE, val);
		}

		public String getUrl() {
			return data.getString(T_URL);
		}

		public void setUrl(String val) {
			data.putString(T_URL, val);
		}

		public byte[] getPic() {
			return data.getByteArray(T_PIC);
		}

		public void setPic(byte[] val) {
			data.putByteArray(T_PIC, val);
		}

		private static final String T_ACTION = "action";
		private static final String T_ERRCODE = "errCode";
		private static final String T_HASERROR = "hasError";
		private static final String T_TYPE = "type";
		private static final String T_MSG = "msg";
		private static final String T_NEXTCHKTIME = "nextChkTime";
		private static final String T_TOTALTIME = "totalTime";
		private static final String T_UIN = "uin";
		private static final String T_SUPERSIG = "superSig";
		private static final String T_MOBILE = "mobile";
		private static final String T_URL = "url";
		private static final String T_PIC = "pic";

	}

	/**
	 * Request fields: name account, app id, action, a close flag, a code string and an int
	 * version.
	 */
	public static final class StatePassArgs extends RemoteData {

		public StatePassArgs(Bundle bundle) {
			super(bundle);
		}

		public StatePassArgs() {
		}

		public String getNameAccount() {
			return data.getString(T_NAMEACCOUNT);
		}

		public void setNameAccount(String val) {
			data.putString(T_NAMEACCOUNT, val);
		}

		public long getAppId() {
			return data.getLong(T_APPID);
		}

		public void setAppId(long val) {
			data.putLong(T_APPID, val);
		}

		public int getAction() {
			return data.getInt(T_ACTION);
		}

		public void setAction(int val) {
			data.putInt(T_ACTION, val);
		}

		public boolean isClose() {
			return data.getBoolean(T_CLOSE);
		}

		public void setClose(boolean val) {
			data.putBoolean(T_CLOSE, val);
		}

		public String getCode() {
			return data.getString(T_CODE);
		}

		public void setCode(String val) {
			data.putString(T_CODE, val);
		}

		public int getVersion() {
			return data.getInt(T_VERSION);
		}

		public void setVersion(int val) {
			data.putInt(T_VERSION, val);
		}

		private static final String T_NAMEACCOUNT = "nameAccount";
		private static final String T_APPID = "appId";
		private static final String T_ACTION = "action";
		private static final String T_CLOSE = "close";
		private static final String T_CODE = "code";
		private static final String T_VERSION = "version";

	}

	/**
	 * Result fields: action, result code, user account, and the app name and error message as raw
	 * bytes; turning those bytes into text is left to the caller.
	 */
	public static final class StatePassResult extends RemoteData {

		public StatePassResult(Bundle bundle) {
			super(bundle);
		}

		/**
		 * Stores the arrays as given; a null array is kept as a null value under its key.
		 */
		public StatePassResult(int action, String userAccount, byte[] appName, byte[] errMsg, int resultCode) {
			setAction(action);
			setUserAccount(userAccount);
			setAppName(appName);
			setErrMsg(errMsg);
			setResultCode(resultCode);
		}

		public StatePassResult() {
		}

		public int getAction() {
			return data.getInt(T_ACTION);
		}

		public void setAction(int val) {
			data.putInt(T_ACTION, val);
		}

		public int getResultCode() {
			return data.getInt(T_RESULTCODE);
		}

		public void setResultCode(int val) {
			data.putInt(T_RESULTCODE, val);
		}

		public String getUserAccount() {
			return data.getString(T_USERACCOUNT);
		}

		public void setUserAccount(String val) {
			data.putString(T_USERACCOUNT, val);
		}

		public byte[] getAppName() {
			return data.getByteArray(T_APPNAME);
		}

		public void setAppName(byte[] val) {
			data.putByteArray(T_APPNAME, val);
		}

		public byte[] getErrMsg() {
			return data.getByteArray(T_ERRMSG);
		}

		public void setErrMsg(byte[] val) {
			data.putByteArray(T_ERRMSG, val);
		}

		private static final String T_ACTION = "action";
		private static final String T_RESULTCODE = "resultCode";
		private static final String T_USERACCOUNT = "userAccount";
		private static final String T_APPNAME = "appName";
		private static final String T_ERRMSG = "errMsg";

	}

	/**
	 * Login request: name account, uid, flags for needing account info, guest login and push, an
	 * int push flag and a login type.
	 */
	public static final class LoginArgs extends RemoteData {

		public LoginArgs(Bundle bundle) {
			super(bundle);
		}

		public LoginArgs() {
		}

		public String getNameAccount() {
			return data.getString(T_NAMEACCOUNT);
		}

		public void setNameAccount(String val) {
			data.putString(T_NAMEACCOUNT, val);
		}

		public void setUid(String val) {
			data.putString(T_UID, val);
		}

		public String getUid() {
			return data.getString(T_UID);
		}

		public boolean isNeedAcc() {
			return data.getBoolean(T_LOGIN_NEED_ACC);
		}

		public void setNeedAcc(boolean val) {
			data.putBoolean(T_LOGIN_NEED_ACC, val);
		}

		public boolean isGuest() {
			return data.getBoolean(T_GUEST);
		}

		public void setGuest(boolean val) {
			data.putBoolean(T_GUEST, val);
		}

		public boolean isPushEnabled() {
			return data.getBoolean(T_PUSHENABLE);
		}

		public void setPushEnabled(boolean val) {
			data.putBoolean(T_PUSHENABLE, val);
		}

		/**
		 * getPushflag and setPushFlag differ in capitalisation but use the same push.flag key.
		 */
		public int getPushflag() {
			return data.getInt(T_PUSHFLAG);
		}

		public void setPushFlag(int val) {
			data.putInt(T_PUSHFLAG, val);
		}

		public void setLoginType(int val) {
			data.putInt(T_LOGIN_TYPE, val);
		}

		public int getLoginType() {
			return data.getInt(T_LOGIN_TYPE);
		}

		/**
		 * Several keys here are dotted strings such as login.accountinfo and push.flag; isNeedAcc
		 * reads login.accountinfo, and any peer must use these exact strings.
		 */
		private static final String T_NAMEACCOUNT = "nameAccount";
		private static final String T_UID = "uid";
		private static final String T_LOGIN_NEED_ACC = "login.accountinfo";
		private static final String T_GUEST = "guest";
		private static final String T_PUSHENABLE = "push.enable";
		private static final String T_PUSHFLAG = "push.flag";
		private static final String T_LOGIN_TYPE = "login.type";
	}

	/**
	 * Login result: a result code, the AccountInfo as a Parcelable and an error message.
	 */
	public static final class LoginResult extends RemoteData {

		/**
		 * Sets only the result code, so getAccountInfo and getErrMsg return null.
		 */
		public LoginResult(int resultCode) {
			setResultCode(resultCode);
		}

		/**
		 * Passes an empty message on, so getErrMsg returns "" rather than null for instances built
		 * here.
		 */
		public LoginResult(int resultCode, AccountInfo accountInfo) {
			this(resultCode, accountInfo, "");
		}

		public LoginResult(int resultCode, AccountInfo accountInfo, String errMsg) {
			setResultCode(resultCode);
			setAccountInfo(accountInfo);
			setErrMsg(errMsg);
		}

		public LoginResult(Bundle bundle) {
			super(bundle);
		}

		public LoginResult() {
		}

		public int getResultCode() {
			return data.getInt(T_RESULTCODE);
		}

		public void setResultCode(int val) {
			data.putInt(T_RESULTCODE, val);
		}

		public AccountInfo getAccountInfo() {
			return (AccountInfo) data.getParcelable(T_ACCOUNTINFO);
		}

		public void setAccountInfo(AccountInfo val) {
			data.putParcelable(T_ACCOUNTINFO, val);
		}

		public String getErrMsg() {
			return data.getString(T_ERR_MSG);
		}

		// 保存错误信息
		public void setErrMsg(String msg) {
			data.putString(T_ERR_MSG, msg);
		}

		private static final String T_RESULTCODE = "resultCode";
		private static final String T_ACCOUNTINFO = "accountInfo";
		private static final String T_ERR_MSG = "errMsg";

	}

	/**
	 * Logout request: a uin, a name account, and the two flags tellServer and exceptMode.
	 */
	public static final class LogoutArgs extends RemoteData {

		public LogoutArgs(Bundle bundle) {
			super(bundle);
		}

		public LogoutArgs(long uin, String nameAccount, boolean tellServer, boolean exceptMode) {
			setUin(uin);
			setNameAccount(nameAccount);
			setTellServer(tellServer);
			setExceptMode(exceptMode);
		}

		public LogoutArgs() {
		}

		public long getUin() {
			return data.getLong(T_UIN);
		}

		public void setUin(long val) {
			data.putLong(T_UIN, val);
		}

		public String getNameAccount() {
			return data.getString(T_NAMEACCOUNT);
		}

		public void setNameAccount(String val) {
			data.putString(T_NAMEACCOUNT, val);
		}

		public boolean isTellServer() {
			return data.getBoolean(T_TELLSERVER);
		}

		public void setTellServer(boolean val) {
			data.putBoolean(T_TELLSERVER, val);
		}

		public boolean isExceptMode() {
			return data.getBoolean(T_EXCEPTMODE);
		}

		public void setExceptMode(boolean val) {
			data.putBoolean(T_EXCEPTMODE, val);
		}

		private static final String T_UIN = "uin";
		private static final String T_NAMEACCOUNT = "nameAccount";
		private static final String T_TELLSERVER = "tellServer";
		private static final String T_EXCEPTMODE = "exceptMode";

	}

	/**
	 * Carries only a result code, which reads 0 both when set to 0 and when never set.
	 */
	public static final class LogoutResult extends RemoteData {

		public LogoutResult(Bundle bundle) {
			super(bundle);
		}

		public LogoutResult() {
		}

		public int getResultCode() {
			return data.getInt(T_RESULTCODE);
		}

		public void setResultCode(int val) {
			data.putInt(T_RESULTCODE, val);
		}

		private static final String T_RESULTCODE = "resultCode";

	}

	/**
	 * Bind request: a bind flag, uid, openid, login type and token string.
	 */
	public static final class BindArgs extends RemoteData {

		public BindArgs(Bundle bundle) {
			super(bundle);
		}

		public BindArgs() {
		}

		/**
		 * Returns false when the flag was never set, so an empty instance reads as the false case.
		 */
		public boolean getBind() {
			return data.getBoolean(BIND);
		}

		public void setBind(boolean val) {
			data.putBoolean(BIND, val);
		}

		public void setUid(String val) {
			data.putString(UID, val);
		}

		public String getUid() {
			return data.getString(UID);
		}

		public String getOpenId() {
			return data.getString(OPENID);
		}

		public void setOpenId(String val) {
			data.putString(OPENID, val);
		}

		public void setLoginType(int val) {
			data.putInt(LOGIN_TYPE, val);
		}

		public int getLoginType() {
			return data.getInt(LOGIN_TYPE);
		}

		public String getToken() {
			return data.getString(TOKEN);
		}

		public void setToken(String val) {
			data.putString(TOKEN, val);
		}

		private static final String BIND = "bind";
		private static final String UID = "uid";
		private static final String OPENID = "openid";
		private static final String LOGIN_TYPE = "loginType";
		private static final String TOKEN = "token";
	}

	/**
	 * Implements both the bind and unbind result interfaces with one set of accessors forwarding
	 * to the base class, so the same type answers either call.
	 */
	public static final class BindResult extends WnsInternalBaseResult implements IWnsResult.IWnsBindResult, IWnsResult.IWnsUnbindResult {

		public BindResult(Bundle bundle) {
			super(bundle);
		}

		public BindResult() {
		}

		@Override
		public int getWnsSubCode() {
			return super.getInternalWnsCode();
		}

		@Override
		public int getBizCode() {
			return super.getInternalBizCode();
		}

		@Override
		public String getErrMsg() {
			return super.getInternalErrMsg();
		}

		@Override
		public int getWnsCode() {
			return super.getInternalMainWnsCode();
		}

		@Override
		public String toString() {
			// The runtime simple name wraps the base text, giving BindResult[WnsCode=…,
			// wnsSubCode=…, bizCode=…, errMsg=…].
			return getClass().getSimpleName() + "[" + super.toString() + "]";
		}
	}

	/**
	 * Push registration request: an enable flag and two optional string identifiers, each null
	 * when not set.
	 */
	public static final class RegPushArgs extends RemoteData {

		public RegPushArgs(Bundle bundle) {
			super(bundle);
		}

		public RegPushArgs() {
		}

		public boolean getPushEnable() {
			return data.getBoolean(T_PUSH_ENABLE);
		}

		public void setPushEnable(boolean val) {
			data.putBoolean(T_PUSH_ENABLE, val);
		}

		public void setXiaomiID(String val) {
			data.putString(T_XIAOMI_ID, val);
		}

		public String getXiaomiID() {
			return data.getString(T_XIAOMI_ID);
		}

		public void setHuaweiToken(String val) {
			data.putString(T_HUAWEI_TOKEN, val);
		}

		public String getHuaweiToken() {
			return data.getString(T_HUAWEI_TOKEN);
		}

		private static final String T_PUSH_ENABLE = "push_enable";
		private static final String T_XIAOMI_ID = "xiaomiID";
		private static final String T_HUAWEI_TOKEN = "huaweiToken";
	}

	/**
	 * Push registration result: the base codes and message, plus a long stored under wid.
	 */
	public static final class RegPushResult extends WnsInternalBaseResult implements IWnsResult.IWnsRegPushResult {

		public RegPushResult(Bundle bundle) {
			super(bundle);
		}

		public RegPushResult() {
		}

		public long getWid() {
			return data.getLong(T_WID);
		}

		public void setWid(long val) {
			data.putLong(T_WID, val);
		}

		/**
		 * Interface name for getWid; both return 0 when no id was stored.
		 */
		@Override
		public long getWnsId() {
			return getWid();
		}

		@Override
		public int getWnsSubCode() {
			return super.getInternalWnsCode();
		}

		@Override
		public int getBizCode() {
			return super.getInternalBizCode();
		}

		@Override
		public String getErrMsg() {
			return super.getInternalErrMsg();
		}

		@Override
		public int getWnsCode() {
			return super.getInternalMainWnsCode();
		}

		@Override
		public String toString() {
			// Appends the wid after the base description inside the brackets.
			return getClass().getSimpleName() + "[" + super.toString() + ", wid=" + getWid() + "]";
		}
		private static final String T_WID = "wid";
	}
}
