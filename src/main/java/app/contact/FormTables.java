/*
 * Holds fixed lookup data for reading and formatting contact records: lists of header label
 * spellings for name, address, company and related-person columns, numeric length limits,
 * honorific suffixes, charset names, and character conversion tables. Every field is final and set
 * in its initializer, and nothing writes to it afterwards, so a single instance gives the same
 * answers for its whole life. Callers read everything through plain getters, and the class calls
 * nothing of its own. Single-field labels are String arrays, and per-person labels are raw Lists
 * of String arrays indexed by person.
 */
package app.contact;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * No constructor logic and no setters, so an instance is ready to use as soon as it is created and
 * its contents depend only on these initializers.
 */
public final class FormTables {
   /**
    * Each label array lists alternative spellings of the header for one field. A caller can treat
    * a header as matching that field when it equals, or contains, any one entry, depending on how
    * the caller compares.
    */
   private final String[] postalCodeLabels = new String[] { "自宅 7桁〒", "郵便番号", "〒", "郵便番号(数字7桁)" };
   private final String[] homeLabels = new String[] { "〒", "自宅" };
   private final String[] postalCodeDigitLabels = new String[] { "郵便番号", "自宅", "1", "7桁" };
   private final String[] fiveDigitLabels = new String[] { "5桁" };
   /**
    * The first three entries differ only in digit width and spacing, so an exact string comparison
    * needs all three to accept each spelling.
    */
   private final String[] address1Labels = new String[] { "住所１", "住所1", "住所 1", "自宅住所" };
   private final String[] prefectureLabels = new String[] { "都道府県" };
   /**
    * Unlike the whole-header lists above, these entries mix a word with the bare tokens "1" and
    * "１", so they read as fragments of a header rather than complete headers.
    */
   private final String[] prefectureHomeLabels = new String[] { "都道府県", "1", "１", "自宅住所" };
   private final String[] homeAddressLabels = new String[] { "自宅住所", "1", "１", "住所1" };
   private final String[] homeAddress1Labels = new String[] { "自宅", "住所1", "住所１" };
   private final String[] cityLabels = new String[] { "市区町村", "自宅 住所2" };
   private final String[] cityMaxLengthLabels = new String[] { "市区町村", "1", "１", "自宅", "最大23文字" };
   private final String[] homeAddress2Labels = new String[] { "自宅住所", "2", "２", "住所2" };
   private final String[] streetLabels = new String[] { "番地・号" };
   private final String[] streetNumberLabels = new String[] { "番地", "自宅住所", "1", "１" };
   private final String[] address2Labels = new String[] { "住所２", "住所2", "住所 2", "住所2(自宅)" };
   private final String[] address3Labels = new String[] { "自宅", "住所3", "住所３" };
   private final String[] buildingLabels = new String[] { "ビル名", "1", "１" };
   private final String[] buildingNameLabels = new String[] { "建物名" };
   private final String[] lastNameLabels = new String[] { "姓" };
   private final String[] fullNameLabels = new String[] { "姓", "氏名", "名前" };
   private final String[] fullNameAltLabels = new String[] { "姓名", "氏名", "名前" };
   private final String[] firstNameLabels = new String[] { "名" };
   private final String[] firstNameParenLabels = new String[] { "(名)", "氏名", "名前" };
   private final String[] kanaNameLabels = new String[] { "フリガナ", "ふりがな", "ﾌﾘｶﾞﾅ", "氏名読み", "姓名かな" };
   private final String[] lastKanaLabels = new String[] { "セイ" };
   private final String[] nameKanaLabels = new String[] { "姓", "ふりがな", "フリガナ", "カナ", "かな" };
   private final String[] firstKanaLabels = new String[] { "メイ" };
   private final String[] firstNameKanaLabels = new String[] { "名", "ふりがな", "フリガナ", "カナ", "かな" };
   private final String[] honorificLabels = new String[] { "敬称", "氏名敬称" };
   private final String[] companyLabels = new String[] { "会社名_カラリオ", "会社名", "勤務先名", "会社名(会社欄)", "会社名(勤務先)" };
   private final String[] departmentLabels = new String[] { "部署名_カラリオ", "部署名" };
   private final String[] departmentNameLabels = new String[] { "部署名", "1", "１", "会社欄", "勤務先" };
   private final String[] departmentShortLabels = new String[] { "部署", "1", "１", "会社欄" };
   private final String[] affiliationLabels = new String[] { "所属", "1", "１" };
   private final String[] titleLabels = new String[] { "役職名_カラリオ", "役職名", "役職", "役職名(勤務先)" };
   private final String[] positionLabels = new String[] { "役職", "会社欄" };
   private final String[] groupIdLabels = new String[] { "グループID" };
   private final String[] groupNameLabels = new String[] { "グループ名" };
   /**
    * Passing a String[][] to listOf as its vararg yields a List of five String[] rows, where row i
    * holds the label variants for related person i+1. For example, get(0) is the four-entry array
    * for the first person. The List is raw, so readers must cast each element to String[].
    */
   private final List relatedSurnameList = CollectionsKt.listOf(
            new String[][] { {"連姓1", "連名1-姓", "連名1(姓:自宅欄)", "連名1(姓)"}, {"連姓2", "連名2-姓", "連名2(姓:自宅欄)", "連名2(姓)"}, {"連姓3", "連名3-姓", "連名3(姓:自宅欄)", "連名3(姓)"}, {"連姓4", "連名4-姓", "連名4(姓:自宅欄)", "連名4(姓)"}, {"連姓5", "連名5-姓", "連名5(姓:自宅欄)", "連名5(姓)"}}
            );
   /**
    * The first row has five entries and the others have four, because the unnumbered variant
    * appears only for the first person. A header with no number is therefore taken as the first
    * related person.
    */
   private final List relatedNameList = CollectionsKt.listOf(
            new String[][] { {"連名1", "連名", "家族 1 名前", "自宅連名 1", "連名1-名"}, {"連名2", "家族 2 名前", "自宅連名 2", "連名2-名"}, {"連名3", "家族 3 名前", "自宅連名 3", "連名3-名"}, {"連名4", "家族 4 名前", "自宅連名 4", "連名4-名"}, {"連名5", "家族 5 名前", "自宅連名 5", "連名5-名"}}
            );
   /**
    * Each row pairs a numbered prefix with the same two shared fragments. This list uses
    * half-width digits in the prefix, and relatedNameFullList below is identical except for
    * full-width digits.
    */
   private final List relatedNameSurnameList = CollectionsKt.listOf(
            new String[][] { {"連名1", "(名", "氏名"}, {"連名2", "(名", "氏名"}, {"連名3", "(名", "氏名"}, {"連名4", "(名", "氏名"}, {"連名5", "(名", "氏名"}}
            );
   private final List relatedNameFullList = CollectionsKt.listOf(
            new String[][] { {"連名１", "(名", "氏名"}, {"連名２", "(名", "氏名"}, {"連名３", "(名", "氏名"}, {"連名４", "(名", "氏名"}, {"連名５", "(名", "氏名"}}
            );
   private final String[] companyShortLabels = new String[] { "会社欄" };
   /**
    * As with relatedNameList, only the first row carries an extra unnumbered variant, so that row
    * has three entries and the rest have two.
    */
   private final List relatedHonorificList = CollectionsKt.listOf(
            new String[][] { {"敬称(連名１)", "家族 1 敬称", "連名敬称"}, {"敬称(連名２)", "家族 2 敬称"}, {"敬称(連名３)", "家族 3 敬称"}, {"敬称(連名４)", "家族 4 敬称"}, {"敬称(連名５)", "家族 5 敬称"}}
            );
   /**
    * Each row is a two-fragment pair: the person number prefix plus the shared honorific word.
    */
   private final List honorificPairList = CollectionsKt.listOf(
            new String[][] { {"連名1", "敬称"}, {"連名2", "敬称"}, {"連名3", "敬称"}, {"連名4", "敬称"}, {"連名5", "敬称"}}
            );
   /**
    * Each row lists four spellings of the same numbered honorific header: no space, a space before
    * the digit, a full-width digit, and a short form.
    */
   private final List relatedHonorificNumberList = CollectionsKt.listOf(
            new String[][] { {"連名敬称1", "連名敬称 1", "連名敬称１", "敬称1"}, {"連名敬称2", "連名敬称 2", "連名敬称２", "敬称2"}, {"連名敬称3", "連名敬称 3", "連名敬称３", "敬称3"}, {"連名敬称4", "連名敬称 4", "連名敬称４", "敬称4"}, {"連名敬称5", "連名敬称 5", "連名敬称５", "敬称5"}}
            );
   /**
    * The four entries per year share one stem and differ only in the bracketed status marker, so
    * one lookup finds the column whatever its status.
    */
   private final String[] year1Labels = new String[] { "年1_カラリオ", "年1(喪中)_カラリオ", "年1(送済)_カラリオ", "年1(受領)_カラリオ" };
   private final String[] year2Labels = new String[] { "年2_カラリオ", "年2(喪中)_カラリオ", "年2(送済)_カラリオ", "年2(受領)_カラリオ" };
   private final int maxCount = 1000;
   /**
    * Name fields are limited to 30 characters. getMaxAddressLineLength also returns this value.
    */
   private final int maxNameLength = 30;
   /**
    * Limit for short fields, 10 characters, exposed through getMaxShortLength.
    */
   private final int maxShortLength = 10;
   /**
    * Address limit of 30 characters, equal in value to maxNameLength but read through its own
    * getter.
    */
   private final int maxAddressLength = 30;
   /**
    * Limit of 50 characters for longer free text, returned by both getMaxTextLength and
    * getMaxOrganizationLength.
    */
   private final int maxTextLength = 50;
   /**
    * A postal code without its separator has seven digits. A caller can compare a digit count
    * against this value, for example "1234567" passes and "123456" does not.
    */
   private final int postalDigits = 7;
   private final String postalMark = "〒";
   private final String hyphenSymbol = "-";
   private final String commaSymbol = ",";
   private final String newlineSymbol = "\n";
   private final String emptyString = "";
   /**
    * Eleven recognised suffixes. The default honorific below is the same string as the first
    * entry.
    */
   private final String[] honorificSuffixes = new String[] { "様", "殿", "御中", "先生", "君", "ちゃん", "くん", "さん", "さま", "宛", "行" };
   private final String defaultHonorific = "様";
   private final String utf8CharsetName = "UTF-8";
   private final String shiftJisCharsetName = "SHIFT-JIS";
   private final String constantKey = "<SECRET_KEY>";
   /**
    * Each pair maps one full-width character to its half-width form. For voiced and semi-voiced
    * kana the half-width side is two characters, base plus mark. Those pairs come first, so a
    * lookup from the half-width side tries "ｶﾞ" before "ｶ". ヰ and ヱ map to the same targets as イ
    * and エ, so the reverse direction is not one-to-one. Besides kana, the table covers full-width
    * ASCII punctuation, digits and Latin letters, plus small kana and the long vowel mark.
    */
   private final String[][] katakanaToHalfWidth = new String[][] { {"ガ", "ｶﾞ"}, {"ギ", "ｷﾞ"}, {"グ", "ｸﾞ"}, {"ゲ", "ｹﾞ"}, {"ゴ", "ｺﾞ"}, {"ザ", "ｻﾞ"}, {"ジ", "ｼﾞ"}, {"ズ", "ｽﾞ"}, {"ゼ", "ｾﾞ"}, {"ゾ", "ｿﾞ"}, {"ダ", "ﾀﾞ"}, {"ヂ", "ﾁﾞ"}, {"ヅ", "ﾂﾞ"}, {"デ", "ﾃﾞ"}, {"ド", "ﾄﾞ"}, {"バ", "ﾊﾞ"}, {"ビ", "ﾋﾞ"}, {"ブ", "ﾌﾞ"}, {"ベ", "ﾍﾞ"}, {"ボ", "ﾎﾞ"}, {"パ", "ﾊﾟ"}, {"ピ", "ﾋﾟ"}, {"プ", "ﾌﾟ"}, {"ペ", "ﾍﾟ"}, {"ポ", "ﾎﾟ"}, {"ア", "ｱ"},
   {"イ", "ｲ"}, {"ウ", "ｳ"}, {"エ", "ｴ"}, {"オ", "ｵ"}, {"カ", "ｶ"}, {"キ", "ｷ"}, {"ク", "ｸ"}, {"ケ", "ｹ"}, {"コ", "ｺ"}, {"サ", "ｻ"}, {"シ", "ｼ"}, {"ス", "ｽ"}, {"セ", "ｾ"}, {"ソ", "ｿ"}, {"タ", "ﾀ"}, {"チ", "ﾁ"}, {"ツ", "ﾂ"}, {"テ", "ﾃ"}, {"ト", "ﾄ"}, {"ナ", "ﾅ"}, {"ニ", "ﾆ"}, {"ヌ", "ﾇ"}, {"ネ", "ﾈ"}, {"ノ", "ﾉ"}, {"ハ", "ﾊ"}, {"ヒ", "ﾋ"}, {"フ", "ﾌ"}, {"ヘ", "ﾍ"}, {"ホ", "ﾎ"}, {"マ", "ﾏ"}, {"ミ", "ﾐ"}, {"ム", "ﾑ"}, {"メ", "ﾒ"}, {"モ", "ﾓ"}, {"ヤ", "ﾔ"}, {"ユ", "ﾕ"}, {"ヨ", "ﾖ"}, {"ラ", "ﾗ"}, {"リ", "ﾘ"}, {"ル", "ﾙ"}, {"レ", "ﾚ"}, {"ロ", "ﾛ"}, {"ワ", "ﾜ"}, {"ヰ", "ｲ"}, {"ヱ", "ｴ"}, {"ヲ", "ｦ"},
   {"ン", "ﾝ"}, {"！", "!"}, {"＂", "\""}, {"＃", "#"}, {"＄", "$"}, {"％", "%"}, {"＆", "&"}, {"＇", "\'"}, {"（", "("}, {"）", ")"}, {"＊", "*"}, {"＋", "+"}, {"，", ","}, {"－", "-"}, {"．", "."}, {"／", "/"}, {"０", "0"}, {"１", "1"}, {"２", "2"}, {"３", "3"}, {"４", "4"}, {"５", "5"}, {"６", "6"}, {"７", "7"}, {"８", "8"}, {"９", "9"}, {"：", ":"}, {"；", ";"}, {"＜", "<"}, {"＝", "="}, {"＞", ">"}, {"？", "?"},
   {"＠", "@"}, {"Ａ", "A"}, {"Ｂ", "B"}, {"Ｃ", "C"}, {"Ｄ", "D"}, {"Ｅ", "E"}, {"Ｆ", "F"}, {"Ｇ", "G"}, {"Ｈ", "H"}, {"Ｉ", "I"}, {"Ｊ", "J"}, {"Ｋ", "K"}, {"Ｌ", "L"}, {"Ｍ", "M"}, {"Ｎ", "N"}, {"Ｏ", "O"}, {"Ｐ", "P"}, {"Ｑ", "Q"}, {"Ｒ", "R"}, {"Ｓ", "S"}, {"Ｔ", "T"}, {"Ｕ", "U"}, {"Ｖ", "V"}, {"Ｗ", "W"}, {"Ｘ", "X"}, {"Ｙ", "Y"}, {"Ｚ", "Z"}, {"［", "["}, {"＼", "\\"}, {"］", "]"}, {"＾", "^"}, {"＿", "_"},
   {"｀", "`"}, {"ａ", "a"}, {"ｂ", "b"}, {"ｃ", "c"}, {"ｄ", "d"}, {"ｅ", "e"}, {"ｆ", "f"}, {"ｇ", "g"}, {"ｈ", "h"}, {"ｉ", "i"}, {"ｊ", "j"}, {"ｋ", "k"}, {"ｌ", "l"}, {"ｍ", "m"}, {"ｎ", "n"}, {"ｏ", "o"}, {"ｐ", "p"}, {"ｑ", "q"}, {"ｒ", "r"}, {"ｓ", "s"}, {"ｔ", "t"}, {"ｕ", "u"}, {"ｖ", "v"}, {"ｗ", "w"}, {"ｘ", "x"}, {"ｙ", "y"}, {"ｚ", "z"}, {"｛", "{"}, {"｜", "|"}, {"｝", "}"}, {"～", "~"},
   {"ァ", "ｧ"}, {"ィ", "ｨ"}, {"ゥ", "ｩ"}, {"ェ", "ｪ"}, {"ォ", "ｫ"}, {"ャ", "ｬ"}, {"ュ", "ｭ"}, {"ョ", "ｮ"}, {"ッ", "ｯ"}, {"ー", "ｰ"}}
   ;
   /**
    * Each pair maps one hiragana character to the katakana at the same position in its Unicode
    * block, where the two blocks are offset by 0x60. Voiced forms are listed first, matching the
    * order of the half-width table.
    */
   private final String[][] hiraganaToKatakana = new String[][] { {"が", "ガ"}, {"ぎ", "ギ"}, {"ぐ", "グ"}, {"げ", "ゲ"}, {"ご", "ゴ"}, {"ざ", "ザ"}, {"じ", "ジ"}, {"ず", "ズ"}, {"ぜ", "ゼ"}, {"ぞ", "ゾ"}, {"だ", "ダ"}, {"ぢ", "ヂ"}, {"づ", "ヅ"}, {"で", "デ"}, {"ど", "ド"}, {"ば", "バ"}, {"び", "ビ"}, {"ぶ", "ブ"}, {"べ", "ベ"}, {"ぼ", "ボ"}, {"ぱ", "パ"}, {"ぴ", "ピ"}, {"ぷ", "プ"}, {"ぺ", "ペ"}, {"ぽ", "ポ"}, {"あ", "ア"},
   {"い", "イ"}, {"う", "ウ"}, {"え", "エ"}, {"お", "オ"}, {"か", "カ"}, {"き", "キ"}, {"く", "ク"}, {"け", "ケ"}, {"こ", "コ"}, {"さ", "サ"}, {"し", "シ"}, {"す", "ス"}, {"せ", "セ"}, {"そ", "ソ"}, {"た", "タ"}, {"ち", "チ"}, {"つ", "ツ"}, {"て", "テ"}, {"と", "ト"}, {"な", "ナ"}, {"に", "ニ"}, {"ぬ", "ヌ"}, {"ね", "ネ"}, {"の", "ノ"}, {"は", "ハ"}, {"ひ", "ヒ"}, {"ふ", "フ"}, {"へ", "ヘ"}, {"ほ", "ホ"}, {"ま", "マ"}, {"み", "ミ"},
   {"む", "ム"}, {"め", "メ"}, {"も", "モ"}, {"や", "ヤ"}, {"ゆ", "ユ"}, {"よ", "ヨ"}, {"ら", "ラ"}, {"り", "リ"}, {"る", "ル"}, {"れ", "レ"}, {"ろ", "ロ"}, {"わ", "ワ"}, {"ゐ", "ヰ"}, {"ゑ", "ヱ"}, {"を", "ヲ"}, {"ん", "ン"}, {"ぁ", "ァ"}, {"ぃ", "ィ"}, {"ぅ", "ゥ"}, {"ぇ", "ェ"}, {"ぉ", "ォ"}, {"ゃ", "ャ"}, {"ゅ", "ュ"}, {"ょ", "ョ"}, {"っ", "ッ"}}
   ;
   private final String[][] kanjiDigits = new String[][] { {"〇", "0"}, {"一", "1"}, {"二", "2"}, {"三", "3"}, {"四", "4"}, {"五", "5"}, {"六", "6"}, {"七", "7"}, {"八", "8"}, {"九", "9"}, {"〇", "０"}, {"一", "１"}, {"二", "２"}, {"三", "３"}, {"四", "４"}, {"五", "５"}, {"六", "６"}, {"七", "７"}, {"八", "８"}, {"九", "９"}}
   ;
   private final String symbolChars = "!\"#$%&\'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~ｦｧｨｩｪｫｬｭｮｯｰｱｲｳｴｵｶｷｸｹｺｻｼｽｾｿﾀﾁﾂﾃﾄﾅﾆﾇﾈﾉﾊﾋﾌﾍﾎﾏﾐﾑﾒﾓﾔﾕﾖﾗﾘﾙﾚﾛﾜﾝﾞﾟ‐‒−―〈〉《》「」『』【】〔〕〘〙〜ー（）：［］－～ ";

