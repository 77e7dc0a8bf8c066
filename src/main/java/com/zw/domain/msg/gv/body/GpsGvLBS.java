/*
 * Holds one cell entry of an LBS list, each value an unparsed String.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class GpsGvLBS {
    private String mcc;
    private String mnc;
    private String lac;
    private String cellid;
    private String rxlevel;
    private String resserved;
}
