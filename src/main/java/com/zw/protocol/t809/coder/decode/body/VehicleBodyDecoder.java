/*
 * Decodes the body of a T809 sub-business message from a Netty buffer into one BranchVehicleInfo,
 * which getMsgBody then hands out. All decoding happens in the constructor. Message id 0x9600
 * whose hex text starts with "96 02" yields an enterprise text block. Any other input yields a
 * vehicle header (plate, color, data type, data length), after which parseBody picks a payload
 * layout by data type. Fixed fields are read strictly in wire order, and variable text is bounded
 * by readableLength. Static vehicle text is split into passenger or goods records, and several
 * data types share readVehicleGps for position records.
 */
package com.zw.protocol.t809.coder.decode.body;

import com.zw.domain.msg.t809.T809MsgBody;
import com.zw.domain.msg.t809.T809PlatformParam;
import com.zw.domain.msg.t809.body.BranchVehicleInfo;
import com.zw.domain.msg.t809.body.module.CloseExchange;
import com.zw.domain.msg.t809.body.module.DownLoadMsgControl;
import com.zw.domain.msg.t809.body.module.DownLoadMsgEndInformAck;
import com.zw.domain.msg.t809.body.module.DownLoadMsgStartUp;
import com.zw.domain.msg.t809.body.module.DownPlaybackMsgControl;
import com.zw.domain.msg.t809.body.module.EnterpriseAddedleReq;
import com.zw.domain.msg.t809.body.module.ExchangeVehicleAck;
import com.zw.domain.msg.t809.body.module.ExchangeVehicleInfo;
import com.zw.domain.msg.t809.body.module.FileListMsgAck;
import com.zw.domain.msg.t809.body.module.GoodsVanInfo;
import com.zw.domain.msg.t809.body.module.GpsInfoReq;
import com.zw.domain.msg.t809.body.module.MainModule;
import com.zw.domain.msg.t809.body.module.MonitorReq;
import com.zw.domain.msg.t809.body.module.PassengerCar;
import com.zw.domain.msg.t809.body.module.PlayBackMsgStartUp;
import com.zw.domain.msg.t809.body.module.ReGpsInfo;
import com.zw.domain.msg.t809.body.module.ReadyWarn;
import com.zw.domain.msg.t809.body.module.RealVideoFileListReq;
import com.zw.domain.msg.t809.body.module.RealVideoMsg;
import com.zw.domain.msg.t809.body.module.RealVideoStartUp;
import com.zw.domain.msg.t809.body.module.StartExchange;
import com.zw.domain.msg.t809.body.module.SupervisionReq;
import com.zw.domain.msg.t809.body.module.TakePhotosReq;
import com.zw.domain.msg.t809.body.module.UpTravelReq;
import com.zw.domain.msg.t809.body.module.UrgencyMonitorReq;
import com.zw.domain.msg.t809.body.module.VehicleGps;
import com.zw.domain.msg.t809.body.module.VehicleInfo;
import com.zw.domain.msg.t809.body.module.VehicleMsgReq;
import com.zw.protocol.t809.coder.decode.MsgBodyHolder;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * 809子业务解析
 */
public class VehicleBodyDecoder implements MsgBodyHolder {

    /**
     * Created once per decoder and filled only by the constructor. Each decoder instance therefore
     * describes exactly one message, and getMsgBody returns this same object.
     */
    private BranchVehicleInfo branchVehicleInfo = new BranchVehicleInfo();

