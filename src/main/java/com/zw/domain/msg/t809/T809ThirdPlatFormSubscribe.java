/*
 * Pairs an identification string with the list of setting IDs subscribed under it.
 */
package com.zw.domain.msg.t809;

import java.util.List;

import lombok.Data;

@Data
public class T809ThirdPlatFormSubscribe {
	private String identification;
	private List<String> settingIds;
}
