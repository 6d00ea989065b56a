/*
 * Static helpers that move notice records between JSON text and the notice database, opening a new
 * NoticeDBModel on each call and keeping no state of their own. Saving parses one notice object
 * and stores it, and deleting removes the records named in a message-id list. Reading serializes
 * the records for an app, user and scene into a string shaped like {"list":[...]}. The picture
 * lookup returns only the image list for one message id.
 */
package com.tencent.msdk.framework.tools;

import com.tencent.msdk.db.NoticeDBModel;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.notice.NoticeInfo;
import com.tencent.msdk.notice.eMSG_CONTENTTYPE;
import com.tencent.msdk.notice.eMSG_NOTICETYPE;
import com.tencent.msdk.tools.T;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSDKNoticeUtil
{

	public static String getNoticeLastUpdateTime(String appid, String openid){
		NoticeDBModel db = new NoticeDBModel();
		String updateTime = db.getLastUpdateTimeByAppIdAndOpenId(appid, openid);
		MLog.i("updateTime:" +updateTime);
		return updateTime;
	}
	
	public static void deleteExpireNoticeData(String invalidMsgIds){
        // An empty id list returns before any database object is created.
        if(T.ckIsEmpty(invalidMsgIds)){
        	MLog.i("invalidMsgIds is null");
        	return;
        }
        
        NoticeDBModel db = new NoticeDBModel();
        // The deleted count is only logged and is not returned to the caller.
        int tempNum = db.deleteNoticeInDBByMsgList(invalidMsgIds);
        MLog.i("Num of notice has been deleted\uff1a"+tempNum);
	}

	public static void saveNoticeData(String msgData){
	    if(T.ckIsEmpty(msgData)){
	        MLog.i("msgData is null");
	        return;
	    }
	    
	    MLog.i("To save msgData:" + msgData);

	    try{
	        // The top-level updateTime and the whole object both go to getBaseInfoFromJson. On
	        // malformed JSON the catch below logs it and nothing is saved.
	        JSONObject data = new JSONObject(msgData);
	        if(data != null){
	            String updateTime = data.optString("updateTime");
	            NoticeInfo noticeItem = new NoticeInfo();
	            noticeItem.getBaseInfoFromJson(data, updateTime);

	            NoticeDBModel db = new NoticeDBModel();
	            db.save(noticeItem);
	        }
	        
	    } catch(JSONException e){
	        MLog.e(e);
	        MLog.w("Save notice data failed!msgData:"+msgData);
	    }
	}
	
	public static String getNoticeData(String appid, String openid, String scene){
		MLog.i("getNoticeData of appid:" + appid + " openid:" + openid + " scene:" + scene);
		String noticeDataStr = "";
		Vector<NoticeInfo> noticeList;
		
		NoticeDBModel db = new NoticeDBModel();
        // Only when appid, openid and scene are all empty are all records returned. If any one of
        // them is non-empty, the filtered query runs with every notice type.
        if(T.ckIsEmpty(appid) && T.ckIsEmpty(openid) && T.ckIsEmpty(scene)){
        	noticeList = db.getAllNoticeRecord();
        }else{
        	noticeList = db.getNoticeRecordBySceneAndType(appid, openid, eMSG_NOTICETYPE.eMSG_NOTICETYPE_ALL, scene);
        }

        JSONObject resultJson = new JSONObject();
        JSONArray noticeArray = new JSONArray();
        try{
			
			for(NoticeInfo item: noticeList){
				JSONObject noticeJson = new JSONObject();
				
				noticeJson.put("appid", item.mAppId);
				noticeJson.put("msgid", item.mNoticeId);
				noticeJson.put("msgContent", item.mNoticeContent);
				noticeJson.put("msgUrl", item.mNoticeUrl);
				noticeJson.put("title", item.mNoticeTitle);
				noticeJson.put("noticeType", item.mNoticeType.val());
				noticeJson.put("beginTime", item.mNoticeStartTime);
				noticeJson.put("endTime", item.mNoticeEndTime);
				noticeJson.put("openid", item.mOpenId);
				noticeJson.put("scene", item.mNoticeScene);
				noticeJson.put("contentType", item.mNoticeContentType.val());
				noticeJson.put("contentUrl", item.mNoticeContentWebUrl);
				noticeJson.put("order", item.mNoticeOrder);
				noticeJson.put("custom", item.mNoticeCustom);					
				
				// picUrlList is added only for image notices. Each orientation entry is added only
				// when both its URL and hash are non-empty, with screenDir 2 for the H image and 1
				// for the V image. For example, an H URL and hash with an empty V hash give a
				// one-entry array with screenDir 2.
				if( item.mNoticeContentType == eMSG_CONTENTTYPE.eMSG_CONTENTTYPE_IMAGE ){
					
					JSONArray picArray = new JSONArray();
					if( item.mNoticeHImgUrl.length() > 0 && item.mNoticeHImgHash.length() > 0 ){
						JSONObject hPicJson = new JSONObject();
						hPicJson.put("picUrl", item.mNoticeHImgUrl);
						hPicJson.put("hashValue", item.mNoticeHImgHash);
						hPicJson.put("screenDir", 2);
						picArray.put(hPicJson);
					}
					
					if( item.mNoticeVImgUrl.length() > 0 && item.mNoticeVImgHash.length() > 0 ){
						JSONObject vPicJson = new JSONObject();
						vPicJson.put("picUrl", item.mNoticeVImgUrl);
						vPicJson.put("hashValue", item.mNoticeVImgHash);
						vPicJson.put("screenDir", 1);
						picArray.put(vPicJson);
					}
					
					noticeJson.put("picUrlList", picArray);
				}
				
				noticeArray.put(noticeJson);
			}
			resultJson.put("list", noticeArray);
			// noticeDataStr stays "" if a put throws, so the caller gets an empty string rather
			// than partial JSON.
			noticeDataStr = resultJson.toString();
			
		} catch (JSONException e) {
			MLog.w("Change to json string error");
		}
        
        MLog.i("Got notice data,count:" + noticeList.size() + " data:"+noticeDataStr);
        
        return noticeDataStr;
	}

	public static String getNoticePictureInfo(String msgid){
        NoticeDBModel db = new NoticeDBModel();
        // Only the first matching record is used.
        Vector<NoticeInfo> noticeList = db.getNoticeRecordByMsgId(msgid, eMSG_NOTICETYPE.eMSG_NOTICETYPE_ALL);

        if(noticeList.size() > 0){
        	NoticeInfo item = noticeList.get(0);
        	if( item.mNoticeContentType == eMSG_CONTENTTYPE.eMSG_CONTENTTYPE_IMAGE ){
        		JSONObject	picJson = new JSONObject();
				try {
					JSONArray picArray = new JSONArray();
					if( item.mNoticeHImgUrl.length() > 0 && item.mNoticeHImgHash.length() > 0 ){
						JSONObject hPicJson = new JSONObject();
						hPicJson.put("picUrl", item.mNoticeHImgUrl);
						hPicJson.put("hashValue", item.mNoticeHImgHash);
						hPicJson.put("screenDir", 2);
						picArray.put(hPicJson);
					}
					
					if( item.mNoticeVImgUrl.length() > 0 && item.mNoticeVImgHash.length() > 0 ){
						JSONObject vPicJson = new JSONObject();
						vPicJson.put("picUrl", item.mNoticeVImgUrl);
						vPicJson.put("hashValue", item.mNoticeVImgHash);
						vPicJson.put("screenDir", 1);
						picArray.put(vPicJson);
					}
					
					// If a put throws before this line, the catch leaves picJson without
					// picUrlList, and "{}" is returned.
					picJson.put("picUrlList", picArray);
				} catch (JSONException e) {
					MLog.w("Change to json string error");
				}

        		return	picJson.toString();
            }
        }
		// No record, or a record whose content type is not image, yields an empty string.
		return "";
	}

}
