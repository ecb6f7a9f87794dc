import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import se.datadosen.component.ControlPanel;
import se.datadosen.component.RiverLayout;

/**
 * This section groups the advanced settings panels. The controls themselves belong to SkinPanel
 * and are only placed here.
 */
public class SkinAdvancedSection extends SkinAbstractSection {
  /**
   * Class constructor.
   * @param parent The parent component.
   */
  public SkinAdvancedSection(SkinPanel parent) {
    // Zero outer gaps leave spacing to each panel's own gaps. The first panel is also top-aligned
    // so its growing list does not shift it.
    super(new RiverLayout(0, 0), parent);

    // Each panel starts a new paragraph.
    add("p vtop hfill", getPhotographicInfoPanel());
    add("p hfill", getTextTruncationPanel());
    add("p hfill", getOnlinePrintingPanel());
    add("p hfill", getVoiceAnnotationPanel());
  }

  /**
   * Returns the text truncation control panel.
   * @return The truncation control panel component.
   */

  private ControlPanel getTextTruncationPanel() {
    // Tight gaps of 3 and 1 keep the long explanatory lines close together.
    ControlPanel truncation = createControlPanel("Text Truncation", 3, 1); //$NON-NLS-1$
    truncation.add(new JLabel("Long text strings may ruin the layout of your albums. You can specify below the maximum length of text")); //$NON-NLS-1$
    truncation.add(
        "br", //$NON-NLS-1$
        new JLabel("strings in two locations (use -1 to specify 'unlimited length'):")); //$NON-NLS-1$
    // This checkbox precedes the two length fields. The text above gives -1 as the value for
    // unlimited length.
    truncation.add("br", ui.enableTextTruncation); //$NON-NLS-1$
    truncation.add(
        "br", //$NON-NLS-1$
        new JLabel("Folder Title Length on Top Path Bar")); //$NON-NLS-1$
    truncation.add("tab", ui.maximumFolderLengthOnPathBar); //$NON-NLS-1$
    truncation.add(
        "tab", //$NON-NLS-1$
        new JLabel("Thumbnail Caption Length")); //$NON-NLS-1$
    truncation.add("tab", ui.maximumThumbnailCaptionLength);
    return truncation;
  }

  /**
   * Returns the photographic information panel component.
   * @return The photographic information panel component.
   */

  private ControlPanel getPhotographicInfoPanel() {
    ControlPanel enrichment = createControlPanel("Photographic Information", 3, 1); //$NON-NLS-1$

    // Meta-data section.
    JScrollPane sp = new JScrollPane(ui.customMetadataFields);
    // A small preferred size keeps the list compact, while the "hfill vfill" constraint below lets
    // it grow with the panel.
    sp.setPreferredSize(new Dimension(100, 60));
    enrichment.add(new JLabel("Meta-data Display Mode")); //$NON-NLS-1$
    enrichment.add("tab", ui.metadataDisplayMode); //$NON-NLS-1$
    enrichment.add("br", new JLabel("Meta-data Custom Fields")); //$NON-NLS-1$
    enrichment.add("tab hfill vfill", sp); //$NON-NLS-1$
    return enrichment;
  }

  /**
   * Returns the on-line printing control panel.
   * @return The panel component.
   */

  private ControlPanel getOnlinePrintingPanel() {
    ControlPanel printing = createControlPanel("On-line print ordering", 3, 1); //$NON-NLS-1$
    printing.add(new JLabel("Printing service linking")); //$NON-NLS-1$
    // With no constraint, the printing control sits on the same row as its label.
    printing.add(ui.printing);
    // "p" places the explanation as a new paragraph under the control.
    printing.add(
        "p", //$NON-NLS-1$
        new JLabel(
        "Each slide may contain a link that puts that image into a shopping cart for printing and delivery.")); //$NON-NLS-1$
    return printing;
  }

  /**
   * Returns the voice annotation panel.
   * @return The voice annotation panel.
   */

  private Component getVoiceAnnotationPanel() {
    ControlPanel audio = createControlPanel("Voice Annotation", 3, 1); //$NON-NLS-1$
    audio.add(ui.showAudioConsole);
    // The 30-pixel strut separates the console checkbox from the dimension control on the same
    // row.
    audio.add(Box.createHorizontalStrut(30));
    audio.add(new JLabel("Audio Console Dimension")); //$NON-NLS-1$
    audio.add(ui.audioConsoleDimension);
    return audio;
  }
}
