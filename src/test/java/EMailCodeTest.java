/*
 * Each test starts a fresh GreenMail SMTP relay, passes its address to EMailCode through the
 * mail.smtp.host and mail.smtp.port system properties, calls main, and then reads back what the
 * relay received. Cleanup stops the relay and removes any Error.txt left in the working directory.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

// Sends through EMailCode.main to an in-process GreenMail relay on 127.0.0.1
class EMailCodeTest {

	GreenMail relay;

	@BeforeEach
	void start() {
		// dynamicPort lets GreenMail choose a free port instead of 3025, so the real port is only
		// known once the relay has started.
		relay = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		relay.start();
		// System properties are process-wide and stay set after the test.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", "" + relay.getSmtp().getPort());
	}

	@AfterEach
	void stop() throws Exception {
		relay.stop();
		// Deleting Error.txt keeps the file from one run out of the next.
		Files.deleteIfExists(Path.of("Error.txt"));
	}

	static String[] addresses(Address[] list) {
		return Arrays.stream(list).map(Address::toString).toArray(String[]::new);
	}

	@Test
	void mailsToAndCcWithHtmlBodyAndErrorTxtOrNeither() throws Exception {
		Files.writeString(Path.of("Error.txt"), "report failed");
		// GreenMail keeps one copy per recipient, so a, b and c give 3 messages. The expected
		// addresses show that the extra spaces are dropped.
		EMailCode.main(new String[] {" a@one.example  b@two.example", " c@three.example", "Daily report", "line one\nline two", "0"});

		MimeMessage[] got = relay.getReceivedMessages();
		assertEquals(3, got.length);
		MimeMessage m = got[0];
		assertEquals("dev-team@mailer.example", m.getFrom()[0].toString());
		assertEquals("Daily report", m.getSubject());
		assertArrayEquals(new String[] {"a@one.example", "b@two.example"}, addresses(m.getRecipients(Message.RecipientType.TO)));
		assertArrayEquals(new String[] {"c@three.example"}, addresses(m.getRecipients(Message.RecipientType.CC)));
		Multipart mp = (Multipart) m.getContent();
		assertEquals(2, mp.getCount());
		assertEquals(true, mp.getBodyPart(0).isMimeType("text/html"));
		// The newline in the body becomes a <br /> tag.
		assertEquals(true, ((String) mp.getBodyPart(0).getContent()).contains(">line one<br />line two</font>"));
		assertEquals("Error.txt", mp.getBodyPart(1).getFileName());
		assertEquals("report failed", new String(mp.getBodyPart(1).getInputStream().readAllBytes(), StandardCharsets.UTF_8));

		// Purging means the next count sees only the second send.
		relay.purgeEmailFromAllMailboxes();
		// Error.txt still exists at this point, yet the message has a single part.
		EMailCode.main(new String[] {"a@one.example", "", "No attachment", "body", "1"});

		got = relay.getReceivedMessages();
		assertEquals(1, got.length);
		// An empty CC argument gives no CC header at all.
		assertNull(got[0].getRecipients(Message.RecipientType.CC));
		assertEquals(1, ((Multipart) got[0].getContent()).getCount());
	}
}
