/*
 * Builds a pass-through downlink body whose first byte is the message type, followed by a payload
 * chosen by that type. For the four recognized types, the payload is a count byte plus that many
 * sensor records encoded from JSON into the shared buf field, each type using its own helper. Any
 * other type copies the raw data bytes unchanged. The helpers append to buf, so they rely on
 * getBuf allocating it first.
 */
package com.zw.protocol.t808.coder.encode.body.F3;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.device.t808.SensorParam;
import com.zw.domain.msg.t808.F3.PenetrateDown_13;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnPenetrateDown_13 extends T808EnCodeBody{

    private PenetrateDown_13 penetrateDown;
    /**
     * Scratch buffer filled by the helpers; it stays null when the type matches no case, which
     * selects the raw-data path below.
     */
    private ByteBuf buf;
    public EnPenetrateDown_13(PenetrateDown_13 penetrateDown){
        this.penetrateDown=penetrateDown;
    }
    @Override
    public ByteBuf getBuf() {

        switch (penetrateDown.getType()){
            case 0xF3:
                buf= Unpooled.buffer();
                buf.writeByte(penetrateDown.getSum());
                // A zero count writes only the count byte, so the sensor list is never read.
                if(penetrateDown.getSum()>0)
                    writeVehicleSensors(penetrateDown.getSum(),penetrateDown.getSensorDatas());
                break;
            case 0xF5:
                buf= Unpooled.buffer();
                buf.writeByte(penetrateDown.getSum());
                if(penetrateDown.getSum()>0)
                    writePeripheralSensors(penetrateDown.getSum(),penetrateDown.getSensorDatas());
                break;
            case 0xF6:
                buf= Unpooled.buffer();
                buf.writeByte(penetrateDown.getSum());
                if(penetrateDown.getSum()>0)
                    writeSensorRecords(penetrateDown.getSum(),penetrateDown.getSensorDatas());
                break;
            case 0xFA:
                buf= Unpooled.buffer();
                buf.writeByte(penetrateDown.getSum());
                if(penetrateDown.getSum()>0)
                    writeSensorParams(penetrateDown.getSum(),penetrateDown.getSensorDatas());
                break;
        }
        ByteBuf body= Unpooled.buffer();
        body.writeByte(penetrateDown.getType());
        // The encoded bytes have already been copied into body, so the scratch buffer is released
        // right after.
        if(buf!=null){
            body.writeBytes(buf);
            buf.release();
        }else{
            body.writeBytes(penetrateDown.getData());
        }

        return body;
    }

    /**
     * Each parameter becomes four bytes: ID, message length, polling time and data length. The
     * JSON object is re-parsed as a SensorParam to read typed fields, and getJSONObject(i) needs
     * sum to be no larger than the array size.
     */
    private void writeSensorParams(int sum,JSONArray sensorDatas) {
        SensorParam param=null;
        for(int i=0;i<sum;i++){
            param= JSONObject.parseObject(sensorDatas.getJSONObject(i).toJSONString(),SensorParam.class);
            buf.writeByte(param.getPeripheralID());
            buf.writeByte(param.getPeripheralMsgLen());
            buf.writeByte(param.getPollingTime());
            buf.writeByte(param.getDataMsgLen());
        }
    }

    private void writeVehicleSensors(int sum, JSONArray sensorDatas){
        for(int i=0;i<sum;i++){
            writeVehicleSensor(sensorDatas.getJSONObject(i));
        }
    }
    /**
     * Writes the ID byte, then, only for 0xA0, a length byte and two 4-byte ints, giving 10 bytes;
     * other IDs write just the ID. getIntValue writes 0 for a missing key. Example: type 0xF3 with
     * one 0xA0 sensor gives a 12-byte body.
     */
    private void writeVehicleSensor(JSONObject sensorData) {
        Integer sensorID=sensorData.getInteger("sensorID");
        buf.writeByte(sensorID);
        switch (sensorID){
            case 0xA0:
                buf.writeByte(sensorData.getIntValue("dataLen"));
                buf.writeInt(sensorData.getIntValue("vehicleTypeId"));
                buf.writeInt(sensorData.getIntValue("uploadTime"));
                break;
        }

    }

    private void writeSensorRecords(int sum,JSONArray sensorDatas){
        for(int i=0;i<sum;i++){
            writeSensorRecord(sensorDatas.getJSONObject(i));
        }
    }
    /**
     * Oil-calibration IDs get a calibration table, 0xA0 gets the same 9 bytes as a vehicle sensor,
     * and any other ID writes only its ID byte.
     */
    private void writeSensorRecord(JSONObject sensorData){
        Integer sensorID=sensorData.getInteger("sensorID");
        buf.writeByte(sensorID);
        switch (sensorID){
            case 0x41:
            case 0x42:
            case 0x43:
            case 0x44:
            case 0x47:
            case 0x48:
            case 0x49:
            case 0x4A:
            case 0x4B:
            case 0x4C:
            case 0x4D:
            case 0x70:
            case 0x71:
                writeOilDemarcates(sensorData);
                break;
            case 0xA0:
                buf.writeByte(sensorData.getIntValue("dataLen"));
                buf.writeInt(sensorData.getIntValue("vehicleTypeId"));
                buf.writeInt(sensorData.getIntValue("uploadTime"));
                break;
        }

    }
    /**
     * Writes a count byte, then a 4-byte height and a 4-byte surplus per entry of the demarcates
     * array; three entries add 1 + 3 × 8 = 25 bytes.
     */
    private void writeOilDemarcates(JSONObject sensorData){
        //油量标定个数
        Integer sensorSum=sensorData.getInteger("sensorSum");
        buf.writeByte(sensorSum);
        JSONArray oilDemarcates =sensorData.getJSONArray("demarcates");
        JSONObject oilDemarcate=null;
        for(int i=0;i<sensorSum;i++){
            oilDemarcate=oilDemarcates.getJSONObject(i);
            buf.writeInt(oilDemarcate.getIntValue("height"));
            buf.writeInt(oilDemarcate.getIntValue("surplus"));
        }
    }

    //外设
    private void writePeripheralSensors(int sum,JSONArray sensorDatas){
        for(int i=0;i<sum;i++){
            writePeripheralSensor(sensorDatas.getJSONObject(i));
        }
    }
    /**
     * Listed IDs write the ID, a length byte and four 2-byte fields, 10 bytes in all. getInteger
     * unboxes here, so a missing key throws NullPointerException instead of writing 0.
     */
    private void writePeripheralSensor(JSONObject sensorData){
        Integer sensorID=sensorData.getInteger("sensorID");
        buf.writeByte(sensorID);
        switch (sensorID){
            case 0x41:
            case 0x42:
            case 0x43:
            case 0x44:
            case 0x45:
            case 0x46:
            case 0x47:
            case 0x48:
            case 0x49:
            case 0x4A:
            case 0x4B:
            case 0x4C:
            case 0x4D:
            case 0x53:
            case 0x5A:
            case 0x5B:
            case 0x5C:
            case 0x5D:
            case 0x5E:
            case 0x5F:
                //数据长度
                buf.writeByte(sensorData.getInteger("dataLen"));
                //外设地址
                buf.writeShort(sensorData.getInteger("peripheralAddress"));
                //波特率
                buf.writeShort(sensorData.getInteger("baudRate"));
                //奇偶校验
                buf.writeShort(sensorData.getInteger("evenOddCheck"));
                //保留字段
                buf.writeShort(sensorData.getInteger("keep"));
                break;
        }
    }
}
