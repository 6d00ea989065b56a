/*
 * Integer codes 1 to 5 tagging how activity data was fetched: server, polling, click, init, other.
 */
package com.tencent.pandora.tool;

public class ActStateConfig {
	
	//资源状态
	public static int ActGet_SERVER = 1; 
	
	//轮询
	public static int ActGet_LUNXUN = 2;
	
	//点击
	public static int ActGet_CLICK = 3;
	
	//初始
	public static int ActGet_INIT = 4;
	
	//其他
	public static int ActGet_OTHER = 5; 

}
