import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;

import javax.swing.JComboBox;

/**
 * A combo box that shows the current frame alternatives and makes sure that any ".xbp" file added to the frames directory is shown.
 */
public class FrameTypeComboBox extends JComboBox {
	
	//Keep a reference to the frames folder of the skin.
	private File framesDirectory;

	/**
	 * Default constructor used to setup a combo box model.<br>
	 * 
	 * @param framesDirectory the directory used to get the files from.
	 */
	public FrameTypeComboBox(final File framesDirectory) {
		if (framesDirectory == null || !framesDirectory.isDirectory()) {
			throw new IllegalArgumentException("The frames' directory object is not a real directory!");
		}
		//Default setup.
		this.framesDirectory = framesDirectory;
		setModel(new FrameTypeComboBoxModel(this));
		//Set size of the combo box
		Dimension d = new Dimension(120, getPreferredSize().height);
		setSize(d);
		setPreferredSize(d);
		//Add focus listener that reloads the frame values if something
		//has been added to the frames directory.
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				((FrameTypeComboBoxModel)getModel()).updateContent();
			}
		});
	}
	
	//Nested class used to contain the synch operation with the directory names.
	static class FrameTypeComboBoxModel extends DynamicComboBoxModel 
			implements FilenameFilter {

		private final FrameTypeComboBox comboBox;

		public FrameTypeComboBoxModel(FrameTypeComboBox comboBox) {
			super();
			this.comboBox = comboBox;
			updateContent();
		}

		public void updateContent() {
			File[] files = comboBox.framesDirectory.listFiles(this);
			model.clear();
			//Add an empty field or none is selected to this combo box
			model.add("");
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// The accept filter guarantees a ".xbp" suffix, so indexOf is never -1 here.
				String part = file.getName().substring(0, 
						file.getName().toLowerCase().indexOf(".xbp"));
				model.add(part);
			}
			//Sort the string list (alphabetical).
			Collections.sort(model);
			if (!model.contains(selectedObject)) {
				//Update the selected frame...
				selectedObject = model.get(0);
			}
			//Update all UI components that needs to show this latest state.
			fireContentsChanged(this, -1, -1);
		}

		public boolean accept(File dir, String name) {
			return name.toLowerCase().endsWith(".xbp") && new File(dir, name).isFile();
		}
	}
}
