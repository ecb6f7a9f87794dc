package se.datadosen.jalbum;

import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * Stand-in for the jAlbum host's image filter interface: a filter the host applies to each image.
 */
public interface JAFilter {
  BufferedImage filter(BufferedImage image, Map props);

  String getName();

  String getDescription();
}
