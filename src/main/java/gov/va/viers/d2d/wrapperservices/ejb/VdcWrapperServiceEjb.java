/*
 * Declares the VDC wrapper service contract as an EJB business interface, with one view serving
 * both remote and local clients. Most operations come in two overloads. One addresses a submission
 * by user id, submission id and bound as plain strings and declares VdcWrapperServiceException.
 * The other takes a generated request type, returns a response type and declares no checked
 * exception. EJBRefUtil obtains an implementation of this interface through a JNDI lookup.
 */
package gov.va.viers.d2d.wrapperservices.ejb;

import gov.va.viers.d2d.submission.polling.service.util.SubmissionServiceRequest;
import gov.va.viers.d2d.wrapperservices.AttachmentsType;
import gov.va.viers.d2d.wrapperservices.DeleteAttachmentsRequestType;
import gov.va.viers.d2d.wrapperservices.DeleteAttachmentsResponseType;
import gov.va.viers.d2d.wrapperservices.DeleteFormAndManifestRequestType;
import gov.va.viers.d2d.wrapperservices.DeleteFormAndManifestResponseType;
import gov.va.viers.d2d.wrapperservices.DeleteFormRequestType;
import gov.va.viers.d2d.wrapperservices.DeleteFormResponseType;
import gov.va.viers.d2d.wrapperservices.DeleteManifestRequestType;
import gov.va.viers.d2d.wrapperservices.DeleteManifestResponseType;
import gov.va.viers.d2d.wrapperservices.EFSSAttachment;
import gov.va.viers.d2d.wrapperservices.EFSSAttachmentType;
import gov.va.viers.d2d.wrapperservices.EFSSFormType;
import gov.va.viers.d2d.wrapperservices.EFSSManifestItem;
import gov.va.viers.d2d.wrapperservices.FormType;
import gov.va.viers.d2d.wrapperservices.GetAttachmentManifestItemsRequestType;
import gov.va.viers.d2d.wrapperservices.GetAttachmentManifestItemsResponseType;
import gov.va.viers.d2d.wrapperservices.GetAttachmentRequestType;
import gov.va.viers.d2d.wrapperservices.GetAttachmentResponseType;
import gov.va.viers.d2d.wrapperservices.GetAttachmentsRequestType;
import gov.va.viers.d2d.wrapperservices.GetAttachmentsResponseType;
import gov.va.viers.d2d.wrapperservices.GetFormRequestType;
import gov.va.viers.d2d.wrapperservices.GetFormResponseType;
import gov.va.viers.d2d.wrapperservices.GetManifestRequestType;
import gov.va.viers.d2d.wrapperservices.GetManifestResponseType;
import gov.va.viers.d2d.wrapperservices.GetManifestsRequestType;
import gov.va.viers.d2d.wrapperservices.GetManifestsResponseType;
import gov.va.viers.d2d.wrapperservices.ManifestType;
import gov.va.viers.d2d.wrapperservices.MetadataType;
import gov.va.viers.d2d.wrapperservices.NameValueType;
import gov.va.viers.d2d.wrapperservices.RemoveSubmissionRequestType;
import gov.va.viers.d2d.wrapperservices.RemoveSubmissionResponseType;
import gov.va.viers.d2d.wrapperservices.SubmitAttachmentResponseType;
import gov.va.viers.d2d.wrapperservices.SubmitFormResponseType;
import gov.va.viers.d2d.wrapperservices.UpdateDraftFormMetadataRequestType;
import gov.va.viers.d2d.wrapperservices.UpdateDraftFormMetadataResponseType;
import gov.va.viers.d2d.wrapperservices.UpdateManifestNameValueRequestType;
import gov.va.viers.d2d.wrapperservices.UpdateManifestNameValueResponseType;
import gov.va.viers.d2d.wrapperservices.VdcWrapperServiceException;

import java.util.List;
import java.util.Map;

import javax.ejb.Local;
import javax.ejb.Remote;

@Remote
@Local
public interface VdcWrapperServiceEjb {

	/**
	 * Takes the whole form event object and declares no checked exception, so failures can only
	 * surface in the returned response or as unchecked exceptions.
	 */
	public SubmitFormResponseType submitForm(EFSSFormType eventObj);

