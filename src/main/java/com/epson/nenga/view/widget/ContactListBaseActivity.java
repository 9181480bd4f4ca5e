/*
 * Base Activity that turns a Vector of Contact objects into a sectioned list. Contacts are
 * bucketed either by group ID or by a kana index character, and a header Contact with id -1 is
 * placed before each bucket. Each bucket's members are then ordered with a Japanese-locale
 * collator on furigana, family name and name. Sorting also rebuilds sectionPositions, which maps
 * each section label to the list position of its header row. addSectionHeaders turns those labels
 * into index-bar cells, and clicking a cell scrolls the ListView identified by listViewId to the
 * stored position. A subclass must therefore call sortByGroup or sortByIndex before
 * addSectionHeaders.
 */
package com.epson.nenga.view.widget;

import base.BaseActivity2;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.epson.nenga.model.Contact;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.util.AppConstants;

/**
 * Utility base Activity that need we list of Contacts
 */
public abstract class ContactListBaseActivity extends BaseActivity2 {

  /**
   * Layout id of the ListView that index clicks scroll. It stays 0 until a subclass assigns it.
   */
  protected int listViewId = 0;
  protected Vector contacts;
  ListView listView;
  /**
   * Maps a section label to the list position of its header row, in insertion order. Each sort
   * call replaces this map.
   */
  protected Map sectionPositions;

  /**
   * An id of -1 marks the row as a section header. The flatten steps find headers by this id, not
   * by position.
   */
  private Contact createHeaderContact(String groupName) {
    Contact header = new Contact();
    header.setName(groupName);
    header.setId(-1);
    return header;
  }

  /**
   * Buckets contacts by group ID in first-seen order. A header is added whenever the group ID
   * changes from the previous contact, so positions match the flattened list only when the input
   * arrives with each group contiguous.
   */
  private Map groupByGroupId(Vector contacts) {
    Map group = new LinkedHashMap();
    sectionPositions = new LinkedHashMap();
    Integer lastGroupId = -1;
    for (int i = 0; i < contacts.size(); i++) {
      Contact contact = (Contact) contacts.elementAt(i);
      Vector container;
      if (group.containsKey(contact.getGroupID())) {
        container = (Vector) group.get(contact.getGroupID());
      } else {
        container = new Vector();
        group.put(contact.getGroupID(), container);
      }
      if (!Objects.equals(contact.getGroupID(), lastGroupId)) {
        container.add(createHeaderContact(contact.getGroupName()));
        lastGroupId = contact.getGroupID();
        // A header's position is the number of headers already placed plus the input index. For
        // example, input A,A,B puts A at 0+0=0 and B at 1+2=3, which matches the flattened list
        // hA,a1,a2,hB,b1.
        sectionPositions.put(contact.getGroupName(), sectionPositions.size() + i);
      }
      container.add(contact);
    }
    return group;
  }

  /**
   * Emits each bucket in map order: its header row first, then the remaining members sorted by
   * compareByReading.
   */
  private Vector flattenGroups(Map groups) {
    Vector sorted = new Vector();
    for (Object data : groups.values()) {
      Vector container = (Vector) data;
      if (container == null || container.size() < 1)
        continue;

      // Container元素の先頭にグループの情報が格納されている。
      Contact groupInfo = null;
      for (Object container_element : container) {
        Contact container_contact = (Contact) container_element;
        if (container_contact.getId() == -1) {
          groupInfo = container_contact;
          break;
        }
      }

      // グループ情報を格納し、コンテナーから削除。
      sorted.add(groupInfo);
      // The header is taken out before sorting so it stays ahead of its members instead of being
      // collated among them.
      container.removeElement(groupInfo);

      Contact contacts[] = (Contact[]) container.toArray(new Contact[0]);
      Arrays.sort(contacts, (c1, c2) -> compareByReading(c1, c2));
      sorted.addAll(new Vector(Arrays.asList(contacts)));
    }

    return sorted;
  }


  /**
   * Compare function for in-group sorting.
   * (compare by Furigana name)
   */
  private static int compareByReading(Contact c1, Contact c2) {
    // Builds a "furigana family name" key, with null parts becoming empty strings. For example, a
    // null furigana with "山田" and "太郎" gives " 山田 太郎", which trimSpaces turns into "山田 太郎".
    String s1 = String.format("%s %s %s", c1.getFurigana() == null ? "" : c1.getFurigana(), c1.getFamilyName() == null ? "" : c1.getFamilyName(), c1.getName() == null ? "" : c1.getName());
    String s2 = String.format("%s %s %s", c2.getFurigana() == null ? "" : c2.getFurigana(), c2.getFamilyName() == null ? "" : c2.getFamilyName(), c2.getName() == null ? "" : c2.getName());
    s1 = trimSpaces(s1);
    s2 = trimSpaces(s2);
    // A Japan-locale Collator orders kana and kanji by Japanese collation rules rather than by raw
    // char values.
    return Collator.getInstance(Locale.JAPAN).compare(s1, s2);
  }

