/*
 * Holds one chat-group result as public mutable fields that callers read directly and toString
 * prints; field initializers run before every constructor body, so the one- and two-argument
 * constructors leave unset strings empty and status at -1.
 */
package com.tencent.msdk.weixin.group;

public class WXGroupInfo {

	public WXGroupInfo(){
        this.openIdList = "";
        this.memberNum = "";
        this.chatRoomURL = "";
        this.status = -1;
	}
	public WXGroupInfo(String chatroomURL){
		this.chatRoomURL = chatroomURL;
	}
	public WXGroupInfo(String openids, String memberNum){
		this.openIdList = openids;
		this.memberNum = memberNum;
	}
    @Override
    public String toString() {
        String ret = "WXGroupInfo==>";
        ret += "openIdList:" + this.openIdList + ";";
        ret += "memberNum:" + this.memberNum + ";";
        ret += "chatRoomURL:" + this.chatRoomURL + ";";
        ret += "status:" + this.status + ";";
        return ret;
    }
	public String openIdList = "";
	public String memberNum = "";
	public String chatRoomURL = "";
    public int status = -1;
}
