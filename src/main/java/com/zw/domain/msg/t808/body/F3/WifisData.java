package com.zw.domain.msg.t808.body.F3;

import com.zw.domain.msg.t808.body.WiFiMsg;
import lombok.Data;

import java.util.List;

/**
 * WIFis数据
 */
@Data
public class WifisData {
    private Integer id;//WIFis数据
    private Integer len;// 数据长度
    private Integer paramVersion;// 参数版本号
    private String terminalVersion;// 终端版本号
    private Integer electricity;// 电量
    private Integer csq;// csq信号强度 0~31 or 99
    /**
     * This is kept apart from wiFiMsg, and this class does not tie it to the list size.
     */
    private Integer count;// 发现数
    private List<WiFiMsg> wiFiMsg;//wiFiMag数据

    public WifisData() {
    }
}
