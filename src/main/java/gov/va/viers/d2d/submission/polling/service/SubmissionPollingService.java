package gov.va.viers.d2d.submission.polling.service;

import gov.va.viers.d2d.submission.polling.service.util.SubmissionPollingServiceEnum;
import gov.va.viers.d2d.submission.polling.service.util.SubmissionPollingServiceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import weblogic.cluster.singleton.SingletonService;

/**
 * Cluster singleton: WebLogic calls activate() on the one server that should poll, and
 * deactivate() when polling moves elsewhere. Each call pair starts or stops both timers.
 */
public class SubmissionPollingService implements SingletonService  {
	private static Logger logger = LoggerFactory.getLogger("viers.d2d.submissionpoller.logger");
	private Timer submissionTimer;
	private Timer notificationTimer;
	
	@Override
	public void activate() {
		// Each initializer catches its own exceptions. A bad submission setting therefore still
		// lets the notification timer start.
		try{
			logger.debug("****In submissionpoller activate() operation");
			initializeSubmissionTimer();
			initializeNotificationTimer();
		}catch(Exception e){
			logger.error("****Exception in Singleton activate() :"+e.getMessage());
		}
	}

	@Override
	public void deactivate() {
		logger.debug("****In submissionpoller deactivate() operation");
		// cancel() drops all pending runs, but a run already in progress finishes. The fields keep
		// the cancelled timers until the next activate() replaces them.
		if (submissionTimer != null){
			submissionTimer.purge();
			submissionTimer.cancel();
			logger.debug("***In deactivate() submissionTimer terminated");
		}
		if (notificationTimer != null){
			notificationTimer.purge();
			notificationTimer.cancel();
			logger.debug("***In deactivate() notificationTimer terminated");
		}
	}
	
	private void initializeSubmissionTimer() {
		try {
			logger.debug("***Begin initializeSubmissionTimer");
			String delay = SubmissionPollingServiceConfig.loadProperty(SubmissionPollingServiceEnum.SUBMISSION_DELAY_KEY.message);
			String interval = SubmissionPollingServiceConfig.loadProperty(SubmissionPollingServiceEnum.SUBMISSION_INTERVAL_KEY.message);
			// Only blank values are rejected here. NumberUtils.toLong turns non-numeric text into
			// 0. Timer.schedule then throws IllegalArgumentException for a zero period or a
			// negative delay, which the catch logs.
			if(StringUtils.isBlank(delay) || StringUtils.isBlank(interval)){
				throw new Exception("Submission Timer delay and interval cannot be null !!"); 
			}
			// Both properties are in seconds. For example, delay "30" gives 30000 ms.
			long delayMillis = NumberUtils.toLong(delay)*DateUtils.MILLIS_PER_SECOND;
			long intervalMillis = NumberUtils.toLong(interval)*DateUtils.MILLIS_PER_SECOND;
			SubmissionServiceTimerTask submissionTimerTask=new SubmissionServiceTimerTask();
			//Run the submission timer task after the initial delay
			submissionTimer = new Timer();
			// This is fixed-delay scheduling: each run is timed from when the previous one
			// actually started, so a slow run pushes later runs back.
			submissionTimer.schedule(submissionTimerTask,delayMillis,intervalMillis);
			logger.debug("Scheduled Submisssion TimerTask to run every '"+interval+"' seconds");
		} catch (Exception e) {
			logger.error("Exception in initializeSubmissionTimer() : "  + e.getMessage());
		}
	}
	
