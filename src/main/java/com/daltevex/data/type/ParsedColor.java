package com.daltevex.data.type;

import com.daltevex.color.ColorCodec;

import java.awt.Color;
import java.util.StringTokenizer;

public class ParsedColor extends Color {
  public ParsedColor(String string) {
    // true keeps the alpha bits of the parsed ARGB value.
    super(parseColor(string), true);
  }

  /**
   * Parses a color as string.
   * <p/>
   * <p>Supported formats are:
   * <ul>
   * <li>#FF0000 Hex value
   * <li>255, 0, 0 Red, green and blue components, optionally followed by alpha
   * </ul>
   *
   * @param s a string representation of a color
   * @return the ARGB value parsed from the string representation
   */
  private static int parseColor(String s) {
    if (s.startsWith("#")) {
      return ColorCodec.decode(s).getRGB();
    } else {
      StringTokenizer t = new StringTokenizer(s, ",");
      // A missing component throws NoSuchElementException and a non-integer throws
      // NumberFormatException.
      int r = new Integer(t.nextToken().trim());
      int g = new Integer(t.nextToken().trim());
      int b = new Integer(t.nextToken().trim());
      int a;
      if (t.hasMoreTokens()) {
        a = new Integer(t.nextToken().trim());
      } else {
        a = 255;
      }

      // Each component is masked to 8 bits, so 256 wraps to 0. For example, "255, 0, 0" gives
      // 0xFFFF0000, which is opaque red.
      return (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | b & 0xff;
    }
  }

  @Override
  public String toString() {
    // Alpha is dropped, so both "255,0,0" and "255,0,0,128" print "#ff0000".
    int v = (getRed() & 0xff) << 16 | (getGreen() & 0xff) << 8 | (getBlue() & 0xff);
    return String.format("#%06x", v);
  }
}
