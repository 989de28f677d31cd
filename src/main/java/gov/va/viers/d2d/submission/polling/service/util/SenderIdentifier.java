package gov.va.viers.d2d.submission.polling.service.util;

import java.io.Serializable;

//Identifies the sender of a submission request
public class SenderIdentifier implements Serializable {

	/**
	 * Kept at 1: changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
}
