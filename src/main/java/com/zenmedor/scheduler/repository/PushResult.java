/*
 * Pairs one Message with the outcome of sending it: UPMC result codes, sequence number, badge,
 * device type, and sent, received and read times. The message fields are read through delegating
 * getters, so msg must not be null. setSuccessData and setFailData write the status onto the
 * Message itself, so every PushResult that holds that Message sees the change.
 */
package com.zenmedor.scheduler.repository;

import com.dkntech.utils.Utils;

import java.util.Date;

/**
 * Represents a push message sent and a result data returned by UPMC.
 * @see Message
 */

public class PushResult {
	/**
	 * This reference is shared, not copied; the getters and both status setters go through it.
	 */
	protected Message msg;
	protected String resultCode;
	protected String resultMsg;
	protected long seqNo;
	protected int badgeNo;
	protected String device;
	protected String serverInfo;
	protected Date sentDate;
	protected Date receiveDate;
	protected Date readDate;
	protected String rawResult;
	protected String rawResultMsg;
	
	public PushResult(Message msg) {
		this.msg = msg;
	}
	
	/**
	 * This is a shallow copy: the new object shares the same Message and Date instances, so a
	 * change made through either object shows in both.
	 */
	public PushResult(PushResult pr) {
		this.msg = pr.msg;
		this.resultCode = pr.resultCode;
		this.resultMsg = pr.resultMsg;
		this.seqNo = pr.seqNo;
		this.badgeNo = pr.badgeNo;
		this.device = pr.device;
		this.serverInfo = pr.serverInfo;
		this.sentDate = pr.sentDate;
		this.receiveDate = pr.receiveDate;
		this.readDate = pr.readDate;
		this.rawResult = pr.rawResult;
		this.rawResultMsg = pr.rawResultMsg;
	}
	
	/**
	 * The int seqNo is widened to long. badgeNo stays 0, and serverInfo and all dates stay null.
	 * upns true sets device to "A", and false sets it to "I".
	 */
	public PushResult(Message msg, String resultCode, String resultMsg, int seqNo, boolean upns, String rawResult, String rawResultMsg) {
		this.msg = msg;
		this.resultCode = resultCode;
		this.resultMsg = resultMsg;
		this.seqNo = seqNo;
		this.device = upns?"A":"I";
		this.rawResult = rawResult;
		this.rawResultMsg = rawResultMsg;
	}
	
	/**
	 * Sets the message status to "C" and stamps sentDate with the current time, replacing any
	 * earlier value.
	 */
	public void setSuccessData() {
		msg.setStatus("C");
		sentDate = new Date();
		// fall back to the message text when contents is empty
		if (Utils.isEmpty(msg.getContents())) {
			msg.setContents(msg.getMessage());
		}
	}

	/**
	 * Sets the message status to "F" and clears device, so a failed result carries no device type;
	 * sentDate is left unchanged.
	 */
	public void setFailData() {
		msg.setStatus("F");
		device = null;
	}

	public Message getMsgObj() {
		return msg;
	}
	
	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public long getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(long seqNo) {
		this.seqNo = seqNo;
	}
	

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public Date getSentDate() {
		return sentDate;
	}

	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
	}

	public Date getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(Date receiveDate) {
		this.receiveDate = receiveDate;
	}
	
	public Date getReadDate() {
		return readDate;
	}

	public void setReadDate(Date readDate) {
		this.readDate = readDate;
	}
	
	public long getMsgNo() {
		return msg.getMsgNo();
	}
	
	public String getCuid() {
		return msg.getCuid();
	}

	public String getMessage() {
		return msg.getMessage();
	}

	public String getExt() {
		return msg.getExt();
	}

	public String getAppId() {
		return msg.getAppId();
	}

	public String getStatus() {
		return msg.getStatus();
	}

	public String getLegacyId() {
		return msg.getLegacyId();
	}
	
	public Date getRegDate() {
		return msg.getRegDate();
	}
	
	public String getTitle() {
		return msg.getTitle();
	}
	
	public String getContents() {
		return msg.getContents();
	}
	
	public String getCategory() {
		return msg.getCategory();
	}
	
	public Date getReserveDate() {
		return msg.getReserveDate();
	}
	
	public String getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(String serverInfo) {
		this.serverInfo = serverInfo;
	}
	
	public String getRawResult() {
		return rawResult;
	}

	public void setRawResult(String rawResult) {
		this.rawResult = rawResult;
	}

	public String getRawResultMsg() {
		return rawResultMsg;
	}

	public void setRawResultMsg(String rawResultMsg) {
		this.rawResultMsg = rawResultMsg;
	}

	public int getBadgeNo() {
		return badgeNo;
	}

	public void setBadgeNo(int badgeNo) {
		this.badgeNo = badgeNo;
	}

}
