package com.epson.mobilephone.common.PrintingLib.define;

/**
 * Groups of fixed codes for paper source, layout, media, size, color, protocol and results.
 * Several groups are bit masks, and several enums carry codes that differ from their ordinals, so
 * compare by value, not by position.
 */
public class Constants {
	/**
	 * Each nonzero source value is a distinct single bit and NOT_SPEC is 0, meaning no bit set.
	 * The listing order is not the bit order: FRONT5 (0x1000) comes before HIGHCAP (0x0800).
	 */
	public static final int EPS_MPID_NOT_SPEC	= 0x0000;	/**<給紙の指定なし										*/
	public static final int EPS_MPID_REAR		= 0x0001;	/**<後方給紙											*/
	public static final int EPS_MPID_FRONT1		= 0x0002;	/**<前方給紙1											*/
	public static final int EPS_MPID_FRONT2		= 0x0004;	/**<前方給紙2											*/
	public static final int EPS_MPID_CDTRAY		= 0x0008;	/**<CDトレイ											*/
	public static final int EPS_MPID_REARMANUAL	= 0x0010;	/**<後方給紙であっても手差しトレイの場合					*/
	public static final int EPS_MPID_FRONT3		= 0x0020;	/**<前方給紙3											*/
	public static final int EPS_MPID_FRONT4		= 0x0040;	/**<前方給紙4											*/
	public static final int EPS_MPID_AUTO		= 0x0080;	/**<自動給紙											*/
	public static final int EPS_MPID_ROLL		= 0x0100;	/**<ロール紙											*/
	public static final int EPS_MPID_MANUAL2	= 0x0200;	/**<手差しトレイ2										*/
	public static final int EPS_MPID_MPTRAY_IJ	= 0x0400;	/**<多目的トレイ(Inkjet)								*/
	public static final int EPS_MPID_FRONT5		= 0x1000;	/**<前方給紙5                                         */
	public static final int EPS_MPID_HIGHCAP	= 0x0800;	/**<大容量カセット										*/
	public static final int EPS_MPID_MPTRAY		= 0x8000;	/**<多目的トレイ(Laser)									*/

	public static final int EPS_MLID_CUSTOM			= 0x00000000;
	public static final int EPS_MLID_BORDERLESS		= 0x00000001;	/**<縁なし印刷							*/
	public static final int EPS_MLID_BORDERS		= 0x00000002;	/**<縁あり印刷							*/
	/**
	 * This has the same value as EPS_MLID_CUSTOM (0), so a plain int cannot tell the two apart and
	 * a switch cannot list both as separate cases.
	 */
	public static final int EPS_MLID_BORDERS_1		= 0x00000000;	/**<1in1(集約無し)*/
	public static final int EPS_MLID_CDLABEL		= 0x00000004;	/**<CDラベル印刷							*/
	public static final int EPS_MLID_DIVIDE16		= 0x00000008;	/**<文書集約								*/
	/**
	 * The multi-page values start at 0x00010000 and never overlap the low layout bits 0x1–0x8. For
	 * example, 0x00000002 | 0x00010000 = 0x00010002 keeps both parts recoverable by masking.
	 */
	public static final int EPS_MLID_BORDERS_2in1	= 0x00010000;	/**<2in1									*/
	public static final int EPS_MLID_BORDERS_4in1_Z	= 0x00020000;	/**<4in1Z枠								*/
	public static final int EPS_MLID_BORDERS_4in1_N	= 0x00040000;	/**<4in1N枠								*/
	public static final int EPS_MLID_BORDERS_2x1	= 0x00080000;	/**<2*1										*/
	public static final int EPS_MLID_BORDERS_2x2	= 0x00100000;	/**<2*2										*/

	/**
	 * プリンタとの接続種別
	 */
	public static final int PRINTER_LOCAL  = 1;  /**ローカル接続*/
	/**
	 * Connection types are 1 to 3, so 0 matches none of them.
	 */
	public static final int PRINTER_REMOTE = 2; /**リモート接続*/
	public static final int PRINTER_IP = 3;


