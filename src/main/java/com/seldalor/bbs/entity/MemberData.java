/*
 * Holds a member's follow relation as "OneWay" or "TwoWay" and reports which one applies; any
 * other value, including null, matches neither.
 */
package com.seldalor.bbs.entity;

/**Member对象*/
public class MemberData {
	
	private String Relation;//关注关系(OneWay/TwoWay)

	public void setRelation(String relation) {
		Relation = relation;
	}
	
	/** true-单向关注*/
	public boolean isOneWayRelation() {
		return "OneWay".equals(Relation);
	}
	
	/** true-相互关注*/
	public boolean isTwoWayRelation() {
		return "TwoWay".equals(Relation);
	}

	public String getRelation() {
		return Relation;
	}
}
