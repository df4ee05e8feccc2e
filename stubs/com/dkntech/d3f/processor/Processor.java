/*
 * Stand-in for the d3f framework's processor, which no registry serves.
 */
package com.dkntech.d3f.processor;

import com.dkntech.d3f.common.Data;
import com.dkntech.d3f.fetcher.DataQueue;

public abstract class Processor {
	private String taskName;

	public abstract ProcessTask createProcessorTask(DataQueue<Data> queue, DataQueue<Data> highQueue);

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
}
