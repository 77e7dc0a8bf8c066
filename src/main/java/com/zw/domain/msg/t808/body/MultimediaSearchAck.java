/*
 * Carries a serial number and search results as a JSON array with a separate count.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class MultimediaSearchAck implements T808MsgBody {

    private Integer msgSN;
    private Integer sum;
    private JSONArray searchDatas;
}
