package com.zenmedor.scheduler.fetcher;

import com.dkntech.d3f.fetcher.Fetcher;
import com.zenmedor.scheduler.sender.Sender;

import java.util.Map;

/**
 * Fetcher of one app's messages. SchedulerDaemon.addFetcher hands its appId and etc to its Sender.
 * @see Fetcher
 */

public class MsgFetcher extends Fetcher {
	private String appId;
	private Map<String, String> etc;

	public MsgFetcher(String appId, Map<String, String> etc, Sender sender) {
		super(sender);
		this.appId = appId;
		this.etc = etc;
	}

	public String getAppId() {
		return appId;
	}

	public Map<String, String> getEtc() {
		return etc;
	}
}
