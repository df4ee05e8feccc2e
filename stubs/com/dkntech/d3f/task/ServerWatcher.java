/*
 * Stand-in for the d3f framework's ServerWatcher, which no registry serves: a plain bean that the
 * daemon is handed, with none of the host's work.
 */
package com.dkntech.d3f.task;

public class ServerWatcher {
}
