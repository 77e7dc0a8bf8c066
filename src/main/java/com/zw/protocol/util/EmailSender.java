/*
 * Sends a notification email over SMTP using injected configuration, or only logs it when sending
 * is disabled. sendEmail builds an authenticated session, addresses the configured recipients,
 * puts the configured title before the HTML body and sends it. Any MessagingException is logged
 * and swallowed, so callers get no failure signal.
 */
package com.zw.protocol.util;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 邮件发送工具类
 */
@Component
public class EmailSender {
    private static final Logger logger = LoggerFactory.getLogger(EmailSender.class);
    /**
     * The check !enabled in sendEmail unboxes this value, so a null throws NullPointerException,
     * which the catch below does not handle.
     */
    @Value("${email.enable}")
    private Boolean enabled;
    /**
     * Holds a comma-separated list of addresses. InternetAddress.parse splits it, and a malformed
     * entry throws AddressException, a MessagingException that the catch below logs.
     */
    @Value("${email.receiveEmails}")
    private String receiveEmails;
    @Value("${email.fromEmailUser}")
    private String fromEmailUser;
    @Value("${email.fromEmailPwd}")
    private String fromEmailPwd;
    @Value("${email.title}")
    private String title;
    @Value("${email.host}")
    private String host;
    @Value("${email.port}")
    private String port;

    public void sendEmail(String sendTitle, String sendMessage) {
        try {
            if (!enabled) {
                // 不发送,仅打印日志
                logger.info("邮件待发送;邮件标题:" + sendTitle + ";邮件内容:" + sendMessage);
                return;
            }
            Properties props = new Properties();
            props.put("mail.smtp.auth", "true");
            // With STARTTLS enabled, the session upgrades the plain connection to TLS when the
            // server offers it; AUTH is likewise used only when offered.
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.host", host);
            props.put("mail.smtp.port", port);

            // The session asks this authenticator for the configured account and password when the
            // server requires AUTH.
            Session session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(fromEmailUser, fromEmailPwd);
                }
            });

            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(fromEmailUser));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(receiveEmails));
            message.setSubject(sendTitle);
            ((MimeMessage) message).setText(title + "<br/><br/><br/>" + sendMessage, "UTF-8", "html");
            // Each call opens its own connection and closes it after sending; nothing is reused
            // between emails.
            Transport.send(message);
            logger.info("邮件成功发送-接收者:" + receiveEmails + ";邮件标题:" + sendTitle + ";邮件内容:" + sendMessage);
        } catch (MessagingException e) {
            logger.error("邮件发送异常:" + sendTitle + ";邮件内容:" + sendMessage + ";异常信息:" + e.getMessage(), e);
        }
    }
}
