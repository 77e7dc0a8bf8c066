/*
 * Decodes the body of a terminal's reply to a parameter query from a Netty ByteBuf into a
 * ParamAck. The constructor reads the reply serial and an item count. For each item it then reads
 * an id and a length and passes them to parseParamValue. That method picks a parser by id range or
 * exact id and returns a JSON object, domain object, number, string or raw bytes. Every parser
 * reads the same buffer in sequence, so each must consume exactly its item's bytes or every later
 * item is read from the wrong offset. Equality, hashing and text form depend only on the finished
 * ParamAck.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.F3.LoadParam;
import com.zw.domain.msg.t808.F3.OilParam;
import com.zw.domain.msg.t808.F3.SetDriveAssist;
import com.zw.domain.msg.t808.F3.SetDriverSurvey;
import com.zw.domain.msg.t808.F3.WorkHourSettingParam;
import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.adas.DriverVehicleWarning;
import com.zw.domain.msg.t808.adas.VehicleWarning;
import com.zw.domain.msg.t808.body.ParamAck;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.ScaleUtil;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 流水号 2字节 对应的查询参数消息的消息流水号
 * 参数项列表：
 * 参数项个数 1 字节
 * 参数项列表
 *
 */
public class DeParamAck extends DeCodeBody{

    /**
     * Created empty with the object and filled only by the constructor. getBody and getParamAck
     * return this same instance, and setParamAck replaces it.
     */
    private ParamAck paramAck = new ParamAck();

    /**
     * Decodes the whole body eagerly. The reader index must sit at the start of the body on entry,
     * and it ends just past the last parameter item.
     */
    public DeParamAck(ByteBuf in,int bodySize) {

        this.paramAck.setMsgSNAck(TimeUtil.readWord(in));
        this.paramAck.setParamSum(TimeUtil.readByte(in));
        JSONObject param = null;
        JSONArray params = new JSONArray();
        Integer id = 0;
        Integer len = 0;
        // The loop trusts the count read just above; a count of 0 leaves the params array empty.
        // The item length is never used to skip ahead, so each item starts wherever the previous
        // parser stopped.
        for(int i =0;i<paramAck.getParamSum();i++){
            id = TimeUtil.readDword(in).intValue();
            len = TimeUtil.readByte(in);
            // Each item becomes a JSON object with id, len and value keys, in the order the items
            // arrive.
            param = new JSONObject();
            param.put("id",id);
            param.put("len",len);
            // parseParamValue must run before the next id is read because it advances the shared
            // buffer.
            param.put("value",parseParamValue(id, len, in));
            params.add(param);
        }
        this.paramAck.setParams(params);
    }

    /**
     * Reads six length-prefixed strings in a fixed order: a readByte length, then readString with
     * that length. For example, a length of 4 makes readString take 4 as its length, and the next
     * length is read right after. This serves ids 0xF800–0xF8FF and 0xF2E0–0xF2EF, and the item's
     * len is not consulted.
     */
    private JSONObject readSensorInfo(ByteBuf in) {
        JSONObject sensor = new JSONObject();
        int strLen = TimeUtil.readByte(in);
        sensor.put("companyName", TimeUtil.readString(in, strLen));//厂商名称
        strLen = TimeUtil.readByte(in);
        sensor.put("productCode", TimeUtil.readString(in, strLen));//产品代码
        strLen = TimeUtil.readByte(in);
        sensor.put("hardwareVersionsCode", TimeUtil.readString(in, strLen));//硬件版本号
        strLen = TimeUtil.readByte(in);
        sensor.put("softwareVersionsCode", TimeUtil.readString(in, strLen));//软件版本号
        strLen = TimeUtil.readByte(in);
        sensor.put("sensorID", TimeUtil.readString(in, strLen));//此传感器对应的ID
        strLen = TimeUtil.readByte(in);
        sensor.put("clientCode", TimeUtil.readString(in, strLen));
        return sensor;
    }

    /**
     * 串口传感器参数：地址、波特率、校验方式
     */
    private JSONObject parseSerialSensor(ByteBuf in, Integer id, int len) {

        // sensorID is the offset within the 0xF500 block; for example, id 0xF541 gives 0x41. len
        // is only recorded as msgLength and does not limit the reads below.
        JSONObject sensor = new JSONObject();
        sensor.put("sensorID", id - 0xf500);// 传感器id
        sensor.put("msgLength", len);   //传感器序列的消息长度
        sensor.put("address", TimeUtil.readWord(in));//地址
        sensor.put("baudRate", TimeUtil.readWord(in));//波特率
        sensor.put("oddEvenCheck", TimeUtil.readWord(in));//校验方式
        // The two reserved bytes are read and dropped so the cursor lands on the next item.
        byte[] bytes = new byte[2];
        in.readBytes(bytes);//预留
        return sensor;
    }

