/*
 * Lays out and draws one text character on an Android Canvas, rotated by an angle taken from an
 * AddressItem. Changing the text, size, angle or typeface rebuilds the unrotated box from font
 * metrics and then the rotated box around it. setPosition moves the unrotated box, and rendering
 * recomputes the rotated box before drawing. Drawing translates the canvas so the rotated box
 * lines up with the unrotated one, rotates about a pivot on the box's right edge at the baseline,
 * and shifts the text by line index in portrait mode and by per-glyph kerning.
 */
package com.epson.nenga.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.glyph.GlyphMetrics;

import java.util.Vector;

public class Character  {

    private Boolean _debugDraw = false;
    private String _text = "";
    private Paint.FontMetrics _fontMetric;
    private float _textSize = 160;

    /**
     * Top-left of the unrotated box. It is also the base from which renderRotatedText works out
     * the baseline.
     */
    private PointF _position = new PointF();
    /**
     * Unrotated text box. computeBound builds it in font-relative coordinates, with top equal to
     * the font's ascent above the baseline. setPosition then moves it to _position, so position
     * must be set after any text, size or angle change.
     */
    private RectF _innerBound = new RectF();

    private Paint _paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint _paintTextRotated = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint _paintBound = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint _paintBoundRotated = new Paint();
    private Paint _paintBoundRotatedBound = new Paint();

    private float _angle= 45;
    /**
     * Axis-aligned box around the four rotated corners, shifted by _rotatedToNormalOffset.
     * getWidth and getHeight report its size.
     */
    private RectF _outerBound= new RectF();
    /**
     * Shift applied both to _outerBound and to the canvas before rotating, so the drawn glyph
     * lands inside _outerBound.
     */
    private PointF _rotatedToNormalOffset = new PointF();

    /**
     * Rotation pivot: right edge of the inner box at the baseline.
     */
    private PointF _origin = new PointF();


    /**
     * Rotated corners of the inner box in pre-offset coordinates, in the order top-left,
     * top-right, bottom-right, bottom-left.
     */
    private PointF _p1r=  new PointF();
    private PointF _p2r=  new PointF();
    private PointF _p3r=  new PointF();
    private PointF _p4r=  new PointF();

    private String _direction = "ttb";
    private Typeface _typeFace = null;

    private int _color = Color.BLACK;
    private Boolean _hasShadow = _debugDraw;

    private AddressItem _layoutData;

    /**
     * 1-based index of this character's line, and the line count. Portrait mode uses the
     * difference to shift text by 25.5 times the scale for each line.
     */
    private int _curLines = 1;
    private int _totalLines = 1;
    private boolean _isAddressSide;

    public void set_Scale_adjustment(float scale_Adjustment) {
        _scale_Adjustment = scale_Adjustment;
    }

    private float _scale_Adjustment = 1.0f;

    /**
     * _paintText stays transparent and is used only for measuring width. _paintTextRotated is the
     * paint that is actually drawn. The outline paints are invisible unless _debugDraw is on.
     */
    public Character(boolean isAddressSide){

        _isAddressSide = isAddressSide;

        _paintText.setColor(Color.BLACK);
        _paintText.setTextSize(_textSize);
        _paintText.setStyle(Paint.Style.FILL);
        _paintText.setAlpha(0);


        _paintBound.setColor(Color.BLACK);
        _paintBound.setStyle(Paint.Style.STROKE);
        _paintBound.setStrokeWidth(1);
        _paintBound.setAlpha(0);


        _paintTextRotated.setColor(Color.BLACK);
        _paintTextRotated.setTextSize(_textSize);
        _paintTextRotated.setStyle(Paint.Style.FILL);

        _paintTextRotated.setAlpha(255);

        _paintBoundRotated.setColor(Color.BLACK);
        _paintBoundRotated.setStyle(Paint.Style.STROKE);
        _paintBoundRotated.setStrokeWidth(1);
        _paintBoundRotated.setAlpha(0);

        _paintBoundRotatedBound.setColor(Color.BLACK);
        _paintBoundRotatedBound.setStyle(Paint.Style.STROKE);
        _paintBoundRotatedBound.setStrokeWidth(1);
        _paintBoundRotatedBound.setAlpha(0);

        if(_debugDraw) {
            _paintText.setAlpha(60);
            _paintBound.setAlpha(60);
            _paintTextRotated.setAlpha(190);
            _paintBoundRotated.setAlpha(130);
            _paintBoundRotatedBound.setAlpha(130);
        }
    }

