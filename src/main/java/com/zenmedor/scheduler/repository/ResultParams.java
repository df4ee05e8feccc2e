package com.zenmedor.scheduler.repository;

import java.util.Date;

/**
 * Parameters that ResultCollector hands to the repository's update queries.
 * @see SchedulerRepository
 */

public class ResultParams {
	private String collectorId;
	private int date;
	private Date lastCollectedDate;

	/**
	 * @param date - the collecting day as yyyyMMdd
	 * @param lastCollectedDate - the time of the previous collection, null at the first
	 */
	public ResultParams(String collectorId, int date, Date lastCollectedDate) {
		this.collectorId = collectorId;
		this.date = date;
		this.lastCollectedDate = lastCollectedDate;
	}

	public String getCollectorId() {
		return collectorId;
	}

	public int getDate() {
		return date;
	}

	public Date getLastCollectedDate() {
		return lastCollectedDate;
	}
}