	/**
	 * The media code passed in the constructor is the value to use, not ordinal(). Codes 0–57
	 * match their ordinals, but PLAIN_ROLL_STICKER is ordinal 58 with code 59, and later gaps
	 * (63–64, 78–81, 84, 100–127) widen the difference.
	 */
	public enum MediaName {
		EPS_MTID_PLAIN(0),				// 普通・再生紙
		EPS_MTID_360INKJET(1),			// スーパーファイン専用紙
		EPS_MTID_IRON(2),				// アイロンプリント紙
		EPS_MTID_PHOTOINKJET(3),
		EPS_MTID_PHOTOADSHEET(4),		// 写真用紙アドベストシート
		EPS_MTID_MATTE(5),				// 写真用紙マット
		EPS_MTID_PHOTO(6),				// 写真用紙光沢＆印画紙
		EPS_MTID_PHOTOFILM(7),			// フォトフィルム用紙光沢
		EPS_MTID_MINIPHOTO(8),			// 写真用紙マットミニカード
		EPS_MTID_OHP(9),				// OHP 用紙
		EPS_MTID_BACKLIGHT(10),			// バックライトフィルム用紙
		EPS_MTID_PGPHOTO(11),			// 写真用紙光沢(フォト光)
		EPS_MTID_PSPHOTO(12),			// 写真用紙光沢(印画紙)
		EPS_MTID_PLPHOTO(13),			// 写真用紙光沢(両面フォト光)
		EPS_MTID_MCGLOSSY(14),			// マルチパックフォト光沢用
		EPS_MTID_ARCHMATTE(15),			// 厚手マット紙
		EPS_MTID_WATERCOLOR(16),		// 水彩紙
		EPS_MTID_PROGLOSS(17),			// プロフェッショナルフォト紙
		EPS_MTID_MATTEBOARD(18),		// マットボード
		EPS_MTID_PHOTOGLOSS(19),		// 通常フォト紙
		EPS_MTID_SEMIPROOF(20),			// 半プロ用紙
		EPS_MTID_SUPERFINE2(21),
		EPS_MTID_DSMATTE(22),			// 写真用紙マットプロ(両面マット)
		EPS_MTID_CLPHOTO(23),			// 写真用紙ラスター
		EPS_MTID_ECOPHOTO(24),			// ECO PHOTO PAPER
		EPS_MTID_VELVETFINEART(25),		// ベルベットファインアート
		EPS_MTID_PROOFSEMI(26),			// 写真用紙半プロラスター
		EPS_MTID_HAGAKIRECL(27),
		EPS_MTID_HAGAKIINKJET(28),		// はがき(インク対応)
		EPS_MTID_PHOTOINKJET2(29),
		EPS_MTID_DURABRITE(30),
		EPS_MTID_MATTEMEISHI(31),		// 写真用紙マット名刺サイズ
		EPS_MTID_HAGAKIATENA(32),		// はがき(宛名面)
		EPS_MTID_PHOTOALBUM(33),		// フォトアルバム用紙
		EPS_MTID_PHOTOSTAND(34),		// フォトスタンド用紙
		EPS_MTID_RCB(35),
		EPS_MTID_PGPHOTOEG(36),
		EPS_MTID_ENVELOPE(37),			// 封筒
		EPS_MTID_PLATINA(38),			// 写真用紙光沢プラチナ
		EPS_MTID_ULTRASMOOTH(39),		// ウルトラスムーズ
		EPS_MTID_SFHAGAKI(40),			// SFはがき
		EPS_MTID_PHOTOSTD(41),
		EPS_MTID_GLOSSYHAGAKI(42),		// 光沢はがき
		EPS_MTID_GLOSSYPHOTO(43),		// 光沢フォト紙
		EPS_MTID_GLOSSYCAST(44),		// コート光沢紙
		EPS_MTID_BUSINESSCOAT(45),		// ビジネスコート紙
		EPS_MTID_MEDICINEBAG(46),		// 薬袋
		EPS_MTID_THICKPAPER(47),		// 厚紙
		EPS_MTID_BROCHURE(48),			// 両面カタログ紙
		EPS_MTID_MATTE_DS(49),
		EPS_MTID_BSMATTE_DS(50),
		EPS_MTID_3D(51),
		EPS_MTID_LCPP(52),
		EPS_MTID_PREPRINTED(53),			// プレプリント紙
		EPS_MTID_LETTERHEAD(54),			// レターヘッド
		EPS_MTID_RECYCLED(55),			// 再生紙
		EPS_MTID_COLOR(56),				// カラー紙
		EPS_MTID_BUSINESS_PLAIN(57),		// 業務用普通紙
		EPS_MTID_PLAIN_ROLL_STICKER(59),
		EPS_MTID_GROSSY_ROLL_STICKER(60),
		EPS_MTID_PLAIN1(61),			// 普通紙1
		EPS_MTID_PLAIN2(62),			// 普通紙2
		EPS_MTID_THICKPAPER1(65),		// 厚紙1
		EPS_MTID_THICKPAPER2(66),		// 厚紙2
		EPS_MTID_THICKPAPER3(67),		// 厚紙3
		EPS_MTID_THICKPAPER4(68),		// 厚紙4
		EPS_MTID_THINPAPER1(69),			// うすい紙1
		EPS_MTID_HIGH_QUALITY_PLAIN(70),
		EPS_MTID_BS_HALFGLOSSY_DS(71),
		EPS_MTID_THICKPAPER5(72),		// 厚紙5
		EPS_MTID_PHOTOINKJET_DS(73),
		EPS_MTID_TRANSPARENCY(74),		// 透明フィルム
		EPS_MTID_SPECIAL(75),
		EPS_MTID_UNSPECIFIED(76),
		EPS_MTID_SEMI_THICK(77),
		EPS_MTID_GLOSS_DS1(82),
		EPS_MTID_GLOSS_DS2(83),
		EPS_MTID_LUSTER_DS1(85),
		EPS_MTID_LUSTER_DS2(86),
		EPS_MTID_GROSS_SS1_ROLL(87),		// 光沢シールロール紙
		EPS_MTID_LUSTER_SS1_ROLL(88),
		EPS_MTID_MATTE_ROLL(89),
		EPS_MTID_PGPHOTO_DS(90),			// PGPHOTO用紙DS
		EPS_MTID_CDDVD(91),				// CDDVD用紙
		EPS_MTID_CDDVDHIGH(92),			// 高画質CDDVD用紙
		EPS_MTID_CDDVDGLOSSY(93),		// 高画質光沢CDDVD用紙
		EPS_MTID_CARDSTOCK_PLAIN(94),		// カード用紙(普通紙)
		EPS_MTID_PHOTOPAPER_MATTE(95),	// マット紙
		EPS_MTID_PHOTOPAPER_GLOSSY(96),	// フォトペーパー(光沢)
		EPS_MTID_CARDSTOCK_COATED(97),	// カード用紙(コート処理紙)
		EPS_MTID_PSPHOTO_DS(98),			// PSPHOTO用紙DS
		EPS_MTID_CLEANING(99),			// クリーニング用
		EPS_MTID_SW_MATTE(0x80),			// 専用紙片面マット
		EPS_MTID_DW_MATTE(0x82),			// 専用紙両面マット
		EPS_MTID_PGPHOTO2(0x89),			// 写真用紙フォト光
		EPS_MTID_PSPHOTO2(0x8a),			// 印画紙
		EPS_MTID_PLPHOTO2(0x8b),			// 両面フォト光
		EPS_MTID_PGPHOTO3(0x8c),			// フォト光２
		EPS_MTID_PSPHOTO3(0x8d),			// 印画紙２
		EPS_MTID_PLOOFING_WHITE_MAT(0x8e),// 写真用紙マット
		EPS_MTID_PSMPHOTO(0x90),			// 印画紙
		EPS_MTID_PHOTOGROSS(0x91),		// 写真用紙光沢
		EPS_MTID_PLAIN_THICK(0xa1),		// 普通紙 厚い
		EPS_MTID_PLAIN_THIN(0xa2),		// 普通紙 薄い
		EPS_MTID_BARYTA(0xae),			// バライタ紙
		EPS_MTID_COATED(0xb0),			// コート紙
		/**
		 * EN_MATTE (0x85) is declared after COATED (0xb0), so values() order is not code order and
		 * a search by code cannot stop early on a larger code.
		 */
		EPS_MTID_EN_MATTE(0x85),
		EPS_MTID_LABEL(0xb7),			// ラベル
		EPS_MTID_AUTO_PLAIN(0xfd),		// 自動(普通紙)
		;



