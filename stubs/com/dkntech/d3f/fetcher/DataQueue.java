/*
 * Stand-in for the d3f framework's data queue, which no registry serves.
 */
package com.dkntech.d3f.fetcher;

import java.util.concurrent.LinkedBlockingQueue;

public class DataQueue<T> extends LinkedBlockingQueue<T> {
	private static final long serialVersionUID = 1L;
}
