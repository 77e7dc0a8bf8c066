/*
 * Netty inbound decoder that turns each chunk of device text into one JSONObject per message and
 * passes them down the pipeline. decode copies the incoming bytes into a reused buffer, lets the
 * GpsGvDeviceUtil helper check them, splits the helper's msgContent on "+" and hands each piece to
 * decodeMessage. decodeMessage has the same helper parse the piece, takes the first parsed field
 * as the head, and picks a decoder class and numeric msgID through a switch on that head. Heads
 * starting with "AT" are returned as hex JSON instead. The reused buffer, the helper and head are
 * per-instance state, so each channel needs its own instance.
 */
package com.zw.protocol.gv.factory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.handle.WebSocketManager;
import com.zw.protocol.gv.coder.decoder.AbnormalConsumptionAlarmRESP;
import com.zw.protocol.gv.coder.decoder.BootEventRESP;
import com.zw.protocol.gv.coder.decoder.CANBUSDeviceConfigurationRESP;
import com.zw.protocol.gv.coder.decoder.CommonACK;
import com.zw.protocol.gv.coder.decoder.ContinuousModeReportingRESP;
import com.zw.protocol.gv.coder.decoder.DasicDataInformationRESP;
import com.zw.protocol.gv.coder.decoder.EnterIdleEventFiresRESP;
import com.zw.protocol.gv.coder.decoder.EquipmentMovementStateChangeRESP;
import com.zw.protocol.gv.coder.decoder.ExternalGPSAntennaStateChangeRESP;
import com.zw.protocol.gv.coder.decoder.ExternalPowerSupplyConnectionRESP;
import com.zw.protocol.gv.coder.decoder.ExternalPowerSupplyMonitorRESP;
import com.zw.protocol.gv.coder.decoder.FixedReportEIRRESP;
import com.zw.protocol.gv.coder.decoder.FixedReportInformationRESP;
import com.zw.protocol.gv.coder.decoder.FlameOutEventRESP;
import com.zw.protocol.gv.coder.decoder.FuelDataRESP;
import com.zw.protocol.gv.coder.decoder.GPSCreateEventRESP;
import com.zw.protocol.gv.coder.decoder.GPSSignalStateRESP;
import com.zw.protocol.gv.coder.decoder.GSMCommunityInformationRESP;
import com.zw.protocol.gv.coder.decoder.GeoFenceInformationACK;
import com.zw.protocol.gv.coder.decoder.GlobalConfigurationRESP;
import com.zw.protocol.gv.coder.decoder.HeartbeatInformationACK;
import com.zw.protocol.gv.coder.decoder.IDAuthenticationRESP;
import com.zw.protocol.gv.coder.decoder.IOPortBindACK;
import com.zw.protocol.gv.coder.decoder.IgnitionEventRESP;
import com.zw.protocol.gv.coder.decoder.InternalBackupBatteryToStopChargRESP;
import com.zw.protocol.gv.coder.decoder.LBSCommunityInformationRESP;
import com.zw.protocol.gv.coder.decoder.LightPerceptionEventRESP;
import com.zw.protocol.gv.coder.decoder.LowInternalBackupBatteryElectricAlarmRESP;
import com.zw.protocol.gv.coder.decoder.OutIdleEventFiresRESP;
import com.zw.protocol.gv.coder.decoder.PhotoDataRESP;
import com.zw.protocol.gv.coder.decoder.PhotoLocationRESP;
import com.zw.protocol.gv.coder.decoder.PolygonGeoFenceACK;
import com.zw.protocol.gv.coder.decoder.RealTimeOperationACK;
import com.zw.protocol.gv.coder.decoder.RealTimeQueryAIFRESP;
import com.zw.protocol.gv.coder.decoder.RealTimeQueryALSRESP;
import com.zw.protocol.gv.coder.decoder.RealTimeQueryBATRESP;
import com.zw.protocol.gv.coder.decoder.RealTimeQueryCIDRESP;
import com.zw.protocol.gv.coder.decoder.RealTimeQueryCSQRESP;
import com.zw.protocol.gv.coder.decoder.RealTimeQueryCVNRESP;
import com.zw.protocol.gv.coder.decoder.RealTimeQueryEXPRESP;
import com.zw.protocol.gv.coder.decoder.RealTimeQueryGL520RESP;
import com.zw.protocol.gv.coder.decoder.RealTimeQueryGPSRESP;
import com.zw.protocol.gv.coder.decoder.RealTimeQueryGSVRESP;
import com.zw.protocol.gv.coder.decoder.RealTimeQueryIOSRESP;
import com.zw.protocol.gv.coder.decoder.RealTimeQueryTMZRESP;
import com.zw.protocol.gv.coder.decoder.RealTimeQueryUVNRESP;
import com.zw.protocol.gv.coder.decoder.RealTimeQueryVERRESP;
import com.zw.protocol.gv.coder.decoder.RealtimeQueryRESP;
import com.zw.protocol.gv.coder.decoder.ReportTheLocationInformationRESP;
import com.zw.protocol.gv.coder.decoder.RoamingStatusReportRESP;
import com.zw.protocol.gv.coder.decoder.ShortDataTransferRESP;
import com.zw.protocol.gv.coder.decoder.TemperatureAlarmACK;
import com.zw.protocol.gv.coder.decoder.TemperatureAlarmRESP;
import com.zw.protocol.gv.coder.decoder.TowAlarmConfigurationRESP;
import com.zw.protocol.gv.coder.decoder.UFSFOTAUpgradeRESP;
import com.zw.protocol.gv.coder.decoder.UartDataTransferRESP;
import com.zw.protocol.gv.coder.decoder.VirtualFlameoutRESP;
import com.zw.protocol.gv.coder.decoder.VirtualIgnitionFlameoutRESP;
import com.zw.protocol.gv.coder.decoder.VirtualIgnitionRESP;
import com.zw.protocol.gv.coder.decoder.VoiceToMonitorTriggerRESP;
import com.zw.protocol.gv.coder.decoder.WaveformChangePortRESP;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 自定义的解码器
 */