		int code;
		MediaName(int code) {
			this.code = code;
		}

		/**
		 * Returns the code fixed at declaration, which is not the same as ordinal().
		 */
		public int getCode() {
			return code;
		}
	}

	/**
	 * Size codes run without gaps from 0x00 to 0x30, so A5_24HOLE is ordinal 48 with code 48.
	 * CHOKEI_40 is then ordinal 49 but code 0x34 = 52, because 0x31–0x33 are skipped.
	 */
	public enum PaperName {
		EPS_MSID_A4(0x0000),				/**<A4 size								*/
		EPS_MSID_LETTER(0x0001),			/**<Letter size							*/
		EPS_MSID_LEGAL(0x0002),			/**<Legal size								*/
		EPS_MSID_A5(0x0003),				/**<A5 size                    			*/
		EPS_MSID_A6(0x0004),				/**<A6 size                    			*/
		EPS_MSID_B5(0x0005),				/**<B5 size                    			*/
		EPS_MSID_EXECUTIVE(0x0006),		/**<Executive size             			*/
		EPS_MSID_HALFLETTER(0x0007),		/**<HalfLetter size            			*/
		EPS_MSID_PANORAMIC(0x0008),		/**<Panoramic size             			*/
		EPS_MSID_TRIM_4X6(0x0009),		/**<Trimmed 4 x 6 size         			*/
		EPS_MSID_4X6(0x000A),				/**<4 x 6 size                 			*/
		EPS_MSID_5X8(0x000B),				/**<5 x 8 size                 			*/
		EPS_MSID_8X10(0x000C),			/**<8 x 10 size                			*/
		EPS_MSID_10X15(0x000D),			/**<10 x 15 size               			*/
		EPS_MSID_200X300(0x000E),			/**<20 x 30 size               			*/
		EPS_MSID_L(0x000F),				/**<L size                     			*/
		EPS_MSID_POSTCARD(0x0010),		/**<Postcard size              			*/
		EPS_MSID_DBLPOSTCARD(0x0011),		/**<Double-postcard size        			*/
		EPS_MSID_ENV_10_L(0x0012),		/**<Envelope 10 (landscape）   			*/
		EPS_MSID_ENV_C6_L(0x0013),		/**<Envelope C6 (landscape)             	*/
		EPS_MSID_ENV_DL_L(0x0014),		/**<Envelope DL (landscape)    			*/
		EPS_MSID_NEWEVN_L(0x0015),		/**<NewEnvelope (landscape)             	*/
		EPS_MSID_CHOKEI_3(0x0016),		/**<Chokei 3 (landscape)       			*/
		EPS_MSID_CHOKEI_4(0x0017),		/**<Chokei 4 (landscape)       			*/
		EPS_MSID_YOKEI_1(0x0018),			/**<Yokei 1 (landscape)        			*/
		EPS_MSID_YOKEI_2(0x0019),			/**<Yokei 2 (landscape)        			*/
		EPS_MSID_YOKEI_3(0x001A),			/**<Yokei 3 (landscape)        			*/
		EPS_MSID_YOKEI_4(0x001B),			/**<Yokei 4 (landscape)        			*/
		EPS_MSID_2L(0x001C),				/**<2L size                    			*/
		EPS_MSID_ENV_10_P(0x001D),		/**<Envelope 10 (portrait)    			*/
		EPS_MSID_ENV_C6_P(0x001E),		/**<Envelope C6 (portrait)               	*/
		EPS_MSID_ENV_DL_P(0x001F),		/**<Envelope DL (portrait)           		*/
		EPS_MSID_NEWENV_P(0x0020),		/**<NewEnvelope (portrait)                 */
		EPS_MSID_MEISHI(0x0021),
		EPS_MSID_BUZCARD_89X50(0x0022),	/**<namefuda size                          */
		EPS_MSID_CARD_54X86(0x0023),		/**<card size                           	*/
		EPS_MSID_BUZCARD_55X91(0x0024),
		EPS_MSID_ALBUM_L(0x0025),			/**<album size                   			*/
		EPS_MSID_ALBUM_A5(0x0026),
		EPS_MSID_PALBUM_L_L(0x0027),		/**<Photo album size                    	*/
		EPS_MSID_PALBUM_2L(0x0028),
		EPS_MSID_PALBUM_A5_L(0x0029),
		EPS_MSID_PALBUM_A4(0x002A),		/**<Photo album A4 size                 	*/
		EPS_MSID_HIVISION(0x002B),		/**<HI-VISION size                     	*/
		EPS_MSID_KAKU_2(0x002C),			/**<Kaku 2 size                        	*/
		EPS_MSID_ENV_C4_P(0x002D),		/**<Envelope C4 (portrait)             	*/
		EPS_MSID_B6(0x002E),				/**<B6 size                        		*/
		EPS_MSID_KAKU_20(0x002F),			/**<Kaku 20 size                       		*/
		EPS_MSID_A5_24HOLE(0x0030),		/**<A5 24hole size                  		*/
		EPS_MSID_CHOKEI_40(0x0034),		/**<Chokei 40 size                     		*/
		EPS_MSID_QUADRAPLEPOSTCARD(0x0035),/**<Quadraplepostcard size               	*/
		EPS_MSID_YOKEI_0(0x0036),			/**<Yokei 0 size                        	*/
		EPS_MSID_ENV_C5_P(0x0038),		/**<Envelope C5 (portrait)         		*/
		EPS_MSID_YOKEI_6(0x0039),
		EPS_MSID_MEXICO_OFICIO(0x003A),	/**<Mexican Official                    	*/
		EPS_MSID_OFICIO9(0x003B),			/**<Oficio 9 size                     		*/
		EPS_MSID_INDIAN_LEGAL(0x003C),	/**<Indian Legal size                   	*/
		EPS_MSID_A3NOBI(0x003D),			/**<A3nobi size(A3+)                 		*/
		EPS_MSID_A3(0x003E),				/**<A3 size                      			*/
		EPS_MSID_B4(0x003F),				/**<B4 size                     			*/
		EPS_MSID_USB(0x0040),				/**<USB size                        		*/
		EPS_MSID_11X14(0x0041),			/**<11 x 14 size                     		*/
		EPS_MSID_B3(0x0042),				/**<B3 size                     			*/
		EPS_MSID_A2(0x0043),				/**<A2 size                     			*/
		EPS_MSID_USC(0x0044),				/**<USC size                      			*/
		EPS_MSID_10X12(0x0045),			/**<10 x 12 size                 			*/
		EPS_MSID_12X12(0x0046),			/**<12 x 12 size                 		*/
		EPS_MSID_SP1(0x0047),				/**<virtual SP1  medianame.        		*/ 
		EPS_MSID_SP2(0x0048),				/**<virtual SP2  medianame.           		*/ 
		EPS_MSID_SP3(0x0049),		    	/**<virtual SP3 medianame.              	*/ 
		EPS_MSID_SP4(0x004A),
		EPS_MSID_SP5(0x004B),
		EPS_MSID_16K(0x004C),				/**<16k size                    			*/ 
		EPS_MSID_8K(0x004D),				/**<8k size                     			*/ 
		EPS_MSID_SRA3(0x0054),		    	/**<SRA3 size                    			*/
		EPS_MSID_12X18(0x0055),
		EPS_MSID_8_5X13(0x0056),		    	/**<8.5 x 13 size                    		*/ 
		EPS_MSID_SQUARE_8_27(0x0057),	    /**<square 8.27 in size                  	*/
		EPS_MSID_SQUARE_5(0x0058),	    	/**<square 5 in size                    	*/
		/**
		 * A user-defined size uses code 0x63 = 99.
		 */
		EPS_MSID_USER(0x0063),	        	/**<custom size                   		*/ 
		EPS_MSID_8X10_5(0x0068),		    	/**<8x10.5 size                    		*/   	 
		EPS_MSID_8_27X13(0x006A),			/**<8.27x13 size                    		*/               
		EPS_MSID_ENV_B5_P(0x006F),		/**<Envelop B5                				*/             
		EPS_MSID_BANNER(0x0071),			/**<Banner                    				*/                           

