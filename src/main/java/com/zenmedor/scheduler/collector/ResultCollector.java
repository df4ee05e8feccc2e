package com.zenmedor.scheduler.collector;

import com.dkntech.d3f.collector.Collector;
import com.dkntech.d3f.repository.Repository;
import com.dkntech.utils.Utils;
import com.zenmedor.scheduler.repository.ResultParams;
import com.zenmedor.scheduler.repository.SchedulerRepository;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for collecting results of sent messages(failed, received, read).<br>
 * It calls update functions and again it calls custom processings.
 * @see Collector
 */

public abstract class ResultCollector extends Collector {
	private static final Logger logger = LoggerFactory.getLogger(ResultCollector.class);
	public abstract int updateFailResults(SchedulerRepository repo, ResultParams rp);
	public abstract int updateReceivedResults(SchedulerRepository repo, ResultParams rp);
	public abstract int updateReadResults(SchedulerRepository repo, ResultParams rp);

	public ResultCollector(String id) {
		super(id);
	}

	/**
	 * Runs the fail, received and read updates in that order, then additionalProcess, and returns
	 * the sum of their counts. An exception from any step stops the rest. repo must be a
	 * SchedulerRepository, or the cast throws.
	 */
	protected int updateCollectingData(Repository repo, String collectorId, int date, Date lastCollectedDate) throws Exception {
		logger.debug("collect : last time = " + Utils.dateToStr(lastCollectedDate, "yyyyMMddHHmmss"));
		ResultParams rp = new ResultParams(collectorId, date, lastCollectedDate);
		
		int total = 0, result = 0;
		
		result = updateFailResults((SchedulerRepository)repo, rp);
		if (result > 0) {
			logger.info("updateFailResults : result = " + result);
		}
		total += result;

		result = updateReceivedResults((SchedulerRepository)repo, rp);
		if (result > 0) {
			logger.info("updateReceivedResults : result = " + result);
		}
		total += result;

		result = updateReadResults((SchedulerRepository)repo, rp);
		if (result > 0) {
			logger.info("updateReadResults : result = " + result);
		}
		total += result;

		// additional processing
		result = additionalProcess((SchedulerRepository)repo, rp);
		total += result;	
		
		return total;
	}
	
	/**
	 * Includes what a class that extends this abstract class must do additionally.
	 * @param repo - a repository object
	 * @param rp - parameters for query
	 * @return a count added to the collected total
	 */
	protected int additionalProcess(SchedulerRepository repo, ResultParams rp) {
		// The default adds nothing, so the total is just the three update counts.
		return 0;
	}
}
