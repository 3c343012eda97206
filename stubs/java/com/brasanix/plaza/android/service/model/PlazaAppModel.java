package com.brasanix.plaza.android.service.model;

import java.io.Serializable;

/**
 * Stand-in for the maker's plaza SDK (not available here): one entry of the plaza.
 */
public class PlazaAppModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String modelDrawable;
	private int modelAction;
	private String modelName;

	public String getModelDrawable() {
		return modelDrawable;
	}

	public void setModelDrawable(String modelDrawable) {
		this.modelDrawable = modelDrawable;
	}

	public void setModelAction(int modelAction) {
		this.modelAction = modelAction;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
}
