/*
 * Groups named int identifiers into three nested holder classes, color, string and xml, which
 * other code reads by field name as static fields. Nothing here computes or looks anything up;
 * each field is set once by its initializer when its holder class is first initialized, and from
 * then on every reader in the same class loader shares that value. The fields are public, static
 * and not final, so they are shared mutable state rather than compile-time constants. Within each
 * holder the values rise in the order the fields are listed, which is the ASCII order of their
 * names.
 */
package com.epson.mobilephone.common.escpr;

/**
 * Being final with a private constructor, the outer class can be neither subclassed nor
 * instantiated from outside, so it acts purely as a namespace for the three nested holders.
 * Callers always reach a value through a qualified path such as StringResources.string.Cancel,
 * never through an instance.
 */
public final class StringResources {
    /**
     * Private and empty, so even code inside the class has no reason to create an instance. Keep
     * it private: a public constructor would allow pointless instances that carry no state.
     */
    private StringResources() {
    }

    /**
     * Holds 31 fields with consecutive values, 2131099769 through 2131099799, with no value
     * skipped and none repeated. Of these names, 28 match, in lowercase, a base name in the
     * EPS_COLOR_ block of the string holder, such as epson_lib_cyan and EPS_COLOR_CYAN. The other
     * three are all_black, all_white and maintainance_box.
     */
    public static final class color {
        /**
         * Because these fields are not final, Java does not treat them as constant expressions.
         * They cannot serve as case labels in a switch statement, so callers must compare them
         * with if/else or use them as map keys. Any code that assigns to one changes it for every
         * other reader for the rest of the process.
         */
        public static int epson_lib_all_black = 2131099769;
        public static int epson_lib_all_white = 2131099770;
        public static int epson_lib_black = 2131099771;
        public static int epson_lib_black1 = 2131099772;
        public static int epson_lib_black2 = 2131099773;
        public static int epson_lib_blue = 2131099774;
        public static int epson_lib_clean = 2131099775;
        public static int epson_lib_clear = 2131099776;
        public static int epson_lib_composite = 2131099777;
        public static int epson_lib_cyan = 2131099778;
        public static int epson_lib_darkyellow = 2131099779;
        public static int epson_lib_deep_blue = 2131099780;
        public static int epson_lib_gray = 2131099781;
        public static int epson_lib_green = 2131099782;
        public static int epson_lib_lightblack = 2131099783;
        public static int epson_lib_lightcyan = 2131099784;
        public static int epson_lib_lightgray = 2131099785;
        public static int epson_lib_lightlightblack = 2131099786;
        public static int epson_lib_lightmagenta = 2131099787;
        public static int epson_lib_lightyellow = 2131099788;
        public static int epson_lib_magenta = 2131099789;
        /**
         * This spelling, like every other field name here, must be used exactly as written, since
         * callers bind to it by name. It is one of the three names in this holder with no
         * EPS_COLOR_ counterpart in the string holder, so a loop that pairs the two holders by
         * name has to handle it separately.
         */
        public static int epson_lib_maintainance_box = 2131099790;
        public static int epson_lib_matteblack = 2131099791;
        public static int epson_lib_orange = 2131099792;
        public static int epson_lib_photoblack = 2131099793;
        public static int epson_lib_red = 2131099794;
        public static int epson_lib_violet = 2131099795;
        public static int epson_lib_vivid_lightmagenta = 2131099796;
        public static int epson_lib_vivid_magenta = 2131099797;
        public static int epson_lib_white = 2131099798;
        /**
         * Last and largest of the color values. A range test from epson_lib_all_black to this
         * field covers exactly the 31 color fields, because the block has no gaps. That holds only
         * while the block stays contiguous and in ASCII order.
         */
        public static int epson_lib_yellow = 2131099799;

        /**
         * Private, like the other holder constructors, so that color can only be used through its
         * static fields.
         */
        private color() {
        }
    }

