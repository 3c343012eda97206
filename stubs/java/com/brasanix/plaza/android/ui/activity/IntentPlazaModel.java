/*
 * Serializable holder of forum, user, entry and search settings; only the entry list reads back.
 */
package com.brasanix.plaza.android.ui.activity;

import com.brasanix.plaza.android.service.model.PlazaAppModel;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the maker's plaza SDK (not available here): what the app hands to the plaza screen.
 */
public class IntentPlazaModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private long forumId;
	private String forumKey;
	private long userId;
	private List<PlazaAppModel> plazaAppModels;
	private List<Integer> searchTypes;

	public void setForumId(long forumId) {
		this.forumId = forumId;
	}

	public void setForumKey(String forumKey) {
		this.forumKey = forumKey;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public List<PlazaAppModel> getPlazaAppModels() {
		return plazaAppModels;
	}

	public void setPlazaAppModels(List<PlazaAppModel> plazaAppModels) {
		this.plazaAppModels = plazaAppModels;
	}

	public void setSearchTypes(List<Integer> searchTypes) {
		this.searchTypes = searchTypes;
	}
}