    /**
     * The reads below consume the buffer in sequence, so their order must match the wire layout.
     * Moving or removing any read shifts every later field. The enterprise branch returns early,
     * so parseBody never runs for it.
     */
    public VehicleBodyDecoder(final ByteBuf in, final T809PlatformParam platformParam, Integer msgId) {
        //企业信息专用
        if (msgId == 0x9600){
            // The hex rendering is only used for the prefix test below. The payload itself is then
            // read from the buffer through the normal read calls.
            String hexString = ByteBufHexUtil.toHexString(in);
            // A textual prefix compare. A 0x9600 message whose hex text starts any other way is
            // not rejected; it falls through to the vehicle header path like every other id.
            if (hexString.startsWith("96 02")){
                //企业信息
                branchVehicleInfo.setDataType(TimeUtil.readUnsignedShort(in));
                branchVehicleInfo.setDataLength(TimeUtil.readUnsignedInt(in).intValue());
                EnterpriseAddedleReq addedleReq = new EnterpriseAddedleReq();
                // The declared data length decides how much text is read. readableLength throws
                // IndexOutOfBoundsException when that length is negative or larger than what
                // remains, instead of reading past the message.
                addedleReq.setEnterprise(TimeUtil.getGBKString(in,readableLength(in, branchVehicleInfo.getDataLength())));
                branchVehicleInfo.setData(addedleReq);
                // Skips the header and parseBody reads below. Without this return, the enterprise
                // bytes would be read a second time as a plate and header.
                return;
            }
        }

        //其它
        branchVehicleInfo.setVehicleNo(TimeUtil.getGBKString(in,21));
        branchVehicleInfo.setVehicleColor(TimeUtil.readUnsignedByte(in));
        branchVehicleInfo.setDataType(TimeUtil.readUnsignedShort(in));
        // The data length is stored for every message. Only the text-carrying cases in parseBody
        // use it as a bound; fixed layouts ignore it.
        branchVehicleInfo.setDataLength(TimeUtil.readUnsignedInt(in).intValue());

        // Dispatches on the data type just read, so the header must be fully consumed before this
        // call.
        parseBody(in, platformParam);
    }

