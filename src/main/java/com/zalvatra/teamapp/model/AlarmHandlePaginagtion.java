/*
 * Bundles five private int paging values, fristRow through recordCount, in one serializable
 * object.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;

public class AlarmHandlePaginagtion implements Serializable{
	private int fristRow;
	private int pageCount;
	private int pageCurrent;
	private int pageSize;
	private int recordCount;
}
