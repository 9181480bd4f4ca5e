/*
 * Shows an information screen as a RecyclerView list of section headers and rows, where each row's
 * InfoData tells handleItemClick what to do: open a URL, start an activity, check for and download
 * content, open a license document, fetch news, toggle analytics or clear a preference. Content
 * download goes through DownloadViewModel: a tap calls prepareDownload, checks connectivity, shows
 * a loading indicator and asks for the download state, and observers registered in onCreate then
 * start the download or show a result or error. Fetching news makes this activity the
 * PopupInfoManager callback and shows a progress dialog that onResult dismisses.
 */
package com.epson.nenga.view.activity

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.epson.mobilephone.common.license.InfoDisplayActivity
import com.epson.mobilephone.common.license.InfoWebDisplayActivity
import com.epson.mobilephone.common.license.LicenseInfo
import com.epson.mobilephone.common.license.UserSurveyInvitationActivity
import com.epson.nenga.EpsonApplication
import com.epson.nenga.NewsActivity
import com.epson.nenga.billing.BillingCatalog
import com.epson.nenga.download.DownloadViewModel
import com.epson.nenga.popup.PopupCategory
import com.epson.nenga.popup.PopupInfoManager
import com.epson.nenga.popup.PopupInfoManager.PopupInfoCallback
import com.epson.nenga.popup.PopupLocation
import com.epson.nenga.popup.PopupResultCode
import com.epson.nenga.popup.information
import com.epson.nenga.view.activity.InfoActivity.ActionType.*
import com.epson.nenga.view.activity.InfoActivity.ViewType.*
import app.adapter.InfoAdapter
import app.adapter.InfoAdapter.ItemClickListener
import com.epson.nenga.view.widget.DialogHelper
import com.epson.nenga.view.widget.LoadingIndicator
import com.google.gson.Gson
import app.history.AnalyticsEvent
import app.history.TapEvent
import license.LicenseCallback
import license.LicenseChecker
import app.data.PreferenceUtils
import res.R

class InfoActivity : AppCompatActivity(), PopupInfoCallback {
    /**
     * Assigned only in showProgressDialog; onResult dismisses it without checking, while the back
     * handler checks isInitialized first.
     */
    private lateinit var mProgressDialog: ProgressDialog
    private lateinit var downloadVm: DownloadViewModel
    private lateinit var recyclerView: RecyclerView

    enum class ViewType {
        SECTION, ITEM, ITEM_CHECKBOX
    }

    enum class ActionType {
        LINK, SCREEN, CONTENT_DOWNLOAD, DOCUMENT, POPUP, GA, PREFERENCE_CLEAR
    }

    /**
     * The type of actionInfo depends on actionType: a URL String for LINK, a Class for SCREEN, an
     * Int document id for DOCUMENT, and a Map with String "fileName" and "key" entries for
     * PREFERENCE_CLEAR; SECTION rows carry no action.
     */
    data class InfoData(
        val viewType: ViewType,
        val title: String?,
        val actionType: ActionType?,
        val actionInfo: Any?,
    )

