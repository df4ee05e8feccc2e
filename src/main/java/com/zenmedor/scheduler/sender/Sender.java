/*
 * Processor that holds the settings shared by its send tasks: sender id, image server URL, UPMC
 * server info and repository. It gives them to every SendTask that the subclass's createSendTask
 * returns. These values are read when a task is created, so the setters must be called before
 * tasks are created.
 */
package com.zenmedor.scheduler.sender;

import com.dkntech.d3f.common.Data;
import com.dkntech.d3f.fetcher.DataQueue;
import com.dkntech.d3f.processor.ProcessTask;
import com.dkntech.d3f.processor.Processor;
import com.zenmedor.scheduler.repository.SchedulerRepository;

import java.util.Map;

public abstract class Sender extends Processor {
	private static final String TASK_NAME = Sender.class.getSimpleName();
	
	public static class ServerInfo {
		private String id, url, appId, serviceCode, dbIn;
		private Map<String, String> etc;
		
		public ServerInfo(String id, String url, String appId,
				String serviceCode, String dbIn) {
			this.id = id;
			this.url = url;
			this.appId = appId;
			this.serviceCode = serviceCode;
			this.dbIn = dbIn;
		}
		
		public String getId() {
			return id;
		}
		public String getUrl() {
			return url;
		}
		public String getAppId() {
			return appId;
		}
		public String getServiceCode() {
			return serviceCode;
		}
		public String getDbIn() {
			return dbIn;
		}
		public Map<String, String> getEtc() {
			return etc;
		}
		public void setEtc(Map<String, String> etc) {
			this.etc = etc;
		}
	}
	
	private ServerInfo serverInfo;
	private String senderId;
	private String imgServerUrl;
	private SchedulerRepository repository;
	
	public abstract SendTask createSendTask(
			String senderId, DataQueue<Data> queue, DataQueue<Data> highQueue, ServerInfo serverInfo);
	
	public Sender(SchedulerRepository repository) {
		this.repository = repository;
		// The task name is the class's simple name, "Sender".
		setTaskName(TASK_NAME);
	}
	
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	
	public void setImageServerUrl(String imgServerUrl) {
		this.imgServerUrl = imgServerUrl;
	}
	
	/**
	 * Arguments come in as id, appId, url, but the ServerInfo constructor takes id, url, appId.
	 * They are passed by name into the right places.
	 */
	public void setUpmcServer(String id, String appId, String url,
			String upmcServiceCode, String upmcDbIn, Map<String, String> etc) {
		serverInfo = new ServerInfo(id, url, appId, upmcServiceCode, upmcDbIn);
		serverInfo.setEtc(etc);
	}

	@Override
	public ProcessTask createProcessorTask(
			DataQueue<Data> queue, DataQueue<Data> highQueue) {
		// Every task gets the same ServerInfo and repository objects, so the repository is shared
		// between this processor and all its tasks.
		SendTask task = createSendTask(senderId, queue, highQueue, serverInfo);
		task.init(this);
		task.setRepository(repository);
		task.setImageServerUrl(imgServerUrl);
		return task;
	}
}
