/*
 * Holds one process-wide UPMC client and posts push requests as parameter maps through HttpUtils.
 * init sets up the HttpUtils pool and a fresh instance, dropping any earlier one. The new instance
 * starts with the send URL and both defaults null, so setSendUrl and setDefaultValues must be
 * called on getInstance() before sending.
 */
package com.zenmedor.scheduler.common;

import com.dkntech.utils.HttpUtils;
import com.dkntech.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends push by calling UPMC REST API and returns a result.
 * @see HttpUtils
 */

public class Upmc {
	private static final Logger logger = LoggerFactory.getLogger(Upmc.class);
	public static final String SUCCESS = "0000";
	private String sendUrl;
	private String defServiceCode;
	private String defDbIn;
	private static Upmc upmc;
	
	public static void init(int maxConnections) {
		if (upmc != null) {
			Upmc.cleanUp();
		}
		
		// Both limits scale with the argument; for example, maxConnections 20 passes 200 and 100.
		HttpUtils.init(maxConnections*10, maxConnections*5, 0);
		
		upmc = new Upmc();
	}
	
	public static void cleanUp() {
		upmc = null;
		HttpUtils.cleanUp();
	}

	public static Upmc getInstance() {
		return upmc;
	}

	public Upmc() {}
	
	/**
	 * Returns the value from HttpUtils.rest, or 0 if it throws ClientProtocolException or
	 * IOException; those are logged and not rethrown. An empty serviceCode or dbIn falls back to
	 * the default set by setDefaultValues.
	 */
	public int sendPushMessage(String cuid, String appId, String msg, String title, String ext, String badgeNo, String senderId, 
			                   int priority, String serviceCode, String dbIn, StringBuffer response) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("CUID", cuid);
		params.put("MESSAGE", msg);
		if (!Utils.isEmpty(title)) {
			params.put("SUB_TITLE", title);
		}
		params.put("BADGENO", badgeNo);
		params.put("EXT", ext);
		params.put("APP_ID", appId);
		params.put("PRIORITY", String.valueOf(priority));
		params.put("SENDERCODE", senderId);
		params.put("RESERVEDATE", "");
		params.put("SERVICECODE", Utils.isEmpty(serviceCode)?defServiceCode:serviceCode);
		params.put("SOUNDFILE", "alert.aif");
		params.put("TYPE", "E");
		params.put("DB_IN", Utils.isEmpty(dbIn)?defDbIn:dbIn);
		params.put("DOZ_GCM_SEND", "Y");
		
		int result = 0;
		try {
			result = HttpUtils.rest(sendUrl, "POST", params, null, response);
		} catch (ClientProtocolException e) {
			logger.error("sendPushMessage : ", e);
		} catch (IOException e) {
			logger.error("sendPushMessage : ", e);
		}
		return result;
	}
	
	public void setSendUrl(String sendUrl) {
		this.sendUrl = sendUrl;
	}
	
	public void setDefaultValues(String serviceCode, String dbIn) {
		this.defServiceCode = serviceCode;
		// Any value other than a case-insensitive "Y", null included, is stored as "N".
		this.defDbIn = "Y".equalsIgnoreCase(dbIn)?"Y":"N";
	}
	
}
