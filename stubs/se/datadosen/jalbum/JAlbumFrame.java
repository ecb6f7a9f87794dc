package se.datadosen.jalbum;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Stand-in for the jAlbum host's main window.
 */
public class JAlbumFrame extends JFrame {
  public JAlbumFrame(String title) {
    super(title);
  }

  public void messageBox(String message) {
    JOptionPane.showMessageDialog(this, message);
  }
}
