/*
 * Serializable JAXB-bound bean holding one manifest's identifiers, originating organization and
 * application names, counts, form type and submission date. The polling util reads the counts and
 * the date to choose between the completed and orphaned paths, passes the three ids to VDC status
 * updates and removals, and clears the counts and date before the completed-submission message is
 * queued.
 */
package gov.va.viers.d2d.submission.polling.service.util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SubmissionServiceRequest implements Serializable {

	/**
	 * Fixed explicitly, so serialized forms are checked against this value rather than one
	 * computed from the class's members.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Origination, submission and transmission ids are passed together to VDC status updates and
	 * removals to identify the manifest.
	 */
	private String originationId;
	private String submissionId;
	private String transmissionId;
	private String requestId;

	private String originatingApplicationName;

	private String originatingOrganizationName;
	/**
	 * Boxed, so the value may be null; the polling util unboxes both counts, and a null count on a
	 * polled manifest throws NullPointerException.
	 */
	private Integer attachmentCount;
	private Integer documentCount;
	private String formType;
	/**
	 * Kept as text and parsed by the polling util with SUBMISSION_DATE_FORMAT; a blank or
	 * unparseable value makes orphan handling skip the manifest.
	 */
	private String submissionDate;

	private SenderIdentifier senderIdentifier;

	public String getOriginationId() {
		return originationId;
	}

	@XmlElement
	public void setOriginationId(String originationId) {
		this.originationId = originationId;
	}

	public String getSubmissionId() {
		return submissionId;
	}

	@XmlElement
	public void setSubmissionId(String submissionId) {
		this.submissionId = submissionId;
	}

	public String getTransmissionId() {
		return transmissionId;
	}

	@XmlElement
	public void setTransmissionId(String transmissionId) {
		this.transmissionId = transmissionId;
	}

	public String getRequestId() {
		return requestId;
	}

	@XmlElement
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getOriginatingApplicationName() {
		return originatingApplicationName;
	}

	@XmlElement
	public void setOriginatingApplicationName(
			String originatingApplicationName) {
		this.originatingApplicationName = originatingApplicationName;
	}

	public String getOriginatingOrganizationName() {
		return originatingOrganizationName;
	}

	@XmlElement
	public void setOriginatingOrganizationName(
			String originatingOrganizationName) {
		this.originatingOrganizationName = originatingOrganizationName;
	}

	public SenderIdentifier getSenderIdentifier() {
		return senderIdentifier;
	}

	@XmlElement
	public void setSenderIdentifier(SenderIdentifier senderIdentifier) {
		this.senderIdentifier = senderIdentifier;
	}

	public Integer getAttachmentCount() {
		return attachmentCount;
	}

	public void setAttachmentCount(Integer attachmentCount) {
		this.attachmentCount = attachmentCount;
	}

	public Integer getDocumentCount() {
		return documentCount;
	}

	public void setDocumentCount(Integer documentCount) {
		this.documentCount = documentCount;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getSubmissionDate() {
		return submissionDate;
	}

	public void setSubmissionDate(String submissionDate) {
		this.submissionDate = submissionDate;
	}

}
