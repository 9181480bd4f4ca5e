/*
 * Checks that tapping the About row in the info list starts the About screen.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import res.R;

/** The info screen lists its rows; the About row opens About. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void aboutRowOpensAbout() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        RecyclerView list = info.findViewById(R.id.infoRecyclerView);
        // An exact 480 by 4000 measure and layout makes the list bind enough rows to include
        // About; with no layout it has no children to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        ArrayList<View> found = new ArrayList<>();
        // The search matches the row's text. The click then goes to that text view's parent, the
        // row itself.
        list.findViewsWithText(found, info.getString(R.string.info_about), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();

        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
    }
}
