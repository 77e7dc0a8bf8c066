/*
 * Spring component that only passes 201301 to T808ServerHandler's constructor.
 */
package com.zw.handle.t808;

import org.springframework.stereotype.Component;

@Component
public class T808_2013_F3_ServerHandler extends T808ServerHandler {

	public T808_2013_F3_ServerHandler() {
		super(201301);
	}
}
