/*
 * Holds the raw strings a user enters for a postcard; every field starts empty and the style
 * starts as NENGA_NORMAL.
 */
package app.envelope;

import java.util.ArrayList;
import java.util.List;

public final class PostcardInput {
   public Style type;
   public String name;
   public String postcode;
   public String address1;
   public String address2;
   public String address3;
   public final List senderLines;
   public final List senderPostcodes;
   public String contactLines;
   public String phoneNumber;
   public String email;
   public String note;

   public PostcardInput() {
      this.type = Style.NENGA_NORMAL;
      this.name = "";
      this.postcode = "";
      this.address1 = "";
      this.address2 = "";
      this.address3 = "";
      // senderLines and senderPostcodes start with five empty strings because PostcardLayout reads
      // indices 0 to 4 of each without a size check.
      List lines = new ArrayList(5);

      for(int i = 0; i < 5; ++i) {
         lines.add("");
      }

      this.senderLines = lines;
      List postcodes = new ArrayList(5);

      for(int i = 0; i < 5; ++i) {
         postcodes.add("");
      }

      this.senderPostcodes = postcodes;
      this.contactLines = "";
      this.phoneNumber = "";
      this.email = "";
      this.note = "";
   }
}