    /**
     * Array order is display order. The DOCUMENT ids 1, 2 and 3 must match the cases in
     * openInfoScreen, which throws for any other id.
     */
    private fun buildInfoItems(): Array<InfoData> = arrayOf(
        InfoData(SECTION, getString(R.string.info_section_news), null, null),
        InfoData(ITEM, getString(R.string.info_news), POPUP, null),
        InfoData(ITEM, getString(R.string.info_news_link), LINK, getString(R.string.info_news_link_url)),

        InfoData(SECTION, getString(R.string.info_section_links), null, null),
        InfoData(ITEM, getString(R.string.info_links_top), LINK, getString(R.string.info_links_top_url)),
        InfoData(ITEM, getString(R.string.info_links_middle), LINK, getString(R.string.info_links_middle_url)),
        InfoData(ITEM, getString(R.string.info_links_bottom), LINK, getString(R.string.info_links_bottom_url)),

        InfoData(SECTION, getString(R.string.info_section_more_links), null, null),
        InfoData(ITEM, getString(R.string.info_more_links_top), LINK, getString(R.string.info_more_links_top_url)),
        InfoData(ITEM, getString(R.string.info_more_links_middle), LINK, getString(R.string.info_more_links_middle_url)),
        InfoData(ITEM, getString(R.string.info_more_links_bottom), LINK, getString(R.string.info_more_links_bottom_url)),

        InfoData(ITEM, getString(R.string.info_content_download), CONTENT_DOWNLOAD, "これから実装します"),

        InfoData(ITEM, getString(R.string.info_about), SCREEN, AboutActivity::class.java),
        InfoData(SECTION, getString(R.string.info_section_analytics), null, null),
        InfoData(ITEM_CHECKBOX, getString(R.string.info_analytics), GA, null),


        InfoData(SECTION, getString(R.string.info_section_documents), null, null),
        InfoData(ITEM, getString(R.string.info_document_one), DOCUMENT, 1),
        InfoData(ITEM, getString(R.string.info_document_two), DOCUMENT, 2),
        InfoData(ITEM, getString(R.string.info_document_three), DOCUMENT, 3),

        InfoData(ITEM, getString(R.string.info_documents_link), LINK, getString(R.string.info_documents_link_url)),
    )

    private fun removePreference(fileName: String, nodeName: String) {
        // Removes the single key from the named private preferences file; apply commits the change
        // asynchronously.
        applicationContext.getSharedPreferences(fileName, MODE_PRIVATE)
            .edit()
            .remove(nodeName)
            .apply()
    }

    private fun startContentDownload() {
        // The indicator stays up until the checkResult observer hides it.
        LoadingIndicator.show(this)
        downloadVm.checkDownloadState()
    }

    private fun showNetworkError() {
        // trimIndent strips the shared indentation, so the message and hint appear as two
        // unindented lines.
        DialogHelper.showTextAlert(
            this@InfoActivity,
            """
            ${getString(R.string.network_error_message)}
            ${getString(R.string.network_error_hint)}
            """.trimIndent(),
            R.string.dialog_button, null
        )
    }

