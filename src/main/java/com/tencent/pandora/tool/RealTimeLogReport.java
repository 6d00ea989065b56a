/*
 * Constants for log type and result codes, plus formEx, which renders an exception's stack as text
 * for reports.
 */
package com.tencent.pandora.tool;

public class RealTimeLogReport {

	public static final String INTERFACE_LOG = "1";
	public static final String SYSEXP_LOG = "2"; // 系统异常
	public static final String KEYOPERATION_LOG = "3"; // 关键操作

	public static final String SUCCESS = "0";
	public static final String FAIL = "-1";

	/**
	 * 异常信息转为字符串
	 * 
	 * @param ex
	 * @return
	 */
	public static String formEx(Exception ex) {
		if (ex == null) {
			return "";
		}
		String calledMsg = "";
		try {
			final StringBuilder strBuff = new StringBuilder();
			// Each frame is written as the exception message followed by
			// class---file---method---line. An empty stack yields "", and a null exception returns
			// "" earlier.
			for (StackTraceElement stackTraceElement : ex.getStackTrace()) {
				strBuff.append("\n");
				strBuff.append(ex.getMessage());
				strBuff.append("\n");
				strBuff.append(stackTraceElement.getClassName());
				strBuff.append("---");
				strBuff.append(stackTraceElement.getFileName());
				strBuff.append("---");
				strBuff.append(stackTraceElement.getMethodName());
				strBuff.append("---");
				strBuff.append(stackTraceElement.getLineNumber());
				strBuff.append("\n");
			}
			calledMsg = strBuff.toString();
		} catch (Exception e) {
		}
		return calledMsg;
	}
}