   /**
    * Like every array getter here, this returns the field's own array, not a copy. A write into
    * the returned array changes what every later caller of this getter sees.
    */
   public final String[] getFirstNameLabels() {
      return this.firstNameLabels;
   }

   public final String[] getNameKanaLabels() {
      return this.nameKanaLabels;
   }

   public final String[] getLastKanaLabels() {
      return this.lastKanaLabels;
   }

   public final String[] getFirstNameKanaLabels() {
      return this.firstNameKanaLabels;
   }

   public final String[] getFirstKanaLabels() {
      return this.firstKanaLabels;
   }

   public final String[] getKanaNameLabels() {
      return this.kanaNameLabels;
   }

   public final String[] getGroupIdLabels() {
      return this.groupIdLabels;
   }

   public final String[] getGroupNameLabels() {
      return this.groupNameLabels;
   }

   public final String[] getYear1Labels() {
      return this.year1Labels;
   }

   public final String[] getYear2Labels() {
      return this.year2Labels;
   }

   public final String[] getCompanyShortLabels() {
      return this.companyShortLabels;
   }

   public final String[] getPositionLabels() {
      return this.positionLabels;
   }

   public final String[] getTitleLabels() {
      return this.titleLabels;
   }

   public final String[] getHomeLabels() {
      return this.homeLabels;
   }

