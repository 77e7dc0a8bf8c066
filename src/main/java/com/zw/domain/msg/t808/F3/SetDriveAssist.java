/*
 * Holds one set of driver-assistance alarm parameters as a message body: the obstacle,
 * lane-change, deviation, vehicle collision, pedestrian collision, distance, speed-limit,
 * road-marking and rapid speed-change groups, plus a trailing byte array. The class only stores
 * values and prints them. It has no encoding, validation or range checks, so any limits must come
 * from the code that builds or reads the message. Every numeric field is a boxed Integer, so any
 * of them may be null until set, and code that unboxes one to int must check first. Fields
 * inherited from SetDrive stay with the parent and are neither touched nor printed here.
 */
package com.zw.domain.msg.t808.F3;

import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

import java.util.Arrays;

@Data
public class SetDriveAssist extends SetDrive implements T808MsgBody {

    /**
     * The obstacle group pairs a distance with the speed, recording window, camera selection and
     * capture interval. That four-part tail repeats in most groups below, some of which have one
     * or two extra leading values.
     */
    private Integer obstacleDistance;          //障碍物报警距离

    private Integer obstacleSpeed;            //障碍物报警速度

    /**
     * Video time and camera time fields carry no unit or range in this class, so a value such as 5
     * is stored and printed exactly as set.
     */
    private Integer obstacleVideoTime;        //障碍物报警前后视频录制时间

    /**
     * Camera number fields are plain Integers, and nothing here limits them to any set of valid
     * values.
     */
    private Integer obstacleCameraNum;        //障碍物报警时输出要抓拍的摄像头

    private Integer obstacleCameraTime;       //障碍物报警时抓拍时间间隔

    /**
     * The lane-change group is the only one with both a time and a count ahead of its speed, six
     * values in all. Nothing here checks these values against each other.
     */
    private Integer laneChangeTime;      //变道预警的变道时间

    private Integer laneChangeNum;              //换道预警相对第一次压线的位置

    private Integer laneChangeSpeed;        //变道预警速度

    private Integer laneChangeVideoTime;          //变道预警前后视频录制时间

    private Integer laneChangeCameraNum;          //变道预警时输出抓拍的摄像头

    private Integer laneChangeCameraTime;         //变道预警时抓拍时间间隔

    /**
     * The deviation group has no leading distance or time value, only the four shared settings.
     */
    private Integer deviateSpeed;            //车速偏离警报速度

    private Integer deviateVideoTime;                    //车速偏离警报时前后视频录制时间

    private Integer deviateCameraNum;                //车速偏离警报时输出抓拍的摄像头

    private Integer deviateCameraTime;               //车速偏离警报时时间间隔

    /**
     * The vehicle and pedestrian collision groups share the same five-value layout: a time,
     * followed by speed, video time, camera number and camera interval. Code that maps them can
     * therefore treat both groups alike.
     */
    private Integer vehicleCollisionTime;              //车辆碰撞报警时间

    private Integer vehicleCollisionSpeed;              //车辆碰撞报警时速度

    private Integer vehicleCollisionVideoTime;         //车辆碰撞报警时前后视频录制时间

    private Integer vehicleCollisionCameraNum;                //车辆碰撞预警时输出抓拍的摄像头

    private Integer vehicleCollisionCameraTime;               //车辆碰撞预警时抓拍时间间隔

    private Integer pedestrianCollisionTime;               //行人碰撞报警时间

    private Integer pedestrianCollisionSpeed;              //行人碰撞报警时车速

    private Integer pedestrianCollisionVideoTime;          //行人碰撞报警时前后视频录制时间

    private Integer pedestrianCollisionCameraNum;          //行人碰撞预警时输出抓拍的摄像头

    private Integer pedestrianCollisionCameraTime;         //行人碰撞报警时抓拍时间间隔

    /**
     * The distance group has no field comments. distanceMail sits ahead of the shared speed,
     * video, camera and interval settings, and this class fixes no unit or range for it.
     */
    private Integer distanceMail;

    private Integer distanceSpeed;

    private Integer distanceVideoTime;

    private Integer distanceCameraNum;

    private Integer distanceCameraTime;

    /**
     * The speed-limit group has no speed field of its own. It also puts camera number before video
     * time, unlike the other groups, so mapping code that walks fields by position must not assume
     * the usual order.
     */
    private Integer speedLimitCameraNum;                   //超速报警时输出抓拍的摄像头

    private Integer speedLimitVideoTime;                   //超速报警时前后视频录制时间

    private Integer speedLimitCameraTime;                  //超速报警时抓拍时间间隔

    /**
     * The road-marking group also lacks a speed value and keeps only the recording window, camera
     * selection and capture interval.
     */
    private Integer roadMarkingEventVideoTime;              //道路标识事件报警前后视频录制的时间

