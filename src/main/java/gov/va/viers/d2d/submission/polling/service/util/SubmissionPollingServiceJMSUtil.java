/*
 * Sends XML text messages to two JMS queues found through JNDI. A completed submission request,
 * marshalled by JAXB, goes to the submission handler queue. An orphan notification, built as a DOM
 * document, goes to the response queue. Both send methods run the same steps: build the XML, skip
 * sending if it is blank, look up the queue and factory, open a non-transacted session, send one
 * TextMessage, then close the connection and context in finally.
 */
package gov.va.viers.d2d.submission.polling.service.util;

import java.io.StringWriter;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SubmissionPollingServiceJMSUtil {
	private static Logger logger = LoggerFactory.getLogger("viers.d2d.submissionpoller.logger");

	//Forward Completed Manifest message to D2D Submission Handler queue
			public void placeCompletedSubmissionMessage(SubmissionServiceRequest submissionRequest) throws Exception{
				StringWriter writer = new StringWriter();
				InitialContext context = null;
				Queue queue = null;
				TextMessage sendMsg = null;
				QueueSession session = null;
				QueueConnection connection = null;
				QueueSender sender = null;
				JAXBContext jaxbContext = null;
				try{
					logger.debug("*****In placeCompletedSubmissionMessage() : "+submissionRequest);
					// A new JAXBContext is built on every call, bound only to
					// SubmissionServiceRequest.
					jaxbContext = JAXBContext.newInstance(SubmissionServiceRequest.class);
					Marshaller marshaller = jaxbContext.createMarshaller();
					marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
					QName qName = new QName(SubmissionPollingServiceEnum.SUBMISSION_REQUEST_ROOT.message);
					// The JAXBElement wrapper supplies the root element name from the enum, with
					// no namespace, so the marshaller takes its root name from here rather than
					// from the class.
					JAXBElement<SubmissionServiceRequest> root = new JAXBElement<SubmissionServiceRequest>(qName, SubmissionServiceRequest.class, submissionRequest);
					marshaller.marshal(root, writer);
					// Because formatted output was requested, this text contains line breaks and
					// indentation.
					String xmlRequest = (writer != null)?writer.toString():null;
					logger.debug("*****In placeCompletedSubmissionMessage() marshalled xML : "+xmlRequest);
					// Blank XML skips all JNDI and JMS work, so the method returns without sending
					// and without error.
					if(StringUtils.isNotBlank(xmlRequest)){
						//Gets the JNDI context for submission handler queue
						context = new InitialContext();
						// A name that is not bound in JNDI throws NamingException. The catch below
						// logs it and rethrows it.
						queue = (Queue)context.lookup(SubmissionPollingServiceEnum.SUBMISSION_HANDLER_QUEUE.message);
						// Get the queue connection									
						QueueConnectionFactory connectionFactory = (QueueConnectionFactory)context.lookup(SubmissionPollingServiceEnum.SUBMISSION_HANDLER_CONN_FACTORY.message);
						connection = connectionFactory.createQueueConnection();
						connection.start();
						// Passing false makes the session non-transacted, so send takes effect at
						// once and needs no commit.
						session = connection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);

						sender = session.createSender(queue);
						sendMsg = session.createTextMessage();
						sendMsg.setText(xmlRequest);
						// Each message carries the string property msgtype with the value "xml
						// string", which receivers can read or use in a message selector.
						sendMsg.setStringProperty("msgtype","xml string");
						sender.send(sendMsg);
					}}catch(Exception e){
						logger.error("****Exception in placeCompletedSubmissionMessage() : "+e.getMessage());
						// Only the message text is carried over, so callers get a plain Exception
						// without the original type or stack trace.
						throw new Exception(e.getMessage());
					}finally{
						//Closing the connection closes its session and sender
						if(connection != null){
							// connection is non-null only once createQueueConnection has
							// succeeded. An exception thrown by close here replaces any exception
							// already leaving the try block.
							connection.close();
						}
						if(context != null){
							context.close();
						}
					}
			}

	//Forward Orphaned Manifest message to EFSS response queue
			public void placeOrphanedNotificationMessage(String originationId, String submissionId, String transmissionId,
					String organizationName, String applicationName, String status, String code,
					String value) throws Exception{
				InitialContext context = null;
				Queue queue = null;
				TextMessage sendMsg = null;
				QueueSession session = null;
				QueueConnection connection = null;
				QueueSender sender = null;	
				try{
					// The XML is built before any JNDI lookup, so a DOM or transform failure
					// aborts before a connection is opened.
					String notificationMessageXml = createNotificationMessage(originationId, submissionId, transmissionId, organizationName, applicationName, status, code, value);
					logger.debug("*****In placeOrphanedNotificationMessage() : "+notificationMessageXml);
					if(StringUtils.isNotBlank(notificationMessageXml)){
						//Get JNDI Context for Notification Message publishing queue
						context = new InitialContext();
						// Same sequence as placeCompletedSubmissionMessage, but using the response
						// queue and its factory names.
						queue = (Queue)context.lookup(SubmissionPollingServiceEnum.EFSS_RESPONSE_QUEUE.message);
						// Get the queue connection									
						QueueConnectionFactory connectionFactory = (QueueConnectionFactory)context.lookup(SubmissionPollingServiceEnum.EFSS_RESPONSE_CONN_FACTORY.message);
						connection = connectionFactory.createQueueConnection();
						connection.start();
						session = connection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);

						sender = session.createSender(queue);
						sendMsg = session.createTextMessage();
						sendMsg.setText(notificationMessageXml);
						sendMsg.setStringProperty("msgtype","xml string");
						sender.send(sendMsg);
					}}catch(Exception e){
						logger.error("****Exception in placeOrphanedNotificationMessage() : "+e.getMessage());
						// As in placeCompletedSubmissionMessage, only the message text survives
						// the rethrow.
						throw new Exception(e.getMessage());
					}finally{
						//Closing the connection closes its session and sender
						if(connection != null){
							connection.close();
						}
						if(context != null){
							context.close();
						}
					}
			}
			
			
			//Creating the XML Response for submit Form
			private String createNotificationMessage(String originationId, String submissionId, String transmissionId,
					String organizationName, String applicationName, String status, String code, String value) throws Exception {

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				StringWriter textWriter = new StringWriter();
				try {
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.newDocument();	  
					// The root and all its children are created in the single namespace URI taken
					// from the enum, with no prefix.
					Element responseMessageElement = document.createElementNS(
							SubmissionPollingServiceEnum.EFSS_NAMESPACE_URI.message, "submitFormResponseMessage");

					document.appendChild(responseMessageElement);

					//Sub-Elements adding
					Element originationIdRef = document.createElementNS(
							SubmissionPollingServiceEnum.EFSS_NAMESPACE_URI.message, "originationId");
					// Per DOM setTextContent, a null argument leaves the element empty rather than
					// failing, and the same holds for each field below.
					originationIdRef.setTextContent(originationId);
	 
					Element submissionIdRef = document.createElementNS(
							SubmissionPollingServiceEnum.EFSS_NAMESPACE_URI.message, "submissionId");
					submissionIdRef.setTextContent(submissionId);

					Element transmissionIdRef = document.createElementNS(
							SubmissionPollingServiceEnum.EFSS_NAMESPACE_URI.message, "transmissionId");
					transmissionIdRef.setTextContent(transmissionId);

					Element originOrgNameRef = document.createElementNS(
							SubmissionPollingServiceEnum.EFSS_NAMESPACE_URI.message, "originatingOrganizationName");
					originOrgNameRef.setTextContent(organizationName);

					Element originAppNameRef = document.createElementNS(
							SubmissionPollingServiceEnum.EFSS_NAMESPACE_URI.message, "originatingApplicationName");
					originAppNameRef.setTextContent(applicationName); 
					
					// status, code and value are nested inside EFSSResponseType instead of sitting
					// directly under the root.
					Element responseTypeTag = document.createElementNS(
							SubmissionPollingServiceEnum.EFSS_NAMESPACE_URI.message, "EFSSResponseType");
					Element responseStatusRef = document.createElementNS(
							SubmissionPollingServiceEnum.EFSS_NAMESPACE_URI.message, "status");
					responseStatusRef.setTextContent(status);

					Element responseCodeRef = document.createElementNS(
							SubmissionPollingServiceEnum.EFSS_NAMESPACE_URI.message, "code");
					responseCodeRef.setTextContent(code);

					Element responseValueRef = document.createElementNS(
							SubmissionPollingServiceEnum.EFSS_NAMESPACE_URI.message, "value");
					responseValueRef.setTextContent(value);

					responseTypeTag.appendChild(responseStatusRef);
					responseTypeTag.appendChild(responseCodeRef);
					responseTypeTag.appendChild(responseValueRef);

					// Append order fixes element order in the output: originationId, submissionId,
					// transmissionId, the two originating names, then the EFSSResponseType block.
					responseMessageElement.appendChild(originationIdRef);
					responseMessageElement.appendChild(submissionIdRef);
					responseMessageElement.appendChild(transmissionIdRef);
					responseMessageElement.appendChild(originOrgNameRef);
					responseMessageElement.appendChild(originAppNameRef);
					responseMessageElement.appendChild(responseTypeTag);

					// The default identity transformer writes the DOM with an XML declaration and
					// no indentation, unlike the JAXB path, which asks for formatted output.
					Transformer tf = TransformerFactory.newInstance().newTransformer();
					DOMSource srcSource = new DOMSource(document);
					StreamResult resultStream = new StreamResult(textWriter);
					tf.transform(srcSource, resultStream);

				} catch (Exception e) {
					logger.error("****Exception in createNotificationMessage() : "+e.getMessage());
					throw new Exception(e.getMessage());
				}

				// Returns the serialized document text. Any failure above has already been thrown,
				// so no partial text is returned.
				return (textWriter != null)?textWriter.toString():null;
			}
}
