/*
 * Wraps a list of BillingContent entries; the list starts null and is kept by reference as set.
 */
package com.epson.nenga.model;

import java.util.ArrayList;

public class BillingContentList {

	private ArrayList<BillingContent> billing_content_list;

	public BillingContentList() {
	}

	public ArrayList<BillingContent> getBilling_content_list() {
		return billing_content_list;
	}

	public void setBilling_content_list(ArrayList<BillingContent> billing_content_list) {
		this.billing_content_list = billing_content_list;
	}
}
