/*
 * Robolectric shadow of PandoraJNINetWork. Each native method listed is replaced by one that
 * appends "name json" to one shared list, so tests can assert on exactly what would have gone to
 * the native side. The list is copy-on-write because SDK threads append to it while tests read it,
 * and each test class clears it in its setup. of() picks out one method's payloads in call order.
 */
package com.tencent.pandora;

import com.tencent.pandora.jni.PandoraJNINetWork;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What reaches libpandora, the native library that is not rebuilt: each call as "name json". */
@Implements(PandoraJNINetWork.class)
public class PandoraNative {
	/**
	 * Shared by all tests and threads. A CopyOnWriteArrayList is iterated over a snapshot, so of()
	 * and toString() do not throw ConcurrentModificationException while another thread adds a
	 * call.
	 */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	/** The calls to one native method, with their JSON. */
	public static List<String> of(String name) {
		// The prefix includes the trailing space, so a name matches only whole entries, and the
		// payload is the text after it. For example, "getActList {}" with name getActList yields
		// "{}"; with no match the result is an empty list.
		List<String> found = new ArrayList<String>();
		for (String call : calls) {
			if (call.startsWith(name + " ")) {
				found.add(call.substring(name.length() + 1));
			}
		}
		return found;
	}

	@Implementation protected static void initTcpConnection(String json) { calls.add("initTcpConnection " + json); }
	@Implementation protected static void sendLoginData(String json) { calls.add("sendLoginData " + json); }
	@Implementation protected static void getActList(String json) { calls.add("getActList " + json); }
	/**
	 * This method takes no argument, so it records "-" to keep the "name json" form and let of()
	 * return ["-"].
	 */
	@Implementation protected static void initPushDataCallback() { calls.add("initPushDataCallback -"); }
	@Implementation protected static void setPandoraCallBack(String json) { calls.add("setPandoraCallBack " + json); }
	@Implementation protected static void setPropListId(String json) { calls.add("setPropListId " + json); }
	@Implementation protected static void sendSDKLogReport(String json) { calls.add("sendSDKLogReport " + json); }
	@Implementation protected static void staticReport(String json) { calls.add("staticReport " + json); }
	@Implementation protected static void setGpmCallBack(String json) { calls.add("setGpmCallBack " + json); }
	@Implementation protected static void GPMPropPay(String json) { calls.add("GPMPropPay " + json); }
}
