/*
 * Holds the parameters of one QQ share as public mutable fields. Defaults are zero, empty strings,
 * an empty path list and null image bytes. synNativeData overwrites all of them in one positional
 * call.
 */
package com.tencent.msdk.sdkwrapper.qq;

import java.util.ArrayList;

public class ShareInfoForQQ {

	public int scene = 0;
	public int media_type = 0;

	public String title = "";
	public String description = "";
	public String url = "";
	public byte[] imageData = null;
	public String musicUrl = "";
	public String musicDataUrl = "";
	public String image_Url = "";
	public String mediaTagName = "";
	public String imgFilePath = "";
	public String summary = "";
	/**
	 * The list is created once and only appended to. Each synNativeData call adds to whatever
	 * paths are already there.
	 */
	public ArrayList<String> imgFilePaths = new ArrayList<String>();
	public String videoPath = "";

	public String extraScene = "";

	public String messageExt = "";
	// mini program
	public String miniProgramAppid = "";
	public String miniProgramPath = "";
	public int miniProgramType = 0;

	public String jsonString = "";

	/**
	 * Repeats the values the field initializers already set.
	 */
	public ShareInfoForQQ() {
		scene = 0;
		media_type = 0;
	}

	/**
	 * Each argument goes straight into its field with no checks, so a null string replaces the
	 * empty-string default. Callers pass values by position, so any reordering of parameters must
	 * be matched at every call site.
	 */
	public void synNativeData(int info_scene, int info_media_type,
			String info_title, String info_description, String info_url,
			byte[] info_imageData, String info_musicUrl,
			String info_musicDataUrl, String info_image_Url,
			String info_mediaTagName, String info_imgFilePath,
			String info_summary, String[] info_imgFilePaths,
			String info_videoPath, String info_extraScene,
			String info_messageExt, String mini_program_appid,
			String mini_program_path, int mini_program_type,
			String info_jsonString) {
		this.scene = info_scene;
		this.media_type = info_media_type;
		this.title = info_title;
		this.description = info_description;
		this.url = info_url;
		this.imageData = info_imageData;
		this.musicUrl = info_musicUrl;
		this.musicDataUrl = info_musicDataUrl;
		this.image_Url = info_image_Url;
		this.mediaTagName = info_mediaTagName;
		this.imgFilePath = info_imgFilePath;
		this.summary = info_summary;
		// info_imgFilePaths must be non-null because its length is read. An empty array leaves the
		// list unchanged, and { "a", "b" } appends two entries in order.
		for (int i = 0; i < info_imgFilePaths.length; i++) {
			this.imgFilePaths.add(info_imgFilePaths[i]);
		}
		this.videoPath = info_videoPath;
		this.extraScene = info_extraScene;
		this.messageExt = info_messageExt;

		this.miniProgramAppid = mini_program_appid;
		this.miniProgramPath = mini_program_path;
		this.miniProgramType = mini_program_type;

		this.jsonString = info_jsonString;
	}

}