    /**
     * 键值对列表，最多 50 项，键为 0xFFFFFFFF 时结束
     */
    private JSONObject parseSensorDataList(ByteBuf in, Integer id, Integer sum) {
        // Here the item's length value arrives as sum and is treated as the maximum number of
        // key/value pairs, not as a byte count.
        JSONObject sensor = new JSONObject();
        // For example, id 0xF641 gives 0x41, which falls in the scaled group of the switch below.
        final int sensorID = id - 0xf600;
        sensor.put("sensorID", sensorID);
        // sum records the requested count, so it can exceed the size of list when the loop stops
        // early.
        sensor.put("sum", sum);
        //解析事件条数
        JSONArray array = new JSONArray();
        // Example: with sum 3, key 5 and its value form one pair. If the next key is 0xFFFFFFFF,
        // the loop ends before any value is read, and list holds 1 entry while sum stays 3. With
        // sum 0 the list is empty.
        for (int i = 0; i < sum; i++) {
            JSONObject obj = new JSONObject();
            // Keys and values are read as unsigned ints into long, so the sentinel compares
            // against 0xFFFFFFFFL without sign trouble.
            long key = TimeUtil.readUnsignedInt(in);
            if (key == 0xFFFFFFFFL) break;
            long value = TimeUtil.readUnsignedInt(in);
            // Eleven sensor ids get both key and value converted with ScaleUtil.scale(x, 10.0, 1);
            // every other id keeps the raw unsigned numbers. This set differs from the
            // oil-quantity set in parseSensorParam, which includes 0x49 and not 0x4e, so a change
            // to one list does not carry over to the other.
            switch (sensorID) {
                case 0x41:
                case 0x42:
                case 0x43:
                case 0x44:
                case 0x47:
                case 0x48:
                case 0x4a:
                case 0x4b:
                case 0x4c:
                case 0x4d:
                case 0x4e:
                    obj.put("key", ScaleUtil.scale(key, 10.0, 1));
                    obj.put("value", ScaleUtil.scale(value, 10.0, 1));
                    break;
                default:
                    obj.put("key", key);
                    obj.put("value", value);
            }
            array.add(obj);
            // Caps the list at 0x32 (50) entries. The check runs after adding, so the 50th pair is
            // kept and no 51st is read.
            if (array.size() >= 0x32) {
                break;
            }
        }
        sensor.put("list", array);
        return sensor;
    }


