package com.tencent.pandora.tool;

import java.util.LinkedList;

/** A queue of at most size entries: adding to a full one drops the oldest; remove() takes the head or null. */
public class FixedList<T> {
	private final LinkedList<T> list = new LinkedList<T>();
	private final int size;

	public FixedList(int size) {
		this.size = size;
	}

	public synchronized void add(T t) {
		// Size 3 holding a, b, c: add(d) leaves b, c, d.
		if (list.size() >= size) {
			list.removeFirst();
		}
		list.add(t);
	}

	public synchronized T remove() {
		// Returns null when the list is empty.
		return list.poll();
	}

	public synchronized void clear() {
		list.clear();
	}
}