   public final String[] getPostalCodeDigitLabels() {
      return this.postalCodeDigitLabels;
   }

   public final String[] getPostalCodeLabels() {
      return this.postalCodeLabels;
   }

   public final String[] getFiveDigitLabels() {
      return this.fiveDigitLabels;
   }

   /**
    * Returns maxTextLength, so the organization limit is 50. This is the same value as
    * getMaxTextLength.
    */
   public final int getMaxOrganizationLength() {
      return this.maxTextLength;
   }

   /**
    * Returns maxNameLength, so an address line is limited to 30 characters. That equals
    * getMaxAddressLength today only because both fields hold 30, and changing one field does not
    * change the other.
    */
   public final int getMaxAddressLineLength() {
      return this.maxNameLength;
   }

   public final String[] getPrefectureHomeLabels() {
      return this.prefectureHomeLabels;
   }

   public final String[] getHomeAddressLabels() {
      return this.homeAddressLabels;
   }

   public final String[] getHomeAddress1Labels() {
      return this.homeAddress1Labels;
   }

   public final String[] getPrefectureLabels() {
      return this.prefectureLabels;
   }

   public final String[] getStreetNumberLabels() {
      return this.streetNumberLabels;
   }

   public final String[] getStreetLabels() {
      return this.streetLabels;
   }

