/*
 * Lombok data bean extending MainModule with two integers, lensId and size.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class TakePhotosReq extends MainModule {
    private Integer lensId;
    private Integer size;
}
