/*
 * Holds picture selection and upload state in one shared instance so separate screens see the same
 * choices. Selected pictures, albums, per-key upload lists and the upload totals for publishing
 * and replying live in its fields. Each collection getter creates an empty collection on first
 * use, so it never returns null and callers can add to the returned object directly. The setters
 * replace whole collections, and the current activity name and uploaded flag are plain shared
 * values.
 */
package com.brasanix.base.android.ui.activity.helper;

import com.brasanix.forum.android.model.PictureAlbumModel;
import com.brasanix.forum.android.model.UploadPictureModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MCSelectImageHelper {

	/**
	 * Created eagerly; all state here is global to the process and persists until it is
	 * overwritten.
	 */
	private static MCSelectImageHelper helper = new MCSelectImageHelper();
	
	/**
	 * Created lazily as a LinkedHashMap, so the selection keeps the order in which pictures were
	 * put in.
	 */
	private Map<String, UploadPictureModel> selectedMap;
	
	private Map<String, List<UploadPictureModel>> uploadPictureMap;
	
	private List<PictureAlbumModel> pictureAlbumList;
	
	private List<UploadPictureModel> uploadList;
	
	private List<UploadPictureModel> uploadPublishTotalList;
	
	private List<UploadPictureModel> uploadReplyTotalList;
	
	private String currentActivityName;
	
	/**
	 * Starts false and changes only through setUploaded.
	 */
	private boolean isUploaded = false;
	
	public static MCSelectImageHelper getInstance(){
		return helper;
	}
	
	public Map<String, UploadPictureModel> getSelectedMap() {
		if(selectedMap == null){
			selectedMap = new LinkedHashMap<String, UploadPictureModel>();
		}
		return selectedMap;
	}

	/**
	 * Passing null is allowed; the next getSelectedMap call then creates a fresh empty map.
	 */
	public void setSelectedMap(Map<String, UploadPictureModel> selectedMap) {
		this.selectedMap = selectedMap;
	}

	public List<PictureAlbumModel> getPictureAlbumList() {
		if(pictureAlbumList == null){
			pictureAlbumList = new ArrayList<PictureAlbumModel>();
		}
		return pictureAlbumList;
	}

	public void setPictureAlbumList(List<PictureAlbumModel> pictureAlbumList) {
		this.pictureAlbumList = pictureAlbumList;
	}

	public Map<String, List<UploadPictureModel>> getUploadPictureMap() {
		if(uploadPictureMap == null){
			uploadPictureMap = new HashMap<String, List<UploadPictureModel>>();
		}
		return uploadPictureMap;
	}

	public void setUploadPictureMap(
			Map<String, List<UploadPictureModel>> uploadPictureMap) {
		this.uploadPictureMap = uploadPictureMap;
	}

	public List<UploadPictureModel> getUploadList() {
		if(uploadList == null){
			uploadList = new ArrayList<UploadPictureModel>();
		}
		return uploadList;
	}

	public void setUploadList(List<UploadPictureModel> uploadList) {
		this.uploadList = uploadList;
	}

	public boolean isUploaded() {
		return isUploaded;
	}

	public void setUploaded(boolean isUploaded) {
		this.isUploaded = isUploaded;
	}

	/**
	 * There is no setter, so this list is changed only through the returned reference, and
	 * clearing it is up to callers.
	 */
	public List<UploadPictureModel> getUploadPublishTotalList() {
		if(uploadPublishTotalList == null){
			uploadPublishTotalList = new ArrayList<UploadPictureModel>();
		}
		return uploadPublishTotalList;
	}

	public List<UploadPictureModel> getUploadReplyTotalList() {
		if(uploadReplyTotalList == null){
			uploadReplyTotalList = new ArrayList<UploadPictureModel>();
		}
		return uploadReplyTotalList;
	}

	/**
	 * Returns an empty string instead of null, and stores it, so comparisons on the name need no
	 * null check.
	 */
	public String getCurrentActivityName() {
		if(currentActivityName == null){
			currentActivityName = "";
		}
		return currentActivityName;
	}

	public void setCurrentActivityName(String currentActivityName) {
		this.currentActivityName = currentActivityName;
	}
	
}
