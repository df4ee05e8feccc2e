/*
 * Abstract daemon base that passes scheduler-wide settings into each message fetcher's sender.
 * initialize runs the parent setup, stores the sender id and image server URL, rebuilds the shared
 * Upmc client, and then starts the optional job manager and commander. setUpmcServer must run
 * before addFetcher, because addFetcher copies the UPMC fields into each Sender at the moment it
 * is added. initialized() reports true only after both initialize and setUpmcServer have
 * completed.
 */
package com.zenmedor.scheduler;

import com.dkntech.d3f.Daemon;
import com.dkntech.d3f.commander.Commander;
import com.dkntech.d3f.fetcher.Fetcher;
import com.dkntech.d3f.job.ScheduledJobManager;
import com.dkntech.d3f.repository.Repository;
import com.dkntech.d3f.task.HealthChecker;
import com.dkntech.d3f.task.ServerWatcher;
import com.dkntech.utils.Utils;
import com.zenmedor.scheduler.common.Upmc;
import com.zenmedor.scheduler.fetcher.MsgFetcher;
import com.zenmedor.scheduler.repository.SchedulerRepository;
import com.zenmedor.scheduler.sender.Sender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * Defines an abstract functions for Daemon.
 * <p> shared variables : These values are common and can be shared for deamon's some fetchers.
 * <p> senderId : sender id passed to each fetcher's sender
 * <p> imgServerUrl : url of the image server
 * <p> upmc specifics : For UPMC Sending API
 * @see Daemon
*/

public abstract class SchedulerDaemon extends Daemon {
	private static final Logger logger = LoggerFactory.getLogger(SchedulerDaemon.class);
	
	/**
	 * These four beans are optional, so each may be null; initialize skips the null ones, while
	 * the init helpers below pass them on as they are.
	 */
	@Autowired(required=false)
	private ServerWatcher watcher;
	@Autowired(required=false)
	private HealthChecker checker;
	@Autowired(required=false)
	private ScheduledJobManager jobManager;
	@Autowired(required=false)
	private Commander commander;
	
	// shared variables
	private String senderId;
	private String imgServerUrl;

	// upmc specifics
	private String upmcUrl;
	private String upmcId;
	private String upmcServiceCode;
	private String upmcDbIn;
	
	// init checker
	private boolean init;
	/**
	 * initialized() needs both flags: init is set by initialize, and initUpmcInfo is set by
	 * setUpmcServer.
	 */
	private boolean initUpmcInfo;

	public abstract SchedulerRepository getRepository();
	
	public boolean initialize(TaskExecutor taskExecutor, Repository repo, DataSourceTransactionManager tm,
			                  int maxHttpConnections, String senderId, String imgServerUrl, int commanderPort) {

		// If the parent setup fails, nothing below runs, and the shared fields and Upmc stay as
		// they were.
		if (!super.initialize(taskExecutor, repo, tm)) {
			return false;
		}
		
		/// set shared info
		this.senderId = senderId;
		this.imgServerUrl = imgServerUrl;		
		Upmc.init(maxHttpConnections);
		// This is set before the job manager and commander steps, so init stays true even when
		// initCommander then fails and false is returned.
		init = true;
		
		if (jobManager != null) {
			logger.info("initialize : ScheduledJobManager detected !!!");
			initJobScheduler(jobManager);
		}

		if (commander != null) {
			if (!initCommander(commander, commanderPort)) {
				return false;
			}
		}
		
		return true;
	}
	
	public void setUpmcServer(String id, String url, String serviceCode, String dbIn) {
		upmcId = id;
		upmcUrl = url;
		upmcServiceCode = serviceCode;
		upmcDbIn = dbIn;
		initUpmcInfo = true;
	}
	
	@Override
	public boolean addFetcher(Fetcher fetcher) {
		// Both casts assume every fetcher given here is a MsgFetcher with a Sender processor; any
		// other type throws ClassCastException.
		Sender sender = (Sender)fetcher.getProcessor();
		if (sender == null) {
			logger.error("addFetcher : fetcher doesn't have a processor.");
			return false;
		}
		
		// check appId
		String appId = ((MsgFetcher)fetcher).getAppId();
		if (Utils.isEmpty(appId)) {
			logger.error("addFetcher : appId is empty.");
			return false;
		}
		
		// set shared info
		sender.setSenderId(senderId);
		sender.setImageServerUrl(imgServerUrl);
		// The UPMC values come from the last setUpmcServer call, while appId and etc belong to
		// this fetcher. Adding a fetcher before setUpmcServer gives its sender null UPMC values
		// that are never refreshed.
		sender.setUpmcServer(upmcId, appId, upmcUrl, upmcServiceCode, upmcDbIn, ((MsgFetcher)fetcher).getEtc()); 
		
		if (!super.addFetcher(fetcher)) {
			return false;
		}
		return true;
	}

	public boolean initHealthChecker(int interval) {
		return super.initHealthChecker(checker, interval);
	}
	
	public boolean initDualMode(String type, int port, String id, int interval, String activeServerIp) {
		super.initDualMode(type, port, id);
		return super.initServerWatcher(watcher, interval, activeServerIp);
	}
	
	@Override
	protected boolean initialized() {
		return super.initialized() && init && initUpmcInfo;
	}

}
