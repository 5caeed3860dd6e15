/*
 * Immutable width and height pair with value equality, a matching hash and a readable string form.
 */
package app.webview;

import textutil.StringBuilderHelper;

public final class DisplaySize {
  public final int width;
  public final int height;

  public DisplaySize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof DisplaySize)) return false;
    DisplaySize otherImpl = (DisplaySize) other;
    if (this.width != otherImpl.width) return false;
    if (this.height != otherImpl.height) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    int result = Integer.hashCode(this.width);
    // This is the usual multiply-by-31 combination, since Integer.hashCode returns the int itself;
    // for width 2 and height 3 the hash is 2*31+3 = 65.
    return Integer.hashCode(this.height) + result * 0x1f;
  }

  @Override
  public final String toString() {
    return StringBuilderHelper.appendAndBuild(new StringBuilder("DisplaySize(width=").append(this.width).append(", height="), this.height, ')');
  }
}
