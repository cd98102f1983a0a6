/*
 * Plain holder for a sub-category's id, name and parent id as strings. It holds no reference to a
 * ChaoShiBean object, so matching on parentId is left to code outside this class.
 */
package com.brirodex.bean;

/** A sub-category shown in the supermarket strip; parentId is its top-level category id. */
public class ChaoShiBean_hList {
	private String classId;
	private String className;
	private String parentId;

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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

}
