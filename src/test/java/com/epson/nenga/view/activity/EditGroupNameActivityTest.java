/*
 * Checks the group-name list: a name typed into a row is saved to the database when focus leaves
 * the field. A name left blank reverts to the default name, both in the field and in the database.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ContactDatabase;
import app.res2.ResourceIdTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditGroupNameActivityTest {
    @Test
    public void editedNameIsSavedAndBlankReverts() {
        // A fresh database singleton, so the group names start at their defaults.
        ContactDatabase.instance = null;
        ContactDatabase db = ContactDatabase.getInstance(RuntimeEnvironment.getApplication());
        EditGroupNameActivity activity = Robolectric.buildActivity(EditGroupNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditGroupNameActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(ResourceIdTable.recycler_view);
        // Without a measure and layout pass the RecyclerView creates no row views, and getChildAt
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        EditText first = list.getChildAt(0).findViewById(ResourceIdTable.groupNameInput);
        EditText second = list.getChildAt(1).findViewById(ResourceIdTable.groupNameInput);

        first.requestFocus();
        first.setText("家族");
        // Moving focus to the second row is what saves the first row's text.
        second.requestFocus();
        assertEquals("家族", db.getGroupNames().get(0));

        // A single space counts as blank. Once focus moves back to the first row, both the field
        // and the stored name become the default name of the second group.
        second.setText(" ");
        first.requestFocus();
        assertEquals("グループ2", second.getText().toString());
        assertEquals("グループ2", db.getGroupNames().get(1));
    }
}
