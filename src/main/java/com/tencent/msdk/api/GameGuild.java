package com.tencent.msdk.api;

/** The game's guild that the QQ group calls hand to the native core, which reads it. */
public class GameGuild {
}
