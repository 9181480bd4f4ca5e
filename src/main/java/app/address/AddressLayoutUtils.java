/*
 * Static helpers that turn address, name and post-code strings into Line objects and position them
 * inside layout rectangles. Each string goes through createLine and buildLine. The layout item is
 * shifted by the group origin and its font sizes are multiplied by five. Its typeface is then
 * resolved, the text passes through two table-driven replacements, and per-character rotation
 * angles are computed. layoutAddressGroup builds the address lines and the name-set blocks,
 * arranges the blocks with layoutColumns, and then equalises text sizes across keyed groups;
 * layoutPostCode builds one line per code character. All layout is done by mutating the Lines and
 * AddressItems in place: outer bounds, text sizes, alignment and coordinates.
 */
package app.address;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import app.glyph.ImageUtils;
import app.util.AppConstants;

import com.epson.nenga.model.AddressGroup;
import com.epson.nenga.model.AddressItem;
import com.epson.nenga.model.BaseObject;
import com.epson.nenga.model.Line;
import com.epson.nenga.model.PostCodeGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public abstract class AddressLayoutUtils {

    /**
     * Gives every non-null line in the vector the same outer bound; a null vector is ignored.
     */
    private static void setOuterBoundAll(Vector lines, RectF outerBound) {
        if (lines == null) return;
        for (Line line : (Vector<Line>)lines) {
            applyOuterBound(line, outerBound);
        }
    }

    /**
     * Mutates the item: its coordinates are shifted and both font sizes are multiplied by 5, so a
     * standard size of 8 becomes 40. Passing the same item twice shifts and scales it again, which
     * is why createLines hands in a clone for each line. The new line is appended to lines when
     * lines is not null.
     */
    public static Line createLine(Context context, String text, AddressItem item, int relativeCoordinateX, int relativeCoordinateY, Vector lines) {
        offsetItem(item, relativeCoordinateX, relativeCoordinateY);
        item.setStandardFontSize(item.getStandardFontSize()*5.0F);
        item.setSmallerFontSize(item.getSmallerFontSize()*5.0F);
        Line line = buildLine(context,text, item);
        if(lines != null) lines.add(line);
        return line;
    }

    /**
     * Returns one angle per UTF-16 unit of the text, so indices line up with the string passed to
     * Line.setString. With mode "on" (ignoring case) and angle 90, a character found in
     * characterTable gets 180 and any other character gets 90. Empty or null text yields an empty
     * array.
     */
    public static float[] computeRotations(String text, String rotationMode, float angle) {
        String stringValue = ImageUtils.nullToEmpty(text);
        String modeValue = ImageUtils.nullToEmpty(rotationMode);
        float[] result = new float[stringValue.length()];
        if (stringValue.length() > 0) {
            String s = stringValue;
            String mode = modeValue;
            String characterTable = AppConstants.characterTable;
            // Splitting on the empty pattern gives single characters; the filter below drops any
            // empty piece so glyph i matches result index i.
            String[] parts = s.split("");
            ArrayList<String> glyphs = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].equals("")) {
                    glyphs.add(parts[i]);
                }
            }
            // Characters listed in the table are turned a further 90 degrees when rotation is on
            for (int i = 0; i < glyphs.size(); i++) {
                String glyph = glyphs.get(i);
                if (mode.equalsIgnoreCase("on") && characterTable.contains(glyph)) {
                    result[i] = angle + 90.0F;
                } else {
                    result[i] = angle;
                }
            }
        }
        return result;
    }

    /**
     * Finds a common size for all lines whose object key matches an entry of linkedGroup, compared
     * ignoring case. With useMinimum, target is the smallest matching size, starting from 10000,
     * and it is applied unless nothing matched. Without it, lines of the first key set both start
     * and target, later keys can only lower target, and nothing changes unless a later key is
     * smaller. Example with sizes a=30 and b=24: group [a,b] sets both to 24, but group [b,a]
     * returns early and leaves a at 30.
     */
    private static void equalizeTextSize(Vector lines, String[] linkedGroup, boolean useMinimum) {
        float sentinel;
        float target;
        if (useMinimum) {
            sentinel = 10000.0F;
            target = sentinel;
        } else {
            sentinel = -10000.0F;
            target = sentinel;
        }
        // A null group returns here before lines is touched.
        if (linkedGroup == null) return;
        float start = target;
        for (int i = 0; i < linkedGroup.length; i++) {
            for (int j = 0; j < lines.size(); j++) {
                if (lines.get(j) != null && linkedGroup[i].equalsIgnoreCase(((Line)lines.get(j)).getObjectKey())) {
                    if (useMinimum) {
                        target = Math.min(target, ((Line)lines.get(j)).getTextSize());
                    } else if (i == 0) {
                        float size = ((Line)lines.get(j)).getTextSize();
                        target = size;
                        start = size;
                    } else if (target > ((Line)lines.get(j)).getTextSize()) {
                        target = ((Line)lines.get(j)).getTextSize();
                    }
                }
            }
        }
        // Equal values mean no matching line, or no later key smaller than the first one, so no
        // line is changed.
        if (target == start) return;
        // Apply the common size to every line of the linked group
        for (int j = 0; j < lines.size(); j++) {
            if (lines.get(j) != null) {
                for (int k = 0; k < linkedGroup.length; k++) {
                    if (linkedGroup[k].equalsIgnoreCase(((Line)lines.get(j)).getObjectKey())) {
                        ((Line)lines.get(j)).setTextSize(target);
                    }
                }
            }
        }
    }

    /**
     * Adds the offset to the item's own relative coordinates, in place.
     */
    public static void offsetItem(AddressItem item, int relativeCoordinateX, int relativeCoordinateY) {
        int nextRelativeCoordinatesX = item.getRelativeCoordinatesX() + relativeCoordinateX;
        int nextRelativeCoordinatesY = item.getRelativeCoordinatesY() + relativeCoordinateY;
        item.setRelativeCoordinatesX(nextRelativeCoordinatesX);
        item.setRelativeCoordinatesY(nextRelativeCoordinatesY);
    }

    /**
     * Applies the digitTable replacements only when mode is "on" (ignoring case) and the text is
     * non-empty; otherwise the text comes back as nullToEmpty returned it.
     */
    public static String convertKansuuji(String text, String mode) {
        String value = ImageUtils.nullToEmpty(text);
        String flag = ImageUtils.nullToEmpty(mode);
        if (flag.equalsIgnoreCase("on") && value.length() > 0) {
            String original = value;
            String[][] mapping = AppConstants.digitTable;
            value = applyReplacements(original, mapping);
        }
        new StringBuilder().append("convertKansuuzi: ").append(value);
        return value;
    }

    /**
     * Order matters: the typeface is set on the item first, and convertZenkaku runs before
     * convertKansuuji. Rotations are then computed on the converted text so their count matches
     * the string the Line receives. The item itself becomes the line's layout data.
     */
    public static Line buildLine(Context context, String originalText, AddressItem item) {
        applyTypeface(context, item);
        String text = convertKansuuji(convertZenkaku(originalText, item.getConvertZenkaku()), item.getConvertKansuuji());
        float[] rotations = computeRotations(text, item.getParticularRotation(), item.getAngle());
        Line line = new Line();
        line.setLayoutData(item);
        line.setString(text, rotations, true);
        return line;
    }

    /**
     * Same pattern as convertKansuuji, but it uses kanaTable.
     */
    public static String convertZenkaku(String text, String mode) {
        String value = ImageUtils.nullToEmpty(text);
        String flag = ImageUtils.nullToEmpty(mode);
        if (flag.equalsIgnoreCase("on") && value.length() > 0) {
            String original = value;
            String[][] mapping = AppConstants.kanaTable;
            value = applyReplacements(original, mapping);
        }
        new StringBuilder().append("convertZenkaku: ").append(value);
        return value;
    }

    /**
     * Runs equalizeTextSize with useMinimum false, so sizes change only when a later key's line is
     * smaller than the first key's line.
     */
    public static void minimizeTextSize(Vector lines, String[] linkedGroup) {
        equalizeTextSize(lines, linkedGroup, false);
    }

    /**
     * Extent along the writing direction: inner height for vertical text, inner width otherwise,
     * and 0 for a null line.
     */
    private static float getInnerSize(Line line, Boolean vertical) {
        if (line != null) {
            RectF b = line.getInnerBound();
            if (vertical.booleanValue()) {
                return b.height();
            } else {
                return b.width();
            }
        } else {
            return 0.0F;
        }
    }

    /**
     * Pools the character renders of all given lines into one temporary Line that uses the first
     * non-null line's layout item and has the bound as its outer bound. It returns the text size
     * that Line reports. As a side effect, the reference item's outer bound is set to b. With no
     * characters, the result is 0.
     */
    private static float measureCombinedTextSize(Vector lines, RectF b, Boolean vertical) {
        RectF forLayout = new RectF(b);
        Vector<com.epson.nenga.model.Character> combined = new Vector<>();
        AddressItem reference = null;
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            Line line = (Line)it.next();
            if (line != null) {
                combined.addAll(line.getStringRenders());
                if (reference == null) {
                    reference = line.getLayoutData();
                }
            }
        }
        if (combined.size() > 0 && reference != null) {
            reference.setOuterBound(b);
            Line measuringLine = new Line();
            measuringLine.setLayoutData(reference);
            measuringLine.setStringRenders(combined);
            measuringLine.setOuterBound(forLayout);
            return measuringLine.getTextSize();
        }
        return 0.0F;
    }

    /**
     * Picks the line with the largest inner extent along the writing direction. Only a strictly
     * larger value replaces the current pick, so ties keep the earlier line and zero-extent lines
     * are never chosen. Returns null when there is no candidate.
     */
    private static Line findLargestLine(Vector lines, Boolean vertical) {
        Line result = null;
        if (lines != null) {
            float largestSize = 0.0F;
            Iterator it = lines.iterator();
            while (it.hasNext()) {
                Line line = (Line)it.next();
                if (line != null) {
                    RectF b = line.getInnerBound();
                    if (vertical.booleanValue()) {
                        if (b.height() > largestSize) {
                            result = line;
                            largestSize = b.height();
                        }
                    } else if (b.width() > largestSize) {
                        result = line;
                        largestSize = b.width();
                    }
                }
            }
        }
        return result;
    }

    /**
     * True for a null vector and for a vector whose entries are all null.
     */
    private static Boolean isEmptyLines(Vector lines) {
        if (lines != null) {
            Iterator it = lines.iterator();
            while (it.hasNext()) {
                if (((Line)it.next()) != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Places lines one after another. Vertical text fills columns from the right edge of lineBound
     * leftwards, each column as wide as b and growSize tall. Horizontal text fills rows from the
     * top-left downwards, each row as tall as b and growSize wide. A null entry still uses up a
     * slot.
     */
    private static void stackLines(Vector lines, RectF b, RectF lineBound, float growSize, Boolean vertical) {
        if (lines == null) return;
        RectF moving = new RectF(b);
        if (vertical.booleanValue()) {
            moving.offsetTo(lineBound.right - moving.width(), lineBound.top);
            moving.bottom = moving.top + growSize;
            Iterator it = lines.iterator();
            while (it.hasNext()) {
                Line line = (Line)it.next();
                if (line != null) {
                    line.setOuterBound(moving);
                }
                moving.offsetTo(moving.left - moving.width(), moving.top);
            }
        } else {
            moving.offsetTo(lineBound.left, lineBound.top);
            moving.right = moving.left + growSize;
            Iterator it2 = lines.iterator();
            while (it2.hasNext()) {
                Line line2 = (Line)it2.next();
                if (line2 != null) {
                    line2.setOuterBound(moving);
                }
                moving.offsetTo(moving.left, moving.top + moving.height());
            }
        }
    }

    /**
     * Places lines exactly as stackLines does, using boundLimit as the starting area.
     */
    private static void stackLinesAlt(Vector lines, RectF b, RectF boundLimit, float growSize, Boolean vertical) {
        if (lines == null) return;
        RectF moving = new RectF(b);
        if (vertical.booleanValue()) {
            moving.offsetTo(boundLimit.right - moving.width(), boundLimit.top);
            moving.bottom = moving.top + growSize;
            Iterator it = lines.iterator();
            while (it.hasNext()) {
                Line line = (Line)it.next();
                if (line != null) {
                    line.setOuterBound(moving);
                }
                moving.offsetTo(moving.left - moving.width(), moving.top);
            }
        } else {
            moving.offsetTo(boundLimit.left, boundLimit.top);
            moving.right = moving.left + growSize;
            Iterator it2 = lines.iterator();
            while (it2.hasNext()) {
                Line line2 = (Line)it2.next();
                if (line2 != null) {
                    line2.setOuterBound(moving);
                }
                moving.offsetTo(moving.left, moving.top + moving.height());
            }
        }
    }

    public static void maximizeTextSize(Vector lines, String[] linkedGroup) {
        equalizeTextSize(lines, linkedGroup, true);
    }

    /**
     * Builds one line per text. When item is given, each line gets its own clone so createLine's
     * shift and scaling never add up. Otherwise the i-th entry of itemList is used, and texts
     * beyond the end of that list are skipped. Returns the vector that was passed in.
     */
    private static Vector createLines(Context context, ArrayList textList, ArrayList itemList, AddressItem item, int relativeCoordinateX, int relativeCoordinateY, Vector lines) {
        if (textList != null) {
            for (int i = 0; i < textList.size(); i++) {
                String textValue = ImageUtils.nullToEmpty((String)textList.get(i));
                AddressItem layoutItem = null;
                if (item != null) {
                    layoutItem = (AddressItem)BaseObject.cloneObject(item);
                } else if (itemList != null && itemList.size() > i) {
                    layoutItem = (AddressItem)itemList.get(i);
                }
                if (layoutItem != null) {
                    createLine(context,textValue, layoutItem, relativeCoordinateX, relativeCoordinateY, lines);
                }
            }
        }
        return lines;
    }

    public static void layoutAddressGroup(Context context, ArrayList addressLines, ArrayList extraAddressLines, String nameText, ArrayList positionLines, ArrayList sameGroupTextList, AddressGroup addressGroup, boolean isVertical, Vector resultLines, ArrayList nameLines) {
        Vector intersectionTextLines;
        Vector nameCaptionLines;
        AddressItem namePositionItem;
        int baseX = addressGroup.getRelativeCoordinatesX();
        int baseY = addressGroup.getRelativeCoordinatesY();
        // Address lines use their own items from extraAddressLines and are shifted by the group
        // origin.
        createLines(context, addressLines, extraAddressLines, null, baseX, baseY,resultLines);
        AddressItem nameSetItem = addressGroup.getItemNameSet();
        // Without a name set, only the size equalisation at the end runs.
        if (nameSetItem != null) {
            int layoutX = baseX + nameSetItem.getRelativeCoordinatesX();
            int layoutY = baseY + nameSetItem.getRelativeCoordinatesY();
            // The name-set rectangle in group coordinates; it is the area layoutColumns divides
            // among the three blocks.
            RectF referenceArea = new RectF((float)layoutX,(float)layoutY,(float)(layoutX + nameSetItem.getWidht()),(float)(layoutY + nameSetItem.getHeight()));
            ArrayList nameLineList = new ArrayList();
            // The name always takes the first slot, as an empty string when missing, and any extra
            // name lines follow it.
            if (nameText != null && nameText.length() > 0) {
                nameLineList.add(nameText);
            } else {
                nameLineList.add("");
            }
            if (nameLines != null) {
                for (String s : (ArrayList<String>)nameLines) {
                    nameLineList.add(s);
                }
            }
            Vector nameLineCaptionLines = new Vector();
            Vector nameLines2 = createLines(context, nameLineList, null, (AddressItem)BaseObject.cloneObject(nameSetItem), baseX, baseY, nameLineCaptionLines);
            if (positionLines != null) {
                Vector positions = createLines(context, positionLines, null, nameSetItem, baseX, baseY, new Vector());
                intersectionTextLines = positions;
            } else {
                intersectionTextLines = null;
            }
            if (sameGroupTextList != null) {
                nameCaptionLines = new Vector();
                namePositionItem = (AddressItem)BaseObject.cloneObject(nameSetItem);
                // Captions go at the top and centre for vertical text; for "ltr" direction they go
                // at the left and vertical centre.
                namePositionItem.setFontPositionV("top");
                namePositionItem.setFontPositionH("center");
                if (namePositionItem.getDirection().equals("ltr")) {
                    namePositionItem.setFontPositionH("left");
                    namePositionItem.setFontPositionV("center");
                }
                nameCaptionLines = createLines(context, sameGroupTextList, null, namePositionItem, baseX, baseY, nameCaptionLines);
            } else {
                nameCaptionLines = null;
            }
            // Name lines fill the first block, position lines the second, and caption lines the
            // trailing column of layoutColumns.
            layoutColumns(nameLines2, intersectionTextLines, nameCaptionLines, referenceArea, Boolean.valueOf(isVertical));
            if (nameLines2 != null) {
                Iterator it = nameLines2.iterator();
                while (it.hasNext()) {
                    resultLines.add((Line)it.next());
                }
            }
            if (intersectionTextLines != null) {
                for (int i = 0; i < intersectionTextLines.size(); i++) {
                    resultLines.add((Line)intersectionTextLines.get(i));
                }
            }
            if (nameCaptionLines != null) {
                for (int i = 0; i < nameCaptionLines.size(); i++) {
                    resultLines.add((Line)nameCaptionLines.get(i));
                }
            }
        }
        String[] linkedMinItems = addressGroup.getLinkedMinItems();
        if (linkedMinItems != null && linkedMinItems.length > 0) {
            // Every line keyed in linkedMinItems is set to the smallest size among them.
            maximizeTextSize(resultLines, linkedMinItems);
        }
        String[] linkedMinItemSetArray = addressGroup.getDependentMaxItemSet();
        if (linkedMinItemSetArray != null && linkedMinItemSetArray.length > 0) {
            for (int i = 0; i < linkedMinItemSetArray.length; i++) {
                if (linkedMinItemSetArray[i] != null) {
                    // Each entry is a list literal such as ["a","b"]; strip it down to its keys
                    String flatDependencyText = linkedMinItemSetArray[i].replace("\"", "").replace("[", "").replace("]", "");
                    // For example, ["a","b"] becomes a,b and then the tokens a and b; tokens are
                    // not trimmed.
                    String[] dependencyTokens = flatDependencyText.split(",");
                    minimizeTextSize(resultLines, dependencyTokens);
                }
            }
        }
    }

    /**
     * Creates one single-character line per code character using the group's i-th item, so the
     * items array must be at least as long as the code. Type 9 also adds the mark and hyphen
     * lines. Empty code or a null group does nothing.
     */
    public static void layoutPostCode(Context context, String code, PostCodeGroup postCodeGroup, Vector postCodeLines) {
        String codeValue = ImageUtils.nullToEmpty(code);
        if (codeValue.length() > 0 && postCodeGroup != null) {
            int baseX = postCodeGroup.getRelativeCoordinatesX();
            int baseY = postCodeGroup.getRelativeCoordinatesY();
            for (int i = 0; i < codeValue.length(); i++) {
                AddressItem postCodeLayoutItem = postCodeGroup.getItems()[i];
                if (postCodeLayoutItem != null) {
                    createLine(context, "" + codeValue.charAt(i), postCodeLayoutItem, baseX, baseY, postCodeLines);
                }
            }
            if (postCodeGroup.getPostCodeType() == 9) {
                if (postCodeGroup.getItemPostMark1() != null) {
                    createLine(context, "〒", postCodeGroup.getItemPostMark1(), baseX, baseY, postCodeLines);
                }
                if (postCodeGroup.getItemPostMark2() != null) {
                    createLine(context,"-", postCodeGroup.getItemPostMark2(), baseX, baseY, postCodeLines);
                }
            }
            String[] linkedMinItems = postCodeGroup.getLinkedMinItems();
            if (linkedMinItems != null && linkedMinItems.length > 0) {
                maximizeTextSize(postCodeLines, linkedMinItems);
            }
        }
    }

    /**
     * Does nothing unless phoneLines holds a non-null line. The three blocks are given one common
     * text size and laid out along the writing direction: address block first, phone block next,
     * name column in the remaining space at the end. Bounds, sizes and alignment are written into
     * the lines.
     */
    public static void layoutColumns(Vector addressLines, Vector phoneLines, Vector nameColumn, RectF bound, Boolean isVertical) {
        RectF lineBound = new RectF(bound);
        int leafCount = 0;
        int fileCount = 0;
        if (addressLines != null) {
            leafCount = 0 + 1;
        }
        if (!isEmptyLines(phoneLines).booleanValue()) {
            leafCount += 1;
            fileCount = phoneLines.size();
        }
        if (!isEmptyLines(nameColumn).booleanValue()) leafCount += 1;
        if (leafCount > 0 && fileCount > 0) {
            RectF spacingBound = new RectF(bound);
            if (fileCount > 1) {
                // With several phone lines, every line is given a slice 1/count of the bound
                // across the writing direction, pinned to the bound's right and top edges. A bound
                // 300 wide with 3 lines gives a slice 100 wide. With one phone line, spacingBound
                // stays the full bound.
                RectF mergedBound = splitBounds(lineBound, fileCount, isVertical);
                spacingBound.set(mergedBound);
                spacingBound.offset(lineBound.right - spacingBound.right, lineBound.top - spacingBound.top);
                setOuterBoundAll(addressLines, spacingBound);
                setOuterBoundAll(phoneLines, spacingBound);
                setOuterBoundAll(nameColumn, spacingBound);
            }
            Line phoneLargestLine = findLargestLine(phoneLines, isVertical);
            Line nameColumnLargestLine = findLargestLine(nameColumn, isVertical);
            Line addressLargestLine = findLargestLine(addressLines, isVertical);
            Vector sameTextArea = new Vector();
            sameTextArea.add(addressLargestLine);
            sameTextArea.add(phoneLargestLine);
            sameTextArea.add(nameColumnLargestLine);
            // The largest line of each block is measured together so that all three blocks share
            // one text size.
            float textSize = measureCombinedTextSize(sameTextArea, spacingBound, isVertical);
            applyTextSizeAll(addressLines, textSize);
            applyTextSizeAll(phoneLines, textSize);
            applyTextSizeAll(nameColumn, textSize);
            // The name column is first reserved at the bottom (vertical) or the right
            // (horizontal), sized by its largest line; it may be moved again further down.
            float nameColumnBoxSize = getInnerSize(nameColumnLargestLine, isVertical);
            RectF subBlockBound = new RectF(bound);
            if (isVertical.booleanValue()) {
                subBlockBound.top = subBlockBound.bottom - nameColumnBoxSize;
            } else {
                subBlockBound.left = subBlockBound.right - nameColumnBoxSize;
            }
            stackLines(nameColumn, spacingBound, subBlockBound, nameColumnBoxSize, isVertical);
            float remainingSize;
            float splitSize;
            if (isVertical.booleanValue()) {
                // The rest of the bound is what the address and phone blocks share.
                lineBound.bottom -= nameColumnBoxSize;
                remainingSize = lineBound.height();
                splitSize = lineBound.height();
            } else {
                lineBound.right -= nameColumnBoxSize;
                remainingSize = lineBound.width();
                splitSize = lineBound.width();
            }
            float halfSize = splitSize / 2.0F;
            float addressSize = getInnerSize(addressLargestLine, isVertical);
            float phoneSize = getInnerSize(phoneLargestLine, isVertical);
            float addressBoxSize = halfSize;
            float phoneBoxSize = halfSize;
            // With 200 remaining, each block normally gets 100. Address 150 and phone 60 give 150
            // and 50, while phone 120 and address 90 give 80 and 120. Equal sizes that do not fit
            // take the else branch.
            if (addressSize < halfSize && phoneSize < halfSize) {
                // both fit into half of the remaining space
            } else if (addressSize > phoneSize) {
                addressBoxSize = addressSize;
                phoneBoxSize = remainingSize - addressSize;
            } else {
                addressBoxSize = remainingSize - phoneSize;
                phoneBoxSize = phoneSize;
            }
            stackLinesAlt(addressLines, spacingBound, lineBound, addressBoxSize, isVertical);
            if (isVertical.booleanValue()) {
                // The phone block starts where the address block ends; in horizontal layout its
                // width is also capped at phoneBoxSize.
                lineBound.top += addressBoxSize;
            } else {
                lineBound.left += addressBoxSize;
                lineBound.right = lineBound.left + phoneBoxSize;
            }
            stackLines(phoneLines, spacingBound, lineBound, phoneBoxSize, isVertical);
            if (nameColumn != null && phoneLines != null) {
                // Move the name column up against the end of the phone block plus one character
                PointF phoneBlockBottomRight = new PointF(0.0F, 0.0F);
                PointF phoneCharSize = null;
                Iterator it = phoneLines.iterator();
                while (it.hasNext()) {
                    Line phoneLine = (Line)it.next();
                    RectF innerBound = phoneLine.getInnerBound();
                    RectF outerBound = phoneLine.getOuterBound();
                    if (isVertical.booleanValue()) {
                        float lineBottom = outerBound.top + innerBound.height();
                        if (lineBottom > phoneBlockBottomRight.y) {
                            lineBottom = outerBound.top + innerBound.height();
                        } else {
                            lineBottom = phoneBlockBottomRight.y;
                        }
                        phoneBlockBottomRight.y = lineBottom;
                    } else {
                        float lineRight = outerBound.left + innerBound.width();
                        if (lineRight > phoneBlockBottomRight.x) {
                            lineRight = outerBound.left + innerBound.width();
                        } else {
                            lineRight = phoneBlockBottomRight.x;
                        }
                        phoneBlockBottomRight.x = lineRight;
                    }
                    int phoneTextLength = phoneLine.getString().length();
                    if (phoneTextLength > 0 && phoneCharSize == null) {
                        phoneCharSize = new PointF(0.0F, 0.0F);
                        if (isVertical.booleanValue()) {
                            phoneCharSize.x = innerBound.width();
                            phoneCharSize.y = innerBound.height() / phoneTextLength;
                        } else {
                            phoneCharSize.x = innerBound.width() / phoneTextLength;
                            phoneCharSize.y = innerBound.height();
                        }
                    }
                }
                if (phoneCharSize != null) {
                    phoneBlockBottomRight.set(phoneBlockBottomRight.x + phoneCharSize.x, phoneBlockBottomRight.y + phoneCharSize.y);
                }
                // The name column moves back toward the start only when the phone end plus one
                // character comes before the reserved area. Vertical, bottom 500, name size 100:
                // area top 400, phone end 320, so the area moves to 320..420. It is never pushed
                // further toward the end.
                if (phoneCharSize != null) {
                    RectF nameAreaBound = new RectF(bound);
                    if (isVertical.booleanValue()) {
                        nameAreaBound.top = nameAreaBound.bottom - nameColumnBoxSize;
                        if (phoneBlockBottomRight.y < nameAreaBound.top) {
                            nameAreaBound.offset(0.0F, phoneBlockBottomRight.y - nameAreaBound.top);
                        }
                    } else {
                        nameAreaBound.left = nameAreaBound.right - nameColumnBoxSize;
                        if (phoneBlockBottomRight.x < nameAreaBound.left) {
                            nameAreaBound.offset(phoneBlockBottomRight.x - nameAreaBound.left, 0.0F);
                        }
                    }
                    stackLines(nameColumn, spacingBound, nameAreaBound, nameColumnBoxSize, isVertical);
                }
            }
            // Alignment is set last, after all bounds are final.
            if (isVertical.booleanValue()) {
                setAlignAll(phoneLines, "center", "top");
                setAlignAll(addressLines, "center", "top");
            } else {
                setAlignAll(phoneLines, "left", "center");
                setAlignAll(addressLines, "left", "center");
            }
        }
    }

    /**
     * Rows are applied in table order, and each replaces every occurrence of column 1 with column
     * 0, so later rows see the output of earlier ones. Each row needs at least two entries.
     */
    public static String applyReplacements(String text, String[][] replacementTable) {
        String result = ImageUtils.nullToEmpty(text);
        if (result.length() > 0) {
            for (int j = 0; j < replacementTable.length; j++) {
                if (result.contains(replacementTable[j][1])) {
                    result = result.replace(replacementTable[j][1], replacementTable[j][0]);
                }
            }
        }
        return result;
    }

    /**
     * A non-empty fixed font family wins over the app font family.
     */
    public static void applyTypeface(Context context, AddressItem item) {
        item.setTypeFace(
                (item.getFixedFontFamily() == null || item.getFixedFontFamily().length() <= 0)
                        ? ImageUtils.getTypeface(context, item.getAppFontFamily())
                        : ImageUtils.getTypeface(context, item.getFixedFontFamily()));
    }

    /**
     * Keeps the left/top edge and shrinks the extent across the writing direction to 1/count; for
     * example, width 300 with count 3 becomes 100.
     */
    private static RectF splitBounds(RectF b, int count, Boolean vertical) {
        RectF r = new RectF(b);
        if (vertical.booleanValue()) {
            float sub = b.width() / count;
            r.right = r.left + sub;
        } else {
            float sub = b.height() / count;
            r.bottom = r.top + sub;
        }
        return r;
    }

    /**
     * A null vector is ignored and null entries are skipped.
     */
    private static void setAlignAll(Vector lines, String align1, String align2) {
        if (lines == null) return;
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            Line line = (Line)it.next();
            if (line != null) {
                line.setAlign(align1, align2);
            }
        }
    }

    private static void applyTextSize(Line line, float textSize) {
        if (line != null) {
            line.setTextSize(textSize);
        }
    }

    /**
     * A null vector is ignored, and applyTextSize skips null entries.
     */
    private static void applyTextSizeAll(Vector lines, float textSize) {
        if (lines == null) return;
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            applyTextSize((Line)it.next(), textSize);
        }
    }

    private static void applyOuterBound(Line line, RectF bound) {
        if (line != null) {
            line.setOuterBound(bound);
        }
    }
}
