package com.dornero.android.impl.bean;

/**
 * 版本更新信息 (the "result" of version/checkupdate)
 */
public class UpdateInfo {
    /** The newest version, "A.B_C.D". */
    public String version;
    /** Whether the game's version is already the newest; worked out on the client. */
    public boolean is_latest;
    /** A mandatory update: the game can't be played without it. */
    public boolean is_force;
    /** Where the new version is downloaded. */
    public String url;
    /** What the new version brings. */
    public String description;
}
