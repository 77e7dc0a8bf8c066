/*
 * Resource-list answer whose count is stored apart from the VideoResources list, so this class
 * does not keep the two equal.
 */
package com.zw.domain.msg.t808.video;

import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

import java.util.List;

/**
 * 终端上传音视频资源列表 (0x1205)
 */
@Data
public class VideoResourcesList implements T808MsgBody {
    private Integer msgSn;                       // 应答流水号
    private Integer resourceCount;               // 资源数量
    private List<VideoResources> resourcesList;  // 资源列表
}
