package com.zw.component;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stream-processor link: a comma list of "tcp://ip" hosts that share one port.
 */
@Getter
@Component
public class ZMQConfig {

    @Value("${zmq.host}")
    private String host;

    @Value("${zmq.port}")
    private Integer port;
}
