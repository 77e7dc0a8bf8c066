package com.zw.domain.msg.t809;

import lombok.Data;

/**
 * One superior platform (a zw_m_809_setting row) with its link state.
 */
@Data
public class T809PlatformParam {
    private String id;
    private String ip;
    private Integer port;
    private String userName;
    private String password;
    private Integer centerId;
    private Integer m;
    private Integer ia;
    private Integer ic;
    private String platformId;
    private String versionFlag;
    private String permitId;
    private String zoneDescription;
    private String authorizeCode1;
    private String authorizeCode2;
    private Integer protocolType;
    private Integer branchServer;
    private Integer branchStatus;
    private Integer mainClient;
    private Integer mainStatus;
    private Integer serverStatus;
    private String ipBranch;
    /**
     * Given by the superior in its login answer; not a column, so 0 until then.
     */
    private Integer verifyCode = 0;
}