   public final String[] getHonorificLabels() {
      return this.honorificLabels;
   }

   /**
    * Returns the shared table itself. Each element is a two-element {hiragana, katakana} array.
    */
   public final String[][] getHiraganaToKatakana() {
      return this.hiraganaToKatakana;
   }

   public final String getConstantKey() {
      return this.constantKey;
   }

   /**
    * Index 0 through 4 gives the surname label variants for related persons one through five, each
    * element being a String[] that needs a cast.
    */
   public final List getRelatedSurnameList() {
      return this.relatedSurnameList;
   }

   public final int getMaxNameLength() {
      return this.maxNameLength;
   }

   public final List getRelatedNameSurnameList() {
      return this.relatedNameSurnameList;
   }

   public final int getMaxTextLength() {
      return this.maxTextLength;
   }

   public final List getRelatedNameFullList() {
      return this.relatedNameFullList;
   }

   public final int getMaxAddressLength() {
      return this.maxAddressLength;
   }

   public final List getRelatedNameList() {
      return this.relatedNameList;
   }

   public final int getMaxShortLength() {
      return this.maxShortLength;
   }

   public final List getHonorificPairList() {
      return this.honorificPairList;
   }

   /**
    * Returns 7, the digit count expected of a postal code without its separator.
    */
   public final int getPostalDigits() {
      return this.postalDigits;
   }

