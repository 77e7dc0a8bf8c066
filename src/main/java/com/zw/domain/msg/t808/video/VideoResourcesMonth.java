/*
 * Monthly resource query body with a resource type and a year-month held as a string.
 */
package com.zw.domain.msg.t808.video;

import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 查询月资源 (0x920F)
 */
@Data
public class VideoResourcesMonth implements T808MsgBody {
    private Integer type;  // 资源类型
    private String date;   // 年月
}
