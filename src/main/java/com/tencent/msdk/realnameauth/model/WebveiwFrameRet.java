package com.tencent.msdk.realnameauth.model;

import java.util.ArrayList;

/** How the H5 dialog shows a page: its URL, whether it has a title bar and the page title, and the bar's buttons. */
public class WebveiwFrameRet {
    public String openurl = "";
    public boolean showTitleBar = true;
    public boolean showTitle = false;
    /** A config without buttons keeps this one: close, as the user's cancel (id 1). */
    public ArrayList<ButtonInfo> buttons = new ArrayList<>();

    public WebveiwFrameRet() {
        // Added in the constructor, so every instance starts with this button. A config that sets
        // its own buttons must replace the list, not add to it.
        buttons.add(new ButtonInfo("Close", 1, 1));
    }
}