    /**
     * Builds exactly one payload object per data type and stores it as the body data. Fixed-layout
     * cases read their fields and stop, so any trailing bytes stay unread in the buffer. An
     * unrecognized data type reads nothing and stores an empty MainModule.
     */
    private void parseBody(final ByteBuf in, T809PlatformParam platformParam) {
        switch (branchVehicleInfo.getDataType()) {
            case 0x9202:
                GpsInfoReq gpsInfoReq = new GpsInfoReq();
                // A single position record, read by the same routine that decodes the records in
                // 0x9203 and the optional trailing positions of the video requests.
                gpsInfoReq.setGps(readVehicleGps(in));
                branchVehicleInfo.setData(gpsInfoReq);
                break;
            case 0x9203:
                ReGpsInfo gpsInfo = new ReGpsInfo();
                gpsInfo.setGnssCnt(TimeUtil.readUnsignedByte(in));
                List<VehicleGps> gpsList = new ArrayList<>();
                // The count is one unsigned byte, so 0 to 255 records follow; 0 yields an empty
                // list. For example, a count of 3 consumes 1 + 3 × 36 = 109 bytes.
                int n = gpsInfo.getGnssCnt();
                for (int i = 0; i < n; i++) {
                    gpsList.add(readVehicleGps(in));
                }
                gpsInfo.setGpsList(gpsList);
                branchVehicleInfo.setData(gpsInfo);
                break;
            case 0x9204:
                ExchangeVehicleInfo eVInfo = new ExchangeVehicleInfo();
                // The whole declared data length is taken as one GBK string. For example, a length
                // of 40 with only 30 bytes readable throws rather than returning truncated text.
                String str = TimeUtil.getGBKString(in,readableLength(in, branchVehicleInfo.getDataLength()));
                // The parse never throws: malformed text ends up in a plain VehicleInfo instead
                // (see parseVehicleInfo).
                eVInfo.setVehicleStatic(parseVehicleInfo(str));
                branchVehicleInfo.setData(eVInfo);
                break;
            case 0x9205:
                StartExchange exchange = new StartExchange();
                exchange.setReasonCode(TimeUtil.readUnsignedByte(in));
                branchVehicleInfo.setData(exchange);
                break;
            case 0x9206:
                CloseExchange closeExchange = new CloseExchange();
                closeExchange.setReasonCode(TimeUtil.readUnsignedByte(in));
                branchVehicleInfo.setData(closeExchange);
                break;
            case 0x9207:
                ExchangeVehicleAck vehicleAck = new ExchangeVehicleAck();
                vehicleAck.setResult(TimeUtil.readUnsignedByte(in));
                branchVehicleInfo.setData(vehicleAck);
                break;
            // Both data types share the one-byte result layout of 0x9207 and produce the same
            // ExchangeVehicleAck type.
            case 0x9208:
            case 0x9209:
                ExchangeVehicleAck exchangeVehicleAck = new ExchangeVehicleAck();
                exchangeVehicleAck.setResult(TimeUtil.readUnsignedByte(in));
                branchVehicleInfo.setData(exchangeVehicleAck);
                break;
            case 0x9401:
                // Every field of a supervision request has a fixed width: the three text fields
                // take 16, 20 and 30 bytes whatever their content. The field order here is the
                // wire order.
                SupervisionReq req = new SupervisionReq();
                req.setWarnSrc(TimeUtil.readUnsignedByte(in));
                req.setWarnType(TimeUtil.readUnsignedShort(in));
                req.setWarnTime(TimeUtil.readLong(in));
                req.setSupervisionId(TimeUtil.readUnsignedInt(in));
                req.setSupervisionEndTime(TimeUtil.readLong(in));
                req.setSupervisionLevel(TimeUtil.readUnsignedByte(in));
                req.setSupervisor(TimeUtil.getGBKString(in,16));
                req.setSupervisionTel(TimeUtil.getGBKString(in,20));
                req.setSupervisionEmal(TimeUtil.getGBKString(in,30));
                branchVehicleInfo.setData(req);
                break;
            case 0x9402:
            case 0x9403:
                ReadyWarn readyWarn = new ReadyWarn();
                readyWarn.setWarnSrc(TimeUtil.readUnsignedByte(in));
                readyWarn.setWarnType(TimeUtil.readUnsignedShort(in));
                readyWarn.setWarnTime(TimeUtil.readLong(in));
                // The content length is read from the message itself rather than from the header's
                // data length. The next line bounds the text read with it.
                readyWarn.setWarnLength(TimeUtil.readUnsignedInt(in).intValue());
                // A declared length larger than the remaining bytes, or one that became negative
                // when narrowed to int, makes readableLength throw. No content is read in that
                // case.
                readyWarn.setWarnContent(TimeUtil.getGBKString(in,readableLength(in, readyWarn.getWarnLength())));
                branchVehicleInfo.setData(readyWarn);
                break;
            case 0x9501:
                MonitorReq monitorReq = new MonitorReq();
                monitorReq.setMonitorTel(TimeUtil.getGBKString(in,20));
                branchVehicleInfo.setData(monitorReq);
                break;
            case 0x9502:
                TakePhotosReq photosReq = new TakePhotosReq();
                photosReq.setLensId(TimeUtil.readUnsignedByte(in));
                photosReq.setSize(TimeUtil.readUnsignedByte(in));
                branchVehicleInfo.setData(photosReq);
                break;
            case 0x9503:
                VehicleMsgReq msgReq = new VehicleMsgReq();
                // The sequence, priority and length precede the text. The text read is bounded by
                // the in-message length, just as for the warning content above.
                msgReq.setMsgSequence(TimeUtil.readUnsignedInt(in));
                msgReq.setMsgPriority(TimeUtil.readUnsignedByte(in));
                msgReq.setMsgLength(TimeUtil.readUnsignedInt(in).intValue());
                msgReq.setMsgContent(TimeUtil.getGBKString(in,readableLength(in, msgReq.getMsgLength())));
                branchVehicleInfo.setData(msgReq);
                break;
            case 0x9504:
                UpTravelReq travelReq = new UpTravelReq();
                travelReq.setCommandType(TimeUtil.readUnsignedByte(in));
                //仅协议类型 4 带起止时间
                switch (platformParam.getProtocolType()) {
                    case 0x04:
                        travelReq.setBeginTime(TimeUtil.readLong(in));
                        travelReq.setEndTime(TimeUtil.readLong(in));
                        break;
                    default:
                        break;
                }
                // Any other protocol type leaves the begin and end times unset. Copying the type
                // into the payload lets consumers tell whether those two fields were present.
                travelReq.setProtocolType(platformParam.getProtocolType());
                branchVehicleInfo.setData(travelReq);
                break;
            case 0x9505:
                UrgencyMonitorReq umreq = new UrgencyMonitorReq();
                // The authentication code is kept as raw bytes and not decoded as text. The string
                // fields after it each have a fixed width of 20, 49, 22 and 32 bytes.
                umreq.setAuthenicationCode(TimeUtil.readBytes(in,10));
                umreq.setAccessPointName(TimeUtil.getGBKString(in,20));
                umreq.setUserName(TimeUtil.getGBKString(in,49));
                umreq.setPassWord(TimeUtil.getGBKString(in,22));
                umreq.setServerIp(TimeUtil.getGBKString(in,32));
                umreq.setTcpPort(TimeUtil.readUnsignedShort(in));
                umreq.setUdpPort(TimeUtil.readUnsignedShort(in));
                umreq.setEndTime(TimeUtil.readLong(in));
                branchVehicleInfo.setData(umreq);
                break;
            case 0x9801:
                RealVideoStartUp realVideoStartUp = new RealVideoStartUp();
                realVideoStartUp.setChannelId(TimeUtil.readUnsignedByte(in));
                realVideoStartUp.setAvitemType(TimeUtil.readUnsignedByte(in));
                // The authorization code is a fixed 64 raw bytes, and it must be consumed before
                // the optional position test below is evaluated.
                realVideoStartUp.setAuthorizeCode(TimeUtil.readBytes(in,64));
                //位置信息是 补充消息
                if (in.readableBytes() > 0) {
                    realVideoStartUp.setGnssData(readVehicleGps(in));
                }
                branchVehicleInfo.setData(realVideoStartUp);
                break;
            case 0x9802:
                RealVideoMsg realVideoMsg = new RealVideoMsg();
                realVideoMsg.setChannelId(TimeUtil.readUnsignedByte(in));
                realVideoMsg.setAvitemType(TimeUtil.readUnsignedByte(in));
                branchVehicleInfo.setData(realVideoMsg);
                break;
            case 0x9901:
                FileListMsgAck fileListMsgAck = new FileListMsgAck();
                fileListMsgAck.setResult(TimeUtil.readUnsignedByte(in));
                fileListMsgAck.setItemNumber(TimeUtil.readUnsignedByte(in));
                branchVehicleInfo.setData(fileListMsgAck);
                break;
            case 0x9902:
                RealVideoFileListReq realVideoFileListReq = new RealVideoFileListReq();
                realVideoFileListReq.setChannelId(TimeUtil.readUnsignedByte(in));
                realVideoFileListReq.setStartTime(TimeUtil.readLong(in));
                realVideoFileListReq.setEndTime(TimeUtil.readLong(in));
                // The alarm field is read with the same long reader as the two times before it, so
                // the channel, the three longs and the three type bytes follow in fixed order.
                realVideoFileListReq.setAlarm(TimeUtil.readLong(in));
                realVideoFileListReq.setAvitemType(TimeUtil.readUnsignedByte(in));
                realVideoFileListReq.setStreamType(TimeUtil.readUnsignedByte(in));
                realVideoFileListReq.setMemType(TimeUtil.readUnsignedByte(in));
                realVideoFileListReq.setAuthorizeCode(TimeUtil.readBytes(in,64));
                //位置信息是 补充消息
                if (in.readableBytes() > 0) {
                    realVideoFileListReq.setGnssData(readVehicleGps(in));
                }
                branchVehicleInfo.setData(realVideoFileListReq);
                break;
            case 0x9A01:
                PlayBackMsgStartUp playBackMsgStartUp = new PlayBackMsgStartUp();
                playBackMsgStartUp.setChannelId(TimeUtil.readUnsignedByte(in));
                playBackMsgStartUp.setAvitemType(TimeUtil.readUnsignedByte(in));
                playBackMsgStartUp.setStreamType(TimeUtil.readUnsignedByte(in));
                playBackMsgStartUp.setMemType(TimeUtil.readUnsignedByte(in));
                // Start and end times follow the four one-byte fields. The authorization code and
                // the optional position come after them.
                playBackMsgStartUp.setPlayBackStartTine(TimeUtil.readLong(in));
                playBackMsgStartUp.setPlayBackEndTine(TimeUtil.readLong(in));
                playBackMsgStartUp.setAuthorizeCode(TimeUtil.readBytes(in,64));
                //位置信息是 补充消息
                if (in.readableBytes() > 0) {
                    playBackMsgStartUp.setGnssData(readVehicleGps(in));
                }
                branchVehicleInfo.setData(playBackMsgStartUp);
                break;
            case 0x9A02:
                DownPlaybackMsgControl playbackMsgControl = new  DownPlaybackMsgControl();
                playbackMsgControl.setControlType(TimeUtil.readUnsignedByte(in));
                playbackMsgControl.setFastTime(TimeUtil.readUnsignedByte(in));
                // The control type, the speed byte and the time are read in that order. This
                // layout carries no authorization code and no position.
                playbackMsgControl.setDateTime(TimeUtil.readLong(in));
                branchVehicleInfo.setData(playbackMsgControl);
                break;
            case 0x9B01:
                DownLoadMsgStartUp downLoadMsgStartUp = new DownLoadMsgStartUp();
                downLoadMsgStartUp.setChannelId(TimeUtil.readUnsignedByte(in));
                downLoadMsgStartUp.setStartTine(TimeUtil.readLong(in));
                downLoadMsgStartUp.setEndTine(TimeUtil.readLong(in));
                downLoadMsgStartUp.setAlarmType(TimeUtil.readLong(in));
                downLoadMsgStartUp.setAvitemType(TimeUtil.readUnsignedByte(in));
                downLoadMsgStartUp.setStreamType(TimeUtil.readUnsignedByte(in));
                downLoadMsgStartUp.setMemType(TimeUtil.readUnsignedByte(in));
                downLoadMsgStartUp.setAuthorizeCode(TimeUtil.readBytes(in,64));
                //位置信息是 补充消息
                if (in.readableBytes() > 0) {
                    downLoadMsgStartUp.setGnssData(readVehicleGps(in));
                }
                branchVehicleInfo.setData(downLoadMsgStartUp);
                break;
            case 0x9B02:
                DownLoadMsgEndInformAck downLoadMsgEndInformAck = new DownLoadMsgEndInformAck();
                downLoadMsgEndInformAck.setResult(TimeUtil.readUnsignedByte(in));
                // The result byte comes before the session id here, whereas 0x9B03 below starts
                // with the session id. The two layouts are not interchangeable.
                downLoadMsgEndInformAck.setSessionId(TimeUtil.readUnsignedShort(in));
                branchVehicleInfo.setData(downLoadMsgEndInformAck);
                break;
            case 0x9B03:
                DownLoadMsgControl downLoadMsgControl = new DownLoadMsgControl();
                downLoadMsgControl.setSessionId(TimeUtil.readUnsignedShort(in));
                downLoadMsgControl.setType(TimeUtil.readUnsignedByte(in));
                branchVehicleInfo.setData(downLoadMsgControl);
                break;
            default:
                // Unknown data types consume no payload bytes. The caller still receives a
                // non-null data object.
                MainModule module = new MainModule();
                branchVehicleInfo.setData(module);
                break;
        }
    }

