/*
 * A module with a long id and a name, on top of BaseModel's status fields. Both keep their
 * defaults, 0 and null, until set.
 */
package com.brasanix.forum.android.model;

public class ModuleModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long moduleId;
	private String moduleName;

	public long getModuleId() {
		return moduleId;
	}

	public void setModuleId(long moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
}
