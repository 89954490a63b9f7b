import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

// Main code for Sending E-mail and for report to work
public class EMailCode {

	final String FROM = "dev-team@mailer.example";
	final String HOST = System.getProperty("mail.smtp.host", "10.2.2.14");

	public void sendMail(String toList,String ccList,String subject,String body,int att) throws Exception 
	{	//main code the E-mail sending for report

		Properties props = new Properties();
	    props.put("mail.smtp.host", HOST);
	    props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
	    Session session = Session.getInstance(props);
	    Message message =new MimeMessage(session);
		message.setFrom(new InternetAddress(FROM));
		message.setSubject(""+subject);

		String ToList[]=toList.trim().split(" +");
	    InternetAddress Toaddress[] = new InternetAddress[ToList.length];
	    for (int i = 0; i < ToList.length; i++)
		{
				Toaddress[i] = new InternetAddress(ToList[i]);
		}
		message.setRecipients(Message.RecipientType.TO, Toaddress);

		if(!ccList.trim().isEmpty())
		{
			String CCList[]=ccList.trim().split(" +");
		    InternetAddress CCaddress[] = new InternetAddress[CCList.length];
		    for (int i = 0; i < CCList.length; i++)
			{
		    	  CCaddress[i] = new InternetAddress(CCList[i]);
			}
			message.addRecipients(Message.RecipientType.CC, CCaddress);
		}
		Multipart mp=new MimeMultipart("relative");

		BodyPart messageBodyPart=new MimeBodyPart();
		body = body.replace("\n", "<br />");
		String html="<font face='arial' size=2.5 color='black'></font><font face='arial' size=2 color='black'>"+body+"</font>";
		messageBodyPart.setContent(html,"text/html");
		mp.addBodyPart(messageBodyPart);
		if(att == 0)
		{
			BodyPart mbp2=new MimeBodyPart();
			FileDataSource fds =new FileDataSource("Error.txt");
			mbp2.setDataHandler(new DataHandler(fds));
			mbp2.setFileName("Error.txt");
			mp.addBodyPart(mbp2);
		}
		message.setContent(mp);
		Transport.send(message);
		System.out.println(" method test");
	}

	public static void main(String[] args) throws Exception 
	{	//main method to call the for sending email
		System.out.println(args[0]+" "+args[1]+" "+args[2]+" "+args[3]+" "+args[4]);
		System.out.println("******** Test *******");
		System.out.println("******** 1st To email list *******");
		System.out.println("******** 2nd CC email list *******");
		System.out.println("******** 3rd To subject  *******");
		System.out.println("******** 4rd To content  *******");
		System.out.println("******** 5th attachment 0"+"\u0001"+"  0 means error includes att and 1 means no attachement*******");

		EMailCode obj = new EMailCode();
		obj.sendMail(args[0],args[1],args[2],args[3],Integer.parseInt(args[4]));

		System.out.println("******** Mail Send Done*******");

	}
}
