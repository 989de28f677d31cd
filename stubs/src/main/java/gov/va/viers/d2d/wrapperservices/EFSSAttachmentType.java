// Stand-in for the VDC wrapper service's schema type of this name: the poller uses none of its members.
package gov.va.viers.d2d.wrapperservices;

public class EFSSAttachmentType {
}