public class GvDecoder extends ByteToMessageDecoder {

	private final static Logger LOG = LoggerFactory.getLogger(GvDecoder.class); // 日志

	/**
	 * Type tag of the piece being decoded, such as "+RESP:GTFRI". Each decodeMessage call
	 * overwrites it and only that call reads it, so it carries nothing from one message to the
	 * next.
	 */
	private String head; // 消息头
	/**
	 * Pooled scratch buffer reused by every decode call on this channel. It is allocated once when
	 * the handler is built and released only in handlerRemoved0, so it must not be released
	 * anywhere else.
	 */
	private ByteBuf buffer = PooledByteBufAllocator.DEFAULT.buffer();
	/**
	 * Stateful helper shared by both decoding steps. decode reads isString and then msgContent
	 * from it, and decodeMessage calls parse and then reads stb. Each step reads fields that the
	 * call just before it works on, so the two calls must stay in that order.
	 */
	GpsGvDeviceUtil gpsDeviceUtil = new GpsGvDeviceUtil();

	/**
	 * Called by ByteToMessageDecoder with the bytes received so far. Each non-empty "+"-separated
	 * piece becomes at most one JSONObject in out. Pieces whose head is not known yield null and
	 * are skipped, and if the helper rejects the bytes nothing is added.
	 */
	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
		// Clearing first drops whatever an earlier call left in the scratch buffer, so each call
		// works only on the bytes delivered now.
		buffer.clear();
		// writeBytes(in) moves in's reader index to its writer index. ByteToMessageDecoder
		// therefore sees all input as consumed and does not call decode again for the same bytes,
		// and no partial message is kept for a later call.
		buffer.writeBytes(in);
		// The hex dump is built once and used for both the info log and the rejection message
		// below.
		String txt = ByteBufHexUtil.toHexString(buffer);
		LOG.info("GvDecoder:" + txt);

		// Input the helper does not accept is logged at debug level and dropped. It returns before
		// the split, so out stays empty for this call.
		if(!gpsDeviceUtil.isString(buffer)) {
			LOG.debug("移位非法消息!"+txt);
			return ;
		}

		// Splits on a literal plus, which is why the plus is escaped for the regex. For example,
		// "+ACK:GTHBD,...$+RESP:GTFRI,...$" gives "", "ACK:GTHBD,...$" and "RESP:GTFRI,...$". A
		// "+" anywhere inside a message body would also cut it here.
		String[] stringList = gpsDeviceUtil.msgContent.split("\\+");