    /**
     * A radius of 0 clears any shadow layer, so calling this with _hasShadow false also removes a
     * shadow set earlier.
     */
    private void applyShadow(Paint paint)
    {
        float px = 0;
        float py = 0;
        float radius = 0;
        if (_hasShadow)
        {
            px = 3;
            py = 3;
            radius = 10;
        }
        paint.setShadowLayer(radius,px,py,Color.GRAY);
    }

    private boolean _isNeedAdjust_Orientation_portrait = false;

    /**
     * True when portrait adjustment is on, or when the layout font family matches one of three
     * GlyphMetrics font names and the text is one specific single character.
     */
    private boolean chkNeedAdjust(){
        if (_isNeedAdjust_Orientation_portrait == true){
            return true;
        }else{
            String fontFamilyCheck = _layoutData.getAppFontFamily();
            if(fontFamilyCheck!=null) {
                if (fontFamilyCheck.equals(GlyphMetrics.getFontNameSecond()) || fontFamilyCheck.equals(GlyphMetrics.glyphTableC) || fontFamilyCheck.equals(GlyphMetrics.getFontNameFirst())) {
                    if (_text.equals("ー")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Width comes from measureText rather than the tight bounds, so side bearings are included.
     * Height is the rounded sum of the font's top and bottom extents. For example, top -150 and
     * bottom 40 give 190.
     */
    private void computeBound(){
        _innerBound.setEmpty();
        Rect boundInner = new Rect();
        _paintTextRotated.getTextBounds(_text, 0, _text.length(), boundInner);
        _fontMetric = _paintTextRotated.getFontMetrics();
        float _innerWidth = _paintText.measureText(_text);
        // A newline has no visible width, so it takes the width of a full-width kana. This gives
        // line-break characters the same footprint as other characters.
        if(_text.equals("\n"))
        {
            _innerWidth = _paintText.measureText("あ");
        }

        if(_isNeedAdjust_Orientation_portrait)
        {
            _innerBound.set(boundInner.left,_fontMetric.top,boundInner.left+_innerWidth,_fontMetric.top+Math.round(Math.abs(_fontMetric.top)+Math.abs(_fontMetric.bottom))-8.5f * _scale_Adjustment);
            // shift the bound according to the line index
            float lineAdjustment = 12.75f * 2 * _scale_Adjustment;
            _innerBound.offset( ((_totalLines-1)*lineAdjustment)-((_curLines-1)*lineAdjustment) , 0);

        } else {
            _innerBound.set(boundInner.left,_fontMetric.top,boundInner.left+_innerWidth,_fontMetric.top+Math.round(Math.abs(_fontMetric.top)+Math.abs(_fontMetric.bottom)));
        }

    }

    /**
     * Must run after computeBound, because it reads _fontMetric and _innerBound. Rotating the four
     * inner corners about the pivot gives their axis-aligned hull.
     */
    private void computeOuterBound() {
        //1. * find unrotated  points
        PointF p1 = new PointF(_innerBound.left, _innerBound.top);
        PointF p2 = new PointF(_innerBound.right, _innerBound.top);
        PointF p3 = new PointF(_innerBound.right, _innerBound.bottom);
        PointF p4 = new PointF(_innerBound.left, _innerBound.bottom);


        if(_isNeedAdjust_Orientation_portrait)
        {
            // innerBound.bottom minus the font's bottom extent is the baseline. Portrait mode
            // raises the pivot by the same 8.5 × scale trimmed from the height.
            _origin = new PointF(_innerBound.right, _innerBound.bottom - _fontMetric.bottom-8.5f * _scale_Adjustment);
        } else {
            _origin = new PointF(_innerBound.right, _innerBound.bottom - _fontMetric.bottom);
        }

        //2  * compute transformed Points
        _p1r.set(getPointAfterRotated(p1, _origin, _angle));
        _p2r.set(getPointAfterRotated(p2, _origin, _angle));
        _p3r.set(getPointAfterRotated(p3, _origin, _angle));
        _p4r.set(getPointAfterRotated(p4, _origin, _angle));

        Vector<PointF> pR = new Vector<PointF>();
        pR.add(_p1r);
        pR.add(_p2r);
        pR.add(_p3r);
        pR.add(_p4r);


        RectF outerBound=  getPointsBound(pR);

        _outerBound.set(outerBound);

        // For "ttb" only the top edges are aligned. For "ltr" the left edges are always aligned.
        // The vertical alignment then depends on the angle: top edges for (90,180] and (270,360],
        // bottom edges for (0,45] and (180,270], and none for other angles such as 0 or 60.
        if ((_direction.equalsIgnoreCase("ttb")))
        {
            _rotatedToNormalOffset.set(0, _innerBound.top - _outerBound.top);
        }
        else if ((_direction.equalsIgnoreCase("ltr")))
        {
            _rotatedToNormalOffset.set(_innerBound.left - _outerBound.left, 0);

            if (((_angle > 90)&& (_angle <= 180)) ||
                    ((_angle > 270) && (_angle<= 360)))
                _rotatedToNormalOffset.set(_innerBound.left - _outerBound.left, _innerBound.top - _outerBound.top);
            else if (((_angle > 0) && (_angle <= 45)) ||
                    ((_angle > 180) && (_angle <= 270)))
                _rotatedToNormalOffset.set(_innerBound.left - _outerBound.left, _innerBound.bottom - _outerBound.bottom);
        }

        _outerBound.offset(_rotatedToNormalOffset.x, _rotatedToNormalOffset.y);
    }

    private void computeRender(){
        applyShadow(_paintText);
        applyShadow(_paintTextRotated);
        computeBound();
        computeOuterBound();
    }

    /**
     * Rotates a point about the pivot by the given degrees, turning clockwise on screen like
     * Canvas.rotate. The atan2 term gives the point's screen angle measured from +X. For example,
     * at 90 degrees a point d to the right of the pivot maps to d below it.
     */
    private PointF getPointAfterRotated(PointF pOrigin, PointF pOriginContext, float angle)
    {
        PointF pR = new PointF();

        //atan2 computed angles reference 0 is on + Y axis
        float deltaC = pOriginContext.y - pOrigin.y;
        float deltaCX = pOrigin.x - pOriginContext.x;
        float distanceC = (float) Math.sqrt( Math.pow(deltaCX, 2) + Math.pow(deltaC, 2));
        float RefAngle = (float)((angle - 90) * Math.PI / 180);
        float originalAngle = (float)(Math.PI/2 - (float)Math.atan2(deltaC, deltaCX));
        originalAngle += RefAngle;
        double px =(float)( Math.cos(originalAngle) *distanceC);
        double py =(float)( Math.sin(originalAngle) *distanceC) ;
        pR.set((float)px + pOriginContext.x, (float)py +pOriginContext.y);

        return pR;

    }

    /**
     * Returns null for an empty list. Otherwise it returns the min/max hull of the points.
     */
    private RectF getPointsBound(Vector<PointF> points)
    {
        RectF b = new RectF() ;
        if (points.size() <= 0   )
            return null;
        float left = points.get(0).x;
        float top  = points.get(0).y;
        float right = points.get(0).x;
        float bottom = points.get(0).y;

        for (int i =0; i < points.size(); i++)
        {
            left = Math.min(points.get(i).x, left);
            right = Math.max(points.get(i).x, right);
            top  = Math.min(points.get(i).y, top);
            bottom = Math.max(points.get(i).y, bottom);
        }
        b.set(left, top, right, bottom);
        return b;
    }

    /**
     * True when every character encodes to a single byte in the default charset, and also for null
     * or empty input. "A1" gives 2 chars and 2 bytes, so true. A kana gives 1 char and 3 UTF-8
     * bytes, so false.
     */
    public static Boolean isHalfWidthAlphanumeric(String strText) {
        if ((strText == null) || (strText.length() == 0)) {
            return true;
        }
        if (strText.length() != strText.getBytes().length) {
            return false;
        }
        return true;
    }

	/**
	 * The outer bound is recomputed here because setPosition(PointF) and the line indices can
	 * change after the last computation. The pivot and offset used by renderRotatedText depend on
	 * it.
	 */
	private void renderBounds(Canvas canvas)
    {
        //recompute Bound with adjustment
        computeOuterBound();
        if (_debugDraw)
        {
            Path path = new Path();
			path.moveTo( _p1r.x + _rotatedToNormalOffset.x,  _p1r.y + _rotatedToNormalOffset.y);
			path.lineTo( _p2r.x + _rotatedToNormalOffset.x,  _p2r.y + _rotatedToNormalOffset.y);
			path.lineTo( _p3r.x + _rotatedToNormalOffset.x,  _p3r.y + _rotatedToNormalOffset.y);
			path.lineTo( _p4r.x + _rotatedToNormalOffset.x,  _p4r.y + _rotatedToNormalOffset.y);
			path.close();


            canvas.drawPath(path, _paintBoundRotated);

            //check against original bound
        	Paint p= new Paint();
			p.setStyle(Paint.Style.STROKE);
			p.setColor(Color.RED);
			p.setStrokeWidth(1);
			canvas.drawRect(_innerBound, p);

			p.setColor(Color.CYAN);
			p.setStrokeWidth(1);
			canvas.drawRect(_outerBound, p);

            new StringBuilder().append("h= ").append(_outerBound.height()).append(" w= ").append(_outerBound.width());
        }

    }

    /**
     * renderBounds must run first, since it refreshes _origin and _rotatedToNormalOffset for the
     * text pass.
     */
    private void renderFinalData(Canvas canvas)
    {
        renderBounds(canvas);
        renderRotatedText(canvas);
    }

    /**
     * Canvas state is saved and restored, so the translate and rotate affect only this character.
     */
    private void renderRotatedText(Canvas canvas)
    {
        canvas.save();
        canvas.translate(_rotatedToNormalOffset.x, _rotatedToNormalOffset.y);
        canvas.rotate(_angle, _origin.x, _origin.y);

        float textX = _position.x;
        // _position is the box's top-left, so adding the box height and subtracting the bottom
        // extent gives the baseline.
        float textY = _position.y + _innerBound.height() - _fontMetric.bottom ;

        if(_isNeedAdjust_Orientation_portrait)
        {
            if(_angle == 90f)
            {
                float lineAdjustment = 12.75f * _scale_Adjustment;
                textY = textY - ((_totalLines-1) * lineAdjustment * 2) + ((_curLines-1)*lineAdjustment * 2);
                if(!isHalfWidthAlphanumeric(_text))
                {
                    textX = textX -(8.5f * _scale_Adjustment);
                }
            }
            else
            {
                float lineAdjustment = 12.75f * _scale_Adjustment;
                textX = textX + ((_totalLines-1) * lineAdjustment * 2) - ((_curLines-1) * lineAdjustment * 2);
                textY = textY -8.5f * _scale_Adjustment;
            }
        }

		// Kerning applies only to "ttb" text whose object key is null or is neither of the two
		// contact keys.
		if((_direction.equalsIgnoreCase("ttb")) && ((_layoutData.getObjectKey() == null) || ((!_layoutData.getObjectKey().equals("Item_Contact1")) && (!_layoutData.getObjectKey().equals("Item_Contact2")))))
        {
            // findGlyph depends on the static font name, so that name must be set before the
            // lookup. The static is shared by every Character.
            GlyphMetrics.fontName = _layoutData.getAppFontFamily();
            GlyphMetrics glyph = GlyphMetrics.findGlyph(_text);
            if (glyph != null)
            {
                float lineSpacing = _paintTextRotated.getFontSpacing();

                float adjustRatio = 0.0f;
	       		// The ratio is text size over 60 × scale. Below 1, adjustRatio is 1 − ratio². On
	       		// the address side it is instead 1 − 0.2·ratio² − 8.5·ratio. With size 30 and
	       		// scale 1, this gives 0.75 or −3.3 pixels added to textY.
	       		if (_angle == 90f) {
                    float DefaultSize =  60f * _scale_Adjustment;
	       			float currentSize = _paintTextRotated.getTextSize();
	       			float sizeRatio = currentSize / DefaultSize;
                    float adjustNamePositionByFont = 0.0f;
	       			if(sizeRatio <1.0f){
                        adjustNamePositionByFont = (float)(Math.pow(sizeRatio, 2));
                        adjustRatio = 1.0f - (adjustNamePositionByFont * 1.0f);
                    }
                    if (_isAddressSide == true) {
                        adjustNamePositionByFont = (float)(Math.pow(sizeRatio, 2));
                        adjustRatio = 1.0f - (adjustNamePositionByFont * 0.2f) - (sizeRatio * 8.5f);
                    }
                    new StringBuilder().append(" adjustRatio ").append(sizeRatio).append(" :size = ")
                            .append(_paintTextRotated.getTextSize()).append(" :space = ").append(lineSpacing);
	       		}

                // Kerning values are fractions of the font's line spacing.
                textX += glyph.kerningX * lineSpacing;
                textY = textY + lineSpacing * glyph.kerningY + adjustRatio;
            }
        }

        canvas.drawText(this._text, textX, textY,
                _paintTextRotated);

        //check against original bound
		if (_debugDraw)
		{
        	_paintTextRotated.setStyle(Paint.Style.STROKE);
        	_paintTextRotated.setStrokeWidth(1);
			_paintTextRotated.setColor(Color.GREEN);
			Path path = new Path();
			if (_angle == 90.0) {
				path.moveTo(_innerBound.left, _innerBound.centerY());
				path.lineTo(_innerBound.right, _innerBound.centerY());
			} else {
				path.moveTo(_innerBound.centerX(), _innerBound.top);
				path.lineTo(_innerBound.centerX(), _innerBound.bottom);
			}
			path.close();

			canvas.drawPath(path, _paintTextRotated);
		}

        canvas.restore();
    }

     //get & set
    private void setColor(int color)
    {
    	//set Color on paintTextRotated
        _paintTextRotated.setColor(color);
    }

    /**
     * Only stores the flag. The shadow is applied on the next computeRender, through setText,
     * setTextSize or setAngle.
     */
    private void setShadow (boolean shadow)
    {
    if (_hasShadow != shadow)
    {
        _hasShadow = shadow;
    }

    }
    public float getAngle()
    {
        return _angle;
    }
    /**
     * Returns the field itself, so changes made by the caller alter this character's box.
     */
    public RectF getBound()
    {
        return _innerBound;
    }
    public float getHeight()
    {
        return _outerBound.height();
    }
    public RectF getOuterBound()
    {
        return _outerBound;
    }
    public String getText()
    {
        return _text;
    }

    public float getWidth()
    {
        return _outerBound.width();
    }

    /**
     * Goes through setPosition(float, float), which mutates the current _position object and
     * recomputes the outer bound.
     */
    public void offset(float offsetX, float offsetY)
    {
        this.setPosition(_position.x + offsetX, _position.y + offsetY);

    }

    /**
     * Non-positive line indices keep the previous value.
     */
    public void render(Canvas canvas, int curLines)
    {
        if (curLines>0)
        {
            _curLines = curLines;

        }
        renderFinalData(canvas);
    }

    public void setAngle(float angle)
    {
        _angle = angle;
        computeRender();

    }

    /**
     * setTypeFace recomputes the bounds with the new angle. The shadow flag is set afterward, so
     * it reaches the paints only on a later recompute.
     */
    public void setLayoutData(AddressItem layoutData)
    {
        _layoutData = layoutData;
        _angle = _layoutData.getAngle();
        _direction = _layoutData.getDirection();
        this.setColor(_layoutData.getColorInt());
        this.setTypeFace(_layoutData.getTypeFace());
        this.setShadow( _layoutData.getHaveShadow() );

    }

    public void setNeedAdjustOrientationPortrait(boolean adjust)
    {
        _isNeedAdjust_Orientation_portrait = adjust;
    }

    /**
     * Keeps the caller's PointF object, so later offset calls change that same object. The outer
     * bound is not recomputed here and is refreshed at render time.
     */
    public void setPosition(PointF p1)
    {
        _position = p1;
        _innerBound.offsetTo(p1.x, p1.y);
    }
    public void setText(String text)
    {
        _text = text;
        computeRender();

    }
    public void setTextSize(float textSize)
    {
        _textSize = textSize;
        _paintText.setTextSize(_textSize);
        _paintTextRotated.setTextSize(_textSize);
        computeRender();
    }

    /**
     * Reads the typeface from _layoutData, which must already be assigned.
     */
    private void setTypeFace(Typeface typeFace)
    {
    	_typeFace = _layoutData.getTypeFace();
    	_paintText.setTypeface(_typeFace);
    	_paintTextRotated.setTypeface(_typeFace);
        computeRender();
    }

    /**
     * totalLines is taken only together with a positive curLines.
     */
    public void render(Canvas canvas, int curLines, int totalLines) {
        if (curLines > 0) {
            _curLines = curLines;
            _totalLines = totalLines;
        }
        renderFinalData(canvas);
    }

    /**
     * Keeps the inner box's size and moves only its top-left, then rebuilds the rotated box and
     * pivot at the new place.
     */
    public void setPosition(float x, float y) {
        _position.set(x, y);
        _innerBound.offsetTo( _position.x, _position.y );
        computeOuterBound();
    }
}
