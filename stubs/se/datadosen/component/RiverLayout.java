package se.datadosen.component;

import java.awt.Component;
import java.util.StringTokenizer;

import net.miginfocom.swing.MigLayout;

/**
 * Stand-in for the jAlbum host's RiverLayout. It hands the layout work on to MigLayout, turning the
 * river constraint words into MigLayout ones: "br" starts a row, "p" a row after a paragraph gap,
 * "hfill" and "vfill" grow, "vtop" aligns to the top. Every component takes the next cell, so "tab"
 * needs no word of its own.
 */
public class RiverLayout extends MigLayout {
  private int hgap;
  private int vgap;

  public RiverLayout() {
    this(5, 5);
  }

  public RiverLayout(int hgap, int vgap) {
    this.hgap = hgap;
    this.vgap = vgap;
    setGaps();
  }

  public void setHgap(int hgap) {
    this.hgap = hgap;
    setGaps();
  }

  public void setVgap(int vgap) {
    this.vgap = vgap;
    setGaps();
  }

  private void setGaps() {
    setLayoutConstraints("insets 0, gapx " + hgap + "px, gapy " + vgap + "px");
  }

  public void addLayoutComponent(Component comp, Object constraints) {
    StringBuffer mig = new StringBuffer();
    StringTokenizer st = new StringTokenizer(constraints == null ? "" : constraints.toString());
    while (st.hasMoreTokens()) {
      String word = st.nextToken();
      if (word.equals("br")) mig.append(",newline");
      else if (word.equals("p")) mig.append(",newline para");
      else if (word.equals("hfill")) mig.append(",growx,pushx");
      else if (word.equals("vfill")) mig.append(",growy,pushy");
      else if (word.equals("vtop")) mig.append(",aligny top");
    }
    super.addLayoutComponent(comp, mig.length() == 0 ? "" : mig.substring(1));
  }
}
