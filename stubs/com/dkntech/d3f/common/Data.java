/*
 * Stand-in for the d3f framework's queued data item, which no registry serves.
 */
package com.dkntech.d3f.common;

public class Data {
}
