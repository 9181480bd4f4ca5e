/*
 * Lays out one line of text as a row or column of Character objects inside a rectangle and draws
 * them. setString (or setStringRenders) builds the Characters and runs computeRender, which
 * measures the inner bound from character sizes along the layout direction. If the text overflows
 * the outer bound, computeRender shrinks the text and measures again, then aligns the inner bound
 * inside the outer bound and places each character. _innerBound, _outerBound, _layoutData and the
 * text-size fields are shared by every step, so the setters re-run only the steps their change
 * affects. render draws each Character using the current and total line counts.
 */
package com.epson.nenga.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import app.glyph.GlyphMetrics;

import java.util.ArrayList;
import java.util.Vector;

public class Line
{
        /**
         * When true, render first draws the inner (blue) and outer (red) rectangles; as a field
         * initializer it also gives several other flags their initial false value.
         */
        private Boolean _debugDraw = false;

        /**
         * Characters of the current string in display order; computeInnerBound and
         * computeCharacterPosition walk it in this order, and setString or setStringRenders
         * replace it wholesale.
         */
        private Vector<Character> _stringRenders = new Vector<Character>();
        /**
         * Supplies direction, alignment, font sizes, shadow and outer bound; setString hands this
         * same object to each Character it creates.
         */
        private AddressItem       _layoutData    = new AddressItem();

        /***** 内部領域 *****/
        public RectF _innerBound = new RectF();

        /***** 外部領域 *****/
        public RectF _outerBound = new RectF();

        // ----------------------------------------------------------------------------------
        // プロパティ
        // ----------------------------------------------------------------------------------
        // 文字列
        private float  _standardFontSize = 300f;
        /**
         * Current text size applied to characters; setString uses it for new Characters.
         */
        private float  _textSize         = 300f;
        /**
         * Largest size found to fit the outer bound; setTextSize never goes above it.
         */
        private float  _textSizeFit      = 300f;
        /**
         * Floor for shrinking: computeFitToOuterBound and setTextSize never go below it.
         */
        private float  _smallerFontSize  = 10f;
        /**
         * Last fit ratio, always at most 1; below 1 means the text was shrunk.
         */
        private float  _textSizeRatio    = 1f;
        private String _string           = "";

        /**
         * Tolerance in pixels used by outOfOuterBound on both sides of the width and height
         * comparison.
         */
        private float _outerOffset = 1.0f;

        private Boolean _hasShadow = _debugDraw;

        // 現在どの行の何行中の列を計算しているか
        private int _curLines   = 1;
        /**
         * Both line counts are passed to every Character.render call, and renderDebug uses them to
         * shift the debug rectangles.
         */
        private int _totalLines = 1;

        /**
         * In portrait mode setString flags each Character for portrait adjustment.
         */
        private Boolean _isOrientation_portrait = _debugDraw;
        private Boolean _isPrintPreview = _debugDraw;
        /**
         * Scale passed to characters in portrait mode when not in print preview, and used for the
         * debug offset.
         */
        private float _scaleRatio = 1.0f;

        // ----------------------------------------------------------------------------------
        // コンストラクタ
        // ----------------------------------------------------------------------------------
        public Line()
        {
            // _isOrientation_portrait is still false here, so print preview starts off.
            _isPrintPreview = _isOrientation_portrait;
            _scaleRatio = 1.0f;
        }

        /**
         * Portrait choice only; print preview stays off.
         */
        public Line(boolean isOrientation_portrait)
        {
           _isPrintPreview = _debugDraw;
           _scaleRatio = 1.0f;
           _isOrientation_portrait = isOrientation_portrait;
        }

        /**
         * Sets both modes explicitly; used when the scale correction must be skipped for print
         * preview.
         */
        public Line(boolean isOrientation_portrait, boolean isPrintPreview)
        {
            _scaleRatio = 1.0f;
            _isOrientation_portrait = isOrientation_portrait;
            _isPrintPreview = isPrintPreview;
        }
        // ----------------------------------------------------------------------------------
        // private
        // ----------------------------------------------------------------------------------

