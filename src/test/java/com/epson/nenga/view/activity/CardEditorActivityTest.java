package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.epson.nenga.model.Template;
import com.epson.nenga.view.widget.ImageSelectorView;
import com.epson.nenga.view.widget.ObjectImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.data.TemplateManager;
import app.res2.ResourceIdTable;

@RunWith(RobolectricTestRunner.class)
public class CardEditorActivityTest {
    private Context context;

    @Before
    public void install() {
        context = DesignContent.install();
    }

    static CardEditorActivity open(Context context, Template template) {
        Intent intent = new Intent().putExtra("TEMPLATE_SELECTED", template);
        CardEditorActivity activity = Robolectric.buildActivity(CardEditorActivity.class, intent).setup().get();
        DesignContent.settle(() -> true);
        return activity;
    }

    static Uri photo(Context context) throws Exception {
        File file = new File(context.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int count(ViewGroup group, ObjectImageView.ImageType type) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ObjectImageView && ((ObjectImageView) child).imageType == type) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void photoStampAndPrintThenTheSavedEditReopens() throws Exception {
        CardEditorActivity activity = open(context, TemplateManager.getTemplate("T0001", context));
        ViewGroup canvas = activity.findViewById(ResourceIdTable.card_canvas);

        // photo into the template's frame: the picker (the host's part) answers with a file
        ImageSelectorView frame = find(canvas, ImageSelectorView.class);
        DesignContent.touch(frame);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(context)));
        DesignContent.settle(() -> frame.getContentView() != null);

        // a stamp from the stamp panel
        DesignContent.tap(activity.findViewById(ResourceIdTable.stamp_button));
        DesignContent.settle(() -> find(activity.findViewById(ResourceIdTable.stamp_panel), GridView.class) != null);
        GridView stamps = find(activity.findViewById(ResourceIdTable.stamp_panel), GridView.class);
        DesignContent.settle(() -> stamps.getChildCount() > 0);
        stamps.performItemClick(stamps.getChildAt(0), 0, 0);
        DesignContent.tap(activity.findViewById(ResourceIdTable.add_button));
        DesignContent.settle(() -> count(canvas, ObjectImageView.ImageType.TYPE_STAMP) == 1);

        // print renders the card images and opens the print screen with the card
        DesignContent.tap(activity.findViewById(ResourceIdTable.print_button));
        DesignContent.settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent print = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PrintCardActivity.class.getName(), print.getComponent().getClassName());
        assertTrue(new File(app.util.AppConstants.getInternalTmpDir(context) + app.card.CardFileUtils.getNormalCardFileName()).length() > 0);
        Template edited = print.getParcelableExtra("CARD_DATA");
        assertEquals(1, edited.getImages().size());
        assertEquals(1, edited.getClipArts().size());

        // the print screen saves the edit; the saved card reopens with its photo and stamp
        app.card.CardFileUtils.saveTemplateInfo(context, edited);
        Template saved = (Template) TemplateManager.loadAllTemplates(context).get(0);
        CardEditorActivity reopened = open(context, saved);
        ViewGroup reopenedCanvas = reopened.findViewById(ResourceIdTable.card_canvas);
        assertNotNull(find(reopenedCanvas, ImageSelectorView.class).getContentView());
        assertEquals(1, count(reopenedCanvas, ObjectImageView.ImageType.TYPE_STAMP));

        // the address side starts from the address selection
        DesignContent.tap(reopened.findViewById(ResourceIdTable.address_button));
        assertEquals(SelectAddressActivity.class.getName(),
                shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
    }
}
