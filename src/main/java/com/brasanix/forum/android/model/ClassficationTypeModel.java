/*
 * A classification type with an int id and a name, plus a select flag that defaults to false. Only
 * setSelect changes the flag; the bean never changes it itself.
 */
package com.brasanix.forum.android.model;

public class ClassficationTypeModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int classficationTypeId;
	private String classficationTypeName;
	private boolean select;

	public int getClassficationTypeId() {
		return classficationTypeId;
	}

	public void setClassficationTypeId(int classficationTypeId) {
		this.classficationTypeId = classficationTypeId;
	}

	public String getClassficationTypeName() {
		return classficationTypeName;
	}

	public void setClassficationTypeName(String classficationTypeName) {
		this.classficationTypeName = classficationTypeName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
