package com.tencent.wns.data;

/**
 * WNS constants: the business type that logout goes by, and the event type that observers take.
 */
public class Const {
	/**
	 * Client starts as SIMPLE.
	 */
	public enum BusinessType { IM, SIMPLE }

	/**
	 * A marker with no members.
	 */
	public interface Event {
	}
}
