/*
 * Carries an FTP upload request: server, port, login and path. It then selects media by type,
 * media and peripheral IDs, channel and time range. It also holds a Long alarm and media type,
 * bitstream, storage address and duty values.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class MediaStorage implements T808MsgBody {

    private String ftpUrl;
    private Integer port;
    private String userName;
    private String pwd;
    private String filePath;
    private Integer type;
    private Integer mediaId;
    private Integer peripheralId;
    private byte[] keep;
    private Integer channelNumber;
    private String startTime;
    private String endTime;
    private Long alarm;
    private Integer mediaType;
    private Integer bitstream;
    private Integer storageAddress;
    private Integer duty;
}
