/*
 * Looks up paper dimensions and margins for a media ID through MediaInfo.PaperSize_constants,
 * whose getStringId yields an Info_paper. Every lookup creates a new table object in the shared
 * mInfo field, reads one or two values, calls destructor() and returns, so nothing carries over
 * between calls. Only setPaperSize and the mediaID constructor keep results, in mWidth and
 * mHeight. The no-argument constructor leaves both at 0 until setPaperSize runs.
 */
package com.epson.mobilephone.common.escpr;

/**
 * 用紙IDから用紙サイズ・マージンを取得する
 * */
public class PaperSize {
	
	/**
	 * Reassigned by each lookup and released with destructor() before that method returns; not
	 * read between calls.
	 */
	MediaInfo.AbstractInfo_size mInfo;
	/** 用紙幅 */
	public int mWidth = 0;
	/** 用紙高さ */
	public int mHeight = 0;
	
	/**
	 * @brief 引数なしのコンストラクタ
	 */
	public PaperSize()
	{
		super();
		
	}
	
	/**	@brief 設定済みの用紙の高さを取得する 
	 * @return 用紙の高さ
	 */
	public int getHeightPaper()
	{
		// Returns 0 unless setPaperSize or the mediaID constructor has run; getWidthPaper follows
		// the same rule.
		return mHeight;
	}
	
	/**	@brief 縁ありの用紙の高さを取得する 
	 * @return 指定用紙IDの縁ありの高さ
	 */
	public int getHeight_boder(int mediaID)
	
	{
		int h;
		mInfo = new MediaInfo.PaperSize_constants();
		h = mInfo.getStringId(mediaID).getPaper_height_boder();
		mInfo.destructor();
		return h;
	}
	
	/**	@brief 縁なしの用紙の高さを取得する 
	 * @return 指定用紙IDの縁なしの高さ
	 */
	public int getHeight_boderLess(int mediaID)
	{
		int h;
		mInfo = new MediaInfo.PaperSize_constants();
		h = mInfo.getStringId(mediaID).getPaper_height_boderless();
		mInfo.destructor();
		return h;
	}

	/**	@brief 用紙の左マージンを取得する 
	 * @return 指定用紙IDの左マージン（絶対値）
	 */
	public int getLeftMargin(int mediaID)
	{
		int h;
		mInfo = new MediaInfo.PaperSize_constants();
		h = mInfo.getStringId(mediaID).getLeftMargin();
		mInfo.destructor();
		// The borderless offset may be stored negative, so the sign is dropped: -30 is returned as
		// 30. getTopMargin does the same.
		return Math.abs(h);
	}

	/**	@brief 縁ありの用紙の幅と高さを取得する 
	 * @return 指定用紙IDの縁ありの幅高さ
	 */
	public int[] getPaperSizeBoder(int mediaID)
	{
		Info_paper info;
		// Index 0 receives the bordered width and index 1 the bordered height.
		int[] hh = new int[2];
		mInfo = new MediaInfo.PaperSize_constants();
		info = mInfo.getStringId(mediaID);
		hh[0] =  info.getPaper_width_boder();
		hh[1] =  info.getPaper_height_boder();
		mInfo.destructor();
		return hh;
	}

	/**	@brief 用紙の上マージンを取得する 
	 * @return 指定用紙IDの上マージン（絶対値）
	 */
	public int getTopMargin(int mediaID)
	{
		int h;
		mInfo = new MediaInfo.PaperSize_constants();
		h = mInfo.getStringId(mediaID).getTopMargin();
		mInfo.destructor();
		return Math.abs(h);
	}
	
	/**	@brief 設定済みの用紙の横幅を取得する 
	 * @return 用紙の横幅
	 */
	public int getWidthPaper()
	{
		return mWidth;
	}
	
	/**	@brief 縁ありの用紙の横幅を取得する 
	 * @return 指定用紙IDの縁ありの横幅
	 */
	public int getWidth_boder(int mediaID)
	{
		int h;
		mInfo = new MediaInfo.PaperSize_constants();
		h = mInfo.getStringId(mediaID).getPaper_width_boder();
		mInfo.destructor();
		return h;
	}
	
	/**	@brief 縁なしの用紙の横幅を取得する 
	 * @return 指定用紙IDの縁なしの横幅
	 */
	public int getWidth_boderLess(int mediaID)
	{
		int h;
		mInfo = new MediaInfo.PaperSize_constants();
		h = mInfo.getStringId(mediaID).getPaper_width_boderless();
		mInfo.destructor();
		return h;
	}

	
	/**	@brief 指定用紙IDの幅と高さを設定する 
	 */
	public void setPaperSize(int mediaID)
	{
		Info_paper info;
		mInfo = new MediaInfo.PaperSize_constants();
		info = mInfo.getStringId(mediaID);
		mWidth = info.getPaper_width();
		mHeight = info.getPaper_height();
		mInfo.destructor();

	}
	
	/**	@brief 指定用紙IDの幅と高さで初期化する 
	 */
	public PaperSize(int mediaID)
	{

		Info_paper info;
		mInfo = new MediaInfo.PaperSize_constants();
		info = mInfo.getStringId(mediaID);
		mWidth = info.getPaper_width();
		mHeight = info.getPaper_height();
		mInfo.destructor();

	}

}
