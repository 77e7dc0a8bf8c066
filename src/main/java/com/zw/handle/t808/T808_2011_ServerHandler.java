/*
 * Spring component that only passes the value 2011 to T808ServerHandler's constructor.
 */
package com.zw.handle.t808;

import org.springframework.stereotype.Component;

@Component
public class T808_2011_ServerHandler extends T808ServerHandler {

	public T808_2011_ServerHandler() {
		super(2011);
	}
}
