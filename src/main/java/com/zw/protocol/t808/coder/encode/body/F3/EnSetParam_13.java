/*
 * Serializes a set-parameters message body into a Netty buffer: a one-byte parameter count, then
 * one entry per parameter made of a four-byte parameter ID, a one-byte length and the value bytes.
 * getBuf walks the JSON items of the SetParam_13 given to the constructor and hands each item to
 * writeParam, which picks the value layout from the ID. Scalar IDs get a length fixed by their
 * width. Object-valued IDs are written field by field, the 0xF3xx ones after binding the JSON to a
 * domain class. The remaining IDs take their length from the caller's paramLength. The order of
 * writes inside each branch is the wire layout, so swapping any two writes changes the encoded
 * message.
 */
package com.zw.protocol.t808.coder.encode.body.F3;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.standby.StationParam;
import com.zw.domain.msg.t808.F3.ElectricitySet;
import com.zw.domain.msg.t808.F3.EratureParam;
import com.zw.domain.msg.t808.F3.HumidityParam;
import com.zw.domain.msg.t808.F3.LoadParam;
import com.zw.domain.msg.t808.F3.MileageParam;
import com.zw.domain.msg.t808.F3.OilParam;
import com.zw.domain.msg.t808.F3.PositiveParam;
import com.zw.domain.msg.t808.F3.SetDriveAssist;
import com.zw.domain.msg.t808.F3.SetDriverSurvey;
import com.zw.domain.msg.t808.F3.SetParam_13;
import com.zw.domain.msg.t808.F3.ShakeParam;
import com.zw.domain.msg.t808.F3.SimParam;
import com.zw.domain.msg.t808.F3.WorkHourSettingParam;
import com.zw.domain.msg.t808.adas.DriverVehicleWarning;
import com.zw.domain.msg.t808.adas.VehicleWarning;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设置参数消息体编码
 */
public class EnSetParam_13 extends T808EnCodeBody {
    /**
     * The message being encoded; getBuf reads its parameter count and item array on every call and
     * the shown code never modifies it.
     */
    private SetParam_13 setParam;
    /**
     * Only stores the message; nothing is encoded until getBuf is called.
     */
    public EnSetParam_13(SetParam_13 setParam){
        this.setParam = setParam;
    }
    /**
     * Builds a fresh buffer on each call, so repeated calls do not share or append to earlier
     * output.
     */
    @Override
    public ByteBuf getBuf(){
        // Unpooled.buffer() grows as needed, so the total body size does not have to be known
        // before the parameters are written.
        ByteBuf body = Unpooled.buffer();
        // The count goes out as a single byte; writeByte keeps only the low eight bits, so a count
        // above 255 wraps in the header while the loop below still writes every item it counts.
        body.writeByte(setParam.getParametersCount());
        JSONObject param = null;
        JSONArray paramItems = setParam.getParamItems();
        // The loop is bounded by the declared count, not by paramItems.size(): the array must hold
        // at least that many items, and any items beyond the count are left out of the body.
        for (int i=0;i<setParam.getParametersCount();i++){
            // Each item is fully written before the next, so entries follow array order with no
            // separator or padding between them.
            param = paramItems.getJSONObject(i);
            writeParam(param,body);
        }
        return body;
    }

