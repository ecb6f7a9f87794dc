import javax.swing.JLabel;

import se.datadosen.component.ControlPanel;
import se.datadosen.component.JLinkLabel;
import se.datadosen.component.RiverLayout;

/**
 * This settings section holds only the about panel.
 */
public class SkinAboutSection extends SkinAbstractSection {
  /**
   * Class constructor.
   * @param parent The parent component.
   */
  public SkinAboutSection(SkinPanel parent) {
    // Its layout uses gaps of 2 pixels around that single panel.
    super(new RiverLayout(2, 2), parent);

    // About section.
    add("p hfill", getAboutPanel());
  }

  //////////////////////////
  //
  // Implementation.
  //
  //////////////////////////

  /**
   * Returns the about panel.
   * @return The about panel component.
   */

  private ControlPanel getAboutPanel() {
    // The horizontal gap is 5, and the vertical gap uses the default of 5.
    ControlPanel about = createControlPanel("About...", 5);
    JLinkLabel homeLink =
        new JLinkLabel("http://skin-home.example"); //$NON-NLS-1$
    JLinkLabel docsLink =
        new JLinkLabel(
        "http://skin-home.example/docs.html"); //$NON-NLS-1$
    JLinkLabel historyLink =
        new JLinkLabel(
        "http://skin-home.example/history.html"); //$NON-NLS-1$
    JLinkLabel forumLink =
        new JLinkLabel(
        "http://jalbum.net/forum/forum.jspa?forumID=16"); //$NON-NLS-1$
    JLinkLabel emailLink = new JLinkLabel("author@skin-home.example"); //$NON-NLS-1$
    // Each link has its target set separately from its label. The tooltip shows that target, which
    // may differ from the visible text.
    homeLink.setURL("http://skin-home.example"); //$NON-NLS-1$
    homeLink.setToolTipText("http://skin-home.example"); //$NON-NLS-1$

    docsLink.setURL("http://skin-docs.example"); //$NON-NLS-1$
    docsLink.setToolTipText("http://skin-docs.example"); //$NON-NLS-1$
    historyLink
        .setURL("http://skin-home.example/history.html"); //$NON-NLS-1$
    historyLink
        .setToolTipText(
        "http://skin-home.example/history.html"); //$NON-NLS-1$

    forumLink.setURL("http://jalbum.net/forum/forum.jspa?forumID=16"); //$NON-NLS-1$
    forumLink
        .setToolTipText("http://jalbum.net/forum/forum.jspa?forumID=16"); //$NON-NLS-1$

    // The label shows the bare address, while the click target carries the mailto: scheme so it
    // opens a mail client.
    emailLink.setURL("mailto:author@skin-home.example"); //$NON-NLS-1$
    emailLink.setToolTipText("author@skin-home.example"); //$NON-NLS-1$

    // In the layout constraints, "br" starts a new row and "tab" aligns the value to the next tab
    // stop, so the values form one column.
    about.add(new JLabel("Skin Date/Version:")); //$NON-NLS-1$
    about.add("tab", new JLabel("October 29, 2005 (v3.7)")); //$NON-NLS-1$ //$NON-NLS-2$
    about.add("br", new JLabel("Home Page:")); //$NON-NLS-1$ //$NON-NLS-2$
    about.add("tab", homeLink); //$NON-NLS-1$
    about.add("br", new JLabel("Documentation & User Guide:")); //$NON-NLS-1$ //$NON-NLS-2$
    about.add("tab", docsLink); //$NON-NLS-1$
    about.add("br", new JLabel("Changes History:")); //$NON-NLS-1$ //$NON-NLS-2$
    about.add("tab", historyLink); //$NON-NLS-1$
    about.add("br", new JLabel("Forums:")); //$NON-NLS-1$ //$NON-NLS-2$
    about.add("tab", forumLink); //$NON-NLS-1$
    about.add("br", new JLabel("Contact Author:")); //$NON-NLS-1$ //$NON-NLS-2$
    about.add("tab", new JLabel("Skin Author (")); //$NON-NLS-1$ //$NON-NLS-2$
    // The email link and the closing parenthesis are added with no constraint, so they flow on the
    // same row after the opening text.
    about.add(emailLink);
    about.add(new JLabel(")")); //$NON-NLS-1$
    return about;
  }
}
