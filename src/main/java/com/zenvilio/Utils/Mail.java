package com.zenvilio.Utils;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain-text mail over SMTP, logging in with the given user and password. The server is
 * taken from the JavaMail properties mail.smtp.host and mail.smtp.port in the system properties;
 * without them it is this machine's port 25.
 */
public class Mail {

    private final String user;
    private final String password;

    public Mail(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void sendMail(String subject, String body, String from, String to) throws Exception {
        Properties props = new Properties(System.getProperties());
        props.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost"));
        props.setProperty("mail.smtp.auth", "true");
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject);
        message.setText(body);
        Transport.send(message);
    }
}
