/*
 * Holds two string values, EscrowIDs and SeparatePayment, as the payload OrderCommitEntity wraps;
 * neither is parsed, and EscrowIDs is package-private.
 */
package com.seldalor.entity;

public class OrderCommitData {
	String EscrowIDs;
	private String SeparatePayment;

	public String getSeparatePayment() {
		return SeparatePayment;
	}

	public void setSeparatePayment(String separatePayment) {
		SeparatePayment = separatePayment;
	}

	public String getEscrowIDs() {
		return EscrowIDs;
	}

	public void setEscrowIDs(String escrowIDs) {
		EscrowIDs = escrowIDs;
	}

}
