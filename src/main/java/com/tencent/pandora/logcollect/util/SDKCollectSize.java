package com.tencent.pandora.logcollect.util;

public class SDKCollectSize {
	/**
	 * Upload endpoint and test broker constants.
	 */
	public final static String url = "http://logs.example/AdCross/control/Common/UploadTxtNew.php";
	//final test server ip
	public final static String TEST_IP = "broker.test.example"; 
	//final test server port
	public final static int TEST_PORT = 5692;
}