		ByteBuf byteBuf = null;
		for(String string:stringList){
			// Skips the empty first element left by a leading "+", as well as the empty pieces
			// that two "+" in a row produce.
			if (!StringUtils.isEmpty(string)){
				// The split removed the plus, but every head in decodeMessage's switch starts with
				// "+", so it is added back before parsing.
				string = "+" + string;
				// 按"+"拆分后逐条补回前缀单独解析
				byteBuf = PooledByteBufAllocator.DEFAULT.buffer();
				// Declared outside the try so the result is still in scope after the finally block
				// has released the piece buffer.
				JSONObject obj;
				try {
					// Each piece gets its own fresh pooled buffer holding its UTF-8 bytes, so
					// decodeMessage can read it without touching the scratch buffer.
					byteBuf.writeBytes(string.getBytes(Charset.forName("UTF-8")));
					/** 解码业务 **/
					obj = decodeMessage(byteBuf);
				} finally {
					// The release runs even if decodeMessage throws, so the per-piece buffer is
					// not leaked. The exception still leaves decode, and any remaining pieces from
					// this call are not decoded.
					byteBuf.release();
				}
				// A null result means the head matched no case; that piece is dropped without
				// stopping the loop.
				if (obj != null) {
					// The JSON is handed downstream before the WebSocket check, so pipeline
					// delivery does not depend on that check's outcome.
					out.add(obj);
					// Expects the decoded JSON to contain a "parm" object with a "uniqueID" entry.
					// That value is the only key used for the WebSocket lookup.
					String deviceNumber = obj.getJSONObject("parm").getString("uniqueID");
					// Passes null for the two other arguments. Only when checkDevice returns true
					// is anything forwarded to the socket.
					if (WebSocketManager.getInstance().checkDevice(deviceNumber, null, null)) {
						// Forwards the raw text of this piece, with its "+" restored, rather than
						// the decoded JSON.
						WebSocketManager.getInstance().sendMsgToSocket("GV-Decode: ", string);
					}
				}
			}
		}


	}

	/**
	 * Decodes a single message that starts with "+" into JSON. It parses with the shared helper,
	 * normalises the head, then dispatches: the AT branch returns hex JSON, and every other branch
	 * builds a decoder object, calls decode and toJson, and stamps msgID. An unknown head returns
	 * null. It is public and reads the helper's stb after parse, so callers must pass one complete
	 * message at a time.
	 */
	public JSONObject decodeMessage(ByteBuf in) {
		JSONObject reqJson = null;

		// parse must run before stb is read, because stb[0] is taken as this message's head.
		gpsDeviceUtil.parse(in);
		head = gpsDeviceUtil.stb[0];
		// Buffered reports are mapped onto their live form, so "+BUFF:GTIGN" becomes "+RESP:GTIGN"
		// and goes through the same case and msgID as the live report.
		if (head.startsWith("+BUFF:")) {
			head = head.replace("+BUFF:", "+RESP:");
		}

		// The head must be at least two characters long, or substring throws a
		// StringIndexOutOfBoundsException before any case is tried.
		String atHead = head.substring(0, 2);
		if ("AT".equals(atHead)){
			// Copies whatever bytes of the piece are still readable after parse and returns early,
			// so an AT head never reaches the switch or gets a msgID.
			byte[] bytes = new byte[in.readableBytes()];
			in.readBytes(bytes);
			return bytesToHexJson(bytes);
		}

		// Some msgID values belong to more than one head: 4117 (GTMON and GTUDT acks), 4216 (GTHBD
		// ack and GTPDP), 4229 (GTCAD and GTACD acks), 4356 (GTLSP and GTIDA) and 4386 (GTFTP ack
		// and GTVGF). Code keyed on msgID alone receives both heads of each pair.
		switch (head) 
		{
			// For ACK heads, most cases go through decodeCommonAck with their own msgID. Eight of
			// them (GTIOB, GTGEO, GTHBM, GTRTO, GTHMC, GTHBD, GTTMP and GTPEO) build a dedicated
			// decoder class inline.
			case "+ACK:GTBSI": // 承载设定信息ACK
				reqJson = decodeCommonAck(in,4097);
				break;
			case "+ACK:GTSRI": // 移动设备ID设置ACK
				reqJson = decodeCommonAck(in,4098);
				break;
			case "+ACK:GTQSS": // 设备状态发送的系统设置 ACK
				reqJson = decodeCommonAck(in,4099);
				break;
			case "+ACK:GTCFG": // 配置读取和修改
				reqJson = decodeCommonAck(in,4100);
				break;
			case "+ACK:GTOUT": // 输出控制 ACK
				reqJson = decodeCommonAck(in,4101);
				break;
			case "+ACK:GTDIS": // 热断开 ACK
				reqJson = decodeCommonAck(in,4102);
				break;
			case "+ACK:GTIOB": // IO 端口 ACK
				// The inline cases follow one pattern: a new decoder object per message, decode on
				// the piece buffer, toJson, then put msgID. Because put replaces an existing key,
				// the number set here wins over any msgID that toJson may already have written.
				IOPortBindACK ioPortBindACK = new IOPortBindACK();
				ioPortBindACK.decode(in);
				reqJson = ioPortBindACK.toJson();
				reqJson.put("msgID",4103);
				break;
			case "+ACK:GTEPS": // 外部电源监控视频ACK
				reqJson = decodeCommonAck(in,4104);
				break;
			case "+ACK:GTMAI": // 监控配置视频 ACK
				reqJson = decodeCommonAck(in,4105);
				break;
			case "+ACK:GTFRI": // 配置固定值报告间隔行为
				reqJson = decodeCommonAck(in,4112);
				break;
			case "+ACK:GTGEO": // 地理围栏信息确认
				GeoFenceInformationACK geoFenceInformationACK = new GeoFenceInformationACK();
				geoFenceInformationACK.decode(in);
				reqJson = geoFenceInformationACK.toJson();
				reqJson.put("msgID",4113);
				break;
			case "+ACK:GTTOW": // 拖拉警报配置 ACK
				reqJson = decodeCommonAck(in,4114);
				break;
			case "+ACK:GTSPD": // 设置最高速度ACK
				reqJson = decodeCommonAck(in,4115);
				break;
			case "+ACK:GTSOS": // SOS 配置ACK
				reqJson = decodeCommonAck(in,4116);
				break;
			case "+ACK:GTMON": // 语音 MONITORGD 配置ACK
				reqJson = decodeCommonAck(in,4117);
				break;
			case "+ACK:GTIDL": // 空转徘徊 ACK
				reqJson = decodeCommonAck(in,4118);
				break;
			case "+ACK:GTHBM": // 急刹车 \急转向\ 急加速度配置设置 ACK
				// HeartbeatInformationACK also decodes GTHMC and GTHBD. The msgID values 4119,
				// 4133 and 4216 are the only thing that tells these three heads apart in the
				// output.
				HeartbeatInformationACK harshBehaviorMonitorACK = new HeartbeatInformationACK();
				harshBehaviorMonitorACK.decode(in);
				reqJson = harshBehaviorMonitorACK.toJson();
				reqJson.put("msgID",4119);
				break;
			case "+ACK:GTTMA": // 篡改警报配置确认
				reqJson = decodeCommonAck(in,4120);
				break;
			case "+ACK:GTOWH": // 无人值守工时配置ACK
				reqJson = decodeCommonAck(in,4121);
				break;
			case "+ACK:GTDOG": // 关机行为设置ACK
				reqJson = decodeCommonAck(in,4128);
				break;
			case "+ACK:GTPIN": // PIN码 的确认设置
				reqJson = decodeCommonAck(in,4129);
				break;
			case "+ACK:GTRTO": // GV500 实时运作ACK
				RealTimeOperationACK realTimeOperationACK = new RealTimeOperationACK();
				realTimeOperationACK.decode(in);
				reqJson = realTimeOperationACK.toJson();
				reqJson.put("msgID",4130);
				break;
			case "+ACK:GTURT": // GV500所有信息设置ACK
				reqJson = decodeCommonAck(in,4131);
				break;
			case "+ACK:GTDAT": // 数据传输ACK
				reqJson = decodeCommonAck(in,4132);
				break;
			case "+ACK:GTHMC": // 记录时间信息设定ACK
				HeartbeatInformationACK hourMeterCounterACK = new HeartbeatInformationACK();
				hourMeterCounterACK.decode(in);
				reqJson = hourMeterCounterACK.toJson();
				reqJson.put("msgID",4133);
				break;
			case "+ACK:GTJDC": // 断油电配置 ACK
				reqJson = decodeCommonAck(in,4134);
				break;
			case "+ACK:GTWLT": // 工作灯配置ACK
				reqJson = decodeCommonAck(in,4135);
				break;
			case "+ACK:GTFFC": // 燃料传感器校准配置 ACK
				reqJson = decodeCommonAck(in,4136);
				break;
			case "+ACK:GTJBS": // 恢复出厂设置ACK
				reqJson = decodeCommonAck(in,4137);
				break;
			case "+ACK:GTSSR": // 序列码刷写ACK
				reqJson = decodeCommonAck(in,4145);
				break;
			case "+ACK:GTCRP": // 清除启动ACK
				reqJson = decodeCommonAck(in,4146);
				break;
			case "+ACK:GTHBD": // 心跳ACK
				HeartbeatInformationACK heartbeatInformationACK = new HeartbeatInformationACK();
				heartbeatInformationACK.decode(in);
				reqJson = heartbeatInformationACK.toJson();
				reqJson.put("msgID",4216);
				break;
			case "+ACK:GTHRM": // 硬件监控嵌入命令ACK
				reqJson = decodeCommonAck(in,4217);
				break;
			// GTCAD has no dedicated class; it is decoded as a common ACK and shares its msgID
			// with GTACD further down.
			case "+ACK:GTCAD":
				reqJson = decodeCommonAck(in,4229);
				break;
			case "+ACK:GTEFS": // 外部燃料传感器配置ACK
				reqJson = decodeCommonAck(in,4230);
				break;
			case "+ACK:GTIDA": // 身份验证
				reqJson = decodeCommonAck(in,4231);
				break;
			case "+ACK:GTPDS": // 湿拉配置设定 ACK
				reqJson = decodeCommonAck(in,4232);
				break;
			case "+ACK:GTBZA": // 伺服机
				reqJson = decodeCommonAck(in,4233);
				break;
			case "+ACK:GTSPA": // 安装的速度警报配置 ACK
				reqJson = decodeCommonAck(in,4240);
				break;
			case "+ACK:GTMUT": // 震动设定ACK
				reqJson = decodeCommonAck(in,4241);
				break;
			case "+ACK:GTTMP": // 温度报警配置ACK
				TemperatureAlarmACK temperatureAlarmACK = new TemperatureAlarmACK();
				temperatureAlarmACK.decode(in);
				reqJson = temperatureAlarmACK.toJson();
				reqJson.put("msgID",4242);
				break;
			case "+ACK:GTFSC": // 燃料传感器串口初始化指令的确认
				reqJson = decodeCommonAck(in,4244);
				break;
			case "+ACK:GTPEO": // 8 边形地理围栏
				PolygonGeoFenceACK polygonGeoFenceACK = new PolygonGeoFenceACK();
				polygonGeoFenceACK.decode(in);
				reqJson = polygonGeoFenceACK.toJson();
				reqJson.put("msgID",4245);
				break;
			case "+ACK:GTRMD": // 移动报告 ACK
				reqJson = decodeCommonAck(in,4246);
				break;
			case "+ACK:GTCMS": // 手机号码配置指令的确认
				reqJson = decodeCommonAck(in,4247);
				break;
			case "+ACK:GTTAP": // 钻孔指令
				reqJson = decodeCommonAck(in,4248);
				break;
			case "+ACK:GTCAN": // CANBUS 设备配置ACK
				reqJson = decodeCommonAck(in,4249);
				break;
			case "+ACK:GTUFS": // OTA升级ACK
				reqJson = decodeCommonAck(in,4352);
				break;
			// GTCMD, GTUDF, GTACD, GTUDT and GTFTP ACKs all reuse the common ACK layout. Only
			// their msgID sets them apart.
			case "+ACK:GTCMD":
				reqJson = decodeCommonAck(in,4353);
				break;
			case "+ACK:GTUDF":
				reqJson = decodeCommonAck(in,4354);
				break;
			case "+ACK:GTACD":
				reqJson = decodeCommonAck(in,4229);
				break;
			case "+ACK:GTUDT":
				reqJson = decodeCommonAck(in,4117);
				break;
			case "+ACK:GTFTP":
				reqJson = decodeCommonAck(in,4386);
				break;
			// TowAlarmConfigurationRESP decodes all ten RESP heads from GTTOW to GTHBM, so any
			// change to that class affects every one of them.
			case "+RESP:GTTOW": // 拖移报警配置
				reqJson = decodeTowAlarmConfiguration(in,4147);
				break;
			case "+RESP:GTDIS": // 热断开
				reqJson = decodeTowAlarmConfiguration(in,4148);
				break;
			case "+RESP:GTIOB": // IO 端口
				reqJson = decodeTowAlarmConfiguration(in,4149);
				break;
			case "+RESP:GTGEO": // 地理围栏信息
				reqJson = decodeTowAlarmConfiguration(in,4150);
				break;
			case "+RESP:GTSPD": // 设置最高速度
				reqJson = decodeTowAlarmConfiguration(in,4151);
				break;
			case "+RESP:GTSOS": // SOS 配置
				reqJson = decodeTowAlarmConfiguration(in,4152);
				break;
			case "+RESP:GTRTL": // 实时时钟同步
				reqJson = decodeTowAlarmConfiguration(in,4153);
				break;
			case "+RESP:GTDOG": // 关机行为设置
				reqJson = decodeTowAlarmConfiguration(in,4160);
				break;
			case "+RESP:GTIGL": // 点火灯状态配置
				reqJson = decodeTowAlarmConfiguration(in,4161);
				break;
			case "+RESP:GTHBM": // 急刹车 \急转向\ 急加速度配置设置
				reqJson = decodeTowAlarmConfiguration(in,4162);
				break;
			// The "+BUFF:GTFRI" label shares this branch with the live report, so both decode with
			// FixedReportInformationRESP under msgID 4163.
			case "+BUFF:GTFRI": // 固定汇报信息(实时报告)
			case "+RESP:GTFRI": // 固定汇报信息(实时报告)
				FixedReportInformationRESP fixedReportInformationRESP = new FixedReportInformationRESP();
				fixedReportInformationRESP.decode(in);
				reqJson = fixedReportInformationRESP.toJson();
				reqJson.put("msgID",4163);
				break;
			case "+RESP:GTEPS": // 外部电源监控
				// GTEPS and GTAIS share the external power monitor decoder; only the msgID, 4164
				// or 4165, differs.
				reqJson = decodeExternalPowerSupplyMonitor(in,4164);
				break;
			case "+RESP:GTAIS": // 配置指令以启用/禁用数字输入2的模拟跟踪器输入1,和在线模式
				reqJson = decodeExternalPowerSupplyMonitor(in,4165);
				break;
			case "+RESP:GTLSP": // 进入空闲事件触发
				// The enter-idle decoder is also used for GTSTR and GTSTP, with msgIDs 4212 and
				// 4213.
				reqJson = decodeEnterIdleEvent(in,4356);
				break;
			case "+RESP:GTLBC": // 二级全局配置
				GlobalConfigurationRESP globalConfigurationRESP = new GlobalConfigurationRESP();
				globalConfigurationRESP.decode(in);
				reqJson = globalConfigurationRESP.toJson();
				reqJson.put("msgID",4166);
				break;
			case "+RESP:GTGPS": // 实时查询
				RealTimeQueryGPSRESP realTimeQueryGPSRESP = new RealTimeQueryGPSRESP();
				realTimeQueryGPSRESP.decode(in);
				reqJson = realTimeQueryGPSRESP.toJson();
				reqJson.put("msgID",4168);
				break;
			case "+RESP:GTCID": // 实时查询CID
				RealTimeQueryCIDRESP realTimeQueryCIDRESP = new RealTimeQueryCIDRESP();
				realTimeQueryCIDRESP.decode(in);
				reqJson = realTimeQueryCIDRESP.toJson();
				reqJson.put("msgID",4176);
				break;
			case "+RESP:GTCSQ": // 实时查询CSQ
				RealTimeQueryCSQRESP realTimeQueryCSQRESP = new RealTimeQueryCSQRESP();
				realTimeQueryCSQRESP.decode(in);
				reqJson = realTimeQueryCSQRESP.toJson();
				reqJson.put("msgID",4177);
				break;
			case "+RESP:GTVER": // 实时查询VER
				RealTimeQueryVERRESP realTimeQueryVERRESP = new RealTimeQueryVERRESP();
				realTimeQueryVERRESP.decode(in);
				reqJson = realTimeQueryVERRESP.toJson();
				reqJson.put("msgID",4178);
				break;
			case "+RESP:GTBAT": // 实时查询BAT
				RealTimeQueryBATRESP realTimeQueryBATRESP = new RealTimeQueryBATRESP();
				realTimeQueryBATRESP.decode(in);
				reqJson = realTimeQueryBATRESP.toJson();
				reqJson.put("msgID",4179);
				break;
			case "+RESP:GTIOS": // 实时查询IOS
				RealTimeQueryIOSRESP realTimeQueryIOSRESP = new RealTimeQueryIOSRESP();
				realTimeQueryIOSRESP.decode(in);
				reqJson = realTimeQueryIOSRESP.toJson();
				reqJson.put("msgID",4180);
				break;
			case "+RESP:GTTMZ": // 实时查询TMZ
				RealTimeQueryTMZRESP realTimeQueryTMZRESP = new RealTimeQueryTMZRESP();
				realTimeQueryTMZRESP.decode(in);
				reqJson = realTimeQueryTMZRESP.toJson();
				reqJson.put("msgID",4181);
				break;
			// BootEventRESP decodes both the power-on report and GTPFA below. The msgID, 4182 or
			// 4183, is what separates them.
			case "+RESP:GTPNA": // 启动事件
				BootEventRESP bootEventRESP = new BootEventRESP();
				bootEventRESP.decode(in);
				reqJson = bootEventRESP.toJson();
				reqJson.put("msgID",4182);
				break;
			case "+RESP:GTPFA": // 启动事件(正在关机)
				BootEventRESP shutdownEventRESP = new BootEventRESP();
				shutdownEventRESP.decode(in);
				reqJson = shutdownEventRESP.toJson();
				reqJson.put("msgID",4183);
				break;
			// ExternalPowerSupplyConnectionRESP is shared by GTMPN, GTMPF, GTBTC and GTJDR, with
			// msgIDs 4185, 4192, 4193 and 4194.
			case "+RESP:GTMPN": // 外部电源连接事件
				reqJson = decodeExternalPowerSupplyConnection(in,4185);
				break;
			// Uses msgID 4216, the same value the GTHBD ACK case sets.
			case "+RESP:GTPDP": // GPS连接事件
				GPSCreateEventRESP createEventRESP = new GPSCreateEventRESP();
				createEventRESP.decode(in);
				reqJson = createEventRESP.toJson();
				reqJson.put("msgID",4216);
				break;
			case "+RESP:GTMPF": // 外部电源断开事件
				reqJson = decodeExternalPowerSupplyConnection(in,4192);
				break;
			case "+RESP:GTBTC": // 内部备用电池充电
				reqJson = decodeExternalPowerSupplyConnection(in,4193);
				break;
			case "+RESP:GTSTC": // 内部备用电池停止充电
				InternalBackupBatteryToStopChargRESP stopChargRESP = new InternalBackupBatteryToStopChargRESP();
				stopChargRESP.decode(in);
				reqJson = stopChargRESP.toJson();
				reqJson.put("msgID",4195);
				break;
			case "+RESP:GTBPL": // 内部备用电池低电报警
				LowInternalBackupBatteryElectricAlarmRESP electricAlarmRESP = new LowInternalBackupBatteryElectricAlarmRESP();
				electricAlarmRESP.decode(in);
				reqJson = electricAlarmRESP.toJson();
				reqJson.put("msgID",4196);
				break;
			case "+RESP:GTSTT": // 设备移动状态
				EquipmentMovementStateChangeRESP stateChangeRESP = new EquipmentMovementStateChangeRESP();
				stateChangeRESP.decode(in);
				reqJson = stateChangeRESP.toJson();
				reqJson.put("msgID",4197);
				break;
			case "+RESP:GTANT": // 外部GPS天线状态更改
				ExternalGPSAntennaStateChangeRESP externalGPSAntennaStateChangeRESP = new ExternalGPSAntennaStateChangeRESP();
				externalGPSAntennaStateChangeRESP.decode(in);
				reqJson = externalGPSAntennaStateChangeRESP.toJson();
				reqJson.put("msgID",4198);
				break;
			case "+RESP:GTMON": // 语音MONITORGD 触发式
				VoiceToMonitorTriggerRESP voiceToMonitorTriggerRESP = new VoiceToMonitorTriggerRESP();
				voiceToMonitorTriggerRESP.decode(in);
				reqJson = voiceToMonitorTriggerRESP.toJson();
				reqJson.put("msgID",4199);
				break;
			case "+RESP:GTIGN": // 点火事件
				IgnitionEventRESP ignitionEventRESP = new IgnitionEventRESP();
				ignitionEventRESP.decode(in);
				reqJson = ignitionEventRESP.toJson();
				reqJson.put("msgID",4200);
				break;
			case "+RESP:GTVGN": // 虚拟点火
				VirtualIgnitionRESP virtualIgnitionRESP = new VirtualIgnitionRESP();
				virtualIgnitionRESP.decode(in);
				reqJson = virtualIgnitionRESP.toJson();
				reqJson.put("msgID",4359);
				break;
			case "+RESP:GTIGF": // 熄火事件
				FlameOutEventRESP flameOutEventRESP = new FlameOutEventRESP();
				flameOutEventRESP.decode(in);
				reqJson = flameOutEventRESP.toJson();
				reqJson.put("msgID",4201);
				break;
			// Builds the same decoder class that decodeEnterIdleEvent uses, but inline and with
			// its own msgID.
			case "+RESP:GTIDN": // 进入怠速事件触发
				EnterIdleEventFiresRESP enterIdleEventFiresRESP = new EnterIdleEventFiresRESP();
				enterIdleEventFiresRESP.decode(in);
				reqJson = enterIdleEventFiresRESP.toJson();
				reqJson.put("msgID",4208);
				break;
			case "+RESP:GTIDF": // 退出怠速事件触发
				OutIdleEventFiresRESP outIdleEventFiresRESP = new OutIdleEventFiresRESP();
				outIdleEventFiresRESP.decode(in);
				reqJson = outIdleEventFiresRESP.toJson();
				reqJson.put("msgID",4209);
				break;
			case "+RESP:GTGSM": // GSM社区信息
				GSMCommunityInformationRESP gsmCommunityInformationRESP = new GSMCommunityInformationRESP();
				gsmCommunityInformationRESP.decode(in);
				reqJson = gsmCommunityInformationRESP.toJson();
				reqJson.put("msgID",4210);
				break;
			case "+RESP:GTLBS": // LBS社区信息
				LBSCommunityInformationRESP lbsCommunityInformationRESP = new LBSCommunityInformationRESP();
				lbsCommunityInformationRESP.decode(in);
				reqJson = lbsCommunityInformationRESP.toJson();
				reqJson.put("msgID",4357);
				break;
			case "+RESP:GTGSS": // GPS信号状态
				GPSSignalStateRESP gpsSignalStateRESP = new GPSSignalStateRESP();
				gpsSignalStateRESP.decode(in);
				reqJson = gpsSignalStateRESP.toJson();
				reqJson.put("msgID",4211);
				break;
			case "+RESP:GTSTR": // 开始旅行
				reqJson = decodeEnterIdleEvent(in,4212);
				break;
			case "+RESP:GTSTP": // 行程结束
				reqJson = decodeEnterIdleEvent(in,4213);
				break;
			case "+RESP:GTDAT": // 短数据传输
				ShortDataTransferRESP shortDataTransferRESP = new ShortDataTransferRESP();
				shortDataTransferRESP.decode(in);
				reqJson = shortDataTransferRESP.toJson();
				reqJson.put("msgID",4214);
				break;
			case "+RESP:GTALL": // 实时查询ALL
				RealtimeQueryRESP realtimeQueryRESP = new RealtimeQueryRESP();
				realtimeQueryRESP.decode(in);
				reqJson = realtimeQueryRESP.toJson();
				reqJson.put("msgID",4169);
				break;
			case "+RESP:GTJDR": // DDC 电源切断开关
				reqJson = decodeExternalPowerSupplyConnection(in,4194);
				break;
			case "+RESP:GTINF": // 报告基本数据资料
				DasicDataInformationRESP dasicDataInformationRESP = new DasicDataInformationRESP();
				dasicDataInformationRESP.decode(in);
				reqJson = dasicDataInformationRESP.toJson();
				reqJson.put("msgID",4167);
				break;
			// GTDIF is decoded by RealTimeQueryGL520RESP and tagged 4390.
			case "+RESP:GTDIF": // 异常报警事件
				RealTimeQueryGL520RESP queryGL520RESP = new RealTimeQueryGL520RESP();
				queryGL520RESP.decode(in);
				reqJson = queryGL520RESP.toJson();
				reqJson.put("msgID",4390);
				break;
			case "+RESP:GTERI": // 业务量公告
				FixedReportEIRRESP fixedReportEIRRESP = new FixedReportEIRRESP();
				fixedReportEIRRESP.decode(in);
				reqJson = fixedReportEIRRESP.toJson();
				reqJson.put("msgID",4355);
				break;
			// Tagged 4356, the same value as GTLSP above, though the two heads use different
			// decoder classes.
			case "+RESP:GTIDA": // 身份验证
				IDAuthenticationRESP idAuthenticationRESP = new IDAuthenticationRESP();
				idAuthenticationRESP.decode(in);
				reqJson = idAuthenticationRESP.toJson();
				reqJson.put("msgID",4356);
				break;
			case "+RESP:GTTMP": // 热警报
				TemperatureAlarmRESP temperatureAlarmRESP = new TemperatureAlarmRESP();
				temperatureAlarmRESP.decode(in);
				reqJson = temperatureAlarmRESP.toJson();
				reqJson.put("msgID",4392);
				break;
			case "+RESP:GTUDT": // UART 数据传输
				UartDataTransferRESP uartDataTransferRESP = new UartDataTransferRESP();
				uartDataTransferRESP.decode(in);
				reqJson = uartDataTransferRESP.toJson();
				reqJson.put("msgID",4358);
				break;
			case "+RESP:GTPHL": // 照片和位置相关信息
				PhotoLocationRESP photoLocationRESP = new PhotoLocationRESP();
				photoLocationRESP.decode(in);
				reqJson = photoLocationRESP.toJson();
				reqJson.put("msgID",4391);
				break;
			case "+RESP:GTPHD": // 通知接收照片
				PhotoDataRESP photoDataRESP = new PhotoDataRESP();
				photoDataRESP.decode(in);
				reqJson = photoDataRESP.toJson();
				reqJson.put("msgID",4360);
				break;
			case "+RESP:GTFSD": // 从燃料传感器的数据
				FuelDataRESP fuelDataRESP = new FuelDataRESP();
				fuelDataRESP.decode(in);
				reqJson = fuelDataRESP.toJson();
				reqJson.put("msgID",4361);
				break;
			case "+RESP:GTCAN": // CANBUS 设备配置RESP
				CANBUSDeviceConfigurationRESP canbusDeviceConfigurationRESP = new CANBUSDeviceConfigurationRESP();
				canbusDeviceConfigurationRESP.decode(in);
				reqJson = canbusDeviceConfigurationRESP.toJson();
				reqJson.put("msgID",4368);
				break;
			case "+RESP:GTUFS": // OTA升级RESP
				UFSFOTAUpgradeRESP ufsfotaUpgradeRESP = new UFSFOTAUpgradeRESP();
				ufsfotaUpgradeRESP.decode(in);
				reqJson = ufsfotaUpgradeRESP.toJson();
				reqJson.put("msgID",4369);
				break;
			case "+RESP:GTFLA": // 异常消耗警报
				AbnormalConsumptionAlarmRESP abnormalConsumptionAlarmRESP = new AbnormalConsumptionAlarmRESP();
				abnormalConsumptionAlarmRESP.decode(in);
				reqJson = abnormalConsumptionAlarmRESP.toJson();
				reqJson.put("msgID",4370);
				break;
			case "+RESP:GTDOS": // 更改数字端口
				WaveformChangePortRESP waveformChangePortRESP = new WaveformChangePortRESP();
				waveformChangePortRESP.decode(in);
				reqJson = waveformChangePortRESP.toJson();
				reqJson.put("msgID",4371);
				break;
			case "+RESP:GTRMD": // 移动报告
				RoamingStatusReportRESP roamingStatusReportRESP = new RoamingStatusReportRESP();
				roamingStatusReportRESP.decode(in);
				reqJson = roamingStatusReportRESP.toJson();
				reqJson.put("msgID",4373);
				break;
			case "+RESP:GTFTP": // 报告数据的数据和时间
				ReportTheLocationInformationRESP reportTheLocationInformationRESP = new ReportTheLocationInformationRESP();
				reportTheLocationInformationRESP.decode(in);
				reqJson = reportTheLocationInformationRESP.toJson();
				reqJson.put("msgID",4372);
				break;
			case "+RESP:GTEXP":
				RealTimeQueryEXPRESP realTimeQueryEXPRESP = new RealTimeQueryEXPRESP();
				realTimeQueryEXPRESP.decode(in);
				reqJson = realTimeQueryEXPRESP.toJson();
				reqJson.put("msgID",4374);
				break;
			case "+RESP:GTCVN":
				RealTimeQueryCVNRESP realTimeQueryCVNRESP = new RealTimeQueryCVNRESP();
				realTimeQueryCVNRESP.decode(in);
				reqJson = realTimeQueryCVNRESP.toJson();
				reqJson.put("msgID",4375);
				break;
			case "+RESP:GTUVN":
				RealTimeQueryUVNRESP realTimeQueryUVNRESP = new RealTimeQueryUVNRESP();
				realTimeQueryUVNRESP.decode(in);
				reqJson = realTimeQueryUVNRESP.toJson();
				reqJson.put("msgID",4376);
				break;
			case "+RESP:GTAIF":
				RealTimeQueryAIFRESP realTimeQueryAIFRESP = new RealTimeQueryAIFRESP();
				realTimeQueryAIFRESP.decode(in);
				reqJson = realTimeQueryAIFRESP.toJson();
				reqJson.put("msgID",4384);
				break;
			case "+RESP:GTALS":
				RealTimeQueryALSRESP realTimeQueryALSRESP = new RealTimeQueryALSRESP();
				realTimeQueryALSRESP.decode(in);
				reqJson = realTimeQueryALSRESP.toJson();
				reqJson.put("msgID",4385);
				break;
			case "+RESP:GTGSV":
				RealTimeQueryGSVRESP realTimeQueryGSVRESP = new RealTimeQueryGSVRESP();
				realTimeQueryGSVRESP.decode(in);
				reqJson = realTimeQueryGSVRESP.toJson();
				reqJson.put("msgID",4377);
				break;
			case "+RESP:GTVGF":
				VirtualFlameoutRESP flameoutRESP = new VirtualFlameoutRESP();
				flameoutRESP.decode(in);
				reqJson = flameoutRESP.toJson();
				reqJson.put("msgID",4386);
				break;
			case "+RESP:GTCTN":
				ContinuousModeReportingRESP continuousModeReportingRESP = new ContinuousModeReportingRESP();
				continuousModeReportingRESP.decode(in);
				reqJson = continuousModeReportingRESP.toJson();
				reqJson.put("msgID",4387);
				break;
			case "+RESP:GTLSA":
				LightPerceptionEventRESP lightPerceptionEventRESP = new LightPerceptionEventRESP();
				lightPerceptionEventRESP.decode(in);
				reqJson = lightPerceptionEventRESP.toJson();
				reqJson.put("msgID",4388);
				break;
			case "+RESP:GTVGL":
				VirtualIgnitionFlameoutRESP virtualIgnitionFlameoutRESP = new VirtualIgnitionFlameoutRESP();
				virtualIgnitionFlameoutRESP.decode(in);
				reqJson = virtualIgnitionFlameoutRESP.toJson();
				reqJson.put("msgID",4389);
				break;
			// Unknown heads are logged at error level and reqJson stays null. decode then skips
			// the piece without failing the others.
			default:
				LOG.error("该协议不存在或暂未解析:" + head);
				break;

		}
		// Null only from the default branch; every matched case returns a JSONObject with msgID
		// set.
		return reqJson;
	}

	/** 外部电源连接 **/
	private JSONObject decodeExternalPowerSupplyConnection(ByteBuf in,int msgId) {
		// Shared by four power and battery RESP heads. It decodes the piece with a new
		// ExternalPowerSupplyConnectionRESP and overwrites msgID with the caller's number.
		ExternalPowerSupplyConnectionRESP supplyConnectionRESP = new ExternalPowerSupplyConnectionRESP();
		supplyConnectionRESP.decode(in);
		JSONObject reqJson = supplyConnectionRESP.toJson();
		reqJson.put("msgID",msgId);
		return reqJson;
	}
	/** 进入怠速事件触发 **/
	private JSONObject decodeEnterIdleEvent(ByteBuf in,int msgId) {
		// Used by GTLSP, GTSTR and GTSTP. A new EnterIdleEventFiresRESP is created per call, so no
		// decoder state carries over between messages.
		EnterIdleEventFiresRESP eventFiresRESP = new EnterIdleEventFiresRESP();
		eventFiresRESP.decode(in);
		JSONObject reqJson = eventFiresRESP.toJson();
		reqJson.put("msgID",msgId);
		return reqJson;
	}
	/** 外部电源监控 **/
	private JSONObject decodeExternalPowerSupplyMonitor(ByteBuf in,int msgId) {
		// Used by GTEPS and GTAIS; the caller's msgID replaces any msgID value the decoder's
		// toJson put in.
		ExternalPowerSupplyMonitorRESP monitorRESP = new ExternalPowerSupplyMonitorRESP();
		monitorRESP.decode(in);
		JSONObject reqJson = monitorRESP.toJson();
		reqJson.put("msgID",msgId);
		return reqJson;
	}
	/** 拖移报警配置 **/
	private JSONObject decodeTowAlarmConfiguration(ByteBuf in,int msgId) {
		// Serves ten RESP configuration heads, each passing its own msgID between 4147 and 4162.
		TowAlarmConfigurationRESP configurationRESP = new TowAlarmConfigurationRESP();
		configurationRESP.decode(in);
		JSONObject reqJson = configurationRESP.toJson();
		reqJson.put("msgID",msgId);
		return reqJson;
	}

	/** 通用ACK **/
	private JSONObject decodeCommonAck(ByteBuf in,int msgId) {
		// The fallback for most ACK heads. Each call builds a fresh CommonACK, decodes the piece,
		// converts it to JSON and stamps the msgID passed by the switch case.
		CommonACK bearerSettingInformationACK = new CommonACK();
		bearerSettingInformationACK.decode(in);
		JSONObject reqJson = bearerSettingInformationACK.toJson();
		reqJson.put("msgID",msgId);
		return reqJson;
	}

	/**
	 * Netty calls this once when the handler leaves the pipeline. It gives the shared scratch
	 * buffer back to the pool exactly once.
	 */
	@Override
	protected void handlerRemoved0(ChannelHandlerContext ctx) throws Exception {
		buffer.release();
	}

	/**
	 * Renders each byte as two lower-case hex digits followed by a space, then hands the text to
	 * fastjson's parseObject.
	 */
	private JSONObject bytesToHexJson(byte[] bytes) {
		// A local builder used by only one thread, so the synchronisation that StringBuffer adds
		// is not needed for correctness here.
		StringBuffer hexBuilder = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// 将每个字节与0xFF进行与运算，然后转化为10进制，然后借助于Integer再转化为16进制
			int value = bytes[i] & 0xFF;
			// After the 0xFF mask the value is in the range 0 to 255. For example, byte -1 becomes
			// 255 and then "ff", and byte 10 becomes "a".
			String hex = Integer.toHexString(value);
			// Single-digit results get a leading zero, so byte 10 becomes "0a " and every byte
			// takes exactly three characters in the output.
			if (hex.length() < 2) {
				hexBuilder.append(0).append(hex).append(" ");
			} else {
				hexBuilder.append(hex).append(" ");
			}
		}
		// The space-separated hex text is passed straight to JSON.parseObject, and whatever
		// fastjson returns for it is the result of the AT branch.
		return JSON.parseObject(hexBuilder.toString());
	}
}
