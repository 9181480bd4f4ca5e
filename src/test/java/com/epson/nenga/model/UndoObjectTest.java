/*
 * Checks how UndoObject dispatches to its ActionListener. Each listener hook appends a tag to
 * calls, and each test compares that list with the expected sequence. An insert record maps undo
 * to undoDelete and runs only once. A delete record maps undo to undoAdd and redo to redoAdd,
 * passing the recorded index; a change record goes to undoChange. The last test snapshots a
 * CardTextView that has not been laid out and checks the copy keeps the Message's stored size.
 */
package com.epson.nenga.model;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.epson.nenga.view.widget.CardTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UndoObjectTest {

    /**
     * Ordered log of listener calls; JUnit creates a new test instance for each method, so it
     * starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();

    private final UndoObject.ActionListener listener = new UndoObject.ActionListener() {
        // Each hook records its name plus the view count or the index list, so the assertion
        // checks both which hook ran and what it received.
        public void undoDelete(ArrayList<View> view) { calls.add("undoDelete" + view.size()); }
        public void undoAdd(ArrayList<View> view, ArrayList<Integer> index) { calls.add("undoAdd" + index); }
        public void undoChange(ArrayList<View> view) { calls.add("undoChange"); }
        public void redoDelete(ArrayList<View> view) { calls.add("redoDelete" + view.size()); }
        public void redoAdd(ArrayList<View> view, ArrayList<Integer> index) { calls.add("redoAdd" + index); }
        public void redoChange(ArrayList<View> view) { calls.add("redoChange"); }
    };

    private ArrayList<View> views() {
        // A fresh single-view list on each call, so no two records share a list.
        return new ArrayList<>(Arrays.asList(new View(RuntimeEnvironment.getApplication())));
    }

    /** Undoing an insert removes the view once; a record runs only once. */
    @Test
    public void undoOfInsertRunsOnce() {
        // Undo twice, then redo: only the first undo reaches the listener, giving the single entry
        // undoDelete1 (one view), and the later calls add nothing.
        UndoObject insert = new UndoObject(views(), new ArrayList<BaseObject>(), UndoObject.ACTION_INSERT, listener);
        insert.undo();
        insert.undo();
        insert.redo();
        assertEquals(Arrays.asList("undoDelete1"), calls);
    }

    /** Undo/redo of a delete put the views back at the recorded positions; a change goes to the change hooks. */
    @Test
    public void deleteAndChangeRecordsReachTheirHooks() {
        UndoObject delete = new UndoObject(views(), new ArrayList<BaseObject>(), UndoObject.ACTION_DELETE, listener);
        // setIndex gives the position the view is restored to; the add hooks receive it as [4].
        delete.setIndex(new ArrayList<>(Arrays.asList(4)));
        delete.undo();
        // A separate record is used for redo, because a record that has already run does not run
        // again.
        UndoObject redo = new UndoObject(views(), new ArrayList<BaseObject>(), UndoObject.ACTION_DELETE, listener);
        redo.setIndex(new ArrayList<>(Arrays.asList(4)));
        redo.redo();
        // A change record's undo reaches undoChange and no add or delete hook.
        new UndoObject(views(), new ArrayList<BaseObject>(), UndoObject.ACTION_CHANGE, listener).undo();
        assertEquals(Arrays.asList("undoAdd[4]", "redoAdd[4]", "undoChange"), calls);
    }

    /** The snapshot of a text taken before it is laid out keeps the message's stored size. */
    @Test
    public void changeRecordOfTextKeepsMessageSize() {
        Message message = new Message();
        message.setContent("謹賀新年");
        message.setWidth(120);
        message.setHeight(40);
        CardTextView text = new CardTextView(RuntimeEnvironment.getApplication());
        // The view is configured but never measured; the snapshot must take its size from the
        // message, because the unmeasured view's own size is zero.
        text.applyConfig(message, 1f, "", false);
        // The first entry of getBaseObject is the Message copied from the view.
        Message copy = (Message) new UndoObject(text, UndoObject.ACTION_CHANGE, listener).getBaseObject().get(0);
        // Width and height are compared as the floats 120 and 40 that getWidthM and getHeightM
        // return.
        assertEquals(Arrays.asList(120f, 40f), Arrays.asList(copy.getWidthM(), copy.getHeightM()));
    }
}
