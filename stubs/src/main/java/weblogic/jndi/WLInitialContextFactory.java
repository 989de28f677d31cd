// Stand-in for WebLogic's JNDI: a table of the names the poller looks up. WebLogic's JMS server is
// replaced by an embedded, non-persistent ActiveMQ broker, and the VDC wrapper service EJB by
// InMemoryVdcWrapperService. Other names are not found.
package weblogic.jndi;

import gov.va.viers.d2d.submission.polling.service.util.SubmissionPollingServiceEnum;
import gov.va.viers.d2d.wrapperservices.InMemoryVdcWrapperService;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.jndi.ReadOnlyContext;

public class WLInitialContextFactory implements InitialContextFactory {
	private static final Map<String, Object> BINDINGS = new HashMap<String, Object>();

	// One connection factory serves both queues: EFSS_RESPONSE_CONN_FACTORY has the same name
	static {
		BINDINGS.put(SubmissionPollingServiceEnum.SUBMISSION_HANDLER_CONN_FACTORY.message,
				new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false&broker.useJmx=false"));
		BINDINGS.put(SubmissionPollingServiceEnum.SUBMISSION_HANDLER_QUEUE.message,
				new ActiveMQQueue(SubmissionPollingServiceEnum.SUBMISSION_HANDLER_QUEUE.message));
		BINDINGS.put(SubmissionPollingServiceEnum.EFSS_RESPONSE_QUEUE.message,
				new ActiveMQQueue(SubmissionPollingServiceEnum.EFSS_RESPONSE_QUEUE.message));
		BINDINGS.put(SubmissionPollingServiceEnum.VDC_EJB_JNDI_BINDING.message, InMemoryVdcWrapperService.INSTANCE.ejb);
	}

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		// Fixed table whatever the provider URL; WebLogic's factory instead connects to the server
		// it names.
		return new ReadOnlyContext(environment, BINDINGS);
	}
}
