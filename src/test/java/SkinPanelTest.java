/*
 * Builds a SkinPanel on a temporary copy of the skin folder. The tests check that choosing a frame
 * or a language writes the skin variable and that a frame choice updates the preview's title and
 * framed icon. They also check that the frame list picks up a new frame file when the box gains
 * focus.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.datadosen.jalbum.AlbumBean;

class SkinPanelTest {
  @TempDir
  File dir;

  /** The settings panel on a copy of the skin folder, with the variables the host sets for it. */
  private SkinPanel panel(AlbumBean engine) throws Exception {
    // Files.walk yields each folder before its contents, so folders exist before files are copied
    // into them; the exists check skips the temporary root.
    Path skin = TestAlbum.SKIN.toPath();
    for (Path p : (Iterable<Path>) Files.walk(skin)::iterator) {
      Path target = dir.toPath().resolve(skin.relativize(p).toString());
      if (!Files.exists(target)) Files.copy(p, target);
    }
    // Must come before the constructor, which reads skinDirectory from these variables.
    engine.getScriptVariables().put("skinDirectory", dir);
    engine.getScriptVariables().put("skinResDirectory", dir);
    engine.getScriptVariables().put("style", "default.css");
    return new SkinPanel(null, engine);
  }

  private static List items(ComboBoxModel model) {
    List items = new ArrayList();
    for (int i = 0; i < model.getSize(); i++) items.add(model.getElementAt(i));
    return items;
  }

  /**
   * The preview's title is on the titled outer part of its compound border.
   */
  private static String title(FramePreviewPanel preview) {
    return ((TitledBorder) ((CompoundBorder) preview.getBorder()).getOutsideBorder()).getTitle();
  }

  private static Icon icon(FramePreviewPanel preview) {
    return ((JLabel) preview.getComponent(0)).getIcon();
  }

  @Test
  void choosingAFrameSetsTheSkinVariableAndShowsItInThePreview() throws Exception {
    AlbumBean engine = new AlbumBean();
    SkinPanel panel = panel(engine);

    assertEquals(3, panel.getTabCount());
    assertEquals("Advanced", panel.getTitleAt(1));
    assertEquals("About", panel.getTitleAt(2));
    // An empty entry comes first, then the frame files found in the copied frames folder.
    assertEquals(List.of("", "frame", "shadow", "shadow_full"), items(panel.slideFrameType.getModel()));
    // Only "de" is offered from the copied texts folder.
    assertEquals(List.of("de"), items(panel.language.getModel()));

    // Selecting fires the box's action listener, which writes the skin variable and updates the
    // preview.
    panel.slideFrameType.setSelectedItem("frame");
    assertEquals("frame", engine.getSkinVariables().get("slideFrameType"));
    assertEquals("Slide - Frame Preview [frame]", title(panel.framePreview));
    // preview.jpg (240 x 160) with the thumbnail frame's 1 + 6 pixel bands.
    assertEquals(254, icon(panel.framePreview).getIconWidth());

    panel.folderThumbnailFrameType.setSelectedItem("shadow");
    assertEquals("Folder Thumbnail (Index) - Frame Preview [shadow]", title(panel.framePreview));
    // Scaled to the 150 x 150 thumbnail bounds, then the slide frame's 2 + 12 pixel bands.
    assertEquals(178, icon(panel.framePreview).getIconWidth());

    panel.language.setSelectedItem("de");
    assertEquals("de", engine.getSkinVariables().get("language"));
  }

  @Test
  void aNewFrameFileIsListedOnFocusAndAMissingOneLeavesThePreviewUnframed() throws Exception {
    AlbumBean engine = new AlbumBean();
    SkinPanel panel = panel(engine);
    // A frame file added after the panel was built is not listed yet.
    File added = new File(dir, "frames/added.xbp");
    Files.copy(new File(dir, "frames/frame.xbp").toPath(), added.toPath());
    assertFalse(items(panel.movieSlideFrameType.getModel()).contains("added"));

    // The focus listeners are called directly, since no window is shown in the test.
    for (FocusListener l : panel.movieSlideFrameType.getFocusListeners()) {
      l.focusGained(new FocusEvent(panel.movieSlideFrameType, FocusEvent.FOCUS_GAINED));
    }
    assertTrue(items(panel.movieSlideFrameType.getModel()).contains("added"));

    // The deleted frame is still in the list, so it can be chosen; the preview then has no frame
    // and stays 240 wide.
    added.delete();
    panel.movieSlideFrameType.setSelectedItem("added");
    assertEquals("Movie Slide - Frame Preview [added]", title(panel.framePreview));
    assertEquals(240, icon(panel.framePreview).getIconWidth());
  }
}
