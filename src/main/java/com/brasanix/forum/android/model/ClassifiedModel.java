package com.brasanix.forum.android.model;

import java.util.List;

/**
 * One field of a classified sort: its name, its kind (MCConstant TEXT ... MULTIPLE_CHOICE),
 * whether it is required (MCConstant MUSTREQUIRED) and the choices of a choosing kind.
 */
public class ClassifiedModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String classifiedName;
	private int classifiedType;
	private int classifiedRequired;
	private List<String> classifiedChoices;

	public String getClassifiedName() {
		return classifiedName;
	}

	public void setClassifiedName(String classifiedName) {
		this.classifiedName = classifiedName;
	}

	public int getClassifiedType() {
		return classifiedType;
	}

	public void setClassifiedType(int classifiedType) {
		this.classifiedType = classifiedType;
	}

	public int getClassifiedRequired() {
		return classifiedRequired;
	}

	public void setClassifiedRequired(int classifiedRequired) {
		this.classifiedRequired = classifiedRequired;
	}

	public List<String> getClassifiedChoices() {
		return classifiedChoices;
	}

	public void setClassifiedChoices(List<String> classifiedChoices) {
		this.classifiedChoices = classifiedChoices;
	}
}