		EPS_MSID_SQUARE_3_5(0x0074),		/**<SQUARE_3.5                 				*/   
		EPS_MSID_8X12(0x0075),			/**<8 x 12                    				*/   
		EPS_MSID_SQUARE_6(0x0076),		/**<SQUARE_6                    			*/   
		EPS_MSID_4X8(0x0077),				/**<4 x 8 size                   			*/ 
		EPS_MSID_7X10(0x0078),			/**<7 x 10 size                  			*/ 
		EPS_MSID_3_5X2(0x0079),			/**<3.5 x 2 size                 			*/ 
		EPS_MSID_6X2(0x007A),				/**<6 x 2 size               				*/         
		EPS_MSID_8X5(0x007B),				/**<8 x 5 size								*/                      
		EPS_MSID_6X4(0x007C),				/**<6 X 4 size								*/                      
		EPS_MSID_8X4(0x007D),				/**<8 X 4 size								*/                      
		EPS_MSID_HALFCUT(0x0080),			/**<HalfCut	size							*/
		EPS_MSID_16X20(0x0081),			/**<16x20	size							*/
		EPS_MSID_17X24(0x008D),			/**<17X24	size							*/
		EPS_MSID_30X40CM(0x0096),			/**<30X40cm	size							*/
		EPS_MSID_40X60CM(0x0097),			/**<40X60cm	size							*/
		EPS_MSID_ARCH_A(0x0099),			/**<ARCH_A	size							*/
		EPS_MSID_ARCH_B(0x009A),			/**<ARCH_B	size							*/
		EPS_MSID_A3WNOBI(0x009D),			/**<A3+	size							*/
		/**
		 * 0xFF = 255 is the highest size code and stands for an unknown size.
		 */
		EPS_MSID_UNKNOWN(0x00FF);			// 不明

