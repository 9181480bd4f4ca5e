/*
 * Picks one AddressTemplate from a list that is indexed by a fixed numbering of card options, then
 * adjusts its geometry and text color for the requested card. The numbering adds 48 for
 * non-New-Year cards, 24 for landscape, 12 for a postage heading, 6 for a stamp, 4 for a mark or
 * else 2 for a frame, and 1 for a horizontal line. The template returned is the object held in the
 * list, so the changes made here stay on it for later callers.
 */
package com.epson.nenga.model;

import java.util.ArrayList;

import app.util.PostcardType;

public class AddressTemplateSelector {

    private final ArrayList<AddressTemplate> mTemplateList;

    /**
     * The list is kept by reference, not copied; a null list makes every lookup return null.
     */
    public AddressTemplateSelector(ArrayList<AddressTemplate> templateList) {
        mTemplateList = templateList;
    }

    public AddressTemplate findAddressTemplate(PostcardType mPostcardType,
                                               boolean isCardPortrait, boolean hasPostageHeading, boolean hasStamp,
                                               boolean hasMark, boolean hasFrame, boolean hasHorizontalLine, SenderInfo senderInfo) {
        if (mTemplateList == null) {
            return null;
        }
        // Worked example: a New Year portrait card with a stamp, a frame and a line gives 6 + 2 +
        // 1 = 9. A non-New-Year landscape card with a postage heading gives 48 + 24 + 12 = 84. The
        // highest sum is 95.
        int index = 0;

        if (mPostcardType != PostcardType.NEW_YEAR) {
            index += 48;
        }

        if (!isCardPortrait) {
            index += 24;
        }

        if (hasPostageHeading) {
            index += 12;
        }

        if (hasStamp) {
            index += 6;
        }

        // The mark takes precedence: when hasMark and hasFrame are both true, only 4 is added.
        if (hasMark) {
            index += 4;
        } else if (hasFrame) {
            index += 2;
        }

        if (hasHorizontalLine) {
            index += 1;
        }

        // The remap applies only to the four plain layouts, 0, 1, 48 and 49, with or without the
        // horizontal line. For example, base 1 becomes 120, and any other index is kept.
        if (senderInfo != null) {
            if (senderInfo.getmHonorific() == null || senderInfo.getmHonorific().size() <= 3) {
                // At most three honorifics: use the dedicated templates 120-123
                if (index == 0) {
                    index = 121;
                } else if (index == 1) {
                    index = 120;
                } else if (index == 48) {
                    index = 123;
                } else if (index == 49) {
                    index = 122;
                }
            }
        }

        AddressTemplate result;
        // An index past the end of the list, such as 121 in a list of 96 templates, returns null
        // instead of throwing.
        if (index < mTemplateList.size()) {
            result = mTemplateList.get(index);
            if (result != null) {
                // These fixed coordinates overwrite whatever the template was parsed with, and
                // non-New-Year cards then get taller blocks.
                if (isCardPortrait) {
                    result.getAddressInfo().setAbsoluteCoordinatesX(461);
                    result.getAddressInfo().setWidth(860);
                    result.getAddressInfo().setHeight(1502);
                    result.getSenderInfo().setAbsoluteCoordinatesX(71);
                    result.getSenderInfo().setWidth(424);
                    if (mPostcardType != PostcardType.NEW_YEAR) {
                        result.getAddressInfo().setHeight(1684);
                        result.getSenderInfo().setHeight(1186);
                        result.getSenderInfo().setAbsoluteCoordinatesY(851);
                    }
                }
                if (mPostcardType == PostcardType.GOVERNMENT_MADE_LIGHT_GRAY) {
                    result.setAppFontColor(128, 128, 128, 255);
                } else {
                    result.setAppFontColor(0, 0, 0, 255);
                }
            }

            return result;
        }
        return null;


    }

    public ArrayList<AddressTemplate> getTemplateList() {
        return mTemplateList;
    }
}