    /**
     * Maps ids 0xF0E0–0xF0EF to sensorID 0xE0–0xEF by subtracting 0xF000. Only 0xE1 and 0xE2 read
     * a body; any other sensorID returns just the id and consumes nothing.
     */
    private JSONObject parseAssistParam(ByteBuf in, Integer type) {
        JSONObject sensor = new JSONObject();
        Integer sensorID = type - 0xf000;
        sensor.put("sensorID", sensorID); // id
        switch (sensorID) {
            case 0xE1://查询辅助驾驶参数
                // Setters are called in exact wire order, so reordering or removing any of them
                // shifts every later field. The six enable and voice fields are word reads placed
                // among byte reads.
                SetDriveAssist assist = new SetDriveAssist();
                assist.setSpeedThreshold(TimeUtil.readByte(in));//限速阈值
                assist.setAlarmVolume(TimeUtil.readByte(in));//报警音量
                assist.setSensitivity(TimeUtil.readByte(in));//灵敏度
                assist.setCameraResolution(TimeUtil.readByte(in));//摄像头分辨率
                assist.setVideoResolution(TimeUtil.readByte(in));//视频分辨率
                assist.setEventEnable(TimeUtil.readWord(in));//事件使能
                assist.setOneLevelAlarmEnable(TimeUtil.readWord(in));//一级报警使能
                assist.setTwoLevelAlarmEnable(TimeUtil.readWord(in));//二级告警使能
                assist.setOneLevelVoiceEnable(TimeUtil.readWord(in));//一级语音提示
                assist.setTwoLevelVoiceEnable(TimeUtil.readWord(in));//二级语音提示
                assist.setEventVoiceEnable(TimeUtil.readWord(in));//事件语音提示


                assist.setVehicleCollisionTime(TimeUtil.readByte(in));//汽车碰撞报警时间设置
                assist.setVehicleCollisionSpeed(TimeUtil.readByte(in));//汽车碰撞速度设置
                assist.setVehicleCollisionVideoTime(TimeUtil.readByte(in));//汽车碰撞视频设置
                assist.setVehicleCollisionCameraNum(TimeUtil.readByte(in));//汽车碰撞触发拍照数量
                assist.setVehicleCollisionCameraTime(TimeUtil.readByte(in));//汽车碰撞触发拍照时间
                //车道偏离报警设置
                assist.setDeviateSpeed(TimeUtil.readByte(in));
                assist.setDeviateVideoTime(TimeUtil.readByte(in));
                assist.setDeviateCameraNum(TimeUtil.readByte(in));
                assist.setDeviateCameraTime(TimeUtil.readByte(in));
                //车距回报报警设置
                assist.setDistanceMail(TimeUtil.readByte(in));
                assist.setDistanceSpeed(TimeUtil.readByte(in));
                assist.setDistanceVideoTime(TimeUtil.readByte(in));
                assist.setDistanceCameraNum(TimeUtil.readByte(in));
                assist.setDistanceCameraTime(TimeUtil.readByte(in));
                //行人碰撞报警设置
                assist.setPedestrianCollisionTime(TimeUtil.readByte(in));
                assist.setPedestrianCollisionSpeed(TimeUtil.readByte(in));
                assist.setPedestrianCollisionVideoTime(TimeUtil.readByte(in));
                assist.setPedestrianCollisionCameraNum(TimeUtil.readByte(in));
                assist.setPedestrianCollisionCameraTime(TimeUtil.readByte(in));
                //频繁变道报警设置
                assist.setLaneChangeTime(TimeUtil.readByte(in));
                assist.setLaneChangeNum(TimeUtil.readByte(in));
                assist.setLaneChangeSpeed(TimeUtil.readByte(in));
                assist.setLaneChangeVideoTime(TimeUtil.readByte(in));
                assist.setLaneChangeCameraNum(TimeUtil.readByte(in));
                assist.setLaneChangeCameraTime(TimeUtil.readByte(in));
                //道路标志识别事件设置
                assist.setSpeedLimitVideoTime(TimeUtil.readByte(in));
                assist.setSpeedLimitCameraNum(TimeUtil.readByte(in));
                assist.setSpeedLimitCameraTime(TimeUtil.readByte(in));
                //障碍物报警设置
                assist.setObstacleDistance(TimeUtil.readByte(in));
                assist.setObstacleSpeed(TimeUtil.readByte(in));
                assist.setObstacleVideoTime(TimeUtil.readByte(in));
                assist.setObstacleCameraNum(TimeUtil.readByte(in));
                assist.setObstacleCameraTime(TimeUtil.readByte(in));
                //急加速，急减速
                assist.setQuickSpeed(TimeUtil.readByte(in));
                assist.setQuickVideoTime(TimeUtil.readByte(in));
                assist.setQuickCameraNum(TimeUtil.readByte(in));
                assist.setQuickCameraTime(TimeUtil.readByte(in));
                assist.setCameraStrategy(TimeUtil.readByte(in));//摄像头拍照策略
                assist.setTimingCamera(TimeUtil.readByte(in));//定时拍照
                assist.setFixedCamera(TimeUtil.readByte(in));//定距拍照
                assist.setCameraNum(TimeUtil.readByte(in));//拍照数量
                assist.setCameraTime(TimeUtil.readByte(in));//拍照间隔,单位秒
                assist.setRoadMarkingEventVideoTime(TimeUtil.readByte(in));//道路标志识别事件录像时间
                assist.setRoadMarkingCameraTime(TimeUtil.readByte(in));//道路标识识别事件抓拍间隔
                assist.setRoadMarkingCameraNum(TimeUtil.readByte(in));//道路标志识别事件抓拍张数
                // The trailing reserved field is read even though it carries no setting, so the
                // cursor reaches the end of this item.
                assist.setReservedItem(TimeUtil.readFixedString(in, 2).getBytes());
                sensor.put("assist", assist);
                break;
            case 0xE2://查询疲劳驾驶参数
                // Same leading layout as the assist case through the event voice word; the call,
                // smoking, eye, yawn, posture, photo and identity groups follow. The call and
                // smoking judge times are words, while their other settings are bytes.
                SetDriverSurvey surveyInfo = new SetDriverSurvey();
                surveyInfo.setSpeedThreshold(TimeUtil.readByte(in));//限速阈值  汽车速度阈值
                surveyInfo.setAlarmVolume(TimeUtil.readByte(in));//报警音量
                surveyInfo.setSensitivity(TimeUtil.readByte(in));//灵敏度
                surveyInfo.setCameraResolution(TimeUtil.readByte(in));//摄像头分辨率
                surveyInfo.setVideoResolution(TimeUtil.readByte(in));//视频分辨率
                surveyInfo.setEventEnable(TimeUtil.readWord(in));//事件使能
                surveyInfo.setOneLevelAlarmEnable(TimeUtil.readWord(in));//一级报警使能
                surveyInfo.setTwoLevelAlarmEnable(TimeUtil.readWord(in));//二级告警使能
                surveyInfo.setOneLevelVoiceEnable(TimeUtil.readWord(in));//一级语音提示
                surveyInfo.setTwoLevelVoiceEnable(TimeUtil.readWord(in));//二级语音提示
                surveyInfo.setEventVoiceEnable(TimeUtil.readWord(in));//事件语音提示
                surveyInfo.setPickUpTime(TimeUtil.readWord(in));//接打电话判断时间 接打电话判断时长 单位s
                surveyInfo.setPickUpSpeed(TimeUtil.readByte(in));//接打电话报警 汽车最低速度阈值
                surveyInfo.setPickUpVideoTime(TimeUtil.readByte(in));//接打电话报警 视频录像时长
                surveyInfo.setPickUpCameraNum(TimeUtil.readByte(in));//接打电话报警 抓拍张数
                surveyInfo.setPickUpCameraTime(TimeUtil.readByte(in));//接打电话报警 抓拍间隔
                surveyInfo.setSmokingTime(TimeUtil.readWord(in));//抽烟判断时长
                surveyInfo.setSmokingSpeed(TimeUtil.readByte(in));//抽烟报警 汽车最低速度阈值
                surveyInfo.setSmokingVideoTime(TimeUtil.readByte(in));//抽烟报警 视频录像时长
                surveyInfo.setSmokingCameraNum(TimeUtil.readByte(in));//抽烟报警 抓拍张数
                surveyInfo.setSmokingCameraTime(TimeUtil.readByte(in));//抽烟报警 抓拍间隔
                surveyInfo.setCloseEyesSpeed(TimeUtil.readByte(in));//长时间闭眼报警 汽车最低速度阈值
                surveyInfo.setCloseEyesVideoTime(TimeUtil.readByte(in));//长时间闭眼报警 视频录像时长
                surveyInfo.setCloseEyesCameraNum(TimeUtil.readByte(in));//长时间闭眼报警 抓拍张数
                surveyInfo.setCloseEyesCameraTime(TimeUtil.readByte(in));//长时间闭眼报警 抓拍时间间隔
                surveyInfo.setYawnSpeed(TimeUtil.readByte(in));//频繁打呵欠报警 汽车最低速度阈值
                surveyInfo.setYawnVideoTime(TimeUtil.readByte(in));//频繁打呵欠报警 视频录像时长
                surveyInfo.setYawnCameraNum(TimeUtil.readByte(in));//频繁打呵欠报警 抓拍张数
                surveyInfo.setYawnCameraTime(TimeUtil.readByte(in));//频繁打呵欠报警 抓拍时间间隔

                surveyInfo.setPostureSpeed(TimeUtil.readByte(in));//不目视前方最低速度阈值
                surveyInfo.setPostureVideoTime(TimeUtil.readByte(in));//不目视前方视频录像时长
                surveyInfo.setPostureCameraNum(TimeUtil.readByte(in));//不目视前方抓拍张数
                surveyInfo.setPostureCameraTime(TimeUtil.readByte(in));//不目视前方抓拍时间间隔
                surveyInfo.setCameraStrategy(TimeUtil.readByte(in));//摄像头拍照策略
                surveyInfo.setTimingCamera(TimeUtil.readByte(in));//定时拍照
                surveyInfo.setFixedCamera(TimeUtil.readByte(in));//定距拍照
                surveyInfo.setCameraNum(TimeUtil.readByte(in));//拍照数量
                surveyInfo.setCameraTime(TimeUtil.readByte(in));//拍照间隔,单位秒
                surveyInfo.setIdentTime(TimeUtil.readByte(in));//身份识别间隔,单位：分钟
                //身份识别拍照张数，间隔
                surveyInfo.setIdentVideoTime(TimeUtil.readByte(in));//身份识别录像时长
                surveyInfo.setIdentCameraNum(TimeUtil.readByte(in));//身份识别抓拍张数
                surveyInfo.setIdentCameraTime(TimeUtil.readByte(in));//身份识别抓拍时间间隔
                surveyInfo.setCheckIdentVideoTime(TimeUtil.readByte(in));//审核身份可疑录像时长
                surveyInfo.setCheckIdentCameraNum(TimeUtil.readByte(in));//审核身份可疑抓拍张数
                surveyInfo.setCheckIdentCameraTime(TimeUtil.readByte(in));//审核身份可疑抓拍时间间隔
                // The three reserved values close the layout and are still needed to advance the
                // cursor.
                surveyInfo.setReserve(TimeUtil.readFixedString(in, 3).getBytes());//保留
                sensor.put("surveyInfo", surveyInfo);
                break;
            default:
                break;
        }
        return sensor;
    }