		int code;
		PaperName(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

    /**
     * This enum has no explicit codes, so ordinal() is its only numeric identity: BLACK is 0,
     * UNKNOWN is 16 and LIGHTGRAY is 28. Inserting or reordering entries shifts every later value.
     */
    public enum ColorName {
	    EPS_COLOR_BLACK,		/**< ブラック							*/
	    EPS_COLOR_CYAN,		/**< シアン								*/
	    EPS_COLOR_MAGENTA,	/**< マゼンタ(=マゼンダ)				*/
	    EPS_COLOR_YELLOW, 	/**< イエロー							*/
	    EPS_COLOR_LIGHTCYAN,	/**< 淡シアン							*/
	    EPS_COLOR_LIGHTMAGENTA,	/**< 淡マゼンダ							*/
	    EPS_COLOR_LIGHTYELLOW,	/**< 淡イエロー							*/
	    EPS_COLOR_DARKYELLOW,	/**< 濃イエロー							*/
	    EPS_COLOR_LIGHTBLACK,	/**< 淡黒								*/
	    EPS_COLOR_RED,		/**< レッド								*/
	    EPS_COLOR_VIOLET,		/**< バイオレット						*/
	    EPS_COLOR_MATTEBLACK,	/**< マットブラック						*/
	    EPS_COLOR_LIGHTLIGHTBLACK,/**< 薄黒								*/
	    EPS_COLOR_PHOTOBLACK,	/**< フォトブラック						*/
	    EPS_COLOR_CLEAR,		/**< クリア								*/
	    EPS_COLOR_GRAY,		/**< グレー								*/
	    EPS_COLOR_UNKNOWN,	/**< 不明								*/
	    EPS_COLOR_BLACK2,		/**< 黒2								*/
	    EPS_COLOR_ORANGE,		/**< オレンジ							*/
	    EPS_COLOR_GREEN,		/**< グリーン							*/
	    EPS_COLOR_WHITE,		/**< ホワイト							*/
	    EPS_COLOR_CLEAN,		/**< クリーン							*/
	    EPS_COLOR_COMPOSITE,	/**< 混合								*/
	    EPS_COLOR_BLACK1,		/**< 黒1								*/
	    EPS_COLOR_BLUE,		/**< 青									*/
	    EPS_COLOR_DEEP_BLUE,	/**< 紺									*/
	    EPS_COLOR_VIVID_MAGENTA,		/**< ビビッドマゼンダ(濃いマゼンダ)*/
	    EPS_COLOR_VIVID_LIGHTMAGENTA,	/**< ビビッド淡マゼンダ*/
	    EPS_COLOR_LIGHTGRAY,			/**< 薄グレー*/
    }

	/**
	 * All error results here are negative. Most lie in the -1016 to -1300 range.
	 */
	public static final int EPS_ERR_PRINTER_NOT_SUPPORTED 	= 	-1016;		/**<未対応プリンタ								*/

	public static final int EPS_PRB_BYID_EX = 0;
	public static final int EPS_PRB_BYID	= 1;
	public static final int EPS_PRB_BYADDR  = 2; /**<IPアドレス指定      */

	public static final int EPS_PROTOCOL_LPR = 0x00000040;	/**<LPR印刷								*/
	public static final int EPS_PROTOCOL_RAW = 0x00000080;	/**<RAW印刷								*/
	/**
	 * 0xC0 = LPR (0x40) | RAW (0x80), so a mask test against NET succeeds if either network
	 * protocol bit is set.
	 */
	public static final int EPS_PROTOCOL_NET = 0x000000C0;	/**<ネットワーク								*/
	public static final int EPS_PROTOCOL_USB = 0x00000010;	/**<USB						*/
	/**
	 * 0xD0 = NET (0xC0) | USB (0x10), which covers every protocol bit defined above.
	 */
	public static final int EPS_PROTOCOL_ALL = 0x000000D0;	/**<ネットワーク＆USB*/

	public static int EPSON_VENDERID = 0x04b8;

	public static final int EPS_ERR_PRINTER_NOT_FOUND	=	-1300 ;	/**<指定プリンタが見つからなかった */
	public static final int EPS_ERR_COMM_ERROR                  =	-1100		;/**<プリンタと通信エラーが発生した	*/
	public static final int EPS_ERR_LIB_INTIALIZED              =	-1050		;
	/**
	 * -500001 lies far outside the other error codes, so a range check written for -1xxx values
	 * will not catch it.
	 */
	public static final int EPS_ERR_IPPRINTER_CHANGED           =   -500001;	/**<First-Printerが非IPプリンタに変更された時 */

	public static final String SCAN_REFS_SCANNER_SIMPLEAP = "SCAN_REFS_SCANNER_SIMPLEAP";

	public static final String STRING_EMPTY					=	""		;			//空文字
	/**
	 * This field is not static, so reading it needs a Constants instance. Its value 2 is only a
	 * field value and is not tied to any of the codes above.
	 */
	public final int EPS_OK = 2;														// 処理成功

	/**
	 *  ENABLE_SEARCH_UPLOADPRINT : アップロード印刷用のデバイス検索
	 */
	public static final int ENABLE_SEARCH_UPLOADPRINT = 8;

    /**
     * Status codes are sparse: 0, 2 and 3, then 950140–950145 and 951000–951005. Ordinals only
     * match codes for NORMAL, so use getCode().
     */
    public enum ISubsStatusCode {
		EPS_ISUBS_CODE_NORMAL(0),
        EPS_ISUBS_CODE_LEASE(2),
        EPS_ISUBS_CODE_OWNED(3),
        EPS_ISUBS_CODE_LEASE_NW_ERROR(950140),
        EPS_ISUBS_CODE_LEASE_NOT_CONTRACTED(950141),
        EPS_ISUBS_CODE_LEASE_UNPAID(950142),
        EPS_ISUBS_CODE_LEASE_NOT_REGISTERED(950143),
        EPS_ISUBS_CODE_AFTER_POWER_ON(950144),
        EPS_ISUBS_CODE_WAITING_REBOOT_FOR_NORMAL(950145),
        EPS_ISUBS_CODE_LEASE_GRACE_PERIOD(951000),
        EPS_ISUBS_CODE_OWNED_NW_ERROR(951001),
        EPS_ISUBS_CODE_OWNED_NOT_CONTRACTED(951002),
        EPS_ISUBS_CODE_OWNED_NOT_REGISTERED(951003),
        EPS_ISUBS_CODE_OWNED_UNPAID(951004),
        EPS_ISUBS_CODE_WAITING_REBOOT_FOR_OWNED(951005);

		int code;
		ISubsStatusCode(int code) {
			this.code = code;
		}
        public int getCode() {
			return code;
		}
	}

	/**
	 * Plan codes 0–3 currently equal their ordinals. Adding an entry out of order would break that
	 * match, so use getCode() rather than ordinal().
	 */
	public enum ISubsPlanCode {
		EPS_ISUBS_PLAN_NORMAL(0),
		EPS_ISUBS_PLAN_READYINK2(1),
		EPS_ISUBS_PLAN_UNLIMITED_LEASE(2),
		EPS_ISUBS_PLAN_UNLIMITED_OWNED(3);

		int code;

		ISubsPlanCode(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
}
