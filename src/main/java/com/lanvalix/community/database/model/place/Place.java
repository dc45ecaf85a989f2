/*
 * Immutable record of a place: a code, a parentCode, a name, a shortName and deep, all strings set
 * once by the constructor, with no setters.
 */
package com.lanvalix.community.database.model.place;

public class Place {

	private String code;
	private String parentCode;
	private String name;
	private String shortName;
	private String deep;

	public Place(String code, String parentCode, String name, String shortName, String deep) {
		this.code = code;
		this.parentCode = parentCode;
		this.name = name;
		this.shortName = shortName;
		this.deep = deep;
	}

	public String getCode() {
		return code;
	}

	public String getParentCode() {
		return parentCode;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public String getDeep() {
		return deep;
	}

}
