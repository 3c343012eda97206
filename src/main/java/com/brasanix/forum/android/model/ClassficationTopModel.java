/*
 * A top-level classification entry with an int id and a name, on top of BaseModel's status fields;
 * plain getters and setters with no checks.
 */
package com.brasanix.forum.android.model;

public class ClassficationTopModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int classficationTopId;
	private String classficationTopName;

	public int getClassficationTopId() {
		return classficationTopId;
	}

	public void setClassficationTopId(int classficationTopId) {
		this.classficationTopId = classficationTopId;
	}

	public String getClassficationTopName() {
		return classficationTopName;
	}

	public void setClassficationTopName(String classficationTopName) {
		this.classficationTopName = classficationTopName;
	}
}
