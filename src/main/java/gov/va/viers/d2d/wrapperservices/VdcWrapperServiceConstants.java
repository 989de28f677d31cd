package gov.va.viers.d2d.wrapperservices;

/**
 * Defines various constants which can be used by other classes
 */
public class VdcWrapperServiceConstants {
	// Form Type Key
	public static final String FORM_TYPE_FORM = "form";
	public static final String FORM_TYPE_KEY = "FORM_TYPE";
	public static final String FORM_TYPE_FORM_MANIFEST = "formManifest";
	public static final String FORM_TYPE_ATTACH_MANIFEST = "attachManifest";
	// Form Status
	public static final String FORM_STATUS_NEW = "NEW";
	/**
	 * The poller sets IN_PROGRESS before sending and restores NEW if sending fails. It uses its
	 * own literals, so changing these values does not reach it.
	 */
	public static final String FORM_STATUS_IN_PROGRESS = "IN_PROGRESS";
	public static final String FORM_STATUS_COMPLETE = "COMPLETE";

	// Metadata Key
	public static final String ORIGINATION_ID_METADATA_KEY = "originationId";
	public static final String SUBMISSION_ID_METADATA_KEY = "submissionId";
	public static final String TRANSMISSION_ID_METADATA_KEY = "transmissionId";
	public static final String FORM_TYPE_METADATA_KEY = "formType";
	/**
	 * The poller writes the status under the literal "formStatus", so the two must stay equal.
	 */
	public static final String FORM_STATUS_METADATA_KEY = "formStatus";
	public static final String FORM_FILTER_METADATA_KEY = "formFilter";

	// VDC Manifest key
	// This key is used to store or fetch the VDC generated Id stored in manifests
	public static final String VDC_FORM_ID_MANIFEST_KEY = "VDC_FORM_ID";
	public static final String VDC_DOC_ID_MANIFEST_KEY = "VDC_DOC_ID";
	// to store or fetch Claim Id
	public static final String CLAIM_ID_MANIFEST_KEY = "CLAIM_ID";
	// Manifest Key to store claim date
	public static final String CLAIM_DATE_MANIFEST_KEY = "CLAIM_DATE";
	// Manifest Key to store submission date
	public static final String SUBMISSION_DATE_MANIFEST_KEY = "SUBMISSION_DATE";

	// Error Code
	public static final String ERROR_CODE_VDC_SAVE_FORM = "707";
	/**
	 * Codes are strings. Each one pairs with the ERROR_REASON_ constant of the same suffix, so
	 * change them together.
	 */
	public static final String ERROR_CODE_VDC_SAVE_ATTACH = "708";
	public static final String ERROR_CODE_VDC = "701";
	public static final String ERROR_CODE_VDC_GENERIC = "813";
	public static final String ERROR_CODE_VDC_FORM_BEFORE_ATTACH = "807";
	public static final String ERROR_CODE_VDC_DELETE_FORM = "706";
	public static final String ERROR_CODE_VDC_DELETE_ATTACH = "703";

	// Error Reason
	public static final String ERROR_REASON_VDC_SAVE_FORM = "Error saving form in VDC";
	public static final String ERROR_REASON_VDC_SAVE_ATTACH = "Error saving attachment in VDC";
	public static final String ERROR_REASON_VDC = "Error calling VDC";
	public static final String ERROR_REASON_VDC_GENERIC = "Uncategorized or unexpected error";
	public static final String ERROR_REASON_VDC_FORM_BEFORE_ATTACH = "Submit Form before submitting an attachment";
	public static final String ERROR_REASON_VDC_DELETE_FORM = "Error deleting a form from VDC";
	public static final String ERROR_REASON_VDC_DELETE_ATTACH = "Error deleting an attachment from VDC";

	// Success
	public static final String SUCCESS_CODE_VDC_DELETE_CLAIM = "Success";
	/**
	 * Unlike the numeric error codes, this code is a word.
	 */
	public static final String SUCCESS_REASON_VDC_DELETE_CLAIM = "Claim data has been deleted successfully";

}
