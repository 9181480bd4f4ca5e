/*
 * Holds one postal address record as plain strings: a zip code plus prefecture, municipality and
 * neighbourhood names, each in kana and in kanji. It has only getters, setters and three
 * constructors, with no checks or conversions, so any field may be null.
 */
package com.epson.nenga.model;

public class Ken {

	private String zipCode; //郵便番号
	private String PrefectureKana;  //	都道府県名（カナ）
	private String MunicipalityKana; //市区町村名（カナ）
	private String NeighbourhoodKana; //町域名（カナ）
	private String PrefectureKanji; //都道府県名（漢字）
	private String MunicipalityKanji;  //	市区町村名（漢字）
	private String NeighbourhoodKanji; //				町域名（漢字）
	
	public String getMunicipalityKana() {
		return MunicipalityKana;
	}
	public String getMunicipalityKanji() {
		return MunicipalityKanji;
	}
	public String getNeighbourhoodKana() {
		return NeighbourhoodKana;
	}
	public String getNeighbourhoodKanji() {
		return NeighbourhoodKanji;
	}
	public String getPrefectureKana() {
		return PrefectureKana;
	}
	public String getPrefectureKanji() {
		return PrefectureKanji;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setMunicipalityKana(String municipalityKana) {
		// Field names after zipCode start with a capital letter, so the lowercase parameter is a
		// different identifier and the plain assignment reaches the field without this.
		MunicipalityKana = municipalityKana;
	}
	public void setMunicipalityKanji(String municipalityKanji) {
		MunicipalityKanji = municipalityKanji;
	}
	public void setNeighbourhoodKana(String neighbourhoodKana) {
		NeighbourhoodKana = neighbourhoodKana;
	}
	public void setNeighbourhoodKanji(String neighbourhoodKanji) {
		NeighbourhoodKanji = neighbourhoodKanji;
	}
	public void setPrefectureKana(String prefectureKana) {
		PrefectureKana = prefectureKana;
	}
	public void setPrefectureKanji(String prefectureKanji) {
		PrefectureKanji = prefectureKanji;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public Ken() {
		
	}
	
	/**
	 * @param zipCode
	 * @param prefectureKanji
	 * @param municipalityKanji
	 * @param neighbourhoodKanji
	 */
	public Ken(String zipCode, String prefectureKanji, String municipalityKanji,
			String neighbourhoodKanji) {
		// This constructor sets only the zip code and the kanji names; the three kana fields stay
		// null.
		this.zipCode = zipCode;
		PrefectureKanji = prefectureKanji;
		MunicipalityKanji = municipalityKanji;
		NeighbourhoodKanji = neighbourhoodKanji;
	}
	public Ken(String zipCode, String prefectureKana,
			String municipalityKana, String neighbourhoodKana,
			String prefectureKanji, String municipalityKanji,
			String neighbourhoodKanji) {
		super();
		// Arguments go zip code, then the three kana names, then the three kanji names, each group
		// ordered prefecture, municipality, neighbourhood.
		this.zipCode = zipCode;
		PrefectureKana = prefectureKana;
		MunicipalityKana = municipalityKana;
		NeighbourhoodKana = neighbourhoodKana;
		PrefectureKanji = prefectureKanji;
		MunicipalityKanji = municipalityKanji;
		NeighbourhoodKanji = neighbourhoodKanji;
	}
	
}
