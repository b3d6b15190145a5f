// Stand-in for the VirtualApp engine's VUserInfo (com.lody.virtual, not served): one space.
package com.lody.virtual.os;

public class VUserInfo {
    public static final int FLAG_PRIMARY = 0x1;
    public static final int FLAG_ADMIN = 0x2;

    public int id;
    public String name;
    public int flags;

    public VUserInfo(int id, String name, int flags) {
        this.id = id;
        this.name = name;
        this.flags = flags;
    }
}
