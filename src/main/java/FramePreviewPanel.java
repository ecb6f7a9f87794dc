import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import se.datadosen.jalbum.AlbumBean;
import se.datadosen.jalbum.AlbumImage;
import se.datadosen.jalbum.JAlbumFrame;
import se.datadosen.util.Colors;

/**
 * A preview of the selected filter.
 */
public class FramePreviewPanel extends JPanel {

	//Their representations
	private JLabel lblPreview = new JLabel("", SwingConstants.CENTER);
	private BPPStyleSheet styleSheet = null;
	private BufferedImage backgroundImage = null;
	//Base information.
	private JAlbumFrame window;
	private AlbumBean engine;
	private int tileWidth, tileHeight;
	
	//Title for this panel.
	private static final String TITLE = "Frame Preview";

	/**
	 * Default preview panel constructor.
	 * 
	 * @param window the parent window for the whole operation.
	 * @param engine the base running parent engine for all scripted operations.
	 */
	public FramePreviewPanel(final JAlbumFrame window, final AlbumBean engine) {
		//Create the gui component.
		super(new BorderLayout(0, 0));
		this.window = window;
		this.engine = engine;
		//Add the preview panel
		this.add(lblPreview, BorderLayout.CENTER);
		//The default title for this component.
		setPreviewPanelTitle(TITLE);
		//Construct a stylesheet object
		styleSheet = new BPPStyleSheet(engine);
	}

	//Tile the background image so that it shows fully.
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (backgroundImage == null) {
        	return;
        }
        //Calculate boundaries for the current control
        Rectangle area = new Rectangle(0, 0, getWidth(), getHeight());
        //Copy the area informations, in case we later have runtime changes to the image
        double w = tileWidth;
        double h = tileHeight;
    	//Shrink the preview box down to match the viewable area
        area.setLocation((int) area.getX() + 10, (int) area.getY() + 20);
        area.setSize((int) area.getWidth() - 10, (int) area.getHeight() - 20);
        //Do painting of the actual data...
        for (double i = area.getX(); i < area.getWidth(); i += w) {
        	for (double j = area.getY(); j < area.getHeight(); j += h) {
        		int nw, nh;
        		if (i + w > area.getWidth()) {
        			//Calculate the cutoff for the last image
        			nw = (int)(area.getWidth() - i);
        		} else {
        			//The normal case.
        			nw = tileWidth;
        		}
        		if (j + h > area.getHeight()) {
        			//Calculate the cutoff for the last image
        			nh = (int)(area.getHeight() - j);
        		} else {
        			//The normal case.
        			nh = tileHeight;
        		}
        		// A partial tile at the right or bottom edge is cut from the image's top-left
        		// corner instead of being scaled down.
        		if (tileWidth > nw || tileHeight > nh) {
        			//OK, we need to chop the image
        			g.drawImage(backgroundImage.getSubimage(0, 0, nw, nh), (int) i, (int) j, nw, nh, this);	
        		} else {
        			//No chopping needed, draw the whole image
        			g.drawImage(backgroundImage, (int) i, (int) j, nw, nh, this);
        		}
        	}
        }
    }

    //Setup the preview panel given the parameter selectedItem.
	public void setCurrentPreview(int applyLevel, String frameName) {
		//Release the resources of the old images if they are around.
		if (backgroundImage != null) {
			backgroundImage.flush();
		}
		if (lblPreview.getIcon() != null) {
			((ImageIcon)lblPreview.getIcon()).getImage().flush();
		}
		//Setup the new preview.
		setPreviewPanelTitle(getBorderTitle(applyLevel, frameName));
		setupBackground(applyLevel);
		setupPreview(applyLevel);
		// The tile size is read after setupBackground, since that method replaces backgroundImage.
		if (backgroundImage != null) {
			tileHeight = backgroundImage.getHeight();
			tileWidth = backgroundImage.getWidth();
		}
		//Update this panel
		revalidate();
		repaint();
	}

	private void setPreviewPanelTitle(String title) {
		//Wrap the titled border with an empty border for padding.
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(title),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
	}

	private void setupPreview(int applyLevel) {
		try {
			//Only the current frame should be used since we want to see a preview of this kind of change.
			BPPFrameHandler handler = new BPPFrameHandler(engine, applyLevel);
			File frameTemplate = new File(handler.skinDirectory, "/frames/preview.jpg");
			AlbumImage image = new AlbumImage(frameTemplate, engine);
			// The slide and movie slide levels are previewed at full size; the others are
			// scaled to thumbnail size.
			if (applyLevel != BPPFrameHandler.APPLY_LEVEL_SLIDE && applyLevel != BPPFrameHandler.APPLY_LEVEL_MOVIE_SLIDE) {
				//Thumbnail or folder thumbnail, scale the preview down to thumbnail size
				image = image.scaleToThumbnail();
			}
			AlbumImage scaledImage = image.applyFilter(handler, engine.getSkinVariables());
			lblPreview.setIcon(new ImageIcon(scaledImage.getImage()));
		} catch (Exception e) {
			//Unhandled Error Here
			e.printStackTrace();
			window.messageBox("Can not display a preview for the currently selected frame! Please check the logs...");
		}
	}

	private void setupBackground(int applyLevel) {
		try {
			//Represent the backend styling sheet.
			styleSheet.updateVars();
			File backgroundFile = styleSheet.extractStyleSheetBackgroundImage(null, applyLevel);
			//Do we have a background image
			if (backgroundFile != null && backgroundFile.exists()) {
				//Lets prepare the background.
				ImageIcon bgIcon = new ImageIcon(backgroundFile.toURL());
				// TYPE_INT_RGB has no alpha channel, so transparent areas of the background image
				// are not preserved.
				backgroundImage = new BufferedImage(bgIcon.getIconWidth(), bgIcon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = backgroundImage.createGraphics();
				g.drawImage(bgIcon.getImage(), 0, 0, this);
				bgIcon = null;
				g.dispose();
			} else {
				//Lets prepare a background filled with the background color.
				String color = styleSheet.extractStyleSheetBackgroundColor(null, applyLevel);
				//Do we need to use default value for background color
				if (color == null || color.trim().equals("")) {
					// A blank stylesheet colour falls back to white.
					color = "white";
				}
				//Lets prepare the background.
				int size = 100;
				// A solid 100 by 100 tile is used and then repeated by paintComponent.
				backgroundImage = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = backgroundImage.createGraphics();
				g.setComposite(AlphaComposite.SrcOver);
				g.setColor(Colors.getHTMLColor(color));
				g.fillRect(0, 0, size, size);
				g.dispose();
			}
		} catch (Exception e) {
			//Unhandled Error Here
			e.printStackTrace();
			window.messageBox("Can not set the background for the currently selected frame preview! Please check the logs...");
		}
	}

	private String getBorderTitle(int applyLevel, String frameName) {
		String label = "";
		switch (applyLevel) {
			case BPPFrameHandler.APPLY_LEVEL_SLIDE:
				label = "Slide - " + TITLE;
				break;
			case BPPFrameHandler.APPLY_LEVEL_THUMBNAIL:
				label = "Thumbnail (Index) - " + TITLE;
				break;
			case BPPFrameHandler.APPLY_LEVEL_FOLDER:
				label = "Folder Thumbnail (Index) - " + TITLE;
				break;
			case BPPFrameHandler.APPLY_LEVEL_MOVIE_SLIDE:
				label = "Movie Slide - " + TITLE;
				break;
			default:
				throw new IllegalArgumentException("The 'applyLevel' parameter is not valid!");
		}
		//Append the frame name
		label = label + " [" + frameName + "]";
		return label;
	}
}