    private Integer roadMarkingCameraNum;                  //道路标识事件报警时输出抓拍的摄像头

    private Integer roadMarkingCameraTime;                 //道路标识事件报警时抓拍时间间隔

    /**
     * Rapid acceleration and rapid deceleration share this single group, so setting any of these
     * four values affects both alarm kinds at once.
     */
    private Integer quickSpeed;                        //急加速报警和急减速报警的车速

    private Integer quickVideoTime;                  //急加速报警和急减速报警前后视频录制时间

    private Integer quickCameraNum;                  //急加速报警和急减速报警时输出抓拍的摄像头

    private Integer quickCameraTime;                 //急加速报警和急减速报警抓拍时间间隔

    /**
     * Extension data is kept as raw bytes. It may be null, and no length limit is set here.
     */
    private byte[] reservedItem;                              //扩展数据项

    /**
     * Each accessor returns its field exactly as stored, null included, so no default such as 0 is
     * substituted when a value was never set.
     */
    public Integer getObstacleDistance() {
        return obstacleDistance;
    }

    public Integer getObstacleSpeed() {
        return obstacleSpeed;
    }

    public Integer getObstacleVideoTime() {
        return obstacleVideoTime;
    }

    public Integer getObstacleCameraNum() {
        return obstacleCameraNum;
    }

    public Integer getObstacleCameraTime() {
        return obstacleCameraTime;
    }

    public Integer getLaneChangeTime() {
        return laneChangeTime;
    }

    public Integer getLaneChangeNum() {
        return laneChangeNum;
    }

    public Integer getLaneChangeSpeed() {
        return laneChangeSpeed;
    }

    public Integer getLaneChangeVideoTime() {
        return laneChangeVideoTime;
    }

    public Integer getLaneChangeCameraNum() {
        return laneChangeCameraNum;
    }

    public Integer getLaneChangeCameraTime() {
        return laneChangeCameraTime;
    }

    public Integer getDeviateSpeed() {
        return deviateSpeed;
    }

    public Integer getDeviateVideoTime() {
        return deviateVideoTime;
    }

    public Integer getDeviateCameraNum() {
        return deviateCameraNum;
    }

    public Integer getDeviateCameraTime() {
        return deviateCameraTime;
    }

    public Integer getVehicleCollisionTime() {
        return vehicleCollisionTime;
    }

    public Integer getVehicleCollisionSpeed() {
        return vehicleCollisionSpeed;
    }

    public Integer getVehicleCollisionVideoTime() {
        return vehicleCollisionVideoTime;
    }

    public Integer getVehicleCollisionCameraNum() {
        return vehicleCollisionCameraNum;
    }

    public Integer getVehicleCollisionCameraTime() {
        return vehicleCollisionCameraTime;
    }

    public Integer getPedestrianCollisionTime() {
        return pedestrianCollisionTime;
    }

    public Integer getPedestrianCollisionSpeed() {
        return pedestrianCollisionSpeed;
    }

    public Integer getPedestrianCollisionVideoTime() {
        return pedestrianCollisionVideoTime;
    }

    public Integer getPedestrianCollisionCameraNum() {
        return pedestrianCollisionCameraNum;
    }

    public Integer getPedestrianCollisionCameraTime() {
        return pedestrianCollisionCameraTime;
    }

    public Integer getDistanceMail() {
        return distanceMail;
    }

    public Integer getDistanceSpeed() {
        return distanceSpeed;
    }

    public Integer getDistanceVideoTime() {
        return distanceVideoTime;
    }

    public Integer getDistanceCameraNum() {
        return distanceCameraNum;
    }

    public Integer getDistanceCameraTime() {
        return distanceCameraTime;
    }

    public Integer getSpeedLimitCameraNum() {
        return speedLimitCameraNum;
    }

    public Integer getSpeedLimitVideoTime() {
        return speedLimitVideoTime;
    }

    public Integer getSpeedLimitCameraTime() {
        return speedLimitCameraTime;
    }

    public Integer getRoadMarkingEventVideoTime() {
        return roadMarkingEventVideoTime;
    }

    public Integer getRoadMarkingCameraNum() {
        return roadMarkingCameraNum;
    }

    public Integer getRoadMarkingCameraTime() {
        return roadMarkingCameraTime;
    }

    public Integer getQuickSpeed() {
        return quickSpeed;
    }

    public Integer getQuickVideoTime() {
        return quickVideoTime;
    }

    public Integer getQuickCameraNum() {
        return quickCameraNum;
    }

    public Integer getQuickCameraTime() {
        return quickCameraTime;
    }

    /**
     * Returns the held array itself, not a copy. Writing into the result changes this message
     * body, and two objects set from the same array share its contents.
     */
    public byte[] getReservedItem() {
        return reservedItem;
    }

