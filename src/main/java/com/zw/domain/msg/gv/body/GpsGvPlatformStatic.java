package com.zw.domain.msg.gv.body;

/**
 * Base of the platform's GV replies. uniqueID holds its own name: HeartbeatInformationSACK uses it
 * as the "uniqueID" key of parm, which GvEncoder reads back.
 */
public class GpsGvPlatformStatic {
    protected String uniqueID = "uniqueID";
}
