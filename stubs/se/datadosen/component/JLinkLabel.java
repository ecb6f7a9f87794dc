package se.datadosen.component;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/**
 * Stand-in for the jAlbum host's link label: a label that opens its URL when clicked.
 */
public class JLinkLabel extends JLabel {
  private String url;

  public JLinkLabel(String text) {
    super("<html><u>" + text + "</u></html>");
    url = text;
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        try {
          URI uri = new URI(url);
          if (url.startsWith("mailto:")) Desktop.getDesktop().mail(uri);
          else Desktop.getDesktop().browse(uri);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });
  }

  public void setURL(String url) {
    this.url = url;
  }
}
