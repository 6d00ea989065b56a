/*
 * Holds the parameters of one WeChat share as public mutable fields, grouped by media kind.
 * synNativeData replaces every field in one positional call. Most fields default to zero, empty
 * strings or null byte arrays. The four state fields start as null.
 */
package com.tencent.msdk.sdkwrapper.wx;

public class ShareInfoForWX {

	public int scene = 0;
	public int media_type = 0;
	/**
	 * Like scene and media_type, this starts at 0 and is set only through synNativeData.
	 */
	public int share_from = 0;
	
	public String title = "";
	public String description = "";
	/**
	 * A null default, so code reading it must handle a missing thumbnail.
	 */
	public byte[] thumbData = null;
	public String mediaTagName = "";
	public String messagExt = "";
	public String messageAction = "";

	public String userOpenId = "";
	public String mediaId = "";

	// image
	public byte[] imageData = null;
	public String imagePath = "";

	// music
	public String musicUrl = "";
	public String musicLowBandUrl = "";
	public String musicDataUrl = "";
	public String musicLowBandDataUrl = "";

	// video
	public String videoUrl = "";
	public String videoLowBandUrl = "";
	public String videoPath = "";

	// webpage
	public String webpageUrl = "";

	// url
	public String url = "";
	
	public String extInfo = "";
	
	public String userName = "";
	public String path = "";
	
	/**
	 * The only field whose default is not zero, empty or null.
	 */
	public boolean withShareTicket = true;
	
	/**
	 * Reset to 0 in the constructor as well, matching its initializer.
	 */
	public int miniProgramType = 0;
	
	public String businessType = "";
	public String businessQuery = "";
	public String businessExt = "";
	public String extDictInfo = "";

	// 状态
	public String stateId;
	/**
	 * stateTitle and the other state fields have no initializer, so they stay null until
	 * synNativeData runs, unlike the empty-string defaults elsewhere.
	 */
	public String stateTitle;
	public String stateJumpUrl;
	public String stateSignature;

	/**
	 * Repeats values the field initializers already give.
	 */
	public ShareInfoForWX() {
		scene = 0;
		media_type = 0;
		share_from = 0;
		miniProgramType = 0;
	}

	/**
	 * Callers pass about thirty values by position, so adding or reordering parameters must be
	 * matched at every call site. Several of the arguments are adjacent strings, so a shift would
	 * compile silently.
	 */
	public void synNativeData(int info_scene, int info_media_type,
							  int info_share_from,
							  String info_title,
							  String info_description,
							  byte[] info_thumbData,
							  String info_mediaTagName,
							  String info_messagExt,
							  String info_messageAction,
							  byte[] info_imageData,
							  String info_imagePath,
							  String info_musicUrl,
							  String info_musicLowBandUrl,
							  String info_musicDataUrl,
							  String info_musicLowBandDataUrl,
							  String info_videoUrl,
							  String info_videoLowBandUrl,
							  String info_videoPath,
							  String info_webpageUrl,
							  String info_url,
							  String info_extInfo, byte[] info_fileData,
							  String info_userName,
							  String info_path,
							  String info_userOpenId,
							  String info_mediaId,
							  boolean info_withShareTicket,
							  int info_miniProgramType,
							  String info_businessType,
							  String info_businessQuery,
							  String info_businessExt,
							  String info_extDictInfo,
							  String stateId, String stateTitle, String stateJumpUrl, String stateSignature) {
		// Plain assignments with no checks: a null argument replaces an empty-string default. The
		// byte arrays are stored by reference, so later changes the caller makes to them show up
		// here.
		this.scene = info_scene;
		this.media_type = info_media_type;
		this.share_from = info_share_from;
		this.title = info_title;
		this.description = info_description;
		this.thumbData = info_thumbData;
		this.mediaTagName = info_mediaTagName;
		this.messagExt = info_messagExt;
		this.messageAction = info_messageAction;
		this.imageData = info_imageData;
		this.imagePath = info_imagePath;
		this.musicUrl = info_musicUrl;
		this.musicLowBandUrl = info_musicLowBandUrl;
		this.musicDataUrl = info_musicDataUrl;
		this.musicLowBandDataUrl = info_musicLowBandDataUrl;
		this.videoUrl = info_videoUrl;
		this.videoLowBandUrl = info_videoLowBandUrl;
		this.videoPath = info_videoPath;
		this.webpageUrl = info_webpageUrl;
		this.url = info_url;
		this.extInfo = info_extInfo;
		this.userName = info_userName;
		this.path = info_path;
		this.withShareTicket = info_withShareTicket;
		this.userOpenId = info_userOpenId;
		this.mediaId = info_mediaId;
		this.miniProgramType = info_miniProgramType;
		this.businessType = info_businessType;
		this.businessQuery = info_businessQuery;
		this.businessExt = info_businessExt;
		this.extDictInfo = info_extDictInfo;
		this.stateId = stateId;
		this.stateTitle = stateTitle;
		this.stateJumpUrl = stateJumpUrl;
		this.stateSignature = stateSignature;
	}

}