    /**
     * 单独封装每1个参数，写入body
     */
    private void writeParam(JSONObject param, ByteBuf buf) {
        // Both keys are read with getInteger and unboxed into int, so every item must carry
        // paramId and paramLength as numbers; len is only used by the branches that do not compute
        // their own length.
        int id = param.getInteger("paramId");
        int len = param.getInteger("paramLength");
        // The ID is written as four bytes before the switch, and each branch then begins with its
        // own one-byte length field, which caps any single value at 255 bytes.
        buf.writeInt(id);
        // Scratch locals for the branches below; all cases of a Java switch share one scope, which
        // is also why a later branch can reuse a variable declared in an earlier one.
        byte[] bytes = null;
        JSONObject value = null;
        OilParam oilParam = null;
        ShakeParam shakeParam = null;
        SimParam simParam = null;
        switch (id){
            // Four-byte integer parameters: the length is fixed at 4 regardless of paramLength,
            // and paramValue is read with getInteger, so it must be present and numeric.
            case 0x0001: case 0x0002: case 0x0003: case 0x0004: case 0x0005: case 0x0006: case 0x0007:
            case 0x0018: case 0x0019: case 0x001B: case 0x001C: case 0x0020: case 0x0021: case 0x0022:
            case 0x0027: case 0x0028: case 0x0029: case 0x002C: case 0x002D: case 0x002E: case 0x002F:
            case 0x0030: case 0x0045: case 0x0046: case 0x0047: case 0x0050: case 0x0051: case 0x0052:
            case 0x0053: case 0x0054: case 0x0055: case 0x0056: case 0x0057: case 0x0058: case 0x0059: case 0x005A:
            case 0x0064: case 0x0065: case 0x0070: case 0x0071: case 0x0072: case 0x0073: case 0x0074: case 0x0080:
            case 0x0093: case 0x0095: case 0x0100: case 0x0102:
                //<DWORD>
                buf.writeByte(4);
                buf.writeInt(param.getInteger("paramValue"));
                break;
            // String parameters converted by TimeUtil.d using the inherited protocolVersions
            // setting.
            case 0x0010: case 0x0011: case 0x0012: case 0x0013: case 0x0014: case 0x0015: case 0x0016:
            case 0x0017: case 0x001D: case 0x0040: case 0x0041: case 0x0042: case 0x0043: case 0x0044:
            case 0x0048: case 0x0049: case 0x0083:
                    //<BCD[x]
                    bytes = TimeUtil.d(param.getString("paramValue"),protocolVersions);
                    // The length byte is taken from the returned array, so it always matches the
                    // bytes actually written, whatever size d produces; paramLength is ignored.
                    buf.writeByte(bytes.length);
                    buf.writeBytes(bytes);
                break;
            // Two-byte parameters: writeShort keeps only the low 16 bits of the int, so values
            // above 65535 wrap; the length is fixed at 2.
            case 0x0031: case 0x005B: case 0x005C: case 0x005D: case 0x005E: case 0x0081: case 0x0082:
            case 0x0101: case 0x0103:
                    //<WORD>
                    buf.writeByte(2);
                    buf.writeShort(param.getInteger("paramValue"));
                break;
            case 0x0075:
                    // 0x15 is 21 bytes: the real-time and the storage stream settings are 9 bytes
                    // each (code type, resolution, two-byte keyframe interval, frame rate,
                    // four-byte code rate), plus a two-byte osd and a one-byte audio setting.
                    // Adding or removing a field here means changing this constant too.
                    buf.writeByte(0x15);//长度0x15
                    // getIntValue gives 0 for a missing key, so absent fields in this group of
                    // object-valued branches encode as zero instead of failing.
                    value = param.getJSONObject("paramValue");
                    buf.writeByte(value.getIntValue("realCodeType"));
                    buf.writeByte(value.getIntValue("realResolutionRatio"));
                    buf.writeShort(value.getIntValue("realKeyframeEvery"));
                    buf.writeByte(value.getIntValue("realFrameRate"));
                    buf.writeInt(value.getIntValue("realCodeRate"));

                    buf.writeByte(value.getIntValue("saveCodeType"));
                    buf.writeByte(value.getIntValue("saveResolutionRatio"));
                    buf.writeShort(value.getIntValue("saveKeyframeEvery"));
                    buf.writeByte(value.getIntValue("saveFrameRate"));
                    buf.writeInt(value.getIntValue("saveCodeRate"));

                    buf.writeShort(value.getIntValue("osd"));
                    buf.writeByte(value.getIntValue("audioSettings"));
                break;
            case 0x0076:
                    value = param.getJSONObject("paramValue");
                    int audioSum = value.getIntValue("audioSum");
                    int videoSum = value.getIntValue("videoSum");
                    int audioVideoSum = value.getIntValue("audioVideoSum");
                    // The length is derived from the three counts: three count bytes plus four
                    // bytes per channel entry. For example, 2 audio-video, 1 audio and 1 video
                    // channel give 3 + 4*4 = 19. It must fit one byte, so the counts together may
                    // not exceed 63 (3 + 4*63 = 255).
                    len = 3+4*(audioVideoSum+audioSum+videoSum);
                    buf.writeByte(len);//长度位
                    // The counts are written audio-video first, then audio, then video, which
                    // differs from the order they were read above; this write order is the layout.
                    buf.writeByte(audioVideoSum);
                    buf.writeByte(audioSum);
                    buf.writeByte(videoSum);
                    JSONArray contrasts = value.getJSONArray("contrasts");
                    // The entries written come from the array, not from the counts, so contrasts
                    // must hold exactly audioVideoSum + audioSum + videoSum items for the length
                    // byte to match the bytes that follow.
                    int m = contrasts.size();
                    for(int i=0;i<m;i++){
                        JSONObject  json = contrasts.getJSONObject(i);
                        buf.writeByte(json.getIntValue("physicsChannel"));
                        buf.writeByte(json.getIntValue("logicChannel"));
                        buf.writeByte(json.getIntValue("channelType"));
                        buf.writeByte(json.getIntValue("connectionFlag"));
                    }
                break;
            case 0x0077:
                    value = param.getJSONObject("paramValue");
                    int waySum = value.getIntValue("waySum");
                    //长度
                    len = 1+21*waySum;
                    buf.writeByte(len);
                    buf.writeByte(value.getIntValue("waySum"));
                    JSONArray videoSettings = value.getJSONArray("videoSettings");
                    // m was declared in the 0x0076 branch; it is assigned here before use, as the
                    // shared switch scope requires. The loop again follows the array size, which
                    // must equal waySum for the length to be right.
                    m = videoSettings.size();
                    for(int i=0;i<m;i++){
                        JSONObject  json = videoSettings.getJSONObject(i);
                        buf.writeByte(json.getIntValue("logicChannel"));
                        buf.writeByte(json.getIntValue("realCodeSchema"));
                        buf.writeByte(json.getIntValue("realResolutionRatio"));
                        buf.writeShort(json.getIntValue("realKeyframeEvery"));
                        buf.writeByte(json.getIntValue("realFrameRate"));
                        buf.writeInt(json.getIntValue("realCodeRate"));
                        buf.writeByte(json.getIntValue("saveCodeSchema"));
                        buf.writeByte(json.getIntValue("saveResolutionRatio"));
                        buf.writeShort(json.getIntValue("saveKeyframeEvery"));
                        buf.writeByte(json.getIntValue("saveFrameRate"));
                        buf.writeInt(json.getIntValue("saveCodeRate"));
                        buf.writeShort(json.getIntValue("osd"));
                    }
                break;
            case 0x0079:
                    // Three one-byte fields; values above 255 keep only their low eight bits.
                    buf.writeByte(3);
                    value = param.getJSONObject("paramValue");
                    buf.writeByte(value.getIntValue("thresholdValue"));
                    buf.writeByte(value.getIntValue("keepTime"));
                    buf.writeByte(value.getIntValue("startTime"));
                break;
            case 0x007A:
                    buf.writeByte(4);
                    // Read with getIntValue, unlike the four-byte group above, so a missing
                    // paramValue encodes as 0 instead of failing on unboxing.
                    buf.writeInt(param.getIntValue("paramValue"));
                break;
            case 0x007B:
                    buf.writeByte(2);
                    value = param.getJSONObject("paramValue");
                    buf.writeByte(value.getIntValue("loadPeople"));
                    buf.writeByte(value.getIntValue("tiredThreshold"));
                break;
            case 0x007C:
                    // 0x14 is 20 bytes: the four single-byte fields plus the eight m results,
                    // which must together take 16 bytes for the declared length to match.
                    buf.writeByte(0x14);
                    value = param.getJSONObject("paramValue");
                    buf.writeByte(value.getIntValue("wakeupMode"));
                    buf.writeByte(value.getIntValue("wakeupCondition"));
                    buf.writeByte(value.getIntValue("wakeupTime"));
                    buf.writeByte(value.getIntValue("wakeupTimeFlag"));
                    buf.writeBytes(TimeUtil.m(value.getString("wakeupTime1")));//休眠时间1
                    buf.writeBytes(TimeUtil.m(value.getString("wakeupClose1")));//唤醒时间1
                    buf.writeBytes(TimeUtil.m(value.getString("wakeupTime2")));//休眠时间2
                    buf.writeBytes(TimeUtil.m(value.getString("wakeupClose2")));//唤醒时间2
                    buf.writeBytes(TimeUtil.m(value.getString("wakeupTime3")));//休眠时间3
                    buf.writeBytes(TimeUtil.m(value.getString("wakeupClose3")));//唤醒时间3
                    buf.writeBytes(TimeUtil.m(value.getString("wakeupTime4")));//休眠时间4
                    buf.writeBytes(TimeUtil.m(value.getString("wakeupClose4")));//唤醒时间4
                break;
            // One-byte parameters: the int from getInteger is cut to its low eight bits and the
            // length is fixed at 1.
            case 0x0084: case 0x0090: case 0x0091:
            case 0x0092: case 0x0094:
                //<BYTE>
                buf.writeByte(1);
                buf.writeByte(param.getInteger("paramValue"));
                break;
            // Eight-byte parameters read with getLong and written big-endian by writeLong; the
            // length is fixed at 8.
            case 0x0110: case 0x0111: case 0x0112: case 0x0113: case 0x0114: case 0x0115:
            case 0x0116: case 0x0117: case 0x0118: case 0x0119: case 0x011A: case 0x011B:
            case 0x011C: case 0x011D: case 0x011E: case 0x011F:
                //8字节
                buf.writeByte(8);
                buf.writeLong(param.getLong("paramValue"));
                break;
            case 0xF308: //62216
                // The length comes from the caller's paramLength rather than being counted, so it
                // must already include the location-time bytes that are written only when
                // locationTimeNum is above zero.
                buf.writeByte(len);//长度位
                value = param.getJSONObject("paramValue");
                // The JSON value is re-serialized and bound to StationParam so the fields below
                // can be read through typed getters; each branch below that names a domain class
                // uses the same round trip.
                StationParam stationParam=JSON.parseObject(value.toJSONString(), StationParam.class);
                //请求应答时间
                buf.writeBytes(TimeUtil.m(stationParam.getRequiteTime().replace(":","")));
                //定位策略编号
                buf.writeInt(stationParam.getLocationNumber());
                //定位模式
                buf.writeByte(stationParam.getLocationPattern().intValue());
                //执行更新时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
                // The update time is not taken from the input. It is the encoding host's clock at
                // the moment of the call, formatted as yyMMddHHmmss, so encoding the same message
                // twice can yield different bytes.
                buf.writeBytes(TimeUtil.m(sdf.format(new Date())));
                //定位时间个数
                buf.writeByte(stationParam.getLocationTimeNum());
                //定位时间个数大于0时才发送定位时间
                if(stationParam.getLocationTimeNum()>0){
                    // The whole location-time string goes through m in one call, and the count
                    // byte above is not checked against how many entries it holds.
                    buf.writeBytes(TimeUtil.m(stationParam.getLocationTime()));
                }
                break;
            case 0xF31A: //62234
                // The length again trusts paramLength; the fixed fields are three two-byte and
                // four four-byte values around the m-converted parts, plus the final type byte.
                buf.writeByte(len);
                value = param.getJSONObject("paramValue");
                simParam = JSON.parseObject(value.toJSONString(),SimParam.class);
                buf.writeShort(simParam.getCorrectionCoefficient());
                buf.writeShort(simParam.getForewarningCoefficient());
                buf.writeInt(simParam.getMonthThresholdValue());
                buf.writeInt(simParam.getDayThresholdValue());
                buf.writeShort(simParam.getHourThresholdValue());
                // The statement day and, below, the traffic deadline are numbers turned into
                // decimal strings before m, so they never carry leading zeros.
                buf.writeBytes(TimeUtil.m(String.valueOf(simParam.getMonthlyStatement())));
                // A SIM card number of 0 is replaced by a string of twelve zeros instead of the
                // single "0" that String.valueOf would give; a nonzero number goes through
                // String.valueOf and so also loses any leading zeros.
                if(simParam.getSimcardNumber()==0L){
                    buf.writeBytes(TimeUtil.m("000000000000"));
                }else {
                    buf.writeBytes(TimeUtil.m(String.valueOf(simParam.getSimcardNumber())));
                }
                buf.writeInt(simParam.getMonthRealValue());
                buf.writeBytes(TimeUtil.m(String.valueOf(simParam.getMonthTrafficDeadline())));
                buf.writeInt(simParam.getDayRealValue());
                // getType() is unboxed through intValue(), so type must be present in the JSON
                // value.
                buf.writeByte(simParam.getType().intValue());
                break;
            case 0xF321: case 0xF322: case 0xF323: case 0xF324: case 0xF325:
                // 0x38 is 56 bytes: eight two-byte fields (five settings, maximum, minimum,
                // timeout) take 16, so keep1 and keep2 must together hold 40 bytes.
                buf.writeByte(0x38);
                value = param.getJSONObject("paramValue");
                EratureParam temperatureParam=JSON.parseObject(value.toJSONString(), EratureParam.class);
                buf.writeShort(temperatureParam.getCompensatingEnable());
                buf.writeShort(temperatureParam.getSmoothing());
                buf.writeShort(temperatureParam.getAutomaticUploadTime());
                buf.writeShort(temperatureParam.getCompensationFactorK());
                buf.writeShort(temperatureParam.getCompensationFactorB());
                buf.writeBytes(temperatureParam.getKeep1());
                // Both limits are shifted by 2731 before writing. For example, a maximum of 850
                // becomes 3581 and a minimum of -200 becomes 2531, so negative inputs down to
                // -2731 still encode as non-negative shorts.
                int maxTemperature = temperatureParam.getMaxTemperature() + 2731;
                int minTemperature = temperatureParam.getMinTemperature() + 2731;
                buf.writeShort(maxTemperature);
                buf.writeShort(minTemperature);
                buf.writeShort(temperatureParam.getTimeOutValue());
                buf.writeBytes(temperatureParam.getKeep2());
                break;
            case 0xF326: case 0xF327: case 0xF328: case 0xF329:
                buf.writeByte(0x38);
                value = param.getJSONObject("paramValue");
                // Same 56-byte layout as the temperature branch, and the limits are read through
                // the same getMaxTemperature and getMinTemperature names, but they are written
                // without the 2731 offset.
                HumidityParam humidityParam=JSON.parseObject(value.toJSONString(), HumidityParam.class);
                buf.writeShort(humidityParam.getCompensatingEnable());
                buf.writeShort(humidityParam.getSmoothing());
                buf.writeShort(humidityParam.getAutomaticUploadTime());
                buf.writeShort(humidityParam.getCompensationFactorK());
                buf.writeShort(humidityParam.getCompensationFactorB());
                buf.writeBytes(humidityParam.getKeep1());
                int maxhumidity = humidityParam.getMaxTemperature();
                int minhumidity = humidityParam.getMinTemperature();
                buf.writeShort(maxhumidity);
                buf.writeShort(minhumidity);
                buf.writeShort(humidityParam.getTimeOutValue());
                buf.writeBytes(humidityParam.getKeep2());
                break;
            case 0xF341: case 0xF342: case 0xF343: case 0xF344:
            //62273
            case 0xF347: case 0xF348: case 0xF349: case 0xF34A:
            case 0xF34B: case 0xF34C: case 0xF34D: case 0xF34E:
                // The length is the caller's paramLength. The fixed part is fifteen two-byte
                // fields (30 bytes) around four reserved arrays, so paramLength must equal 30 plus
                // the sizes of those arrays.
                buf.writeByte(len);
                value = param.getJSONObject("paramValue");
                oilParam=JSON.parseObject(value.toJSONString(), OilParam.class);
                buf.writeShort(oilParam.getInertiaCompEn());
                buf.writeShort(oilParam.getSmoothing());
                buf.writeShort(oilParam.getAutoInterval());
                buf.writeShort(oilParam.getOutputCorrectionK());
                buf.writeShort(oilParam.getOutputCorrectionB());
                buf.writeBytes(oilParam.getReservedItem1());
                buf.writeShort(oilParam.getRange());
                buf.writeBytes(oilParam.getReservedItem2());
                buf.writeShort(oilParam.getOilType());
                buf.writeShort(oilParam.getMeasureFun());
                buf.writeShort(oilParam.getTankSize1());
                buf.writeShort(oilParam.getTankSize2());
                buf.writeShort(oilParam.getTankSize3());
                buf.writeBytes(oilParam.getReservedItem3());
                buf.writeShort(oilParam.getMaxAddTime());
                buf.writeShort(oilParam.getMaxAddOil());
                buf.writeShort(oilParam.getMaxDelTime());
                buf.writeShort(oilParam.getMaxDelOil());
                buf.writeBytes(oilParam.getReservedItem4());
                break;
            case 0xF345: case 0xF346:
                // A shorter oil layout that stops after the measuring-method field: eight two-byte
                // fields (16 bytes) plus reservedItem1 and reservedItem2, with no tank sizes, add
                // or drop limits, or fourth reserved array.
                buf.writeByte(len);
                value = param.getJSONObject("paramValue");
                oilParam=JSON.parseObject(value.toJSONString(), OilParam.class);
                buf.writeShort(oilParam.getInertiaCompEn());
                buf.writeShort(oilParam.getSmoothing());
                buf.writeShort(oilParam.getAutoInterval());
                buf.writeShort(oilParam.getOutputCorrectionK());
                buf.writeShort(oilParam.getOutputCorrectionB());
                buf.writeBytes(oilParam.getReservedItem1());
                buf.writeShort(oilParam.getRange());
                buf.writeBytes(oilParam.getReservedItem2());
                buf.writeShort(oilParam.getOilType());
                buf.writeShort(oilParam.getMeasureFun());
                break;
            case 0xF34F:
                // After the three two-byte values, 50 of the 56 bytes remain for keep1 and keep2.
                buf.writeByte(0x38);
                value = param.getJSONObject("paramValue");
                ElectricitySet Electricitysetvalue=JSON.parseObject(value.toJSONString(), ElectricitySet.class);
                buf.writeBytes(Electricitysetvalue.getKeep1());
                buf.writeShort(Electricitysetvalue.getDeviceElectricity());
                buf.writeShort(Electricitysetvalue.getDrivingElectricity());
                buf.writeShort(Electricitysetvalue.getColdStorageElectricity());
                buf.writeBytes(Electricitysetvalue.getKeep2());
                break;
            case 0xF351:
                // The four two-byte values take 8 bytes, so keep1 and keep2 together must be 48;
                // keep1 sits between the first value and the upload time.
                buf.writeByte(0x38);
                value = param.getJSONObject("paramValue");
                PositiveParam positiveParam=JSON.parseObject(value.toJSONString(), PositiveParam.class);
                buf.writeShort(positiveParam.getCompensatingEnable());
                buf.writeBytes(positiveParam.getKeep1());
                buf.writeShort(positiveParam.getAutomaticUploadTime());
                buf.writeShort(positiveParam.getCompensationFactorK());
                buf.writeShort(positiveParam.getCompensationFactorB());
                buf.writeBytes(positiveParam.getKeep2());
                break;
            case 0xF353:
                // Unlike the neighbouring sensor branches, keep1 is written here as a two-byte
                // short. With nine shorts (18 bytes) fixed, keep2 and keep3 must total 38 bytes.
                buf.writeByte(0x38);
                value = param.getJSONObject("paramValue");
                MileageParam mileageParam=JSON.parseObject(value.toJSONString(), MileageParam.class);
                buf.writeShort(mileageParam.getCompensatingEnable());
                buf.writeShort(mileageParam.getKeep1());
                buf.writeShort(mileageParam.getAutomaticUploadTime());
                buf.writeShort(mileageParam.getCompensationFactorK());
                buf.writeShort(mileageParam.getCompensationFactorB());
                buf.writeBytes(mileageParam.getKeep2());
                buf.writeShort(mileageParam.getRollingRadius());
                buf.writeShort(mileageParam.getRollingRadiusCompensationFactor());
                buf.writeShort(mileageParam.getSpeedRatio());
                buf.writeShort(mileageParam.getMileageMeasurementScheme());
                buf.writeBytes(mileageParam.getKeep3());
                break;
            case 0xF35a: case 0xF35b: case 0xF35c: case 0xF35d: case 0xF35e: case 0xF35f:
                // The length comes from paramLength; the fixed part is fifteen two-byte fields (30
                // bytes) around two reserved arrays, which the caller's length must also cover.
                buf.writeByte(len);
                value = param.getJSONObject("paramValue");
                shakeParam=JSON.parseObject(value.toJSONString(), ShakeParam.class);
                buf.writeShort(shakeParam.getInertiaCompEn());
                buf.writeShort(shakeParam.getFilterFactor());
                buf.writeShort(shakeParam.getUploadTime());
                buf.writeShort(shakeParam.getOutputCorrectionK());
                buf.writeShort(shakeParam.getOutputCorrectionB());
                buf.writeBytes(shakeParam.getReservedItem1());
                buf.writeShort(shakeParam.getOutageFrequencyThreshold());
                buf.writeShort(shakeParam.getContinueOutageTimeThreshold());
                buf.writeShort(shakeParam.getIdleFrequencyThreshold());
                buf.writeShort(shakeParam.getContinueIdleTimeThreshold());
                buf.writeShort(shakeParam.getWorkFrequencyThreshold());
                buf.writeShort(shakeParam.getContinueWorkTimeThreshold());
                buf.writeShort(shakeParam.getAlarmFrequencyThreshold());
                buf.writeShort(shakeParam.getContinueAlarmTimeThreshold());
                buf.writeShort(shakeParam.getCollectNumber());
                buf.writeShort(shakeParam.getUploadNumber());
                buf.writeBytes(shakeParam.getReservedItem2());
                break;
            case 0xF364: //62308
                // 0x38 is 56 bytes. The named fields take 51: 19 bytes of general settings,
                // including two shorts and two ints, then 32 single bytes of per-alarm settings.
                // That leaves 5 bytes for keep1 and keep2 together.
                buf.writeByte(0x38);
                value = param.getJSONObject("paramValue");
                VehicleWarning vw=JSON.parseObject(value.toJSONString(), VehicleWarning.class);
                buf.writeByte(vw.getSpeedThreshold());//速度阈值
                buf.writeByte(vw.getAlarmVolume());//报警音量
                buf.writeByte(vw.getCameraStrategy());//摄像头策略
                // Timed and distance capture frequencies are two bytes in this layout, while the
                // 0xF3E1 branch writes fields of the same names as single bytes.
                buf.writeShort(vw.getTimingCamera());//定时拍照频率
                buf.writeShort(vw.getFixedCamera());//定距拍照频率
                buf.writeByte(vw.getCameraNum());//抓拍数量
                buf.writeByte(vw.getCameraTime());//抓拍时间间隔
                buf.writeByte(vw.getCameraResolution());//摄像头分辨率
                buf.writeByte(vw.getVideoResolution());//视频分辨率
                // alarmEnable and eventEnable are boxed numbers unboxed through intValue(), so
                // both must be present; each becomes a four-byte field.
                buf.writeInt(vw.getAlarmEnable().intValue());//报警开关
                buf.writeInt(vw.getEventEnable().intValue());//事件开关集合
                buf.writeBytes(vw.getKeep1());//保留位
                buf.writeByte(vw.getObstacleDistance());//前方障碍物报警距离阈值
                buf.writeByte(vw.getObstacleSpeed());//前方障碍物报警速度阈值
                buf.writeByte(vw.getObstacleVideoTime());//前方障碍物视频录制时长
                buf.writeByte(vw.getObstacleCameraNum());//前方障碍物拍照张数
                buf.writeByte(vw.getObstacleCameraTime());//前方障碍物拍照频率
                buf.writeByte(vw.getLaneChangeTime());//频繁变道报警判断时间
                buf.writeByte(vw.getLaneChangeNum());//频繁变道报警判断次数
                buf.writeByte(vw.getLaneChangeSpeed());//频繁变道报警速度阈值
                buf.writeByte(vw.getLaneChangeVideoTime());//频繁变道视频录制时长
                buf.writeByte(vw.getLaneChangeCameraNum());//频繁变道拍照张数
                buf.writeByte(vw.getLaneChangeCameraTime());//频繁变道拍照间隔
                buf.writeByte(vw.getDeviateSpeed());//车道偏离速度阈值
                buf.writeByte(vw.getDeviateVideoTime());//车道偏离视频录制时长
                buf.writeByte(vw.getDeviateCameraNum());//车道偏离拍照张数
                buf.writeByte(vw.getDeviateCameraTime());//车道偏离拍照间隔
                buf.writeByte(vw.getVehicleCollisionTime());//与前车碰撞触发时间
                buf.writeByte(vw.getVehicleCollisionSpeed());//与前车碰撞速度阈值
                buf.writeByte(vw.getVehicleCollisionVideoTime());//与前车碰撞视频录制时长
                buf.writeByte(vw.getVehicleCollisionCameraNum());//与前车碰撞拍照张数
                buf.writeByte(vw.getVehicleCollisionCameraTime());//与前车碰撞拍照间隔时间
                buf.writeByte(vw.getPedestrianCollisionTime());//行人碰撞触发时间
                buf.writeByte(vw.getPedestrianCollisionSpeed());//行人碰撞速度阈值
                buf.writeByte(vw.getPedestrianCollisionVideoTime());//行人碰撞视频录制时长
                buf.writeByte(vw.getPedestrianCollisionCameraNum());//行人碰撞拍照张数
                buf.writeByte(vw.getPedestrianCollisionCameraTime());//行人碰撞拍照间隔时间
                buf.writeByte(vw.getDistanceMail());//车距报警距离阈值
                buf.writeByte(vw.getDistanceSpeed());//车距报警速度阈值
                buf.writeByte(vw.getDistanceVideoTime());//车距报警视频录制时长
                buf.writeByte(vw.getDistanceCameraNum());//车距报警拍照张数
                buf.writeByte(vw.getDistanceCameraTime());//车距报警拍照间隔时间
                buf.writeByte(vw.getSpeedLimitCameraNum());//道路标识超速拍照张数
                buf.writeByte(vw.getSpeedLimitCameraTime());//道路标识超速拍照间隔时间
                buf.writeBytes(vw.getKeep2());//保留位
                break;
            case 0xF365: //62309
                // The named fields take 52 of the 56 bytes: 23 bytes of general settings (the same
                // 19 as 0xF364 plus two two-byte decide times) and 29 per-behaviour bytes, which
                // leaves 4 for keep1 and keep2.
                buf.writeByte(0x38);
                value = param.getJSONObject("paramValue");
                DriverVehicleWarning dvw= JSON.parseObject(value.toJSONString(),DriverVehicleWarning.class);
                buf.writeByte(dvw.getSpeedThreshold());//速度阈值
                buf.writeByte(dvw.getAlarmVolume());//报警音量
                buf.writeByte(dvw.getCameraStrategy());//摄像头策略
                buf.writeShort(dvw.getTimingCamera());//定时抓拍频率
                buf.writeShort(dvw.getFixedCamera());//定距抓拍频率
                buf.writeByte(dvw.getCameraNum());//抓拍数量
                buf.writeByte(dvw.getCameraTime());
                buf.writeByte(dvw.getCameraResolution());//摄像头分辨率
                buf.writeByte(dvw.getVideoResolution());//视频分辨率
                buf.writeInt(dvw.getAlarmEnable().intValue());//报警开关
                buf.writeInt(dvw.getEventEnable().intValue());//事件开关
                // The two decide times are two bytes each, while the per-behaviour speed, video
                // and capture settings that follow keep1 are one byte each.
                buf.writeShort(dvw.getSmokingDecideTime());//抽烟判定时间
                buf.writeShort(dvw.getPickUpDecideTime());//接打电话判定时间
                buf.writeBytes(dvw.getKeep1());//保留位
                buf.writeByte(dvw.getFatigueSpeed());//疲劳驾驶速度阈值
                buf.writeByte(dvw.getFatigueVideoTime());//疲劳驾驶录制时长
                buf.writeByte(dvw.getFatigueCameraNum());//疲劳驾驶抓拍张数
                buf.writeByte(dvw.getFatigueCameraTime());//疲劳驾驶抓拍间隔
                buf.writeByte(dvw.getPickUpSpeed());//接打电话速度阈值
                buf.writeByte(dvw.getPickUpVideoTime());//接打电话录制时长
                buf.writeByte(dvw.getPickUpCameraNum());//接打电话抓拍张数
                buf.writeByte(dvw.getPickUpCameraTime());//接打电话抓拍间隔
                buf.writeByte(dvw.getSmokingSpeed());//抽烟速度阈值
                buf.writeByte(dvw.getSmokingVideoTime());//抽烟录制时长
                buf.writeByte(dvw.getSmokingCameraNum());//抽烟抓拍张数
                buf.writeByte(dvw.getSmokingCameraTime());//抽烟抓拍间隔
                buf.writeByte(dvw.getAttentionSpeed());//分心速度阈值
                buf.writeByte(dvw.getAttentionVideoTime());//分心录制时长
                buf.writeByte(dvw.getAttentionCameraNum());//分心抓拍张数
                buf.writeByte(dvw.getAttentionCameraTime());//分心抓拍间隔
                buf.writeByte(dvw.getDriveDeedSpeed());//不能驾驶速度阈值
                buf.writeByte(dvw.getDriveDeedVideoTime());//不能驾驶录制时长
                buf.writeByte(dvw.getDriveDeedCameraNum());//不能驾驶抓拍张数
                buf.writeByte(dvw.getDriveDeedCameraTime());//不能驾驶抓拍间隔
                buf.writeByte(dvw.getDriveDeedType());//不能驾驶类型使能开关
                buf.writeByte(dvw.getCloseEyesSpeed());//闭眼速度阈值
                buf.writeByte(dvw.getCloseEyesVideoTime());
                buf.writeByte(dvw.getCloseEyesCameraNum());
                buf.writeByte(dvw.getCloseEyesCameraTime());
                buf.writeByte(dvw.getYawnSpeed());//哈欠速度阈值
                buf.writeByte(dvw.getYawnVideoTime());
                buf.writeByte(dvw.getYawnCameraNum());
                buf.writeByte(dvw.getYawnCameraTime());
                buf.writeBytes(dvw.getKeep2());
                break;
            case 0xF370: case 0xF371:
                // The five leading shorts plus twelve after reservedItem1 (unit, the two-byte
                // reservedItem2, rated load, scheme and four threshold/offset pairs) make 34
                // bytes, leaving 22 for reservedItem1 and reservedItem3.
                buf.writeByte(0x38);
                value = param.getJSONObject("paramValue");
                LoadParam loadParam=JSON.parseObject(value.toJSONString(), LoadParam.class);
                buf.writeShort(loadParam.getCompensate());
                buf.writeShort(loadParam.getSmoothing());
                buf.writeShort(loadParam.getUploadTime());
                buf.writeShort(loadParam.getOutputCorrectionK());
                buf.writeShort(loadParam.getOutputCorrectionB());
                buf.writeBytes(loadParam.getReservedItem1());
                buf.writeShort(loadParam.getUnit());
                buf.writeShort(loadParam.getReservedItem2());
                buf.writeShort(loadParam.getApprovedLoadWeight());
                buf.writeShort(loadParam.getOverLoadThreshold());
                buf.writeShort(loadParam.getOverLoadThresholdOffset());
                buf.writeShort(loadParam.getScheme());
                buf.writeShort(loadParam.getFullLoadThreshold());
                buf.writeShort(loadParam.getFullLoadThresholdOffset());
                buf.writeShort(loadParam.getNullLoadThreshold());
                buf.writeShort(loadParam.getNullLoadThresholdOffset());
                buf.writeShort(loadParam.getLightLoadThreshold());
                buf.writeShort(loadParam.getLightLoadThresholdOffset());
                buf.writeBytes(loadParam.getReservedItem3());
                break;
            case 0xF380: case 0xF381:
                // The fixed fields take 18 bytes (seven two-byte values and four single bytes), so
                // reservedItem2 and reservedItem3 must together be 38. This layout writes no
                // reservedItem1.
                buf.writeByte(0x38);
                value = param.getJSONObject("paramValue");
                WorkHourSettingParam whsp=JSON.parseObject(value.toJSONString(), WorkHourSettingParam.class);
                buf.writeShort(whsp.getCompensate());
                buf.writeShort(whsp.getSmoothing());
                buf.writeShort(whsp.getUploadTime());
                buf.writeShort(whsp.getOutputCorrectionK());
                buf.writeShort(whsp.getOutputCorrectionB());
                buf.writeBytes(whsp.getReservedItem2());
                buf.writeShort(whsp.getWorkInspectionMethod());
                buf.writeShort(whsp.getThreshOne());
                buf.writeByte(whsp.getWaveNum());
                buf.writeByte(whsp.getWaveTime());
                buf.writeByte(whsp.getSmoothParam());
                buf.writeByte(whsp.getLastTime());
                buf.writeBytes(whsp.getReservedItem3());
                break;
            case 0xF3E1:
                // 0x40 is 64 bytes. The named fields take 62: 5 single bytes, six two-byte enable
                // masks, then 45 single per-event and capture bytes. So reservedItem must be
                // exactly 2 bytes.
                buf.writeByte(0x40);
                value = param.getJSONObject("paramValue");
                SetDriveAssist assist=JSON.parseObject(value.toJSONString(), SetDriveAssist.class);
                buf.writeByte(assist.getSpeedThreshold());
                buf.writeByte(assist.getAlarmVolume());
                buf.writeByte(assist.getSensitivity());
                buf.writeByte(assist.getCameraResolution());
                buf.writeByte(assist.getVideoResolution());
                buf.writeShort(assist.getEventEnable());
                buf.writeShort(assist.getOneLevelAlarmEnable());
                buf.writeShort(assist.getTwoLevelAlarmEnable());
                buf.writeShort(assist.getOneLevelVoiceEnable());
                buf.writeShort(assist.getTwoLevelVoiceEnable());
                buf.writeShort(assist.getEventVoiceEnable());
                buf.writeByte(assist.getVehicleCollisionTime());
                buf.writeByte(assist.getVehicleCollisionSpeed());
                buf.writeByte(assist.getVehicleCollisionVideoTime());
                buf.writeByte(assist.getVehicleCollisionCameraNum());
                buf.writeByte(assist.getVehicleCollisionCameraTime());
                buf.writeByte(assist.getDeviateSpeed());
                buf.writeByte(assist.getDeviateVideoTime());
                buf.writeByte(assist.getDeviateCameraNum());
                buf.writeByte(assist.getDeviateCameraTime());
                buf.writeByte(assist.getDistanceMail());
                buf.writeByte(assist.getDistanceSpeed());
                buf.writeByte(assist.getDistanceVideoTime());
                buf.writeByte(assist.getDistanceCameraNum());
                buf.writeByte(assist.getDistanceCameraTime());
                buf.writeByte(assist.getPedestrianCollisionTime());
                buf.writeByte(assist.getPedestrianCollisionSpeed());
                buf.writeByte(assist.getPedestrianCollisionVideoTime());
                buf.writeByte(assist.getPedestrianCollisionCameraNum());
                buf.writeByte(assist.getPedestrianCollisionCameraTime());
                buf.writeByte(assist.getLaneChangeTime());
                buf.writeByte(assist.getLaneChangeNum());
                buf.writeByte(assist.getLaneChangeSpeed());
                buf.writeByte(assist.getLaneChangeVideoTime());
                buf.writeByte(assist.getLaneChangeCameraNum());
                buf.writeByte(assist.getLaneChangeCameraTime());
                buf.writeByte(assist.getSpeedLimitVideoTime());
                buf.writeByte(assist.getSpeedLimitCameraNum());
                buf.writeByte(assist.getSpeedLimitCameraTime());
                buf.writeByte(assist.getObstacleDistance());
                buf.writeByte(assist.getObstacleSpeed());
                buf.writeByte(assist.getObstacleVideoTime());
                buf.writeByte(assist.getObstacleCameraNum());
                buf.writeByte(assist.getObstacleCameraTime());
                buf.writeByte(assist.getQuickSpeed());
                buf.writeByte(assist.getQuickVideoTime());
                buf.writeByte(assist.getQuickCameraNum());
                buf.writeByte(assist.getQuickCameraTime());
                buf.writeByte(assist.getCameraStrategy());
                // Timing and distance capture values are single bytes in this layout, unlike the
                // two-byte fields in 0xF364 and 0xF365.
                buf.writeByte(assist.getTimingCamera());
                buf.writeByte(assist.getFixedCamera());
                buf.writeByte(assist.getCameraNum());
                buf.writeByte(assist.getCameraTime());
                buf.writeByte(assist.getRoadMarkingEventVideoTime());
                buf.writeByte(assist.getRoadMarkingCameraNum());
                buf.writeByte(assist.getRoadMarkingCameraTime());
                buf.writeBytes(assist.getReservedItem());
                break;
            case 0xF3E2://62434
                // The named fields take 53 of the 56 bytes: 17 bytes of settings and enable masks,
                // two two-byte decide times, and 32 single per-behaviour, capture and identity
                // bytes. So getReserve must return 3 bytes.
                buf.writeByte(0x38);
                value = param.getJSONObject("paramValue");
                SetDriverSurvey surveyInfo=JSON.parseObject(value.toJSONString(), SetDriverSurvey.class);
                buf.writeByte(surveyInfo.getSpeedThreshold());//速度阈值
                buf.writeByte(surveyInfo.getAlarmVolume());//提示音量
                buf.writeByte(surveyInfo.getSensitivity());//监控对象报警识别等级
                buf.writeByte(surveyInfo.getCameraResolution());//抓拍照分辨率
                buf.writeByte(surveyInfo.getVideoResolution());//视频分辨率
                buf.writeShort(surveyInfo.getEventEnable());
                buf.writeShort(surveyInfo.getOneLevelAlarmEnable());
                buf.writeShort(surveyInfo.getTwoLevelAlarmEnable());
                buf.writeShort(surveyInfo.getOneLevelVoiceEnable());
                buf.writeShort(surveyInfo.getTwoLevelVoiceEnable());
                buf.writeShort(surveyInfo.getEventVoiceEnable());
                // This decide time and the smoking one below are the only two-byte fields after
                // the enable masks; everything else up to the reserve is one byte.
                buf.writeShort(surveyInfo.getPickUpTime());//接打电话判定时间
                buf.writeByte(surveyInfo.getPickUpSpeed());
                buf.writeByte(surveyInfo.getPickUpVideoTime());//接打电话录制时长
                buf.writeByte(surveyInfo.getPickUpCameraNum());//接打电话抓拍张数
                buf.writeByte(surveyInfo.getPickUpCameraTime());//接打电话抓拍间隔
                buf.writeShort(surveyInfo.getSmokingTime());//抽烟判定时间
                buf.writeByte(surveyInfo.getSmokingSpeed());
                buf.writeByte(surveyInfo.getSmokingVideoTime());//抽烟录制时长
                buf.writeByte(surveyInfo.getSmokingCameraNum());//抽烟抓拍张数
                buf.writeByte(surveyInfo.getSmokingCameraTime());//抽烟抓拍间隔
                buf.writeByte(surveyInfo.getCloseEyesSpeed());//闭眼速度阈值
                buf.writeByte(surveyInfo.getCloseEyesVideoTime());
                buf.writeByte(surveyInfo.getCloseEyesCameraNum());
                buf.writeByte(surveyInfo.getCloseEyesCameraTime());
                buf.writeByte(surveyInfo.getYawnSpeed());//哈欠速度阈值
                buf.writeByte(surveyInfo.getYawnVideoTime());
                buf.writeByte(surveyInfo.getYawnCameraNum());
                buf.writeByte(surveyInfo.getYawnCameraTime());
                buf.writeByte(surveyInfo.getPostureSpeed());//姿态速度阈值
                buf.writeByte(surveyInfo.getPostureVideoTime());
                buf.writeByte(surveyInfo.getPostureCameraNum());
                buf.writeByte(surveyInfo.getPostureCameraTime());
                buf.writeByte(surveyInfo.getCameraStrategy());//摄像头策略
                buf.writeByte(surveyInfo.getTimingCamera());//定时照相频率
                buf.writeByte(surveyInfo.getFixedCamera());//定距照相频率
                buf.writeByte(surveyInfo.getCameraNum());//抓拍数量
                buf.writeByte(surveyInfo.getCameraTime());//抓拍间隔
                buf.writeByte(surveyInfo.getIdentTime());//身份识别时间
                buf.writeByte(surveyInfo.getIdentVideoTime());
                buf.writeByte(surveyInfo.getIdentCameraNum());
                buf.writeByte(surveyInfo.getIdentCameraTime());
                buf.writeByte(surveyInfo.getCheckIdentVideoTime());
                buf.writeByte(surveyInfo.getCheckIdentCameraNum());
                buf.writeByte(surveyInfo.getCheckIdentCameraTime());
                buf.writeBytes(surveyInfo.getReserve());
                break;
            default:
                // Any other ID is passed through as is: the length byte is the caller's
                // paramLength and the value is the byte array read from paramValue, with no check
                // that the two agree.
                buf.writeByte(len);
                buf.writeBytes(param.getBytes("paramValue"));
            break;
        }


    }
}
