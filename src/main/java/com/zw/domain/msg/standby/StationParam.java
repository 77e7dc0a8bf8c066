/*
 * Carries location timing settings as one String and Integer fields, which stay null when unset.
 */
package com.zw.domain.msg.standby;

import lombok.Data;

@Data
public class StationParam {
    private String requiteTime;
    private Integer locationNumber;
    private Integer locationPattern;
    private Integer locationTimeNum;
    private String locationTime;
}
