/*
 * Serializes a user's fields by hand through Externalizable: writeExternal writes the six fields
 * as objects in a fixed order, and readExternal reads them back in that same order.
 */
package com.tencent.qgame.live.data.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class UserProfile implements Externalizable {
    public static final int USER_ROLE_ANCHOR = 1020;
    public long uid;
    public long uin;
    public String nickName;
    public String headerUrl;
    public int role;
    public String channelId;


    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Each primitive was written boxed, so these casts unbox a Long or Integer; reordering
        // either method breaks data written in the other order.
        uid = (long) in.readObject();
        uin = (long) in.readObject();
        nickName = (String) in.readObject();
        headerUrl = (String) in.readObject();
        role = (int) in.readObject();
        channelId = (String) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(uid);
        out.writeObject(uin);
        out.writeObject(nickName);
        out.writeObject(headerUrl);
        out.writeObject(role);
        out.writeObject(channelId);
    }


}
