/*
 * Runs the start menu. Creation wires DownloadViewModel observers, checks the network and asks for
 * notification permission before registering for push. Tapping one of three menu buttons stores
 * that button's view id in the view model through setSelectedYear and reruns the connection check.
 * That check confirms or downloads content behind a loading indicator and ends in
 * handleMenuSelection, which opens the screen matching the stored id. onStart shows a first-boot
 * or general popup on its first run in the process. Later runs show it only when popupPending and
 * userClicked are both set, and the popup callback opens NewsActivity with the results as JSON.
 */
package com.epson.nenga.view.activity;

import printer.ui.PrinterInfoParcel;
import printer.ui.PrinterSettings;

import base.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.data.TemplateManager;
import app.glyph.ImageUtils;
import app.history.DeviceInfoEvent;
import app.migration.LegacyPrefsMigrator;
import push.PushRegistrar;
import res.AppLifecycleObserver;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;
import app.util.AppConstants;

import com.epson.nenga.NewsActivity;
import com.epson.nenga.billing.BillingCatalog;
import com.epson.nenga.download.DownloadViewModel;
import com.epson.nenga.popup.PopupCategory;
import com.epson.nenga.popup.PopupInfoManager;
import com.epson.nenga.popup.PopupLocation;
import com.epson.nenga.popup.PopupResultCode;
import com.epson.nenga.popup.information;
import com.epson.nenga.print.maintain.MaintainActivity;
import com.epson.nenga.view.widget.DialogHelper;
import com.epson.nenga.view.widget.LoadingIndicator;
import com.google.gson.Gson;

import java.io.File;

public class TopMenuActivity extends BaseActivity implements View.OnClickListener, PopupInfoManager.PopupInfoCallback {
	private TextView statusText;
	private DownloadViewModel viewModel;

	/**
	 * Set by each accepted click and cleared in onResume; because onStart runs before onResume,
	 * coming back from a screen opened by a click still finds it true.
	 */
	public static boolean userClicked = false;
	/**
	 * onStart shows the general popup when this and userClicked are both true, then clears it.
	 */
	public static boolean popupPending = false;
	/**
	 * Static, so the first-launch popup choice in onStart happens once per process, not once per
	 * activity instance.
	 */
	public static boolean initialized = false;
	/**
	 * Static, so only one observer is added to the process lifecycle however often this activity
	 * is recreated.
	 */
	private static AppLifecycleObserver appLifecycleObserver;

