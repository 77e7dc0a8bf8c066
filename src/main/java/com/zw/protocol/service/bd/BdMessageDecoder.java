/*
 * Contract for something that supplies a decoded BD message body.
 */
package com.zw.protocol.service.bd;

import com.zw.domain.msg.bd.BDMsgBody;

public interface BdMessageDecoder {
    BDMsgBody getBody();
}
