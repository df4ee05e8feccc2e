/*
 * Declares the persistence calls the scheduler uses: saving results, inbox inserts, badge counts,
 * and the three result updates that ResultCollector drives.
 */
package com.zenmedor.scheduler.repository;

import com.dkntech.d3f.repository.Repository;

/**
 * Interface for Repository operations.
 * @see Repository
 */

public interface SchedulerRepository extends Repository {
	
	int saveResult(PushResult pr);
	int updateReceivedResults(ResultParams rp);
	int updateReadResults(ResultParams rp);
	int updateFailResults(ResultParams rp);
	int selectBadgeCount(String cuid, String appId);
	int insertMsgToInbox(PushResult pr);

}
