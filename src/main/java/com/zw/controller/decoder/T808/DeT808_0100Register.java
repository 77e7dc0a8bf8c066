/*
 * Decodes the body of a registration message into labelled entries in the inherited pojoList.
 * Fields are read in a fixed order: province, city, maker, model, terminal ID, plate colour, and a
 * vehicle identifier that fills the rest of the body; any read error becomes one failure entry.
 */
package com.zw.controller.decoder.T808;

import com.zw.controller.decoder.DeCodeBodyAbstract;
import com.zw.domain.DecoderPojo;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.List;

/**
 * 注册
 */
public class DeT808_0100Register extends DeCodeBodyAbstract {

    public DeT808_0100Register(ByteBuf in, Integer bosayLen) {
        Integer lpn;
        try {
            analysis(in, "省域ID", 2, 1);
            analysis(in, "市县域ID", 2, 1);
            analysis(in, "制造商ID", 5, 4);
            analysis(in, "终端型号", 20, 4);
            analysis(in, "终端 ID", 7, 4);
            lpn = TimeUtil.readUnsignedByte(in);
            switch (lpn) {
                case 01:
                    successAnalysis("车牌颜色", lpn, 1, "蓝色");
                    break;
                case 02:
                    successAnalysis("车牌颜色", lpn, 1, "黄色");
                    break;
                case 03:
                    successAnalysis("车牌颜色", lpn, 1, "黑色");
                    break;
                case 04:
                    successAnalysis("车牌颜色", lpn, 1, "白色");
                    break;
                case 9:
                    successAnalysis("车牌颜色", lpn, 1, "其他");
                    break;
                default:
                    successAnalysis("车牌颜色", lpn, 1, "未知");
                    break;
            }
            // The fixed fields before this one take 2+2+5+20+7+1 = 37 bytes, so a 45-byte body
            // leaves 8 bytes for the identifier.
            analysis(in, "车辆标识", bosayLen - 37, 3);
        } catch (Exception e) {
            resultFail("协议解析失败，请检查指令是否完整！");
        }
    }

    @Override
    public List<DecoderPojo> getBody() {
        return this.pojoList;
    }

}
