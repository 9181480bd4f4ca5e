package com.epson.mobilephone.common.escpr;

/** ESC/P-R エラーコード定義
 */
public class EscprError {
// ******************************** 正常系 *******************************
    /** 正常終了 */
    public static final int EPS_ERR_NONE = 0;

    /** ユーザー要求中止 */
    public static final int EPS_USER_CANCEL = -30;

    /** ユーザー要求続行 */
    public static final int EPS_USER_CONTINUE = -20;

    /** ジョブキャンセル */
    public static final int EPS_JOB_CANCELED = 40;

    /** out of bounds */
    public static final int EPS_OUT_OF_BOUNDS = 41;

    /** プリンターの検索キャンセルによる正常終了 */
    public static final int EPS_FIND_CANCELED = 42;

// ******************************* 異常系 ********************************
    // ******************************* EPS_ERR_XXX ********************************
    /** 共通エラーコード (Common error codes)*/
    /// その他のエラー
    public static final int  EPS_ERR_OPR_FAIL                     = -1000;
    /// メモリの確保に失敗しました。
    public static final int  EPS_ERR_MEMORY_ALLOCATION            = -1001;
    /// プリンターでエラーが発生しました。
    public static final int  EPS_ERR_PRINTER_ERR_OCCUR            = -1003;
    /// 指定されたプロトコルはサポートされていません。
    public static final int  EPS_ERR_PROTOCOL_NOT_SUPPORTED       = -1010;
    /// 双方向通信が必要な機能を指定しました。
    public static final int  EPS_ERR_NEED_BIDIRECT                = -1011;
    /// 不正な関数呼び出しです。
    public static final int  EPS_ERR_INVALID_CALL                 = -1012;
    /// 構造体のバージョンが不正です。
    public static final int  EPS_ERR_INVALID_VERSION              = -1013;
    /// データ型が不正です。
    public static final int  EPS_ERR_INVALID_DATATYPE             = -1014;
    /// 指定された言語は、現在サポートしていません。
    public static final int  EPS_ERR_LANGUAGE_NOT_SUPPORTED       = -1015;
    /// 指定されたプリンタ機種はサポートされていません。
    public static final int  EPS_ERR_PRINTER_NOT_SUPPORTED        = -1016;

    /** 初期化関連 */
    /// ライブラリは既に初期化されています。
    public static final int  EPS_ERR_LIB_INTIALIZED               = -1050;

    /** ジョブ関連 */
    /// ライブラリが初期化されていません。
    public static final int  EPS_ERR_LIB_NOT_INITIALIZED          = -1051;
    /// epsStartJob が未実行です。
    public static final int  EPS_ERR_JOB_NOT_INITIALIZED          = -1052;
    /// epsEndJob が未実行です。
    public static final int  EPS_ERR_JOB_NOT_CLOSED               = -1053;

    /** ページ関連 */
    /// epsStartPage が未実行です。
    public static final int  EPS_ERR_PAGE_NOT_INITIALIZED         = -1054;
    /// epsEndPage が未実行です。
    public static final int  EPS_ERR_PAGE_NOT_CLOSED              = -1055;

    /* Communication Value */
    /// コミュニケーションエラー。
    public static final int  EPS_ERR_COMM_ERROR            = -1100;
    /// I/O がオープンされていません。
    public static final int  EPS_ERR_NOT_OPEN_IO           = -1101;
    /// I/O がクローズされていません。
    public static final int  EPS_ERR_NOT_CLOSE_IO          = -1102;
    /// I/O は既にオープンしています。
    public static final int  EPS_ERR_2ND_OPEN_IO           = -1103;

    /** Escpr Value */
    /// 指定された通信モードが不正です。
    public static final int  EPS_ERR_INV_ARG_COMMMODE             = -1200;