	private void initializeNotificationTimer() {
		try {
			logger.debug("***Begin initializeNotificationTimer");
			//Load the properties
			String delay = SubmissionPollingServiceConfig.loadProperty(SubmissionPollingServiceEnum.NOTIFICATION_DELAY_KEY.message);
			String interval = SubmissionPollingServiceConfig.loadProperty(SubmissionPollingServiceEnum.NOTIFICATION_INTERVAL_KEY.message);
			// The start property is a time of day today, not a delay. If that time has already
			// passed, Timer runs the first task immediately.
			Date notificationPollerStartDate = getNotificationPollerStartDate(delay);
			logger.debug("***Notification polling service scheduled date : "+notificationPollerStartDate);
			if(StringUtils.isBlank(interval) || ObjectUtils.equals(notificationPollerStartDate, null)){
				throw new Exception("Notification Timer delay and interval cannot be null !!"); 
			}
			// For example, an interval of "86400" gives 86400000 ms, which is one run per day.
			long intervalMillis = NumberUtils.toLong(interval)*DateUtils.MILLIS_PER_SECOND;
			//Schedule the Timertask to run every interval, starting at the configured start time
			NotificationServiceTimerTask notificationTimerTask=new NotificationServiceTimerTask();
			notificationTimer = new Timer();
			notificationTimer.schedule(notificationTimerTask,notificationPollerStartDate,intervalMillis);
			logger.debug("Scheduled Notification TimerTask to run every '"+interval+"' seconds");
		} catch (Exception e) {
			logger.error("Exception in initializeNotificationTimer() : "  + e.getMessage());
		}
	}

	//Processing the notification date in 24 hr format (i.e HH:mm) by using SimpleDateFormat to prevent Date misinterpretation 
	private Date getNotificationPollerStartDate(String delay) throws Exception {
		//SimpleDateFormat will not misinterpret the date even if the hr is passed as 24 or 25.
		//(1) For an invalid hour for example 24 hr with in delay property, NotificationPollerStartDate will be scheduled for 12am the next day.
		//(2) For an invalid hour and minute for example 24:60 hr with in delay property, NotificationPollerStartDate will be scheduled for 1:00 am the next day.
		//(3) For an invalid hour and minute for example 25:60 hr with in delay property, NotificationPollerStartDate will be scheduled for 2:00 am the next day.
		if(StringUtils.isNotBlank(delay)){
			// Today's date in the default time zone. With start "06:30", the text to parse becomes
			// that date followed by "T06:30".
			String date = new SimpleDateFormat(SubmissionPollingServiceEnum.NOTIFICATION_MESSAGE_DATE_FORMAT.message).format(new Date());
			date = date.concat("T").concat(StringUtils.trim(delay));
			// The quoted 'T' matches the literal T appended above. Text that does not fit HH:mm,
			// such as "6.30", throws ParseException, which the caller logs.
			return new SimpleDateFormat(SubmissionPollingServiceEnum.NOTIFICATION_MESSAGE_DATE_FORMAT.message.concat("\'").concat("T").concat("\'").concat("HH:mm")).parse(date);
		}
		return null;
	}
	
	//Notification poller timer task definition
	class NotificationServiceTimerTask extends TimerTask {
		/**
		 * Catching here keeps the Timer thread alive: an exception escaping run() would end the
		 * thread and every later run.
		 */
		public void run() {
			try{
				logger.debug("**** In Notification timer task operation : " + new Date());
				// A new util is created per run, so no state carries over between polls.
				SubmissionPollingServiceUtil pollingServiceUtil = new SubmissionPollingServiceUtil();
				//Orphaned Submission handler
				pollingServiceUtil.processManifests(SubmissionPollingServiceEnum.ORPHANED_SUBMISSION);
			}
			catch(Exception e){
					logger.error("Exception in NotificationServiceTimerTask run() : " + e.getMessage());
			}
		}
	}
	
	//Submission poller timer task definition
	class SubmissionServiceTimerTask extends TimerTask {
		/**
		 * Same reason as the notification task: an escaping exception would stop all future
		 * submission polls.
		 */
		public void run() {
			try{
				logger.debug("**** In Submisssion timer task operation : " + new Date());
				SubmissionPollingServiceUtil pollingServiceUtil = new SubmissionPollingServiceUtil();
				//Completed Submission handler 
				pollingServiceUtil.processManifests(SubmissionPollingServiceEnum.COMPLETED_SUBMISSION);
			}
			catch(Exception e){
					logger.error("Exception in SubmissionServiceTimerTask run() : " + e.getMessage());
			}
		}
	}
	

}
