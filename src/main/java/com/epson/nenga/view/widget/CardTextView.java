/*
 * Draws a card's text message and keeps it in step with a Message model. applyConfig copies the
 * Message's properties into fields and, when any of them changed, rebuilds the Text layout through
 * layoutText and buildAddressItem. It then places the view in pixels by multiplying card
 * coordinates by screenRatio; getConfig goes the other way, dividing the view's size and position
 * by screenRatio into a copy of the Message. The real size is only known after layout, so a
 * one-shot global layout listener then fills in a missing center or turns a pending center into a
 * top-left corner. onDraw renders the prepared Text.
 */
package com.epson.nenga.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.epson.nenga.model.AddressItem;
import com.epson.nenga.model.BaseObject;
import com.epson.nenga.model.Line;
import com.epson.nenga.model.Message;
import com.epson.nenga.model.Text;
import com.epson.nenga.view.activity.CardEditorActivity;

import java.util.Vector;

import app.address.AddressLayoutUtils;
import app.glyph.ImageUtils;

public class CardTextView extends View implements ConfigurableView {
    /**
     * Lets the layout listener hand this view to CardEditorActivity.resetControl.
     */
    private final CardTextView self;
    private final Context context;
    private Message message;
    /**
     * content, textSize, textColor, shadow, typeFaceName, orientation and alignment hold the last
     * values applied. applyConfig compares each with the Message to decide whether layoutText must
     * run again.
     */
    private String content = "";
    private int contentWidth;
    private int contentHeight;
    private float textSize = 40.0f;
    private int textColor = -16777216;
    private int colorPageIndex;
    /**
     * Only the value 1 turns the shadow on in buildAddressItem; the starting value 2 leaves it
     * off.
     */
    private int shadow = 2;

    private Typeface typeFace = Typeface.DEFAULT;

    private String typeFaceName = "";
    /**
     * -1 means no Message has been applied yet, and applyConfig then skips the recentering it does
     * on later orientation changes. The value 4 lays the text out vertically in layoutText, and
     * only 5 makes buildAddressItem use left-to-right direction.
     */
    private int orientation = -1;
    private int alignment;

    /**
     * Pixels per card unit: Message positions are stored in card units and multiplied by this to
     * place the view, e.g. x 50 at ratio 2 puts the view at 100 px.
     */
    private float screenRatio = 1.0f;
    /**
     * Prepared by layoutText and drawn by onDraw; while it is still null, nothing is drawn.
     */
    private Text text;

    public CardTextView(Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public CardTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        this.context = context;
        this.self = this;
        initView();
    }

    private void drawText(Canvas canvas) {
        Text text = this.text;
        if (text != null) {
            text.render(canvas);
        }
    }

    private AddressItem buildAddressItem(Message msg) {
        AddressItem item = new AddressItem();
        item.setOuterBound(null);
        float[] argb = ImageUtils.colorToComponents(msg.getColor());
        item.setFontColor((int) argb[0], (int) argb[1], (int) argb[2], (int) argb[3]);

        // The Message font size is scaled by 5 and by screenRatio, e.g. size 8 at ratio 0.5
        // becomes 20.
        item.setStandardFontSize(msg.getFontSize() * 5.0f * this.screenRatio);
        item.setAppFontFamily(msg.getFontName());

        // Orientation 5 gives left-to-right text centered both ways; any other value gives
        // top-to-bottom text centered horizontally and aligned to the top.
        if (msg.getOrientation() == 5) {
            item.setDirection("ltr");
            item.setFontPositionH("center");
            item.setFontPositionV("center");
        } else {
            item.setDirection("ttb");
            item.setFontPositionH("center");
            item.setFontPositionV("top");
        }
        // Reads the field rather than the Message, so applyConfig must call setShadow before
        // layoutText for a new value to show.
        item.setHaveShadow(shadow == 1);
        item.setAppFontFamily(msg.getFontName());

        AddressLayoutUtils.applyTypeface(getContext(), item);

        return item;
    }

