// Stand-in (mail), not the real thing: see README.md, Stand-ins.
package com.velvavia.stub.mail;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.mail.Address;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the outside SMTP server (smtp.163.com, SSL on 465) that 002 sends its invoice mail
 * through (settings velvavia.mail.host / velvavia.mail.port). A GreenMail SMTPS server on 127.0.0.1
 * that accepts any login and keeps the mails it receives in memory; GET /mails on the web port
 * lists them as text (from, to, subject, text of the body). Its TLS key is the keystore named by
 * -Dgreenmail.tls.keystore.file (default stubs/mail/mail-tls.p12, password changeit), which the
 * sender must trust (-Djavax.net.ssl.trustStore). Arguments: SMTPS port (465), web port (8093).
 */
public class MailStub {
    private final GreenMail mail;
    private HttpServer web;

    public MailStub(int smtpsPort) {
        mail = new GreenMail(new ServerSetup(smtpsPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("greenmail.tls.keystore.file") == null) {
            System.setProperty("greenmail.tls.keystore.file", "stubs/mail/mail-tls.p12");
        }
        int smtps = args.length > 0 ? Integer.parseInt(args[0]) : 465;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8093;
        new MailStub(smtps).start(port);
        System.out.println("mail stand-in: SMTPS on 127.0.0.1:" + smtps + ", mails at http://127.0.0.1:" + port + "/mails");
    }

    public void start(int webPort) throws IOException {
        mail.start();
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", webPort), 0);
        web.createContext("/mails", this::list);
        web.start();
    }

    private void list(HttpExchange ex) throws IOException {
        StringBuilder out = new StringBuilder();
        MimeMessage[] messages = mail.getReceivedMessages();
        try {
            for (int i = 0; i < messages.length; i++) {
                MimeMessage m = messages[i];
                out.append("#").append(i + 1).append(' ').append(m.getSentDate()).append('\n')
                        .append("From: ").append(join(m.getFrom())).append('\n')
                        .append("To: ").append(join(m.getAllRecipients())).append('\n')
                        .append("Subject: ").append(m.getSubject()).append("\n\n")
                        .append(text(m)).append("\n\n");
            }
        } catch (Exception e) {
            out.append("unreadable mail: ").append(e);
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String join(Address[] addresses) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; addresses != null && i < addresses.length; i++) {
            s.append(i > 0 ? ", " : "").append(addresses[i]);
        }
        return s.toString();
    }

    /** The decoded text parts of a mail (attachments are left out). */
    private static String text(Part part) throws Exception {
        if (part.isMimeType("text/*")) {
            return String.valueOf(part.getContent());
        }
        StringBuilder s = new StringBuilder();
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                s.append(text(multipart.getBodyPart(i)));
            }
        }
        return s.toString();
    }
}
