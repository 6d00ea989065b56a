package com.tencent.msdk.realnameauth.model;

/** A title bar button of the H5 dialog: its text, its side (action 0 the left, else the right) and the id that a press hands to the listener. */
public class ButtonInfo {
    public String name;
    public int action;
    public int id;

    /**
     * Nothing is checked: a null name is kept, and any action but 0 puts the button on the right.
     */
    public ButtonInfo(String name, int action, int id) {
        this.name = name;
        this.action = action;
        this.id = id;
    }
}
