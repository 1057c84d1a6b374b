/*
 * Comparator whose ordering is set by the kind byte fixed at construction. Kind 0 orders string
 * rows by the integer in column 0, and kind 1 by column 2 parsed as a long, largest first. Kind 2
 * sorts by column 5 descending, then column 1 ignoring case. Any other kind compares BuffEntry
 * objects by sortKey.
 */
package unnamed;

import java.util.Comparator;

/**
 * Compares string rows or buff entries, depending on the kind it was created with.
 */
public final class SortKeyComparator implements Comparator {

  public final byte kind;

  public SortKeyComparator(final byte kind) {
    this.kind = kind;
  }

  @Override
  public final int compare(final Object a0, final Object a1) {
    switch (this.kind) {
      case SortKeyComparator.MAILPANEL_ID_ASC: {
        final String[] a = (String[]) a0;
        final String[] b = (String[]) a1;
        return Integer.parseInt(a[0]) - Integer.parseInt(b[0]);
      }
      case SortKeyComparator.MAILPANEL_UNREAD_AND_TIMESTAMP: {
        final String[] a = (String[]) a0;
        final String[] b = (String[]) a1;
        // The arguments are swapped, so larger values sort first.
        return Long.compare(MailPanel.parseLongOrZero(b[2]), MailPanel.parseLongOrZero(a[2]));
      }
      case SortKeyComparator.KEY_DESC_THEN_NAME: {
        final String[] a = (String[]) a0;
        final String[] b = (String[]) a1;
        // Rows whose column 5 matches fall back to a case-insensitive order on column 1.
        return a[5].equals(b[5]) ? a[1].compareToIgnoreCase(b[1]) : b[5].compareTo(a[5]);
      }
      default: {
        final BuffEntry a = (BuffEntry) a0;
        final BuffEntry b = (BuffEntry) a1;
        return Long.compare(a.sortKey, b.sortKey);
      }
    }
  }

  private static final byte MAILPANEL_ID_ASC = 0;
  private static final byte MAILPANEL_UNREAD_AND_TIMESTAMP = 1;
  private static final byte KEY_DESC_THEN_NAME = 2;
}
