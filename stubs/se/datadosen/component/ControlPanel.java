package se.datadosen.component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Stand-in for the jAlbum host's ControlPanel: a titled panel laid out by RiverLayout.
 */
public class ControlPanel extends JPanel {
  public ControlPanel(String title) {
    super(new RiverLayout());
    setBorder(BorderFactory.createTitledBorder(title));
  }
}