        /**
         * プロパティ _innerBound の設定
         * 
         * <p>レイアウトデータ情報 (_layoutData._direction) を元に内部領域を求める。</p>
         * <p>進行方向には文字の大きさを積み上げ、直交方向には最大の文字の大きさを _innerBound に設定する。</p>
         * 
         * @see Character#setPosition(float, float)
         * @see AddressItem#setDirection(String)
         * @see Character#getHeight()
         * @see #_layoutData
         */
        private void computeInnerBound()
        {
            // 計算用の点
            PointF pos = new PointF(0f, 0f);

            // 最初の開始点を設定
            _innerBound.set(_outerBound.left, _outerBound.top, _outerBound.left, _outerBound.top);

            // 設定位置の計算
            String direction = _layoutData.getDirection();

            // Pen pos starts at (0,0) and collects the running length along the direction; the
            // cross size is the maximum. Example for "ttb" with heights 100,120,100 and widths
            // 90,100,80: bottom = top+320, right = left+100. Any other direction leaves the inner
            // bound zero-sized at the outer top-left.
            for (int i = 0; i < _stringRenders.size(); i++)
            {
                Character ch     = _stringRenders.get(i);
                float     width  = ch.getWidth();
                float     height = ch.getHeight();

                if (direction.equalsIgnoreCase("ttb"))
                {
                    // (上から下) 方向
                    pos.offset(0f, height);

                    // For a rotated glyph that is not half-width ASCII, the cross-axis size is
                    // taken from its height, since the rotation swaps the axes.
                    if (ch.getAngle() != 0)
                    { // 角度がついている場合
                        if (!GlyphMetrics.isHalfWidthAscii(ch.getText()))
                        {
                            // 回転した文字は高さを幅として扱う
                            width = ch.getHeight();
                        }

                        new StringBuilder().append("width=").append(width).append(" height=").append(height);

                    }

                    // The right edge only grows, so the widest character sets the column width.
                    _innerBound.right = Math.max(_innerBound.right, _innerBound.left + width);
                }
                else if (direction.equalsIgnoreCase("ltr"))
                {
                    // (左から右) 方向
                    pos.offset(width, 0f);

                    // The bottom edge only grows, so the tallest character sets the row height.
                    _innerBound.bottom = Math.max(_innerBound.bottom, _innerBound.top + height);
                }
            }

            // Along the direction, the extent is the accumulated pen offset rather than a maximum.
            if (direction.equalsIgnoreCase("ttb"))
            {
                // (上から下) 方向
                _innerBound.bottom = _innerBound.top + pos.y;
            }
            else if (direction.equalsIgnoreCase("ltr"))
            {
                // (左から右) 方向
                _innerBound.right = _innerBound.left + pos.x;
            }
        }

        /**
         * 文字を描画する準備をする
         */
        private void computeRender()
        {
            // The order matters: measure first so an empty outer bound can adopt the inner size,
            // fit next because shrinking changes sizes, align after that, and place the characters
            // last because their positions depend on the aligned inner bound.
            computeInnerBound();

            // ガイド枠がない場合(x,y,w,h が0の場合)は外部領域に内部領域を設定
            if (this.isZeroOuterBound())
            {
                // With no guide frame, the outer bound becomes the measured text box, so the fit
                // ratio is 1 and no shrinking happens.
                _outerBound.set(_innerBound);
            }

            new StringBuilder().append("★　　★").append(_string).append(" ").append(_innerBound.width());

            // 出力オブジェクトが外部領域からはみ出る場合は、縮小をする
            computeFitToOuterBound();

            // 縮小後、再計算したあと整列をします
            this.computeAlignBound();

            // 文字列の位置を計算します
            this.computeCharacterPosition();
        }

        /**
         * 外部領域が作成されていないかチェック
         * 
         * <p>ガイド枠がない場合に、外部領域(x,y,w,h) が0の場合となっているかをチェック</p>
         * 
         * @return 外部領域が作成されていない (true:無効 false:有効)
         */
        private boolean isZeroOuterBound()
        {
            // A null _outerBound gives false here; a zero or negative width or height counts as no
            // frame.
            if (_outerBound != null && (_outerBound.width() <= 0 || _outerBound.height() <= 0))
            {
                return true;
            }
            return false;
        }

