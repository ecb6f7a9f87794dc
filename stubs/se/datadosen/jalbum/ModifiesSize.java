package se.datadosen.jalbum;

import java.awt.Dimension;
import java.util.Map;

/**
 * Stand-in for the jAlbum host's interface of filters that change the size of the image.
 */
public interface ModifiesSize {
  Dimension getModifiedSize(Dimension original, Map props);
}
