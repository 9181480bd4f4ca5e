/*
 * Lays out a set of text lines as one block and draws them. `setLine` must run first: it stores
 * the lines, places each one next to the last, and grows an inner bound that it returns with
 * padding on every side. For horizontal text, `applyAlign` can then shift each line inside the
 * widest width. `render` draws the lines in list order.
 */
package com.epson.nenga.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/*
 * A block of text made of lines, laid out horizontally or vertically.
 */
public class Text {
	private Vector<Line> 		_lines;					//!< list of lines
	/**
	 * Union of the lines' outer bounds in canvas coordinates, without padding; `setLine` rebuilds
	 * it on each call.
	 */
	private final RectF			_innerBound;			//!< area covered by the lines
	/**
	 * Set by `setLine`; when true, `applyAlign` does nothing.
	 */
	private boolean 			isVertical = false;		//!< vertical? 
	
	public Text()
	{
		_lines 		= new Vector<Line>();
		_innerBound = new RectF();
	}

	/*
	 * Draws the inner bound for debugging.
	 */
	private void renderDebug(Canvas canvas)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    paint.setColor(0xff00ff00);
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(2);
	    paint.setAlpha(130);
	    
	    canvas.drawRect(_innerBound, paint);

	}

	/*
	 * Moves horizontal lines for center (2) or right (3) alignment.
	 */
	public void applyAlign(int align)
	{
		if (_lines.isEmpty()) {
			return;
		}
		if(isVertical) {
			return;
		}
		// Only 2 (center) and 3 (right) move anything; any other value leaves the lines where
		// `setLine` put them.
		if(align == 2 || align == 3) {

			float maxWidth = 0;
			Enumeration<Line> it = _lines.elements();
			while (it.hasMoreElements()) {
				maxWidth = Math.max(maxWidth, it.nextElement().getInnerBound().width());
				new StringBuilder().append(
						"maxWidth = ").append(maxWidth);
			} 
			it = _lines.elements();
			while (it.hasMoreElements()) {
				Line line = it.nextElement();
				float delta =  0;
				// With a widest width of 100 and a line width of 60, center moves the line by 20
				// and right by 40.
				if(align == 2) {
					delta = (maxWidth - line._innerBound.width()) / 2;
				} else {
					delta = (maxWidth - line._innerBound.width());
				}
				// Both bounds are shifted, and then the line recomputes its fit, align bound and
				// character positions so its glyphs follow the move.
				line._innerBound.offset(delta, 0);
				line._outerBound.offset(delta, 0);
				line.computeFitToOuterBound();
				line.computeAlignBound();
				line.computeCharacterPosition();
			}

		}
	}
	
	/*
	 * Renders every line.
	 */
	public void render(Canvas canvas)
	{
		 // The counter skips null entries and starts at 1, but the total passed on is the full
		 // list size, nulls included.
		 int index = 0;
		 for (Iterator<Line> iterator = _lines.iterator(); iterator.hasNext();) {
			 Line line = iterator.next();
			 if (line != null) {
				 index++;
				 line.set_curLines(index);
				 line.set_totalLines(_lines.size());
				 line.render(canvas);
			 }
		 }
	}

	/*
	 * Sets the lines, positions them and returns the padded display bound.
	 */
	 public RectF setLine(Vector<Line> lines, Boolean isVertical, float inPadding)
	{

		this.isVertical = isVertical;

		// The padding is scaled by 13, so 2 gives 26. It offsets the start position and is later
		// added to each side of the returned bound.
		float padding = inPadding * 13;
		_innerBound.setEmpty();
		RectF outDispBound = new RectF();
		PointF pos = new PointF();
		pos.x += padding;
		pos.y += padding;
		// Null or empty input returns an empty rectangle. The inner bound has already been cleared
		// and the flag set, but the previous lines stay stored.
		if (lines == null || lines.size() <= 0) {
			return outDispBound;
		}

		
		// The caller's vector itself is kept, so later changes to it also change what `applyAlign`
		// and `render` see.
		_lines = lines;
		if(isVertical) {

			// vertical lines are laid out from the last one, left to right
			_lines.get(_lines.size() - 1).setPosition(pos);
			// The inner bound starts as a zero-size rectangle at the padded start position and
			// grows as lines are placed.
			_innerBound.set(_lines.get(_lines.size() - 1).getOuterBound());
			_innerBound.right = _innerBound.left;
			_innerBound.bottom = _innerBound.top;
			_innerBound.offsetTo(pos.x, pos.y);

			for (int i = _lines.size() - 1; i >= 0; i--) {
				Line line = _lines.get(i);
				if (line != null) {
					line.getLayoutData();
				}
				if (line == null) {
					continue;
				}
				// Each line is placed at the current right edge. Width accumulates and height
				// takes the tallest line, so lines of width 20 and 30 from x 26 end at right 76.
				pos.set(_innerBound.right, _innerBound.top);
				line.setPosition(pos);
				RectF lineOutBound = line.getOuterBound();
				_innerBound.right += lineOutBound.width();
				_innerBound.bottom = Math.max(_innerBound.bottom, lineOutBound.bottom);
			}
		} else {
			new StringBuilder().append(
					"pos").append(pos);

			_lines.get(0).setPosition(pos);
			_innerBound.set(_lines.get(0).getOuterBound());
			_innerBound.right = _innerBound.left;
			_innerBound.bottom = _innerBound.top;
			_innerBound.offsetTo(pos.x, pos.y);

			for (int i = 0; i < _lines.size(); i++) {
				Line line = _lines.get(i);
				if (line != null) {
					line.getLayoutData();
				}
				if (line == null) {
					continue;
				}
				// Each line is placed at the current bottom edge. Height accumulates and width
				// takes the widest right edge, so heights 40 and 50 from y 26 end at bottom 116.
				pos.set(_innerBound.left, _innerBound.bottom);
				line.setPosition(pos);
				RectF lineOutBound = line.getOuterBound();
				_innerBound.right = Math.max(_innerBound.right, lineOutBound.right);
				_innerBound.bottom += lineOutBound.height();
				new StringBuilder().append(
						"line ").append(i).append(" inB (").append(_innerBound.left).append(",").append(_innerBound.top).append(
							_innerBound.right).append(",").append(_innerBound.bottom);
				new StringBuilder().append(
						"line ").append(i).append("  outB.width ").append(lineOutBound.width());
			}
		}
		// The returned bound is the inner bound grown by the padding on all four sides, so the
		// block sits inside a margin equal to the start offset.
		outDispBound.set(_innerBound);
		outDispBound.left -= padding;
		outDispBound.right += padding;
		outDispBound.top -= padding;
		outDispBound.bottom += padding;
		new StringBuilder().append(
				"result  (").append(outDispBound.left).append(",").append(outDispBound.top).append(",").append(outDispBound.right).append(",").append(outDispBound.bottom);

		return outDispBound;
	}
}