   public final List getRelatedHonorificNumberList() {
      return this.relatedHonorificNumberList;
   }

   public final String getShiftJisCharsetName() {
      return this.shiftJisCharsetName;
   }

   /**
    * Element 0 has three variants and elements 1 through 4 have two each, so callers must not
    * assume a fixed row length.
    */
   public final List getRelatedHonorificList() {
      return this.relatedHonorificList;
   }

   /**
    * Returns the shared eleven-entry suffix array, and the default honorific is its first entry.
    */
   public final String[] getHonorificSuffixes() {
      return this.honorificSuffixes;
   }

   public final String getDefaultHonorific() {
      return this.defaultHonorific;
   }

   public final String getUtf8CharsetName() {
      return this.utf8CharsetName;
   }

   public final String getCommaSymbol() {
      return this.commaSymbol;
   }

   /**
    * Returns the shared {full-width, half-width} table, in which the half-width side can be two
    * characters long for voiced kana.
    */
   public final String[][] getKatakanaToHalfWidth() {
      return this.katakanaToHalfWidth;
   }

   public final String[] getAddress1Labels() {
      return this.address1Labels;
   }

   public final String[] getBuildingNameLabels() {
      return this.buildingNameLabels;
   }

   public final String[] getAddress3Labels() {
      return this.address3Labels;
   }

