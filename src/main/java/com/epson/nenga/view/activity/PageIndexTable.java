/*
 * Holds a fixed table of ten page drawables, reachable by position in a list or by the string keys
 * "1" to "10". The data lives in static fields filled by the constructor. Every static accessor
 * first calls getInstance, which builds the single instance on first use, so the tables exist
 * before they are read.
 */
package com.epson.nenga.view.activity;

import java.util.ArrayList;
import java.util.HashMap;

import app.res2.DrawableRes;

class PageIndexTable {

    static PageIndexTable instance;

    private static HashMap idByKey;
    private static ArrayList pageIds;
    private static ArrayList pageKeys;

    /**
     * Assigns the static tables directly, so each construction replaces them with fresh copies of
     * the same ten entries.
     */
    public PageIndexTable() {
        pageIds = new ArrayList();
        pageIds.add(Integer.valueOf(DrawableRes.page_1));
        pageIds.add(Integer.valueOf(DrawableRes.page_2));
        pageIds.add(Integer.valueOf(DrawableRes.page_3));
        pageIds.add(Integer.valueOf(DrawableRes.page_4));
        pageIds.add(Integer.valueOf(DrawableRes.page_5));
        pageIds.add(Integer.valueOf(DrawableRes.page_6));
        pageIds.add(Integer.valueOf(DrawableRes.page_7));
        pageIds.add(Integer.valueOf(DrawableRes.page_8));
        pageIds.add(Integer.valueOf(DrawableRes.page_9));
        pageIds.add(Integer.valueOf(DrawableRes.page_10));

        idByKey = new HashMap();
        idByKey.put("1", DrawableRes.page_1);
        idByKey.put("2", DrawableRes.page_2);
        idByKey.put("3", DrawableRes.page_3);
        idByKey.put("4", DrawableRes.page_4);
        idByKey.put("5", DrawableRes.page_5);
        idByKey.put("6", DrawableRes.page_6);
        idByKey.put("7", DrawableRes.page_7);
        idByKey.put("8", DrawableRes.page_8);
        idByKey.put("9", DrawableRes.page_9);
        idByKey.put("10", DrawableRes.page_10);

        pageKeys = new ArrayList();
        pageKeys.add("1");
        pageKeys.add("2");
        pageKeys.add("3");
        pageKeys.add("4");
        pageKeys.add("5");
        pageKeys.add("6");
        pageKeys.add("7");
        pageKeys.add("8");
        pageKeys.add("9");
        pageKeys.add("10");
    }

    private static PageIndexTable getInstance() {
        if (instance == null) {
            instance = new PageIndexTable();
        }
        return instance;
    }

    /**
     * index runs from 0 to 9, and keyAt(0) gives "1"; an index outside that range makes the list
     * throw IndexOutOfBoundsException.
     */
    public static String keyAt(int index) {
        getInstance();
        return (String) pageKeys.get(index);
    }

    public static ArrayList getPageIds() {
        getInstance();
        // Returns the shared list itself, so changes made by a caller are seen by every later
        // call.
        return pageIds;
    }

    public static int idOf(String key) {
        getInstance();
        // A key outside "1" to "10" gets null from the map, and unboxing that null to int throws
        // NullPointerException.
        return (Integer) idByKey.get(key);
    }

}
