/*
 * Checks that collect adds up the three repository updates and additionalProcess. Here one result
 * has failed, two have been received and one has been read. MemoryRepository's update methods just
 * count matching results, so the expected total is 1 + 2 + 1 + 10.
 */
package com.zenmedor.scheduler.collector;

import static org.junit.Assert.assertEquals;

import com.zenmedor.scheduler.example.ExampleDaemon.ExampleCollector;
import com.zenmedor.scheduler.example.ExampleDaemon.MemoryRepository;
import com.zenmedor.scheduler.repository.Message;
import com.zenmedor.scheduler.repository.PushResult;
import com.zenmedor.scheduler.repository.ResultParams;
import com.zenmedor.scheduler.repository.SchedulerRepository;

import java.util.Date;

import org.junit.Test;

public class ResultCollectorTest {

	@Test
	public void collectingSumsTheUpdatesAndAdditionalProcess() throws Exception {
		MemoryRepository repo = new MemoryRepository();
		for (int i = 0; i < 3; i++) {
			repo.saveResult(new PushResult(new Message()));
		}
		// The count of 1 relies on setFailData leaving the status "F", which is what
		// updateFailResults matches.
		repo.results.get(0).setFailData();
		repo.results.get(1).setReceiveDate(new Date());
		repo.results.get(2).setReceiveDate(new Date());
		repo.results.get(2).setReadDate(new Date());
		ResultCollector collector = new ExampleCollector("c-1") {
			@Override
			protected int additionalProcess(SchedulerRepository repo, ResultParams rp) {
				return 10;
			}
		};
		assertEquals(1 + 2 + 1 + 10, collector.collect(repo));
	}
}