        /**
         * 外部領域を変更するかチェック
         * 
         * <p>内部領域が外部領域からはみ出しているかをチェックし、はみ出している場合には再計算を行う</p>
         * 
         * @return 外部領域が変更 (true:変更する false:変更しない)
         */
        private boolean outOfOuterBound()
        {
            // 範囲外にいった場合無条件に計算しなおす
            return !(Math.ceil(_outerBound.width() + _outerOffset) >= Math.floor(_innerBound.width() - _outerOffset) && Math.ceil(_outerBound.height() + _outerOffset) >= Math
                    .floor(_innerBound.height() - _outerOffset));

        }

        /**
         * デバッグ用内外の描画
         *
         * @param canvas : 描画対象
         */
        private void renderDebug(Canvas canvas, int _curLine, int totalLines)
        {
            // 内部領域の表示
            RectF inner = new RectF(_innerBound);

            // 外部領域の表示
            RectF outer = new RectF(_outerBound);
            // In portrait mode the rectangles move right by (total - current) line steps of 25.5
            // scaled pixels; for example 3 lines, current 1, scale 1 gives 51. The fields are used
            // here, not the parameters.
            if (this._isOrientation_portrait)
            {
                float offs = 25.5f * _scaleRatio;
                inner.offset(((_totalLines - 1) * offs) - ((_curLines - 1) * offs), 0);
                outer.offset(((_totalLines - 1) * offs) - ((_curLines - 1) * offs), 0);
            }
            // Semi-transparent 1-pixel outlines so the text underneath stays visible.
            Paint p  = new Paint(Paint.ANTI_ALIAS_FLAG);

            // 内部領域の表示
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(1);
            p.setAlpha(190);
            canvas.drawRect(inner, p);

            // 外部領域の表示
            p.setColor(Color.RED);
            canvas.drawRect(outer, p);
        }

        private void setShadow(boolean hasShadow)
        {
            // The stored flag changes only when the value differs.
            if (_hasShadow != hasShadow)
            {
                _hasShadow = hasShadow;
            }
        }

        /**
         * 標準フォントサイズを設定する
         * 
         * @param standardFontSize 標準フォントサイズ
         */
        private void setStandardFontSize(float standardFontSize)
        {
            // The size is written to the layout and then read back, so _standardFontSize always
            // matches what the layout keeps.
            _layoutData.setStandardFontSize(standardFontSize);
            this._standardFontSize = _layoutData.getStandardFontSize();
        }

        // ----------------------------------------------------------------------------------
        // public
        // ----------------------------------------------------------------------------------

        /**
         * 内部領域を整列
         * 
         * <p>内部領域を外部領域に通常(Align) で左、中央、右揃えする</p>
         * <p>指定した縦方向、横方向を元に計算を行う</p>
         * <p> "top", "center", "bottom" / "left", "center", "right" が定義されている</p>
         */
        public void computeAlignBound()
        {
            // Positions start at the outer top-left and move by the leftover space. Example: outer
            // width 500, inner 320, "center" gives x += 90; any unrecognized value leaves the
            // offset at 0.
            String fontPositionH = _layoutData.getFontPositionH();
            String fontPositionV = _layoutData.getFontPositionV();
            // 設定位置の計算
            PointF pos = new PointF(_outerBound.left, _outerBound.top);
            if (fontPositionH.equalsIgnoreCase("left"))
            {
                // 左寄せ
                pos.x += 0;
            }
            else if (fontPositionH.equalsIgnoreCase("center"))
            {
                // 中央寄せ
                pos.x += (_outerBound.width() - _innerBound.width()) / 2;
            }
            else if (fontPositionH.equalsIgnoreCase("right"))
            {
                // 右寄せ
                pos.x += _outerBound.width() - _innerBound.width();
            }

            // The vertical rule works the same way, using heights.
            if (fontPositionV.equalsIgnoreCase("center"))
            {
                // 中央
                pos.y += (_outerBound.height() - _innerBound.height()) / 2;
            }
            else if (fontPositionV.equalsIgnoreCase("bottom"))
            {
                // 下
                pos.y += _outerBound.height() - _innerBound.height();
            }
            else if (fontPositionV.equalsIgnoreCase("top"))
            {
                // 上
                pos.y += 0;
            }

            // 計算された位置をセット
            _innerBound.offsetTo(pos.x, pos.y);
        }

