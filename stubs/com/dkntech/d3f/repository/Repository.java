/*
 * Stand-in for the d3f framework's repository type, which no registry serves.
 */
package com.dkntech.d3f.repository;

public interface Repository {
}