    /**
     * Maps ids 0xF1E0–0xF1EF to sensorID by subtracting 0xF100. Only 0xE1 through 0xE4 carry a
     * status body: a work-status byte followed by an alarm-status dword.
     */
    private JSONObject parseSensorStatus(ByteBuf in, Integer type) {
        JSONObject sensor = new JSONObject();
        final Integer sensorID = type - 0xf100;
        sensor.put("sensorID", sensorID);
        switch (sensorID) {
            case 0xE1:// 驱动辅助系统 状态上报 设备状态
            case 0xE2:// 疲劳系统状态 状态上报 设备状态
            case 0xE3:// j1939 状态上报 设备状态
            case 0xE4:// 红外线状态 状态上报 设备状态
                // The nested sensorStatus object carries sensorID again, alongside the two status
                // fields.
                JSONObject json = new JSONObject();
                json.put("sensorID", sensorID);
                json.put("workStatus", TimeUtil.readByte(in));//工作状态
                json.put("alarmStatus", TimeUtil.readDword(in)); //报警状态，不同的sensorId 报警状态不一样
                sensor.put("sensorStatus", json);
                break;
            default:
                break;
        }
        return sensor;
    }

    /**
     * 传感器参数：油量、油耗、驾驶预警、载重、工时
     */
    private JSONObject parseSensorParam(ByteBuf in, Integer type) {
        // Subtracting 0xF400 leaves the sensor number; for example, 0xF445 gives 0x45 and selects
        // the oilParam layout.
        JSONObject sensor = new JSONObject();
        Integer sensorID = type - 0xf400;
        sensor.put("sensorID", sensorID);
        // Dispatch: eleven ids share the oil-quantity layout, 0x45 uses the oil layout, and 0x64
        // and 0x65 use the two warning layouts. 0x70 and 0x71 use the load layout, 0x80 and 0x81
        // the work-hour layout, and any other id reads nothing.
        switch (sensorID) {
            case 0x41:
            case 0x42:
            case 0x44:
            case 0x43:
            case 0x47:
            case 0x48:case 0x49:
            case 0x4a:
            case 0x4b:
            case 0x4c:
            case 0x4d:
                sensor.put("oilQuantity", parseOilQuantityParam(in));
                break;
            case 0x45:sensor.put("oilParam", parseOilParam(in));
                break;
            case 0x64:
                sensor.put("vehicleWarning", parseVehicleWarning(in));
                break;
            case 0x65:
                sensor.put("driverVehicleWarning", parseDriverVehicleWarning(in));
                break;
            case 0x70:
            case 0x71:
                // The load layout is read inline: five words, 8 skipped reserved bytes, twelve
                // more words, then 14 skipped reserved bytes. Both skips are needed to keep the
                // cursor aligned.
                LoadParam loadParam = new LoadParam();
                loadParam.setCompensate(TimeUtil.readWord(in));//是否补偿
                loadParam.setSmoothing(TimeUtil.readWord(in));//滤波系数
                loadParam.setUploadTime(TimeUtil.readWord(in));//自动上传间隔
                loadParam.setOutputCorrectionK(TimeUtil.readWord(in));//输出修正系数K
                loadParam.setOutputCorrectionB(TimeUtil.readWord(in));//输出修正系数B
                byte[] bytes = new byte[8];
                in.readBytes(bytes);
                loadParam.setUnit(TimeUtil.readWord(in));//单位
                loadParam.setReservedItem2(TimeUtil.readWord(in));//预留
                loadParam.setApprovedLoadWeight(TimeUtil.readWord(in));//额定载重重量
                loadParam.setOverLoadThreshold(TimeUtil.readWord(in));//超载阈值
                loadParam.setOverLoadThresholdOffset(TimeUtil.readWord(in));//超载阈值偏移量
                loadParam.setScheme(TimeUtil.readWord(in));//满载方案
                loadParam.setFullLoadThreshold(TimeUtil.readWord(in));//满载阈值
                loadParam.setFullLoadThresholdOffset(TimeUtil.readWord(in));//满载阈值偏移量
                loadParam.setNullLoadThreshold(TimeUtil.readWord(in));//空载阈值
                loadParam.setNullLoadThresholdOffset(TimeUtil.readWord(in));//空载阈值偏移量
                loadParam.setLightLoadThreshold(TimeUtil.readWord(in));//轻载阈值
                loadParam.setLightLoadThresholdOffset(TimeUtil.readWord(in));//轻载阈值偏移量
                byte[] bytes2 = new byte[14];
                in.readBytes(bytes2);
                sensor.put("loadParam", loadParam);
                break;
            case 0x80:
            case 0x81:sensor.put("workHourSettingParam", parseWorkHourParam(in));
                break;
            default:
                break;
        }
        return sensor;
    }