        /**
         * 内部領域に設定をした文字列の位置計算
         * 
         * <p>内部領域に設定をした文字列の位置を計算</p>
         * <p>配置計算は、指定した縦方向、横方向を元に計算を行う</p>
         * <p>方向(direction) は、"ltr", "ttb" が設定されています</p>
         * <p>横方向(_fontPositionH) は、"left", "center", "right" が定義されています</p>
         * <p>縦方向(_fontPositionV) は、"top", "center", "bottom" が定義されています</p>
         * 
         * @see #_layoutData
         * @see #_innerBound
         */
        public void computeCharacterPosition()
        {
            // The inner width and height serve as the reference for centering each character
            // across the line.
            float width  = _innerBound.width();
            float height = _innerBound.height();

            // 設定位置の計算
            String  direction       = _layoutData.getDirection();
            String  fontPositionH   = _layoutData.getFontPositionH();
            String  fontPositionV   = _layoutData.getFontPositionV();
            // The pen starts at the aligned inner top-left and advances by each character's size.
            PointF  pos             = new PointF(_innerBound.left, _innerBound.top);
            float   charWidth       = 0;
            float   charHeight      = 0;
            RectF   charOuterBound  = null;

            for (int i = 0; i < _stringRenders.size(); i++)
            {
                Character ch = _stringRenders.get(i);

                // Each character is placed at the pen first, and the offsets below then adjust
                // only the cross axis. Horizontal alignment applies to "ttb" only and vertical
                // alignment to "ltr" only.
                ch.setPosition(pos.x, pos.y);

                charWidth = ch.getWidth();
                charHeight = ch.getHeight();
                charOuterBound = ch.getOuterBound();
                if (direction.equalsIgnoreCase("ttb"))
                {
                    // (上から下) 方向
                    pos.offset(0f, charHeight);

                    // The character's own outer bound is used, so its edge (not its origin) lines
                    // up with the inner edge.
                    if (fontPositionH.equalsIgnoreCase("left"))
                    {
                        // 左寄せ
                        ch.offset(_innerBound.left - charOuterBound.left, 0f);
                    }
                    else if (fontPositionH.equalsIgnoreCase("center"))
                    {
                        // 中央寄せ
                        ch.offset(_innerBound.left - charOuterBound.left, 0f);
                        // After snapping left, half the spare width is added; for example an inner
                        // width of 100 and a character width of 80 gives +10.
                        ch.offset((width - charWidth) / 2, 0f);
                    }
                    else if (fontPositionH.equalsIgnoreCase("right"))
                    {
                        // 右寄せ
                        ch.offset(_innerBound.right - charOuterBound.right, 0f);
                    }

                }
                else if (direction.equalsIgnoreCase("ltr"))
                {
                    // (左から右) 方向
                    pos.offset(charWidth, 0f);

                    // Same snap-then-offset approach as the horizontal case, on the vertical axis.
                    if (fontPositionV.equalsIgnoreCase("center"))
                    {
                        // センタリング
                        ch.offset(0f, _innerBound.top - charOuterBound.top);
                        ch.offset(0f, (height - charHeight) / 2);
                    }
                    else if (fontPositionV.equalsIgnoreCase("bottom"))
                    {
                        // 下寄せ
                        ch.offset(0f, _innerBound.bottom - charOuterBound.bottom);
                    }
                    else if (fontPositionV.equalsIgnoreCase("top"))
                    {
                        // 上寄せ
                        ch.offset(0f, _innerBound.top - charOuterBound.top);
                    }
                }
            }
        }

