/*
 * Shows a screen of four address-list filter rows (group, mourning, sending, receiving), each a
 * list of options with one option selected, and writes the choices back to the filter state shared
 * through SelectAddressActivity.sharedHelper. onCreate inflates the layout, binds the views,
 * builds the rows from the current shared filters and hands them to an AddressFilterAdapter.
 * onClick then either copies each row's selected position back into the matching enum, resets the
 * shared filters, or just closes. Rows are matched to filters purely by list position, so the row
 * order built here and the index fields must stay in step.
 */
package com.epson.nenga.view.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.data.ContactDatabase
import app.filter.GroupFilter
import app.filter.MourningFilter
import app.filter.ReceivingFilter
import app.filter.SendingFilter
import app.glyph.ImageUtils
import app.res2.ResourceIdTable
import app.res2.ResourceIdTableThree
import app.res2.StringRes
import app.util.AppConstants

class AddressFilterActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Assigned in bindViews; onClick reads its adapter, so bindViews must run before any click can
     * arrive.
     */
    private lateinit var listView: ListView
    /**
     * Row positions that onClick uses to decide which filter a row sets; they must equal the order
     * in which buildFilterItems adds the rows.
     */
    private var groupIndex = 0
    private val mournIndex = 1
    private val sendIndex = 2
    private val yearIndex = 3

    /**
     * Maps the shared group filter to its option position; a null filter is shown the same as
     * NoFilter, at position 11.
     */
    private fun toGroupIndex(groupFilter: GroupFilter?) = when (groupFilter) {
        GroupFilter.Group1 -> 0
        GroupFilter.Group2 -> 1
        GroupFilter.Group3 -> 2
        GroupFilter.Group4 -> 3
        GroupFilter.Group5 -> 4
        GroupFilter.Group6 -> 5
        GroupFilter.Group7 -> 6
        GroupFilter.Group8 -> 7
        GroupFilter.Group9 -> 8
        GroupFilter.Group10 -> 9
        GroupFilter.NoSelect -> 10
        GroupFilter.NoFilter -> 11
        null -> 11
    }

    private fun toMournIndex(mournFilter: MourningFilter) = when (mournFilter) {
        MourningFilter.Mourn -> 0
        MourningFilter.ExceptMourn -> 1
        MourningFilter.NoFilter -> 2
    }

    private fun toYearIndex(yearFilter: ReceivingFilter) = when (yearFilter) {
        ReceivingFilter.ThisYear -> 0
        ReceivingFilter.LastYear -> 1
        ReceivingFilter.NoFilter -> 2
    }

    private fun toSendIndex(sendingFilter: SendingFilter) = when (sendingFilter) {
        SendingFilter.NotSend -> 0
        SendingFilter.NoFilter -> 1
    }


    /**
     * Every lookup uses !!, so a layout without one of these IDs throws here. The back button is
     * looked up twice: once to set its label and once to attach the click listener.
     */
    private fun bindViews() {
        val cancel = findViewById<TextView>(ResourceIdTable.titleText)!!
        cancel.setText(StringRes.filterScreenTitle)
        val apply = findViewById<TextView>(ResourceIdTable.backButton)!!
        apply.setText(StringRes.backLabel)

        listView = findViewById<ListView>(ResourceIdTable.filterList)!!

        findViewById<Button>(ResourceIdTable.applyButton)!!.setOnClickListener(this)
        findViewById<TextView>(ResourceIdTable.backButton)!!.setOnClickListener(this)
        findViewById<TextView>(ResourceIdTable.resetButton)!!.setOnClickListener(this)
    }

    /**
     * Builds one row per filter, pre-selecting the option that matches the current shared filter.
     * The year labels join the current-year text with a paper type name; the second receiving
     * option uses the previous year as a plain number, for example (Y-1).toString() when the
     * current year is Y.
     */
    private fun buildFilterItems(): ArrayList<AddressFilterSettingData> {
        val helper = ContactDatabase.getInstance(this)
        val groups = helper.getGroupNamesWithDefault()
        // The not-specified choice is appended as the last group option, after the names the
        // database returns.
        groups.add(getString(StringRes.notSpecified))
        val options1 = arrayListOf(
            String.format(getString(StringRes.mournOnlyFormat), AppConstants.getCurrentYearText()+ImageUtils.getPaperTypeName(this, AppConstants.getCurrentYear())),
            String.format(getString(StringRes.exceptMournFormat), AppConstants.getCurrentYearText()+ImageUtils.getPaperTypeName(this, AppConstants.getCurrentYear())),
            getString(StringRes.notSpecified)
        )
        val options2 = arrayListOf(
            String.format(getString(StringRes.notSentFormat), AppConstants.getCurrentYearText()+ImageUtils.getPaperTypeName(this, AppConstants.getCurrentYear())),
            getString(StringRes.notSpecified)
        )
        val options3 = arrayListOf(
            String.format(getString(StringRes.receivedYearFormat), AppConstants.getCurrentYearText()+ImageUtils.getPaperTypeName(this, AppConstants.getCurrentYear())),
            String.format(getString(StringRes.receivedYearFormat), (AppConstants.getCurrentYear()-1).toString()+ImageUtils.getPaperTypeName(this, AppConstants.getCurrentYear()-1)),
            getString(StringRes.notSpecified)
        )



        // The rows are added in the order group, mourning, sending, receiving, which matches
        // positions 0 to 3 of the index fields.
        val items = ArrayList<AddressFilterSettingData>()
        items.add(
            AddressFilterSettingData(
                title = getString(StringRes.groupTitle),
                options = groups,
                selectedIndex = toGroupIndex(SelectAddressActivity.sharedHelper.groupFilter)
            )
        )
        items.add(
            AddressFilterSettingData(
                title = getString(StringRes.mournTitle),
                options = options1,
                selectedIndex = toMournIndex(SelectAddressActivity.sharedHelper.mourningFilter)
            )
        )
        items.add(
            AddressFilterSettingData(
                title = getString(StringRes.sendTitle),
                options = options2,
                selectedIndex = toSendIndex(SelectAddressActivity.sharedHelper.sendingFilter)
            )
        )
        items.add(
            AddressFilterSettingData(
                title = getString(StringRes.receiveTitle),
                options = options3,
                selectedIndex = toYearIndex(SelectAddressActivity.sharedHelper.receivingFilter)
            )
        )
        return items
    }

    override fun onClick(v: View) {
        when (v.id) {
            ResourceIdTable.resetButton -> {
                /* リセットする */
                SelectAddressActivity.sharedHelper.reset()
                // Reset and apply both report RESULT_OK so the caller reloads with the changed
                // filters.
                setResult(Activity.RESULT_OK)
                finish()
            }
            ResourceIdTable.applyButton -> {
                /* 適用する */
                val count = listView.adapter.count
                // Each filter is rebuilt from the option the adapter now holds selected for its
                // row (option positions follow the enum order). Rows are matched by position.
                for (index in 0 until count) {
                    val item = listView.adapter.getItem(index) as AddressFilterSettingData
                    if (index == groupIndex) {
                        // values()[selectedIndex] maps a position back to a filter. A round trip
                        // keeps the same filter only if the enum's declaration order matches the
                        // to*Index mapping; for example, mourning position 1 gives ExceptMourn
                        // only when that constant is second in MourningFilter.
                        SelectAddressActivity.sharedHelper.groupFilter = GroupFilter.values()[item.selectedIndex]
                    }
                    if (index == mournIndex) {
                        SelectAddressActivity.sharedHelper.mourningFilter = MourningFilter.values()[item.selectedIndex]
                    }
                    if (index == sendIndex) {
                        SelectAddressActivity.sharedHelper.sendingFilter = SendingFilter.values()[item.selectedIndex]
                    }
                    if (index == yearIndex) {
                        SelectAddressActivity.sharedHelper.receivingFilter = ReceivingFilter.values()[item.selectedIndex]
                    }
                }
                setResult(Activity.RESULT_OK)
                finish()
            }
            ResourceIdTable.backButton -> {
                // The screen closes without calling setResult, so the caller gets the default
                // cancelled result and the shared filters stay as they were.
                finish()
            }
            else -> {}
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdTableThree.activityAddressFilter)
        bindViews()
        val filterItems = buildFilterItems()
        // The rows are built after bindViews because the adapter is assigned to listView, which
        // bindViews initializes.
        listView.adapter = AddressFilterAdapter(this, filterItems)
    }

}
