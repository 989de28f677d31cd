/*
 * Loads the resource bundle once, when the class is first used, and serves its string values by
 * key. The polling service reads its timer delay and interval settings through loadProperty.
 */
package gov.va.viers.d2d.submission.polling.service;

import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubmissionPollingServiceConfig {
	private static Logger logger = LoggerFactory.getLogger("viers.d2d.submissionpoller.logger");
	private static String PROPERTIES_FILE = "VdcWrapperService";
	private static ResourceBundle rb = null;
	
	static{
		try{
			logger.debug("*****In init() method");
			// If no bundle with this base name is found, getBundle throws
			// MissingResourceException. The catch below absorbs it, rb stays null, and every later
			// lookup returns null.
			rb = ResourceBundle.getBundle(PROPERTIES_FILE);
			if(rb==null){
				logger.error("*** FATAL Error !! Resource Bundle not available on classpath..");
				throw new Exception("*** FATAL Error !! Resource Bundle not available on classpath..");
			}
			logger.debug("*****In init() method after resource bundle is loaded ");
		}
		catch(Exception e){
			logger.error(e.getMessage());
		}
	}

	public static String loadProperty(String key) {
		// Returns null only when loading the bundle failed. A key missing from a loaded bundle
		// makes getString throw MissingResourceException instead.
		return rb == null? null: rb.getString(key);
	}
	
}