    /** FNCP Value */
    /// 検索コールバック関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_FINDCALLBACK        = -1202;
    /// NULL の関数が指定されました。
    public static final int  EPS_ERR_INV_FNCP_NULL                = -1201;
    /// メモリ確保関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_MEMALLOC            = -1203;
    /// メモリ解放関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_MEMFREE             = -1204;
    /// Sleep 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_SLEEP               = -1205;
    /// GetTime 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_GETTIME             = -1206;
    /// ポータル系の Open 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_OPENPORTAL          = -1211;
    /// ポータル系の Close 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_CLOSEPORTAL         = -1212;
    /// ポータル系の Read 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_READPORTAL          = -1213;
    /// ポータル系の Write 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_WRITEPORTAL         = -1214;
    /// FindFirst 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_FINDFIRST           = -1215;
    /// FindNext 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_FINDNEXT            = -1216;
    /// FindClose 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_FINDCLOSE           = -1217;
    /// Socket 系の Socket 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_NETSOCKET           = -1221;
    /// Socket 系の Close 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_NETCLOSE            = -1222;
    /// Connect 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_NETCONNECT          = -1223;
    /// ShutDown 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_NETSHUTDOWN         = -1224;
    /// Bind 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_NETBIND             = -1225;
    /// Listen 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_NETLISTEN           = -1226;
    /// Accept 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_NETACCEPT           = -1227;
    /// Send 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_NETSEND             = -1228;
    /// SendTo 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_NETSENDTO           = -1229;
    /// Receive 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_NETRECEIVE          = -1230;
    /// ReceiveFrom 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_NETRECEIVEFROM      = -1231;
    /// GetSockName 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_NETGETSOCKNAME      = -1232;
    /// SetMultiTTL 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_NETSETMULTITTL      = -1233;
    /// SetBroadCast 関数が不正です。
    public static final int  EPS_ERR_INV_FNCP_NETSETBROADCAST     = -1234;

    /** Probe Info Value */
    /// プリンタプローブ情報が不正です。
    public static final int  EPS_ERR_INV_ARG_PROBEINFO            = -1301;
    /// 不明なメソッドが指定されました。
    public static final int  EPS_ERR_INV_ARG_UNK_METHOD           = -1302;

    /*Printer Info Value*/
    /// プリンタ ID が不正です。
    public static final int  EPS_ERR_INV_ARG_PRINTER_ID           = -1303;
    /// プリンタアドレスが不正です。
    public static final int  EPS_ERR_INV_ARG_PRINTER_ADDR         = -1304;
    /// 未検索状態です。
    public static final int  EPS_ERR_FIND_NOT_STARTED             = -1305;
    /// 使用できないプリンターです。
    public static final int  EPS_ERR_PRINTER_NOT_USEFUL           = -1306;
    /// 指定したプリンターが検索できませんでした。
    public static final int  EPS_ERR_PRINTER_NOT_FOUND_2          = -13001;
    /// 指定したプリンターが検索できませんでした。
    public static final int  EPS_ERR_PRINTER_NOT_FOUND            = -1300;
    /// プリンターが設定されていません。
    public static final int  EPS_ERR_PRINTER_NOT_SET              = -1351;
    /// 検索でプリンターが見つかりませんでした。
    public static final int  EPS_ERR_SEARCH_PRINTER_NOT_FOUND     = -11005;

    /*Job Value*/
    /// プリンターの指定が不正です。
    public static final int  EPS_ERR_INV_ARG_PRINTER              = -1350;
    /// 指定された言語はサポートされていません。
    public static final int  EPS_ERR_INV_PRINT_LANGUAGE           = -1352;
    /// JobAttribute が不正です。
    public static final int  EPS_ERR_INV_ARG_JOB_ATTRIB           = -1450;
    /// PageAttribute が不正です。
    public static final int  EPS_ERR_INV_ARG_PAGE_ATTRIB          = -1451;

    /*APF Value*/
    /// APF の ACT 指定が不正です。
    public static final int  EPS_ERR_INV_APF_ACT                  = -1431;
    /// APF の SHP 指定が不正です。
    public static final int  EPS_ERR_INV_APF_SHP                  = -1432;
    /// APF の RDE 指定が不正です。
    public static final int  EPS_ERR_INV_APF_RDE                  = -1433;
    /// CD 内径の指定が不正です。
    public static final int  EPS_ERR_INV_CD_INDIM                 = -1434;
    /// CD 外径の指定が不正です。
    public static final int  EPS_ERR_INV_CD_OUTDIM                = -1435;
    /// コマンドタイプの指定が不正です。
    public static final int  EPS_ERR_INV_CMDTYPE                  = -1436;

