/*
 * Lookup tables that turn numeric printer-setting, status and error codes into resource IDs for
 * strings and colors, and paper-size codes into page geometry. Most tables extend AbstractInfo,
 * which keeps a per-instance Integer-to-Integer Hashtable. Each subclass constructor fills that
 * table, and callers read it through getID or getStringId; putID can overwrite an existing value
 * and destructor empties the table. ColorTable, StatusTable and ErrorTable instead hold static
 * tables, built once when the class is loaded and read through static methods. PaperSize_constants
 * extends AbstractInfo_size, whose table holds Info_paper objects. These come from the printing
 * library's printable-area query, or from a preset list when that query returns a negative result
 * or the boolean constructor is used.
 */
package com.epson.mobilephone.common.escpr;

import com.epson.mobilephone.common.PrintingLib.define.Constants;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Because this is an interface, every field here is implicitly public static final and every
 * nested class is implicitly public static. A table is therefore created as new MediaInfo.Layout()
 * without any outer instance, and any implementing class sees the constants unqualified.
 */
public interface MediaInfo
{
    /**
     * Has the same value, -1, that AbstractInfo.getID returns for a code its table lacks, so
     * comparing a getID result against this constant is true exactly when the code was not
     * registered.
     */
    int ERROR_GET_LAYOUT	= -1;

    /**
     * Printer status codes. StatusTable uses only the first four, 0 to 3, as keys, so
     * EPS_PRNST_ERROR has no entry there and StatusTable.getStringId returns null for it.
     */
    public static final int EPS_PRNST_IDLE             = 0;
    public static final int EPS_PRNST_PRINTING         = 1;
    public static final int EPS_PRNST_BUSY             = 2;
    public static final int EPS_PRNST_CANCELLING       = 3;
    public static final int EPS_PRNST_ERROR            = 4;

    /**
     * Shared base for the code-to-resource tables. Each subclass constructor first gets an empty
     * table from here, then puts its fixed pairs. After that, the methods shown only replace
     * values of codes already present or clear every code; none of them adds a new code.
     */
    abstract class AbstractInfo
    {
        /**
         * Per instance, not static: two Layout objects hold separate tables, so putID on one
         * leaves the other untouched. Keys are setting codes and values are usually string
         * resource IDs, though PaperSizeType stores media type codes as values.
         */
        protected final Hashtable<Integer, Integer> sCodeTable;

        /**
         * Protected, so only subclasses build tables. Java runs this before any subclass
         * constructor body, so the table already exists when the subclass starts its puts.
         */
        protected AbstractInfo()
        {
            sCodeTable = new Hashtable<Integer, Integer>();
        }

        /**
         * Empties the table. Afterwards getID returns -1 and putID returns false for every code,
         * since no key remains, and getKeys enumerates nothing.
         */
        public void destructor()
        {
            sCodeTable.clear();
        }

        /**
         * Replaces the value for a code the constructor already registered and returns true. For
         * an unregistered code it changes nothing and returns false, so this method cannot grow
         * the table. Example: on a Layout, putID(4, x) succeeds, while putID(3, x) returns false
         * because Layout registers only 0, 1, 2 and 4.
         */
        public boolean putID(int strID,int nValue){

            if(sCodeTable.containsKey(strID)) {
                sCodeTable.put(strID, nValue);
            }
            else
                return false;

            return true;
        }
        /**
         * Returns the stored value for a registered code and -1 otherwise. The containsKey check
         * runs first, so get never yields null here and unboxing to int cannot fail. Example: a
         * Quality table gives -1 for code 0, because it registers only 1, 2, 4 and 128.
         */
        public int getID(int strID)
        {
            int retVal = -1;
            if(sCodeTable.containsKey(strID)) {
                retVal = sCodeTable.get(strID);
            }
            return retVal;
        }

        /**
         * Enumerates the registered codes straight from the backing Hashtable, in no defined
         * order; after destructor it yields no elements.
         */
        public Enumeration getKeys()
        {
            return sCodeTable.keys();
        }

        // Unknown codes fall back to the entry for 0, or to the entry for 1 if there is none for 0.
        public int getStringId(int code)
        {
            // The conditional yields an Integer that is unboxed for the int return. When neither
            // the code nor 0 is registered, get(0) returns null and that unboxing throws the
            // NullPointerException caught below. Example: Quality has no key 0, so getStringId(3)
            // lands in the catch and returns the draft string at key 1. Layout does have key 0, so
            // it maps an unknown code to its custom string without reaching the catch.
            try {
                return (sCodeTable.containsKey(code) ? sCodeTable.get(code) : sCodeTable.get(0));
            }catch (NullPointerException npe){
                // This second lookup is also unboxed. For a table holding neither 0 nor 1, such as
                // one emptied by destructor, the exception therefore propagates out of the catch
                // block to the caller.
                return sCodeTable.get(1);
            }
        }

    }

    /**
     * Same construction pattern as AbstractInfo, but values are Info_paper geometry objects rather
     * than resource IDs, and lookups have no fallback entry: an unknown code gives null.
     */
    abstract class AbstractInfo_size
    {
        /**
         * Keyed by media size code. Only subclass constructors fill it, since this class offers no
         * method that adds entries.
         */
        protected final Hashtable<Integer, Info_paper> sCodeTable;

        protected AbstractInfo_size()
        {
            sCodeTable = new Hashtable<Integer, Info_paper>();
        }

        /**
         * Drops every Info_paper entry. Afterwards getStringId returns null for every code, while
         * getStringIdForFormPrint still returns its built-in object for code 3.
         */
        public void destructor()
        {
            sCodeTable.clear();
        }

        /**
         * Returns null for an unregistered code instead of substituting another entry, so callers
         * must null-check. Example: with the presets loaded, code 49 gives null, because the
         * preset list jumps from 48 to 52.
         */
        public Info_paper getStringId(int code)
        {
            return (sCodeTable.containsKey(code) ? sCodeTable.get(code) : null);
        }
        /**
         * Same lookup as getStringId except for code 3, which bypasses the table entirely. It
         * therefore ignores whatever the printing library or the presets stored for that code.
         */
        public Info_paper getStringIdForFormPrint(int code)
        {
            // Code 3 gets fixed margins for form printing.
            if( code == 3 ){
                // A new object on each call, read in the argument order of the Info_paper call in
                // the PaperSize_constants constructor. The bordered area has equal margins of 141
                // on all four sides: 2098 - 141 - 141 = 1816 and 2976 - 141 - 141 = 2694, the same
                // subtraction that constructor uses. The borderless fields repeat the full 2098 by
                // 2976 with zero offsets and zero right and bottom margins.
                return new Info_paper(2098, 2976, 1816, 2694, 0, 0, 2098, 2976, 141, 141, 141, 141, 0, 0);
            }
            return (sCodeTable.containsKey(code) ? sCodeTable.get(code) : null);
        }

    }
    //  Color Table
    //--------------------------------------//

    class ColorTable

    {

        /**
         * Static and shared, filled once by the static block when ColorTable is first used. Keys
         * are ordinals of Constants.ColorName values. Each entry is {color resource, color name
         * string, matching _CON string}. Because keys are ordinals, the integer key of each color
         * shifts if the enum's declaration order changes.
         */
        protected static Hashtable<Integer,Integer[]> mHashMap;

        static {

            mHashMap = new Hashtable<Integer,Integer[]>();


            // Every put stores a fresh three-element array; a later put with the same ordinal
            // would replace this one.
            mHashMap.put(Constants.ColorName.EPS_COLOR_BLACK.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_all_black,
                    StringResources.string.EPS_COLOR_BLACK,
                    StringResources.string.EPS_COLOR_BLACK_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_CYAN.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_cyan,
                    StringResources.string.EPS_COLOR_CYAN,
                    StringResources.string.EPS_COLOR_CYAN_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_MAGENTA.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_magenta,
                    StringResources.string.EPS_COLOR_MAGENTA,
                    StringResources.string.EPS_COLOR_MAGENTA_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_YELLOW.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_yellow,
                    StringResources.string.EPS_COLOR_YELLOW,
                    StringResources.string.EPS_COLOR_YELLOW_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_LIGHTCYAN.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_lightcyan,
                    StringResources.string.EPS_COLOR_LIGHTCYAN,
                    StringResources.string.EPS_COLOR_LIGHTCYAN_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_LIGHTMAGENTA.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_lightmagenta,
                    StringResources.string.EPS_COLOR_LIGHTMAGENTA,
                    StringResources.string.EPS_COLOR_LIGHTMAGENTA_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_LIGHTYELLOW.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_lightyellow,
                    StringResources.string.EPS_COLOR_LIGHTYELLOW,
                    StringResources.string.EPS_COLOR_LIGHTYELLOW_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_DARKYELLOW.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_darkyellow,
                    StringResources.string.EPS_COLOR_DARKYELLOW,
                    StringResources.string.EPS_COLOR_DARKYELLOW_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_LIGHTBLACK.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_lightblack,
                    StringResources.string.EPS_COLOR_LIGHTBLACK,
                    StringResources.string.EPS_COLOR_LIGHTBLACK_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_RED.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_red,
                    StringResources.string.EPS_COLOR_RED,
                    StringResources.string.EPS_COLOR_RED_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_VIOLET.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_violet,
                    StringResources.string.EPS_COLOR_VIOLET,
                    StringResources.string.EPS_COLOR_VIOLET_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_MATTEBLACK.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_matteblack,
                    StringResources.string.EPS_COLOR_MATTEBLACK,
                    StringResources.string.EPS_COLOR_MATTEBLACK_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_LIGHTLIGHTBLACK.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_lightlightblack,
                    StringResources.string.EPS_COLOR_LIGHTLIGHTBLACK,
                    StringResources.string.EPS_COLOR_LIGHTLIGHTBLACK_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_PHOTOBLACK.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_photoblack,
                    StringResources.string.EPS_COLOR_PHOTOBLACK,
                    StringResources.string.EPS_COLOR_PHOTOBLACK_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_CLEAR.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_clear,
                    StringResources.string.EPS_COLOR_CLEAR,
                    StringResources.string.EPS_COLOR_CLEAR_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_GRAY.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_gray,
                    StringResources.string.EPS_COLOR_GRAY,
                    StringResources.string.EPS_COLOR_GRAY_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_BLACK2.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_black2,
                    StringResources.string.EPS_COLOR_BLACK2,
                    StringResources.string.EPS_COLOR_BLACK2_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_ORANGE.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_orange,
                    StringResources.string.EPS_COLOR_ORANGE,
                    StringResources.string.EPS_COLOR_ORANGE_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_GREEN.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_green,
                    StringResources.string.EPS_COLOR_GREEN,
                    StringResources.string.EPS_COLOR_GREEN_CON});

            // White uses the all-white color resource, while black here and BLACK1 below both use
            // the all-black one instead of a resource of their own.
            mHashMap.put(Constants.ColorName.EPS_COLOR_WHITE.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_all_white,
                    StringResources.string.EPS_COLOR_WHITE,
                    StringResources.string.EPS_COLOR_WHITE_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_CLEAN.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_clean,
                    StringResources.string.EPS_COLOR_CLEAN,
                    StringResources.string.EPS_COLOR_CLEAN_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_COMPOSITE.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_composite,
                    StringResources.string.EPS_COLOR_COMPOSITE,
                    StringResources.string.EPS_COLOR_COMPOSITE_CON});

