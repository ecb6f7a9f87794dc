import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import se.datadosen.component.ControlPanel;
import se.datadosen.component.RiverLayout;

/**
 * This is the base for the skin settings sections. It keeps the owning SkinPanel so sections can
 * place controls that the panel owns.
 */
public abstract class SkinAbstractSection extends JPanel {
  /**
   * The main user interface.
   */
  protected SkinPanel ui;

  /**
   * Class constructor.
   * @param parent The parent component.
   */
  public SkinAbstractSection(SkinPanel parent) {
    ui = parent;
  }

  /**
   * Class constructor.
   * @param manager The layout manager.
   * @param parent The parent component.
   */
  public SkinAbstractSection(LayoutManager manager, SkinPanel parent) {
    // The layout must reach JPanel before any component is added to the section.
    super(manager);
    ui = parent;
  }

  // Implementation.

  /**
   * Helper to add a component to a container that is managed by
   * a grid bag layout manager.
   * @param component The component.
   * @param container The container.
   * @param layout The grid bag layout.
   * @param constraints The constraints object.
   */

  protected static void addToContainer(
      Component component,
      Container container,
      GridBagLayout layout,
      GridBagConstraints constraints) {
    // GridBagLayout stores a copy of the constraints, so callers may change and reuse one
    // constraints object for the next component.
    layout.setConstraints(component, constraints);
    container.add(component);
  }

  /**
   * Creates and returns a new control panel.
   * @param title The title of the control panel.
   * @return A new control panel.
   */

  protected static ControlPanel createControlPanel(String title) {
    // Both gaps default to 5 pixels.
    return createControlPanel(title, 5, 5);
  }

  /**
   * Creates and returns a new control panel.
   * @param title The title of the control panel.
   * @param hgap The inter-component horizontal gap.
   * @return A new control panel.
   */

  protected static ControlPanel createControlPanel(String title, int hgap) {
    return createControlPanel(title, hgap, 5);
  }

  /**
   * Creates and returns a new control panel.
   * @param title The title of the control panel.
   * @param hgap The inter-component horizontal gap.
   * @param vgap The inter-component vertical gap.
   * @return A new control panel.
   */

  protected static ControlPanel createControlPanel(
      String title,
      int hgap,
      int vgap) {
    // The casts assume ControlPanel lays out with RiverLayout. Any other layout would throw
    // ClassCastException.
    ControlPanel panel = new ControlPanel(title);
    ((RiverLayout)panel.getLayout()).setHgap(hgap);
    ((RiverLayout)panel.getLayout()).setVgap(vgap);
    return panel;
  }
}