    private fun openActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    private fun openUrl(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The tap is logged only after startActivity succeeds; when no app can handle the URL, the
        // ActivityNotFoundException is swallowed with no log and no message.
        try {
            startActivity(intent)
            TapEvent(
                AnalyticsEvent.informationItem,
                url
            ).logTap()
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Registered as a property initializer so registration happens while the activity is being
     * created, as the Activity Result API requires; whatever the launched screen returns, the list
     * is redrawn.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { refreshList() }

    private fun refreshList() {
        (recyclerView.adapter as InfoAdapter).refresh()
    }

    private fun observeViewModel() {
        // downloadVm is lateinit, so this must run before any content-download tap; onCreate calls
        // it.
        downloadVm = ViewModelProvider(this)[DownloadViewModel::class.java]
        downloadVm.checkResult.observe(
            this, Observer { isOnline ->
                if (!isFinishing && !isDestroyed) {
                    runOnUiThread {
                        LoadingIndicator.hide()
                    }
                }
                // A null value posted to checkResult would throw here.
                if (isOnline!!) {
                    // A null needsUpdate is treated the same as false, which leads to the
                    // up-to-date message.
                    val needsUpdate = downloadVm.needsUpdate.value == true
                    if (needsUpdate) {
                        LoadingIndicator.showDialog(this@InfoActivity)
                        downloadVm.startDownload(true)
                    } else {
                        DialogHelper.showTextAlert(
                            this@InfoActivity,
                            EpsonApplication.getAppContext().getString(R.string.content_up_to_date),
                            R.string.dialog_button, { result -> })
                    }
                } else {
                    showNetworkError()
                }
            })
        downloadVm.progress.observe(
            this,
            Observer { progress -> LoadingIndicator.updateProgress(progress) })
        // A true value routes the response JSON to handlePurchase and false routes it to
        // showDownloadError; if responseJson is null, no dialog appears either way.
        downloadVm.downloadSuccess.observe(
            this, Observer { isPurchasable ->
                if (!isFinishing && !isDestroyed) {
                    runOnUiThread {
                        LoadingIndicator.hide()
                    }
                }

                val json = downloadVm.responseJson.value
                if (isPurchasable) {
                    if (json != null) handlePurchase(json)
                } else {
                    if (json != null) showDownloadError(json)
                }
            })
    }

    private fun isNetworkAvailable() =
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).run {
            // A missing or unknown active network gives null capabilities, so the result is false.
            getNetworkCapabilities(activeNetwork) != null
        }

    private fun setGaEnabled(isChecked: Boolean) {
        val callback = LicenseCallback()
        // Turning the switch off stores GA_ENABLE as false directly; turning it on stores nothing
        // here and instead opens the survey invitation screen.
        if (!isChecked) {
            PreferenceUtils.putBoolean(this, "GA_ENABLE", false)
        } else {
            val instance = LicenseChecker.getInstance()
            launchSurvey(callback, instance)
        }
    }

    private fun handleItemClick(view: View, info: InfoData) {
        if (info.viewType == SECTION) {
            return
        }
        // The elvis return skips rows that have no actionType, as well as section rows.
        when (info.actionType ?: return) {
            LINK -> info.actionInfo?.let { openUrl(it.toString()) }
            // A SCREEN row whose actionInfo is not a Class does nothing.
            SCREEN -> info.actionInfo.let {
                if (it is Class<*>) {
                    openActivity(it)
                }
            }
            CONTENT_DOWNLOAD -> startDownloadOrShowError()
            DOCUMENT -> {
                if (info.actionInfo != null) {
                    // A non-Int document id is ignored rather than reaching openInfoScreen.
                    val docId = info.actionInfo as? Int
                    if (docId != null) {
                        openInfoScreen(docId)
                    }
                }
            }
            POPUP -> showInformationPopup()
            // Assumes the adapter passes the row's SwitchCompat for GA rows; any other view type
            // would throw ClassCastException.
            GA -> setGaEnabled((view as SwitchCompat).isChecked)
            PREFERENCE_CLEAR -> {
                // These unchecked casts throw if actionInfo is not a Map or if either entry is
                // missing or not a String.
                val params = info.actionInfo as Map<*, *>
                val fileName = params["fileName"] as String
                val key = params["key"] as String
                removePreference(fileName, key)
                Toast.makeText(application, "コンテンツの更新日を削除しました", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showDownloadError(json: String) {
        // The raw JSON text is searched for the substring with no parsing, so "failure_timeout"
        // anywhere in it selects the timeout message.
        val errorMessage = if (json.contains("failure_timeout")) {
            getString(R.string.download_timeout_error)
        } else {
            getString(R.string.download_error)
        }
        DialogHelper.showTextAlert(
            this@InfoActivity,
            errorMessage,
            R.string.dialog_button, null
        )
    }

    private fun handlePurchase(json: String) {
        // Billing contents are reloaded before the result dialog is shown.
        BillingCatalog.loadBillingContents()
        showDownloadResult(json)
    }

    private fun showDownloadResult(json: String) {
        val message = downloadVm.buildMessage(json)

        // An empty message from buildMessage produces no dialog at all.
        if (message.isNotEmpty()) {
            DialogHelper.showTextAlert(
                this@InfoActivity,
                message,
                R.string.dialog_button,
                {})
        }
    }

    private fun openInfoScreen(docId: Int) {
        // Ids 1 and 2 open the web display and id 3 opens the plain display; a new DOCUMENT row
        // needs a matching case here, or this throws IllegalStateException.
        val intent = when (docId) {
            1, 2 -> InfoWebDisplayActivity.createIntent(
                this@InfoActivity,
                LicenseChecker.getInstance(),
                docId
            )
            3 -> InfoDisplayActivity.createIntent(
                this@InfoActivity,
                LicenseChecker.getInstance(),
                docId
            )
            else -> throw IllegalStateException("Unexpected value: $docId")
        }
        startActivity(intent)
    }

    private fun startDownloadOrShowError() {
        // prepareDownload runs before the connectivity check, so it is called even when the device
        // is offline.
        downloadVm.prepareDownload()

        if (isNetworkAvailable()) {
            startContentDownload()
        } else {
            showNetworkError()
        }
    }

    private fun showInformationPopup() {
        // If the no-argument getInstance throws UnsupportedOperationException, the version that
        // takes the application context is used instead.
        val popupInfoManager =
            try {
                PopupInfoManager.getInstance()
            } catch (e: UnsupportedOperationException) {
                PopupInfoManager.getInstance(applicationContext)
            }

        // The callback is set before loading so that onResult can reach this activity; the back
        // handler clears it again.
        popupInfoManager.setCallback(this)
        popupInfoManager.loadPopupInfo(true, PopupCategory.ALL_CONTENT)
        showProgressDialog()
        TapEvent(
            AnalyticsEvent.popup,
            null
        ).logTap()
    }

    private fun showProgressDialog() {
        // Each call creates a new dialog and replaces the stored reference.
        mProgressDialog = ProgressDialog(this, R.style.ProgressDialogTheme)
        mProgressDialog.show()
    }

    private fun launchSurvey(callback: LicenseCallback, instance: LicenseInfo?) {
        val intent = UserSurveyInvitationActivity.createIntent(this, callback, instance)
        activityResultLauncher.launch(intent)
    }

    override fun onResult(result: Array<information>?, errorNo: PopupResultCode?) {
        val error = "error = $errorNo"
        mProgressDialog.dismiss()
        // Any code other than NoError shows the error dialog and returns without looking at
        // result.
        if (errorNo != PopupResultCode.NoError) {
            DialogHelper.showTitledDialog(
                this, R.string.information_error_title, R.string.network_error_hint,
                R.string.dialog_button,
                null)
            return
        }
        // A non-null result is serialized with Gson and passed to NewsActivity as the INFORMATION
        // extra, with MENU as the display area. An empty array still opens NewsActivity; only a
        // null result shows the empty alert.
        if (result != null) {
            val informationNum = result.size
            val logmsg = "informations = $informationNum"
            val intent = Intent(this, NewsActivity::class.java)
            val gson = Gson()
            val jsonString = gson.toJson(result)
            intent.putExtra("INFORMATION", jsonString)
            intent.putExtra("NEWS_DISPLAY_FROM_AREA", PopupLocation.MENU)
            this.startActivity(intent)
        } else {
            DialogHelper.showResourceAlert(
                this, R.string.information_empty, R.string.dialog_button,
                null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aboutActivity)

        val items = buildInfoItems()

        // The !! throws if the layout has no view with this id.
        recyclerView = findViewById<RecyclerView>(R.id.infoRecyclerView)!!
        recyclerView.adapter = InfoAdapter(items)
        (recyclerView.adapter as InfoAdapter).attachListener(object : ItemClickListener {
            override fun onItemClick(view: View, infoData: InfoData) {
                handleItemClick(view, infoData)
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this)

        val textCloseSetting = findViewById<TextView>(R.id.Close_Setting_open)!!
        textCloseSetting.setOnClickListener {
            this@InfoActivity.finish()
        }

        // Clearing the popup callback stops a late onResult from reaching this finishing activity,
        // and dismissing the dialog keeps it from outliving the activity.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The dialog only exists once the information popup has been requested
                if (this@InfoActivity::mProgressDialog.isInitialized) {
                    PopupInfoManager.getInstance().clearCallback()
                    mProgressDialog.dismiss()
                }
                finish()
            }
        }

        // Observers are registered during onCreate so they exist before any download result can
        // arrive.
        observeViewModel()
        onBackPressedDispatcher.addCallback(onBackPressedCallback)
    }
}
