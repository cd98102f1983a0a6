package com.brirodex.bean;

/** A sub-category shown in the supermarket strip; parentId is its top-level category id. */
public class ChaoShiBean_hList {
	private String classId1;
	private String className;
	private String parentId;

	public String getClassId1() {
		return classId1;
	}

	public void setClassId1(String classId1) {
		this.classId1 = classId1;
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