    /**
     * The largest holder. Its values rise in listed order, but they are not consecutive, so never
     * derive one field from another by adding or subtracting. For example, 2131820548 is followed
     * by 2131820567. Names are sorted by ASCII code: uppercase letters come before lowercase ones
     * and digits before the underscore, which is why n2_Sided_Printing comes after Yes.
     */
    public static final class string {
        /**
         * The five APP_MLID_ fields take the consecutive values 2131820544 to 2131820548. The next
         * field, Advanced_Settings, jumps to 2131820567, so a check such as "value <=
         * APP_MLID_POSTER2x1 + 1" would not match Advanced_Settings.
         */
        public static int APP_MLID_DIV2 = 2131820544;
        public static int APP_MLID_DIV4N = 2131820545;
        public static int APP_MLID_DIV4Z = 2131820546;
        public static int APP_MLID_POSTER2x1 = 2131820547;
        public static int APP_MLID_POSTER2x2 = 2131820548;
        public static int Advanced_Settings = 2131820567;
        public static int Auto_Correct = 2131820569;
        public static int Brightness = 2131820570;
        public static int Buy_Ink = 2131820571;
        public static int Buy_Ink_Toner = 2131820572;
        public static int Cancel = 2131820573;
        public static int Cannot_retrieve_any_information_from_the_printer_ = 2131820574;
        /**
         * Here the sequence skips one value: Cannot_retrieve_any_information_from_the_printer_ is
         * 2131820574 and this field is 2131820576. Code that walks neighbouring fields must go by
         * name, not by value plus one.
         */
        public static int Check_that_the_device_or_printer_is_connected_to_the_network_ = 2131820576;
        public static int Close = 2131820577;
        public static int Continue = 2131820578;
        public static int Contrast = 2131820579;
        public static int Copies = 2131820580;
        public static int Done = 2131820583;
        /**
         * ECC_EXERR_SRATUS_FAILE_MSG and _TITLE sit next to each other, 2131820584 and 2131820585.
         * In this case the title is the message value plus one, but that holds only because no
         * other name sorts between them.
         */
        public static int ECC_EXERR_SRATUS_FAILE_MSG = 2131820584;
        public static int ECC_EXERR_SRATUS_FAILE_TITLE = 2131820585;
        public static int EPS_APF_OFF = 2131820586;
        public static int EPS_APF_ON = 2131820587;
        public static int EPS_CM_COLOR = 2131820588;
        public static int EPS_CM_MONOCHROME = 2131820589;
        /**
         * The EPS_COLOR_ block pairs each of its 28 base names with a matching _CON field. The
         * _CON value is not always the base value plus one. EPS_COLOR_BLACK is 2131820590, but
         * EPS_COLOR_BLACK_CON is 2131820595, because BLACK1, BLACK1_CON, BLACK2 and BLACK2_CON
         * sort between them, since digits come before the underscore.
         */
        public static int EPS_COLOR_BLACK = 2131820590;
        public static int EPS_COLOR_BLACK1 = 2131820591;
        public static int EPS_COLOR_BLACK1_CON = 2131820592;
        public static int EPS_COLOR_BLACK2 = 2131820593;
        public static int EPS_COLOR_BLACK2_CON = 2131820594;
        public static int EPS_COLOR_BLACK_CON = 2131820595;
        public static int EPS_COLOR_BLUE = 2131820596;
        public static int EPS_COLOR_BLUE_CON = 2131820597;
        public static int EPS_COLOR_CLEAN = 2131820598;
        public static int EPS_COLOR_CLEAN_CON = 2131820599;
        public static int EPS_COLOR_CLEAR = 2131820600;
        public static int EPS_COLOR_CLEAR_CON = 2131820601;
        public static int EPS_COLOR_COMPOSITE = 2131820602;
        public static int EPS_COLOR_COMPOSITE_CON = 2131820603;
        public static int EPS_COLOR_CYAN = 2131820604;
        public static int EPS_COLOR_CYAN_CON = 2131820605;
        public static int EPS_COLOR_DARKYELLOW = 2131820606;
        public static int EPS_COLOR_DARKYELLOW_CON = 2131820607;
        public static int EPS_COLOR_DEEP_BLUE = 2131820608;
        public static int EPS_COLOR_DEEP_BLUE_CON = 2131820609;
        public static int EPS_COLOR_GRAY = 2131820610;
        public static int EPS_COLOR_GRAY_CON = 2131820611;
        public static int EPS_COLOR_GREEN = 2131820612;
        public static int EPS_COLOR_GREEN_CON = 2131820613;
        public static int EPS_COLOR_LIGHTBLACK = 2131820614;
        public static int EPS_COLOR_LIGHTBLACK_CON = 2131820615;
        public static int EPS_COLOR_LIGHTCYAN = 2131820616;
        public static int EPS_COLOR_LIGHTCYAN_CON = 2131820617;
        public static int EPS_COLOR_LIGHTGRAY = 2131820618;
        public static int EPS_COLOR_LIGHTGRAY_CON = 2131820619;
        public static int EPS_COLOR_LIGHTLIGHTBLACK = 2131820620;
        public static int EPS_COLOR_LIGHTLIGHTBLACK_CON = 2131820621;
        public static int EPS_COLOR_LIGHTMAGENTA = 2131820622;
        public static int EPS_COLOR_LIGHTMAGENTA_CON = 2131820623;
        public static int EPS_COLOR_LIGHTYELLOW = 2131820624;
        public static int EPS_COLOR_LIGHTYELLOW_CON = 2131820625;
        public static int EPS_COLOR_MAGENTA = 2131820626;
        public static int EPS_COLOR_MAGENTA_CON = 2131820627;
        /**
         * MATTEBLACK has two _CON variants, plain and _MK, at 2131820629 and 2131820630. A lookup
         * keyed on base name plus "_CON" would find only the first.
         */
        public static int EPS_COLOR_MATTEBLACK = 2131820628;
        public static int EPS_COLOR_MATTEBLACK_CON = 2131820629;
        public static int EPS_COLOR_MATTEBLACK_CON_MK = 2131820630;
        public static int EPS_COLOR_ORANGE = 2131820631;
        public static int EPS_COLOR_ORANGE_CON = 2131820632;
        /**
         * PHOTOBLACK has three _CON variants, plain, _BK and _PK, at 2131820634 to 2131820636. It
         * is the only base name in the block with more than two.
         */
        public static int EPS_COLOR_PHOTOBLACK = 2131820633;
        public static int EPS_COLOR_PHOTOBLACK_CON = 2131820634;
        public static int EPS_COLOR_PHOTOBLACK_CON_BK = 2131820635;
        public static int EPS_COLOR_PHOTOBLACK_CON_PK = 2131820636;
        public static int EPS_COLOR_RED = 2131820637;
        public static int EPS_COLOR_RED_CON = 2131820638;
        public static int EPS_COLOR_VIOLET = 2131820639;
        public static int EPS_COLOR_VIOLET_CON = 2131820640;
        public static int EPS_COLOR_VIVID_LIGHTMAGENTA = 2131820641;
        public static int EPS_COLOR_VIVID_LIGHTMAGENTA_CON = 2131820642;
        public static int EPS_COLOR_VIVID_MAGENTA = 2131820643;
        public static int EPS_COLOR_VIVID_MAGENTA_CON = 2131820644;
        public static int EPS_COLOR_WHITE = 2131820645;
        public static int EPS_COLOR_WHITE_CON = 2131820646;
        public static int EPS_COLOR_YELLOW = 2131820647;
        public static int EPS_COLOR_YELLOW_CON = 2131820648;
        /**
         * The three EPS_DUPLEX_ values are consecutive, 2131820649 to 2131820651. The next field,
         * EPS_FEEDDIR_LANDSCAPE, is 2131820653, so 2131820652 belongs to no field in this holder.
         */
        public static int EPS_DUPLEX_LONG = 2131820649;
        public static int EPS_DUPLEX_NONE = 2131820650;
        public static int EPS_DUPLEX_SHORT = 2131820651;
        public static int EPS_FEEDDIR_LANDSCAPE = 2131820653;
        public static int EPS_FEEDDIR_PORTRAIT = 2131820654;
        /**
         * The EPS_ISUBS_CODE_ fields run without a gap from 2131820655 to 2131820669, and the four
         * EPS_ISUBS_PLAN_ fields follow straight on from 2131820670. A range test on the first and
         * last CODE fields therefore covers exactly those fields.
         */
        public static int EPS_ISUBS_CODE_AFTER_POWER_ON = 2131820655;
        public static int EPS_ISUBS_CODE_LEASE = 2131820656;
        public static int EPS_ISUBS_CODE_LEASE_GRACE_PERIOD = 2131820657;
        public static int EPS_ISUBS_CODE_LEASE_NOT_CONTRACTED = 2131820658;
        public static int EPS_ISUBS_CODE_LEASE_NOT_REGISTERED = 2131820659;
        public static int EPS_ISUBS_CODE_LEASE_NW_ERROR = 2131820660;
        public static int EPS_ISUBS_CODE_LEASE_UNPAID = 2131820661;
        public static int EPS_ISUBS_CODE_NORMAL = 2131820662;
        public static int EPS_ISUBS_CODE_OWNED = 2131820663;
        public static int EPS_ISUBS_CODE_OWNED_NOT_CONTRACTED = 2131820664;
        public static int EPS_ISUBS_CODE_OWNED_NOT_REGISTERED = 2131820665;
        public static int EPS_ISUBS_CODE_OWNED_NW_ERROR = 2131820666;
        public static int EPS_ISUBS_CODE_OWNED_UNPAID = 2131820667;
        public static int EPS_ISUBS_CODE_WAITING_REBOOT_FOR_NORMAL = 2131820668;
        public static int EPS_ISUBS_CODE_WAITING_REBOOT_FOR_OWNED = 2131820669;
        public static int EPS_ISUBS_PLAN_NORMAL = 2131820670;
        public static int EPS_ISUBS_PLAN_READYINK2 = 2131820671;
        public static int EPS_ISUBS_PLAN_UNLIMITED_LEASE = 2131820672;
        public static int EPS_ISUBS_PLAN_UNLIMITED_OWNED = 2131820673;
        /**
         * The EPS_MLID_ fields, 2131820674 to 2131820678, are a separate group from the APP_MLID_
         * fields at the top of this holder. The two groups are not adjacent in value, so one range
         * test cannot cover both.
         */
        public static int EPS_MLID_BORDERLESS = 2131820674;
        public static int EPS_MLID_BORDERS = 2131820675;
        public static int EPS_MLID_CDLABEL = 2131820676;
        public static int EPS_MLID_CUSTOM = 2131820677;
        public static int EPS_MLID_DIVIDE16 = 2131820678;
        /**
         * The EPS_MPID_ fields follow straight on from EPS_MLID_DIVIDE16 and run from 2131820679
         * to 2131820694 without a gap.
         */
        public static int EPS_MPID_AUTO = 2131820679;
        public static int EPS_MPID_CDTRAY = 2131820680;
        public static int EPS_MPID_FRONT1 = 2131820681;
        public static int EPS_MPID_FRONT2 = 2131820682;
        public static int EPS_MPID_FRONT3 = 2131820683;
        public static int EPS_MPID_FRONT4 = 2131820684;
        public static int EPS_MPID_FRONT5 = 2131820685;
        public static int EPS_MPID_HIGHCAP = 2131820686;
        public static int EPS_MPID_MANUAL = 2131820687;
        public static int EPS_MPID_MANUAL2 = 2131820688;
        public static int EPS_MPID_MPTRAY = 2131820689;
        public static int EPS_MPID_MPTRAY_IJ = 2131820690;
        public static int EPS_MPID_NOT_SPEC = 2131820691;
        public static int EPS_MPID_REAR = 2131820692;
        public static int EPS_MPID_REARMANUAL = 2131820693;
        public static int EPS_MPID_ROLL = 2131820694;
        /**
         * The four EPS_MQID_ fields are 2131820695 to 2131820698, listed by name, not by any
         * ranking implied by the names. For example, DRAFT at 2131820696 sorts between BEST_PLAIN
         * and HIGH.
         */
        public static int EPS_MQID_BEST_PLAIN = 2131820695;
        public static int EPS_MQID_DRAFT = 2131820696;
        public static int EPS_MQID_HIGH = 2131820697;
        public static int EPS_MQID_NORMAL = 2131820698;
        /**
         * The EPS_MSID_ names sort by character, not by numeric size. 8X4 (2131820722) comes after
         * 8X12 (2131820721), because '1' sorts before '4'. Any ordering of these entries by
         * physical size must come from somewhere other than their values.
         */
        public static int EPS_MSID_10X12 = 2131820699;
        public static int EPS_MSID_10X15 = 2131820700;
        public static int EPS_MSID_11X14 = 2131820701;
        public static int EPS_MSID_12X12 = 2131820702;
        public static int EPS_MSID_12X18 = 2131820703;
        public static int EPS_MSID_16K = 2131820704;
        public static int EPS_MSID_16X20 = 2131820705;
        public static int EPS_MSID_17X24 = 2131820706;
        public static int EPS_MSID_200X300 = 2131820707;
        public static int EPS_MSID_2L = 2131820708;
        public static int EPS_MSID_30X40CM = 2131820709;
        public static int EPS_MSID_3_5X2 = 2131820710;
        public static int EPS_MSID_40X60CM = 2131820711;
        public static int EPS_MSID_4X6 = 2131820712;
        public static int EPS_MSID_4X8 = 2131820713;
        public static int EPS_MSID_5X8 = 2131820714;
        public static int EPS_MSID_6X2 = 2131820715;
        public static int EPS_MSID_6X4 = 2131820716;
        public static int EPS_MSID_7X10 = 2131820717;
        public static int EPS_MSID_8K = 2131820718;
        public static int EPS_MSID_8X10 = 2131820719;
        public static int EPS_MSID_8X10_5 = 2131820720;
        public static int EPS_MSID_8X12 = 2131820721;
        public static int EPS_MSID_8X4 = 2131820722;
        public static int EPS_MSID_8X5 = 2131820723;
        /**
         * 8_27X13 sorts after 8X5 because 'X' (0x58) comes before '_' (0x5F) in ASCII. That is why
         * 2131820724 follows 2131820723 even though the names look out of order.
         */
        public static int EPS_MSID_8_27X13 = 2131820724;
        public static int EPS_MSID_8_5X13 = 2131820725;
        public static int EPS_MSID_A2 = 2131820726;
        public static int EPS_MSID_A3 = 2131820727;
        public static int EPS_MSID_A3NOBI = 2131820728;
        public static int EPS_MSID_A3WNOBI = 2131820729;
        public static int EPS_MSID_A4 = 2131820730;
        public static int EPS_MSID_A5 = 2131820731;
        public static int EPS_MSID_A5_24HOLE = 2131820732;
        public static int EPS_MSID_A6 = 2131820733;
        public static int EPS_MSID_ALBUM_A5 = 2131820734;
        public static int EPS_MSID_ALBUM_L = 2131820735;
        public static int EPS_MSID_ARCH_A = 2131820736;
        public static int EPS_MSID_ARCH_B = 2131820737;
        public static int EPS_MSID_B3 = 2131820738;
        public static int EPS_MSID_B4 = 2131820739;
        public static int EPS_MSID_B5 = 2131820740;
        public static int EPS_MSID_B6 = 2131820741;
        public static int EPS_MSID_BANNER = 2131820742;
        public static int EPS_MSID_BUZCARD_55X91 = 2131820743;
        public static int EPS_MSID_BUZCARD_89X50 = 2131820744;
        public static int EPS_MSID_CARD_54X86 = 2131820745;
        public static int EPS_MSID_CHOKEI_3 = 2131820746;
        public static int EPS_MSID_CHOKEI_4 = 2131820747;
        public static int EPS_MSID_CHOKEI_40 = 2131820748;
        public static int EPS_MSID_DBLPOSTCARD = 2131820749;
        public static int EPS_MSID_ENV_10_L = 2131820750;
        public static int EPS_MSID_ENV_10_P = 2131820751;
        public static int EPS_MSID_ENV_B5_P = 2131820752;
        public static int EPS_MSID_ENV_C4_P = 2131820753;
        public static int EPS_MSID_ENV_C5_P = 2131820754;
        public static int EPS_MSID_ENV_C6_L = 2131820755;
        public static int EPS_MSID_ENV_C6_P = 2131820756;
        public static int EPS_MSID_ENV_DL_L = 2131820757;
        public static int EPS_MSID_ENV_DL_P = 2131820758;
        public static int EPS_MSID_EXECUTIVE = 2131820759;
        public static int EPS_MSID_HALFCUT = 2131820760;
        public static int EPS_MSID_HALFLETTER = 2131820761;
        public static int EPS_MSID_HIVISION = 2131820762;
        public static int EPS_MSID_INDIAN_LEGAL = 2131820763;
        public static int EPS_MSID_KAKU_2 = 2131820764;
        public static int EPS_MSID_KAKU_20 = 2131820765;
        public static int EPS_MSID_L = 2131820766;
        public static int EPS_MSID_LEGAL = 2131820767;
        public static int EPS_MSID_LETTER = 2131820768;
        public static int EPS_MSID_MEISHI = 2131820769;
        public static int EPS_MSID_MEXICO_OFICIO = 2131820770;
        public static int EPS_MSID_NEWENV_P = 2131820771;
        public static int EPS_MSID_NEWEVN_L = 2131820772;
        public static int EPS_MSID_OFICIO9 = 2131820773;
        public static int EPS_MSID_PALBUM_2L = 2131820774;
        public static int EPS_MSID_PALBUM_A4 = 2131820775;
        public static int EPS_MSID_PALBUM_A5_L = 2131820776;
        public static int EPS_MSID_PALBUM_L_L = 2131820777;
        public static int EPS_MSID_PANORAMIC = 2131820778;
        public static int EPS_MSID_POSTCARD = 2131820779;
        public static int EPS_MSID_QUADRAPLEPOSTCARD = 2131820780;
        public static int EPS_MSID_SP1 = 2131820781;
        public static int EPS_MSID_SP2 = 2131820782;
        public static int EPS_MSID_SP3 = 2131820783;
        public static int EPS_MSID_SP4 = 2131820784;
        public static int EPS_MSID_SP5 = 2131820785;
        public static int EPS_MSID_SQUARE_3_5 = 2131820786;
        public static int EPS_MSID_SQUARE_5 = 2131820787;
        public static int EPS_MSID_SQUARE_6 = 2131820788;
        public static int EPS_MSID_SQUARE_8_27 = 2131820789;
        public static int EPS_MSID_SRA3 = 2131820790;
        public static int EPS_MSID_TRIM_4X6 = 2131820791;
        public static int EPS_MSID_USB = 2131820792;
        public static int EPS_MSID_USC = 2131820793;
        public static int EPS_MSID_USER = 2131820794;
        public static int EPS_MSID_YOKEI_0 = 2131820795;
        public static int EPS_MSID_YOKEI_1 = 2131820796;
        public static int EPS_MSID_YOKEI_2 = 2131820797;
        public static int EPS_MSID_YOKEI_3 = 2131820798;
        public static int EPS_MSID_YOKEI_4 = 2131820799;
        public static int EPS_MSID_YOKEI_6 = 2131820800;
        /**
         * The EPS_MTID_ block runs without a gap from 2131820801 to 2131820884. Its names include
         * spellings such as GROSSY and PLOOFING, which callers must match exactly.
         */
        public static int EPS_MTID_3D = 2131820801;
        public static int EPS_MTID_ARCHMATTE = 2131820802;
        public static int EPS_MTID_AUTO_PLAIN = 2131820803;
        public static int EPS_MTID_BARYTA = 2131820804;
        public static int EPS_MTID_BSMATTE_DS = 2131820805;
        public static int EPS_MTID_BS_HALFGLOSSY_DS = 2131820806;
        public static int EPS_MTID_BUSINESS_PLAIN = 2131820807;
        public static int EPS_MTID_CARDSTOCK_COATED = 2131820808;
        public static int EPS_MTID_CARDSTOCK_PLAIN = 2131820809;
        public static int EPS_MTID_CDDVD = 2131820810;
        public static int EPS_MTID_CDDVDHIGH = 2131820811;
        public static int EPS_MTID_COATED = 2131820812;
        public static int EPS_MTID_COLOR = 2131820813;
        public static int EPS_MTID_DW_MATTE = 2131820814;
        public static int EPS_MTID_ECOPHOTO = 2131820815;
        public static int EPS_MTID_ENVELOPE = 2131820816;
        public static int EPS_MTID_EN_MATTE = 2131820817;
        public static int EPS_MTID_GLOSSYCAST = 2131820818;
        public static int EPS_MTID_GLOSSYHAGAKI = 2131820819;
        public static int EPS_MTID_GLOSSYPHOTO = 2131820820;
        public static int EPS_MTID_GLOSS_DS1 = 2131820821;
        public static int EPS_MTID_GLOSS_DS2 = 2131820822;
        public static int EPS_MTID_GROSSY_ROLL_STICKER = 2131820823;
        public static int EPS_MTID_GROSS_SS1_ROLL = 2131820824;
        public static int EPS_MTID_HAGAKIATENA = 2131820825;
        public static int EPS_MTID_HAGAKIINKJET = 2131820826;
        public static int EPS_MTID_HAGAKIRECL = 2131820827;
        public static int EPS_MTID_HIGH_QUALITY_PLAIN = 2131820828;
        public static int EPS_MTID_IRON = 2131820829;
        public static int EPS_MTID_LABEL = 2131820830;
        public static int EPS_MTID_LCPP = 2131820831;
        public static int EPS_MTID_LETTERHEAD = 2131820832;
        public static int EPS_MTID_LUSTER_DS1 = 2131820833;
        public static int EPS_MTID_LUSTER_DS2 = 2131820834;
        public static int EPS_MTID_LUSTER_SS1_ROLL = 2131820835;
        public static int EPS_MTID_MATTE = 2131820836;
        public static int EPS_MTID_MATTEMEISHI = 2131820837;
        public static int EPS_MTID_MATTE_ROLL = 2131820838;
        public static int EPS_MTID_MINIPHOTO = 2131820839;
        public static int EPS_MTID_PGPHOTO = 2131820840;
        public static int EPS_MTID_PGPHOTO2 = 2131820841;
        public static int EPS_MTID_PGPHOTO3 = 2131820842;
        public static int EPS_MTID_PGPHOTO_DS = 2131820843;
        public static int EPS_MTID_PHOTO = 2131820844;
        public static int EPS_MTID_PHOTOGROSS = 2131820845;
        public static int EPS_MTID_PHOTOINKJET = 2131820846;
        public static int EPS_MTID_PHOTOINKJET2 = 2131820847;
        public static int EPS_MTID_PHOTOINKJET_DS = 2131820848;
        public static int EPS_MTID_PHOTOPAPER_GLOSSY = 2131820849;
        public static int EPS_MTID_PHOTOPAPER_MATTE = 2131820850;
        public static int EPS_MTID_PHOTOSTD = 2131820851;
        public static int EPS_MTID_PLAIN = 2131820852;
        public static int EPS_MTID_PLAIN1 = 2131820853;
        public static int EPS_MTID_PLAIN2 = 2131820854;
        public static int EPS_MTID_PLAIN_ROLL_STICKER = 2131820855;
        public static int EPS_MTID_PLAIN_THICK = 2131820856;
        public static int EPS_MTID_PLAIN_THIN = 2131820857;
        public static int EPS_MTID_PLATINA = 2131820858;
        public static int EPS_MTID_PLOOFING_WHITE_MAT = 2131820859;
        public static int EPS_MTID_PLPHOTO = 2131820860;
        public static int EPS_MTID_PLPHOTO2 = 2131820861;
        public static int EPS_MTID_PREPRINTED = 2131820862;
        public static int EPS_MTID_PSMPHOTO = 2131820863;
        public static int EPS_MTID_PSPHOTO = 2131820864;
        public static int EPS_MTID_PSPHOTO2 = 2131820865;
        public static int EPS_MTID_PSPHOTO3 = 2131820866;
        public static int EPS_MTID_PSPHOTO_DS = 2131820867;
        public static int EPS_MTID_RECYCLED = 2131820868;
        public static int EPS_MTID_SEMI_THICK = 2131820869;
        public static int EPS_MTID_SFHAGAKI = 2131820870;
        public static int EPS_MTID_SPECIAL = 2131820871;
        public static int EPS_MTID_SW_MATTE = 2131820872;
        public static int EPS_MTID_THICKPAPER = 2131820873;
        public static int EPS_MTID_THICKPAPER1 = 2131820874;
        public static int EPS_MTID_THICKPAPER2 = 2131820875;
        public static int EPS_MTID_THICKPAPER3 = 2131820876;
        public static int EPS_MTID_THICKPAPER4 = 2131820877;
        public static int EPS_MTID_THICKPAPER5 = 2131820878;
        public static int EPS_MTID_THINPAPER1 = 2131820879;
        public static int EPS_MTID_TRANSPARENCY = 2131820880;
        public static int EPS_MTID_ULTRASMOOTH = 2131820881;
        public static int EPS_MTID_UNSPECIFIED = 2131820882;
        public static int EPS_MTID_VELVETFINEART = 2131820883;
        public static int EPS_MTID_WATERCOLOR = 2131820884;
        /**
         * The three EPS_PD_DATETYPE fields are consecutive, 2131820885 to 2131820887. The next
         * field begins the EPS_PRNERR_ block at 2131820888.
         */
        public static int EPS_PD_DATETYPE1 = 2131820885;
        public static int EPS_PD_DATETYPE2 = 2131820886;
        public static int EPS_PD_DATETYPE3 = 2131820887;
        /**
         * Most EPS_PRNERR_ entries come as a _MSG and _TITLE pair. Because names are sorted, _MSG
         * always comes before its _TITLE, but the gap is not fixed: 3DMEDIA_DIRECTION_MSG is
         * 2131820888 and its title is 2131820889. Look up titles by name rather than by computing
         * an offset.
         */
        public static int EPS_PRNERR_3DMEDIA_DIRECTION_MSG = 2131820888;
        public static int EPS_PRNERR_3DMEDIA_DIRECTION_TITLE = 2131820889;
        public static int EPS_PRNERR_3DMEDIA_FACE_MSG = 2131820890;
        public static int EPS_PRNERR_3DMEDIA_FACE_TITLE = 2131820891;
        public static int EPS_PRNERR_ANY_MSG = 2131820892;
        public static int EPS_PRNERR_ANY_TITLE = 2131820893;
        public static int EPS_PRNERR_BATTERYEMPTY_MSG = 2131820894;
        public static int EPS_PRNERR_BATTERYEMPTY_TITLE = 2131820895;
        public static int EPS_PRNERR_BATTERYTEMPERATURE_MSG = 2131820896;
        public static int EPS_PRNERR_BATTERYTEMPERATURE_TITLE = 2131820897;
        public static int EPS_PRNERR_BATTERYVOLTAGE_MSG = 2131820898;
        public static int EPS_PRNERR_BATTERYVOLTAGE_TITLE = 2131820899;
        public static int EPS_PRNERR_BATTERY_CHARGING_MSG = 2131820900;
        public static int EPS_PRNERR_BATTERY_CHARGING_TITLE = 2131820901;
        public static int EPS_PRNERR_BATTERY_TEMPERATURE_HIGH_MSG = 2131820902;
        public static int EPS_PRNERR_BATTERY_TEMPERATURE_HIGH_TITLE = 2131820903;
        public static int EPS_PRNERR_BATTERY_TEMPERATURE_LOW_MSG = 2131820904;
        public static int EPS_PRNERR_BATTERY_TEMPERATURE_LOW_TITLE = 2131820905;
        public static int EPS_PRNERR_BK1MODE_NEED_ACCEPT_MSG = 2131820906;
        public static int EPS_PRNERR_BK1MODE_NEED_ACCEPT_TITLE = 2131820907;
        public static int EPS_PRNERR_BK1MODE_WAITING_ACCEPT_MSG = 2131820908;
        public static int EPS_PRNERR_BK1MODE_WAITING_ACCEPT_TITLE = 2131820909;
        public static int EPS_PRNERR_BORDERLESS_WIP_END_MSG = 2131820910;
        public static int EPS_PRNERR_BORDERLESS_WIP_END_TITLE = 2131820911;
        public static int EPS_PRNERR_BORDERLESS_WIP_NEAR_END_MSG = 2131820912;
        public static int EPS_PRNERR_BORDERLESS_WIP_NEAR_END_TITLE = 2131820913;
        public static int EPS_PRNERR_BUSY_MSG = 2131820914;
        public static int EPS_PRNERR_BUSY_TITLE = 2131820915;
        public static int EPS_PRNERR_CARDLOADING_MSG = 2131820916;
        public static int EPS_PRNERR_CARDLOADING_TITLE = 2131820917;
        public static int EPS_PRNERR_CARTRIDGEOVERFLOW_MSG = 2131820918;
        public static int EPS_PRNERR_CARTRIDGEOVERFLOW_TITLE = 2131820919;
        public static int EPS_PRNERR_CASSETTECOVER_CLOSED_MSG = 2131820920;
        public static int EPS_PRNERR_CASSETTECOVER_CLOSED_TITLE = 2131820921;
        public static int EPS_PRNERR_CASSETTECOVER_OPENED_MSG = 2131820922;
        public static int EPS_PRNERR_CASSETTECOVER_OPENED_TITLE = 2131820923;
        public static int EPS_PRNERR_CDDVDCONFIG_FEEDBUTTON_MSG = 2131820924;
        public static int EPS_PRNERR_CDDVDCONFIG_FEEDBUTTON_TITLE = 2131820925;
        /**
         * CDDVDCONFIG_MSG is 2131820926 but CDDVDCONFIG_TITLE is 2131820929. The two STARTBUTTON
         * fields sort between them because 'M' < 'S' < 'T', so "message plus one" would land on
         * the STARTBUTTON message instead.
         */
        public static int EPS_PRNERR_CDDVDCONFIG_MSG = 2131820926;
        public static int EPS_PRNERR_CDDVDCONFIG_STARTBUTTON_MSG = 2131820927;
        public static int EPS_PRNERR_CDDVDCONFIG_STARTBUTTON_TITLE = 2131820928;
        public static int EPS_PRNERR_CDDVDCONFIG_TITLE = 2131820929;
        public static int EPS_PRNERR_CDGUIDECLOSE_MSG = 2131820930;
        public static int EPS_PRNERR_CDGUIDECLOSE_TITLE = 2131820931;
        public static int EPS_PRNERR_CDREXIST_MAINTE_MSG = 2131820932;
        public static int EPS_PRNERR_CDREXIST_MAINTE_TITLE = 2131820933;
        public static int EPS_PRNERR_CDRGUIDEOPEN_MSG = 2131820934;
        public static int EPS_PRNERR_CDRGUIDEOPEN_TITLE = 2131820935;
        public static int EPS_PRNERR_CEMPTY_MSG = 2131820936;
        public static int EPS_PRNERR_CEMPTY_TITLE = 2131820937;
        public static int EPS_PRNERR_CFAIL_MSG = 2131820938;
        public static int EPS_PRNERR_CFAIL_TITLE = 2131820939;
        public static int EPS_PRNERR_COLOR_INKOUT_MSG = 2131820940;
        public static int EPS_PRNERR_COLOR_INKOUT_TITLE = 2131820941;
        /**
         * COMM1 through COMM5 carry no _MSG or _TITLE suffix and so do not follow the pairing used
         * by the rest of the block. Their values also skip numbers: COMM2_TITLE is 2131820945,
         * COMM3 is 2131820947, and COMM_MSG jumps from 2131820949 to 2131820951.
         */
        public static int EPS_PRNERR_COMM1 = 2131820942;
        public static int EPS_PRNERR_COMM2 = 2131820943;
        public static int EPS_PRNERR_COMM2_MSG = 2131820944;
        public static int EPS_PRNERR_COMM2_TITLE = 2131820945;
        public static int EPS_PRNERR_COMM3 = 2131820947;
        public static int EPS_PRNERR_COMM4 = 2131820948;
        public static int EPS_PRNERR_COMM5 = 2131820949;
        public static int EPS_PRNERR_COMM_MSG = 2131820951;
        public static int EPS_PRNERR_COMM_TITLE = 2131820952;
        /**
         * COMM_TITLE3 has no matching COMM_MSG3 here. It sorts after COMM_TITLE because the
         * shorter name comes first.
         */
        public static int EPS_PRNERR_COMM_TITLE3 = 2131820953;
        public static int EPS_PRNERR_COVEROPEN_MSG = 2131820954;
        public static int EPS_PRNERR_COVEROPEN_TITLE = 2131820955;
        public static int EPS_PRNERR_DISABEL_CLEANING_ILA_END_MSG = 2131820956;
        public static int EPS_PRNERR_DISABEL_CLEANING_ILA_END_TITLE = 2131820957;
        public static int EPS_PRNERR_DISABEL_CLEANING_MSG = 2131820958;
        public static int EPS_PRNERR_DISABEL_CLEANING_TITLE = 2131820959;
        public static int EPS_PRNERR_DISABLE_DUPLEX_MSG = 2131820960;
        public static int EPS_PRNERR_DISABLE_DUPLEX_TITLE = 2131820961;
        public static int EPS_PRNERR_DOUBLEFEED_MSG = 2131820962;
        public static int EPS_PRNERR_DOUBLEFEED_TITLE = 2131820963;
        public static int EPS_PRNERR_FACTORY_MSG = 2131820964;
        public static int EPS_PRNERR_FACTORY_TITLE = 2131820965;
        public static int EPS_PRNERR_FATAL_MSG = 2131820966;
        public static int EPS_PRNERR_FATAL_TITLE = 2131820967;
        public static int EPS_PRNERR_FEEDERCLOSE_MSG = 2131820968;
        public static int EPS_PRNERR_FEEDERCLOSE_TITLE = 2131820969;
        public static int EPS_PRNERR_GENERAL_MSG = 2131820970;
        public static int EPS_PRNERR_GENERAL_TITLE = 2131820971;
        public static int EPS_PRNERR_INKCOVEROPEN_MSG = 2131820972;
        public static int EPS_PRNERR_INKCOVEROPEN_TITLE = 2131820973;
        public static int EPS_PRNERR_INKOUT_BK1MODE_MSG = 2131820974;
        public static int EPS_PRNERR_INKOUT_BK1MODE_TITLE = 2131820975;
        public static int EPS_PRNERR_INKOUT_MSG = 2131820976;
        public static int EPS_PRNERR_INKOUT_TITLE = 2131820977;
        public static int EPS_PRNERR_INK_TONER_OUT_MSG = 2131820978;
        public static int EPS_PRNERR_INK_TONER_OUT_TITLE = 2131820979;
        public static int EPS_PRNERR_INTERFACE_MSG = 2131820980;
        public static int EPS_PRNERR_INTERFACE_TITLE = 2131820981;
        public static int EPS_PRNERR_INTERRUPT_BY_INKEND_MSG = 2131820982;
        public static int EPS_PRNERR_INTERRUPT_BY_INKEND_TITLE = 2131820983;
        public static int EPS_PRNERR_LOW_BATTERY_FNC_MSG = 2131820984;
        public static int EPS_PRNERR_LOW_BATTERY_FNC_TITLE = 2131820985;
        /**
         * Each MANUALFEED_ case has four fields: a message, a NOLCD message, a NOLCD title and a
         * title. They sort so that the plain title comes last. For EXCESSIVE the values are
         * 2131820986 for the message and 2131820989 for the title, a gap of three.
         */
        public static int EPS_PRNERR_MANUALFEED_EXCESSIVE_MSG = 2131820986;
        public static int EPS_PRNERR_MANUALFEED_EXCESSIVE_NOLCD_MSG = 2131820987;
        public static int EPS_PRNERR_MANUALFEED_EXCESSIVE_NOLCD_TITLE = 2131820988;
        public static int EPS_PRNERR_MANUALFEED_EXCESSIVE_TITLE = 2131820989;
        public static int EPS_PRNERR_MANUALFEED_FAILED_MSG = 2131820990;
        public static int EPS_PRNERR_MANUALFEED_FAILED_NOLCD_MSG = 2131820991;
        public static int EPS_PRNERR_MANUALFEED_FAILED_NOLCD_TITLE = 2131820992;
        public static int EPS_PRNERR_MANUALFEED_FAILED_TITLE = 2131820993;
        public static int EPS_PRNERR_MANUALFEED_SET_PAPER_MSG = 2131820994;
        public static int EPS_PRNERR_MANUALFEED_SET_PAPER_NOLCD_MSG = 2131820995;
        public static int EPS_PRNERR_MANUALFEED_SET_PAPER_NOLCD_TITLE = 2131820996;
        public static int EPS_PRNERR_MANUALFEED_SET_PAPER_TITLE = 2131820997;
        public static int EPS_PRNERR_MANUALFEED_SKEWED_MSG = 2131820998;
        public static int EPS_PRNERR_MANUALFEED_SKEWED_TITLE = 2131820999;
        public static int EPS_PRNERR_NEED_ROLLER_CLEANING_MSG = 2131821000;
        public static int EPS_PRNERR_NEED_ROLLER_CLEANING_TITLE = 2131821001;
        public static int EPS_PRNERR_NOTRAY_MSG = 2131821002;
        public static int EPS_PRNERR_NOTRAY_TITLE = 2131821003;
        public static int EPS_PRNERR_NOT_INITIALFILL_MSG = 2131821004;
        public static int EPS_PRNERR_NOT_INITIALFILL_TITLE = 2131821005;
        public static int EPS_PRNERR_NO_BATTERY_MSG = 2131821006;
        public static int EPS_PRNERR_NO_BATTERY_TITLE = 2131821007;
        public static int EPS_PRNERR_NO_MAINTENANCE_BOX_MSG = 2131821008;
        public static int EPS_PRNERR_NO_MAINTENANCE_BOX_TITLE = 2131821009;
        public static int EPS_PRNERR_NO_STAPLE_MSG = 2131821010;
        public static int EPS_PRNERR_NO_STAPLE_TITLE = 2131821011;
        public static int EPS_PRNERR_PAPERJAM_MRP_MSG = 2131821012;
        public static int EPS_PRNERR_PAPERJAM_MRP_TITLE = 2131821013;
        public static int EPS_PRNERR_PAPERJAM_MSG = 2131821014;
        public static int EPS_PRNERR_PAPERJAM_TITLE = 2131821015;
        public static int EPS_PRNERR_PAPEROUT_MRP_MSG = 2131821016;
        public static int EPS_PRNERR_PAPEROUT_MRP_TITLE = 2131821017;
        /**
         * PAPEROUT_MSG is 2131821018 and PAPEROUT_TITLE is 2131821020, then PAPER_EJECT_MSG is
         * 2131821022. Both 2131821019 and 2131821021 are skipped, so even this simple pair is not
         * message plus one.
         */
        public static int EPS_PRNERR_PAPEROUT_MSG = 2131821018;
        public static int EPS_PRNERR_PAPEROUT_TITLE = 2131821020;
        public static int EPS_PRNERR_PAPER_EJECT_MSG = 2131821022;
        public static int EPS_PRNERR_PAPER_EJECT_TITLE = 2131821023;
        public static int EPS_PRNERR_PAPER_SKEW_MSG = 2131821024;
        public static int EPS_PRNERR_PAPER_SKEW_TITLE = 2131821025;
        public static int EPS_PRNERR_PAPER_SUPPORT_MSG = 2131821026;
        public static int EPS_PRNERR_PAPER_SUPPORT_TITLE = 2131821027;
        public static int EPS_PRNERR_PC_DIRECTION1_MSG = 2131821028;
        public static int EPS_PRNERR_PC_DIRECTION1_TITLE = 2131821029;
        public static int EPS_PRNERR_PC_DIRECTION2_MSG = 2131821030;
        public static int EPS_PRNERR_PC_DIRECTION2_TITLE = 2131821031;
        public static int EPS_PRNERR_PC_FACE1_MSG = 2131821032;
        public static int EPS_PRNERR_PC_FACE1_TITLE = 2131821033;
        public static int EPS_PRNERR_PC_FACE2_MSG = 2131821034;
        public static int EPS_PRNERR_PC_FACE2_TITLE = 2131821035;
        public static int EPS_PRNERR_PRINTPACKEND_MSG = 2131821036;
        public static int EPS_PRNERR_PRINTPACKEND_TITLE = 2131821037;
        public static int EPS_PRNERR_READYPRINT_SERVICE_MSG = 2131821038;
        public static int EPS_PRNERR_READYPRINT_SERVICE_TITLE = 2131821039;
        public static int EPS_PRNERR_REPLACE_MAINTENANCE_BOX_MSG = 2131821040;
        public static int EPS_PRNERR_REPLACE_MAINTENANCE_BOX_TITLE = 2131821041;
        public static int EPS_PRNERR_ROLLPAPER_TOOSHORT_MSG = 2131821042;
        public static int EPS_PRNERR_ROLLPAPER_TOOSHORT_TITLE = 2131821043;
        public static int EPS_PRNERR_SCANNEROPEN_MSG = 2131821044;
        public static int EPS_PRNERR_SCANNEROPEN_TITLE = 2131821045;
        public static int EPS_PRNERR_SERVICEREQ_MSG = 2131821046;
        public static int EPS_PRNERR_SERVICEREQ_TITLE = 2131821047;
        public static int EPS_PRNERR_SHUTOFF_MSG = 2131821048;
        public static int EPS_PRNERR_SHUTOFF_TITLE = 2131821049;
        public static int EPS_PRNERR_SIZE_TYPE_PATH_MRP_MSG = 2131821050;
        public static int EPS_PRNERR_SIZE_TYPE_PATH_MRP_TITLE = 2131821051;
        public static int EPS_PRNERR_SIZE_TYPE_PATH_MSG = 2131821052;
        public static int EPS_PRNERR_SIZE_TYPE_PATH_TITLE = 2131821053;
        public static int EPS_PRNERR_STACKER_FULL_MSG = 2131821054;
        public static int EPS_PRNERR_STACKER_FULL_TITLE = 2131821055;
        public static int EPS_PRNERR_TAKE_UP_MSG = 2131821056;
        public static int EPS_PRNERR_TAKE_UP_TITLE = 2131821057;
        public static int EPS_PRNERR_TRANSPORTATION_LOCK_CLOSED_MSG = 2131821058;
        public static int EPS_PRNERR_TRANSPORTATION_LOCK_CLOSED_TITLE = 2131821059;
        public static int EPS_PRNERR_TRAYCLOSE_MSG = 2131821060;
        public static int EPS_PRNERR_TRAYCLOSE_TITLE = 2131821061;
        public static int EPS_PRNERR_WAITING_REMOVE_PAPER_MSG = 2131821062;
        public static int EPS_PRNERR_WAITING_REMOVE_PAPER_TITLE = 2131821063;
        public static int EPS_PRNERR_WEB_REMOTE_MAINTENANCE_BOX_MSG = 2131821064;
        public static int EPS_PRNERR_WEB_REMOTE_MAINTENANCE_BOX_TITLE = 2131821065;
        public static int EPS_PRNERR_WIP_NEAR_END_MSG = 2131821066;
        public static int EPS_PRNERR_WIP_NEAR_END_TITLE = 2131821067;
        /**
         * The EPS_PRNST_ fields come in _MSG and _TITLE pairs with consecutive values, 2131821068
         * to 2131821075. They sort after the whole EPS_PRNERR_ block because 'S' comes after 'E'.
         */
        public static int EPS_PRNST_BUSY_MSG = 2131821068;
        public static int EPS_PRNST_BUSY_TITLE = 2131821069;
        public static int EPS_PRNST_CANCELLING_MSG = 2131821070;
        public static int EPS_PRNST_CANCELLING_TITLE = 2131821071;
        public static int EPS_PRNST_IDLE_MSG = 2131821072;
        public static int EPS_PRNST_IDLE_TITLE = 2131821073;
        public static int EPS_PRNST_PRINTING_MSG = 2131821074;
        public static int EPS_PRNST_PRINTING_TITLE = 2131821075;
        public static int EPS_SHARPNESS_OFF = 2131821076;
        public static int EPS_SHARPNESS_ON = 2131821077;
        /**
         * End_page, 2131821080, jumps by three from EPS_SHARPNESS_ON at 2131821077. From here to
         * the end of the holder, single-word and mixed-case names such as Layout and Maintenance
         * take values with frequent small gaps.
         */
        public static int End_page = 2131821080;
        public static int Executing___ = 2131821081;
        public static int Head_Cleaning = 2131821085;
        public static int Head_Cleaning_Message = 2131821086;
        public static int Layout = 2131821089;
        public static int Maintenance = 2131821090;
        public static int Maintenance_Box_Service_Life = 2131821091;
        public static int Media_Type = 2131821092;
        public static int No = 2131821095;
        public static int Nozzle_Check = 2131821097;
        public static int Nozzle_Check_Message = 2131821098;
        public static int OK = 2131821099;
        public static int Off = 2131821101;
        public static int On = 2131821102;
        public static int Orientation = 2131821103;
        public static int Paper_Size = 2131821104;
        public static int Paper_Source = 2131821105;
        public static int Print_All = 2131821106;
        public static int Print_Date = 2131821107;
        public static int Print_Quality = 2131821108;
        public static int Print_Settings = 2131821109;
        public static int Printer = 2131821110;
        public static int Printer_Settings = 2131821111;
        public static int Printer_Status = 2131821112;
        public static int Printing_Range = 2131821113;
        public static int Remaining_Ink = 2131821115;
        public static int Remaining_Ink_Toner = 2131821116;
        public static int Saturation = 2131821117;
        public static int Select_a_printer_ = 2131821118;
        public static int Serial_Number = 2131821119;
        public static int Sharpness = 2131821120;
        public static int Start_page = 2131821121;
        public static int Tap_Printer_to_select_a_printer_ = 2131821122;
        /**
         * Yes, 2131821126, is the last uppercase name. The following lowercase fields take much
         * larger jumps, first to 2131821479, so this holder's values are spread out at the end
         * rather than packed.
         */
        public static int Yes = 2131821126;
        /**
         * Listed after Yes because lowercase 'n' sorts after every uppercase letter. Its value,
         * 2131821479, is 353 above Yes.
         */
        public static int n2_Sided_Printing = 2131821479;
        public static int str_err_msg_out_of_memory_title = 2131821606;
        public static int str_error_get_info_from_printer_title = 2131821610;
        /**
         * The largest value in the string holder, 2131821644. title_Color sorts last because 't'
         * is the highest first letter used.
         */
        public static int title_Color = 2131821644;

        private string() {
        }
    }

    /**
     * Has a single field and, like the other holders, a private constructor, so it serves only as
     * a namespace.
     */
    public static final class xml {
        /**
         * The largest value in the class, 2132017159. Like every value here it fits below the int
         * maximum of 2147483647, so no field overflows when stored as an int.
         */
        public static int usb_device_filter = 2132017159;

        private xml() {
        }
    }
}
