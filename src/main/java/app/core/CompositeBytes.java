/*
 * Joins three byte arrays into one new array, with head first, then middle, then tail.
 */
package app.core;

public final class CompositeBytes extends BytesBase {
  public byte[] head;
  public byte[] middle;
  public byte[] tail;

  public byte[] getEncoded() {
    byte[] firstArr = this.head;
    byte[] secondArr = this.middle;
    byte[] thirdArr = this.tail;

    // A null part is dropped by joining the other two through ArrayUtils.concat. Only the first
    // null found, in head, middle, tail order, is checked.
    if (firstArr == null) {
      return ArrayUtils.concat(secondArr, thirdArr);
    }
    if (secondArr == null) {
      return ArrayUtils.concat(firstArr, thirdArr);
    }
    if (thirdArr == null) {
      return ArrayUtils.concat(firstArr, secondArr);
    }

    // For example, lengths 2, 3 and 4 give 9 bytes, with middle at offset 2 and tail at offset 5.
    byte[] result = new byte[firstArr.length + secondArr.length + thirdArr.length];
    System.arraycopy(firstArr, 0, result, 0, firstArr.length);
    int pos = firstArr.length;
    System.arraycopy(secondArr, 0, result, pos, secondArr.length);
    pos += secondArr.length;
    System.arraycopy(thirdArr, 0, result, pos, thirdArr.length);

    return result;
  }

  public CompositeBytes(Object value, boolean flag) {
    super(value, flag);
  }
}
