package com.zw.domain.msg.t808.F3;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 查询指定参数: each id goes out with its length.
 */
@Data
public class GetParam implements T808MsgBody {
    private Integer paramSum;         // 参数总数
    private JSONArray paramIDs;       // 参数ID列表, DWORD
    private JSONArray paramLengths;   // 参数长度列表, BYTE
}