    private void initView() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The first layout pass runs layoutListener, which reads message without a null check, so
        // applyConfig must have supplied a Message before the view is laid out.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void layoutText(Message message, float scale) {
        text = new Text();
        String[] lines = ImageUtils.splitLines(message.getContent());
        Vector<Line> vector = new Vector<>();

        // Orientation 4 means vertical text and is passed to the rotation helper as "on".
        String valueTategaki_new = getOrientation() == 4 ? "on" : "off";

        // Each line gets its own AddressItem built from the same Message, so all lines share font,
        // color and direction.
        for (int i1 = 0; i1 < lines.length; i1++) {
            String lineStr = lines[i1];
            float[] offsets = AddressLayoutUtils.computeRotations(lineStr, valueTategaki_new, 0.0f);
            AddressItem addressItem = buildAddressItem(message);
            Line line = new Line(getOrientation() == 4);
            line.set_scaleRatio(this.screenRatio);
            line.setLayoutData(addressItem);
            line.setString(lineStr, offsets, false);
            vector.add(line);
        }

        // setLine returns the bounding box of all lines, which becomes the view size below.
        RectF rectLayoutSize = text.setLine(vector, message.getOrientation() == 4, scale);
        text.applyAlign(alignment);

        // vertical text gets extra width between its columns
        int addW = 0;
        if (getOrientation() == 4) {
            // Adds 25.5 card units per gap between columns, scaled to pixels, e.g. 3 lines at
            // ratio 2 add 2 × 51 = 102 px.
            addW = (int) (((float) (lines.length - 1)) * (this.screenRatio * 25.5f));
        }
        this.contentWidth = ((int) rectLayoutSize.width()) + addW;
        this.contentHeight = (int) rectLayoutSize.height();
        // New layout params trigger another layout pass, after which getWidth and getHeight report
        // this size.
        setLayoutParams(new FrameLayout.LayoutParams(this.contentWidth, this.contentHeight));
    }

    @Override
    public void applyConfig(BaseObject baseObj, float scale, String assetsPath, boolean updatelayout) {
        float x, y;
        this.screenRatio = scale;

        if (baseObj == null) {
            return;
        }
        this.message = (Message) baseObj;

        // Each changed property clears updatelayout, so layoutText runs below if anything differs;
        // a true argument with nothing changed keeps the existing layout.
        if (!ImageUtils.nullToEmpty(message.getContent()).equals(getContent())) {
            setContent(ImageUtils.nullToEmpty(message.getContent()));
            updatelayout = false;
        }

        if (getOrientation() != this.message.getOrientation()) {
            // On a later orientation change the size changes, so the center is marked to be kept
            // and the layout listener is registered again to move the top-left once the new size
            // is known.
            if (getOrientation() != -1) {
                this.message.setChangeCenterFlg(true);
                getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
                updatelayout = false;
            }
            setOrientation(message.getOrientation());
        }

        if (!message.getFontName().equals(this.typeFaceName)) {
            setTypeFace(message.getFontName());
            updatelayout = false;
        }

        if (message.getAlignment() != this.alignment) {
            setAlign(message.getAlignment());
            updatelayout = false;
        }

        if (message.getShadow() != this.shadow) {
            setShadow(message.getShadow());
            updatelayout = false;
        }

        if (message.getFontSize() != this.textSize) {
            setTextSize(message.getFontSize());
            updatelayout = false;
        }

        if (message.getColor() != this.textColor) {
            setTextColor(message.getColor());
            updatelayout = false;
        }

        // Rotation and scale are applied as view transforms, so they leave the laid-out width and
        // height unchanged.
        setRotation(message.getAngle());
        setScaleX(message.getScale());
        setScaleY(message.getScale());
        setColorPageIndex(message.getColorPageIndex());

        if (!updatelayout) {
            layoutText(message, this.screenRatio);
        }

        float _x, _y;
        // For a newly added Message with a pending center, the stored center is the anchor;
        // otherwise the stored top-left is.
        if (message.isAddNew() && message.isChangeCenter()) {
            _x = message.getCenterX();
            _y = message.getCenterY();
        } else {
            _x = message.getX();
            _y = message.getY();
        }

        if (message.isAddNew()) {
            String cstr = "　isAddNew()　中心更新 (" + _x + ":" + _y + ") mScale " + message.getScale();

            message.setChangeCenterFlg(true);
            message.setCenterX(_x);
            message.setCenterY(_y);
            float cX = message.getCenterX();
            float cY = message.getCenterY();
            float width = getWidth() / screenRatio;
            float height = getHeight() / screenRatio;

            cstr = "　 cX,cY (" + cX + ":" + cY + ")  w:h = " + width + ":" + height;

            // A center of (0, 0) counts as unset, and a zero size means the view is not laid out
            // yet. Otherwise the left edge is center minus half the width, e.g. center 100 and
            // width 40 give left 80, placed at 80 × screenRatio.
            if (!(cX == 0 && cY == 0) && width > 0 && height > 0) {
                float _left = cX - width / 2;
                float _top = cY - height / 2;

                message.setX(_left);
                message.setY(_top);

                x = _left * this.screenRatio;
                y = _top * this.screenRatio;
            } else {
                // Fallback: the anchor in pixels minus half of contentWidth and contentHeight,
                // which layoutText has just set in pixels.
                x = _x * this.screenRatio - ((float) this.contentWidth) / 2.0f;
                y = _y * this.screenRatio - ((float) this.contentHeight) / 2.0f;
            }
        } else {
            float width = getWidth();
            float height = getHeight();
            if (message.isChangeCenter()) {
                this.message.setX(this.message.getCenterX() - height / 2.0f / this.screenRatio);
                this.message.setY(this.message.getCenterY() - width / 2.0f / this.screenRatio);
            }

            // For an existing Message the stored top-left in card units is only scaled to pixels.
            float _left = this.message.getX();
            float _top = this.message.getY();

            x = _left * this.screenRatio;
            y = _top * this.screenRatio;
        }
        setX(x);
        setY(y);

        String cstr =
                " message cX " + message.getX() +
                " cY " + message.getY() +
                " w/h = " + this.message.getWidthM() + "/" + this.message.getHeightM() +
                " center(" + this.message.getCenterX()+ "," + message.getCenterY() + ")" +
                " mScale:" + message.getScale();

        // Redraws with the Text prepared above.
        invalidate();
    }

    public int getColorPageIndex() {
        return this.colorPageIndex;
    }

    @Override
    public BaseObject getConfig() {
        // Starts from a copy of the last applied Message, so values not overwritten below keep
        // their applied state; message must already be set.
        Message message = new Message(this.message);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        message.setAngle(getRotation());
        // A width of 0 means the view has not been laid out, so the size and position already in
        // the copy are kept.
        if (getWidth() != 0) {
            message.setWidth(((float) getWidth()) / this.screenRatio);
            message.setHeight(((float) getHeight()) / this.screenRatio);
            // Position is margin plus translation converted back to card units, e.g. margin 0 and
            // translation 120 px at ratio 2 give x 60.
            message.setX((((float) layoutParams.leftMargin) + getTranslationX()) / this.screenRatio);
            message.setY((((float) layoutParams.topMargin) + getTranslationY()) / this.screenRatio);

            // While a center change is pending, the stored center stays as it is; otherwise it is
            // recomputed as top-left plus half the size.
            if (!this.message.isChangeCenter()) {
                message.setCenterX(message.getX() + (((float) getWidth()) / 2f) / this.screenRatio);
                message.setCenterY(message.getY() + (((float) getHeight()) / 2f) / this.screenRatio);
            }
        }
        // getScaleX stands for both axes because applyConfig always sets the same value on X and
        // Y.
        message.setScale(getScaleX());
        message.setContent(this.content);
        message.setColor(this.textColor);
        message.setFontName(this.message.getFontName());
        message.setFontSize(this.message.getFontSize());
        message.setOrientation(this.message.getOrientation());
        message.setAlignment(this.message.getAlignment());
        message.setShadow(this.message.getShadow());
        // Both position strings are cleared in the returned copy.
        message.setHorizontalPosition("");
        message.setVerticalPosition("");
        message.setColorPageIndex(this.colorPageIndex);

        String cstr = "getConfig x:" + message.getX() + " y:" + message.getY() + " w/h = " + getWidth() + "/"
                + getHeight() + " center(" + message.getCenterX() + "," + message.getCenterY() + ") mScale = " + message.getScale();

        return message;
    }

    public String getContent() {
        return ImageUtils.nullToEmpty(this.content);
    }

    public int getContentHeight() {
        return this.contentHeight;
    }

    public int getContentWidth() {
        return this.contentWidth;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public Typeface getTypeFace() {
        return this.typeFace;
    }

    /**
     * Runs once per registration: it removes itself at the end, and applyConfig registers it again
     * when orientation changes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            float cX, cY;
            float translationX, translationY;
            float width = (float) CardTextView.this.getWidth();
            float height = (float) CardTextView.this.getHeight();
            boolean must_update = false;

            {
                cX = CardTextView.this.message.getCenterX();
                cY = CardTextView.this.message.getCenterY();

                // A center of (0, 0) counts as unset and is derived from the top-left plus half
                // the laid-out size, e.g. x 10 and width 60 px at ratio 2 give center 25.
                if (cX == 0 && cY == 0) {
                    must_update = true;

                    //left
                    cX = CardTextView.this.message.getX();
                    cX += CardTextView.this.getWidth() / 2f / screenRatio;
                    CardTextView.this.message.setCenterX(cX);

                    //top
                    cY = CardTextView.this.message.getY();
                    cY += CardTextView.this.getHeight() / 2f / screenRatio;
                    CardTextView.this.message.setCenterY(cY);
                }
            }

            // A pending center becomes the new top-left, center minus half the size, and the flag
            // is cleared so later passes keep the position.
            if (CardTextView.this.message.isChangeCenter()) {
                cX = CardTextView.this.message.getCenterX();
                cY = CardTextView.this.message.getCenterY();

                //left
                translationX = cX - width / 2.0f / screenRatio;
                CardTextView.this.message.setX(translationX);

                //top
                translationY = cY - height / 2.0f / screenRatio;
                CardTextView.this.message.setY(translationY);

                CardTextView.this.message.setChangeCenterFlg(false);

                must_update = true;
                String cstr = "左上更新 " + CardTextView.this.message.getX() + ", " + CardTextView.this.message.getY();
            }

            if (must_update) {
                CardTextView.this.setX(CardTextView.this.message.getX() * CardTextView.this.screenRatio);
                CardTextView.this.setY(CardTextView.this.message.getY() * CardTextView.this.screenRatio);
                // Lets the editor activity refresh its controls for this view when that activity
                // is the host.
                if (CardTextView.this.context instanceof CardEditorActivity)
                    ((CardEditorActivity) CardTextView.this.context).resetControl(CardTextView.this.self);
                CardTextView.this.invalidate();
            }

            CardTextView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    public void setAlign(int align) {
        this.alignment = align;
    }

    public void setColorPageIndex(int index) {
        this.colorPageIndex = index;
    }

    public void setContent(String str) {
        this.content = str;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setScreenRatio(float ratio) {
    }

    public void setShadow(int shadow) {
        this.shadow = shadow;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setTypeFace(String fontName) {
        this.typeFaceName = fontName;
        // The name is kept so applyConfig can detect a font change by comparing names.
        this.typeFace = ImageUtils.getTypeface(getContext(), fontName);
    }
}
