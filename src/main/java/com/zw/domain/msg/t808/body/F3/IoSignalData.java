/*
 * Lombok @Data holder for an id, a length, four Integer signals and an unusual value.
 */
package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

@Data
public class IoSignalData {

    private Integer id;
    private Integer len;
    private Integer signal0;
    private Integer signal1;
    private Integer signal2;
    private Integer signal3;
    private Integer unusual;


}
