import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import se.datadosen.component.ControlPanel;
import se.datadosen.component.RiverLayout;
import se.datadosen.jalbum.AlbumBean;
import se.datadosen.jalbum.JAlbumFrame;

/**
 * The skin's settings, shown by the host. The controls are bound by the host to the skin variables
 * of the same name; the frame and language choices also put their value there themselves, and a
 * chosen frame is shown in the frame preview.
 */
public class SkinPanel extends JTabbedPane {
  // Frame and language settings.
  FrameTypeComboBox slideFrameType;
  FrameTypeComboBox movieSlideFrameType;
  FrameTypeComboBox thumbnailFrameType;
  FrameTypeComboBox folderThumbnailFrameType;
  LanguageComboBox language;

  // Advanced settings.
  JCheckBox enableTextTruncation = new JCheckBox("Enable text truncation");
  JTextField maximumFolderLengthOnPathBar = new JTextField("-1", 4);
  JTextField maximumThumbnailCaptionLength = new JTextField("-1", 4);
  JTextArea customMetadataFields = new JTextArea();
  JComboBox metadataDisplayMode = new JComboBox(new String[] { "None", "Default", "Custom" });
  JComboBox printing = new JComboBox(new String[] { "None" });
  JCheckBox showAudioConsole = new JCheckBox("Show audio console");
  JComboBox audioConsoleDimension = new JComboBox(new String[] { "200x20", "300x30" });

  private AlbumBean engine;
  FramePreviewPanel framePreview;

  /**
   * Class constructor.
   * @param window The host's main window.
   * @param engine The host's engine.
   */
  public SkinPanel(JAlbumFrame window, AlbumBean engine) {
    this.engine = engine;
    // Read once here, so skinDirectory must be in the script variables before the panel is built.
    File skinDirectory = new BPPCompiledScript(engine).skinDirectory;
    // Made before the frame choices, because their listeners update it.
    framePreview = new FramePreviewPanel(window, engine);
    File framesDirectory = new File(skinDirectory, "frames");
    // Each variable name is also the skin variable the host binds the box to.
    slideFrameType = createFrameTypeComboBox(framesDirectory, "slideFrameType", BPPFrameHandler.APPLY_LEVEL_SLIDE);
    movieSlideFrameType = createFrameTypeComboBox(framesDirectory, "movieSlideFrameType", BPPFrameHandler.APPLY_LEVEL_MOVIE_SLIDE);
    thumbnailFrameType = createFrameTypeComboBox(framesDirectory, "thumbnailFrameType", BPPFrameHandler.APPLY_LEVEL_THUMBNAIL);
    folderThumbnailFrameType = createFrameTypeComboBox(framesDirectory, "folderThumbnailFrameType", BPPFrameHandler.APPLY_LEVEL_FOLDER);
    language = new LanguageComboBox(new File(skinDirectory, "texts"));
    // Programmatic selection fires this too, so setSelectedItem also stores the language.
    language.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SkinPanel.this.engine.getSkinVariables().put("language", language.getSelectedItem());
      }
    });

    ControlPanel frames = new ControlPanel("Frames and Language");
    frames.add(new JLabel("Slide Frame"));
    // "tab" goes to the next tab stop and "br" starts a new row, giving two label and box pairs
    // per row.
    frames.add("tab", slideFrameType);
    frames.add("tab", new JLabel("Movie Slide Frame"));
    frames.add("tab", movieSlideFrameType);
    frames.add("br", new JLabel("Thumbnail Frame"));
    frames.add("tab", thumbnailFrameType);
    frames.add("tab", new JLabel("Folder Thumbnail Frame"));
    frames.add("tab", folderThumbnailFrameType);
    frames.add("br", new JLabel("Language"));
    frames.add("tab", language);
    SkinAbstractSection framesSection = new SkinAbstractSection(new RiverLayout(2, 2), this) {};
    framesSection.add("p hfill", frames);
    framesSection.add("p hfill vfill", framePreview);

    // Tab order matters: Frames is tab 0, Advanced 1, About 2.
    addTab("Frames", framesSection);
    addTab("Advanced", new SkinAdvancedSection(this));
    addTab("About", new SkinAboutSection(this));
  }

  /**
   * Creates a frame choice that puts the chosen frame into the skin variable and the preview.
   */
  private FrameTypeComboBox createFrameTypeComboBox(File framesDirectory, final String variable, final int applyLevel) {
    final FrameTypeComboBox box = new FrameTypeComboBox(framesDirectory);
    box.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Fires on setSelectedItem as well as on a user's choice, so a selection made in code also
        // reaches the skin variable and the preview.
        engine.getSkinVariables().put(variable, box.getSelectedItem());
        framePreview.setCurrentPreview(applyLevel, (String) box.getSelectedItem());
      }
    });
    return box;
  }
}
