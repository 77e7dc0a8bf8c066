package com.zw.domain.msg.t809.body.module;

import java.io.Serializable;

/**
 * Base of the sub-bodies carried in the data of a vehicle-related body.
 */
public class MainModule implements Serializable {
    private static final long serialVersionUID = 1L;
}
