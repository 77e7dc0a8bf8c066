/*
 * Sends one HTTP POST with the given entity to the URL fixed at construction and hands back the
 * response body as text. A non-200 status or any exception is only logged and turns into a null
 * result, so every caller must check for null.
 */
package com.zw.gould;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * POSTs a form to one URL and returns the response body, or null on any error.
 */
public class HttpConnection {

    private static final Logger log = LoggerFactory.getLogger(HttpConnection.class);

    private static final int TIMEOUT_MILLIS = 10 * 1000;

    private final String url;

    public HttpConnection(String url) {
        this.url = url;
    }

    public String request(HttpEntity entity) {
        // Both the connect wait and the socket read wait are capped at TIMEOUT_MILLIS.
        RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MILLIS)
                .setSocketTimeout(TIMEOUT_MILLIS).build();
        HttpPost post = new HttpPost(url);
        post.setConfig(config);
        post.setEntity(entity);
        // A fresh client is built for each call; try-with-resources closes the response and then
        // the client, even on the early null return.
        try (CloseableHttpClient client = HttpClients.createDefault();
                CloseableHttpResponse response = client.execute(post)) {
            int status = response.getStatusLine().getStatusCode();
            // Any other status, 201 and 204 included, counts as failure.
            if (status != 200) {
                log.error("请求[" + url + "]失败，状态码：" + status);
                return null;
            }
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            log.error("请求[" + url + "]异常：" + e.getMessage(), e);
            return null;
        }
    }
}