    /**
     * Reads five words, skips 12 reserved bytes, reads the range word, skips 2 more, then reads
     * oil type and measuring scheme. The skipped bytes are discarded, not stored.
     */
    private OilParam parseOilParam(ByteBuf in) {
        OilParam op = new OilParam();
        op.setInertiaCompEn(TimeUtil.readWord(in));   //补偿
        op.setSmoothing(TimeUtil.readWord(in));       //滤波系数
        op.setAutoInterval(TimeUtil.readWord(in));        //自动上传间隔
        op.setOutputCorrectionK(TimeUtil.readWord(in));        //输出修正系数K
        op.setOutputCorrectionB(TimeUtil.readWord(in));//输出修正系数B
        in.readBytes(new byte[12]);     //预留
        op.setRange(TimeUtil.readWord(in));            //量程
        in.readBytes(new byte[2]);     //预留
        op.setOilType(TimeUtil.readWord(in));          //油品类型
        op.setMeasureFun(TimeUtil.readWord(in));       //测量方案
        return op;
    }


    /**
     * Work-hour layout: five words, a 12-long reserved field kept as bytes, two words, and four
     * readByte fields. It ends with a 26-long reserved field that is also kept.
     */
    private WorkHourSettingParam parseWorkHourParam(ByteBuf in) {
        WorkHourSettingParam vw = new WorkHourSettingParam();
        vw.setCompensate(TimeUtil.readWord(in));         //是否补偿
        vw.setSmoothing(TimeUtil.readWord(in));          //滤波系数
        vw.setUploadTime(TimeUtil.readWord(in));         //自动上传间隔
        vw.setOutputCorrectionK(TimeUtil.readWord(in));         //输出修正系数
        vw.setOutputCorrectionB(TimeUtil.readWord(in));
        vw.setReservedItem2(TimeUtil.readFixedString(in, 12).getBytes());//预留
        vw.setWorkInspectionMethod(TimeUtil.readWord(in));   //工时检测方案
        vw.setThreshOne(TimeUtil.readWord(in));          //阈值1
        vw.setWaveNum(TimeUtil.readByte(in));                   //波峰个数
        vw.setWaveTime(TimeUtil.readByte(in));               //波峰持续时间
        vw.setSmoothParam(TimeUtil.readByte(in));               //峰值滑动滤波参数
        vw.setLastTime(TimeUtil.readByte(in));                  //有效间隔与误判间隔时间
        byte[] bytes3 = TimeUtil.readFixedString(in,26).getBytes();
        vw.setReservedItem3(bytes3);
        return vw;
    }


