package com;

/**
 * Splits a string into words of letters and digits.
 */
public final class KeyRanges {
   /**
    * Stores the first and last index (inclusive) of each word in starts and ends and returns the
    * number of words; at most as many words as the arrays hold are stored.
    */
   public static int parseRanges(String s, int[] starts, int[] ends) {
      int count = 0;
      int length = s.length();
      int i = 0;

      while(i < length && count < starts.length) {
         while(i < length && !Character.isLetterOrDigit(s.charAt(i))) {
            ++i;
         }

         if(i >= length) {
            break;
         }

         starts[count] = i;
         while(i < length && Character.isLetterOrDigit(s.charAt(i))) {
            ++i;
         }

         ends[count] = i - 1;
         ++count;
      }

      return count;
   }
}
