package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

/**
 * One OBD data stream: a 2-byte stream id and a 4-byte value.
 */
@Data
public class StreamObd {
    private Integer id;
    private Long value;
}