        /**
         * 内部領域を外部領域から適宜はみ出さないように収める
         * 
         * 外部領域を超える場合は、表示内容を縮小をする
         */
        public void computeFitToOuterBound()
        {
            // Each ratio is capped at 1, so text is only shrunk, never enlarged. A zero inner size
            // gives Infinity or NaN; neither passes the < 1 test below, so nothing shrinks.
            PointF point = new PointF();
            point.x = Math.min(_outerBound.width() / _innerBound.width(), 1f);
            point.y = Math.min(_outerBound.height() / _innerBound.height(), 1f);

            // The tighter axis wins. Example: outer 400x100 and inner 500x80 give x = 0.8 and y =
            // 1, so the ratio is 0.8.
            _textSizeRatio = Math.min(point.x, point.y);

            if (_textSizeRatio < 1f)
            {
                // With the default standard of 300 and a ratio of 0.8 the new size is 240, but
                // never below _smallerFontSize.
                _textSizeFit = Math.max(_standardFontSize * _textSizeRatio, _smallerFontSize);
                _textSize = _textSizeFit;

                // The standard size is lowered to the fitted size, so a later fit shrinks from
                // this value and not from the original one.
                setStandardFontSize(_textSizeFit);

                // Every character gets the new size, and the inner bound is measured again so
                // alignment uses the shrunk extent.
                for (int i = 0; i < _stringRenders.size(); i++)
                {
                    Character ch = _stringRenders.get(i);

                    ch.setTextSize(_textSizeFit);
                }
                // サイズを変更するので再計算
                computeInnerBound();
            }
        }

        /**
         * 内部領域を取得
         * 
         * @return 内部領域
         */
        public RectF getInnerBound()
        {
            // Returns the live rectangle, so changes by the caller alter this line's layout.
            return _innerBound;
        }

        /**
         * _layoutData を取得
         * 
         * @return _layoutData
         * @see AddressItem
         */
        public AddressItem getLayoutData()
        {
            // Live object shared with every Character made by setString.
            return _layoutData;
        }

        public String getObjectKey()
        {
            return _layoutData.getObjectKey();
        }

        /**
         * 外部領域を取得
         * 
         * @return 外部領域
         */
        public RectF getOuterBound()
        {
            return _outerBound;
        }

        /**
         * 文字列を取得
         * 
         * @return 文字列
         */
        public String getString()
        {

            return _string;
        }

        /**
         * Live vector; the layout is not recomputed if the caller edits it.
         */
        public Vector<Character> getStringRenders()
        {

            return _stringRenders;
        }

        public float getTextSize()
        {
            return _textSize;
        }

        /**
         * 描画
         * 
         * <p>グループで設定された情報をもとにオブジェクトを描画をする</p>
         * 
         * @param canvas 描画対象
         * @see Character#render(Canvas, int, int)
         */
        public void render(Canvas canvas)
        {
            // Debug rectangles are drawn before the characters, so the text draws on top of them.
            if (_debugDraw)
            {
                new StringBuilder().append("_curLines / _totalLines ::").append(_curLines).append("(")
                        .append(_stringRenders.size()).append(") / ").append(_totalLines);
                renderDebug(canvas,_curLines,_totalLines);
            }

            // Characters draw themselves from positions set earlier; render does no layout.
            for (int i = 0; i < this._stringRenders.size(); i++)
            {
                this._stringRenders.get(i).render(canvas, _curLines,_totalLines);
            }
        }

        /**
         * 整列位置を設定をする
         * 
         * <p>外枠内で、指定した方向へ整列をする</p>
         * <p>整列をしたあと、再度計算を行う</p>
         * 
         * @param fontPositionH 左右方向
         * @param fontPositionV 上下方向
         * 
         */
        public void setAlign(String fontPositionH, String fontPositionV)
        {
            // Alignment is stored in the layout, then the line is realigned without re-fitting the
            // size.
            _layoutData.setFontPositionH(fontPositionH);
            _layoutData.setFontPositionV(fontPositionV);

            computeAlignBound();
            computeCharacterPosition();
        }

