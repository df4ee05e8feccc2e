/*
 * Carries one push message as plain mutable fields, each with a getter and a setter. Nothing is
 * checked or derived, so a field stays null (0 for msgNo and priority) until something sets it.
 * ExampleDaemon.MsgData fills msgNo, appId, cuid, message, title and image, and the send path
 * reads the message back through PushResult.
 */
package com.zenmedor.scheduler.repository;

import java.util.Date;

/**
 * A push message row that SendTask sends and PushResult wraps.
 * @see PushResult
 */

public class Message {
	/**
	 * The fields are protected, so a subclass can write them without going through the setters.
	 */
	protected long msgNo;
	protected String appId;
	protected String cuid;
	protected String message;
	protected String title;
	protected String contents;
	protected String ext;
	protected String image;
	protected String senderId;
	protected int priority;
	protected String status;
	protected String legacyId;
	protected String category;
	/**
	 * Both dates go in and out as the same Date object, so changing a date that a getter returned
	 * also changes this message.
	 */
	protected Date regDate;
	protected Date reserveDate;

	public long getMsgNo() {
		return msgNo;
	}

	public void setMsgNo(long msgNo) {
		this.msgNo = msgNo;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLegacyId() {
		return legacyId;
	}

	public void setLegacyId(String legacyId) {
		this.legacyId = legacyId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public Date getReserveDate() {
		return reserveDate;
	}

	public void setReserveDate(Date reserveDate) {
		this.reserveDate = reserveDate;
	}
}
