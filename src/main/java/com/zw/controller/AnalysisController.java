/*
 * Serves the analyzer page on GET and decodes a submitted message on POST, choosing a decoder by
 * the deviceType code. The decoder's rows from getBody are serialized to JSON and stored as a
 * string under "message", so the client parses twice. A "result" key is set to false only on
 * failure; success carries no "result".
 */
package com.zw.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.controller.decoder.DeCodeBodyAbstract;
import com.zw.controller.decoder.T808.T808HtmlDecoder;
import com.zw.controller.decoder.T809.T809HtmlDecoder;
import com.zw.controller.decoder.bsj.BsjHtmlDecoder;
import com.zw.controller.decoder.kks.KksHtmlDecoder;
import com.zw.controller.decoder.th.ThHtmlDecoder;
import com.zw.domain.DecoderPojo;

import java.util.List;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/*
 *后台分析器
 */
@Controller
public class AnalysisController {

	@RequestMapping(value = "/analysis.do", method = RequestMethod.GET)
	public   String analysis(){
		return "analysis";
	}

	@RequestMapping(value = "/analysis.do", method = RequestMethod.POST)
	@ResponseBody
	public String analysisPro(String  deviceType,String value){

	 	JSONObject result = new JSONObject();
		try {
			result.put("message","处理失败");
			List<DecoderPojo> list = null;

			DeCodeBodyAbstract deCoder = null;
			// A null deviceType or value throws here or at trim, and the catch turns that into the
			// "解析异常" reply.
			switch (deviceType){
				case "1":
				// Codes "1" and "2" both use the T808 decoder, which receives the code itself.
				case "2":
					deCoder = new T808HtmlDecoder(value.trim(),deviceType);
					result.put("message",JSON.toJSONString(deCoder.getBody()));
					break;
				case "3":
					deCoder = new KksHtmlDecoder(value.trim(),deviceType);
					result.put("message",JSON.toJSONString(deCoder.getBody()));
					break;
				case "4":
					deCoder= new ThHtmlDecoder(value.trim());
					result.put("message",JSON.toJSONString(deCoder.getBody()));
					break;
				case "5":
					deCoder = new BsjHtmlDecoder(value.trim());
					result.put("message",JSON.toJSONString(deCoder.getBody()));
					break;
				case "6":
					deCoder = new T809HtmlDecoder(value.trim(),deviceType);
					result.put("message",JSON.toJSONString(deCoder.getBody()));
					break;
				default:
					result.put("result",false);
					result.put("message","该协议暂不支持解析");
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result.put("result",false);
			result.put("message","解析异常,请检查解析数据是否正确!");
		}
 
		return JSON.toJSONString(result);
	}
}
