/*
 * Tests the submission poller end to end against an embedded JMS broker and the in-memory VDC,
 * both reached through JNDI. Each test loads manifests into the VDC and runs a poll, either
 * directly through SubmissionPollingServiceUtil.processManifests or through the service's
 * activate/deactivate timers. It then reads the submission and response queues and checks each
 * manifest's form status. One connection with receivers on both queues is opened for the whole
 * class, and the queues are drained before each test so no message carries over between tests.
 */
package gov.va.viers.d2d.submission.polling.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import gov.va.viers.d2d.submission.polling.service.util.SubmissionPollingServiceEnum;
import gov.va.viers.d2d.submission.polling.service.util.SubmissionPollingServiceUtil;
import gov.va.viers.d2d.wrapperservices.InMemoryVdcWrapperService;
import gov.va.viers.d2d.wrapperservices.VdcWrapperServiceConstants;
import gov.va.viers.d2d.wrapperservices.ejb.VdcWrapperServiceEjb;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

import org.apache.activemq.broker.BrokerRegistry;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SubmissionPollingServiceTest {
	private static InitialContext context;
	private static QueueConnection connection;
	private static QueueReceiver submissionQueue;
	private static QueueReceiver responseQueue;
	private VdcWrapperServiceEjb vdc;

	@BeforeClass
	public static void connect() throws Exception {
		// The lookups below give the same connection factory, queues and VDC object that the
		// poller gets, so this class sees what the poller sends and stores.
		context = new InitialContext();
		connection = ((QueueConnectionFactory) context
				.lookup(SubmissionPollingServiceEnum.SUBMISSION_HANDLER_CONN_FACTORY.message)).createQueueConnection();
		// A non-transacted, auto-acknowledge session, so each message counts as consumed as soon
		// as receive returns it.
		QueueSession session = connection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
		submissionQueue = session.createReceiver((Queue) context.lookup(SubmissionPollingServiceEnum.SUBMISSION_HANDLER_QUEUE.message));
		responseQueue = session.createReceiver((Queue) context.lookup(SubmissionPollingServiceEnum.EFSS_RESPONSE_QUEUE.message));
		// Without start, receive returns nothing even when messages are waiting.
		connection.start();
	}

	@AfterClass
	public static void disconnect() throws Exception {
		connection.close();
	}

	@Before
	public void drainQueues() throws Exception {
		vdc = (VdcWrapperServiceEjb) context.lookup(SubmissionPollingServiceEnum.VDC_EJB_JNDI_BINDING.message);
		// With ||, the response queue is read only when the submission queue yields null, so the
		// loop ends only when both queues stay empty for 100 ms in the same pass.
		while (receive(submissionQueue, 100) != null || receive(responseQueue, 100) != null) {
		}
	}

	@Test
	public void activateStartsBothTimersAndDeactivateStopsThem() throws Exception {
		// S1 has matching counts and today's date, so it is complete. S2 has 3 documents and 1
		// attachment, so it is incomplete. With both timers running, S1 reaches the submission
		// queue and an alert for S2 reaches the response queue.
		load(manifest("S1", 2, 2, daysAgo(0)) + manifest("S2", 3, 1, daysAgo(1)));
		SubmissionPollingService service = new SubmissionPollingService();
		service.activate();
		try {
			assertTrue(receive(submissionQueue, 5000).contains("<submissionId>S1</submissionId>"));
			assertTrue(receive(responseQueue, 5000).contains("<submissionId>S2</submissionId>"));
		} finally {
			service.deactivate();
		}
		// Lets any timer run already in progress finish before the reload.
		Thread.sleep(200);
		load(manifest("S3", 1, 1, daysAgo(0)));
		// No message within 2.5 s, and S3 still NEW, show that deactivate stopped both timers.
		assertNull(receive(submissionQueue, 2500));
		assertEquals(1, vdc.getManifestsRemote(VdcWrapperServiceConstants.FORM_STATUS_NEW).size());
	}

	@Test
	public void completedSubmissionIsSetInProgressAndSentOnce() throws Exception {
		load(manifest("S1", 2, 2, daysAgo(0)) + manifest("S2", 3, 1, daysAgo(0)));
		int connections = brokerConnections();
		poll(SubmissionPollingServiceEnum.COMPLETED_SUBMISSION);
		// An unchanged client count shows the poll left no JMS connection open.
		assertEquals(connections, brokerConnections());
		String message = receive(submissionQueue, 2000);
		assertTrue(message, message.contains("<submissionServiceRequest>"));
		for (String element : new String[] { "<submissionId>S1</submissionId>", "<originationId>O-S1</originationId>",
				"<transmissionId>T-S1</transmissionId>", "<formType>21-526EZ</formType>" }) {
			assertTrue(message, message.contains(element));
		}
		// The message carries identity and form type only, not the counts or the date.
		for (String element : new String[] { "documentCount", "attachmentCount", "submissionDate" }) {
			assertFalse(message, message.contains(element));
		}
		assertEquals("S1", vdc.getManifestsRemote(VdcWrapperServiceConstants.FORM_STATUS_IN_PROGRESS).get(0).getSubmissionId());
		assertEquals("S2", vdc.getManifestsRemote(VdcWrapperServiceConstants.FORM_STATUS_NEW).get(0).getSubmissionId());
		// S1 is now IN_PROGRESS and S2 is incomplete, so a second poll has nothing to send.
		poll(SubmissionPollingServiceEnum.COMPLETED_SUBMISSION);
		assertNull(receive(submissionQueue, 500));
		assertNull(receive(responseQueue, 100));
	}

	@Test
	public void completedSubmissionThatCannotBeSentIsSetBackToNew() throws Exception {
		load(manifest("S1", 2, 2, daysAgo(0)));
		// The VDC is found, the queue is not: JNDI reads no default factory
		pollFailsWith(new ClassLoader(Thread.currentThread().getContextClassLoader()) {
			@Override
			public Enumeration<URL> getResources(String name) throws IOException {
				// Only jndi.properties is hidden; every other resource lookup goes to the parent
				// loader.
				return name.equals("jndi.properties") ? Collections.<URL>emptyEnumeration() : super.getResources(name);
			}
		});
		// The failed send returned S1 to NEW, so the normal poll that follows picks it up again.
		assertEquals(1, vdc.getManifestsRemote(VdcWrapperServiceConstants.FORM_STATUS_NEW).size());
		poll(SubmissionPollingServiceEnum.COMPLETED_SUBMISSION);
		assertTrue(receive(submissionQueue, 2000).contains("<submissionId>S1</submissionId>"));
	}

	@Test
	public void recentOrphanedSubmissionGetsAnAlertAndStays() throws Exception {
		// One day old with 1 of 3 attachments: the alert carries code 831 and the manifest is
		// kept.
		String message = notifyIncompleteSubmission(1);
		assertTrue(message, message.contains("<status>Failure</status><code>831</code>"));
		assertTrue(message, message.contains("your 21-526EZ submittal is still open. Only 1 of the 3 attachment(s)"));
		assertEquals(1, vdc.getManifestsRemote(VdcWrapperServiceConstants.FORM_STATUS_NEW).size());
	}

	@Test
	public void oldOrphanedSubmissionIsRemovedWithAnError() throws Exception {
		// Ten days old: the alert carries code 832 and the manifest is removed from the VDC.
		String message = notifyIncompleteSubmission(10);
		assertTrue(message, message.contains("<status>Failure</status><code>832</code>"));
		assertTrue(message, message.contains("your Form 21-526EZ submittal has been rejected"));
		assertTrue(vdc.getManifestsRemote(VdcWrapperServiceConstants.FORM_STATUS_NEW).isEmpty());
	}

	@Test
	public void noNotificationWithoutAReadableDateOrForACompleteManifest() throws Exception {
		// S1 has no date, S2 has a date that cannot be parsed, and S3 is complete although old.
		// None of them gets an alert, and all three stay NEW.
		load(manifest("S1", 3, 1, null) + manifest("S2", 3, 1, "yesterday") + manifest("S3", 2, 2, daysAgo(10)));
		poll(SubmissionPollingServiceEnum.ORPHANED_SUBMISSION);
		assertNull(receive(responseQueue, 500));
		assertNull(receive(submissionQueue, 100));
		assertEquals(3, vdc.getManifestsRemote(VdcWrapperServiceConstants.FORM_STATUS_NEW).size());
	}

	@Test
	public void pollFailsAndSendsNothingWhenTheVdcCannotBeLookedUp() throws Exception {
		load(manifest("S1", 2, 2, daysAgo(0)));
		// JNDI finds no WebLogic context factory
		pollFailsWith(ClassLoader.getPlatformClassLoader());
		assertNull(receive(submissionQueue, 500));
		assertEquals(1, vdc.getManifestsRemote(VdcWrapperServiceConstants.FORM_STATUS_NEW).size());
	}

	// The notification poll of one incomplete manifest submitted the given days ago: what it sent
	private static String notifyIncompleteSubmission(int days) throws Exception {
		load(manifest("S1", 3, 1, daysAgo(days)));
		// Taken before the poll and compared after it, to show the poll leaves no JMS connection
		// open.
		int connections = brokerConnections();
		poll(SubmissionPollingServiceEnum.ORPHANED_SUBMISSION);
		assertEquals(connections, brokerConnections());
		String message = receive(responseQueue, 2000);
		assertTrue(message, message.contains("<submissionId>S1</submissionId>"));
		return message;
	}

	private static void poll(SubmissionPollingServiceEnum type) throws Exception {
		new SubmissionPollingServiceUtil().processManifests(type);
	}

	// A completed-submission poll that must fail with the given context class loader
	private static void pollFailsWith(ClassLoader loader) throws Exception {
		ClassLoader original = Thread.currentThread().getContextClassLoader();
		// The context class loader is what JNDI uses to find jndi.properties and the context
		// factory.
		Thread.currentThread().setContextClassLoader(loader);
		try {
			poll(SubmissionPollingServiceEnum.COMPLETED_SUBMISSION);
			// fail throws an AssertionError, which is not an Exception, so it passes through the
			// catch below.
			fail("the poll went on without JNDI");
		} catch (Exception expected) {
		} finally {
			// Restored in finally so later tests use the normal JNDI set-up.
			Thread.currentThread().setContextClassLoader(original);
		}
	}

	// The connections open on the embedded JMS broker
	private static int brokerConnections() throws Exception {
		return BrokerRegistry.getInstance().lookup("localhost").getBroker().getClients().length;
	}

	private static String receive(QueueReceiver queue, long millis) throws Exception {
		// receive returns null on timeout. The cast assumes every message on these queues is a
		// TextMessage.
		TextMessage message = (TextMessage) queue.receive(millis);
		return message == null ? null : message.getText();
	}

	private static void load(String manifests) throws Exception {
		// Wraps the fragments in the <manifests> root. Each load replaces all earlier manifests
		// and marks every new one NEW.
		InMemoryVdcWrapperService.INSTANCE.load(new ByteArrayInputStream(("<manifests>" + manifests + "</manifests>").getBytes("UTF-8")));
	}

	private static String daysAgo(int days) {
		// Formats in the poller's own date pattern, so the poller can parse it; days = 0 gives the
		// current time.
		return DateFormatUtils.format(DateUtils.addDays(new Date(), -days), SubmissionPollingServiceEnum.SUBMISSION_DATE_FORMAT.message);
	}

	/**
	 * The origination and transmission IDs are built from the submission ID, e.g. "S1" gives O-S1
	 * and T-S1. A null date leaves out the <submissionDate> element entirely.
	 */
	private static String manifest(String id, int documents, int attachments, String date) {
		return "<submissionServiceRequest><submissionId>" + id + "</submissionId><originationId>O-" + id
				+ "</originationId><transmissionId>T-" + id + "</transmissionId><formType>21-526EZ</formType><documentCount>"
				+ documents + "</documentCount><attachmentCount>" + attachments + "</attachmentCount>"
				+ (date == null ? "" : "<submissionDate>" + date + "</submissionDate>") + "</submissionServiceRequest>";
	}
}