    //车辆静态信息
    private VehicleInfo parseVehicleInfo(String str) {
        try{
            int transType = Integer.parseInt(str.split(":=")[1].split(";")[0]);
            switch (transType) {
                case 0x0A:// 客运车辆
                case 0x0B:
                case 0x0C:
                case 0x0D:
                case 0x0E:
                case 0x0F:
                case 0x10:
                    return parsePassengerCar(str);
                default:
                    return parseGoodsVanInfo(str);
            }
        }catch (Exception e){
            VehicleInfo vehicleInfo = new VehicleInfo();
            vehicleInfo.setVin(str);
            return vehicleInfo;
        }
    }
    //客车信息
    private PassengerCar parsePassengerCar(String str){
        // Fields are matched by position, not by key: element i holds the i-th value, followed by
        // ";" and the next key. For "A:=12;B:=XYZ;C:=CN" the first three fields get "12", "XYZ"
        // and "CN". Pairs past the 20th are ignored, and absent ones stay unset.
        String[] arr = str.split(":=");
        PassengerCar pc = new PassengerCar();
        int n = arr.length;
        for (int i = 1; i < n; i++) {
            switch (i) {
                case 1:
                    pc.setTransType(firstField(arr[1]));
                    break;
                case 2:
                    pc.setVin(firstField(arr[2]));
                    break;
                case 3:
                    pc.setVehicleNationality(firstField(arr[3]));
                    break;
                case 4:
                    pc.setVehicleType(firstField(arr[4]));
                    break;
                case 5:
                    pc.setRtpn(firstField(arr[5]));
                    break;
                case 6:
                    pc.setOwersName(firstField(arr[6]));
                    break;
                case 7:
                    pc.setOwersOrigId(firstField(arr[7]));
                    break;
                case 8:
                    pc.setOwersTel(firstField(arr[8]));
                    break;
                case 9:
                    pc.setRtoln(firstField(arr[9]));
                    break;
                case 10:
                    pc.setVehicleMode(firstField(arr[10]));
                    break;
                case 11:
                    pc.setVehicleColor(firstField(arr[11]));
                    break;
                case 12:
                    pc.setVehicleOrigId(firstField(arr[12]));
                    break;
                case 13:
                    pc.setDriverInfo(firstField(arr[13]));
                    break;
                case 14:
                    pc.setBussinessArea(firstField(arr[14]));
                    break;
                case 15:
                    pc.setBanlineType(firstField(arr[15]));
                    break;
                case 16:
                    pc.setApproedSeats(firstField(arr[16]));
                    break;
                case 17:
                    pc.setOrign(firstField(arr[17]));
                    break;
                case 18:
                    pc.setDestination(firstField(arr[18]));
                    break;
                case 19:
                    pc.setDepartureSt(firstField(arr[19]));
                    break;
                case 20:
                    pc.setDesSt(firstField(arr[20]));
                    break;
            }
        }
        return pc;
    }

