/*
 * Stand-in for the d3f framework's fetcher, which no registry serves: it keeps its processor.
 */
package com.dkntech.d3f.fetcher;

import com.dkntech.d3f.processor.Processor;

public abstract class Fetcher {
	private Processor processor;

	public Fetcher(Processor processor) {
		this.processor = processor;
	}

	public Processor getProcessor() {
		return processor;
	}
}