    /*SetStatus*/
    ///  PRINT_STATUS が不正です。
    public static final int  EPS_ERR_INV_ARG_STATUS               = -1700;
    ///  インク情報の指定が不正です。
    public static final int  EPS_ERR_INV_ARG_INKINFO              = -1710;

    /*SetData*/
    ///  PRINT_DATA が不正です。
    public static final int  EPS_ERR_INV_ARG_DATA                 = -1600;
    ///  PRINT_DATA の横幅のピクセル数が不正です。
    public static final int  EPS_ERR_INV_ARG_WIDTH_PIXELS         = -1601;
    ///  PRINT_DATA の縦幅のピクセル数が不正です。
    public static final int  EPS_ERR_INV_ARG_HEIGHT_PIXELS        = -1603;
    ///  データサイズが不正です。
    public static final int  EPS_ERR_INV_ARG_DATASIZE             = -1610;

    /// リセットできません。
    public static final int  EPS_ERR_CAN_NOT_RESET                = -1650;

    /*GetPrintableSize*/
    ///  印刷可能幅の指定が不正です。
    public static final int  EPS_ERR_INV_ARG_PRINTABLE_WIDTH      = -1800;
    ///  印刷可能高さの指定が不正です。
    public static final int  EPS_ERR_INV_ARG_PRINTABLE_HEIGHT     = -1801;

    /*GetSupportedMediaSize*/
    ///  対応用紙の指定が不正です。
    public static final int  EPS_ERR_INV_ARG_SUPPORTED_MEDIA      = -1750;

    /*SetAdditionalData*/
    ///  追加データの指定が不正です。
    public static final int  EPS_ERR_INV_ARG_ADDDATA              = -2001;
    ///  QRSource の指定が不正です。
    public static final int  EPS_ERR_INV_ARG_QRSOURCE             = -2002;
    ///  QRSource の x 座標が不正です。
    public static final int  EPS_ERR_INV_ARG_QRXPOS               = -2003;
    ///  QRSource の y 座標が不正です。
    public static final int  EPS_ERR_INV_ARG_QRYPOS               = -2004;
    ///  QRData データサイズが大きすぎます。
    public static final int  EPS_ERR_QRSOURCE_TOO_LAGE            = -2005;

    /* SetPageAttribute */
    ///  メディアサイズの指定が不正です。
    public static final int  EPS_ERR_INV_MEDIA_SIZE               = -1400;
    ///  メディアタイプの指定が不正です。
    public static final int  EPS_ERR_INV_MEDIA_TYPE               = -1401;
    ///  ボーダモードの指定が不正です。
    public static final int  EPS_ERR_INV_BORDER_MODE              = -1402;
    ///  印刷品質の指定が不正です。
    public static final int  EPS_ERR_INV_PRINT_QUALITY            = -1403;
    ///  カラーモードの指定が不正です。
    public static final int  EPS_ERR_INV_COLOR_MODE               = -1404;
    ///  入力解像度の指定が不正です。
    public static final int  EPS_ERR_INV_INPUT_RESOLUTION         = -1405;
    ///  印刷方向の指定が不正です。
    public static final int  EPS_ERR_INV_PRINT_DIRECTION          = -1406;
    ///  色プレーンの指定が不正です。
    public static final int  EPS_ERR_INV_COLOR_PLANE              = -1407;
    ///  パレットサイズの指定が不正です。
    public static final int  EPS_ERR_INV_PALETTE_SIZE             = -1408;
    ///  パレットデータの指定が不正です。
    public static final int  EPS_ERR_INV_PALETTE_DATA             = -1409;
    ///  明るさの指定が不正です。
    public static final int  EPS_ERR_INV_BRIGHTNESS               = -1410;
    ///  コントラストの指定が不正です。
    public static final int  EPS_ERR_INV_CONTRAST                 = -1411;
    ///  彩度の指定が不正です。
    public static final int  EPS_ERR_INV_SATURATION               = -1412;

