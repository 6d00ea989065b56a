/*
 * Request carrying a long anchor_id and a game_id string as JCE tags 0 and 1, with bean-style
 * getters and setters, field-based equality, cloning and two text renderings through JceDisplayer.
 * The no-argument constructor sets 0 and an empty string explicitly because the fields have no
 * initializers.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGetShowCoverPicReq extends JceStruct implements Cloneable
{
    public long anchor_id;
    public String game_id;

    /**
     * className and fullClassName both return the same dotted package-and-type string.
     */
    public String className()
    {
        return "QGameLiveUtility.SGetShowCoverPicReq";
    }

    public String fullClassName()
    {
        return "QGameLiveUtility.SGetShowCoverPicReq";
    }

    public SGetShowCoverPicReq()
    {
        this.anchor_id = 0L;
        this.game_id = "";
    }

    public SGetShowCoverPicReq(long anchor_id, String game_id)
    {
        this.anchor_id = anchor_id;
        this.game_id = game_id;
    }

    public long getAnchor_id()
    {
        return this.anchor_id;
    }

    public void setAnchor_id(long anchor_id)
    {
        this.anchor_id = anchor_id;
    }

    public String getGame_id()
    {
        return this.game_id;
    }

    public void setGame_id(String game_id)
    {
        this.game_id = game_id;
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality compares both fields through JceUtil.equals, so two requests with the same
        // anchor_id and game_id are equal.
        if (o == null) {
            return false;
        }
        SGetShowCoverPicReq t = (SGetShowCoverPicReq)o;

        return (JceUtil.equals(this.anchor_id, t.anchor_id) && JceUtil.equals(this.game_id, t.game_id));
    }

    @Override
    public int hashCode()
    {
        // Every instance hashes to 0, and each call prints the stack trace of the thrown exception
        // to standard error.
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try {
            // Object.clone makes a field-by-field copy; with a long and an immutable String as the
            // only fields, the copy shares no mutable state.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex) {
            assert false;  // impossible
        }

        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.anchor_id, 0);
        if (null != this.game_id) {
            _os.write(this.game_id, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.anchor_id = _is.read(this.anchor_id, 0, false);
        this.game_id = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        // display labels each value with its field name, while displaySimple below writes the
        // values alone.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.anchor_id, "anchor_id");
        _ds.display(this.game_id, "game_id");

    }

    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.anchor_id, true);
        _ds.displaySimple(this.game_id, false);

    }

}
