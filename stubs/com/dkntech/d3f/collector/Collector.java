/*
 * Stand-in for the d3f framework's collector, which no registry serves: collect is the host's
 * call that runs one collection.
 */
package com.dkntech.d3f.collector;

import com.dkntech.d3f.repository.Repository;
import com.dkntech.utils.Utils;

import java.util.Date;

public abstract class Collector {
	private String id;
	private Date lastCollectedDate;

	public Collector(String id) {
		this.id = id;
	}

	protected abstract int updateCollectingData(Repository repo, String collectorId, int date, Date lastCollectedDate) throws Exception;

	/**
	 * Passes today as yyyyMMdd and the time of the previous run (null at first), then remembers
	 * this run.
	 */
	public int collect(Repository repo) throws Exception {
		Date now = new Date();
		int count = updateCollectingData(repo, id, Integer.parseInt(Utils.dateToStr(now, "yyyyMMdd")), lastCollectedDate);
		lastCollectedDate = now;
		return count;
	}
}
