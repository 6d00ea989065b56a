package com.tencent.qgame.component.remote.upload.command;

/**
 * 图片文件
 */
public class ImageCommand {
}
