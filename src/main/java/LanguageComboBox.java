import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;

import javax.swing.JComboBox;

/**
 * A combo box that shows the current language alternatives and makes sure that any 'texts_[language code].properties' file added is shown without having to restart JAlbum.
 */
public class LanguageComboBox extends JComboBox {
	
	//Keep a reference to the languages folder of the skin.
	private File languageDirectory;

	/**
	 * Default constructor used to setup a combo box model.<br>
	 * 
	 * @param languageDirectory the language directory used to get the files from.
	 */
	public LanguageComboBox(final File languageDirectory) {
		if (languageDirectory == null || !languageDirectory.isDirectory()) {
			throw new IllegalArgumentException("The languages' directory object is not a real directory!");
		}
		//Default setup.
		this.languageDirectory = languageDirectory;
		setModel(new LanguageComboBoxModel(this));
		//Setup the layout of the combo box.
		Dimension d = new Dimension(50, getPreferredSize().height);
		setSize(d);
		setPreferredSize(d);
		// Editable, so a language code that is not in the list can still be typed.
		setEditable(true);
		//By default select the system default language
		setSelectedItem(System.getProperty("user.language"));
		//Add focus listener that reloads the language values if something
		//has been added to the language directory.
		addFocusListener(new FocusAdapter() {
			// The directory is rescanned on focus so that newly added text files appear without a
			// restart.
			public void focusGained(FocusEvent e) {
				((LanguageComboBoxModel)getModel()).updateContent();
			}
		});
	}

	//Nested class used to contain the synch operation with the directory names.
	static class LanguageComboBoxModel extends DynamicComboBoxModel 
			implements FilenameFilter {

		private final LanguageComboBox comboBox;

		public LanguageComboBoxModel(final LanguageComboBox comboBox) {
			this.comboBox = comboBox;
			updateContent();
			//Default select the first element in the list
			if (getSize() > 0) {
				selectedObject = getElementAt(0);
			}
		}

		public void updateContent() {
			File[] files = comboBox.languageDirectory.listFiles(this);
			String part = null;
			model.clear();
			for (int i = 0; i < files.length; i++) {
				part = files[i].getName().toLowerCase();
				int index = part.indexOf(".properties");
				// 6 is the length of "texts_", which accept guarantees. For example
				// "Texts_DE.properties" gives "de".
				model.add(part.substring(6, index));
			}
			//Sort the string list (alphabetical).
			Collections.sort(model);
			//Update all UI components that needs to show this latest state.
			fireContentsChanged(this, -1, -1);
		}

		public boolean accept(File dir, String name) {
			return name.toLowerCase().startsWith("texts_") &&
				name.toLowerCase().endsWith(".properties");
		}
	}
}
