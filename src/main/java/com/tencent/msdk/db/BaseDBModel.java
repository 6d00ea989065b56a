package com.tencent.msdk.db;

/** Base of the SDK's table models; each reaches the shared DbManager through DbManager.gDefault. */
public abstract class BaseDBModel {
}