    /**
     * Setters store the argument as given with no range, sign or null check, so a negative or null
     * value stays in the object unchanged.
     */
    public void setObstacleDistance(Integer obstacleDistance) {
        this.obstacleDistance = obstacleDistance;
    }

    public void setObstacleSpeed(Integer obstacleSpeed) {
        this.obstacleSpeed = obstacleSpeed;
    }

    public void setObstacleVideoTime(Integer obstacleVideoTime) {
        this.obstacleVideoTime = obstacleVideoTime;
    }

    public void setObstacleCameraNum(Integer obstacleCameraNum) {
        this.obstacleCameraNum = obstacleCameraNum;
    }

    public void setObstacleCameraTime(Integer obstacleCameraTime) {
        this.obstacleCameraTime = obstacleCameraTime;
    }

    public void setLaneChangeTime(Integer laneChangeTime) {
        this.laneChangeTime = laneChangeTime;
    }

    public void setLaneChangeNum(Integer laneChangeNum) {
        this.laneChangeNum = laneChangeNum;
    }

    public void setLaneChangeSpeed(Integer laneChangeSpeed) {
        this.laneChangeSpeed = laneChangeSpeed;
    }

    public void setLaneChangeVideoTime(Integer laneChangeVideoTime) {
        this.laneChangeVideoTime = laneChangeVideoTime;
    }

    public void setLaneChangeCameraNum(Integer laneChangeCameraNum) {
        this.laneChangeCameraNum = laneChangeCameraNum;
    }

    public void setLaneChangeCameraTime(Integer laneChangeCameraTime) {
        this.laneChangeCameraTime = laneChangeCameraTime;
    }

    public void setDeviateSpeed(Integer deviateSpeed) {
        this.deviateSpeed = deviateSpeed;
    }

    public void setDeviateVideoTime(Integer deviateVideoTime) {
        this.deviateVideoTime = deviateVideoTime;
    }

    public void setDeviateCameraNum(Integer deviateCameraNum) {
        this.deviateCameraNum = deviateCameraNum;
    }

    public void setDeviateCameraTime(Integer deviateCameraTime) {
        this.deviateCameraTime = deviateCameraTime;
    }

    public void setVehicleCollisionTime(Integer vehicleCollisionTime) {
        this.vehicleCollisionTime = vehicleCollisionTime;
    }

    public void setVehicleCollisionSpeed(Integer vehicleCollisionSpeed) {
        this.vehicleCollisionSpeed = vehicleCollisionSpeed;
    }

    public void setVehicleCollisionVideoTime(Integer vehicleCollisionVideoTime) {
        this.vehicleCollisionVideoTime = vehicleCollisionVideoTime;
    }

    public void setVehicleCollisionCameraNum(Integer vehicleCollisionCameraNum) {
        this.vehicleCollisionCameraNum = vehicleCollisionCameraNum;
    }

    public void setVehicleCollisionCameraTime(Integer vehicleCollisionCameraTime) {
        this.vehicleCollisionCameraTime = vehicleCollisionCameraTime;
    }

    public void setPedestrianCollisionTime(Integer pedestrianCollisionTime) {
        this.pedestrianCollisionTime = pedestrianCollisionTime;
    }

    public void setPedestrianCollisionSpeed(Integer pedestrianCollisionSpeed) {
        this.pedestrianCollisionSpeed = pedestrianCollisionSpeed;
    }

    public void setPedestrianCollisionVideoTime(Integer pedestrianCollisionVideoTime) {
        this.pedestrianCollisionVideoTime = pedestrianCollisionVideoTime;
    }

    public void setPedestrianCollisionCameraNum(Integer pedestrianCollisionCameraNum) {
        this.pedestrianCollisionCameraNum = pedestrianCollisionCameraNum;
    }

    public void setPedestrianCollisionCameraTime(Integer pedestrianCollisionCameraTime) {
        this.pedestrianCollisionCameraTime = pedestrianCollisionCameraTime;
    }

    public void setDistanceMail(Integer distanceMail) {
        this.distanceMail = distanceMail;
    }

    public void setDistanceSpeed(Integer distanceSpeed) {
        this.distanceSpeed = distanceSpeed;
    }

    public void setDistanceVideoTime(Integer distanceVideoTime) {
        this.distanceVideoTime = distanceVideoTime;
    }

    public void setDistanceCameraNum(Integer distanceCameraNum) {
        this.distanceCameraNum = distanceCameraNum;
    }

    public void setDistanceCameraTime(Integer distanceCameraTime) {
        this.distanceCameraTime = distanceCameraTime;
    }

    public void setSpeedLimitCameraNum(Integer speedLimitCameraNum) {
        this.speedLimitCameraNum = speedLimitCameraNum;
    }

    public void setSpeedLimitVideoTime(Integer speedLimitVideoTime) {
        this.speedLimitVideoTime = speedLimitVideoTime;
    }

