package se.datadosen.jalbum;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the jAlbum host's image: loads a picture, scales it and runs filters on it.
 */
public class AlbumImage {
  private BufferedImage image;
  private AlbumBean engine;

  public AlbumImage(File file, AlbumBean engine) throws IOException {
    this(ImageIO.read(file), engine);
    if (image == null) throw new IOException("Not a readable image: " + file);
  }

  private AlbumImage(BufferedImage image, AlbumBean engine) {
    this.image = image;
    this.engine = engine;
  }

  /**
   * Fits the image into the engine's thumbnail bounds, keeping its aspect.
   */
  public AlbumImage scaleToThumbnail() {
    double scale = Math.min((double) engine.getThumbnailBounds().width / image.getWidth(),
        (double) engine.getThumbnailBounds().height / image.getHeight());
    int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
    int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
    BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = scaled.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(image, 0, 0, width, height, null);
    g.dispose();
    return new AlbumImage(scaled, engine);
  }

  public AlbumImage applyFilter(JAFilter filter, Map props) {
    return new AlbumImage(filter.filter(image, props), engine);
  }

  public BufferedImage getImage() {
    return image;
  }
}
