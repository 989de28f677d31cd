/*
 * Builds a JNDI InitialContext from the configured provider URL and the enum's context factory,
 * looks up the VDC wrapper service EJB binding, and hands the cast proxy back to callers.
 */
package gov.va.viers.d2d.wrapperservices.ejb;

import gov.va.viers.d2d.submission.polling.service.SubmissionPollingServiceConfig;
import gov.va.viers.d2d.submission.polling.service.util.SubmissionPollingServiceEnum;

import java.util.Properties;

import javax.naming.InitialContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EJBRefUtil {

    /**
     * Holds the last reference found; a failed lookup leaves it unchanged, so getVdcEJBReference
     * then returns the earlier result, or null if no lookup has succeeded.
     */
    private VdcWrapperServiceEjb ejbObj;

    private static Logger logger = LoggerFactory
	    .getLogger("viers.d2d.submissionpoller.logger");

    public VdcWrapperServiceEjb getVdcEJBReference() {
	try {

	    Properties parms = new Properties();

	    parms.put("java.naming.provider.url",
		    SubmissionPollingServiceConfig
			    .loadProperty(SubmissionPollingServiceEnum.VDC_EJB_LOOKUP_URL_KEY.message ));
	    parms.put("java.naming.factory.initial",
		    SubmissionPollingServiceEnum.EJB_CONTEXT_FACTORY.message);

	    InitialContext ic = new InitialContext(parms);

	    ejbObj = (VdcWrapperServiceEjb) ic
		    .lookup(SubmissionPollingServiceEnum.VDC_EJB_JNDI_BINDING
			    .message);
	    ic.close();

	} catch (Exception e) {
	    logger.error("****Exception in getVdcEJBReference() : "
		    + e.getMessage());
	}

	return ejbObj;
    }

}