    ///  上余白の指定が不正です。
    public static final int  EPS_ERR_INV_TOP_MARGIN               = -1420;
    ///  左余白の指定が不正です。
    public static final int  EPS_ERR_INV_LEFT_MARGIN              = -1421;
    ///  下余白の指定が不正です。
    public static final int  EPS_ERR_INV_BOTTOM_MARGIN            = -1422;
    ///  右余白の指定が不正です。
    public static final int  EPS_ERR_INV_RIGHT_MARGIN             = -1423;
    ///  余白が印刷可能幅を超えています。
    public static final int  EPS_ERR_MARGIN_OVER_PRINTABLE_WIDTH  = -1424;
    ///  余白が印刷可能高さを超えています。
    public static final int  EPS_ERR_MARGIN_OVER_PRINTABLE_HEIGHT = -1425;
    ///  給紙元の指定が不正です。
    public static final int  EPS_ERR_INV_PAPER_SOURCE             = -1426;
    ///  両面印刷の指定が不正です。
    public static final int  EPS_ERR_INV_DUPLEX                   = -1427;
    ///  給紙方向の指定が不正です。
    public static final int  EPS_ERR_INV_FEED_DIRECTION           = -1428;

    /* プリンター状態関連 */
    /// プリンターがビジー状態です。
    public static final int  EPS_ERR_PRINTER_IS_BUSY              = -3000;
    /// プリンターの認証エラーです。
    public static final int  EPS_ERR_PRINTER_AUTHENTICATION       = -3100;
    /// プリンターのログインセッションエラーです。
    public static final int  EPS_ERR_PRINTER_LOGINSESSION         = -3101;

    /** プリンターの状態 */
    /// 待機中
    public static final int  EPS_PRNST_IDLE                 = 0;
    /// 印刷中
    public static final int  EPS_PRNST_PRINTING             = 1;
    /// ビジー
    public static final int  EPS_PRNST_BUSY                 = 2;
    /// キャンセル中
    public static final int  EPS_PRNST_CANCELLING           = 3;
    /// エラー
    public static final int  EPS_PRNST_ERROR                = 4;

