/*
 * Logs in and out through the login endpoints and checks the result codes: 0 on success with the
 * user stored in the session under USER_SESSION_KEY, 1001 for an unknown name and 1002 for a wrong
 * password. The same MockHttpSession is passed to each request so login and logout act on one
 * session.
 */
package com.zw.controller;

import com.zw.GatewayTestBase;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** The operator login, through the program's own Spring XML. */
public class LoginControllerTest extends GatewayTestBase {
    @Test
    public void loginPageThenLoginAndLogout() throws Exception {
        mvc.perform(get("/login.do")).andExpect(forwardedUrl("/WEB-INF/views/login.jsp"));
        MockHttpSession session = new MockHttpSession();
        // Result 0 needs the f3 account with this password in the test data.
        mvc.perform(post("/loginByPwd.do").session(session).param("name", "f3").param("password", "PASSWORD_PLACEHOLDER"))
            .andExpect(jsonPath("$.result").value(0));
        assertNotNull(session.getAttribute("USER_SESSION_KEY"));
        // Logout must forward to the login page and also remove the session attribute, which the
        // next assertion checks.
        mvc.perform(get("/loginOut.do").session(session)).andExpect(forwardedUrl("/WEB-INF/views/login.jsp"));
        assertNull(session.getAttribute("USER_SESSION_KEY"));
    }

    @Test
    public void wrongNameAndWrongPasswordHaveTheirCodes() throws Exception {
        mvc.perform(post("/loginByPwd.do").param("name", "x").param("password", "PASSWORD_PLACEHOLDER"))
            .andExpect(jsonPath("$.result").value(1001));
        mvc.perform(post("/loginByPwd.do").param("name", "f3").param("password", "x"))
            .andExpect(jsonPath("$.result").value(1002));
    }
}
