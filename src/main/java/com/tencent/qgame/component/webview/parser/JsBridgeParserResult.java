/*
 * Fields that JSBridgeParser.onParse fills from a jsbridge URL; sn stays -1 when no sequence
 * number is given, and isOldVersion stays true for the slash-separated form.
 */
package com.tencent.qgame.component.webview.parser;

public class JsBridgeParserResult extends ParserResult {


    public String             businessName = "";        //businessName
    public String             methodName   = "";        //methodName
    public String[]           args;                    //args
    public long               sn           = -1L;       //callback
    public String             url          = "";        //url
    public boolean            isOldVersion = true;
}
