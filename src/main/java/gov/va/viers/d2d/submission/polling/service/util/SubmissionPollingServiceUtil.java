/*
 * Polls VDC for manifests whose form status is "NEW" and, depending on the requested type, either
 * forwards complete submissions to a JMS queue or handles orphaned ones. processManifests looks up
 * a fresh EJB reference into the ejbObj field, and the status-update and removal calls reuse it,
 * so that method must run first. In completed polling, a manifest whose attachment count equals
 * its document count is set to "IN_PROGRESS", placed on the queue, and set back to "NEW" if
 * placing fails. In orphaned polling, a manifest with fewer attachments than documents is removed
 * and reported with an error notification once old enough, or reported with an alert notification
 * otherwise.
 */
package gov.va.viers.d2d.submission.polling.service.util;

import gov.va.viers.d2d.submission.polling.service.SubmissionPollingServiceConfig;
import gov.va.viers.d2d.wrapperservices.ejb.EJBRefUtil;
import gov.va.viers.d2d.wrapperservices.ejb.VdcWrapperServiceEjb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubmissionPollingServiceUtil {

	private Logger logger = LoggerFactory
			.getLogger("viers.d2d.submissionpoller.logger");
	/**
	 * Serves as both the status filter for fetching manifests and the status a manifest is reset
	 * to when sending fails, so the reset puts it back in the set the next poll reads.
	 */
	private String FORM_STATUS = "NEW";
	/**
	 * Assigned on each processManifests call; updateVDCManifestStatus and
	 * processOrphanedSubmission read it without a null check, so they rely on that assignment
	 * having happened.
	 */
	private VdcWrapperServiceEjb ejbObj;
	/**
	 * Read once per instance; NumberUtils.toInt yields 0 for a missing or non-numeric property,
	 * which makes the age threshold zero days.
	 */
	private int ORPHANED_FORM_TIME = NumberUtils
			.toInt(SubmissionPollingServiceConfig
					.loadProperty(SubmissionPollingServiceEnum.ORPHANED_FORM_DURATION_KEY.message));

	// Fetches the form manifests from VDC and processes each of them
	public void processManifests(SubmissionPollingServiceEnum type)
			throws Exception {

		try {
			ejbObj = new EJBRefUtil().getVdcEJBReference();
			List<SubmissionServiceRequest> requests = ejbObj
					.getManifestsRemote(FORM_STATUS);
			logger.debug("**** output from VDC call successful : " + requests);
			// A null list means nothing is processed and no error is raised.
			if (ObjectUtils.notEqual(requests, null)) {
				// processManifest rethrows its failures, so one failing manifest ends this loop
				// and the remaining manifests wait for the next poll.
				for (SubmissionServiceRequest submissionRequest : requests) {
					processManifest(submissionRequest, type);
				}
			}

		} catch (Exception exception) {
			logger.error("***Exception in getFormManifests() : "
					+ exception.getMessage());
			// Only the message is carried over, so callers see neither the original exception type
			// nor its cause.
			throw new Exception(exception.getMessage());
		}
	}

	// Checks the attachment count and form document count
	private void processManifest(SubmissionServiceRequest request,
			SubmissionPollingServiceEnum type) throws Exception {

		try {
			if (ObjectUtils.notEqual(request, null)) {
				logger.debug("**** manifest not null : "
						+ request.getSubmissionId());
				// The type is compared by its message text, ignoring case; any type other than
				// ORPHANED_SUBMISSION takes the completed branch.
				if (type.message
						.equalsIgnoreCase(SubmissionPollingServiceEnum.ORPHANED_SUBMISSION.message)) {
					processOrphanedSubmission(request);
				} else {
					logger.debug("****In completed submission loop : "
							+ request.getAttachmentCount() + " and : "
							+ request.getDocumentCount());
					// Both counts are unboxed, so a null count throws NullPointerException; with
					// unequal counts, e.g. 2 attachments of 3 documents, the manifest is left
					// untouched for a later poll.
					if (request.getAttachmentCount().intValue() == request
							.getDocumentCount().intValue()) {
						boolean error = false;
						logger.debug("****All the attachments are available in VDC..");
						try { // We update the status to "IN_PROGRESS" meaning
								// the submission is being processed
							updateVDCManifestStatus(request, "IN_PROGRESS");
						} catch (Exception e) {
							// The update failure is swallowed here, so the manifest is not sent
							// and no exception reaches processManifests; the loop goes on with the
							// next manifest.
							error = true;
						}
						if (!error) {
							try {
								processCompletedSubmissions(request);
							} catch (Exception e) {
								// Not sent: back to "NEW" so that the next poll fetches it again
								updateVDCManifestStatus(request, FORM_STATUS);
								// Rethrown after the reset; if the reset itself throws, that
								// exception propagates instead of the sending failure.
								throw e;
							}
						}
					}
				}

			}
		} catch (Exception exception) {
			logger.error("***Exception in checkCompletedSubmission() : "
					+ exception.getMessage());
			throw exception;
		}
	}

	// Called when a submission is ready for further processing
	private void processCompletedSubmissions(SubmissionServiceRequest request)
			throws Exception {

		try {
			logger.debug("*****In processCompletedSubmissions()");
			// The counts and the submission date are not passed on with the
			// completed submission message
			request.setDocumentCount(null);
			request.setAttachmentCount(null);
			request.setSubmissionDate(null);
			SubmissionPollingServiceJMSUtil util = new SubmissionPollingServiceJMSUtil();
			logger.debug("*****In processCompletedSubmissions() before placing on queue");
			util.placeCompletedSubmissionMessage(request);
		} catch (Exception exception) {
			logger.error("***Exception in processCompletedSubmissions() : "
					+ exception.getMessage());
			throw exception;
		}
	}

	// Updating manifest status to "IN_PROGRESS" for processing, or back to "NEW"
	private void updateVDCManifestStatus(SubmissionServiceRequest request,
			String status) throws Exception {
		// Starts at -1 so that, without a result from VDC, the value would count as failure.
		int success = -1;
		// A null request is skipped silently, with no update and no exception.
		if (ObjectUtils.notEqual(request, null)) {
			try {
				Map<String, String> metadataMap = new HashMap<String, String>();
				// Only the formStatus entry is sent, so other metadata on the manifest is not
				// touched by this map.
				metadataMap.put("formStatus", status);
				logger.debug("****Before manifest status update : "
						+ request.getSubmissionId() + " and :"
						+ request.getOriginationId() + " and : "
						+ request.getTransmissionId());
				success = ejbObj.updateDraftFormMetadataRemote(
						request.getSubmissionId(), request.getOriginationId(),
						request.getTransmissionId(), metadataMap);
				// A result of 0 or below, e.g. 0 records updated, is turned into an exception
				// carrying the VDC_UPDATE_EXCEPTION message.
				if (success <= 0) {
					throw new Exception(
							SubmissionPollingServiceEnum.VDC_UPDATE_EXCEPTION.message);
				}
				logger.debug("****After manifest status update : " + success);

			} catch (Exception exception) {
				logger.error("***Exception in updateVDCManifestStatus() : "
						+ exception.getMessage());
				throw exception;
			}
		}
	}

	// Takes care of processing orphaned submissions
	private void processOrphanedSubmission(SubmissionServiceRequest request)
			throws Exception {

		Date submissionDate = null;
		logger.debug("***In processOrphanedSubmission() submission date : "
				+ request.getSubmissionDate() + " and attachment count : "
				+ request.getAttachmentCount() + " and document count : "
				+ request.getDocumentCount());
		// A blank or unparseable date gives null, and such a manifest is skipped entirely with no
		// removal or notification.
		submissionDate = parseSubmissionDate(request.getSubmissionDate());
		if (ObjectUtils.notEqual(submissionDate, null)) {
			// Only manifests with fewer attachments than documents count as orphaned; e.g. 2 of 3
			// qualifies, while 3 of 3 or 4 of 3 is ignored here.
			if (request.getAttachmentCount().intValue() < request
					.getDocumentCount().intValue()) {
				if (determineErrorOrphanedSubmission(submissionDate)) {
					boolean error = false;
					try {
						ejbObj.removeSubmission(request.getSubmissionId(),
								request.getOriginationId(),
								request.getTransmissionId());
						logger.debug("***Successfully removed submission : "
								+ request.getSubmissionId() + " from VDC");
					} catch (Exception exception) {
						logger.error("***Exception while removing submission : "
								+ request.getSubmissionId()
								+ " from VDC : "
								+ exception.getMessage());
						// A failed removal is logged and swallowed; no notification is sent and
						// processing continues with the next manifest.
						error = true;
					}
					if (!error) {
						String message = getOrphanedSubmissionMessage(
								request.getFormType(), submissionDate,
								request.getDocumentCount(),
								request.getAttachmentCount(),
								SubmissionPollingServiceEnum.NOTIFICATION_ERROR_MESSAGE);
						SubmissionPollingServiceJMSUtil util = new SubmissionPollingServiceJMSUtil();
						util
								.placeOrphanedNotificationMessage(
										request.getOriginationId(),
										request.getSubmissionId(),
										request.getTransmissionId(),
										request.getOriginatingOrganizationName(),
										request.getOriginatingApplicationName(),
										SubmissionPollingServiceEnum.ORPHANED_STATUS.message,
										SubmissionPollingServiceEnum.NOTIFICATION_ERROR_CODE.message, message);
					}
				} else {
					// Send to alert queue
					SubmissionPollingServiceJMSUtil util = new SubmissionPollingServiceJMSUtil();
					String message = getOrphanedSubmissionMessage(
							request.getFormType(), submissionDate,
							request.getDocumentCount(),
							request.getAttachmentCount(),
							SubmissionPollingServiceEnum.NOTIFICATION_ALERT_MESSAGE);
					util.placeOrphanedNotificationMessage(
							request.getOriginationId(),
							request.getSubmissionId(),
							request.getTransmissionId(),
							request.getOriginatingOrganizationName(),
							request.getOriginatingApplicationName(),
							SubmissionPollingServiceEnum.ORPHANED_STATUS.message,
							SubmissionPollingServiceEnum.NOTIFICATION_ALERT_CODE.message, message);
				}
			}
		}
	}

	// Parses the date as in the field
	private Date parseSubmissionDate(String date) {
		try {
			if (StringUtils.isNotBlank(date)) {
				// A new formatter is created per call, as SimpleDateFormat keeps parse state in
				// the instance.
				SimpleDateFormat sdf = new SimpleDateFormat(
						SubmissionPollingServiceEnum.SUBMISSION_DATE_FORMAT.message);
				return sdf.parse(date);
			}
		} catch (Exception e) {
			// Parse failures are logged and fall through to the null return instead of
			// propagating.
			logger.error("***Exception while date conversion in convertDate() : "
					+ e.getMessage());
		}
		return null;
	}

	// True when the submission is older than the configured number of days
	private boolean determineErrorOrphanedSubmission(Date submissionDate) {
		boolean isOrphanedFormError = false;
		GregorianCalendar submissionCal = new GregorianCalendar();
		GregorianCalendar currentCal = new GregorianCalendar();
		// getRawOffset is the zone's standard offset without daylight saving, so the adjustment
		// does not change when daylight saving starts or ends.
		int offset = currentCal.getTimeZone().getRawOffset();
		long elapsedTime;
		submissionCal.setTime(submissionDate);
		// subtract the time zone offset
		elapsedTime = currentCal.getTimeInMillis() - offset;
		// With ORPHANED_FORM_TIME 2 the threshold is 2 × 86,400,000 = 172,800,000 ms; the
		// comparison is >=, so a gap of exactly two days after the offset adjustment already
		// counts as an error.
		if ((elapsedTime - submissionCal.getTimeInMillis()) >= (ORPHANED_FORM_TIME
				* DateUtils.MILLIS_PER_DAY)) {
			isOrphanedFormError = true;
		}
		return isOrphanedFormError;
	}

	/**
	 * Fills the alert template's "{}", "#", "!" and "&" with form type, attachment count, document
	 * count and the current time, or the error template's "{}" and "#" with form type and the
	 * current time. The time used is when the message is built, in
	 * NOTIFICATION_MESSAGE_DATE_FORMAT. Replacement repeats until nothing changes, so a
	 * placeholder inside a substituted value, such as "#" in formType, is itself replaced on the
	 * next pass.
	 */
	private String getOrphanedSubmissionMessage(String formType,
			Date submissionDate, int documentCount, int attachmentCount,
			SubmissionPollingServiceEnum type) {

		String message = null;
		// Any type other than NOTIFICATION_ALERT_MESSAGE, matched by text ignoring case, gets the
		// error template.
		if (SubmissionPollingServiceEnum.NOTIFICATION_ALERT_MESSAGE.message
				.equalsIgnoreCase(type.message)) {
			message = StringUtils.replaceEachRepeatedly(
					SubmissionPollingServiceEnum.NOTIFICATION_ALERT_MESSAGE.message,
					new String[] { "{}", "#", "!", "&" }, new String[] {
							formType, Integer.toString(attachmentCount),
							Integer.toString(documentCount),
							DateFormatUtils
									.format(new Date(),
											SubmissionPollingServiceEnum.NOTIFICATION_MESSAGE_DATE_FORMAT.message) });

		} else {
			message = StringUtils
					.replaceEachRepeatedly(
							SubmissionPollingServiceEnum.NOTIFICATION_ERROR_MESSAGE.message,
							new String[] { "{}", "#" },
							new String[] {
									formType,
									DateFormatUtils
											.format(new Date(),
													SubmissionPollingServiceEnum.NOTIFICATION_MESSAGE_DATE_FORMAT.message) });
		}

		return message;
	}
}
