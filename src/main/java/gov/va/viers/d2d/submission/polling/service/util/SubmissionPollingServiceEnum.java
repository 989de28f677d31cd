/*
 * Holds the fixed strings the polling code uses, each kept in the public message field. They cover
 * property keys read through SubmissionPollingServiceConfig, JNDI names of queues and connection
 * factories, date patterns, the XML root name and namespace, status words, and notification codes
 * and text templates.
 */
package gov.va.viers.d2d.submission.polling.service.util;

public enum SubmissionPollingServiceEnum {
	COMPLETED_SUBMISSION("Completed"),
	ORPHANED_SUBMISSION("Orphaned"),
	VDC_EJB_LOOKUP_URL_KEY("vdc.ejb.lookup"),
	VDC_EJB_JNDI_BINDING("Viers-D2D-VdcWrapperServiceEjb#gov.va.viers.d2d.wrapperservices.ejb.VdcWrapperServiceEjb"),
	EJB_CONTEXT_FACTORY("weblogic.jndi.WLInitialContextFactory"),
	ORPHANED_STATUS("Failure"),
	ORPHANED_FORM_DURATION_KEY("notification.failure.threshold"),
	SUBMISSION_DATE_KEY("SUBMISSION_DATE"),
	SUBMISSION_REQUEST_ROOT("submissionServiceRequest"),
	TIME_ZONE_COMPARE("GMT"),
	VDC_UPDATE_EXCEPTION("No manifest status update occured in VDC"),
	VDC_DELETE_EXCEPTION("No form attachments were deleted in VDC"),
	/**
	 * The T and Z are quoted literals, so Z is matched as plain text and not parsed as a zone
	 * offset.
	 */
	SUBMISSION_DATE_FORMAT("yyyy-MM-dd'T'HH:mm:ss.S'Z'"),
	/**
	 * Date-only pattern. getNotificationPollerStartDate formats today's date with it, appends 'T'
	 * plus the configured HH:mm start time, and parses the result back with the extended pattern.
	 */
	NOTIFICATION_MESSAGE_DATE_FORMAT("yyyy-MM-dd"),
	EFSS_NAMESPACE_URI("http://viers.domain/efss/v1"),
	NOTIFICATION_ALERT_MESSAGE("Alert - the manifest for your {} submittal is still open. Only # of the ! attachment(s) have been received as of COB &"),
	NOTIFICATION_ALERT_CODE("831"),
	NOTIFICATION_ERROR_MESSAGE("Error - your Form {} submittal has been rejected at COB # because your submittal was still incomplete after 6 days. The manifest and all documents received have been purged."),
	NOTIFICATION_ERROR_CODE("832"),
	SUBMISSION_DELAY_KEY("submission.polling.service.delay"),
	SUBMISSION_INTERVAL_KEY("submission.polling.service.interval"),
	/**
	 * Its value is a clock time in HH:mm, unlike SUBMISSION_DELAY_KEY, whose value is a count of
	 * seconds.
	 */
	NOTIFICATION_DELAY_KEY("notification.polling.service.start"),
	NOTIFICATION_INTERVAL_KEY("notification.polling.service.interval"),
	/**
	 * Both destinations below are opened through the same connection factory JNDI name.
	 */
	SUBMISSION_HANDLER_QUEUE("jms/D2D.SUBMISSION.HANDLER.QUEUE"),
	SUBMISSION_HANDLER_CONN_FACTORY("jms/VIERSXAConnectionFactory"),
	EFSS_RESPONSE_QUEUE("jms/D2D.SUBMISSION.HANDLER.RESPONSE.QUEUE"),
	EFSS_RESPONSE_CONN_FACTORY("jms/VIERSXAConnectionFactory")
	;

	public String message;
	
	SubmissionPollingServiceEnum(String message) {
		this.message = message;
	}
}
