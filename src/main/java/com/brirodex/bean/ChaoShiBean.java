/*
 * Plain holder for a top-level category's id and name as strings. Both stay null until their
 * setters are called.
 */
package com.brirodex.bean;

/** A top-level supermarket category. */
public class ChaoShiBean {
	private String classId;
	private String className;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}
