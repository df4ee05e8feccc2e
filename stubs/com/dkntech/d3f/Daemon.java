/*
 * Stand-in for the d3f daemon host, which no registry serves. It is not a rebuild of the host:
 * each init step answers from what it is handed, and nothing runs in the background.
 */
package com.dkntech.d3f;

import com.dkntech.d3f.commander.Commander;
import com.dkntech.d3f.fetcher.Fetcher;
import com.dkntech.d3f.job.ScheduledJobManager;
import com.dkntech.d3f.repository.Repository;
import com.dkntech.d3f.task.HealthChecker;
import com.dkntech.d3f.task.ServerWatcher;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.task.TaskExecutor;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

public abstract class Daemon {
	private TaskExecutor taskExecutor;
	private Repository repo;
	private List<Fetcher> fetchers = new ArrayList<Fetcher>();

	/**
	 * Needs a task executor and a repository; the transaction manager may be null.
	 */
	public boolean initialize(TaskExecutor taskExecutor, Repository repo, DataSourceTransactionManager tm) {
		this.taskExecutor = taskExecutor;
		this.repo = repo;
		return taskExecutor != null && repo != null;
	}

	protected boolean initialized() {
		return taskExecutor != null && repo != null;
	}

	public boolean addFetcher(Fetcher fetcher) {
		return fetchers.add(fetcher);
	}

	/**
	 * False when the checker is missing.
	 */
	public boolean initHealthChecker(HealthChecker checker, int interval) {
		return checker != null;
	}

	public boolean initDualMode(String type, int port, String id) {
		return true;
	}

	/**
	 * False when the watcher is missing.
	 */
	public boolean initServerWatcher(ServerWatcher watcher, int interval, String activeServerIp) {
		return watcher != null;
	}

	public boolean initJobScheduler(ScheduledJobManager jobManager) {
		return true;
	}

	/**
	 * False when the port is not a valid one.
	 */
	public boolean initCommander(Commander commander, int port) {
		return port > 0 && port < 65536;
	}
}
