/*
 * Plain holder for guild data whose toString serializes it to a JSON object string.
 */
package com.tencent.msdk.api;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QQGroupInfoV2 {
	public String guildId;
	public String guildName;
	public int relation;
	public Vector<QQGroup> qqGroups;

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		// The qqGroups key is written only for a non-null, non-empty vector; an item whose put
		// fails is printed and dropped while the rest are kept.
		if (qqGroups != null && qqGroups.size() > 0) {
			JSONArray jqqGroups = new JSONArray();
			for (QQGroup group : qqGroups) {
				JSONObject item = new JSONObject();
				try {
					item.put("groupId", group.groupId);
					item.put("groupName", group.groupName);
					jqqGroups.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				json.put("qqGroups", jqqGroups);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		try {
			// With org.json, putting a null guildId or guildName removes the key, so null fields
			// are absent from the output.
			json.put("guildId", guildId);
			json.put("guildName", guildName);
			json.put("relation", relation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