        /**
         * _layoutData を変更
         * 
         * <p>_layoutData に AddressItem をセットする</p>
         * <p>全く異なる情報の場合に使用する</p>
         * <p>変更後は、レンダリングをやり直す</p>
         * 
         * @param addressItem レイアウト情報
         * @see AddressItem
         */
        public void setLayoutData(AddressItem addressItem)
        {
            // The new item replaces the old one only when a current item exists.
            if (_layoutData != null)
            {
                _layoutData = addressItem;
            }

            // _layoutData が変更されたので、基準となる情報を変更
            _standardFontSize = _layoutData.getStandardFontSize();
            // Fit and current sizes are reset to the new standard, which undoes any earlier
            // shrinking.
            _textSizeFit = _standardFontSize;
            _textSize = _standardFontSize;
            _smallerFontSize = _layoutData.getSmallerFontSize();
            // The inner bound is cleared so the next measurement starts fresh.
            _innerBound.set(0, 0, 0, 0);

            setShadow(_layoutData.getHaveShadow());

            // The outer bound is kept when the new layout has none.
            if (_layoutData.getOuterBound() != null)
            {
                _outerBound.set(_layoutData.getOuterBound());
            }

            // Without characters there is nothing to measure, so layout is deferred to setString.
            if (_stringRenders.size() > 0)
            {
                // 内部文字が存在している場合は文字を再度描画
                computeRender();
            }
        }

        /**
         * 外部領域の変更
         * 
         * <p>外部領域のサイズを変更する</p>
         * <p>文字列が外部領域よりも大きい場合は、外部領域に収まるように文字サイズを調整する</p>
         * 
         * @param outerBound 設定する外部領域のサイズ
         */
        public void setOuterBound(RectF outerBound)
        {
            // The bound is stored in the layout and then copied back, so _outerBound matches what
            // the layout keeps.
            _layoutData.setOuterBound(outerBound);
            _outerBound.set(_layoutData.getOuterBound());

            // outOfOuterBound compares ceil(outer + 1) with floor(inner - 1); for example outer
            // 300 and inner 302 give 301 >= 301, so it still fits and only realignment happens.
            if (outOfOuterBound())
            {
                // 外部領域よりも大きくなるので計算のし直しが必要
                computeRender();
            }
            else
            {
                // 外部領域よりも大きくならない場合は通常の整列のみ
                computeAlignBound();
                computeCharacterPosition();
            }
        }

        /**
         * 位置の設定
         * 
         * <p>外枠の位置を指定ポイントに移動をする</p>
         * <p>_innerBound, _outerBound, _layoutData がセットされた後に呼び出すこと</p>
         * 
         * @param pos 設定する位置の座標
         */
        public void setPosition(PointF pos)
        {
            // The outer bound takes the text's current size, then its top-left moves to pos.
            _outerBound.set(_innerBound);

            _layoutData.setOuterBound(_outerBound);
            _outerBound.offsetTo(pos.x, pos.y);

            // Realignment is needed because the inner bound still sits at the old spot.
            computeAlignBound();
            computeCharacterPosition();
        }

        /**
         * 文字列を設定をする
         * 
         * <p>文字列を設定し、1文字ごとに Character オブジェクトを生成してセットする</p>
         * <p>また、1文字ごとに角度を設定する</p>
         * 
         * @param string 文字列
         * @param angles 角度群
         * @param hanzenFlag 各 Character の生成時に渡すフラグ
         * 
         * @see #_string
         * @see #_stringRenders
         */
        public void setString(String string, float[] angles, boolean hanzenFlag)
        {
            // 入力された _string を設定
            this._string = string;

            // _string から _stringRenders を再生成する
            this._stringRenders = new Vector<Character>();
            // split("") produces one-character pieces and can include an empty first entry, so
            // empty entries are filtered out below.
            String[] stringRenders = this._string.split("");

            ArrayList<String> strings = new ArrayList<String>();

            for (int i = 0; i < stringRenders.length; i++)
            {
                if (!stringRenders[i].equals(""))
                {
                    // 分割した空の文字は入れない
                    strings.add(stringRenders[i]);
                }
            }

            // レイアウト情報内の方向を元に、文字列を格納
            for (int i = 0; i < strings.size(); i++)
            {
                // 文字オブジェクトを生成して追加
                Character ch = new Character(hanzenFlag);

                // Portrait characters get the line scale correction except in print preview, where
                // they use 1.0.
                if (this._isOrientation_portrait)
                {
                    ch.setNeedAdjustOrientationPortrait(true);//年賀状縦対応の場合はこれをセットする

                    if (!this._isPrintPreview)
                    {
                        ch.set_Scale_adjustment(this._scaleRatio);//外枠の比率補正を行う
                    }
                    else
                    {
                        ch.set_Scale_adjustment(1.0f);//外枠の比率補正を行わない
                    }

                }
                ch.setLayoutData(_layoutData);
                ch.setText(strings.get(i));

                // New characters start at the current text size; computeRender may shrink them.
                ch.setTextSize(_textSize);
                // angles must have at least as many entries as characters, or this index throws.
                ch.setAngle(angles[i]);

                this._stringRenders.add(ch);
            }
            // 再描画の準備をする
            if (this._stringRenders.size() > 0)
            {
                // Layout runs only when there are characters; an empty string leaves the bounds
                // untouched.
                this.computeRender();
            }
        }