	private final String popupPrefsName = "prefPopup";
	/**
	 * When true in the prefPopup file, onStart picks the general popup over the first-boot one and
	 * showFirstRunTutorial runs the legacy preference migration.
	 */
	private final String firstStartedKey = "firstStarted";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceIdTableThree.activityTopMenu);
		initViews();
		AppConstants.getTmpDir(this);
		AppConstants.getInternalTmpDir(this);
		AppConstants.getInternalBaseDir(this);
		// Must come before checkConnection, because viewModel is assigned here and checkConnection
		// uses it at once.
		observeViewModel();
		checkConnection();
		requestNotificationPermission();
		if (appLifecycleObserver == null) {
			appLifecycleObserver = new AppLifecycleObserver();
			ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);
		}
	}

	private void requestNotificationPermission() {
		String perm = "android.permission.POST_NOTIFICATIONS";
		String[] perms = new String[]{perm};
		// From API 33, POST_NOTIFICATIONS is a runtime permission; below that, push registration
		// runs straight away. Otherwise, when permission is missing, registration waits for
		// onActivityResult with request code 200.
		if (Build.VERSION.SDK_INT >= 33) {
			if (!ActivityRequestPermissions.hasPermissions(this, perms)) {
				ActivityRequestPermissions.startPermissionRequest(this, perms, 200);
			} else {
				PushRegistrar registrar = new PushRegistrar();
				registrar.register(this);
			}
		} else {
			PushRegistrar registrar = new PushRegistrar();
			registrar.register(this);
		}
	}

	// --- protectedOverride ---

	@Override
	protected void onResume() {
		super.onResume();
		updateStatusText();
		// Runs on every return to this screen, so incomplete user templates left by other screens
		// are cleared here.
		TemplateManager.removeIncompleteUserTemplates(this);
		userClicked = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (initialized) {
			// First run in the process uses the saved flag; later runs show a popup only after a
			// click-triggered return with one pending.
			if (popupPending && userClicked) {
				showGeneralPopup();
				popupPending = false;
			}
		} else {
			SharedPreferences preferences = this.getSharedPreferences(popupPrefsName, Context.MODE_PRIVATE);
			if (preferences.getBoolean(firstStartedKey, false)) {
				showGeneralPopup();
			} else {
				showFirstBootPopup();
			}
			initialized = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posted to the UI thread so the indicator is dismissed there whichever thread calls
		// onDestroy.
		this.runOnUiThread(LoadingIndicator::dismiss);
	}

	// --- View init ---

	private void initViews() {
		statusText = this.findViewById(ResourceIdTable.printerNameText);
		this.findViewById(ResourceIdTable.createCardButton).setOnClickListener(this);
		this.findViewById(ResourceIdTable.infoButton).setOnClickListener(this);
		this.findViewById(ResourceIdTable.selectAddressButton).setOnClickListener(this);
		this.findViewById(ResourceIdTable.addressBookButton).setOnClickListener(this);
		FrameLayout frameLayout = this.findViewById(ResourceIdTable.printerSettingsButton);
		frameLayout.setOnClickListener(this);
	}

	private void updateStatusText() {
		PrinterSettings printerSettings = new PrinterSettings(this, null);
		String printerName = printerSettings.getPrinterName();
		// A name equal to the not-selected string, ignoring case, is replaced by a display label;
		// for example, "NOT SELECTED" would match "not selected".
		if (printerName.compareToIgnoreCase(this.getString(StringRes.printerNotSelected)) == 0) {
			printerName = this.getString(StringRes.printerNotSelectedLabel);
		}
		statusText.setText(printerName);
	}

	// --- Data / network ---

	private void checkConnection() {
		// prepareDownload runs before the network test; its result is used only in
		// showConnectionError, which calls it again.
		viewModel.prepareDownload();
		if (isNetworkAvailable()) {
			startConnectedAction();
		} else {
			showConnectionError();
		}
	}

	private void startConnectedAction() {
		// When a fetch has completed, a check runs and its result arrives in onSyncFinished;
		// otherwise services start and the stored button id is handled at once.
		if (viewModel.isFetchCompleted()) {
			LoadingIndicator.showChecking(this);
			viewModel.checkDownloadState();
		} else {
			initAppServices();
			Integer selectedYear = viewModel.getSelectedYear();
			handleMenuSelection(selectedYear);
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		Network network = cm.getActiveNetwork();
		NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
		// getNetworkCapabilities gives null when there is no active network, so this returns false
		// only in that case.
		return capabilities != null;
	}

	// --- Observers ---

	private void observeViewModel() {
		viewModel = new ViewModelProvider(this).get(DownloadViewModel.class);
		// The LiveData values are raw Objects, so each observer casts them; these callbacks drive
		// the rest of the check and download flow.
		viewModel.getCheckResult().observe(this, checkResult -> onSyncFinished((Boolean) checkResult));
		viewModel.getProgress().observe(this, progress -> LoadingIndicator.updateProgress((Integer) progress));
		viewModel.getDownloadSuccess().observe(this, success -> onPrinterResult((Boolean) success));
	}

	private void onSyncFinished(Boolean checkResult) {
		if (!this.isFinishing() && !this.isDestroyed()) {
			this.runOnUiThread(LoadingIndicator::dismiss);
		}
		if (!checkResult) {
			showConnectionError();
		} else {
			// Both null and false count as up to date; only TRUE starts a download, whose outcome
			// reaches onPrinterResult through getDownloadSuccess.
			Boolean needsUpdate = (Boolean) viewModel.getNeedsUpdate().getValue();
			if (!Boolean.TRUE.equals(needsUpdate)) {
				initAppServices();
				Integer year = viewModel.getSelectedYear();
				handleMenuSelection(year);
			} else {
				LoadingIndicator.showDownloading(this);
				viewModel.startDownload(false);
			}
		}
	}

	private void onPrinterResult(Boolean success) {
		if (!this.isFinishing() && !this.isDestroyed()) {
			LoadingIndicator.dismiss();
		}
		// The response JSON is read in both cases; showError picks its message from it and
		// onSuccess builds the result text from it.
		String json = (String) viewModel.getResponseJson().getValue();
		if (success) {
			onSuccess(json);
		} else {
			showError(json);
		}
	}

	private void showError(String json) {
		// "failure_timeout" must be tested first because it also contains "failure"; with the
		// branches swapped, a timeout would get the general failure message.
		if (json.contains("failure_timeout")) {
			String msg = this.getString(StringRes.downloadTimeout);
			DialogHelper.showTextAlert(this, msg, StringRes.ok, null);
		} else if (json.contains("failure")) {
			String msg = this.getString(StringRes.downloadFailed);
			DialogHelper.showTextAlert(this, msg, StringRes.ok, null);
		} else {
			String msg = this.getString(StringRes.downloadError);
			DialogHelper.showTextAlert(this, msg, StringRes.ok, null);
		}
	}

	private void onSuccess(String json) {
		initAppServices();
		showResult(json);
	}

	private void initAppServices() {
		// Billing content, then the first-run step, then a device info event carrying the model
		// and current year text.
		BillingCatalog.loadBillingContentsFrom(this);
		showFirstRunTutorial();
		DeviceInfoEvent event = new DeviceInfoEvent(this.getApplicationContext(), Build.MODEL, AppConstants.getCurrentYearText());
		event.send();
	}

	private void showFirstRunTutorial() {
		SharedPreferences sp = this.getSharedPreferences(popupPrefsName, MODE_PRIVATE);
		boolean done = sp.getBoolean(firstStartedKey, false);
		// The legacy preference migration runs only once firstStarted is true; on a first launch
		// this does nothing.
		if (done) {
			LegacyPrefsMigrator migrator = new LegacyPrefsMigrator(this);
			migrator.migrate();
		}
	}

	private void showResult(String json) {
		Integer selectedYear = viewModel.getSelectedYear();
		String message = viewModel.buildMessage(json, selectedYear);
		// An empty message goes straight to the menu action; a non-empty one waits for the alert's
		// callback, which then calls handleMenuSelection.
		if (!message.isEmpty()) {
			DialogHelper.showTextAlert(this, message, StringRes.ok, result -> onPopupAction(selectedYear, (DialogHelper.DialogResult) result));
		} else if (selectedYear != null) {
			handleMenuSelection(selectedYear);
		}
	}

	private void showConnectionError() {
		// A true result lets the chosen screen open even without a network; false shows the
		// two-line no-connection alert and opens nothing.
		if (viewModel.prepareDownload()) {
			Integer selectedYear = viewModel.getSelectedYear();
			handleMenuSelection(selectedYear);
		} else {
			String message = getString(StringRes.noConnectionMessage);
			message = message + "\n" + this.getString(StringRes.noConnectionHint);
			DialogHelper.showTextAlert(this, message, StringRes.ok, null);
		}
	}

	private void onPopupAction(Integer year, DialogHelper.DialogResult result) {
		if (year != null) {
			handleMenuSelection(year);
		}
	}

	// --- PopupInfoCallback ---

	@Override
	public void onResult(information[] infos, PopupResultCode code) {
		StringBuilder sb = new StringBuilder();
		sb.append("error = ").append(code);
		// A non-null array is serialized with Gson and sent to NewsActivity with the SPLASH
		// display area; a null array opens nothing whatever the code.
		if (infos != null) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("informations = ").append(infos.length);
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("INFORMATION", new Gson().toJson(infos));
			intent.putExtra("NEWS_DISPLAY_FROM_AREA", PopupLocation.SPLASH);
			this.startActivity(intent);
		}
	}

	private void showFirstBootPopup() {
		PopupInfoManager manager;
		// If the no-argument getInstance throws UnsupportedOperationException, the overload that
		// takes the application context is used instead.
		try {
			manager = PopupInfoManager.getInstance();
		} catch (UnsupportedOperationException e) {
			manager = PopupInfoManager.getInstance(this.getApplicationContext());
		}
		manager.setCallback(this);
		manager.loadPopupInfo(false, PopupCategory.FIRST_BOOT);
		// Called right after the load is requested, whether or not any popup information comes
		// back.
		manager.markFirstStarted();
	}

	private void showGeneralPopup() {
		PopupInfoManager manager;
		try {
			manager = PopupInfoManager.getInstance();
		} catch (UnsupportedOperationException e) {
			manager = PopupInfoManager.getInstance(this.getApplicationContext());
		}
		manager.setCallback(this);
		manager.loadPopupInfo(false, PopupCategory.GENERAL);
	}

	// --- Menu click ---

	private void handleMenuSelection(Integer selectedYear) {
		// The value is a button view id stored by onClick; null means no button was chosen, so
		// nothing opens.
		if (selectedYear == null) {
			return;
		}
		// Integer against int unboxes, so this compares values, not references; a null value would
		// throw here, hence the check above.
		if (selectedYear == ResourceIdTable.createCardButton) {
			openCreatingOrList();
		} else if (selectedYear == ResourceIdTable.selectAddressButton) {
			openSelectAddress();
		} else if (selectedYear == ResourceIdTable.addressBookButton) {
			openAddressBook();
		}
	}

	// --- Screen open helpers ---

	private void openCreatingOrList() {
		// Edit data in either the external or the internal edit-data folder sends the user to
		// SelectCreatingCategoryActivity; with none, the template category list opens.
		boolean hasData = hasEditData();
		Intent intent = hasData
			? new Intent(this, SelectCreatingCategoryActivity.class)
			: new Intent(this, TemplateCategoryListActivity.class);
		this.startActivity(intent);
	}

	private void openSelectAddress() {
		Intent intent = new Intent(this, SelectAddressActivity.class);
		this.startActivity(intent);
	}

	private void openAddressBook() {
		Intent intent = new Intent(this, AddressBookActivity.class);
		this.startActivity(intent);
	}

	private void openInfo() {
		Intent intent = new Intent(this, InfoActivity.class);
		this.startActivity(intent);
	}

	private void openMaintain() {
		Intent intent = new Intent(this, MaintainActivity.class);
		intent.setAction("android.intent.action.VIEW");
		PrinterSettings ps = new PrinterSettings(this, null);
		String printerName = ps.getPrinterName();
		String printerIp = ps.getPrinterIp();
		String printerId = ps.getPrinterId();
		String printerSerial = ps.getPrinterSerial();
		intent.putExtra("SettingScrInitPrinter", true);
		// The printer details come from the saved PrinterSettings and are passed so the
		// maintenance screen starts on that printer.
		intent.putExtra("myprinter", new PrinterInfoParcel(printerName, printerIp, printerId, printerSerial, null, false));
		this.startActivity(intent);
	}

	private boolean hasEditData() {
		String basePath = AppConstants.getExternalBaseDir(this);
		String path1 = basePath + "editData/";
		boolean hasFiles1 = hasFiles(path1);
		basePath = AppConstants.getInternalBaseDir(this);
		String path2 = basePath + AppConstants.editDataDir;
		boolean hasFiles2 = hasFiles(path2);
		return hasFiles1 || hasFiles2;
	}

	private boolean hasFiles(String path) {
		File dir = new File(path);
		// A missing path or a plain file counts as having no files.
		boolean isDir = dir.isDirectory();
		if (!isDir) {
			return false;
		}
		String[] files = dir.list();
		return files.length > 0;
	}

	// --- View click ---

	@Override
	public void onClick(View v) {
		// Clicks that ImageUtils does not allow are dropped before userClicked is set, so they
		// cannot trigger a pending popup.
		if (!ImageUtils.isClickAllowed()) {
			return;
		}
		userClicked = true;
		int id = v.getId();
		if (id == ResourceIdTable.createCardButton
			|| id == ResourceIdTable.selectAddressButton
			|| id == ResourceIdTable.addressBookButton) {
			// Only the three menu buttons go through the connection check, with their id stored
			// first; info and printer settings open directly.
			viewModel.setSelectedYear(id);
			checkConnection();
		} else if (id == ResourceIdTable.infoButton) {
			openInfo();
		} else if (id == ResourceIdTable.printerSettingsButton) {
			openMaintain();
		}
	}

	// --- Request permissions result ---

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 200 matches the one passed to startPermissionRequest; push registration
		// runs here only when the result is RESULT_OK.
		if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			PushRegistrar registrar = new PushRegistrar();
			registrar.register(this);
		}
	}
}
