/*
 * Base result of a JS API parse, carrying only a status code that starts as RESULT_INVALID.
 */
package com.tencent.qgame.component.webview.parser;

public class ParserResult {
    /*
     * resultCode含义： 0.未执行  1.执行成功 -1.逻辑执行失败 -2.参数解析失败
     */
    public static final int RESULT_INVALID = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED  = -1;
    public static final int RESULT_ILLEGAL = -2;

    public int resultCode = RESULT_INVALID;
}
