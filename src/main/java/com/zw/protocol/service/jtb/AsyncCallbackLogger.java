/*
 * Logging callbacks for an asynchronous call: one logs the returned header, the other passes the
 * exception to SLF4J as a throwable so its stack trace is logged.
 */
package com.zw.protocol.service.jtb;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncCallbackLogger {
    private static final Logger LOG = LoggerFactory.getLogger(AsyncCallbackLogger.class);

    public void onResult(MsgHeadJTB result) {
        LOG.info("客户端-异步回调结果：返回值={}", result);
    }

    public void onException(Exception exception) {
        LOG.info("客户端-异步回调结果：异常=", exception);
    }
}
