package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;

import java.util.Properties;

import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * Sends a plain-text mail through the SMTP server, account and password that activation stored in
 * the app config (emailConfigs: host~port~id~pwd). A failed send throws MessagingException.
 */
public class EmailSender {

	private Context context;

	public EmailSender() {
	}

	public EmailSender(Context context) {
		this.context = context;
	}

	public boolean emailUsingSMTP(Context context, String toEmail, String body, String subject) throws MessagingException {
		this.context = context;
		return emailUsingSMTP(toEmail, body, subject);
	}

	public boolean emailUsingSMTP(String toEmail, String body, String subject) throws MessagingException {
		final AppConfigData appConfig = RestoAppCache.getAppConfig(context);

		Properties props = new Properties();
		props.put("mail.smtp.host", appConfig.getSmtpEmailHost());
		props.put("mail.smtp.port", appConfig.getSmtpEmailPort());
		props.put("mail.smtp.auth", "true");
		// 465 is the port of SMTP over SSL; the others start plain and switch to TLS.
		if ("465".equals(appConfig.getSmtpEmailPort())) {
			props.put("mail.smtp.ssl.enable", "true");
		} else {
			props.put("mail.smtp.starttls.enable", "true");
		}
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(appConfig.getSmtpEmailId(), appConfig.getSmtpEmailPwd());
			}
		});

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(appConfig.getSmtpEmailId()));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toEmail));
		message.setSubject(subject);
		message.setText(body);
		Transport.send(message);
		return true;
	}
}
