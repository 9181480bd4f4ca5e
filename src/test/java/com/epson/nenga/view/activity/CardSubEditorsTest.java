/*
 * Drives the card editor's sub-editor screens from start to finish under Robolectric. Each test
 * taps an editor button and builds the requested screen from the intent the editor queued. It then
 * acts on that screen as a user would, feeds the screen's result back to the editor, and checks
 * what ended up on the card canvas or the message layer. startFrom and returnToEditor work as a
 * pair: the first only peeks at the queued request, so the second can take that same request and
 * pass it to receiveResult. The pen-image bounds tests run in NATIVE graphics mode, so the strokes
 * are actually drawn.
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
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.epson.nenga.model.ClipArt;
import com.epson.nenga.model.Message;
import com.epson.nenga.view.widget.CardTextView;
import com.epson.nenga.view.widget.DrawingView;
import com.epson.nenga.view.widget.ObjectImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import app.data.TemplateManager;
import app.res2.ResourceIdTable;

/** The card editor's sub-editors, each started with the intent the editor builds. */
@RunWith(RobolectricTestRunner.class)
public class CardSubEditorsTest {
    /**
     * Both fields are set again before every test, so no test sees another's editor.
     */
    private Context context;
    private CardEditorActivity editor;

    /**
     * Runs before each test. DesignContent.install clears the tap throttles and copies the bundled
     * content again, then the editor opens on template T0002.
     */
    @Before
    public void openEditor() {
        context = DesignContent.install();
        editor = CardEditorActivityTest.open(context, TemplateManager.getTemplate("T0002", context));
    }

    /** Taps an editor button and starts the screen it asks for. */
    private <T extends Activity> T startFrom(int buttonId, Class<T> type) {
        // DesignContent.tap advances the main looper by 1.1 s and clears the throttle before
        // clicking, so a second tap in the same test is not dropped.
        DesignContent.tap(editor.findViewById(buttonId));
        // Peeking leaves the request queued for returnToEditor. The component check fails at once
        // if the button started a different screen.
        Intent intent = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the editor's own intent gives the screen exactly the extras the editor
        // supplied; setup takes it through create, start and resume.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // A condition that is always true makes settle idle the main looper once, for 20 ms of
        // simulated time, and then return.
        DesignContent.settle(() -> true);
        return screen;
    }

    /** Hands the screen's result back to the editor, as the host does when it finishes. */
    private void returnToEditor(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // The result is only delivered once the screen has finished itself, so a screen still open
        // fails here.
        assertTrue(screen.isFinishing());
        // This consumes the request peeked in startFrom; receiveResult uses that intent to find
        // the request code the editor started it with.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        // Lets the editor place the returned object before the caller counts views.
        DesignContent.settle(() -> true);
    }