   public final String[] getBuildingLabels() {
      return this.buildingLabels;
   }

   public final String[] getAddress2Labels() {
      return this.address2Labels;
   }

   public final String[] getCityMaxLengthLabels() {
      return this.cityMaxLengthLabels;
   }

   public final String[] getHomeAddress2Labels() {
      return this.homeAddress2Labels;
   }

   public final String[] getCityLabels() {
      return this.cityLabels;
   }

   public final String[] getCompanyLabels() {
      return this.companyLabels;
   }

   public final String[] getDepartmentNameLabels() {
      return this.departmentNameLabels;
   }

   public final String[] getDepartmentShortLabels() {
      return this.departmentShortLabels;
   }

   public final String[] getAffiliationLabels() {
      return this.affiliationLabels;
   }

   public final String[] getDepartmentLabels() {
      return this.departmentLabels;
   }

   /**
    * This list and getFullNameAltLabels share their last two entries. The first entry differs
    * between them, single surname character here and the combined surname and given-name form
    * there.
    */
   public final String[] getFullNameLabels() {
      return this.fullNameLabels;
   }

   public final String[] getLastNameLabels() {
      return this.lastNameLabels;
   }

   public final String[] getFullNameAltLabels() {
      return this.fullNameAltLabels;
   }

   /**
    * The first entry includes the opening bracket, so a header matches it only when it contains
    * the bracketed given-name marker, not the bare character returned by getFirstNameLabels.
    */
   public final String[] getFirstNameParenLabels() {
      return this.firstNameParenLabels;
   }
}
