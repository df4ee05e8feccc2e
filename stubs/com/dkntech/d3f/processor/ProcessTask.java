/*
 * Stand-in for the d3f framework's process task, which no registry serves. The host hands each
 * queued Data to process.
 */
package com.dkntech.d3f.processor;

import com.dkntech.d3f.common.Data;
import com.dkntech.d3f.fetcher.DataQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProcessTask {
	private DataQueue<Data> queue;
	private DataQueue<Data> highQueue;
	private Processor processor;
	private Logger logger = LoggerFactory.getLogger(ProcessTask.class);

	public ProcessTask(DataQueue<Data> queue, DataQueue<Data> highQueue) {
		this.queue = queue;
		this.highQueue = highQueue;
	}

	public void init(Processor processor) {
		this.processor = processor;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public abstract boolean process(String serverName, Data data);
}
