// Stand-in for the WebLogic server that hosts the poller: it loads the VDC stand-in's manifests from
// the file named by the first argument, prints each message that reaches the two queues, activates
// the singleton service, and deactivates it when Enter is pressed or input ends.
package weblogic;

import gov.va.viers.d2d.submission.polling.service.SubmissionPollingService;
import gov.va.viers.d2d.submission.polling.service.util.SubmissionPollingServiceEnum;
import gov.va.viers.d2d.wrapperservices.InMemoryVdcWrapperService;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

public class StandInServer {

	public static void main(String[] args) throws Exception {
		InputStream manifests = new FileInputStream(args[0]);
		try {
			InMemoryVdcWrapperService.INSTANCE.load(manifests);
		} finally {
			manifests.close();
		}
		InitialContext context = new InitialContext();
		QueueConnection connection = ((QueueConnectionFactory) context
				.lookup(SubmissionPollingServiceEnum.SUBMISSION_HANDLER_CONN_FACTORY.message)).createQueueConnection();
		QueueSession session = connection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
		for (SubmissionPollingServiceEnum queue : new SubmissionPollingServiceEnum[] {
				SubmissionPollingServiceEnum.SUBMISSION_HANDLER_QUEUE, SubmissionPollingServiceEnum.EFSS_RESPONSE_QUEUE }) {
			final String name = queue.message;
			session.createReceiver((Queue) context.lookup(name)).setMessageListener(new MessageListener() {
				public void onMessage(Message message) {
					try {
						System.out.println("---- on " + name + ":\n" + ((TextMessage) message).getText());
					} catch (JMSException e) {
						e.printStackTrace();
					}
				}
			});
		}
		connection.start();
		SubmissionPollingService service = new SubmissionPollingService();
		service.activate();
		System.out.println("Submission polling service active; press Enter to stop");
		System.in.read();
		service.deactivate();
		connection.close();
	}
}
