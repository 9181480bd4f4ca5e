package com.epson.nenga.model;

/**
 * Plain holder for an index id, its character and a type. The constructors and setters store
 * values as given, without checks.
 */
public class GroupIndex {

	public GroupIndex(){
		
	}
	
	public GroupIndex(int indexID, String indexChar, int indexType ){
		this.indexID = indexID;
		this.indexChar = indexChar;
		this.indexType = indexType;
	}
	
	private int indexID;
	private String indexChar;
	private int indexType;
	/**
	 * @return the indexChar
	 */
	public String getIndexChar() {
		return indexChar;
	}
	/**
	 * @return the indexID
	 */
	public int getIndexID() {
		return indexID;
	}
	/**
	 * @return the indexType
	 */
	public int getIndexType() {
		return indexType;
	}
	/**
	 * @param value the indexChar to set
	 */
	public void setIndexChar(String value) {
		this.indexChar = value;
	}
	/**
	 * @param value the indexID to set
	 */
	public void setIndexID(int value) {
		this.indexID = value;
	}
	/**
	 * @param value the indexType to set
	 */
	public void setIndexType(int value) {
		this.indexType = value;
	}

}