    @Test
    public void penStrokeComesBackAsAPenImage() {
        PenEditorActivity pen = startFrom(ResourceIdTable.pen_button, PenEditorActivity.class);
        android.view.View canvas = pen.findViewById(res.R.id.canvas_layout);
        com.epson.nenga.view.widget.DrawingView drawing = CardEditorActivityTest.find((ViewGroup) canvas, com.epson.nenga.view.widget.DrawingView.class);
        long t = android.os.SystemClock.uptimeMillis();
        // A single stroke in the drawing's own coordinates, with events 10 ms apart: down at
        // (10,10), through (60,80), up at (100,120).
        drawing.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        drawing.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 60, 80, 0));
        drawing.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 100, 120, 0));
        // The OK tap finishes the pen screen with its result set, which returnToEditor requires.
        DesignContent.tap(pen.findViewById(res.R.id.tv_ok));
        returnToEditor(pen);
        // The whole stroke comes back as one pen-type image on the canvas.
        assertEquals(1, CardEditorActivityTest.count(editor.findViewById(ResourceIdTable.card_canvas), ObjectImageView.ImageType.TYPE_PEN));
    }

    /** A finger stroke on the pen screen's drawing, from one point to another. */
    private static void stroke(DrawingView drawing, float x0, float y0, float x1, float y1) {
        // The single move goes to the midpoint; for instance, 10,10 to 30,30 passes through 20,20.
        long t = android.os.SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Left and right edges, in drawing pixels, of the pen image the screen returned. */
    private float[] penImageEdges(PenEditorActivity pen, DrawingView drawing) {
        // Reads the result straight from the pen screen, without handing it to the editor. Exactly
        // one item means all strokes still on the drawing merge into one image.
        ArrayList<ClipArt> images = shadowOf(pen).getResultIntent().getParcelableArrayListExtra("PEN_IMAGE");
        assertEquals(1, images.size());
        // Converts template units to drawing pixels. For example, a 600 px wide drawing on a
        // template 300 wide gives scale 2, so an image at x 100 with width 15 has edges at 200 and
        // 230.
        float scale = drawing.getWidth() / TemplateManager.getTemplate("T0002", context).getWidth();
        return new float[]{images.get(0).getX() * scale, (images.get(0).getX() + images.get(0).getWidth()) * scale};
    }

    /**
     * Two strokes near the top left, a clear, then one stroke from 200 to 220. A left edge above
     * 150 shows that neither earlier stroke (x up to 60) survived. The right bound leaves slack
     * around the stroke's end at 220.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void strokeDrawnAfterClearIsThePenImageAlone() {
        PenEditorActivity pen = startFrom(ResourceIdTable.pen_button, PenEditorActivity.class);
        DrawingView drawing = CardEditorActivityTest.find((ViewGroup) pen.findViewById(res.R.id.canvas_layout), DrawingView.class);
        stroke(drawing, 10, 10, 30, 30);
        stroke(drawing, 40, 40, 60, 60);
        DesignContent.tap(pen.findViewById(res.R.id.ll_clear));
        stroke(drawing, 200, 200, 220, 220);
        DesignContent.tap(pen.findViewById(res.R.id.tv_ok));
        float[] edges = penImageEdges(pen, drawing);
        assertTrue("left " + edges[0], edges[0] > 150);
        assertTrue("right " + edges[1], edges[1] > 210 && edges[1] < 260);
    }

    /**
     * Clear followed by undo must bring back both strokes. So the left edge comes from the stroke
     * starting at 10 (below 30), and the right edge still comes from the one ending at 220.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undoneClearKeepsEveryStrokeInThePenImage() {
        PenEditorActivity pen = startFrom(ResourceIdTable.pen_button, PenEditorActivity.class);
        DrawingView drawing = CardEditorActivityTest.find((ViewGroup) pen.findViewById(res.R.id.canvas_layout), DrawingView.class);
        stroke(drawing, 10, 10, 30, 30);
        stroke(drawing, 200, 200, 220, 220);
        DesignContent.tap(pen.findViewById(res.R.id.ll_clear));
        DesignContent.tap(pen.findViewById(res.R.id.ll_undo));
        DesignContent.tap(pen.findViewById(res.R.id.tv_ok));
        float[] edges = penImageEdges(pen, drawing);
        assertTrue("left " + edges[0], edges[0] < 30);
        assertTrue("right " + edges[1], edges[1] > 210 && edges[1] < 260);
    }

    @Test
    public void penEditorOpenedWithoutACardClosesAtOnce() {
        // A bare intent carries none of the extras the editor adds, and the screen finishes itself
        // during setup.
        PenEditorActivity pen = Robolectric.buildActivity(PenEditorActivity.class, new Intent(context, PenEditorActivity.class)).setup().get();
        assertTrue(pen.isFinishing());
    }

    @Test
    public void qrStampIsMadeFromTheTextAndPlacedOnTheCard() {
        QRCodeMessageSettingActivity qr = startFrom(ResourceIdTable.qr_button, QRCodeMessageSettingActivity.class);
        ((EditText) qr.findViewById(ResourceIdTable.J5)).setText("https://example.com/nenga");
        DesignContent.tap(qr.findViewById(ResourceIdTable.D));
        // Read before returnToEditor, while the result is still on the QR screen; the stamp's
        // clip-art path begins with "qr-".
        ClipArt code = shadowOf(qr).getResultIntent().getParcelableExtra("SELECTED_QRCODE");
        assertTrue(code.getClipArtPath().startsWith("qr-"));
        returnToEditor(qr);
        // The QR code arrives on the canvas as a stamp-type image.
        assertEquals(1, CardEditorActivityTest.count(editor.findViewById(ResourceIdTable.card_canvas), ObjectImageView.ImageType.TYPE_STAMP));
    }

    @Test
    public void messageIsTypedAndPlacedOnTheCard() {
        MessageSettingActivity message = startFrom(ResourceIdTable.message_button, MessageSettingActivity.class);
        ((EditText) message.findViewById(ResourceIdTable.messageEditTextId)).setText("あけましておめでとう");
        // the font tab, and a font chosen in it
        DesignContent.tap(message.findViewById(ResourceIdTable.fontButtonId));
        // The font row picked here is the one whose name the placed message must carry.
        DesignContent.tap(message.findViewById(app.res2.R.id.rl_font_3));
        // horizontal text on the orientation tab, then centred on the alignment tab
        DesignContent.tap(message.findViewById(ResourceIdTable.orientationButtonId));
        DesignContent.tap(message.findViewById(app.res2.R.id.rl_v_5));
        DesignContent.tap(message.findViewById(ResourceIdTable.alignmentButtonId));
        DesignContent.tap(message.findViewById(app.res2.R.id.rl_h_center));
        // Confirming finishes the screen with the typed text and the three tab choices.
        DesignContent.tap(message.findViewById(ResourceIdTable.confirmButtonId));
        returnToEditor(message);
        // The message goes on its own layer as a single CardTextView, not onto the image canvas.
        ViewGroup layer = editor.findViewById(ResourceIdTable.message_layer);
        assertEquals(1, layer.getChildCount());
        // The view's config holds the settings that came back; the font must equal the string of
        // the chosen row.
        Message placed = (Message) ((CardTextView) layer.getChildAt(0)).getConfig();
        assertEquals(context.getString(app.res2.R.string.font_3), placed.getFontName());
        assertEquals(Message.ORIENTATION_LANDSCAPE, placed.getOrientation());
        assertEquals(Message.TEXT_ALIGN_CENTER, placed.getAlignment());
    }

    @Test
    public void photoStampIsCutToAMaskAndPlacedWithItsPrintImage() throws Exception {
        // The photo button first asks for a picked image; the test answers that request itself
        // with a generated photo URI.
        DesignContent.tap(editor.findViewById(ResourceIdTable.photo_button));
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(CardEditorActivityTest.photo(context)));
        DesignContent.settle(() -> true);
        // Only after the photo result does the editor queue the stamp editor. Peeking leaves it
        // queued for returnToEditor.
        Intent intent = shadowOf(editor).peekNextStartedActivityForResult().intent;
        PhotoStampEditorActivity stamp = Robolectric.buildActivity(PhotoStampEditorActivity.class, intent).setup().get();
        // Waits until the progress bar is hidden, that is, until the stamp editor has loaded the
        // photo.
        DesignContent.settle(() -> stamp.findViewById(ResourceIdTable.progress_bar).getVisibility() != android.view.View.VISIBLE);
        // the screen draws the stamp view once (its crop frame is laid out while drawing)
        android.view.View view = stamp.findViewById(ResourceIdTable.stamp_image_view);
        view.draw(new android.graphics.Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        DesignContent.tap(stamp.findViewById(ResourceIdTable.done_button));
        // The stamp is saved before the screen finishes, so the test polls until it is finishing.
        DesignContent.settle(stamp::isFinishing);
        Intent result = shadowOf(stamp).getResultIntent();
        // The saved effect file named by the result must exist and be non-empty.
        assertTrue(new File(result.getStringExtra("PHOTO_STAMP_EFFECT_APF_PATH")).length() > 0);
        returnToEditor(stamp);
        assertEquals(1, CardEditorActivityTest.count(editor.findViewById(ResourceIdTable.card_canvas), ObjectImageView.ImageType.TYPE_STAMP));
    }
}