	public SubmitAttachmentResponseType submitAttachment(
			EFSSAttachmentType eventObj);

	/**
	 * String overload that addresses a submission by user id, submission id and bound, the same
	 * triple the other string overloads use, and raises problems as VdcWrapperServiceException.
	 */
	public ManifestType getManifest(String vdcUserId, String submissionId,
			String bound) throws VdcWrapperServiceException;

	/**
	 * Request/response overload that declares no checked exception, so callers inspect the
	 * response rather than catching VdcWrapperServiceException.
	 */
	public GetManifestResponseType getManifest(GetManifestRequestType request);

	public DeleteManifestResponseType deleteManifest(
			DeleteManifestRequestType request);

	public FormType getForm(String vdcUserId, String submissionId, String bound)
			throws VdcWrapperServiceException;

	public GetFormResponseType getForm(GetFormRequestType request);

	public DeleteFormResponseType deleteForm(DeleteFormRequestType request);

	public DeleteFormAndManifestResponseType deleteFormAndManifest(
			DeleteFormAndManifestRequestType request);

	/**
	 * Returns nothing, so the thrown exception is the only failure signal this overload gives.
	 */
	public void removeSubmission(String vdcUserId, String submissionId,
			String bound) throws VdcWrapperServiceException;

	public RemoveSubmissionResponseType removeSubmission(
			RemoveSubmissionRequestType request);

	public AttachmentsType getAttachments(String vdcUserId,
			String submissionId, String bound) throws VdcWrapperServiceException;

	public GetAttachmentsResponseType getAttachments(
			GetAttachmentsRequestType request);

	/**
	 * Returns an int, while the request overload below returns DeleteAttachmentsResponseType
	 * instead.
	 */
	public int deleteAttachments(String vdcUserId, String submissionId,
			String bound) throws VdcWrapperServiceException;

	public DeleteAttachmentsResponseType deleteAttachments(
			DeleteAttachmentsRequestType request);

	public List<ManifestType> getManifests(String vdcUserId)
			throws VdcWrapperServiceException;

	/**
	 * Same user-id input as getManifests(String), but returns SubmissionServiceRequest objects
	 * instead of ManifestType.
	 */
	public List<SubmissionServiceRequest> getManifestsRemote(String vdcUserId)
			throws VdcWrapperServiceException;

	public GetManifestsResponseType getManifests(GetManifestsRequestType request);

	public List<ManifestType> getFormManifests(String vdcUserId)
			throws VdcWrapperServiceException;

	public GetManifestsResponseType getFormManifests(
			GetManifestsRequestType request);

	public List<EFSSManifestItem> getAttachmentManifestItems(String vdcUserId,
			String submissionId, String bound) throws VdcWrapperServiceException;

	public GetAttachmentManifestItemsResponseType getAttachmentManifestItems(
			GetAttachmentManifestItemsRequestType request);

	/**
	 * Needs a fourth key, boundAttachment, beyond the submission triple to select a single
	 * attachment.
	 */
	public EFSSAttachment getAttachment(String vdcUserId, String submissionId,
			String bound, String boundAttachment)
			throws VdcWrapperServiceException;

	public GetAttachmentResponseType getAttachment(
			GetAttachmentRequestType request);

	public int updateManifestNameValue(String vdcUserId, String submissionId,
			String bound, List<NameValueType> nameValueList)
			throws VdcWrapperServiceException;

	public UpdateManifestNameValueResponseType updateManifestNameValue(
			UpdateManifestNameValueRequestType request);

	public int updateDraftFormMetadata(String vdcUserId,
			String submissionId, String bound, List<MetadataType> metadataList)
			throws VdcWrapperServiceException;

	/**
	 * Takes the metadata as a plain String-to-String map instead of a list of MetadataType
	 * objects, keeping this argument to standard library types.
	 */
	public int updateDraftFormMetadataRemote(String vdcUserId,
			String submissionId, String bound, Map<String,String> metadataMap)
			throws VdcWrapperServiceException;

	public UpdateDraftFormMetadataResponseType updateDraftFormMetadata(
			UpdateDraftFormMetadataRequestType request);
}