  /**
   * Compare function for in-group sorting.
   * (compare by Furigana name)
   */
  private static int compareByKana(Contact c1, Contact c2) {
    // Uses the same key and collator as compareByReading; sortByIndex uses this one for ordering
    // within each index bucket.
    String s1 = String.format("%s %s %s", c1.getFurigana() == null ? "" : c1.getFurigana(), c1.getFamilyName() == null ? "" : c1.getFamilyName(), c1.getName() == null ? "" : c1.getName());
    String s2 = String.format("%s %s %s", c2.getFurigana() == null ? "" : c2.getFurigana(), c2.getFamilyName() == null ? "" : c2.getFamilyName(), c2.getName() == null ? "" : c2.getName());
    s1 = trimSpaces(s1);
    s2 = trimSpaces(s2);
    return Collator.getInstance(Locale.JAPAN).compare(s1, s2);
  }

  /**
   * Strips leading and trailing chars that are <= 0x20, the no-break space U+00A0 or the
   * ideographic space U+3000. A null or empty input is returned unchanged.
   */
  public static String trimSpaces(String str) {
    if (str == null || str.length() == 0)
      return str;

    int lastIndex = str.length();
    int newIndex = 0;
    char[] chars = str.toCharArray();

    for (newIndex = 0; newIndex < lastIndex; newIndex++) {
      if ((chars[newIndex] <= 0x20) || (chars[newIndex] == 0xA0) || (chars[newIndex] == 0x3000))
        continue;
      else
        break;
    }

    // The loop stops at newIndex, so an all-space string ends with both indexes equal and yields
    // an empty substring.
    for (; newIndex < lastIndex; lastIndex--) {
      if ((chars[lastIndex - 1] <= 0x20) || (chars[lastIndex - 1] == 0xA0) || (chars[lastIndex - 1] == 0x3000))
        continue;
      else
        break;
    }

    // When nothing was trimmed, the same instance is returned without calling substring.
    if ((newIndex > 0) || (lastIndex < str.length()))
      str = str.substring(newIndex, lastIndex);

    return str;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Inflates one index cell per section label, in section order, into the index bar. Call only
   * after a sort has filled sectionPositions.
   */
  public void addSectionHeaders() {
    // Cells follow the map's insertion order, which is the order in which the last sort met each
    // section.
    List headerEntries = new ArrayList(sectionPositions.keySet());
    LinearLayout indexBar = findViewById(ResourceIdTable.index_bar);
    for (Object item : headerEntries) {
      String key = (String) item;
      // The cell is inflated with the bar as its parent for layout params but not attached
      // (attachToRoot is false), and is then added explicitly.
      TextView txtV = (TextView) getLayoutInflater().inflate(ResourceIdTableThree.index_cell, indexBar, false);
      txtV.setText(key);
      txtV.setOnClickListener(sectionClickListener);
      indexBar.addView(txtV);
    }
  }

  protected Vector sortByGroup(Vector contacts) {
    Map group = groupByGroupId(contacts);
    return flattenGroups(group);
  }

  /**
   * Works like sortByGroup, but buckets contacts by the character at getIndexID in
   * AppConstants.kanaIndexChars. The header row is named with that character and members are
   * sorted with compareByKana.
   */
  protected Vector sortByIndex(Vector unsorted_contacts) {
    sectionPositions = new LinkedHashMap();

    Map group = new LinkedHashMap();
    Integer lastIndexId = -1;
    for (int i = 0; i < unsorted_contacts.size(); i++) {
      Contact contact = (Contact) unsorted_contacts.elementAt(i);

      int indexId = contact.getIndexID();
      // getIndexID must be a valid index into kanaIndexChars; otherwise charAt throws
      // StringIndexOutOfBoundsException.
      String indexChar = Character.toString(AppConstants.kanaIndexChars.charAt(indexId));
      Vector container;
      if (group.containsKey(indexChar)) {
        container = (Vector) group.get(indexChar);
      } else {
        container = new Vector();
        group.put(indexChar, container);
      }
      if (indexId != lastIndexId) {
        Contact indexContact = new Contact();
        indexContact.setId(-1);
        indexContact.setName(indexChar);
        container.add(indexContact);
        lastIndexId = indexId;

        // Uses the same position math as groupByGroupId, so positions are correct only when
        // contacts arrive grouped by index.
        sectionPositions.put(indexChar, sectionPositions.size() + i);
      }

      container.add(contact);
    }

    // flatten sorted contact array
    Vector sorted = new Vector();
    for (Object data : group.values()) {
      Vector container = (Vector) data;
      if (container == null || container.size() < 1)
        continue;

      // Container元素の先頭にグループの情報が格納されている。
      Contact groupInfo = null;
      for (Object container_element : container) {
        Contact container_contact = (Contact) container_element;
        if (container_contact.getId() == -1) {
          groupInfo = container_contact;
          break;
        }
      }

      // グループ情報を格納し、コンテナーから削除。
      sorted.add(groupInfo);
      container.removeElement(groupInfo);

      Contact contacts[] = (Contact[]) container.toArray(new Contact[0]);
      Arrays.sort(contacts, (c1, c2) -> compareByKana(c1, c2));
      sorted.addAll(new Vector(Arrays.asList(contacts)));
    }

    return sorted;
  }

  /**
   * listener to handle index cell click
   */
  protected View.OnClickListener sectionClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      TextView tv = (TextView) v;
      // The ListView is looked up on every click, so listViewId must name a ListView in the
      // current layout by then.
      listView = (ListView) findViewById(listViewId);
      if (sectionPositions != null) {
        CharSequence txt = tv.getText();
        // The cell's text is used directly as the map key; a label with no stored position is
        // ignored.
        Object position = sectionPositions.get(txt != null ? txt : "");
        if (position != null) {
          listView.setSelection((Integer) position);
        }
      }
    }
  };
}
