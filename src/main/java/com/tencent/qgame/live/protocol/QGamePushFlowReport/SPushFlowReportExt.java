/*
 * Holds twenty-one free-form string slots and converts them to and from the JCE tagged binary
 * format. Each slot's tag equals the number in its field name, so ext7 travels under tag 7.
 * writeTo and readFrom walk tags 0 to 20 in the same ascending order. SPushFlowReportItem embeds
 * an instance of this type under its own tag 33, so this encoding appears nested inside that
 * struct's output.
 */
package com.tencent.qgame.live.protocol.QGamePushFlowReport;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SPushFlowReportExt extends JceStruct
{
    /**
     * Every slot starts non-null, so an instance built with the no-argument constructor writes all
     * 21 tags; only a slot later set to null is left out of the stream.
     */
    public String ext0 = "";
    public String ext1 = "";
    public String ext2 = "";
    public String ext3 = "";
    public String ext4 = "";
    public String ext5 = "";
    public String ext6 = "";
    public String ext7 = "";
    public String ext8 = "";
    public String ext9 = "";
    public String ext10 = "";
    public String ext11 = "";
    public String ext12 = "";
    public String ext13 = "";
    public String ext14 = "";
    public String ext15 = "";
    public String ext16 = "";
    public String ext17 = "";
    public String ext18 = "";
    public String ext19 = "";
    public String ext20 = "";

    public SPushFlowReportExt() {
    }

    /**
     * Arguments are stored as given with no null check, so a null argument is not replaced by a
     * default and makes writeTo skip that slot's tag.
     */
    public SPushFlowReportExt(String ext0, String ext1, String ext2, String ext3, String ext4, String ext5,
			      String ext6, String ext7, String ext8, String ext9, String ext10,
			      String ext11, String ext12, String ext13, String ext14, String ext15,
			      String ext16, String ext17, String ext18, String ext19, String ext20
    ) {
		this.ext0 = ext0;
		this.ext1 = ext1;
		this.ext2 = ext2;
		this.ext3 = ext3;
		this.ext4 = ext4;
		this.ext5 = ext5;
		this.ext6 = ext6;
		this.ext7 = ext7;
		this.ext8 = ext8;
		this.ext9 = ext9;
		this.ext10 = ext10;
		this.ext11 = ext11;
		this.ext12 = ext12;
		this.ext13 = ext13;
		this.ext14 = ext14;
		this.ext15 = ext15;
		this.ext16 = ext16;
		this.ext17 = ext17;
		this.ext18 = ext18;
		this.ext19 = ext19;
		this.ext20 = ext20;
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.ext0) {
            _os.write(this.ext0, 0);
        }
        if (null != this.ext1) {
            _os.write(this.ext1, 1);
        }
        if (null != this.ext2) {
            _os.write(this.ext2, 2);
        }
        if (null != this.ext3) {
            _os.write(this.ext3, 3);
        }
        if (null != this.ext4) {
            _os.write(this.ext4, 4);
        }
        if (null != this.ext5) {
            _os.write(this.ext5, 5);
        }
        if (null != this.ext6) {
            _os.write(this.ext6, 6);
        }
        if (null != this.ext7) {
            _os.write(this.ext7, 7);
        }
        if (null != this.ext8) {
            _os.write(this.ext8, 8);
        }
        if (null != this.ext9) {
            _os.write(this.ext9, 9);
        }
        if (null != this.ext10) {
            _os.write(this.ext10, 10);
        }
        if (null != this.ext11) {
            _os.write(this.ext11, 11);
        }
        if (null != this.ext12) {
            _os.write(this.ext12, 12);
        }
        if (null != this.ext13) {
            _os.write(this.ext13, 13);
        }
        if (null != this.ext14) {
            _os.write(this.ext14, 14);
        }
        if (null != this.ext15) {
            _os.write(this.ext15, 15);
        }
        if (null != this.ext16) {
            _os.write(this.ext16, 16);
        }
        if (null != this.ext17) {
            _os.write(this.ext17, 17);
        }
        if (null != this.ext18) {
            _os.write(this.ext18, 18);
        }
        if (null != this.ext19) {
            _os.write(this.ext19, 19);
        }
        if (null != this.ext20) {
            _os.write(this.ext20, 20);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.ext0 = _is.readString(0, false);
        this.ext1 = _is.readString(1, false);
        this.ext2 = _is.readString(2, false);
        this.ext3 = _is.readString(3, false);
        this.ext4 = _is.readString(4, false);
        this.ext5 = _is.readString(5, false);
        this.ext6 = _is.readString(6, false);
        this.ext7 = _is.readString(7, false);
        this.ext8 = _is.readString(8, false);
        this.ext9 = _is.readString(9, false);
        this.ext10 = _is.readString(10, false);
        this.ext11 = _is.readString(11, false);
        this.ext12 = _is.readString(12, false);
        this.ext13 = _is.readString(13, false);
        this.ext14 = _is.readString(14, false);
        this.ext15 = _is.readString(15, false);
        this.ext16 = _is.readString(16, false);
        this.ext17 = _is.readString(17, false);
        this.ext18 = _is.readString(18, false);
        this.ext19 = _is.readString(19, false);
        // Tag 20 is the highest in use, so a new slot needs tag 21 added to both writeTo and
        // readFrom.
        this.ext20 = _is.readString(20, false);
        
    }

}
