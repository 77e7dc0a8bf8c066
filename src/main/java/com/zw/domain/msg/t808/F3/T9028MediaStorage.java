/*
 * Holds an FTP upload request body: server address, port, login, upload path, and a media list
 * whose count is stored separately from the list.
 */
package com.zw.domain.msg.t808.F3;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.MediaInfo;
import lombok.Data;

import java.util.List;

/**
 * 多媒体文件上传到 FTP (0x9208)
 */
@Data
public class T9028MediaStorage implements T808MsgBody {
    private String ftpUrl;          // 服务器地址
    private Integer port;           // 端口
    private String userName;        // 用户名
    private String pwd;             // 密码
    private String filePath;        // 文件上传路径
    private Integer mediaCount;     // 多媒体个数
    private List<MediaInfo> medias; // 多媒体列表
}
