/*
 * Stand-in for the d3f framework's HealthChecker, which no registry serves: a plain bean that the
 * daemon is handed, with none of the host's work.
 */
package com.dkntech.d3f.task;

public class HealthChecker {
}
