/*
 * Shows the contact database's group names in an editable list, with the item at the
 * "setGroupPosition" extra passed to the adapter, and writes each edit back into that same
 * in-memory list. onCreate sets the layout, binds the views and then builds the list. That order
 * matters because setupRecyclerView uses the RecyclerView found in bindViews. Back clears focus,
 * returns RESULT_OK and closes the screen.
 */
package com.epson.nenga.view.activity;

import app.data.ContactDatabase;
import res.LayoutRes;
import app.res2.ResourceIdTable;
import app.res2.StringRes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class EditGroupNameActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private EditableListAdapter adapter;

    private final void bindViews() {
        ((TextView) findViewById(ResourceIdTable.title_text)).setText(StringRes.edit_group_name_title);
        ((TextView) findViewById(ResourceIdTable.back_button)).setOnClickListener(this);
        View findViewById = findViewById(ResourceIdTable.recycler_view);
        this.recyclerView = (RecyclerView) findViewById;
    }

    private final void setupRecyclerView() {
        DividerItemDecoration dividerItemDecoration;
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A second layout manager is made only to read its default orientation for the divider.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        RecyclerView recyclerView2 = this.recyclerView;
        recyclerView2.addItemDecoration(dividerItemDecoration);

        ArrayList groupNames = ContactDatabase.getInstance(this).getGroupNames();

        int intExtra = getIntent().getIntExtra("setGroupPosition", 0);

        // Only the upper bound is checked: with 5 names an extra of 7 becomes 0, and with no names
        // size minus one is -1, so any position of 0 or more becomes 0.
        if (intExtra > groupNames.size() - 1) {
            intExtra = 0;
        }
        this.adapter = new EditableListAdapter(groupNames, intExtra);
        // Each edit replaces the entry at its position in the same ArrayList the adapter was built
        // from.
        adapter.setListener((position, text) -> {
            groupNames.set(position, text);
        });
        RecyclerView recyclerView3 = this.recyclerView;
        EditableListAdapter editableListAdapter = this.adapter;
        recyclerView3.setAdapter(editableListAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIdTable.back_button) {
            RecyclerView recyclerView = this.recyclerView;
            recyclerView.clearFocus();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_edit_group_name);
        bindViews();
        setupRecyclerView();
    }
}
