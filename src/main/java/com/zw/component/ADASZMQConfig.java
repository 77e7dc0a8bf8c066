package com.zw.component;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * ADAS link: a DEALER with this identity connects to host:port ("tcp://ip") and sends
 * [receiver, json].
 */
@Getter
@Component
public class ADASZMQConfig {

    @Value("${adas.zmq.host}")
    private String host;

    @Value("${adas.zmq.port}")
    private Integer port;

    @Value("${adas.zmq.identity}")
    private String identity;

    @Value("${adas.zmq.receiver}")
    private String receiver;
}
