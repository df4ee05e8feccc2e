/*
 * Stand-in for the d3f framework's Commander, which no registry serves: a plain bean that the
 * daemon is handed, with none of the host's work.
 */
package com.dkntech.d3f.commander;

public class Commander {
}
