/*
 * Body that links an upload control code to the serial number of an earlier file-upload message.
 */
package com.zw.domain.msg.t808.video;

import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 文件上传控制 (0x9207)
 */
@Data
public class FileUploadControl implements T808MsgBody {
    private Integer msgSn;   // 对应文件上传消息的流水号
    private Integer control; // 上传控制
}