    /** プリンターエラーコード */
    /// エラーなし
    public static final int  EPS_PRNERR_NOERROR             = 0;
    /// 一般エラーです。
    public static final int  EPS_PRNERR_GENERAL             = 1;
    /// 致命的エラーです。
    public static final int  EPS_PRNERR_FATAL               = 2;
    /// 通信エラーです。
    public static final int  EPS_PRNERR_INTERFACE           = 3;
    /// カバーが開いています。
    public static final int  EPS_PRNERR_COVEROPEN           = 4;
    /// 紙詰まりが発生しました。
    public static final int  EPS_PRNERR_PAPERJAM            = 5;
    /// インクエンドです。
    public static final int  EPS_PRNERR_INKOUT              = 6;
    /// 用紙エンドです。
    public static final int  EPS_PRNERR_PAPEROUT            = 7;
    /// 用紙のサイズ、種類、給紙経路が不正です。
    public static final int  EPS_PRNERR_SIZE_TYPE_PATH      = 8;
    /// サービスマン対応のエラーです。
    public static final int  EPS_PRNERR_SERVICEREQ          = 9;
    /// 重送エラーです。
    public static final int  EPS_PRNERR_DOUBLEFEED          = 10;
    /// インクカバーオープンです。
    public static final int  EPS_PRNERR_INKCOVEROPEN        = 11;
    /// トレイが無いです。
    public static final int  EPS_PRNERR_NOTRAY              = 12;
    /// カード読み込み中です。
    public static final int  EPS_PRNERR_CARDLOADING         = 13;
    /// カートリッジオーバーフローです。
    public static final int  EPS_PRNERR_CARTRIDGEOVERFLOW   = 14;
    /// バッテリー電圧エラーです。
    public static final int  EPS_PRNERR_BATTERYVOLTAGE      = 15;
    /// バッテリー温度エラーです。
    public static final int  EPS_PRNERR_BATTERYTEMPERATURE  = 16;
    /// バッテリーエンドです。
    public static final int  EPS_PRNERR_BATTERYEMPTY        = 17;
    /// シャットオフです。
    public static final int  EPS_PRNERR_SHUTOFF             = 18;
    /// 初期充填が行われていません。
    public static final int  EPS_PRNERR_NOT_INITIALFILL     = 19;
    /// プリントパックエンドです。
    public static final int  EPS_PRNERR_PRINTPACKEND        = 20;
    /// スキャナーが開いています。
    public static final int  EPS_PRNERR_SCANNEROPEN         = 21;
    /// CDR ガイドが開いています。
    public static final int  EPS_PRNERR_CDRGUIDEOPEN        = 22;
    /// CD/DVD 設定エラーです。
    public static final int  EPS_PRNERR_CDDVDCONFIG         = 23;
    /// CDR が装着されたままです(メンテナンス)。
    public static final int  EPS_PRNERR_CDREXIST_MAINTE     = 24;
    /// フィーダーが閉じています。
    public static final int  EPS_PRNERR_FEEDERCLOSE         = 25;
    /// 3D メディアの表裏エラーです。
    public static final int  EPS_PRNERR_3DMEDIA_FACE        = 26;
    /// 3D メディアの向きエラーです。
    public static final int  EPS_PRNERR_3DMEDIA_DIRECTION   = 27;
    /// 手差し給紙: 用紙をセットしてください。
    public static final int  EPS_PRNERR_MANUALFEED_SET_PAPER= 28;
    /// 手差し給紙: 用紙をセットしてください(LCD なし)。
    public static final int  EPS_PRNERR_MANUALFEED_SET_PAPER_NOLCD = 29;
    /// 手差し給紙に失敗しました。
    public static final int  EPS_PRNERR_MANUALFEED_FAILED   = 30;
    /// 手差し給紙に失敗しました(LCD なし)。
    public static final int  EPS_PRNERR_MANUALFEED_FAILED_NOLCD = 31;
    /// 手差し給紙の用紙が多すぎます。
    public static final int  EPS_PRNERR_MANUALFEED_EXCESSIVE= 32;
    /// 手差し給紙の用紙が多すぎます(LCD なし)。
    public static final int  EPS_PRNERR_MANUALFEED_EXCESSIVE_NOLCD = 33;
    /// CD/DVD 設定エラーです(スタートボタン)。
    public static final int  EPS_PRNERR_CDDVDCONFIG_STARTBUTTON = 34;
    /// CD/DVD 設定エラーです(給紙ボタン)。
    public static final int  EPS_PRNERR_CDDVDCONFIG_FEEDBUTTON = 35;
    /// インクエンドにより印刷が中断されました。
    public static final int  EPS_PRNERR_INTERRUPT_BY_INKEND = 36;

    /// ロールペーパーが短すぎるエラーです。
    public static final int  EPS_PRNERR_ROLLPAPER_TOOSHORT   = 37;

    /// バッテリー未装着エラーです。
    public static final int  EPS_PRNERR_NO_BATTERY          = 38;
    /// バッテリー残量不足のため機能を使用できません。
    public static final int  EPS_PRNERR_LOW_BATTERY_FNC     = 39;
    /// バッテリー充電中
    public static final int  EPS_PRNERR_BATTERY_CHARGING= 40;
    /// バッテリー 高温注意
    public static final int  EPS_PRNERR_BATTERY_TEMPERATURE_HIGH = 41;
    /// バッテリー 低温注意
    public static final int  EPS_PRNERR_BATTERY_TEMPERATURE_LOW  = 42;

    /// 表裏エラーです(1)。
    public static final int  EPS_PRNERR_PC_FACE1            = 44;
    /// 向きエラーです(1)。
    public static final int  EPS_PRNERR_PC_DIRECTION1       = 43;
    /// 表裏エラーです(2)。
    public static final int  EPS_PRNERR_PC_FACE2            = 45;
    /// 向きエラーです(2)。
    public static final int  EPS_PRNERR_PC_DIRECTION2       = 46;

