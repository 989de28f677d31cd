// Stand-in for the VDC wrapper service's exception of this name.
package gov.va.viers.d2d.wrapperservices;

public class VdcWrapperServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public VdcWrapperServiceException(String message) {
		super(message);
	}
}
