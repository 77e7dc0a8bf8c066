/*
 * Decodes a text message held in a ByteBuf and turns its fields into a GpsGvPosition. Each of
 * parse, parseSub and isString copies every readable byte as UTF-8, then sets readerIndex back to
 * 0 so the same bytes can be read again. The public fields are shared mutable state between these
 * calls. getPosition reads stb from the instance passed to it, so parse must have run on that
 * instance first.
 */
package com.zw.domain.msg.gv.body;

import com.zw.protocol.util.TimeUtil;
import com.zw.protocol.util.CoordinateConverter;
import com.zw.protocol.util.DeviceModelNames;
import com.zw.protocol.util.NumberUtil;

import io.netty.buffer.ByteBuf;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GV 协议解析
 */
public class GpsGvDeviceUtil {

	private static final Logger logger = LoggerFactory.getLogger(GpsGvDeviceUtil.class);
	
	/**
	 * sp holds the '$'-separated frames and spl the first one; for "a,b$c", sp is ["a,b","c"] and
	 * spl is "a,b".
	 */
	public String[] sp;
	public String spl;
	
	public String msgContent; //原始报文
	
	/**
	 * Comma-separated fields of spl, set only by parse; "a,b" gives ["a","b"].
	 */
	public String[] stb;

	public void parse(ByteBuf in) {
		
		byte[] bytes = new byte[in.readableBytes()];
		in.readBytes(bytes);
		String content = null;
		try {
			content = new String(bytes  , "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		sp = content.split("\\$");
		spl = sp[0];
		stb = spl.split(",");

		 
		in.readerIndex(0);
	}
	public void parseSub(ByteBuf in){
		
		byte[] bytes = new byte[in.readableBytes()];
		in.readBytes(bytes);
		String content = null;
		try {
			content = new String(bytes  , "utf-8");
			content = content + "$";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace() ;
		}
		
		sp = content.split("\\$");
		// Unlike parse, stb keeps whatever an earlier call left in it.
		spl = sp[0];  
		
		in.readerIndex(0);
	}
	public Boolean isString(ByteBuf in){
		
		byte[] bytes = new byte[in.readableBytes()];
		in.readBytes(bytes);
		try {
			 msgContent = new String(bytes  , "utf-8");
			 // With '$' appended, the endsWith check below always holds, so the result depends
			 // only on a leading '+'.
			 msgContent = msgContent + "$";
		} catch (UnsupportedEncodingException e) {
		}
		logger.info("移为原始报文：" +msgContent );
		
		//字符串
		if(msgContent.startsWith("+") && msgContent.endsWith("$")){
			 in.readerIndex(0);
			 return true;
		}
 
		in.readerIndex(0);
		return false;
	}
	/**
	 * Reads consecutive fields from util.stb starting at index: accuracy, speed, direction,
	 * altitude, longitude, latitude and time, then MCC, MNC, LAC and cell id, then one further
	 * field.
	 */
	public GpsGvPosition getPosition(GpsGvDeviceUtil util , int index){
		GpsGvPosition position = new GpsGvPosition();
		try {
			
			position.setGpsAccuracy(util.stb[index++]);		//定位精度
			position.setSpeed(util.stb[index++]); 			//速度
			position.setDirection(util.stb[index++]);	    //定位角度
			position.setAltitude(util.stb[index++]);         //海拔
			
			position.setOriginalLongitude(util.stb[index++]); //经度
			position.setOriginalLatitude(util.stb[index++]);  //纬度
			position.setTime(TimeUtil.parseTime(util.stb[index++]));//定位时间 
			
			//基站信息
			GpsGvLBS lbs = new GpsGvLBS();
			lbs.setMcc(util.stb[index++]);
			lbs.setMnc(util.stb[index++]);
			lbs.setLac(util.stb[index++]);
			lbs.setCellid(util.stb[index++]);
			List<GpsGvLBS> lbsList = new ArrayList<>();
			lbsList.add(lbs);
			position.setLbsList(lbsList);
			  
			// Type code and unique ID come from fixed positions 1 and 2, whatever index is; the
			// first two characters of the type select the model name.
			String gvType = util.stb[1];
			position.setUniqueID(util.stb[2]);
			position.setTerminalVersion(DeviceModelNames.getModelName(gvType.substring(0,2)));

			// Types starting with 28, 1A or 30 store the next field as mileage, all others as a
			// reserved value.
			if(gvType.startsWith("28") || gvType.startsWith("1A") ||gvType.startsWith("30")){
				position.setMileage(util.stb[index++]);//里程
			}else{
				position.setReserved(util.stb[index++]); 	//备用字段
			}
			
			 //原始经纬度转换为标准经纬度
			if(StringUtils.isNotEmpty(position.getOriginalLatitude()) && StringUtils.isNotEmpty(position.getOriginalLongitude())){
				double lat = Double.parseDouble(position.getOriginalLatitude());
			    double lng = Double.parseDouble(position.getOriginalLongitude());
				// The returned array is ordered latitude then longitude, so index 1 feeds
				// longitude; both are formatted to 6 decimals.
				double[]  resultLocation = CoordinateConverter.convert(lat, lng);
				position.setLongitude(NumberUtil.format(Double.valueOf(resultLocation[1]), 6).toString());
				position.setLatitude(NumberUtil.format(Double.valueOf(resultLocation[0]), 6).toString());
			}
			
			position.setUploadTime(new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
			
			// The second-to-last field serves as the fallback time when the parsed position time
			// is null or empty.
			String sendTime = util.stb[util.stb.length-2];;
			if(position.getTime()==null||"".equals(position.getTime())){
				position.setTime(TimeUtil.parseTime(sendTime));//定位时间 
			}
			
		} catch (Exception ex) {
			// Any failure, such as too few fields or a non-numeric coordinate, is logged, and the
			// partly filled position is still returned.
			logger.error("解析位置数据异常:"+ex.getMessage(), ex);
		}
		return position;
	}

	
}