    /**
     * Fields are read strictly in wire order. The alarm and event enables are read as unsigned
     * ints, while the two timed-photo counts and the two judge times are words.
     */
    private DriverVehicleWarning parseDriverVehicleWarning(ByteBuf in) {
        DriverVehicleWarning vw = new DriverVehicleWarning();
        vw.setSpeedThreshold(TimeUtil.readByte(in));//限速阈值  汽车速度阈值
        vw.setAlarmVolume(TimeUtil.readByte(in));//报警音量
        vw.setCameraStrategy(TimeUtil.readByte(in));//摄像头拍照策略
        vw.setTimingCamera(TimeUtil.readWord(in));//定时拍照次数
        vw.setFixedCamera(TimeUtil.readWord(in));//定距拍照次数
        vw.setCameraNum(TimeUtil.readByte(in));//拍照数量
        vw.setCameraTime(TimeUtil.readByte(in));//拍照间隔 单位秒
        vw.setCameraResolution(TimeUtil.readByte(in));//摄像头分辨率
        vw.setVideoResolution(TimeUtil.readByte(in));//视频分辨率
        vw.setAlarmEnable(TimeUtil.readUnsignedInt(in));//报警使能
        vw.setEventEnable(TimeUtil.readUnsignedInt(in));//事件使能
        vw.setSmokingDecideTime(TimeUtil.readWord(in));//抽烟判断时长  抽烟判断时长 单位s
        vw.setPickUpDecideTime(TimeUtil.readWord(in));//接打电话判断时长  接打电话判断时长 单位s
        // This reserved read advances the buffer between the judge times and the fatigue photo
        // group.
        vw.setKeep1(TimeUtil.readFixedString(in, 3).getBytes());//预留

        vw.setFatigueVideoTime(TimeUtil.readByte(in));//视频录像时长
        vw.setFatigueCameraNum(TimeUtil.readByte(in));//抓拍张数
        vw.setFatigueCameraTime(TimeUtil.readByte(in));//抓拍间隔
        vw.setPickUpSpeed(TimeUtil.readByte(in));//接打电话报警 汽车最低速度阈值
        vw.setPickUpVideoTime(TimeUtil.readByte(in));//接打电话报警 视频录像时长
        vw.setPickUpCameraNum(TimeUtil.readByte(in));//接打电话报警 抓拍张数
        vw.setPickUpCameraTime(TimeUtil.readByte(in));//接打电话报警 抓拍间隔

        vw.setSmokingSpeed(TimeUtil.readByte(in));//抽烟报警 汽车最低速度阈值
        vw.setSmokingVideoTime(TimeUtil.readByte(in));//抽烟报警 视频录像时长
        vw.setSmokingCameraNum(TimeUtil.readByte(in));//抽烟报警 抓拍张数
        vw.setSmokingCameraTime(TimeUtil.readByte(in));//抽烟报警 抓拍间隔


        vw.setAttentionSpeed(TimeUtil.readByte(in));//注意力不集中报警 汽车最低速度阈值
        vw.setAttentionVideoTime(TimeUtil.readByte(in));//注意力不集中报警 视频录像时长
        vw.setAttentionCameraNum(TimeUtil.readByte(in));//注意力不集中报警 抓拍张数
        vw.setAttentionCameraTime(TimeUtil.readByte(in));//注意力不集中报警 抓拍时间间隔


        vw.setDriveDeedSpeed(TimeUtil.readByte(in));//驾驶侧报警 汽车最低速度阈值
        vw.setDriveDeedVideoTime(TimeUtil.readByte(in));//驾驶侧报警 视频录像时长
        vw.setDriveDeedCameraNum(TimeUtil.readByte(in));//驾驶侧报警 抓拍张数
        vw.setDriveDeedCameraTime(TimeUtil.readByte(in));//驾驶侧报警 抓拍时间间隔
        vw.setDriveDeedType(TimeUtil.readByte(in));//驾驶侧报警 类型

        //长时间闭眼报警设置
        vw.setCloseEyesSpeed(TimeUtil.readByte(in));//长时间闭眼报警 汽车最低速度阈值
        vw.setCloseEyesVideoTime(TimeUtil.readByte(in));//长时间闭眼报警 视频录像时长
        vw.setCloseEyesCameraNum(TimeUtil.readByte(in));//长时间闭眼报警 抓拍张数
        vw.setCloseEyesCameraTime(TimeUtil.readByte(in));//长时间闭眼报警 抓拍时间间隔
        //频繁打呵欠报警设置
        vw.setYawnSpeed(TimeUtil.readByte(in));//频繁打呵欠报警 汽车最低速度阈值
        vw.setYawnVideoTime(TimeUtil.readByte(in));//频繁打呵欠报警 视频录像时长
        vw.setYawnCameraNum(TimeUtil.readByte(in));//频繁打呵欠报警 抓拍张数
        vw.setYawnCameraTime(TimeUtil.readByte(in));//频繁打呵欠报警 抓拍时间间隔
        // The closing reserved read advances past the tail of the item.
        vw.setKeep1(TimeUtil.readFixedString(in, 2).getBytes());//预留
        return vw;
    }

