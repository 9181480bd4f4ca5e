/*
 * Mutable input for one recipient, with every text field defaulting to empty and the style to
 * NENGA_NORMAL; EnvelopeData reads it once when constructed.
 */
package app.envelope;

import java.util.ArrayList;
import java.util.List;

// 宛名印刷向け
public final class EnvelopeParams {
    // 年賀/普通
    public Style style;
    public String postcode;
    public String address;
    public String addressLine2;
    public String nameReading;
    public String name;
    public String honorific;
    /**
     * Five entries each, for the people after the primary one. EnvelopeData reads indices 0 to 4,
     * and 敬称なし as an honorific means none.
     */
    public final List names;
    public final List nameReadings;
    public final List honorifics;

    public String company;
    public String department;
    public String title;

    public EnvelopeParams() {
        this.style = Style.NENGA_NORMAL;
        this.postcode = "";
        this.address = "";
        this.addressLine2 = "";
        this.nameReading = "";
        this.name = "";
        this.honorific = "";
        // Sized and filled with five empty strings, so those reads stay in range on a fresh
        // instance.
        ArrayList nameList = new ArrayList(5);
        {
            int i = 0;
            while (i < 5) {
                nameList.add("");
                i++;
            }
        }
        this.names = nameList;
        ArrayList readingList = new ArrayList(5);
        {
            int i = 0;
            while (i < 5) {
                readingList.add("");
                i++;
            }
        }
        this.nameReadings = readingList;
        ArrayList honorificList = new ArrayList(5);
        {
            int i = 0;
            while (i < 5) {
                honorificList.add("");
                i++;
            }
        }
        this.honorifics = honorificList;
        this.company = "";
        this.department = "";
        this.title = "";
    }

}
