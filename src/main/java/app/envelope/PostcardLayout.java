/*
 * Turns a PostcardInput into per-character lists ready for layout. Each text field is split with
 * splitCharacters, the postcode is cut to seven entries, and normalizeLists then rewrites the
 * lists in place. The sender fields become two parallel lists of six groups each, which
 * SenderAddressDrawer reads by index 0 to 5. Each getter below that returns a differently named
 * field is marked with the input it holds.
 */
package app.envelope;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PostcardLayout extends KanaConverter {
   private Style style;
   private List digits;
   private List nameLines;
   private List titleLines;
   private ArrayList senderLineGroups;
   private ArrayList senderPostcodeGroups;
   private List contactLines;
   private List phoneNumbers;
   private List emails;
   private List addresses;

   public final List getNameLines() {
      return this.nameLines;
   }

   public final List getTitleLines() {
      return this.titleLines;
   }

   /**
    * Returns the characters split from param.email.
    */
   public final List getSenderLineGroups() {
      return this.emails;
   }

   /**
    * Returns the characters split from param.note.
    */
   public final List getSenderPostcodeGroups() {
      return this.addresses;
   }

   public final List getContactLines() {
      return this.contactLines;
   }

   /**
    * Returns the six groups built from address3 and senderLines.
    */
   public final ArrayList getArrayPhoneNumbers() {
      return this.senderLineGroups;
   }

   /**
    * Returns the six groups built from address2 and senderPostcodes.
    */
   public final ArrayList getEmails() {
      return this.senderPostcodeGroups;
   }

   public final List getPhoneNumbers() {
      return this.phoneNumbers;
   }

   public final Style getStyle() {
      return this.style;
   }

   public final List getDigits() {
      return this.digits;
   }

   /**
    * Passes name, title, email and note lists and every sender group through toFullWidth first,
    * then name and title through toKanjiNumerals. digits and contactLines are not touched here,
    * and phoneNumbers goes to toMiddleDots only in TATE direction.
    */
   public void normalizeLists() {
      this.toFullWidth(this.nameLines);
      this.toFullWidth(this.titleLines);
      this.toFullWidth(this.emails);
      this.toFullWidth(this.addresses);
      Iterator groups = this.senderLineGroups.iterator();

      while(groups.hasNext()) {
         ArrayList group = (ArrayList)groups.next();
         this.toFullWidth(group);
      }

      groups = this.senderPostcodeGroups.iterator();

      while(groups.hasNext()) {
         ArrayList group = (ArrayList)groups.next();
         this.toFullWidth(group);
      }

      this.toKanjiNumerals(this.nameLines);
      this.toKanjiNumerals(this.titleLines);
      if (this.getDirection() == Direction.TATE) {
         this.toMiddleDots(this.phoneNumbers);
      }

   }

   public PostcardLayout(PostcardInput param, Direction direction) {
      super();
      this.style = Style.NENGA_NORMAL;
      this.digits = new ArrayList();
      this.nameLines = new ArrayList();
      this.titleLines = new ArrayList();
      this.senderLineGroups = CollectionsKt.arrayListOf(new ArrayList[]{CollectionsKt.arrayListOf(new String[]{""})});
      this.senderPostcodeGroups = CollectionsKt.arrayListOf(new ArrayList[]{CollectionsKt.arrayListOf(new String[]{""})});
      this.contactLines = new ArrayList();
      this.phoneNumbers = new ArrayList();
      this.emails = new ArrayList();
      this.addresses = new ArrayList();
      // Both group lists are emptied straight after creation, so the adds below leave exactly six
      // groups in each. Index 0 comes from address3 or address2, and indices 1 to 5 come from the
      // five input lines.
      this.senderLineGroups.clear();
      this.senderPostcodeGroups.clear();
      this.setDirection(direction);
      this.style = param.type;
      this.digits = this.splitCharacters(param.postcode);
      this.nameLines = this.splitCharacters(param.name);
      this.titleLines = this.splitCharacters(param.address1);
      this.senderLineGroups.add(this.splitCharacters(param.address3));
      this.senderPostcodeGroups.add(this.splitCharacters(param.address2));

      for(int i = 1; i < 6; ++i) {
         this.senderLineGroups.add(this.splitCharacters((String)param.senderLines.get(i - 1)));
         this.senderPostcodeGroups.add(this.splitCharacters((String)param.senderPostcodes.get(i - 1)));
      }

      this.contactLines = this.splitCharacters(param.contactLines);
      this.phoneNumbers = this.splitCharacters(param.phoneNumber);
      this.emails = this.splitCharacters(param.email);
      this.addresses = this.splitCharacters(param.note);
      // at most seven postcode digits
      if (this.digits.size() > 7) {
         // subList gives a view backed by the split list; nine split characters, for example,
         // leave the first seven.
         this.digits = this.digits.subList(0, 7);
      }

      // Runs after the postcode cut, so the dropped characters are never normalised.
      this.normalizeLists();
   }
}
