package com.zw.component;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * T809 input: the ROUTER binds tcp://*:port and is proxied to inproc://inproc (name without the
 * scheme).
 */
@Getter
@Component
public class T809ZMQConfig {

    @Value("${t809.zmq.port}")
    private Integer port;

    @Value("${t809.zmq.inproc}")
    private String inproc;
}