    public void setSpeedLimitCameraTime(Integer speedLimitCameraTime) {
        this.speedLimitCameraTime = speedLimitCameraTime;
    }

    public void setRoadMarkingEventVideoTime(Integer roadMarkingEventVideoTime) {
        this.roadMarkingEventVideoTime = roadMarkingEventVideoTime;
    }

    public void setRoadMarkingCameraNum(Integer roadMarkingCameraNum) {
        this.roadMarkingCameraNum = roadMarkingCameraNum;
    }

    public void setRoadMarkingCameraTime(Integer roadMarkingCameraTime) {
        this.roadMarkingCameraTime = roadMarkingCameraTime;
    }

    public void setQuickSpeed(Integer quickSpeed) {
        this.quickSpeed = quickSpeed;
    }

    public void setQuickVideoTime(Integer quickVideoTime) {
        this.quickVideoTime = quickVideoTime;
    }

    public void setQuickCameraNum(Integer quickCameraNum) {
        this.quickCameraNum = quickCameraNum;
    }

    public void setQuickCameraTime(Integer quickCameraTime) {
        this.quickCameraTime = quickCameraTime;
    }

    /**
     * Keeps the caller's array by reference, so later changes the caller makes to it show up here
     * and in toString. Passing null clears the extension data.
     */
    public void setReservedItem(byte[] reservedItem) {
        this.reservedItem = reservedItem;
    }


    /**
     * Builds the text by calling each getter in declaration order. String concatenation prints a
     * null Integer as null, and Arrays.toString prints a null array as null and the bytes {1, -2}
     * as [1, -2]. Values held by SetDrive do not appear in the output.
     */
    public String toString() {
        return "SetDriveAssist(obstacleDistance=" + this.getObstacleDistance() + ", obstacleSpeed=" + this.getObstacleSpeed() + ", obstacleVideoTime=" + this.getObstacleVideoTime() + ", obstacleCameraNum=" + this.getObstacleCameraNum() + ", obstacleCameraTime=" + this.getObstacleCameraTime() + ", laneChangeTime=" + this.getLaneChangeTime() + ", laneChangeNum=" + this.getLaneChangeNum() + ", laneChangeSpeed=" + this.getLaneChangeSpeed() + ", laneChangeVideoTime=" + this.getLaneChangeVideoTime() + ", laneChangeCameraNum=" + this.getLaneChangeCameraNum() + ", laneChangeCameraTime=" + this.getLaneChangeCameraTime() + ", deviateSpeed=" + this.getDeviateSpeed() + ", deviateVideoTime=" + this.getDeviateVideoTime() + ", deviateCameraNum=" + this.getDeviateCameraNum() + ", deviateCameraTime=" + this.getDeviateCameraTime() + ", vehicleCollisionTime=" + this.getVehicleCollisionTime() + ", vehicleCollisionSpeed=" + this.getVehicleCollisionSpeed() + ", vehicleCollisionVideoTime=" + this.getVehicleCollisionVideoTime() + ", vehicleCollisionCameraNum=" + this.getVehicleCollisionCameraNum() + ", vehicleCollisionCameraTime=" + this.getVehicleCollisionCameraTime() + ", pedestrianCollisionTime=" + this.getPedestrianCollisionTime() + ", pedestrianCollisionSpeed=" + this.getPedestrianCollisionSpeed() + ", pedestrianCollisionVideoTime=" + this.getPedestrianCollisionVideoTime() + ", pedestrianCollisionCameraNum=" + this.getPedestrianCollisionCameraNum() + ", pedestrianCollisionCameraTime=" + this.getPedestrianCollisionCameraTime() + ", distanceMail=" + this.getDistanceMail() + ", distanceSpeed=" + this.getDistanceSpeed() + ", distanceVideoTime=" + this.getDistanceVideoTime() + ", distanceCameraNum=" + this.getDistanceCameraNum() + ", distanceCameraTime=" + this.getDistanceCameraTime() + ", speedLimitCameraNum=" + this.getSpeedLimitCameraNum() + ", speedLimitVideoTime=" + this.getSpeedLimitVideoTime() + ", speedLimitCameraTime=" + this.getSpeedLimitCameraTime() + ", roadMarkingEventVideoTime=" + this.getRoadMarkingEventVideoTime() + ", roadMarkingCameraNum=" + this.getRoadMarkingCameraNum() + ", roadMarkingCameraTime=" + this.getRoadMarkingCameraTime() + ", quickSpeed=" + this.getQuickSpeed() + ", quickVideoTime=" + this.getQuickVideoTime() + ", quickCameraNum=" + this.getQuickCameraNum() + ", quickCameraTime=" + this.getQuickCameraTime() + ", reservedItem=" + Arrays.toString(this.getReservedItem()) + ")";
    }

}
