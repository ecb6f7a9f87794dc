package se.datadosen.util;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the jAlbum host's colour helper: reads "#rrggbb" and the sixteen HTML colour names.
 */
public class Colors {
  private static final Map NAMES = new HashMap();

  static {
    String[] names = { "black", "#000000", "silver", "#c0c0c0", "gray", "#808080", "white", "#ffffff",
        "maroon", "#800000", "red", "#ff0000", "purple", "#800080", "fuchsia", "#ff00ff",
        "green", "#008000", "lime", "#00ff00", "olive", "#808000", "yellow", "#ffff00",
        "navy", "#000080", "blue", "#0000ff", "teal", "#008080", "aqua", "#00ffff" };
    for (int i = 0; i < names.length; i += 2) NAMES.put(names[i], names[i + 1]);
  }

  /**
   * @throws IllegalArgumentException for text that is neither.
   */
  public static Color getHTMLColor(String color) {
    String s = color.trim().toLowerCase();
    if (NAMES.containsKey(s)) s = (String) NAMES.get(s);
    if (!s.matches("#[0-9a-f]{6}")) throw new IllegalArgumentException("Not an HTML colour: " + color);
    return new Color(Integer.parseInt(s.substring(1), 16));
  }
}