            // BLACK1 shares the all-black color resource with EPS_COLOR_BLACK but keeps its own
            // name and _CON strings, so the two entries differ only in their strings.
            mHashMap.put(Constants.ColorName.EPS_COLOR_BLACK1.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_all_black,
                    StringResources.string.EPS_COLOR_BLACK1,
                    StringResources.string.EPS_COLOR_BLACK1_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_BLUE.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_blue,
                    StringResources.string.EPS_COLOR_BLUE,
                    StringResources.string.EPS_COLOR_BLUE_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_DEEP_BLUE.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_deep_blue,
                    StringResources.string.EPS_COLOR_DEEP_BLUE,
                    StringResources.string.EPS_COLOR_DEEP_BLUE_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_VIVID_MAGENTA.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_vivid_magenta,
                    StringResources.string.EPS_COLOR_VIVID_MAGENTA,
                    StringResources.string.EPS_COLOR_VIVID_MAGENTA_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_VIVID_LIGHTMAGENTA.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_vivid_lightmagenta,
                    StringResources.string.EPS_COLOR_VIVID_LIGHTMAGENTA,
                    StringResources.string.EPS_COLOR_VIVID_LIGHTMAGENTA_CON});

            mHashMap.put(Constants.ColorName.EPS_COLOR_LIGHTGRAY.ordinal(),new Integer[]{
                    StringResources.color.epson_lib_lightgray,
                    StringResources.string.EPS_COLOR_LIGHTGRAY,
                    StringResources.string.EPS_COLOR_LIGHTGRAY_CON});

        }



        /**


         * 該当するEscpr用色IDに対応するアイコンIDを取得します。


         */

        public static Integer[] getColorName(int nColorID) {

            // Returns the array stored in the table itself, not a copy. A caller that writes into
            // it changes what every later lookup returns. Unknown color IDs give null.
            if (mHashMap.containsKey(nColorID)) {

                return mHashMap.get(nColorID);

            } else {

                return null;

            }

        }

        /**
         * Looks up the color like getColorName, then, for two groups of model names, swaps in a
         * new array. The stored table entry is never modified, because replacements are freshly
         * built arrays. printer_name_for_escpr_api must be non-null whenever nColorID is
         * registered, since equals is called on it. An unregistered color ID returns null before
         * the name is examined.
         */
        public static Integer[] getColorNameByModel(int nColorID, String printer_name_for_escpr_api) {

            if (mHashMap.containsKey(nColorID)) {

                Integer[] item=mHashMap.get(nColorID);

                // Exact, case-sensitive string matches. A name that differs only in case or
                // spacing falls through and gets the unmodified table entry.
                if( printer_name_for_escpr_api.equals("SC-PX1V") ||


                    printer_name_for_escpr_api.equals("SC-PX1VL") ){


                    // For this first model group only photo black is overridden. Its color becomes
                    // the all-black resource instead of the photo-black one, and its third element
                    // becomes the _CON_BK string; the name string stays the same.
                    if(nColorID == Constants.ColorName.EPS_COLOR_PHOTOBLACK.ordinal()) {

                        item = new Integer[]{StringResources.color.epson_lib_all_black, StringResources.string.EPS_COLOR_PHOTOBLACK, StringResources.string.EPS_COLOR_PHOTOBLACK_CON_BK};

                    }

                }else if(printer_name_for_escpr_api.equals("SC-P700 Series") ||

                        printer_name_for_escpr_api.equals("SC-P900 Series")) {   //P700/P900


                    // For the second model group, both photo black and matte black get new arrays;
                    // every other color, such as cyan, returns the shared table entry unchanged.
                    // Example: matte black on these models yields the all-black color resource
                    // with EPS_COLOR_MATTEBLACK and the _CON_MK string, instead of the table's
                    // matte-black resource and _CON string.
                    if(nColorID == Constants.ColorName.EPS_COLOR_PHOTOBLACK.ordinal()) {  //PK

                        item = new Integer[]{StringResources.color.epson_lib_all_black, StringResources.string.EPS_COLOR_PHOTOBLACK, StringResources.string.EPS_COLOR_PHOTOBLACK_CON_PK};

                    }else if(nColorID == Constants.ColorName.EPS_COLOR_MATTEBLACK.ordinal()){ //MK

                        item = new Integer[]{StringResources.color.epson_lib_all_black, StringResources.string.EPS_COLOR_MATTEBLACK, StringResources.string.EPS_COLOR_MATTEBLACK_CON_MK};

                    }

                }

                // The result is either the shared table array or a freshly built override. Callers
                // cannot tell which one they hold, so writing into it may alter the table.
                return item;

            } else {

                return null;

            }

        }

    }


    //	Layout
    //--------------------------------------//
    class Layout extends AbstractInfo
    {
        /**
         * Registers codes 0, 1, 2 and 4; code 3 is absent. So getID(3) returns -1 and
         * getStringId(3) falls back to the custom entry at key 0.
         */
        public Layout()
        {
            super();

            sCodeTable.put(0,		    StringResources.string.EPS_MLID_CUSTOM);
            sCodeTable.put(1,	 	StringResources.string.EPS_MLID_BORDERLESS);
            sCodeTable.put(2,			StringResources.string.EPS_MLID_BORDERS);
            sCodeTable.put(4,			StringResources.string.EPS_MLID_CDLABEL);
        }
    }

    //	Quality
    //--------------------------------------//

    class Quality extends AbstractInfo
    {
        /**
         * No key 0 is registered, which sends getStringId's fallback for unknown codes to key 1,
         * the draft string. Keys 1, 2 and 4 are single bits, and 128 stands apart from them.
         */
        public Quality()
        {
            super();

            sCodeTable.put(1,          StringResources.string.EPS_MQID_DRAFT);
            sCodeTable.put(2,	        StringResources.string.EPS_MQID_NORMAL);
            sCodeTable.put(4,			StringResources.string.EPS_MQID_HIGH);
            sCodeTable.put(128,	StringResources.string.EPS_MQID_BEST_PLAIN);
        }
    }

    //	Paper Source
    //--------------------------------------//

    class PaperSource extends AbstractInfo
    {
        /**
         * Every key is a distinct power of two from 1 to 32768, so each source corresponds to one
         * bit. A combined mask such as 3 (rear plus front1) is not a key, and getID returns -1 for
         * it. Registration order has no effect, because Hashtable keeps no order.
         */
        public PaperSource()
        {
            super();

            sCodeTable.put(1, 			StringResources.string.EPS_MPID_REAR);
            sCodeTable.put(2, 		StringResources.string.EPS_MPID_FRONT1);
            sCodeTable.put(4, 		StringResources.string.EPS_MPID_FRONT2);
            sCodeTable.put(32, 		StringResources.string.EPS_MPID_FRONT3);
            sCodeTable.put(64, 		StringResources.string.EPS_MPID_FRONT4);
            sCodeTable.put(4096, 		StringResources.string.EPS_MPID_FRONT5);
            sCodeTable.put(8, 		StringResources.string.EPS_MPID_CDTRAY);
            sCodeTable.put(32768, 		StringResources.string.EPS_MPID_MPTRAY);
            sCodeTable.put(16, 	StringResources.string.EPS_MPID_REARMANUAL);
            sCodeTable.put(512, 		StringResources.string.EPS_MPID_MANUAL2);
            sCodeTable.put(256, 			StringResources.string.EPS_MPID_ROLL);
            sCodeTable.put(1024, 		StringResources.string.EPS_MPID_MPTRAY_IJ);
            sCodeTable.put(2048, 		StringResources.string.EPS_MPID_HIGHCAP);
            sCodeTable.put(128, 			StringResources.string.EPS_MPID_AUTO);
        }
    }

    //	Date Printer
    //--------------------------------------//
    class PrintDate extends AbstractInfo
    {
        /**
         * Codes 0 to 3 are registered, with 0 mapped to the generic Off string. getStringId
         * therefore maps any other code to Off as well.
         */
        public PrintDate()
        {
            super();

            sCodeTable.put(0, 			StringResources.string.Off);
            sCodeTable.put(1, 		StringResources.string.EPS_PD_DATETYPE1);
            sCodeTable.put(2, 		StringResources.string.EPS_PD_DATETYPE2);
            sCodeTable.put(3, 		StringResources.string.EPS_PD_DATETYPE3);
        }
    }
    
    /**
     * Maps 0 to the ON string and 1 to OFF, the opposite assignment from ApfState below, which
     * uses the same two strings. The two classes therefore give different strings for the same
     * code.
     */
    class PhotoeEhance extends AbstractInfo
    {
        public PhotoeEhance()
        {
            super();

            sCodeTable.put(0, 		StringResources.string.EPS_APF_ON);
            sCodeTable.put(1, 		StringResources.string.EPS_APF_OFF);
        }
    }

    //	Color
    //--------------------------------------//

    class Color extends AbstractInfo
    {
        /**
         * Two entries only. Any other code yields -1 from getID, and the color string from
         * getStringId through the key 0 fallback.
         */
        public Color()
        {
            super();

            sCodeTable.put(0, StringResources.string.EPS_CM_COLOR);
            sCodeTable.put(1, StringResources.string.EPS_CM_MONOCHROME);
        }
    }

    //	Duplex
    //--------------------------------------//

    class Duplex extends AbstractInfo
    {
        /**
         * Codes 0, 1 and 2. getStringId maps an unknown code such as 3 to the none string at key
         * 0.
         */
        public Duplex()
        {
            super();

            sCodeTable.put(0, StringResources.string.EPS_DUPLEX_NONE);
            sCodeTable.put(1, StringResources.string.EPS_DUPLEX_LONG);
            sCodeTable.put(2, StringResources.string.EPS_DUPLEX_SHORT);
        }
    }


    //	FeedDirection
    //--------------------------------------//

    class FeedDirection extends AbstractInfo
    {
        /**
         * Codes 0 and 1. getStringId maps unknown codes to the portrait string at key 0.
         */
        public FeedDirection()
        {
            super();

            sCodeTable.put(0, 			StringResources.string.EPS_FEEDDIR_PORTRAIT);
            sCodeTable.put(1, 		StringResources.string.EPS_FEEDDIR_LANDSCAPE);
        }
    }

    //	PaperSize
    //--------------------------------------//

    class PaperSize extends AbstractInfo
    {
        /**
         * Keys come from Constants.PaperName codes, evaluated at construction time. If two names
         * returned the same code, the later put would replace the earlier string.
         */
        public PaperSize()
        {
            super();

            sCodeTable.put(Constants.PaperName.EPS_MSID_A4.getCode(), 			            StringResources.string.EPS_MSID_A4);
            sCodeTable.put(Constants.PaperName.EPS_MSID_LETTER.getCode(), 		            StringResources.string.EPS_MSID_LETTER);
            sCodeTable.put(Constants.PaperName.EPS_MSID_LEGAL.getCode(), 		            StringResources.string.EPS_MSID_LEGAL);
            sCodeTable.put(Constants.PaperName.EPS_MSID_A5.getCode(), 			            StringResources.string.EPS_MSID_A5);
            sCodeTable.put(Constants.PaperName.EPS_MSID_A6.getCode(), 			            StringResources.string.EPS_MSID_A6);
            sCodeTable.put(Constants.PaperName.EPS_MSID_B5.getCode(), 			            StringResources.string.EPS_MSID_B5);
            sCodeTable.put(Constants.PaperName.EPS_MSID_EXECUTIVE.getCode(), 	            StringResources.string.EPS_MSID_EXECUTIVE);
            sCodeTable.put(Constants.PaperName.EPS_MSID_HALFLETTER.getCode(), 	            StringResources.string.EPS_MSID_HALFLETTER);
            sCodeTable.put(Constants.PaperName.EPS_MSID_PANORAMIC.getCode(), 	            StringResources.string.EPS_MSID_PANORAMIC);
            sCodeTable.put(Constants.PaperName.EPS_MSID_TRIM_4X6.getCode(), 	            StringResources.string.EPS_MSID_TRIM_4X6);
            sCodeTable.put(Constants.PaperName.EPS_MSID_4X6.getCode(), 			            StringResources.string.EPS_MSID_4X6);
            sCodeTable.put(Constants.PaperName.EPS_MSID_5X8.getCode(), 			            StringResources.string.EPS_MSID_5X8);
            sCodeTable.put(Constants.PaperName.EPS_MSID_8X10.getCode(), 		            StringResources.string.EPS_MSID_8X10);
            sCodeTable.put(Constants.PaperName.EPS_MSID_10X15.getCode(), 		            StringResources.string.EPS_MSID_10X15);
            sCodeTable.put(Constants.PaperName.EPS_MSID_200X300.getCode(), 		            StringResources.string.EPS_MSID_200X300);
            sCodeTable.put(Constants.PaperName.EPS_MSID_L.getCode(), 			            StringResources.string.EPS_MSID_L);
            sCodeTable.put(Constants.PaperName.EPS_MSID_POSTCARD.getCode(), 	            StringResources.string.EPS_MSID_POSTCARD);
            sCodeTable.put(Constants.PaperName.EPS_MSID_DBLPOSTCARD.getCode(),              StringResources.string.EPS_MSID_DBLPOSTCARD);
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_10_L.getCode(),		            StringResources.string.EPS_MSID_ENV_10_L);
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_C6_L.getCode(), 	            StringResources.string.EPS_MSID_ENV_C6_L);
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_DL_L.getCode(), 	            StringResources.string.EPS_MSID_ENV_DL_L);
            sCodeTable.put(Constants.PaperName.EPS_MSID_NEWEVN_L.getCode(), 	            StringResources.string.EPS_MSID_NEWEVN_L);
            sCodeTable.put(Constants.PaperName.EPS_MSID_CHOKEI_3.getCode(), 	            StringResources.string.EPS_MSID_CHOKEI_3);
            sCodeTable.put(Constants.PaperName.EPS_MSID_CHOKEI_4.getCode(), 	            StringResources.string.EPS_MSID_CHOKEI_4);
            sCodeTable.put(Constants.PaperName.EPS_MSID_YOKEI_1.getCode(), 		            StringResources.string.EPS_MSID_YOKEI_1);
            sCodeTable.put(Constants.PaperName.EPS_MSID_YOKEI_2.getCode(), 			        StringResources.string.EPS_MSID_YOKEI_2);
            sCodeTable.put(Constants.PaperName.EPS_MSID_YOKEI_3.getCode(), 			        StringResources.string.EPS_MSID_YOKEI_3);
            sCodeTable.put(Constants.PaperName.EPS_MSID_YOKEI_4.getCode(), 			        StringResources.string.EPS_MSID_YOKEI_4);
            sCodeTable.put(Constants.PaperName.EPS_MSID_2L.getCode(), 			            StringResources.string.EPS_MSID_2L);
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_10_P.getCode(), 	            StringResources.string.EPS_MSID_ENV_10_P);
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_C6_P.getCode(), 	            StringResources.string.EPS_MSID_ENV_C6_P);
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_DL_P.getCode(), 	            StringResources.string.EPS_MSID_ENV_DL_P);
            sCodeTable.put(Constants.PaperName.EPS_MSID_NEWENV_P.getCode(), 	            StringResources.string.EPS_MSID_NEWENV_P);
            sCodeTable.put(Constants.PaperName.EPS_MSID_MEISHI.getCode(), 		            StringResources.string.EPS_MSID_MEISHI);
            sCodeTable.put(Constants.PaperName.EPS_MSID_BUZCARD_89X50.getCode(),            StringResources.string.EPS_MSID_BUZCARD_89X50);
            sCodeTable.put(Constants.PaperName.EPS_MSID_CARD_54X86.getCode(), 	            StringResources.string.EPS_MSID_CARD_54X86);
            sCodeTable.put(Constants.PaperName.EPS_MSID_BUZCARD_55X91.getCode(), 	        StringResources.string.EPS_MSID_BUZCARD_55X91);
            sCodeTable.put(Constants.PaperName.EPS_MSID_ALBUM_L.getCode(), 		            StringResources.string.EPS_MSID_ALBUM_L);
            sCodeTable.put(Constants.PaperName.EPS_MSID_ALBUM_A5.getCode(), 	            StringResources.string.EPS_MSID_ALBUM_A5);
            sCodeTable.put(Constants.PaperName.EPS_MSID_PALBUM_L_L.getCode(),  	            StringResources.string.EPS_MSID_PALBUM_L_L);
            sCodeTable.put(Constants.PaperName.EPS_MSID_PALBUM_2L.getCode(), 	            StringResources.string.EPS_MSID_PALBUM_2L);
            sCodeTable.put(Constants.PaperName.EPS_MSID_PALBUM_A5_L.getCode(),              StringResources.string.EPS_MSID_PALBUM_A5_L);
            sCodeTable.put(Constants.PaperName.EPS_MSID_PALBUM_A4.getCode(),                StringResources.string.EPS_MSID_PALBUM_A4);
            sCodeTable.put(Constants.PaperName.EPS_MSID_HIVISION.getCode(),        	        StringResources.string.EPS_MSID_HIVISION);
            sCodeTable.put(Constants.PaperName.EPS_MSID_KAKU_2.getCode(),                   StringResources.string.EPS_MSID_KAKU_2);
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_C4_P.getCode(),                 StringResources.string.EPS_MSID_ENV_C4_P);
            sCodeTable.put(Constants.PaperName.EPS_MSID_B6.getCode(), 		                StringResources.string.EPS_MSID_B6);
            sCodeTable.put(Constants.PaperName.EPS_MSID_KAKU_20.getCode(), 		            StringResources.string.EPS_MSID_KAKU_20);
            sCodeTable.put(Constants.PaperName.EPS_MSID_A5_24HOLE.getCode(),                StringResources.string.EPS_MSID_A5_24HOLE);
            sCodeTable.put(Constants.PaperName.EPS_MSID_CHOKEI_40.getCode(),                StringResources.string.EPS_MSID_CHOKEI_40);
            sCodeTable.put(Constants.PaperName.EPS_MSID_QUADRAPLEPOSTCARD.getCode(),        StringResources.string.EPS_MSID_QUADRAPLEPOSTCARD);
            sCodeTable.put(Constants.PaperName.EPS_MSID_YOKEI_0.getCode(),                  StringResources.string.EPS_MSID_YOKEI_0);
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_C5_P.getCode(),                 StringResources.string.EPS_MSID_ENV_C5_P);
            sCodeTable.put(Constants.PaperName.EPS_MSID_YOKEI_6.getCode(),                  StringResources.string.EPS_MSID_YOKEI_6);
            sCodeTable.put(Constants.PaperName.EPS_MSID_MEXICO_OFICIO.getCode(),            StringResources.string.EPS_MSID_MEXICO_OFICIO);
            sCodeTable.put(Constants.PaperName.EPS_MSID_OFICIO9.getCode(),                  StringResources.string.EPS_MSID_OFICIO9);
            sCodeTable.put(Constants.PaperName.EPS_MSID_INDIAN_LEGAL.getCode(),             StringResources.string.EPS_MSID_INDIAN_LEGAL);
            sCodeTable.put(Constants.PaperName.EPS_MSID_A3NOBI.getCode(), 		            StringResources.string.EPS_MSID_A3NOBI);
            sCodeTable.put(Constants.PaperName.EPS_MSID_A3.getCode(), 			            StringResources.string.EPS_MSID_A3);
            sCodeTable.put(Constants.PaperName.EPS_MSID_B4.getCode(), 			            StringResources.string.EPS_MSID_B4);
            sCodeTable.put(Constants.PaperName.EPS_MSID_USB.getCode(), 			            StringResources.string.EPS_MSID_USB);
            sCodeTable.put(Constants.PaperName.EPS_MSID_11X14.getCode(), 		            StringResources.string.EPS_MSID_11X14);
            sCodeTable.put(Constants.PaperName.EPS_MSID_B3.getCode(), 			            StringResources.string.EPS_MSID_B3);
            sCodeTable.put(Constants.PaperName.EPS_MSID_A2.getCode(),			            StringResources.string.EPS_MSID_A2);
            sCodeTable.put(Constants.PaperName.EPS_MSID_USC.getCode(), 			            StringResources.string.EPS_MSID_USC);
            sCodeTable.put(Constants.PaperName.EPS_MSID_10X12.getCode(), 		            StringResources.string.EPS_MSID_10X12);
            sCodeTable.put(Constants.PaperName.EPS_MSID_12X12.getCode(), 		            StringResources.string.EPS_MSID_12X12);
            sCodeTable.put(Constants.PaperName.EPS_MSID_SP1.getCode(), 			            StringResources.string.EPS_MSID_SP1);
            sCodeTable.put(Constants.PaperName.EPS_MSID_SP2.getCode(), 			            StringResources.string.EPS_MSID_SP2);
            sCodeTable.put(Constants.PaperName.EPS_MSID_SP3.getCode(),			            StringResources.string.EPS_MSID_SP3);
            sCodeTable.put(Constants.PaperName.EPS_MSID_SP4.getCode(), 			            StringResources.string.EPS_MSID_SP4);
            sCodeTable.put(Constants.PaperName.EPS_MSID_SP5.getCode(), 			            StringResources.string.EPS_MSID_SP5);
            sCodeTable.put(Constants.PaperName.EPS_MSID_16K.getCode(), 			            StringResources.string.EPS_MSID_16K);
            sCodeTable.put(Constants.PaperName.EPS_MSID_8K.getCode(),  			            StringResources.string.EPS_MSID_8K);
            sCodeTable.put(Constants.PaperName.EPS_MSID_SRA3.getCode(), 		            StringResources.string.EPS_MSID_SRA3);
            sCodeTable.put(Constants.PaperName.EPS_MSID_12X18.getCode(),		            StringResources.string.EPS_MSID_12X18);
            sCodeTable.put(Constants.PaperName.EPS_MSID_8_5X13.getCode(),		            StringResources.string.EPS_MSID_8_5X13);
            sCodeTable.put(Constants.PaperName.EPS_MSID_SQUARE_8_27.getCode(),  	        StringResources.string.EPS_MSID_SQUARE_8_27);
            sCodeTable.put(Constants.PaperName.EPS_MSID_SQUARE_5.getCode(), 		        StringResources.string.EPS_MSID_SQUARE_5);
            sCodeTable.put(Constants.PaperName.EPS_MSID_USER.getCode(), 		            StringResources.string.EPS_MSID_USER);
            sCodeTable.put(Constants.PaperName.EPS_MSID_8X10_5.getCode(), 		            StringResources.string.EPS_MSID_8X10_5);
            sCodeTable.put(Constants.PaperName.EPS_MSID_8_27X13.getCode(),  	            StringResources.string.EPS_MSID_8_27X13);
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_B5_P.getCode(), 		        StringResources.string.EPS_MSID_ENV_B5_P);

            sCodeTable.put(Constants.PaperName.EPS_MSID_BANNER.getCode(),	        		StringResources.string.EPS_MSID_BANNER);
            sCodeTable.put(Constants.PaperName.EPS_MSID_SQUARE_3_5.getCode(),	    		StringResources.string.EPS_MSID_SQUARE_3_5);
            sCodeTable.put(Constants.PaperName.EPS_MSID_8X12.getCode(),	        			StringResources.string.EPS_MSID_8X12);
            sCodeTable.put(Constants.PaperName.EPS_MSID_SQUARE_6.getCode(),	    	    	StringResources.string.EPS_MSID_SQUARE_6);
            sCodeTable.put(Constants.PaperName.EPS_MSID_4X8.getCode(),	    	    		StringResources.string.EPS_MSID_4X8);
            sCodeTable.put(Constants.PaperName.EPS_MSID_7X10.getCode(),	        			StringResources.string.EPS_MSID_7X10);

            sCodeTable.put(Constants.PaperName.EPS_MSID_3_5X2.getCode(),	        		StringResources.string.EPS_MSID_3_5X2);
            sCodeTable.put(Constants.PaperName.EPS_MSID_6X2.getCode(),						StringResources.string.EPS_MSID_6X2);
            sCodeTable.put(Constants.PaperName.EPS_MSID_8X5.getCode(),						StringResources.string.EPS_MSID_8X5);
            sCodeTable.put(Constants.PaperName.EPS_MSID_6X4.getCode(),						StringResources.string.EPS_MSID_6X4);
            sCodeTable.put(Constants.PaperName.EPS_MSID_8X4.getCode(),						StringResources.string.EPS_MSID_8X4);
            sCodeTable.put(Constants.PaperName.EPS_MSID_HALFCUT.getCode(),					StringResources.string.EPS_MSID_HALFCUT);
            sCodeTable.put(Constants.PaperName.EPS_MSID_16X20.getCode(),					StringResources.string.EPS_MSID_16X20);
            sCodeTable.put(Constants.PaperName.EPS_MSID_17X24.getCode(),					StringResources.string.EPS_MSID_17X24);
            sCodeTable.put(Constants.PaperName.EPS_MSID_30X40CM.getCode(),					StringResources.string.EPS_MSID_30X40CM);
            sCodeTable.put(Constants.PaperName.EPS_MSID_40X60CM.getCode(),					StringResources.string.EPS_MSID_40X60CM);
            sCodeTable.put(Constants.PaperName.EPS_MSID_ARCH_A.getCode(),					StringResources.string.EPS_MSID_ARCH_A);
            sCodeTable.put(Constants.PaperName.EPS_MSID_ARCH_B.getCode(),					StringResources.string.EPS_MSID_ARCH_B);
            sCodeTable.put(Constants.PaperName.EPS_MSID_A3WNOBI.getCode(),					StringResources.string.EPS_MSID_A3WNOBI);
        }
    }

    //	PaperSizeType
    //--------------------------------------//
    // Maps a paper size to its default media type.

    class PaperSizeType extends AbstractInfo
    {
        /**
         * Values here are media type codes from Constants.MediaName, not string IDs. A value read
         * with getID is a key for PaperType rather than a displayable resource. Only a subset of
         * PaperSize's sizes is listed: for EPS_MSID_SP1, EPS_MSID_17X24 or EPS_MSID_A3WNOBI, getID
         * returns -1.
         */
        public PaperSizeType()
        {
            super();

            // Only these two media types ever appear as values in this table.
            Constants.MediaName plain = Constants.MediaName.EPS_MTID_PLAIN;
            Constants.MediaName photo = Constants.MediaName.EPS_MTID_PGPHOTO;

            // Only A4, Letter, Legal and USB map to plain; every other listed size maps to the
            // PGPHOTO type.
            sCodeTable.put(Constants.PaperName.EPS_MSID_A4.getCode(),               plain.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_LETTER.getCode(),           plain.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_LEGAL.getCode(),            plain.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_A5.getCode(),               photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_A6.getCode(),               photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_B5.getCode(),               photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_EXECUTIVE.getCode(),        photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_HALFLETTER.getCode(),       photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_PANORAMIC.getCode(),        photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_TRIM_4X6.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_4X6.getCode(),              photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_5X8.getCode(),              photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_8X10.getCode(),             photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_10X15.getCode(),            photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_200X300.getCode(),          photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_L.getCode(),                photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_POSTCARD.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_DBLPOSTCARD.getCode(),      photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_10_L.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_C6_L.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_DL_L.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_NEWEVN_L.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_CHOKEI_3.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_CHOKEI_4.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_YOKEI_1.getCode(),          photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_YOKEI_2.getCode(),          photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_YOKEI_3.getCode(),          photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_YOKEI_4.getCode(),          photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_2L.getCode(),               photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_10_P.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_C6_P.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_DL_P.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_NEWENV_P.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_MEISHI.getCode(),           photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_BUZCARD_89X50.getCode(),    photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_CARD_54X86.getCode(),       photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_BUZCARD_55X91.getCode(),    photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_ALBUM_L.getCode(),          photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_ALBUM_A5.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_PALBUM_L_L.getCode(),       photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_PALBUM_2L.getCode(),        photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_PALBUM_A5_L.getCode(),      photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_PALBUM_A4.getCode(),        photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_HIVISION.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_KAKU_2.getCode(),           photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_ENV_C4_P.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_B6.getCode(),               photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_KAKU_20.getCode(),          photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_A3NOBI.getCode(),           photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_A3.getCode(),               photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_B4.getCode(),               photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_USB.getCode(),              plain.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_11X14.getCode(),            photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_B3.getCode(),               photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_A2.getCode(),               photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_USC.getCode(),              photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_10X12.getCode(),            photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_12X12.getCode(),            photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_USER.getCode(),             photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_BANNER.getCode(),           photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_SQUARE_3_5.getCode(),       photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_8X12.getCode(),             photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_SQUARE_6.getCode(),         photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_4X8.getCode(),              photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_7X10.getCode(),             photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_3_5X2.getCode(),            photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_6X2.getCode(),              photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_8X5.getCode(),              photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_6X4.getCode(),              photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_8X4.getCode(),              photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_HALFCUT.getCode(),          photo.getCode());
            sCodeTable.put(Constants.PaperName.EPS_MSID_16X20.getCode(),            photo.getCode());
        }
    }

    //	PaperType
    //--------------------------------------//

    class PaperType extends AbstractInfo
    {
        /**
         * Keys are Constants.MediaName codes. Both PLAIN and PGPHOTO are registered here, so
         * either default type found in PaperSizeType resolves to a string in this table.
         */
        public PaperType()
        {
            super();

            sCodeTable.put(Constants.MediaName.EPS_MTID_PLAIN.getCode(),                StringResources.string.EPS_MTID_PLAIN);
            sCodeTable.put(Constants.MediaName.EPS_MTID_IRON.getCode(),                 StringResources.string.EPS_MTID_IRON);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PHOTOINKJET.getCode(),          StringResources.string.EPS_MTID_PHOTOINKJET);
            sCodeTable.put(Constants.MediaName.EPS_MTID_MATTE.getCode(),                StringResources.string.EPS_MTID_MATTE);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PHOTO.getCode(),                StringResources.string.EPS_MTID_PHOTO);
            sCodeTable.put(Constants.MediaName.EPS_MTID_MINIPHOTO.getCode(),            StringResources.string.EPS_MTID_MINIPHOTO);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PGPHOTO.getCode(),              StringResources.string.EPS_MTID_PGPHOTO);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PSPHOTO.getCode(),              StringResources.string.EPS_MTID_PSPHOTO);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PLPHOTO.getCode(),              StringResources.string.EPS_MTID_PLPHOTO);
            sCodeTable.put(Constants.MediaName.EPS_MTID_ARCHMATTE.getCode(),            StringResources.string.EPS_MTID_ARCHMATTE);
            sCodeTable.put(Constants.MediaName.EPS_MTID_WATERCOLOR.getCode(),           StringResources.string.EPS_MTID_WATERCOLOR);
            sCodeTable.put(Constants.MediaName.EPS_MTID_ECOPHOTO.getCode(),             StringResources.string.EPS_MTID_ECOPHOTO);
            sCodeTable.put(Constants.MediaName.EPS_MTID_VELVETFINEART.getCode(),        StringResources.string.EPS_MTID_VELVETFINEART);
            sCodeTable.put(Constants.MediaName.EPS_MTID_HAGAKIRECL.getCode(),           StringResources.string.EPS_MTID_HAGAKIRECL);
            sCodeTable.put(Constants.MediaName.EPS_MTID_HAGAKIINKJET.getCode(),         StringResources.string.EPS_MTID_HAGAKIINKJET);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PHOTOINKJET2.getCode(),         StringResources.string.EPS_MTID_PHOTOINKJET2);
            sCodeTable.put(Constants.MediaName.EPS_MTID_MATTEMEISHI.getCode(),          StringResources.string.EPS_MTID_MATTEMEISHI);
            sCodeTable.put(Constants.MediaName.EPS_MTID_HAGAKIATENA.getCode(),          StringResources.string.EPS_MTID_HAGAKIATENA);
            sCodeTable.put(Constants.MediaName.EPS_MTID_ENVELOPE.getCode(),             StringResources.string.EPS_MTID_ENVELOPE);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PLATINA.getCode(),              StringResources.string.EPS_MTID_PLATINA);
            sCodeTable.put(Constants.MediaName.EPS_MTID_ULTRASMOOTH.getCode(),          StringResources.string.EPS_MTID_ULTRASMOOTH);
            sCodeTable.put(Constants.MediaName.EPS_MTID_SFHAGAKI.getCode(),             StringResources.string.EPS_MTID_SFHAGAKI);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PHOTOSTD.getCode(),             StringResources.string.EPS_MTID_PHOTOSTD);
            sCodeTable.put(Constants.MediaName.EPS_MTID_GLOSSYHAGAKI.getCode(),         StringResources.string.EPS_MTID_GLOSSYHAGAKI);
            sCodeTable.put(Constants.MediaName.EPS_MTID_GLOSSYPHOTO.getCode(),          StringResources.string.EPS_MTID_GLOSSYPHOTO);
            sCodeTable.put(Constants.MediaName.EPS_MTID_GLOSSYCAST.getCode(),           StringResources.string.EPS_MTID_GLOSSYCAST);
            sCodeTable.put(Constants.MediaName.EPS_MTID_THICKPAPER.getCode(),           StringResources.string.EPS_MTID_THICKPAPER);
            sCodeTable.put(Constants.MediaName.EPS_MTID_BSMATTE_DS.getCode(),           StringResources.string.EPS_MTID_BSMATTE_DS);
            sCodeTable.put(Constants.MediaName.EPS_MTID_3D.getCode(),                   StringResources.string.EPS_MTID_3D);
            sCodeTable.put(Constants.MediaName.EPS_MTID_LCPP.getCode(),                 StringResources.string.EPS_MTID_LCPP);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PREPRINTED.getCode(),           StringResources.string.EPS_MTID_PREPRINTED);
            sCodeTable.put(Constants.MediaName.EPS_MTID_LETTERHEAD.getCode(),           StringResources.string.EPS_MTID_LETTERHEAD);
            sCodeTable.put(Constants.MediaName.EPS_MTID_RECYCLED.getCode(),             StringResources.string.EPS_MTID_RECYCLED);
            sCodeTable.put(Constants.MediaName.EPS_MTID_COLOR.getCode(),                StringResources.string.EPS_MTID_COLOR);
            sCodeTable.put(Constants.MediaName.EPS_MTID_BUSINESS_PLAIN.getCode(),       StringResources.string.EPS_MTID_BUSINESS_PLAIN);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PLAIN_ROLL_STICKER.getCode(),   StringResources.string.EPS_MTID_PLAIN_ROLL_STICKER);
            sCodeTable.put(Constants.MediaName.EPS_MTID_GROSSY_ROLL_STICKER.getCode(),  StringResources.string.EPS_MTID_GROSSY_ROLL_STICKER);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PLAIN1.getCode(),               StringResources.string.EPS_MTID_PLAIN1);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PLAIN2.getCode(),               StringResources.string.EPS_MTID_PLAIN2);
            sCodeTable.put(Constants.MediaName.EPS_MTID_THICKPAPER1.getCode(),          StringResources.string.EPS_MTID_THICKPAPER1);
            sCodeTable.put(Constants.MediaName.EPS_MTID_THICKPAPER2.getCode(),          StringResources.string.EPS_MTID_THICKPAPER2);
            sCodeTable.put(Constants.MediaName.EPS_MTID_THICKPAPER3.getCode(),          StringResources.string.EPS_MTID_THICKPAPER3);
            sCodeTable.put(Constants.MediaName.EPS_MTID_THICKPAPER4.getCode(),          StringResources.string.EPS_MTID_THICKPAPER4);
            sCodeTable.put(Constants.MediaName.EPS_MTID_THINPAPER1.getCode(),           StringResources.string.EPS_MTID_THINPAPER1);
            sCodeTable.put(Constants.MediaName.EPS_MTID_HIGH_QUALITY_PLAIN.getCode(),   StringResources.string.EPS_MTID_HIGH_QUALITY_PLAIN);
            sCodeTable.put(Constants.MediaName.EPS_MTID_BS_HALFGLOSSY_DS.getCode(),     StringResources.string.EPS_MTID_BS_HALFGLOSSY_DS);
            sCodeTable.put(Constants.MediaName.EPS_MTID_THICKPAPER5.getCode(),          StringResources.string.EPS_MTID_THICKPAPER5);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PHOTOINKJET_DS.getCode(),       StringResources.string.EPS_MTID_PHOTOINKJET_DS);
            sCodeTable.put(Constants.MediaName.EPS_MTID_TRANSPARENCY.getCode(),         StringResources.string.EPS_MTID_TRANSPARENCY);
            sCodeTable.put(Constants.MediaName.EPS_MTID_SPECIAL.getCode(),              StringResources.string.EPS_MTID_SPECIAL);
            sCodeTable.put(Constants.MediaName.EPS_MTID_UNSPECIFIED.getCode(),          StringResources.string.EPS_MTID_UNSPECIFIED);
            sCodeTable.put(Constants.MediaName.EPS_MTID_SEMI_THICK.getCode(),           StringResources.string.EPS_MTID_SEMI_THICK);
            sCodeTable.put(Constants.MediaName.EPS_MTID_GLOSS_DS1.getCode(),            StringResources.string.EPS_MTID_GLOSS_DS1);
            sCodeTable.put(Constants.MediaName.EPS_MTID_GLOSS_DS2.getCode(),            StringResources.string.EPS_MTID_GLOSS_DS2);
            sCodeTable.put(Constants.MediaName.EPS_MTID_LUSTER_DS1.getCode(),           StringResources.string.EPS_MTID_LUSTER_DS1);
            sCodeTable.put(Constants.MediaName.EPS_MTID_LUSTER_DS2.getCode(),           StringResources.string.EPS_MTID_LUSTER_DS2);
            sCodeTable.put(Constants.MediaName.EPS_MTID_GROSS_SS1_ROLL.getCode(),       StringResources.string.EPS_MTID_GROSS_SS1_ROLL);
            sCodeTable.put(Constants.MediaName.EPS_MTID_LUSTER_SS1_ROLL.getCode(),      StringResources.string.EPS_MTID_LUSTER_SS1_ROLL);
            sCodeTable.put(Constants.MediaName.EPS_MTID_MATTE_ROLL.getCode(),           StringResources.string.EPS_MTID_MATTE_ROLL);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PGPHOTO_DS.getCode(),           StringResources.string.EPS_MTID_PGPHOTO_DS);
            sCodeTable.put(Constants.MediaName.EPS_MTID_CDDVD.getCode(),                StringResources.string.EPS_MTID_CDDVD);
            sCodeTable.put(Constants.MediaName.EPS_MTID_CDDVDHIGH.getCode(),            StringResources.string.EPS_MTID_CDDVDHIGH);
            sCodeTable.put(Constants.MediaName.EPS_MTID_CARDSTOCK_PLAIN.getCode(),      StringResources.string.EPS_MTID_CARDSTOCK_PLAIN);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PHOTOPAPER_MATTE.getCode(),     StringResources.string.EPS_MTID_PHOTOPAPER_MATTE);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PHOTOPAPER_GLOSSY.getCode(),    StringResources.string.EPS_MTID_PHOTOPAPER_GLOSSY);
            sCodeTable.put(Constants.MediaName.EPS_MTID_CARDSTOCK_COATED.getCode(),     StringResources.string.EPS_MTID_CARDSTOCK_COATED);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PSPHOTO_DS.getCode(),           StringResources.string.EPS_MTID_PSPHOTO_DS);
            sCodeTable.put(Constants.MediaName.EPS_MTID_SW_MATTE.getCode(),             StringResources.string.EPS_MTID_SW_MATTE);
            sCodeTable.put(Constants.MediaName.EPS_MTID_DW_MATTE.getCode(),             StringResources.string.EPS_MTID_DW_MATTE);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PGPHOTO2.getCode(),             StringResources.string.EPS_MTID_PGPHOTO2);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PSPHOTO2.getCode(),             StringResources.string.EPS_MTID_PSPHOTO2);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PLPHOTO2.getCode(),             StringResources.string.EPS_MTID_PLPHOTO2);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PGPHOTO3.getCode(),             StringResources.string.EPS_MTID_PGPHOTO3);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PLOOFING_WHITE_MAT.getCode(),   StringResources.string.EPS_MTID_PLOOFING_WHITE_MAT);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PSMPHOTO.getCode(),             StringResources.string.EPS_MTID_PSMPHOTO);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PHOTOGROSS.getCode(),           StringResources.string.EPS_MTID_PHOTOGROSS);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PLAIN_THICK.getCode(),          StringResources.string.EPS_MTID_PLAIN_THICK);
            sCodeTable.put(Constants.MediaName.EPS_MTID_PLAIN_THIN.getCode(),           StringResources.string.EPS_MTID_PLAIN_THIN);
            sCodeTable.put(Constants.MediaName.EPS_MTID_BARYTA.getCode(),               StringResources.string.EPS_MTID_BARYTA);
            sCodeTable.put(Constants.MediaName.EPS_MTID_COATED.getCode(),               StringResources.string.EPS_MTID_COATED);
            sCodeTable.put(Constants.MediaName.EPS_MTID_EN_MATTE.getCode(),             StringResources.string.EPS_MTID_EN_MATTE);
            sCodeTable.put(Constants.MediaName.EPS_MTID_LABEL.getCode(),                StringResources.string.EPS_MTID_LABEL);
            sCodeTable.put(Constants.MediaName.EPS_MTID_AUTO_PLAIN.getCode(),           StringResources.string.EPS_MTID_AUTO_PLAIN);
        }
    }

    //	Status
    //-------------------------------------//
    class StatusTable {
        // Each entry holds {title id, message id}.

        protected static Hashtable<Integer,Integer[]> sCodeTable;

        /**
         * Runs once, when StatusTable is first used. The table is static, shared by all callers,
         * and holds four entries keyed by the interface's status constants.
         */
        static
        {
            sCodeTable = new Hashtable<Integer, Integer[]>();
            sCodeTable.put(MediaInfo.EPS_PRNST_IDLE, new Integer[]{StringResources.string.EPS_PRNST_IDLE_TITLE, StringResources.string.EPS_PRNST_IDLE_MSG});
            sCodeTable.put(MediaInfo.EPS_PRNST_PRINTING, new Integer[]{StringResources.string.EPS_PRNST_PRINTING_TITLE,StringResources.string.EPS_PRNST_PRINTING_MSG});
            sCodeTable.put(MediaInfo.EPS_PRNST_BUSY, new Integer[]{StringResources.string.EPS_PRNST_BUSY_TITLE,StringResources.string.EPS_PRNST_BUSY_MSG});
            sCodeTable.put(MediaInfo.EPS_PRNST_CANCELLING, new Integer[]{StringResources.string.EPS_PRNST_CANCELLING_TITLE,StringResources.string.EPS_PRNST_CANCELLING_MSG});
        }

        /**
         * Returns the stored array itself, or null. EPS_PRNST_ERROR (4) and any other unregistered
         * status give null, so callers need a null check before indexing.
         */
        public static Integer[] getStringId(int nKey) {
            return sCodeTable.containsKey(nKey) ? sCodeTable.get(nKey) : null;
        }
    }

    //	Error
    //-------------------------------------//
    class ErrorTable {
        // Each entry holds {message id, title id, flag}.
        protected static Hashtable<Integer,Integer[]> sCodeTable;
        
        /**
         * Built once, on first use of ErrorTable. Keys are 1 to 68, 100 to 106, 108, 109, 200 and
         * a set of negative codes; gaps such as 107 or 69 return null from getStringId. The third
         * element is 0 or 1 in every entry.
         */
        static
        {
            sCodeTable = new Hashtable<Integer, Integer[]>();
            // Within 1 to 68, the third element is 0 only for codes 1, 2, 5, 8, 9, 13, 15, 16 and
            // 17; every other code in that range carries 1.
            sCodeTable.put(1, new Integer[]{StringResources.string.EPS_PRNERR_GENERAL_MSG,StringResources.string.EPS_PRNERR_GENERAL_TITLE,0});
            sCodeTable.put(2, new Integer[]{StringResources.string.EPS_PRNERR_FATAL_MSG,StringResources.string.EPS_PRNERR_FATAL_TITLE,0});
            sCodeTable.put(3, new Integer[]{StringResources.string.EPS_PRNERR_INTERFACE_MSG,StringResources.string.EPS_PRNERR_INTERFACE_TITLE,1});
            sCodeTable.put(4, new Integer[]{StringResources.string.EPS_PRNERR_COVEROPEN_MSG,StringResources.string.EPS_PRNERR_COVEROPEN_TITLE,1});
            sCodeTable.put(5, new Integer[]{StringResources.string.EPS_PRNERR_PAPERJAM_MSG,StringResources.string.EPS_PRNERR_PAPERJAM_TITLE,0});
            sCodeTable.put(6, new Integer[]{StringResources.string.EPS_PRNERR_INKOUT_MSG,StringResources.string.EPS_PRNERR_INKOUT_TITLE,1});
            sCodeTable.put(7, new Integer[]{StringResources.string.EPS_PRNERR_PAPEROUT_MSG,StringResources.string.EPS_PRNERR_PAPEROUT_TITLE,1});
            sCodeTable.put(8, new Integer[]{StringResources.string.EPS_PRNERR_SIZE_TYPE_PATH_MSG,StringResources.string.EPS_PRNERR_SIZE_TYPE_PATH_TITLE,0});
            sCodeTable.put(9, new Integer[]{StringResources.string. EPS_PRNERR_SERVICEREQ_MSG,StringResources.string.EPS_PRNERR_SERVICEREQ_TITLE,0});
            sCodeTable.put(10, new Integer[]{StringResources.string.EPS_PRNERR_DOUBLEFEED_MSG,StringResources.string.EPS_PRNERR_DOUBLEFEED_TITLE,1});
            sCodeTable.put(11, new Integer[]{StringResources.string.EPS_PRNERR_INKCOVEROPEN_MSG,StringResources.string.EPS_PRNERR_INKCOVEROPEN_TITLE,1});
            sCodeTable.put(12, new Integer[]{StringResources.string.EPS_PRNERR_NOTRAY_MSG,StringResources.string.EPS_PRNERR_NOTRAY_TITLE,1});
            sCodeTable.put(13, new Integer[]{StringResources.string.EPS_PRNERR_CARDLOADING_MSG,StringResources.string.EPS_PRNERR_CARDLOADING_TITLE,0});
            sCodeTable.put(14, new Integer[]{StringResources.string.EPS_PRNERR_CARTRIDGEOVERFLOW_MSG,StringResources.string.EPS_PRNERR_CARTRIDGEOVERFLOW_TITLE,1});
            sCodeTable.put(15, new Integer[]{StringResources.string.EPS_PRNERR_BATTERYVOLTAGE_MSG,StringResources.string.EPS_PRNERR_BATTERYVOLTAGE_TITLE,0});
            sCodeTable.put(16, new Integer[]{StringResources.string.EPS_PRNERR_BATTERYTEMPERATURE_MSG,StringResources.string.EPS_PRNERR_BATTERYTEMPERATURE_TITLE,0});
            sCodeTable.put(17, new Integer[]{StringResources.string.EPS_PRNERR_BATTERYEMPTY_MSG,StringResources.string.EPS_PRNERR_BATTERYEMPTY_TITLE,0});
            sCodeTable.put(18, new Integer[]{StringResources.string.EPS_PRNERR_SHUTOFF_MSG,StringResources.string.EPS_PRNERR_SHUTOFF_TITLE,1});
            sCodeTable.put(19, new Integer[]{StringResources.string.EPS_PRNERR_NOT_INITIALFILL_MSG,StringResources.string.EPS_PRNERR_NOT_INITIALFILL_TITLE,1});

            sCodeTable.put(20, new Integer[]{StringResources.string.EPS_PRNERR_PRINTPACKEND_MSG,StringResources.string.EPS_PRNERR_PRINTPACKEND_TITLE,1});
            sCodeTable.put(21, new Integer[]{StringResources.string.EPS_PRNERR_SCANNEROPEN_MSG,StringResources.string.EPS_PRNERR_SCANNEROPEN_TITLE,1});
            sCodeTable.put(22, new Integer[]{StringResources.string.EPS_PRNERR_CDRGUIDEOPEN_MSG,StringResources.string.EPS_PRNERR_CDRGUIDEOPEN_TITLE,1});
            sCodeTable.put(23, new Integer[]{StringResources.string.EPS_PRNERR_CDDVDCONFIG_MSG,StringResources.string.EPS_PRNERR_CDDVDCONFIG_TITLE,1});
            sCodeTable.put(24, new Integer[]{StringResources.string.EPS_PRNERR_CDREXIST_MAINTE_MSG,StringResources.string.EPS_PRNERR_CDREXIST_MAINTE_TITLE,1});
            sCodeTable.put(25, new Integer[]{StringResources.string.EPS_PRNERR_FEEDERCLOSE_MSG,StringResources.string.EPS_PRNERR_FEEDERCLOSE_TITLE,1});
            sCodeTable.put(26, new Integer[]{StringResources.string.EPS_PRNERR_3DMEDIA_FACE_MSG,StringResources.string.EPS_PRNERR_3DMEDIA_FACE_TITLE,1});
            sCodeTable.put(27, new Integer[]{StringResources.string.EPS_PRNERR_3DMEDIA_DIRECTION_MSG,StringResources.string.EPS_PRNERR_3DMEDIA_DIRECTION_TITLE,1});

            sCodeTable.put(28, new Integer[]{StringResources.string.EPS_PRNERR_MANUALFEED_SET_PAPER_MSG,StringResources.string.EPS_PRNERR_MANUALFEED_SET_PAPER_TITLE,1});
            // Codes 28 and 29 share one title but use different message strings, as do 30 and 31,
            // and 32 and 33.
            sCodeTable.put(29, new Integer[]{StringResources.string.EPS_PRNERR_MANUALFEED_SET_PAPER_NOLCD_MSG,StringResources.string.EPS_PRNERR_MANUALFEED_SET_PAPER_TITLE,1});
            sCodeTable.put(30, new Integer[]{StringResources.string.EPS_PRNERR_MANUALFEED_FAILED_MSG,StringResources.string.EPS_PRNERR_MANUALFEED_FAILED_TITLE,1});
            sCodeTable.put(31, new Integer[]{StringResources.string.EPS_PRNERR_MANUALFEED_FAILED_NOLCD_MSG,StringResources.string.EPS_PRNERR_MANUALFEED_FAILED_TITLE,1});
            sCodeTable.put(32, new Integer[]{StringResources.string.EPS_PRNERR_MANUALFEED_EXCESSIVE_MSG,StringResources.string.EPS_PRNERR_MANUALFEED_EXCESSIVE_TITLE,1});
            sCodeTable.put(33, new Integer[]{StringResources.string.EPS_PRNERR_MANUALFEED_EXCESSIVE_NOLCD_MSG,StringResources.string.EPS_PRNERR_MANUALFEED_EXCESSIVE_TITLE,1});
            sCodeTable.put(34, new Integer[]{StringResources.string.EPS_PRNERR_CDDVDCONFIG_STARTBUTTON_MSG,StringResources.string.EPS_PRNERR_CDDVDCONFIG_STARTBUTTON_TITLE,1});
            sCodeTable.put(35, new Integer[]{StringResources.string.EPS_PRNERR_CDDVDCONFIG_FEEDBUTTON_MSG,StringResources.string.EPS_PRNERR_CDDVDCONFIG_FEEDBUTTON_TITLE,1});
            sCodeTable.put(36, new Integer[]{StringResources.string.EPS_PRNERR_INTERRUPT_BY_INKEND_MSG,StringResources.string.EPS_PRNERR_INTERRUPT_BY_INKEND_TITLE,1});
            sCodeTable.put(37, new Integer[]{StringResources.string.EPS_PRNERR_ROLLPAPER_TOOSHORT_MSG,StringResources.string.EPS_PRNERR_ROLLPAPER_TOOSHORT_TITLE,1});
            sCodeTable.put(38, new Integer[]{StringResources.string.EPS_PRNERR_NO_BATTERY_MSG,StringResources.string.EPS_PRNERR_NO_BATTERY_TITLE,1});
            sCodeTable.put(39, new Integer[]{StringResources.string.EPS_PRNERR_LOW_BATTERY_FNC_MSG,StringResources.string.EPS_PRNERR_LOW_BATTERY_FNC_TITLE,1});
            sCodeTable.put(40, new Integer[]{StringResources.string.EPS_PRNERR_BATTERY_CHARGING_MSG,StringResources.string.EPS_PRNERR_BATTERY_CHARGING_TITLE,1});
            sCodeTable.put(41, new Integer[]{StringResources.string.EPS_PRNERR_BATTERY_TEMPERATURE_HIGH_MSG,StringResources.string.EPS_PRNERR_BATTERY_TEMPERATURE_HIGH_TITLE,1});
            sCodeTable.put(42, new Integer[]{StringResources.string.EPS_PRNERR_BATTERY_TEMPERATURE_LOW_MSG,StringResources.string.EPS_PRNERR_BATTERY_TEMPERATURE_LOW_TITLE,1});
            sCodeTable.put(44, new Integer[]{StringResources.string.EPS_PRNERR_PC_FACE1_MSG,StringResources.string.EPS_PRNERR_PC_FACE1_TITLE,1});
            sCodeTable.put(45, new Integer[]{StringResources.string.EPS_PRNERR_PC_FACE2_MSG,StringResources.string.EPS_PRNERR_PC_FACE2_TITLE,1});
            // Inserted after 44 and 45, and likewise 59 to 68 come after the 100-range entries;
            // insertion order has no effect on Hashtable lookups.
            sCodeTable.put(43, new Integer[]{StringResources.string.EPS_PRNERR_PC_DIRECTION1_MSG,StringResources.string.EPS_PRNERR_PC_DIRECTION1_TITLE,1});
            sCodeTable.put(46, new Integer[]{StringResources.string.EPS_PRNERR_PC_DIRECTION2_MSG,StringResources.string.EPS_PRNERR_PC_DIRECTION2_TITLE,1});
            sCodeTable.put(47, new Integer[]{StringResources.string.EPS_PRNERR_REPLACE_MAINTENANCE_BOX_MSG,StringResources.string.EPS_PRNERR_REPLACE_MAINTENANCE_BOX_TITLE,1});
            sCodeTable.put(48, new Integer[]{StringResources.string.EPS_PRNERR_NO_MAINTENANCE_BOX_MSG,StringResources.string.EPS_PRNERR_NO_MAINTENANCE_BOX_TITLE,1});
            sCodeTable.put(49, new Integer[]{StringResources.string.EPS_PRNERR_STACKER_FULL_MSG,StringResources.string.EPS_PRNERR_STACKER_FULL_TITLE,1});
            sCodeTable.put(50, new Integer[]{StringResources.string.EPS_PRNERR_NO_STAPLE_MSG,StringResources.string.EPS_PRNERR_NO_STAPLE_TITLE,1});
            sCodeTable.put(51, new Integer[]{StringResources.string.EPS_PRNERR_DISABLE_DUPLEX_MSG,StringResources.string.EPS_PRNERR_DISABLE_DUPLEX_TITLE,1});
            sCodeTable.put(52, new Integer[]{StringResources.string.EPS_PRNERR_WIP_NEAR_END_MSG,StringResources.string.EPS_PRNERR_WIP_NEAR_END_TITLE,1});
            sCodeTable.put(53, new Integer[]{StringResources.string.EPS_PRNERR_BORDERLESS_WIP_NEAR_END_MSG,StringResources.string.EPS_PRNERR_BORDERLESS_WIP_NEAR_END_TITLE,1});
            sCodeTable.put(54, new Integer[]{StringResources.string.EPS_PRNERR_BORDERLESS_WIP_END_MSG,StringResources.string.EPS_PRNERR_BORDERLESS_WIP_END_TITLE,1});
            sCodeTable.put(55, new Integer[]{StringResources.string.EPS_PRNERR_INKOUT_BK1MODE_MSG,StringResources.string.EPS_PRNERR_INKOUT_BK1MODE_TITLE,1});

            sCodeTable.put(56, new Integer[]{StringResources.string.EPS_PRNERR_BK1MODE_WAITING_ACCEPT_MSG,StringResources.string.EPS_PRNERR_BK1MODE_WAITING_ACCEPT_TITLE,1});
            sCodeTable.put(57, new Integer[]{StringResources.string.EPS_PRNERR_CASSETTECOVER_OPENED_MSG,StringResources.string.EPS_PRNERR_CASSETTECOVER_OPENED_TITLE,1});
            sCodeTable.put(58, new Integer[]{StringResources.string.EPS_PRNERR_CASSETTECOVER_CLOSED_MSG,StringResources.string.EPS_PRNERR_CASSETTECOVER_CLOSED_TITLE,1});
            // Of the codes 100 to 109, only 102 has 0 as its third element; 200 carries 1.
            sCodeTable.put(100, new Integer[]{StringResources.string.EPS_PRNERR_BUSY_MSG,StringResources.string.EPS_PRNERR_BUSY_TITLE,1});
            sCodeTable.put(101, new Integer[]{StringResources.string.EPS_PRNERR_FACTORY_MSG,StringResources.string.EPS_PRNERR_FACTORY_TITLE,1});
            sCodeTable.put(102, new Integer[]{StringResources.string.EPS_PRNERR_COMM_MSG,StringResources.string.EPS_PRNERR_COMM_TITLE,0});
            sCodeTable.put(103, new Integer[]{StringResources.string.EPS_PRNERR_CEMPTY_MSG,StringResources.string.EPS_PRNERR_CEMPTY_TITLE,1});
            sCodeTable.put(104, new Integer[]{StringResources.string.EPS_PRNERR_CFAIL_MSG,StringResources.string.EPS_PRNERR_CFAIL_TITLE,1});
            sCodeTable.put(105, new Integer[]{StringResources.string.EPS_PRNERR_TRAYCLOSE_MSG,StringResources.string.EPS_PRNERR_TRAYCLOSE_TITLE,1});
            sCodeTable.put(106, new Integer[]{StringResources.string.EPS_PRNERR_CDGUIDECLOSE_MSG,StringResources.string.EPS_PRNERR_CDGUIDECLOSE_TITLE,1});
            sCodeTable.put(108, new Integer[]{StringResources.string.EPS_PRNERR_DISABEL_CLEANING_MSG,StringResources.string.EPS_PRNERR_DISABEL_CLEANING_TITLE,1});
            sCodeTable.put(109, new Integer[]{StringResources.string.EPS_PRNERR_BK1MODE_NEED_ACCEPT_MSG,StringResources.string.EPS_PRNERR_BK1MODE_NEED_ACCEPT_TITLE,1});

            sCodeTable.put(59, new Integer[]{StringResources.string.EPS_PRNERR_READYPRINT_SERVICE_MSG,StringResources.string.EPS_PRNERR_READYPRINT_SERVICE_TITLE,1});

            sCodeTable.put(60, new Integer[]{StringResources.string.EPS_PRNERR_MANUALFEED_SKEWED_MSG,StringResources.string.EPS_PRNERR_MANUALFEED_SKEWED_TITLE,1});
            sCodeTable.put(61, new Integer[]{StringResources.string.EPS_PRNERR_NEED_ROLLER_CLEANING_MSG,StringResources.string.EPS_PRNERR_NEED_ROLLER_CLEANING_TITLE,1});
            sCodeTable.put(62, new Integer[]{StringResources.string.EPS_PRNERR_TRANSPORTATION_LOCK_CLOSED_MSG,StringResources.string.EPS_PRNERR_TRANSPORTATION_LOCK_CLOSED_TITLE,1});
            sCodeTable.put(63, new Integer[]{StringResources.string.EPS_PRNERR_DISABEL_CLEANING_ILA_END_MSG,StringResources.string.EPS_PRNERR_DISABEL_CLEANING_ILA_END_TITLE,1});
            sCodeTable.put(64, new Integer[]{StringResources.string.EPS_PRNERR_PAPER_EJECT_MSG,StringResources.string.EPS_PRNERR_PAPER_EJECT_TITLE,1});
            sCodeTable.put(65, new Integer[]{StringResources.string.EPS_PRNERR_PAPER_SKEW_MSG,StringResources.string.EPS_PRNERR_PAPER_SKEW_TITLE,1});
            sCodeTable.put(66, new Integer[]{StringResources.string.EPS_PRNERR_TAKE_UP_MSG,StringResources.string.EPS_PRNERR_TAKE_UP_TITLE,1});
            sCodeTable.put(67, new Integer[]{StringResources.string.EPS_PRNERR_WAITING_REMOVE_PAPER_MSG,StringResources.string.EPS_PRNERR_WAITING_REMOVE_PAPER_TITLE,1});
            sCodeTable.put(68, new Integer[]{StringResources.string.EPS_PRNERR_PAPER_SUPPORT_MSG,StringResources.string.EPS_PRNERR_PAPER_SUPPORT_TITLE,1});

            sCodeTable.put(200, new Integer[]{StringResources.string.EPS_PRNERR_ANY_MSG,StringResources.string.EPS_PRNERR_ANY_TITLE,1});

            // Every negative key has 0 as its third element. -1100, -11001, -13001, -1351, -11005
            // and -500001 all use EPS_PRNERR_COMM2_TITLE, while -1300 uses its own title. -13001
            // and -1351 have identical contents, held in separate arrays.
            sCodeTable.put(-1300, new Integer[]{StringResources.string.EPS_PRNERR_COMM3,StringResources.string.EPS_PRNERR_COMM_TITLE3,0});
            sCodeTable.put(-1100, new Integer[]{StringResources.string.EPS_PRNERR_COMM1,StringResources.string.EPS_PRNERR_COMM2_TITLE,0});
            sCodeTable.put(-11001, new Integer[]{StringResources.string.EPS_PRNERR_COMM4,StringResources.string.EPS_PRNERR_COMM2_TITLE,0});
            sCodeTable.put(-13001, new Integer[]{StringResources.string.EPS_PRNERR_COMM2,StringResources.string.EPS_PRNERR_COMM2_TITLE,0});
            sCodeTable.put(-1351, new Integer[]{StringResources.string.EPS_PRNERR_COMM2,StringResources.string.EPS_PRNERR_COMM2_TITLE,0});
            sCodeTable.put(-11005, new Integer[]{StringResources.string.EPS_PRNERR_COMM5,StringResources.string.EPS_PRNERR_COMM2_TITLE,0});
            sCodeTable.put(-5201, new Integer[]{StringResources.string.str_err_msg_out_of_memory_title,StringResources.string.EPS_PRNERR_GENERAL_TITLE,0});
            // Slot 0 still holds the message and slot 1 the title here, even though these resource
            // names do not follow the _MSG and _TITLE pattern.
            sCodeTable.put(-11006, new Integer[]{StringResources.string.Check_that_the_device_or_printer_is_connected_to_the_network_,StringResources.string.Cannot_retrieve_any_information_from_the_printer_,0});
            sCodeTable.put(-500001, new Integer[]{StringResources.string.EPS_PRNERR_COMM2_MSG,StringResources.string.EPS_PRNERR_COMM2_TITLE,0});
        }

        /**
         * Same contract as StatusTable.getStringId: the table's own array or null. Writing into a
         * returned array alters later results for that code.
         */
        public static Integer[] getStringId(int nKey) {
            return sCodeTable.containsKey(nKey) ? sCodeTable.get(nKey) : null;
        }
    }

    //	ISubsStatusCode
    //--------------------------------------//

    class ISubsStatusCode extends AbstractInfo
    {
        /**
         * Keys are Constants.ISubsStatusCode codes. getStringId falls back to key 0 and then key
         * 1, so the string an unknown code receives depends on which enum values carry those
         * codes.
         */
        public ISubsStatusCode()
        {
            super();

            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_NORMAL.getCode(), 					StringResources.string.EPS_ISUBS_CODE_NORMAL);
            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_LEASE.getCode(), 					StringResources.string.EPS_ISUBS_CODE_LEASE);
            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_OWNED.getCode(), 					StringResources.string.EPS_ISUBS_CODE_OWNED);
            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_LEASE_NW_ERROR.getCode(), 			StringResources.string.EPS_ISUBS_CODE_LEASE_NW_ERROR);
            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_LEASE_NOT_CONTRACTED.getCode(), 	StringResources.string.EPS_ISUBS_CODE_LEASE_NOT_CONTRACTED);
            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_LEASE_UNPAID.getCode(), 			StringResources.string.EPS_ISUBS_CODE_LEASE_UNPAID);
            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_LEASE_NOT_REGISTERED.getCode(), 	StringResources.string.EPS_ISUBS_CODE_LEASE_NOT_REGISTERED);
            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_AFTER_POWER_ON.getCode(), 			StringResources.string.EPS_ISUBS_CODE_AFTER_POWER_ON);
            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_WAITING_REBOOT_FOR_NORMAL.getCode(), 	StringResources.string.EPS_ISUBS_CODE_WAITING_REBOOT_FOR_NORMAL);
            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_LEASE_GRACE_PERIOD.getCode(), 		StringResources.string.EPS_ISUBS_CODE_LEASE_GRACE_PERIOD);
            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_OWNED_NW_ERROR.getCode(), 			StringResources.string.EPS_ISUBS_CODE_OWNED_NW_ERROR);
            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_OWNED_NOT_CONTRACTED.getCode(), 	StringResources.string.EPS_ISUBS_CODE_OWNED_NOT_CONTRACTED);
            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_OWNED_NOT_REGISTERED.getCode(), 	StringResources.string.EPS_ISUBS_CODE_OWNED_NOT_REGISTERED);
            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_OWNED_UNPAID.getCode(), 			StringResources.string.EPS_ISUBS_CODE_OWNED_UNPAID);
            sCodeTable.put(Constants.ISubsStatusCode.EPS_ISUBS_CODE_WAITING_REBOOT_FOR_OWNED.getCode(), 	StringResources.string.EPS_ISUBS_CODE_WAITING_REBOOT_FOR_OWNED);
        }
    }

    //	ISubsPlanCode
    //--------------------------------------//

    class ISubsPlanCode extends AbstractInfo
    {
        /**
         * Four plan codes, keyed by Constants.ISubsPlanCode codes; an unregistered plan gives -1
         * from getID.
         */
        public ISubsPlanCode()
        {
            super();

            sCodeTable.put(Constants.ISubsPlanCode.EPS_ISUBS_PLAN_NORMAL.getCode(), 			StringResources.string.EPS_ISUBS_PLAN_NORMAL);
            sCodeTable.put(Constants.ISubsPlanCode.EPS_ISUBS_PLAN_READYINK2.getCode(), 			StringResources.string.EPS_ISUBS_PLAN_READYINK2);
            sCodeTable.put(Constants.ISubsPlanCode.EPS_ISUBS_PLAN_UNLIMITED_LEASE.getCode(), 	StringResources.string.EPS_ISUBS_PLAN_UNLIMITED_LEASE);
            sCodeTable.put(Constants.ISubsPlanCode.EPS_ISUBS_PLAN_UNLIMITED_OWNED.getCode(), 	StringResources.string.EPS_ISUBS_PLAN_UNLIMITED_OWNED);
        }
    }
    //  ApfState
    //--------------------------------------//

    class ApfState extends AbstractInfo
    {
        /**
         * Maps 0 to OFF and 1 to ON; getStringId maps an unknown code to OFF through key 0.
         */
        public ApfState()
        {
            super();

            sCodeTable.put(0, StringResources.string.EPS_APF_OFF);
            sCodeTable.put(1,  StringResources.string.EPS_APF_ON);
        }
    }

    //  SharpnessState
    //--------------------------------------//

    class SharpnessState extends AbstractInfo
    {
        /**
         * Same shape as ApfState, with sharpness strings: 0 is off, 1 is on, and unknown codes
         * fall back to off through key 0.
         */
        public SharpnessState()
        {
            super();

            sCodeTable.put(0, StringResources.string.EPS_SHARPNESS_OFF);
            sCodeTable.put(1,  StringResources.string.EPS_SHARPNESS_ON);
        }
    }

    /**
     * Paper size information read from the printing library, with preset sizes as fallback.
     */
    class PaperSize_constants extends AbstractInfo_size
    {

        /**
         * Asks the library for printable-area data and stores one Info_paper for each size it
         * reports. Only a negative result from that call switches to the preset table.
         * Construction therefore always costs one library call, and the table reflects the sizes
         * the library returned at that moment.
         */
        public PaperSize_constants()
        {
            super();
            // The same singleton that getMediaInfo uses.
            EscprLib escpr = EscprLib.getInstance();
            // An empty result holder that get_printable_area_info_all fills in; numSizes and
            // sizeList are read only after a non-negative result.
            EPS_PRINT_AREA_INFO printAreaInfo = new EPS_PRINT_AREA_INFO();
            int epsres = escpr.get_printable_area_info_all(printAreaInfo);
            // A zero or positive result with numSizes of 0 leaves the table empty. In that case no
            // presets are loaded, so every getStringId returns null.
            if (epsres >= 0)
            {

                for (int index = 0; index < printAreaInfo.numSizes; index++)
                {
                    // layoutInfo and printAreaInfo.sizeList[index] refer to the same element; the
                    // inner loop indexes the array again rather than using this local.
                    EPS_LAYOUTSIZE_INFO layoutInfo = printAreaInfo.sizeList[index];

                    // Paper size.
                    int paperWidth = layoutInfo.paperWidth;
                    int paperHeight = layoutInfo.paperHeight;

                    // Borderless printing area.
                    int bdwWidth = 0;
                    // Both area groups start at zero. A size whose layout list lacks a borderless
                    // or a bordered layout keeps zeros for that group in the stored Info_paper.
                    int bdwHeight = 0;
                    int bdwOffsetX = 0;
                    int bdwOffsetY = 0;
                    int bdwMarginRight = 0;
                    int bdwMarginBottom = 0;

                    // Printing area with border.
                    int bdrWidth = 0;
                    int bdrHeight = 0;
                    int bdrMarginLeft = 0;
                    int bdrMarginTop = 0;
                    int bdrMarginRight = 0;
                    int bdrMarginBottom = 0;

                    // Layouts are visited in list order, and each case overwrites its whole group,
                    // so if a size reports the same layout type twice, the last one wins.
                    for (int layout_index = 0; layout_index < printAreaInfo.sizeList[index].numLayouts; layout_index++)
                    {
                        EPS_LAYOUT_INFO layout = printAreaInfo.sizeList[index].layoutList[layout_index];
                        // The layout codes match the Layout table above: 2 is the bordered entry
                        // and 1 the borderless one. Code 0, code 4 and any other code leave both
                        // groups unchanged.
                        switch (layout.layout)
                        {
                            case 2: // with border
                                bdrMarginLeft = layout.margin.left;
                                bdrMarginRight = layout.margin.right;
                                // Printable width is the paper width minus both side margins.
                                // Example: width 2976 with left and right margins of 42 gives 2976
                                // - 42 - 42 = 2892. Height is derived the same way from the top
                                // and bottom margins.
                                bdrWidth = paperWidth - bdrMarginLeft - bdrMarginRight;
                                bdrMarginTop = layout.margin.top;
                                bdrMarginBottom = layout.margin.bottom;
                                bdrHeight = paperHeight - bdrMarginTop - bdrMarginBottom;
                                break;

                            case 1: // borderless
                                // For borderless printing, the left and top values are kept as
                                // offsets rather than margins. When they are negative, the
                                // computed area exceeds the paper. Example: width 2976 with left
                                // and right of -36 gives 2976 + 36 + 36 = 3048.
                                bdwOffsetX = layout.margin.left;
                                bdwMarginRight = layout.margin.right;
                                bdwWidth = paperWidth - bdwOffsetX - bdwMarginRight;
                                bdwOffsetY = layout.margin.top;
                                bdwMarginBottom = layout.margin.bottom;
                                bdwHeight = paperHeight - bdwOffsetY - bdwMarginBottom;
                                break;

                            default:
                                // not used.
                                break;
                        }
                    }

                    // Arguments are positional: paper size, bordered size, borderless offsets and
                    // size, the four bordered margins, then the borderless right and bottom
                    // margins. The borderless left and top appear only as the offsets.
                    Info_paper infoPaper = new Info_paper(
                            paperWidth, paperHeight, bdrWidth, bdrHeight,
                            bdwOffsetX, bdwOffsetY, bdwWidth, bdwHeight,
                            bdrMarginLeft, bdrMarginTop, bdrMarginRight, bdrMarginBottom,
                            bdwMarginRight, bdwMarginBottom
                    );
                    // Keyed by the library's mediaSizeID; a repeated ID replaces the earlier
                    // entry.
                    sCodeTable.put(
                            printAreaInfo.sizeList[index].mediaSizeID,
                            infoPaper
                    );
                }
            } else
            {
                // Reached only when the library call returns a negative value.
                presetPaperSize();
            }

        }

        /**
         * The flag's value is never read: true and false both load the presets and skip the
         * library query. Java inserts the implicit super() call, so the table exists before
         * presetPaperSize fills it.
         */
        public PaperSize_constants(boolean presetOnly)
        {
            presetPaperSize();
        }

        // Fixed sizes used when the printing library returns no area info.
        private void presetPaperSize(){
            // Uses the eight-argument Info_paper constructor, not the fourteen-argument one used
            // for library data. Keys run from 0 to 48 without gaps, then 52, 61 to 77, 87, 88, 99,
            // 104, 106, 111, 113, 128, 129 and 255; codes in between, such as 49, return null.
            sCodeTable.put(0, new Info_paper(2976, 4209, 2892, 4125, -36, -42, 3048, 4321));
            sCodeTable.put(1, new Info_paper(3060, 3960, 2976, 3876, -36, -42, 3132, 4072));
            sCodeTable.put(2, new Info_paper(3060, 5040, 2976, 4956, -36, -42, 3132, 5152));
            // In most rows the third and fourth values are 84 less than the first two, and the
            // last two exceed the first two by 72 and 112. Here 2098 - 84 = 2014, 2976 - 84 =
            // 2892, 2098 + 72 = 2170 and 2976 + 112 = 3088. getStringIdForFormPrint never returns
            // this entry for code 3.
            sCodeTable.put(3, new Info_paper(2098, 2976, 2014, 2892, -36, -42, 2170, 3088));
            sCodeTable.put(4, new Info_paper(1488, 2098, 1404, 2014, -36, -42, 1560, 2210));
            sCodeTable.put(5, new Info_paper(2580, 3643, 2496, 3559, -36, -42, 2652, 3755));
            sCodeTable.put(6, new Info_paper(2611, 3780, 2527, 3696, -36, -42, 2683, 3892));
            sCodeTable.put(7, new Info_paper(1980, 3060, 1896, 2976, -36, -42, 2052, 3172));
            sCodeTable.put(8, new Info_paper(2976, 8419, 2892, 8335, -36, -42, 3048, 8531));
            sCodeTable.put(9, new Info_paper(1610, 2330, 1526, 2246, -36, -42, 1682, 2442));
            sCodeTable.put(10, new Info_paper(1440, 2160, 1356, 2076, -36, -42, 1512, 2272));
            sCodeTable.put(11, new Info_paper(1800, 2880, 1716, 2796, -36, -42, 1872, 2992));
            sCodeTable.put(12, new Info_paper(2880, 3600, 2796, 3516, -36, -42, 2952, 3712));
            sCodeTable.put(13, new Info_paper(1417, 2125, 1333, 2041, -36, -42, 1489, 2237));
            sCodeTable.put(14, new Info_paper(3061, 4790, 2977, 4706, -36, -42, 3133, 4902));
            sCodeTable.put(15, new Info_paper(1261, 1800, 1177, 1716, -36, -42, 1333, 1912));
            sCodeTable.put(16, new Info_paper(1417, 2098, 1333, 2014, -36, -42, 1489, 2210));
            sCodeTable.put(17, new Info_paper(2835, 2098, 2751, 2014, -36, -42, 2907, 2210));
            sCodeTable.put(18, new Info_paper(3420, 1485, 3336, 1401, -36, -42, 3492, 1597));
            sCodeTable.put(19, new Info_paper(2296, 1616, 2212, 1532, -36, -42, 2368, 1728));
            sCodeTable.put(20, new Info_paper(3118, 1559, 3034, 1475, -36, -42, 3190, 1671));
            sCodeTable.put(21, new Info_paper(3118, 1871, 3034, 1787, -36, -42, 3190, 1983));
            sCodeTable.put(22, new Info_paper(1701, 3331, 1561, 3006, -36, -42, 1773, 3443));
            sCodeTable.put(23, new Info_paper(1276, 2906, 1136, 2581, -36, -42, 1348, 3018));
            sCodeTable.put(24, new Info_paper(1701, 2494, 1561, 2169, -36, -42, 1773, 2606));
            sCodeTable.put(25, new Info_paper(1616, 2296, 1476, 1971, -36, -42, 1688, 2408));
            sCodeTable.put(26, new Info_paper(1389, 2098, 1249, 1773, -36, -42, 1461, 2210));
            sCodeTable.put(27, new Info_paper(1488, 3331, 1348, 3006, -36, -42, 1560, 3443));
            sCodeTable.put(28, new Info_paper(1800, 2522, 1716, 2438, -36, -42, 1872, 2634));
            sCodeTable.put(29, new Info_paper(1485, 3420, 1345, 3095, -36, -42, 1557, 3532));
            sCodeTable.put(30, new Info_paper(1616, 2296, 1476, 1971, -36, -42, 1688, 2408));
            sCodeTable.put(31, new Info_paper(1559, 3118, 1419, 2793, -36, -42, 1631, 3230));
            sCodeTable.put(32, new Info_paper(1871, 3118, 1731, 2793, -36, -42, 1943, 3230));
            sCodeTable.put(33, new Info_paper(1261, 779, 1177, 695, -36, -42, 1333, 891));
            sCodeTable.put(34, new Info_paper(1261, 709, 1177, 625, -36, -42, 1333, 821));
            sCodeTable.put(35, new Info_paper(765, 1219, 681, 1135, -36, -42, 837, 1331));
            sCodeTable.put(36, new Info_paper(780, 1290, 696, 1206, -36, -42, 852, 1402));
            sCodeTable.put(37, new Info_paper(1800, 2607, 1716, 2523, -36, -42, 1872, 2719));
            sCodeTable.put(38, new Info_paper(2976, 4294, 2892, 4210, -36, -42, 3048, 4406));
            sCodeTable.put(39, new Info_paper(1800, 1260, 1716, 1176, -36, -42, 1872, 1372));
            sCodeTable.put(40, new Info_paper(1800, 2521, 1716, 2437, -36, -42, 1872, 2633));
            sCodeTable.put(41, new Info_paper(2976, 2101, 2892, 2017, -36, -42, 3048, 2213));
            sCodeTable.put(42, new Info_paper(2976, 4203, 2892, 4119, -36, -42, 3048, 4315));
            sCodeTable.put(43, new Info_paper(1440, 2560, 1356, 2476, -36, -42, 1512, 2672));
            sCodeTable.put(44, new Info_paper(3401, 4705, 2977, 4380, -36, -42, 3473, 4817));
            sCodeTable.put(45, new Info_paper(3245, 4592, 2977, 4267, -36, -42, 3317, 4704));
            // Row 46 and rows 61 to 70 use -48 where the other rows use -36, and their seventh
            // value is 96 rather than 72 above the first. Example: 1814 + 96 = 1910.
            sCodeTable.put(46, new Info_paper(1814, 2580, 1730, 2496, -48, -42, 1910, 2692));
            sCodeTable.put(47, new Info_paper(3245, 4592, 2977, 4267, -36, -42, 3317, 4704));
            sCodeTable.put(48, new Info_paper(2098, 2976, 1816, 2694, -36, -42, 2170, 3088));
            sCodeTable.put(52, new Info_paper(1276, 3189, 1136, 2736, -36, -42, 1348, 3301));
            sCodeTable.put(61, new Info_paper(4663, 6846, 4579, 6762, -48, -42, 4759, 6958));
            sCodeTable.put(62, new Info_paper(4209, 5953, 4125, 5869, -48, -42, 4305, 6065));
            sCodeTable.put(63, new Info_paper(3643, 5159, 3559, 5075, -48, -42, 3739, 5271));
            sCodeTable.put(64, new Info_paper(3960, 6120, 3876, 6036, -48, -42, 4056, 6232));
            sCodeTable.put(65, new Info_paper(3960, 5040, 3876, 4956, -48, -42, 4056, 5152));
            sCodeTable.put(66, new Info_paper(5159, 7299, 5075, 7215, -48, -42, 5255, 7411));
            sCodeTable.put(67, new Info_paper(5953, 8419, 5869, 8335, -48, -42, 6049, 8531));
            sCodeTable.put(68, new Info_paper(6120, 7920, 6036, 7836, -48, -42, 6216, 8032));
            sCodeTable.put(69, new Info_paper(3600, 4320, 3516, 4236, -48, -42, 3696, 4432));
            sCodeTable.put(70, new Info_paper(4320, 4320, 4236, 4236, -48, -42, 4416, 4432));
            sCodeTable.put(71, new Info_paper(2976, 3827, 2892, 3743, -36, -42, 3048, 3939));
            sCodeTable.put(72, new Info_paper(2976, 2112, 2892, 2028, -36, -42, 3048, 2224));
            sCodeTable.put(73, new Info_paper(1417, 2409, 1333, 2325, -36, -42, 1489, 2521));
            sCodeTable.put(74, new Info_paper(1843, 2580, 1759, 2496, -36, -42, 1915, 2692));
            sCodeTable.put(75, new Info_paper(2721, 1871, 2637, 1787, -36, -42, 2793, 1983));
            sCodeTable.put(76, new Info_paper(2764, 3827, 2680, 3743, -36, -42, 2836, 3939));
            sCodeTable.put(77, new Info_paper(3827, 5528, 3743, 5444, -36, -42, 3899, 5640));
            sCodeTable.put(87, new Info_paper(2976, 2976, 2892, 2892, -36, -42, 3048, 3088));
            sCodeTable.put(88, new Info_paper(1800, 1800, 1716, 1716, -36, -42, 1872, 1912));
            // Entry 99 has zero sizes with the usual -36 and -42 pair, and entry 255 is zero
            // throughout. Lookups for these codes therefore return an object with zero dimensions
            // rather than null.
            sCodeTable.put(99, new Info_paper(0, 0, 0, 0, -36, -42, 0, 0));
            sCodeTable.put(104, new Info_paper(2880, 3780, 2796, 3696, -36, -42, 2952, 3892));
            sCodeTable.put(106, new Info_paper(2976, 4678, 2892, 4594, -36, -42, 3048, 4790));
            sCodeTable.put(111, new Info_paper(2494, 3543, 2354, 3218, -36, -42, 2566, 3655));
            sCodeTable.put(113, new Info_paper(4209, 12756, 4125, 12672, -36, -42, 4281, 12868));
            sCodeTable.put(128, new Info_paper(5040, 6120, 4956, 6036, -36, -42, 5112, 6232));
            sCodeTable.put(129, new Info_paper(5760, 7200, 5676, 7116, -36, -42, 5832, 7312));
            sCodeTable.put(255, new Info_paper(0, 0, 0, 0, 0, 0, 0, 0));
        }

        /**
         * Does not touch the table. Each call asks the library singleton for the given size code
         * at the chosen resolution and wraps the returned int array in a new Info_paper; a null
         * array gives null, so callers must check.
         */
        public Info_paper getMediaInfo(int id, EscprLib.InResolution in_resolution)
        {
            Info_paper info = null;
            EscprLib escpr = EscprLib.getInstance();
            // in_resolution must be non-null, because getValue is called on it before the library
            // is asked.
            int[] values = escpr.epsWrapperGetMediaInfo(id, in_resolution.getValue());
            if ( values != null )
                info = new Info_paper(values);
            return info;
        }
    }

}
