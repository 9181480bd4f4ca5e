/*
 * Exercises the card editor through taps and raw touches. Stamps are added from the stamp panel,
 * then moved, pinched, turned, deleted, undone and redone. A photo fills the template's frame, the
 * card is printed and the saved edit reopens. A long stamp category pages correctly, and stamp
 * prices show when the purchase answer comes before the loader's list. DesignContent.install gives
 * each test its context, and DesignContent's tap, touch and settle drive the screen and wait on
 * conditions. The static helpers open the editor, find and count views, add a stamp, print and
 * return the handed-on Template, and feed multi-finger events to the window.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.epson.nenga.model.ClipArt;
import com.epson.nenga.model.Template;
import com.epson.nenga.view.widget.ImageSelectorView;
import com.epson.nenga.view.widget.ObjectImageView;
import com.epson.nenga.view.widget.TransformLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.data.TemplateManager;
import app.res2.ResourceIdTable;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CardEditorActivityTest {
    /**
     * Set by install before each test and passed on to the helpers that need a context.
     */
    private Context context;

    @Before
    public void install() {
        context = DesignContent.install();
    }

    /**
     * The template goes in as the TEMPLATE_SELECTED extra. settle gets a condition that is true
     * from the start, so it returns after its draining, before the activity is used.
     */
    static CardEditorActivity open(Context context, Template template) {
        Intent intent = new Intent().putExtra("TEMPLATE_SELECTED", template);
        CardEditorActivity activity = Robolectric.buildActivity(CardEditorActivity.class, intent).setup().get();
        DesignContent.settle(() -> true);
        return activity;
    }

    static Uri photo(Context context) throws Exception {
        // A 400x300 image in solid 0xFF3366CC is saved as JPEG at quality 90. The photo test
        // checks the printed card for this colour within 12 per channel, which allows for JPEG
        // loss.
        File file = new File(context.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Searches depth-first, testing each child before its descendants, and returns the first match
     * in child order. A matching ViewGroup is returned without its children being searched, and
     * null means no match anywhere below group.
     */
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

    /**
     * Only direct children of group are visited; each counts if it is an ObjectImageView whose
     * imageType equals type.
     */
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

    /** A stamp from the stamp panel. */
    static void addStamp(CardEditorActivity activity) {
        // Each step waits on settle. The panel's grid must exist and have at least one child
        // before its first stamp is picked. After add, the wait is for exactly one stamp on the
        // canvas.
        ViewGroup canvas = activity.findViewById(ResourceIdTable.card_canvas);
        DesignContent.tap(activity.findViewById(ResourceIdTable.stamp_button));
        DesignContent.settle(() -> find(activity.findViewById(ResourceIdTable.stamp_panel), GridView.class) != null);
        GridView stamps = find(activity.findViewById(ResourceIdTable.stamp_panel), GridView.class);
        DesignContent.settle(() -> stamps.getChildCount() > 0);
        stamps.performItemClick(stamps.getChildAt(0), 0, 0);
        DesignContent.tap(activity.findViewById(ResourceIdTable.add_button));
        DesignContent.settle(() -> count(canvas, ObjectImageView.ImageType.TYPE_STAMP) == 1);
    }

    /** Print renders the card images and opens the print screen with the card it hands on. */
    static Template print(CardEditorActivity activity) {
        // Print is started for a result. The wait is for that request, whose CARD_DATA extra is
        // the card as edited so far.
        DesignContent.tap(activity.findViewById(ResourceIdTable.print_button));
        DesignContent.settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent print = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PrintCardActivity.class.getName(), print.getComponent().getClassName());
        return print.getParcelableExtra("CARD_DATA");
    }

    /** Fingers on the screen (window coordinates, x and y per pointer), as the window hands them on. */
    static void finger(Activity activity, int action, float... xy) {
        // xy holds x,y pairs, so n is half its length. Pointer ids run 0 to n-1 in pair order,
        // each with pressure 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
            at[i].pressure = 1;
        }
        long now = SystemClock.uptimeMillis();
        // The event goes to the activity rather than a view, so normal window dispatch picks the
        // target. Draining the looper afterwards lets the handlers finish before the next event.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The middle of a view in window coordinates (scale and rotation turn about it). */
    static float[] middle(View v) {
        // Adding the parent's window location to the view's left, top and translation gives its
        // untransformed box; scale and rotation are left out.
        int[] p = new int[2];
        ((View) v.getParent()).getLocationInWindow(p);
        return new float[]{p[0] + v.getLeft() + v.getTranslationX() + v.getWidth() / 2f,
                p[1] + v.getTop() + v.getTranslationY() + v.getHeight() / 2f};
    }

    @Test
    public void aStampIsMovedPinchedTurnedAndDeletedByTouch() {
        CardEditorActivity activity = open(context, TemplateManager.getTemplate("T0001", context));
        addStamp(activity);
        TransformLayout control = find(activity.findViewById(ResourceIdTable.control_container), TransformLayout.class);
        ObjectImageView stamp = (ObjectImageView) control.getControlView();
        // The stamp's stored X before any touch; the drag result is measured from it.
        float x = ((ClipArt) stamp.getConfig()).getX();
        View content = control.findViewById(ResourceIdTable.contentView);

        // one finger drags it 30 px right
        float[] c = middle(content);
        // A one-finger drag of 30 window pixels. The stored X must change by 30 / getScaleRatio(),
        // within 1, since positions are kept in the card's own units.
        finger(activity, MotionEvent.ACTION_DOWN, c[0], c[1]);
        finger(activity, MotionEvent.ACTION_MOVE, c[0] + 30, c[1]);
        finger(activity, MotionEvent.ACTION_UP, c[0] + 30, c[1]);
        // two fingers spread to twice their distance (a stamp's largest scale is 2)
        c = middle(content);
        // Puts pointer index 1 into the action, so the POINTER_DOWN and POINTER_UP below refer to
        // the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The fingers start 10 px apart across the middle and move to 20 px apart, a spread ratio
        // of 2, which the saved scale must match.
        finger(activity, MotionEvent.ACTION_DOWN, c[0] - 5, c[1]);
        finger(activity, MotionEvent.ACTION_POINTER_DOWN | second, c[0] - 5, c[1], c[0] + 5, c[1]);
        finger(activity, MotionEvent.ACTION_MOVE, c[0] - 10, c[1], c[0] + 10, c[1]);
        finger(activity, MotionEvent.ACTION_POINTER_UP | second, c[0] - 10, c[1], c[0] + 10, c[1]);
        finger(activity, MotionEvent.ACTION_UP, c[0] - 10, c[1]);
        // the rotate handle dragged a quarter turn round the middle
        float[] h = middle(control.findViewById(ResourceIdTable.rotateHandle));
        finger(activity, MotionEvent.ACTION_DOWN, h[0], h[1]);
        // The handle is turned a quarter turn about the middle: offset (dx, dy) becomes (-dy, dx).
        // For example, a handle 10 px right of and 10 px below the middle goes to 10 px left and
        // 10 px below, and the saved angle must read 90.
        finger(activity, MotionEvent.ACTION_MOVE, c[0] - (h[1] - c[1]), c[1] + (h[0] - c[0]));
        finger(activity, MotionEvent.ACTION_UP, c[0] - (h[1] - c[1]), c[1] + (h[0] - c[0]));

        // Touch results are read back from the card handed to print, not from the views.
        ClipArt saved = (ClipArt) print(activity).getClipArts().get(0);
        assertEquals(x + 30 / stamp.getScaleRatio(), saved.getX(), 1);
        assertEquals(2f, saved.getScale(), 0.001f);
        assertEquals(90f, saved.getAngle(), 0.001f);

        // tapped again, the stamp is deleted with the delete button
        DesignContent.tap(stamp);
        float[] d = middle(activity.findViewById(ResourceIdTable.delete_button));
        finger(activity, MotionEvent.ACTION_DOWN, d[0], d[1]);
        finger(activity, MotionEvent.ACTION_UP, d[0], d[1]);
        // The stamp must be gone both from the canvas and from the next printed card.
        assertEquals(0, count(activity.findViewById(ResourceIdTable.card_canvas), ObjectImageView.ImageType.TYPE_STAMP));
        assertEquals(0, print(activity).getClipArts().size());
    }

    @Test
    public void undoAndRedoTakeBackTheLastAddDeleteOrMove() {
        CardEditorActivity activity = open(context, TemplateManager.getTemplate("T0001", context));
        ViewGroup canvas = activity.findViewById(ResourceIdTable.card_canvas);
        // option_button serves as undo here. Tapped twice in a row, it first takes back the add
        // and then brings the stamp back.
        View undo = activity.findViewById(ResourceIdTable.option_button);
        addStamp(activity);
        ObjectImageView stamp = (ObjectImageView) find(activity.findViewById(ResourceIdTable.control_container),
                TransformLayout.class).getControlView();

        DesignContent.tap(undo);
        assertEquals(0, count(canvas, ObjectImageView.ImageType.TYPE_STAMP));
        DesignContent.tap(undo);
        assertEquals(1, count(canvas, ObjectImageView.ImageType.TYPE_STAMP));

        // a deleted stamp comes back, and goes again on redo
        DesignContent.tap(stamp);
        DesignContent.tap(activity.findViewById(ResourceIdTable.delete_button));
        assertEquals(0, count(canvas, ObjectImageView.ImageType.TYPE_STAMP));
        DesignContent.tap(undo);
        assertEquals(1, print(activity).getClipArts().size());
        DesignContent.tap(undo);
        assertEquals(0, print(activity).getClipArts().size());
        // This third tap brings the stamp back once more, so the move below has a stamp to work
        // on.
        DesignContent.tap(undo);

        // touched on the card, the stamp is selected; a move is taken back to where it was
        float[] s = middle(stamp);
        finger(activity, MotionEvent.ACTION_DOWN, s[0], s[1]);
        finger(activity, MotionEvent.ACTION_UP, s[0], s[1]);
        float x = ((ClipArt) stamp.getConfig()).getX();
        float[] c = middle(find(activity.findViewById(ResourceIdTable.control_container), TransformLayout.class)
                .findViewById(ResourceIdTable.contentView));
        finger(activity, MotionEvent.ACTION_DOWN, c[0], c[1]);
        finger(activity, MotionEvent.ACTION_MOVE, c[0] + 30, c[1]);
        finger(activity, MotionEvent.ACTION_UP, c[0] + 30, c[1]);
        assertEquals(x + 30 / stamp.getScaleRatio(), ((ClipArt) print(activity).getClipArts().get(0)).getX(), 1);
        // Undo after the move sets X back to its value before the drag, within 1.
        DesignContent.tap(undo);
        assertEquals(x, ((ClipArt) print(activity).getClipArts().get(0)).getX(), 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoStampAndPrintThenTheSavedEditReopens() throws Exception {
        CardEditorActivity activity = open(context, TemplateManager.getTemplate("T0001", context));
        ViewGroup canvas = activity.findViewById(ResourceIdTable.card_canvas);

        // photo into the template's frame: the picker (the host's part) answers with a file
        ImageSelectorView frame = find(canvas, ImageSelectorView.class);
        // Touching the empty frame starts an ACTION_GET_CONTENT picker for a result, which the
        // test answers directly with the photo's file URI.
        DesignContent.touch(frame);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(context)));
        DesignContent.settle(() -> frame.getContentView() != null);

        addStamp(activity);

        // print renders the card images and opens the print screen with the card
        Template edited = print(activity);
        // the card sent to the printer shows the photo over the whole frame (244,400 1000x750 on T0001)
        Bitmap card = BitmapFactory.decodeFile(app.util.AppConstants.getInternalTmpDir(context) + app.card.CardFileUtils.getNormalCardFileName());
        for (int[] p : new int[][]{{744, 775}, {254, 410}, {1234, 1140}}) {
            int c = card.getPixel(p[0], p[1]);
            assertEquals(0x33, Color.red(c), 12);
            assertEquals(0x66, Color.green(c), 12);
            assertEquals(0xCC, Color.blue(c), 12);
        }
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

    @Test
    public void aStampCategoryOfMoreThanTwentyPagesShowsItsLastPage() throws Exception {
        // the first category of the downloaded catalogue grows to 241 stamps
        File info = app.util.AppConstants.getAppFile(app.util.AppConstants.stampsInfoPath);
        org.json.JSONObject catalogue = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(info.toPath()), "UTF-8"));
        org.json.JSONArray stamps = catalogue.getJSONArray("categories").getJSONObject(0).getJSONArray("stamps");
        for (int i = stamps.length(); i < 241; i++) {
            stamps.put(stamps.get(i % 3));
        }
        java.nio.file.Files.write(info.toPath(), catalogue.toString().getBytes("UTF-8"));
        CardEditorActivity activity = open(context, TemplateManager.getTemplate("T0001", context));
        DesignContent.tap(activity.findViewById(ResourceIdTable.stamp_button));
        DesignContent.settle(() -> find(activity.findViewById(ResourceIdTable.stamp_panel), GridView.class) != null);
        androidx.viewpager.widget.ViewPager pager = find(activity.findViewById(ResourceIdTable.stamp_panel), androidx.viewpager.widget.ViewPager.class);
        // 241 stamps on 21 pages with 1 on the last page fits 20 full pages of 12 (240) plus one.
        assertEquals(21, pager.getAdapter().getCount());
        pager.setCurrentItem(20);
        DesignContent.settle(() -> true);
        // The grid for page 20 is taken from the adapter's item after that page is made current
        // and settled.
        GridView last = (GridView) ((app.adapter.StampPagerAdapter) pager.getAdapter()).getItem(20).getView();
        assertEquals(1, last.getCount());
    }

    /** The stamp loader thread reads the catalogue only after the main thread (the purchase answer) has. */
    @Implements(app.data.ClipArtRepository.class)
    public static class ShadowLateStampLoader {
        /**
         * Counted down once the main thread's call has begun; the loader thread waits on it.
         */
        static CountDownLatch mainThreadRead;
        /**
         * Counted down when the loader thread's call has passed its wait, which tells the test the
         * loader's read came last.
         */
        static CountDownLatch loaderRead;

        @Implementation
        protected static ArrayList<com.epson.nenga.model.Category> loadCategories(Activity activity) throws InterruptedException {
            // A main-thread call counts down at once. Any other thread waits up to 30 s for it, so
            // the loader reads after the main thread unless the wait times out. Both then run the
            // real method.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mainThreadRead.countDown();
            } else {
                mainThreadRead.await(30, TimeUnit.SECONDS);
                loaderRead.countDown();
            }
            // The @Direct reflector call runs the unshadowed loadCategories with the same
            // activity.
            return org.robolectric.util.reflector.Reflector.reflector(Repository.class).loadCategories(activity);
        }

        @ForType(app.data.ClipArtRepository.class)
        interface Repository {
            @Static
            @Direct
            ArrayList<com.epson.nenga.model.Category> loadCategories(Activity activity);
        }
    }

    @Test
    @Config(shadows = ShadowLateStampLoader.class, instrumentedPackages = "app.data")
    public void stampCategoriesShowWithPricesWhenThePurchaseAnswerComesBeforeTheLoadersList() throws Exception {
        // Fresh latches for each run, since they are static and a counted-down latch cannot be
        // reset.
        ShadowLateStampLoader.mainThreadRead = new CountDownLatch(1);
        ShadowLateStampLoader.loaderRead = new CountDownLatch(1);
        com.epson.nenga.billing.BillingCatalog.loadBillingContents();
        // The price for this product's SKU is set in the billing Store; the finally block resets
        // the Store.
        com.android.billingclient.api.BillingClient.Store.setPrice(com.epson.nenga.billing.BillingCatalog.getSkuId("PSC01P1"), "¥250");
        // StandInServer serves the files under stubs/server/data for the length of the try block.
        try (StandInServer server = StandInServer.start(new File("stubs/server/data"), 0)) {
            // the sale clock, then billing, starts from the content server's time
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("ContentServerUrlKey", server.getBaseUrl()).commit();
            CardEditorActivity activity = open(context, TemplateManager.getTemplate("T0001", context));
            ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(ResourceIdTable.category_list)).getChildAt(0);
            // the loader's list comes last and the row keeps both categories
            DesignContent.settle(() -> ShadowLateStampLoader.loaderRead.getCount() == 0 && row.getChildCount() == 2);
            Thread.sleep(200);
            DesignContent.settle(() -> true);
            assertEquals(2, row.getChildCount());

            // Tapping the second category must show the purchase button with the price set above.
            DesignContent.tap(row.getChildAt(1));
            android.widget.Button purchase = activity.findViewById(ResourceIdTable.purchase_button);
            assertEquals(View.VISIBLE, purchase.getVisibility());
            assertEquals("価格： ¥250", purchase.getText().toString());
        } finally {
            // Resetting the Store keeps the set price out of other tests, even when an assertion
            // fails.
            com.android.billingclient.api.BillingClient.Store.reset();
        }
    }
}