    /**
     * Shares its first eleven fields with parseDriverVehicleWarning. It then reads one reserved
     * value and the obstacle, lane-change, deviation, collision, pedestrian and distance groups,
     * then two speed-limit photo fields.
     */
    private VehicleWarning parseVehicleWarning(ByteBuf in) {
        VehicleWarning vw = new VehicleWarning();
        vw.setSpeedThreshold(TimeUtil.readByte(in));//限速阈值  汽车速度阈值
        vw.setAlarmVolume(TimeUtil.readByte(in));//报警音量
        vw.setCameraStrategy(TimeUtil.readByte(in));//摄像头拍照策略
        vw.setTimingCamera(TimeUtil.readWord(in));//定时拍照次数
        vw.setFixedCamera(TimeUtil.readWord(in));//定距拍照次数
        vw.setCameraNum(TimeUtil.readByte(in));//拍照数量
        vw.setCameraTime(TimeUtil.readByte(in));//拍照间隔 单位秒
        vw.setCameraResolution(TimeUtil.readByte(in));//摄像头分辨率
        vw.setVideoResolution(TimeUtil.readByte(in));//视频分辨率
        vw.setAlarmEnable(TimeUtil.readUnsignedInt(in));//报警使能
        vw.setEventEnable(TimeUtil.readUnsignedInt(in));//事件使能
        vw.setKeep1(TimeUtil.readFixedString(in, 1).getBytes());//预留
        vw.setObstacleDistance(TimeUtil.readByte(in));//障碍物报警距离
        vw.setObstacleSpeed(TimeUtil.readByte(in));//障碍物报警 汽车最低速度阈值
        vw.setObstacleVideoTime(TimeUtil.readByte(in));//障碍物报警 视频录像时长
        vw.setObstacleCameraNum(TimeUtil.readByte(in));//障碍物报警  抓拍张数
        vw.setObstacleCameraTime(TimeUtil.readByte(in));//障碍物报警  抓拍时间间隔
        //频繁变道报警设置
        vw.setLaneChangeTime(TimeUtil.readByte(in));//频繁变道报警 统计时长
        vw.setLaneChangeNum(TimeUtil.readByte(in));//频繁变道报警 预警阈值
        vw.setLaneChangeSpeed(TimeUtil.readByte(in));//频繁变道报警 汽车最低速度阈值
        vw.setLaneChangeVideoTime(TimeUtil.readByte(in));//频繁变道报警 视频录像时长
        vw.setLaneChangeCameraNum(TimeUtil.readByte(in));//频繁变道报警 抓拍张数
        vw.setLaneChangeCameraTime(TimeUtil.readByte(in));//频繁变道报警 抓拍时间间隔
        //车道偏离报警设置
        vw.setDeviateSpeed(TimeUtil.readByte(in));//车道偏离报警 汽车最低速度阈值
        vw.setDeviateVideoTime(TimeUtil.readByte(in));//车道偏离报警 视频录像时长
        vw.setDeviateCameraNum(TimeUtil.readByte(in));//车道偏离报警 抓拍张数
        vw.setDeviateCameraTime(TimeUtil.readByte(in));//车道偏离报警 抓拍时间间隔
        //汽车碰撞报警时间设置
        vw.setVehicleCollisionTime(TimeUtil.readByte(in));//汽车碰撞报警时间设置
        vw.setVehicleCollisionSpeed(TimeUtil.readByte(in));//汽车碰撞速度设置
        vw.setVehicleCollisionVideoTime(TimeUtil.readByte(in));//汽车碰撞视频设置
        vw.setVehicleCollisionCameraNum(TimeUtil.readByte(in));//汽车碰撞触发拍照数量
        vw.setVehicleCollisionCameraTime(TimeUtil.readByte(in));//汽车碰撞触发拍照时间
        //行人碰撞报警设置
        vw.setPedestrianCollisionTime(TimeUtil.readByte(in));//行人碰撞时间设置
        vw.setPedestrianCollisionSpeed(TimeUtil.readByte(in));//行人碰撞速度设置
        vw.setPedestrianCollisionVideoTime(TimeUtil.readByte(in));//行人碰撞视频设置
        vw.setPedestrianCollisionCameraNum(TimeUtil.readByte(in));//行人碰撞触发拍照数量
        vw.setPedestrianCollisionCameraTime(TimeUtil.readByte(in));//行人碰撞触发拍照时间
        //车距回报报警设置
        vw.setDistanceMail(TimeUtil.readByte(in));//车距回报报警设置 检测周期
        vw.setDistanceSpeed(TimeUtil.readByte(in));//车距回报报警 汽车最低速度阈值
        vw.setDistanceVideoTime(TimeUtil.readByte(in));//车距回报报警 视频录像时长
        vw.setDistanceCameraNum(TimeUtil.readByte(in));//车距回报报警 抓拍张数
        vw.setDistanceCameraTime(TimeUtil.readByte(in));//车距回报报警 抓拍时间间隔

        vw.setSpeedLimitCameraNum(TimeUtil.readByte(in));// 限速报警拍照数量字段
        vw.setSpeedLimitCameraTime(TimeUtil.readByte(in));//限速报警拍照间隔字段
        // The 4-long trailing reserved field keeps the cursor aligned for the next item.
        vw.setKeep2(TimeUtil.readFixedString(in, 4).getBytes());//预留
        return vw;
    }

    /**
     * Unlike the other sensor layouts, this builds a plain JSONObject, so callers must use its
     * keys, such as addOilAmountThreshol and seepOilAmountThreshol, exactly as written here.
     */
    private JSONObject parseOilQuantityParam(ByteBuf in) {
        JSONObject sensor = new JSONObject();
        sensor.put("compensationCanMake", TimeUtil.readWord(in));// 是否补偿
        sensor.put("filteringFactor", TimeUtil.readWord(in));// 滤波系数
        sensor.put("automaticUploadTime", TimeUtil.readWord(in));//自动上传间隔
        sensor.put("outputCorrectionCoefficientK", TimeUtil.readWord(in));// 输出修正系数K
        sensor.put("outputCorrectionCoefficientB", TimeUtil.readWord(in));// 输出修正系数B
        // Reserved blocks of 12, 2, 2 and 10 bytes are skipped between field groups. The arrays
        // only absorb bytes and are never returned.
        byte[] bytes = new byte[12];
        in.readBytes(bytes);
        sensor.put("sensorLength", TimeUtil.readWord(in));// 传感器长度
        byte[] bytes2 = new byte[2];
        in.readBytes(bytes2);
        sensor.put("fuelOil", TimeUtil.readWord(in));//油品
        sensor.put("shape", TimeUtil.readWord(in));//形状
        sensor.put("boxLength", TimeUtil.readWord(in));//长
        sensor.put("width", TimeUtil.readWord(in));//宽
        sensor.put("height", TimeUtil.readWord(in));//高
        byte[] bytes3 = new byte[2];
        in.readBytes(bytes3);

        sensor.put("addOilTimeThreshold", TimeUtil.readWord(in));//加油时间阈值
        sensor.put("addOilAmountThreshol", TimeUtil.readWord(in));//加油量阈值
        sensor.put("seepOilTimeThreshold", TimeUtil.readWord(in));//漏油时间阈值
        sensor.put("seepOilAmountThreshol", TimeUtil.readWord(in));//漏油量阈值

        byte[] bytes4 = new byte[10];
        in.readBytes(bytes4);
        return sensor;
    }


