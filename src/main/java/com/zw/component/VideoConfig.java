package com.zw.component;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Video FTP and video server settings. The callers read the public fields directly.
 */
@Component
public class VideoConfig {

    /** FTP host that devices upload to. */
    @Value("${video.ftp.host}")
    public String vedioFtpHost;

    @Value("${video.ftp.port}")
    public int vedioFtpPort;

    @Value("${video.ftp.name}")
    public String vedioFtpName;

    @Value("${video.ftp.pwd}")
    public String vedioFtpPwd;

    /** Base directory of the downloads. */
    @Value("${video.ftp.path}")
    public String vedioFtpPath;

    /** Video server IP; the gateway also reads the FTP listings there. */
    @Value("${video.check.server}")
    public String checkServer;

    @Value("${video.check.tcpPort}")
    public Integer checkTcpPort;

    @Value("${video.check.resourceTcpPort}")
    public Integer checkResourceTcpPort;

    /** The account of the console's FTP listing on checkServer. */
    @Value("${video.check.ftpName}")
    public String checkFtpName;

    @Value("${video.check.ftpPwd}")
    public String checkFtpPwd;
}
