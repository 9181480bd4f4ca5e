/*
 * A plain holder for one billing item's string fields, with no logic. Each getter and setter reads
 * or writes a single field as is. Note that the accessor pair getSetSale_id and setSetSale_id
 * works on the field setsale_id.
 */
package com.epson.nenga.model;

public class BillingContent {

	private String itemid_prefix_ios;
	private String itemid_prefix_android;
	private String sale_deadline_jst;
	private String setsale_id;
	private String item_id;
	private String price_img;


	public BillingContent() {
	}

	public String getItem_id() {
		return item_id;
	}

	public String getItemid_prefix_android() {
		return itemid_prefix_android;
	}

	public String getItemid_prefix_ios() {
		return itemid_prefix_ios;
	}

	public String getPrice_img() {
		return price_img;
	}

	public String getSale_deadline_jst() {
		return sale_deadline_jst;
	}

	public String getSetSale_id() {
		return setsale_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public void setItemid_prefix_android(String itemid_prefix_android) {
		this.itemid_prefix_android = itemid_prefix_android;
	}

	public void setItemid_prefix_ios(String itemid_prefix_ios) {
		this.itemid_prefix_ios = itemid_prefix_ios;
	}

	public void setPrice_img(String price_img) {
		this.price_img = price_img;
	}

	public void setSale_deadline_jst(String sale_deadline_jst) {
		this.sale_deadline_jst = sale_deadline_jst;
	}

	public void setSetSale_id(String setsale_id) {
		this.setsale_id = setsale_id;
	}
}
