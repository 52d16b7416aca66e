/*
 * Pairs a ZipEntry with a separately supplied name; the name is not checked against the entry.
 */
package app.battery;

import java.util.zip.ZipEntry;

public final class ZipEntryRecord {
  public final ZipEntry zip;
  public final String name;

  public ZipEntryRecord(ZipEntry zipEntry, String name) {
    this.zip = zipEntry;
    this.name = name;
  }
}
