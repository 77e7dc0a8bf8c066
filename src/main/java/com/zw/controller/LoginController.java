/*
 * Serves the login page and checks submitted credentials against two configured properties. A
 * successful login stores a random UUID in the session under USER_SESSION_KEY; logout removes it.
 */
package com.zw.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/*
 * 登录用户控制层
 */
@Controller
public class LoginController {
	@Value("${console.name}")
	private String consoleName;

	@Value("${console.password}")
	private String consolePassword;

	@RequestMapping("/login.do")
	public String login() {
		return "login";
	}

	@RequestMapping("/loginOut.do")
	public String loginOut(HttpServletRequest request) {
		request.getSession().removeAttribute("USER_SESSION_KEY");
		return "login";
	}

	@RequestMapping(value = "/loginByPwd.do", method = RequestMethod.POST)
	@ResponseBody
	public String loginByPwd(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String name = request.getParameter("name");
		String pwd = request.getParameter("password");
		JSONObject result = new JSONObject();
		// Name and password are checked against the console.name and console.password settings.
		// Both failures show the same text but differ in code: 1001 for the name, 1002 for the
		// password, 0 for success.
		if (!consoleName.equals(name)) {
			result.put("result", 1001);
			result.put("message", "账户或密码错误");
			return JSON.toJSONString(result);
		}
		if (!consolePassword.equals(pwd)) {
			result.put("result", 1002);
			result.put("message", "账户或密码错误");
			return JSON.toJSONString(result);
		}
		result.put("result", 0);
		result.put("message", "登录成功");
		// A fresh UUID is written on every successful login, replacing any earlier value in the
		// same session.
		request.getSession().setAttribute("USER_SESSION_KEY", UUID.randomUUID().toString());
		return JSON.toJSONString(result);
	}
}
