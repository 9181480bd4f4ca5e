/*
 * Converts the flat recipient input into lists via splitCharacters, where each element later
 * becomes one box. The constructor maps the 敬称なし honorific to empty and builds six parallel name,
 * reading and honorific entries: the primary person plus five more. It then truncates the postcode
 * and calls normalize. The getters hand out the live lists, and NameBlock and AddressBlock rewrite
 * them in place during reset, so one instance carries those edits across layouts.
 */
package app.envelope;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// ---------------------------------------------------------------------
// EnvelopeData
// ---------------------------------------------------------------------
public final class EnvelopeData extends KanaConverter {

    public EnvelopeData(EnvelopeParams param, Direction direction) {
        super();
        this.style = Style.NENGA_NORMAL;
        this.postcode = new ArrayList();
        this.address = new ArrayList();
        this.addressLine2 = new ArrayList();
        // These one-element seeds are cleared just below, so the three lists start empty and end
        // with exactly the six entries added afterwards.
        this.names = CollectionsKt.arrayListOf(new ArrayList[] { CollectionsKt.arrayListOf(new String[] { "" }) });
        this.nameReadings = CollectionsKt.arrayListOf(new ArrayList[] { CollectionsKt.arrayListOf(new String[] { "" }) });
        this.honorifics = CollectionsKt.arrayListOf(new ArrayList[] { CollectionsKt.arrayListOf(new String[] { "" }) });
        this.company = new ArrayList();
        this.department = new ArrayList();
        this.title = new ArrayList();
        this.names.clear();
        this.nameReadings.clear();
        this.honorifics.clear();
        setDirection(direction);
        this.style = param.style;
        this.postcode = splitCharacters(param.postcode);
        this.address = splitCharacters(param.address);
        this.addressLine2 = splitCharacters(param.addressLine2);
        // Index 0 is the primary person. Indices 1 to 5 come from the param lists read at i - 1,
        // so those lists need at least five entries.
        this.names.add(splitCharacters(param.name));
        this.nameReadings.add(splitCharacters(param.nameReading));
        this.honorifics.add(splitCharacters(
        Intrinsics.areEqual(param.honorific, "敬称なし") ? "" : param.honorific
        ));
        for (int i = 1; i < 6; i++) {
            this.names.add(splitCharacters((String)param.names.get(i - 1)));
            this.nameReadings.add(splitCharacters((String)param.nameReadings.get(i - 1)));
            this.honorifics.add(splitCharacters(
            Intrinsics.areEqual(param.honorifics.get(i - 1), "敬称なし") ? "" : (String)param.honorifics.get(i - 1)
            ));
        }
        this.company = splitCharacters(param.company);
        this.department = splitCharacters(param.department);
        this.title = splitCharacters(param.title);
// 郵便番号は7文字まで
        if (this.postcode.size() > 7) {
            this.postcode = this.postcode.subList(0, 7);
        }
        normalize();
    }

    /**
     * Returns the live field, not a copy; AddressBlock appends the second line to it and clears
     * getAddressLine2 when merging.
     */
    public final List getAddress() { return this.address; }

    public final List getAddressLine2() { return this.addressLine2; }

    public final List getCompany() { return this.company; }

    public final List getDepartment() { return this.department; }

    public final ArrayList getNames() { return this.names; }

    public final ArrayList getNameReadings() { return this.nameReadings; }

    public final ArrayList getHonorifics() { return this.honorifics; }

    public final List getTitle() { return this.title; }

    public final Style getStyle() { return this.style; }

    public final List getPostcode() { return this.postcode; }

    /**
     * Runs the conversion steps over every text list; only the two address lists then get
     * toKanjiNumerals, after their toFullWidth pass.
     */
    public void normalize() {
        {
            int i = 0;
            while (true) {
                if (i >= 6) {
                    break;
                }
                if (((ArrayList)this.honorifics.get(i)).equals("敬称なし")) {
                    ((ArrayList)this.honorifics.get(i)).clear();
                }
                i++;
            }
        }
        this.toFullWidth(this.address);
        this.toFullWidth(this.addressLine2);
        {
            this.toFullWidth(this.company);
        }
        {
            this.toFullWidth(this.department);
        }
        {
            this.toFullWidth(this.title);
        }
        // Each inner list belongs to one person, so converting it in place updates the entry that
        // NameBlock later reads.
        Iterator nameIterator = this.names.iterator();
        while (nameIterator.hasNext()) {
            Object element = nameIterator.next();
            ArrayList chars = (ArrayList)element;
            {
                this.toFullWidth(chars);
            }
        }
        Iterator readingIterator = this.nameReadings.iterator();
        while (readingIterator.hasNext()) {
            Object element = readingIterator.next();
            ArrayList chars = (ArrayList)element;
            {
                this.toFullWidth(chars);
            }
        }
        Iterator honorificIterator = this.honorifics.iterator();
        while (honorificIterator.hasNext()) {
            Object element = honorificIterator.next();
            ArrayList chars = (ArrayList)element;
            {
                this.toFullWidth(chars);
            }
        }
        this.toKanjiNumerals(this.address);
        this.toKanjiNumerals(this.addressLine2);
    }

    /**
     * Defaults to NENGA_NORMAL but is always overwritten from the params in the constructor.
     */
    private Style style;

    private List postcode;

    private List address;

    private List addressLine2;

// 6名分
    private ArrayList names;

    private ArrayList nameReadings;

    private ArrayList honorifics;

    private List company;

    private List department;

    private List title;
}
