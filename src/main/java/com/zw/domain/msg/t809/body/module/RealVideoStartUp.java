package com.zw.domain.msg.t809.body.module;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Real-time video request (0x9801).
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class RealVideoStartUp extends VideoRequestModule {
}