    //货车信息
    private GoodsVanInfo parseGoodsVanInfo(String str) {
        // Uses the same position-based split as the passenger parser, but with 23 goods positions.
        // Any extra pairs are ignored.
        String[] arr = str.split(":=");
        GoodsVanInfo gv = new GoodsVanInfo();
        int n = arr.length;
        for (int i = 1; i < n; i++) {
            switch (i) {
                case 1:
                    gv.setTransType(firstField(arr[1]));
                    break;
                case 2:
                    gv.setVin(firstField(arr[2]));
                    break;
                case 3:
                    gv.setTraction(firstField(arr[3]));
                    break;
                case 4:
                    gv.setTrailerVin(firstField(arr[4]));
                    break;
                case 5:
                    gv.setVehicleNationality(firstField(arr[5]));
                    break;
                case 6:
                    gv.setVehicleType(firstField(arr[6]));
                    break;
                case 7:
                    gv.setRtpn(firstField(arr[7]));
                    break;
                case 8:
                    gv.setOwersName(firstField(arr[8]));
                    break;
                case 9:
                    gv.setOwersOrigId(firstField(arr[9]));
                    break;
                case 10:
                    gv.setOwersTel(firstField(arr[10]));
                    break;
                case 11:
                    gv.setRtoln(firstField(arr[11]));
                    break;
                case 12:
                    gv.setVehicleMode(firstField(arr[12]));
                    break;
                case 13:
                    gv.setVehicleColor(firstField(arr[13]));
                    break;
                case 14:
                    gv.setVehicleOrigId(firstField(arr[14]));
                    break;
                case 15:
                    gv.setDriverInfo(firstField(arr[15]));
                    break;
                case 16:
                    gv.setGuardsInfo(firstField(arr[16]));
                    break;
                case 17:
                    gv.setApprovedTonnage(firstField(arr[17]));
                    break;
                case 18:
                    gv.setDgType(firstField(arr[18]));
                    break;
                case 19:
                    gv.setCargoName(firstField(arr[19]));
                    break;
                case 20:
                    gv.setCargoTonnage(firstField(arr[20]));
                    break;
                case 21:
                    gv.setTransportOrigin(firstField(arr[21]));
                    break;
                case 22:
                    gv.setTransportDes(firstField(arr[22]));
                    break;
                case 23:
                    gv.setTssl(firstField(arr[23]));
                    break;
            }
        }
        return gv;
    }

