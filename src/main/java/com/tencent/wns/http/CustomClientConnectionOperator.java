/*
 * Connection operator that adds nothing to DefaultClientConnectionOperator beyond handing it the
 * scheme registry.
 */
package com.tencent.wns.http;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;

public class CustomClientConnectionOperator extends
		DefaultClientConnectionOperator  {

	public CustomClientConnectionOperator(SchemeRegistry schemes) {
		super(schemes);
	}

}
