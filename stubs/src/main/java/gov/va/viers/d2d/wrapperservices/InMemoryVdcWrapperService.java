// Stand-in for the VDC wrapper service EJB: manifests kept in memory, each with a form status that is
// NEW when loaded from an XML file. Only the members the poller calls are written; the proxy bound in
// JNDI throws UnsupportedOperationException for the others.
package gov.va.viers.d2d.wrapperservices;

import gov.va.viers.d2d.submission.polling.service.util.SubmissionServiceRequest;
import gov.va.viers.d2d.wrapperservices.ejb.VdcWrapperServiceEjb;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InMemoryVdcWrapperService implements InvocationHandler {
	private static Logger logger = LoggerFactory.getLogger(InMemoryVdcWrapperService.class);

	// The service as deployed, bound in JNDI
	public static final InMemoryVdcWrapperService INSTANCE = new InMemoryVdcWrapperService();

	public final VdcWrapperServiceEjb ejb = (VdcWrapperServiceEjb) Proxy.newProxyInstance(
			VdcWrapperServiceEjb.class.getClassLoader(), new Class<?>[] { VdcWrapperServiceEjb.class }, this);

	// Each manifest with its form status
	private final Map<SubmissionServiceRequest, String> manifests = new LinkedHashMap<SubmissionServiceRequest, String>();

	// The manifests file: a root element holding <submissionServiceRequest> elements
	@XmlRootElement(name = "manifests")
	public static class Manifests {
		@XmlElement(name = "submissionServiceRequest")
		public List<SubmissionServiceRequest> requests = new ArrayList<SubmissionServiceRequest>();
	}

	// Replaces the manifests with those of the file, all NEW
	public synchronized void load(InputStream in) throws JAXBException {
		Manifests file = (Manifests) JAXBContext.newInstance(Manifests.class).createUnmarshaller().unmarshal(in);
		manifests.clear();
		for (SubmissionServiceRequest request : file.requests) {
			manifests.put(request, VdcWrapperServiceConstants.FORM_STATUS_NEW);
		}
		logger.info("VDC loaded " + manifests.size() + " manifest(s)");
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Method called;
		try {
			called = getClass().getMethod(method.getName(), method.getParameterTypes());
		} catch (NoSuchMethodException e) {
			throw new UnsupportedOperationException(method.getName());
		}
		try {
			return called.invoke(this, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	// Copies of the manifests in the given form status, as a remote call hands them
	public synchronized List<SubmissionServiceRequest> getManifestsRemote(String formStatus) {
		List<SubmissionServiceRequest> found = new ArrayList<SubmissionServiceRequest>();
		for (Map.Entry<SubmissionServiceRequest, String> entry : manifests.entrySet()) {
			if (StringUtils.equals(entry.getValue(), formStatus)) {
				found.add((SubmissionServiceRequest) SerializationUtils.clone(entry.getKey()));
			}
		}
		return found;
	}

	// Sets the form status of the addressed manifest; returns how many manifests changed
	public synchronized int updateDraftFormMetadataRemote(String submissionId, String originationId,
			String transmissionId, Map<String, String> metadataMap) {
		SubmissionServiceRequest request = find(submissionId, originationId, transmissionId);
		String formStatus = metadataMap.get(VdcWrapperServiceConstants.FORM_STATUS_METADATA_KEY);
		if (request == null) {
			return 0;
		}
		manifests.put(request, formStatus);
		logger.info("VDC set manifest " + submissionId + " to " + formStatus);
		return 1;
	}

	public synchronized void removeSubmission(String submissionId, String originationId, String transmissionId)
			throws VdcWrapperServiceException {
		SubmissionServiceRequest request = find(submissionId, originationId, transmissionId);
		if (request == null) {
			throw new VdcWrapperServiceException("No submission " + submissionId + " in VDC");
		}
		manifests.remove(request);
		logger.info("VDC removed manifest " + submissionId);
	}

	private SubmissionServiceRequest find(String submissionId, String originationId, String transmissionId) {
		for (SubmissionServiceRequest request : manifests.keySet()) {
			if (StringUtils.equals(request.getSubmissionId(), submissionId)
					&& StringUtils.equals(request.getOriginationId(), originationId)
					&& StringUtils.equals(request.getTransmissionId(), transmissionId)) {
				return request;
			}
		}
		return null;
	}
}