    /**
     * Validates a declared length against the bytes left and returns it unchanged. For example,
     * length 8 with 8 readable passes, while length 9 with 8 readable, or length -1, throws
     * IndexOutOfBoundsException with both numbers in the message.
     */
    private static int readableLength(final ByteBuf in, final int length) {
        if (length < 0 || length > in.readableBytes()) {
            throw new IndexOutOfBoundsException("length " + length + " exceeds readable bytes " + in.readableBytes());
        }
        return length;
    }

    /**
     * Returns the trimmed text before the first ";". For "12;B" it gives "12". The -1 limit keeps
     * trailing empty parts, so "abc;" still splits into two parts and yields "abc". Text with no
     * ";" (such as the final pair's value) is returned whole, trimmed.
     */
    private String firstField(String str) {
        String[] attrs = str.split(";", -1);
        if (attrs != null && attrs.length > 1) {
            return attrs[0].trim();
        }
        return str.trim();
    }

    /**
     * A position record is a fixed 36 bytes, in the order MainVehicleInfoEncoder writes it: flag,
     * day, month, year (2 bytes), hour, minute, second, longitude, latitude, vec1, vec2, vec3,
     * direction, altitude, state and alarm.
     */
    private VehicleGps readVehicleGps(final ByteBuf in) {
        VehicleGps gps = new VehicleGps();
        gps.setExcrypt(TimeUtil.readUnsignedByte(in));
        gps.setDay(TimeUtil.readUnsignedByte(in));
        gps.setMonth(TimeUtil.readUnsignedByte(in));
        gps.setYear(TimeUtil.readUnsignedShort(in));
        gps.setHour(TimeUtil.readUnsignedByte(in));
        gps.setMinute(TimeUtil.readUnsignedByte(in));
        gps.setSecond(TimeUtil.readUnsignedByte(in));
        // Longitude and latitude are stored as int after an unsigned read. The three vec fields
        // and the direction come next in the fixed order of the record.
        gps.setLon(TimeUtil.readUnsignedInt(in).intValue());
        gps.setLat(TimeUtil.readUnsignedInt(in).intValue());
        gps.setVec1(TimeUtil.readUnsignedShort(in));
        gps.setVec2(TimeUtil.readUnsignedShort(in));
        gps.setVec3(TimeUtil.readUnsignedInt(in));
        gps.setDirection(TimeUtil.readUnsignedShort(in));
        gps.setAltitude(TimeUtil.readUnsignedShort(in));
        gps.setState(TimeUtil.readUnsignedInt(in));
        gps.setAlarm(TimeUtil.readUnsignedInt(in));
        // Joins the numeric parts without zero padding, so month 5 appears as "5" rather than
        // "05". Consumers comparing or parsing this text must allow one- or two-digit parts.
        gps.setGPSTime(gps.getYear() + "-" + gps.getMonth() + "-" + gps.getDay() + " " + gps.getHour() + ":" + gps.getMinute() + ":" + gps.getSecond());
        return gps;
    }


    @Override
    public T809MsgBody getMsgBody() {
        return branchVehicleInfo;
    }
}