        /**
         * 文字列(Character) を直接設定をする
         * 
         * <p>string.split("") によって分割される _stringRenders を直接、外部から設定をする(特殊な場合の処理)</p>
         * 
         * @param stringRenders 文字列
         * 
         * @see #_stringRenders
         */
        public void setStringRenders(Vector<Character> stringRenders)
        {
            // The caller's vector is used as is, and every character is reset to the layout's
            // standard size before layout.
            this._stringRenders = stringRenders;

            // フォントサイズはstandardを設定
            for (Character ch : this._stringRenders)
            {
                ch.setTextSize(this._layoutData.getStandardFontSize());
            }

            // Unlike setString, this runs even when the vector is empty, in which case the inner
            // bound collapses to a point at the outer top-left.
            this.computeRender();
        }

        /**
         * テキストサイズを設定する
         * 
         * <p>上限値と下限値を超えないように内部でチェックをし、設定する</p>
         * <p>サイズを変更後、外部領域よりも大きくなる場合は外部領域に収まるように文字サイズを調整する</p>
         * 
         * @param size 文字サイズ
         */
        public void setTextSize(float size)
        {
            // The size is clamped between _smallerFontSize and _textSizeFit; for example 400 with
            // floor 10 and fit 240 becomes 240. If the floor is above the fit, the fit wins.
            _textSize = Math.max(size, _smallerFontSize);

            // 設定された値と比較して、小さい数値を _textSize にします
            _textSize = Math.min(_textSize, _textSizeFit);

            // The clamped size becomes the new standard for later fits.
            setStandardFontSize(_textSize);

            // テキストサイズを100%で再計算
            for (int i = 0; i < _stringRenders.size(); i++)
            {
                Character ch = _stringRenders.get(i);

                ch.setTextSize(_textSize);
            }

            // サイズを修正したので再計算
            computeInnerBound();

            // Measured again after resizing; only a real overflow triggers the full
            // shrink-and-layout pass.
            if (outOfOuterBound())
            {
                // 外部領域よりも大きくなるので計算のし直しが必要
                computeRender();
            }
            else
            {
                // 外部領域よりも大きくならない場合は通常の整列のみ
                computeAlignBound();
                computeCharacterPosition();
            }
        }

        /**
         * 現在の行数を設定する
         * 
         * @param _curLines 現在の行
         */
        public void set_curLines(int _curLines)// 年賀状対応
        {
            // Used for the portrait offset in renderDebug and in Character.render.
            this._curLines = _curLines;// 年賀状対応
        }

        public void set_scaleRatio(float scaleRatio)// 年賀状対応
        {
            // Read by setString, so it must be set before the string for characters to get this
            // scale.
            this._scaleRatio = scaleRatio;// 年賀状対応
        }

        /**
         * 全行数を設定する
         * 
         * @param _totalLines 全行数
         */
        public void set_totalLines(int _totalLines)// 年賀状対応
        {
            // Together with _curLines, sets the portrait offset in renderDebug.
            this._totalLines = _totalLines;// 年賀状対応
        }

}
