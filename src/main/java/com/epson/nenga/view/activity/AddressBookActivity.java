/*
 * Address book menu that opens one of five screens: address selection, sender input, group name
 * editing, address management and address-list preview. onCreate sets the layout, stores the
 * screen height, then calls bindButtons and setButtonLabels in that order. bindButtons looks up
 * the views and makes this activity their click listener, and setButtonLabels gives four of the
 * buttons their text and icon. onClick passes each launch through the shared ClickThrottle.
 * onResume clears the AddressListRenderer cache whenever the menu comes back to the foreground.
 */
package com.epson.nenga.view.activity;

import base.BaseActivity;

import app.glyph.ImageUtils;
import app.glyph.ClickThrottle;
import app.address.AddressListRenderer;
import app.res2.DrawableRes;
import res.LayoutRes;
import app.res2.ResourceIdTable;
import app.res2.StringRes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.epson.nenga.adrlistprt.AddressListPreviewActivity;

/**
 * アドレス帳のメニュー画面。
 */
public class AddressBookActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Taken from index 1 of the pair returned by ImageUtils.getScreenSize in onCreate.
	 */
	int screenHeight ;
	
	/**
	 * These four are kept as fields because setButtonLabels reaches them after bindButtons. The
	 * select-address button stays a local variable and gets no label here.
	 */
	private AddressManagerButton senderButton;
	private AddressManagerButton groupButton;
	private AddressManagerButton manageButton;
	private AddressManagerButton previewButton;

	
	TextView backButton ;

	private void openAddressManage() {
		Intent intent = new Intent(this, AddressManageActivity.class);
		startActivity(intent);
	}
	
	private void openSelectAddress(){
		Intent intent = new Intent(this, SelectAddressActivity.class);
		startActivity(intent);
	}
	
	private void openGroupNameEdit(){
		Intent intent = new Intent(this, EditGroupNameActivity.class);
		startActivity(intent);
	}
	
	private void openSenderInput(){
		// These are static fields set before the launch rather than intent extras, so their values
		// persist for any later launch of SenderInputActivity too.
		SenderInputActivity.pickMode=false;
		SenderInputActivity.useCachedSender=true;
		Intent intent = new Intent(this,SenderInputActivity.class);
		// REORDER_TO_FRONT brings an existing SenderInputActivity instance to the front instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	private void openAddressPreview() {
		startActivity(AddressListPreviewActivity.createIntent(this, null));
	}
	
	/**
	 * タイトルを設定し、各ボタンにクリックリスナーを設定
	 */
	private void bindButtons() {
        TextView titleTv = findViewById(ResourceIdTable.title_text);
        titleTv.setText(StringRes.address_book_title);

		// 戻るボタン
		backButton = (TextView) findViewById(ResourceIdTable.back_button);
		backButton.setOnClickListener(this);
		
		// Each cast requires the layout to declare these IDs as AddressManagerButton views.
		AddressManagerButton selectAddressButton = (AddressManagerButton) findViewById(ResourceIdTable.select_address_button);
		senderButton = (AddressManagerButton) findViewById(ResourceIdTable.sender_button);
		groupButton = (AddressManagerButton) findViewById(ResourceIdTable.group_button);
		manageButton = (AddressManagerButton) findViewById(ResourceIdTable.address_manage_button);
		previewButton = (AddressManagerButton) findViewById(ResourceIdTable.address_preview_button);

		selectAddressButton.setOnClickListener(this);
		senderButton.setOnClickListener(this);
		groupButton.setOnClickListener(this);
		manageButton.setOnClickListener(this);
		previewButton.setOnClickListener(this);
	}
	
	/**
	 * This must run after bindButtons; the button fields are null before it.
	 */
	private void setButtonLabels(){
		senderButton.getTextView().setText(StringRes.sender_label);
		senderButton.getImageView().setImageResource(DrawableRes.ic_sender);
		groupButton.getTextView().setText(StringRes.group_name_label);
		groupButton.getImageView().setImageResource(DrawableRes.ic_group);
		manageButton.getTextView().setText(StringRes.address_manage_label);
		manageButton.getImageView().setImageResource(DrawableRes.ic_address_manage);
		previewButton.getTextView().setText(StringRes.address_preview_label);
		previewButton.getImageView().setImageResource(DrawableRes.ic_address_preview);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIdTable.select_address_button) {
			// When tryClick returns false, the click is dropped, so rapid taps cannot open two
			// screens; only the back button skips the throttle.
			if (!ClickThrottle.getInstance().tryClick()) { return; }
			this.openSelectAddress();
		} else if (id == ResourceIdTable.sender_button) {
			if (!ClickThrottle.getInstance().tryClick()) { return; }
			this.openSenderInput();
		} else if (id == ResourceIdTable.group_button) {
			if (!ClickThrottle.getInstance().tryClick()) { return; }
			this.openGroupNameEdit();
		} else if (id == ResourceIdTable.address_manage_button) {
			if (!ClickThrottle.getInstance().tryClick()) { return; }
			this.openAddressManage();
		} else if (id == ResourceIdTable.address_preview_button) {
			if (!ClickThrottle.getInstance().tryClick()) { return; }
			this.openAddressPreview();
		} else if (id == ResourceIdTable.back_button) {
			this.finish();
		}
	}
	
	/**
	 * 作成処理
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or Android throws an exception.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.activity_address_book);
        
        screenHeight = ImageUtils.getScreenSize(this)[1];
        
		// ボタンの設定
		this.bindButtons();
		this.setButtonLabels();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the first one after onCreate and each return from
		// one of the opened screens.
		AddressListRenderer.clearCache();
	}
}