    /// メンテナンスボックスの交換が必要です。
    public static final int  EPS_PRNERR_REPLACE_MAINTENANCE_BOX = 47;
    /// メンテナンスボックスが装着されていません。
    public static final int  EPS_PRNERR_NO_MAINTENANCE_BOX  = 48;
    /// 排紙トレイが満杯です。
    public static final int  EPS_PRNERR_STACKER_FULL        = 49;
    /// ステープルの針がありません。
    public static final int  EPS_PRNERR_NO_STAPLE           = 50;
    /// 両面印刷できません。
    public static final int  EPS_PRNERR_DISABLE_DUPLEX      = 51;
    /// 廃インク吸収パッドの交換時期が近づいています。
    public static final int  EPS_PRNERR_WIP_NEAR_END        = 52;
    /// フチなし用廃インク吸収パッドの交換時期が近づいています。
    public static final int  EPS_PRNERR_BORDERLESS_WIP_NEAR_END = 53;
    /// フチなし用廃インク吸収パッドの交換時期です。
    public static final int  EPS_PRNERR_BORDERLESS_WIP_END  = 54;
    /// インクエンド(BK1 モード)
    public static final int  EPS_PRNERR_INKOUT_BK1MODE      = 55;
    /// BK1 モードの承認待ち
    public static final int  EPS_PRNERR_BK1MODE_WAITING_ACCEPT = 56;
    /// カセットカバーオープン
    public static final int  EPS_PRNERR_CASSETTECOVER_OPENED= 57;
    /// カセットカバークローズ
    public static final int  EPS_PRNERR_CASSETTECOVER_CLOSED= 58;
    /// ReadyPrint サービス関連のエラー
    public static final int  EPS_PRNERR_READYPRINT_SERVICE  = 59;
    /// 手差し給紙で用紙が斜めに給紙されました
    public static final int  EPS_PRNERR_MANUALFEED_SKEWED   = 60;
    /// ローラーのクリーニングが必要
    public static final int  EPS_PRNERR_NEED_ROLLER_CLEANING= 61;
    /// 輸送用ロックが閉じています
    public static final int  EPS_PRNERR_TRANSPORTATION_LOCK_CLOSED = 62;
    /// インク残量不足のためクリーニングできません
    public static final int  EPS_PRNERR_DISABEL_CLEANING_ILA_END = 63;
    /// 用紙排出エラー
    public static final int  EPS_PRNERR_PAPER_EJECT         = 64;
    /// 用紙の斜め給紙エラー
    public static final int  EPS_PRNERR_PAPER_SKEW          = 65;
    /// 巻き取りエラー
    public static final int  EPS_PRNERR_TAKE_UP             = 66;
    /// 用紙の取り除き待ち
    public static final int  EPS_PRNERR_WAITING_REMOVE_PAPER= 67;
    /// 用紙サポートエラー
    public static final int  EPS_PRNERR_PAPER_SUPPORT       = 68;
    /// BK1 モードの承認が必要
    public static final int  EPS_PRNERR_BK1MODE_NEED_ACCEPT = 109;
    /// CD ガイドのクローズ
    public static final int  EPS_PRNERR_CDGUIDECLOSE        = 106;
    /// トレイのクローズ
    public static final int  EPS_PRNERR_TRAYCLOSE           = 105;
    /// JPEG の制限を超えています
    public static final int  EPS_PRNERR_JPG_LIMIT           = 107;
    /// クリーニングできません
    public static final int  EPS_PRNERR_DISABEL_CLEANING    = 108;

    /// ビジー状態です。
    public static final int  EPS_PRNERR_BUSY                = 100;
    /// ファクトリーエラー
    public static final int  EPS_PRNERR_FACTORY             = 101;
    /// コミュニケーションエラー
    public static final int  EPS_PRNERR_COMM                = 102;
    /// カートリッジエンプティ
    public static final int  EPS_PRNERR_CEMPTY              = 103;
    /// カートリッジ不良
    public static final int  EPS_PRNERR_CFAIL               = 104;
    /// その他のエラー
    public static final int  EPS_PRNERR_ANY                 = 200;
}
