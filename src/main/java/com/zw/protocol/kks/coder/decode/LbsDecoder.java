/*
 * Decodes a multi-cell location body: a time, a country code and MNC shared by all cells, then
 * seven cells of area code, cell ID and signal strength, followed by lead time and language. The
 * first cell is read right after the shared codes and the loop reads six more. Every LBSInfo gets
 * a copy of the shared codes.
 */
package com.zw.protocol.kks.coder.decode;

import com.zw.common.DeCoder;
import com.zw.domain.db.LBSInfo;
import com.zw.domain.msg.kks.LBSMsg;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LbsDecoder extends DeCoder {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");

    public LBSMsg decodeLbs(ByteBuf in, int agreement) throws ParseException {
        LBSMsg lbsMsg = new LBSMsg();
        List<LBSInfo> lbsInfos = new ArrayList<>();
        LBSInfo msg = new LBSInfo();
        lbsMsg.setTime(getTime_6(in));
        // A non-zero agreement value adds eight hours (28,800,000 ms) to the time; zero keeps the
        // time as sent.
        if (agreement != 0) {
            lbsMsg.setTime(dateFormat.format(new Date(dateFormat.parse(lbsMsg.getTime()).getTime() + 28800000)));
        }
        int countryCode = TimeUtil.readTwoBytes(in);
        int mnc = TimeUtil.readOneByte(in);
        msg.setCountryCode(countryCode);
        msg.setMnc(mnc);
        msg.setAreaCode(TimeUtil.readTwoBytes(in));
        msg.setCellId(TimeUtil.readThreeBytes(in));
        msg.setSignalStrength(TimeUtil.readOneByte(in));

        lbsInfos.add(msg);
        // i runs from 1 to 6, which gives seven cells in total together with the one read above.
        for (int i = 1; i < 7; i++) {
            msg = new LBSInfo();
            msg.setCountryCode(countryCode);
            msg.setMnc(mnc);
            msg.setAreaCode(TimeUtil.readTwoBytes(in));
            msg.setCellId(TimeUtil.readThreeBytes(in));
            msg.setSignalStrength(TimeUtil.readOneByte(in));
            lbsInfos.add(msg);
        }
        lbsMsg.setLbsInfos(lbsInfos);
        lbsMsg.setLeadTime(TimeUtil.readOneByte(in));
        lbsMsg.setLanguage(TimeUtil.readTwoBytes(in));
        return lbsMsg;
    }
}
