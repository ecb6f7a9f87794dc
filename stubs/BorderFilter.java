import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import se.datadosen.jalbum.JAFilter;
import se.datadosen.jalbum.ModifiesSize;
import se.datadosen.util.Colors;

/**
 * Stand-in for the border filter plug-in that the frame files name: draws a band of the given width
 * around the image, in a colour or tiled with an image.
 */
public class BorderFilter implements JAFilter, ModifiesSize {
  private int width = 5;
  private Color color = Color.black;
  private BufferedImage background = null;

  public void setWidth(int width) {
    this.width = width;
  }

  public void setColor(String color) {
    this.color = Colors.getHTMLColor(color);
  }

  public void setBgFile(String bgFile) throws IOException {
    background = bgFile.trim().equals("") ? null : ImageIO.read(new File(bgFile));
  }

  public BufferedImage filter(BufferedImage image, Map props) {
    Dimension size = getModifiedSize(new Dimension(image.getWidth(), image.getHeight()), props);
    BufferedImage result = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = result.createGraphics();
    if (background != null) {
      g.setPaint(new TexturePaint(background, new Rectangle(0, 0, background.getWidth(), background.getHeight())));
    } else {
      g.setColor(color);
    }
    g.fillRect(0, 0, size.width, size.height);
    g.drawImage(image, width, width, null);
    g.dispose();
    return result;
  }

  public Dimension getModifiedSize(Dimension original, Map props) {
    return new Dimension(original.width + 2 * width, original.height + 2 * width);
  }

  public String getName() {
    return "Border";
  }

  public String getDescription() {
    return "Draws a band around the image";
  }
}
