/*
 * Carries a time, a list of LBSInfo entries, a leadTime and a language value.
 */
package com.zw.domain.msg.kks;

import com.zw.domain.db.LBSInfo;

import java.util.List;

import lombok.Data;

@Data
public class LBSMsg {
    private String time;
    private List<LBSInfo> lbsInfos;
    private Integer leadTime;
    private Integer language;
}
