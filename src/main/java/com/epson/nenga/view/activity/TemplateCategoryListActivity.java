/*
 * Lists the root template categories and offers two more ways to pick a template: a selection
 * dialog and a search by template number. Categories load on an AsyncTask that keeps calling
 * TemplateManager.getRootCategories until it gets a non-empty list. The adapter is set once the
 * list has arrived and the ListView's first layout pass has run, by whichever of the two events
 * comes second. A template found by number either goes through TemplateListActivity's
 * sender-settings flow, which ends on the download screen, or opens CardEditorActivity directly.
 */
package com.epson.nenga.view.activity;

import base.BaseActivity2;
import ui.TemplateSelectDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.adapter.CategoryAdapter2;
import app.data.PreferenceUtils;
import app.data.TemplateManager;
import app.history.AnalyticsEvent;
import app.history.TapEvent;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;

import com.epson.nenga.download.DownloadContentsActivity;
import com.epson.nenga.model.Category;
import com.epson.nenga.model.Template;
import com.epson.nenga.model.TemplateFinder;

import java.util.ArrayList;

public class TemplateCategoryListActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleView;
	private ListView categoryList;
	private ArrayList categories;
	/**
	 * At most one load runs at a time; startLoadTask and onDestroy cancel the previous one.
	 */
	private TemplateLoadTask loadTask;
	/**
	 * Stays 0 until the first layout pass records the list's height; TemplateLoadTask treats a
	 * nonzero value as proof that layout has happened.
	 */
	private int listHeight = 0;

	private void onSearchClick(EditText editText, DialogInterface dialogInterface, int which) {
		this.searchTemplate(editText.getText().toString());
	}

	private static void onInputFocusChanged(AlertDialog alertDialog, View view, boolean hasFocus) {
		if (hasFocus) {
			// always show the soft keyboard while the input has focus
			alertDialog.getWindow().setSoftInputMode(5);
		}
	}

	private void startLoadTask() {
		// Cancelling first keeps two tasks from both delivering results and setting the adapter
		// twice.
		AsyncTask asyncTask = this.loadTask;
		if (asyncTask != null) {
			asyncTask.cancel(true);
			this.loadTask = null;
		}
		this.loadTask = new TemplateLoadTask();
		this.loadTask.execute(new Void[0]);
	}

	private void setTitleText() {
		this.titleView.setText(StringRes.templateCategoryTitle);
	}

	private void showTemplateNotFound() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(this.getString(StringRes.templateNotFound)).setPositiveButton(StringRes.ok, (dialogInterface, which) -> onNotFoundDialogClick(dialogInterface, which));
		builder.create().show();
	}

	private void showTemplateSelectDialog() {
		DialogFragment dialogFragment = new TemplateSelectDialog();
		dialogFragment.setCancelable(false);
		dialogFragment.show(this.getSupportFragmentManager(), "dialog_template-select");
	}

	private void showTemplateNumberDialog() {
		View view = LayoutInflater.from(this).inflate(ResourceIdTableThree.dialogTemplateNumber, null);
		EditText editText = (EditText) view.findViewById(ResourceIdTable.templateNumberInput);
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(StringRes.templateNumberTitle).setView(view)
				.setPositiveButton(this.getResources().getText(StringRes.search), (dialogInterface, which) -> onSearchClick(editText, dialogInterface, which))
				.setNegativeButton(this.getResources().getText(StringRes.cancel), null).setCancelable(false).show();
		// -1 is AlertDialog.BUTTON_POSITIVE; it is looked up after show() because buttons exist
		// only once the dialog is created. getTextSize is in pixels and unit 0 means pixels, so a
		// 40 px label becomes 44 px.
		float textSize = alertDialog.getButton(-1).getTextSize();
		alertDialog.getButton(-1).setTextSize(0, textSize * 1.1F);
		// Search stays disabled until the watcher below sees at least one character; for example,
		// typing "7" enables it and deleting it disables it again.
		alertDialog.getButton(-1).setEnabled(false);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				View button = alertDialog.getButton(-1);
				boolean enabled;
				if (editable != null) {
					int length = editable.length();
					enabled = true;
					if (length < 1) {
						enabled = false;
					}
				} else {
					enabled = false;
				}
				button.setEnabled(enabled);
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			}
		});
		editText.setOnFocusChangeListener((focusedView, hasFocus) -> onInputFocusChanged(alertDialog, focusedView, hasFocus));
		// Taking focus fires onInputFocusChanged, which brings up the keyboard as soon as the
		// dialog opens.
		editText.requestFocus();
	}

	private void openDownloadContents(String contentsId) {
		Intent intent = new Intent(this, DownloadContentsActivity.class);
		intent.putExtra("ID_CONTENTS", contentsId);
		this.startActivity(intent);
	}

	private void showCategories() {
		CategoryAdapter2 categoryAdapter2 = new CategoryAdapter2(this, this.categories);
		this.categoryList.setAdapter(categoryAdapter2);
	}

	private void searchTemplate(String string) {
		int number;
		try {
			// Input that is not an int, such as "12a" or a number past Integer.MAX_VALUE, is
			// dropped silently with no dialog.
			number = Integer.parseInt(string);
		}
		catch (NumberFormatException numberFormatException) {
			return;
		}
		Template template = new TemplateFinder().findTemplate(this, number);
		if (template == null) {
			this.showTemplateNotFound();
			return;
		}
		new TapEvent(AnalyticsEvent.searchTemplate, null).send();
		// When applySenderSettings returns true, the template goes through notifyTemplateSelected,
		// whose callback opens the download screen for the template's id instead of the editor.
		if (TemplateListActivity.applySenderSettings(template, this)) {
			TemplateListActivity.notifyTemplateSelected(template, null, (chosen, isSrgYear) -> onTemplateChosen(chosen, isSrgYear));
			return;
		}
		this.startActivity(createEditorIntent(this, template));
	}

	private static Intent createEditorIntent(Context context, Template template) {
		// The preference flag is written before the editor intent is built, so the editor starts
		// with it already set.
		PreferenceUtils.putBoolean(context, "APF_SETTING", true);
		Intent intent = new Intent(context, CardEditorActivity.class);
		intent.putExtra("TEMPLATE_SELECTED", template);
		return intent;
	}

	private void initViews() {
		this.titleView = (TextView) this.findViewById(ResourceIdTable.titleText);
		((TextView) this.findViewById(ResourceIdTable.backButton)).setOnClickListener(this);
		this.categoryList = (ListView) this.findViewById(ResourceIdTable.categoryList);
		this.categoryList.setOnItemClickListener(this);
		this.categoryList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so only the first layout pass counts toward showing
				// the list.
				categoryList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				listHeight = categoryList.getHeight();
				if (categories != null) {
					showCategories();
				}
			}
		});
		this.findViewById(ResourceIdTable.selectTemplateButton).setOnClickListener(this);
		this.findViewById(ResourceIdTable.searchTemplateButton).setOnClickListener(this);
	}

	private void onTemplateChosen(Template template, Boolean isSrgYear) {
		this.openDownloadContents(template.getID());
	}

	private static void onNotFoundDialogClick(DialogInterface dialogInterface, int which) {
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceIdTable.backButton) {
			this.finish();
		} else if (view.getId() == ResourceIdTable.selectTemplateButton) {
			this.showTemplateSelectDialog();
		} else if (view.getId() == ResourceIdTable.searchTemplateButton) {
			this.showTemplateNumberDialog();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(ResourceIdTableThree.activityTemplateCategoryList);
		this.initViews();
		this.startLoadTask();
		this.setTitleText();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a late result
		// cannot reach this activity's views after it is destroyed.
		AsyncTask asyncTask = this.loadTask;
		if (asyncTask != null) {
			asyncTask.cancel(true);
			this.loadTask = null;
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// Clicks that arrive before the categories have loaded are ignored.
		if (this.categories != null) {
			Category category = (Category) adapterView.getAdapter().getItem(position);
			Intent intent = new Intent(this, TemplateListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("CATEGORY_SELECTED", category);
			intent.putExtras(bundle);
			this.startActivity(intent);
		}
	}

	class TemplateLoadTask
	extends AsyncTask {
		/**
		 * Runs on the background thread and calls getRootCategories again at once after each null
		 * or empty result, so it returns only with at least one category.
		 */
		protected ArrayList loadCategories(Void... voidArray) {
			ArrayList arrayList = null;
			int loaded = 0;
			// retry until a non-empty category list is available
			while (loaded == 0) {
				arrayList = TemplateManager.getRootCategories(TemplateCategoryListActivity.this);
				if (arrayList != null && arrayList.size() > 0) {
					loaded = 1;
				}
			}
			return arrayList;
		}

		/**
		 * Runs on the UI thread; it shows the list now only if layout has already run, and
		 * otherwise leaves that to onGlobalLayout.
		 */
		protected void showLoadedCategories(ArrayList arrayList) {
			super.onPostExecute(arrayList);
			categories = arrayList;
			if (listHeight != 0) {
				showCategories();
			}
		}

		@Override
		protected Object doInBackground(Object[] objectArray) {
			return this.loadCategories((Void[]) objectArray);
		}

		@Override
		protected void onPostExecute(Object object) {
			this.showLoadedCategories((ArrayList) object);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