    /**
     * Chooses a decoder first by id range, then by exact id. The ranges do not overlap, so their
     * order does not change the outcome, and a range id never reaches the switch. len is used only
     * for serial sensors, key/value lists, GBK strings and the raw default.
     */
    private Object parseParamValue(int id, int len, ByteBuf in) {
        if (id >= 0xF800 && id <= 0xF8FF) {
            return readSensorInfo(in);
        }
        if (id >= 0xF2E0 && id <= 0xF2EF) {
            return readSensorInfo(in);
        }
        if (id >= 0xF500 && id <= 0xf5ff) { // 串口传感器
            return parseSerialSensor(in, id, len);
        }
        if (id >= 0xF400 && id <= 0xf4ff) { // 传感器
            return parseSensorParam(in, id);//传感器参数
        }
        if (id >= 0xF0E0 && id <= 0xF0EF) { // 辅助驾驶参数
            return parseAssistParam(in, id);//辅助驾驶参数
        }
        if (id >= 0xF600 && id <= 0xf6ff) { // 键值对列表
            return parseSensorDataList(in, id, len);
        }
        if (id >= 0xF1E0 && id <= 0xf1ef) { // 传感器状态
            return parseSensorStatus(in, id);
        }
        // Exact ids select the form of a single value: a dword, a GBK string of len, a word, a
        // byte, an 8-byte long, or raw bytes.
        switch (id) {
        case 0x01:
        case 0x02:
        case 0x03:
        case 0x04:
        case 0x05:
        case 0x06:
        case 0x07:
        case 0x18:
        case 0x19:
        case 0x1b:
        case 0x1c:
        case 0x20:
        case 0x21:
        case 0x22:
        case 0x27:
        case 0x28:
        case 0x29:
        case 0x2c:
        case 0x2d:
        case 0x2e:
        case 0x2f:
        case 0x30:
        case 0x45:
        case 0x46:
        case 0x47:
        case 0x50:
        case 0x51:
        case 0x52:
        case 0x53:
        case 0x54:
        case 0x55:
        case 0x56:
        case 0x57:
        case 0x58:
        case 0x59:
        case 0x5a:
        case 0x64:
        case 0x65:
        case 0x70:
        case 0x71:
        case 0x72:
        case 0x73:
        case 0x74:
        case 0x80:
        case 0x93:
        case 0x95:
        case 0x100:
        case 0x102:
            // Uses the same readDword call as the item id in the constructor.
            return TimeUtil.readDword(in);
        case 0x10:
        case 0x11:
        case 0x12:
        case 0x13:
        case 0x14:
        case 0x15:
        case 0x16:
        case 0x17:
        case 0x1a:
        case 0x1d:
        case 0x40:
        case 0x41:
        case 0x42:
        case 0x43:
        case 0x44:
        case 0x48:
        case 0x49:
        case 0x83:
            // Apart from the default, this is the only switch case whose read size comes from the
            // item length.
            return TimeUtil.getGBKString(in, len);
        case 0x31:
        case 0x5b:
        case 0x5c:
        case 0x5d:
        case 0x5e:
        case 0x81:
        case 0x82:
        case 0x101:
        case 0x103:
            return TimeUtil.readWord(in);
        case 0x84:
        case 0x90:
        case 0x91:
        case 0x92:
        case 0x94:
            return TimeUtil.readByte(in);
        case 0x110:
        case 0x111:
        case 0x112:
        case 0x113:
        case 0x114:
        case 0x115:
        case 0x116:
        case 0x117:
        case 0x118:
        case 0x119:
        case 0x11a:
        case 0x11b:
        case 0x11c:
        case 0x11d:
        case 0x11e:
        case 0x11f:
            // ByteBuf.readLong always reads 8 big-endian bytes, whatever len says.
            return in.readLong();
        default:
            // 其余参数按原始字节返回
            byte[] bytes = new byte[len];
            in.readBytes(bytes);
            return bytes;
        }
    }

    /**
     * Returns the ParamAck built by the constructor, or the one set later, as the decoded message
     * body.
     */
    @Override
    public T808MsgBody getBody() {
        return this.paramAck;
    }

    public ParamAck getParamAck() {
        return this.paramAck;
    }

    public void setParamAck(ParamAck paramAck) {
        this.paramAck = paramAck;
    }

    /**
     * Equality depends only on paramAck. canEqual lets a subclass that overrides it refuse
     * equality in both directions.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DeParamAck)) return false;
        final DeParamAck other = (DeParamAck) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$paramAck = this.getParamAck();
        final Object other$paramAck = other.getParamAck();
        // Two instances whose paramAck values are both null compare equal.
        if (this$paramAck == null ? other$paramAck != null : !this$paramAck.equals(other$paramAck)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DeParamAck;
    }

    @Override
    public int hashCode() {
        // Uses 59 as the multiplier and 43 for null; for example, a null paramAck gives 1*59+43 =
        // 102. This matches equals, which treats two nulls as equal.
        final int PRIME = 59;
        int result = 1;
        final Object $paramAck = this.getParamAck();
        result = result * PRIME + ($paramAck == null ? 43 : $paramAck.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Delegates to ParamAck's own toString, so the output holds only as much detail as that
        // gives.
        return "DeParamAck(paramAck=" + this.getParamAck() + ")";
    }
}
