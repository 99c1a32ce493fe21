/*
 * Pairs a file id and name with the type and id of the object it is attached to. The accessors
 * store values unchecked, the ints default to 0 and the Strings to null.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * One file stored on the server and attached to an object (objectType/objectId).
 */
public class FileMasterData {

	private int fileId;
	/**
	 * fileName is kept exactly as given, with no path or extension handling here.
	 */
	private String fileName;
	private int objectId;
	private String objectType;

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
}
