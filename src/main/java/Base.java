import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;

import se.datadosen.jalbum.AlbumBean;
import se.datadosen.util.IO;
import se.datadosen.util.SmartResourceBundle;

/**
 * Shared helper base for skin scripts: folder and global variable lookup with per-folder caching,
 * number and string conversion, and small file and image utilities.
 */
public class Base extends BPPCompiledScript {

	public Base(AlbumBean engine) {
		super(engine);
	}

	/**
	 * Load the folder specific properties files associated with a folder (variables.properties or meta.properties) into the cache.
	 * <p>
	 * Separate the different properties by a new line. Put the key and value separated with a '=' symbol.
	 * <br>
	 * Anything to the left of '=' is regarded as the key.
	 * All spaces before and after the key is ignored.
	 * Anything to the right of '=' is regarded as the value.
	 * All spaces before and after the value is ignored.
	 * If there is no value specified, an empty string is used.
	 * </p>
	 * <p>
	 * If a line starts with a '#' symbol, the line is ignored.
	 * If the key-value input is invalid, the input line is ignored.
	 * </p>
	 * 
	 * @param currentFile the folder that the properties should be loaded from.
	 * @param propertiesFile the name of the file with property values.
	 * @return a map containing the user properties defined in the parameter property file.
	 */
	public Properties getFolderConfig(File currentFile, String propertiesFile) {
		//Load the properties file if this value is not already cached.
		Map variables = getVariableContainer(currentFile);
		// Results are cached in the folder's variable container under "CacheKey_" plus the file
		// name. A read error caches an empty Properties, so a failing file is read only once per
		// container.
		if (variables != null) {
			String key = "CacheKey_" + propertiesFile;
			if (!variables.containsKey(key)) {
				try {
					// A missing file yields null, and that null is cached too, because containsKey
					// is true afterwards. The file is therefore not checked again for this
					// container.
					variables.put(key, getFolderConfigImpl(currentFile, propertiesFile));
				} catch (IOException e) {
					log("Error reading properties file", e);
					variables.put(key, new Properties());
				}
			}
			// May return null when the properties file does not exist; callers must check for
			// null.
			return (Properties) variables.get(key);
		}
		//There is no folder specific variable container, load the file directly.
		try {
			return getFolderConfigImpl(currentFile, propertiesFile);
		} catch (IOException e) {
			log("Error reading properties file", e);
			return new Properties();
		}
	}

	/**
	 * Load the folder specific properties files associated with a folder (variables.properties or meta.properties).
	 * <p>
	 * Separate the different properties by a new line. Put the key and value separated with a '=' symbol.
	 * <br>
	 * Anything to the left of '=' is regarded as the key.
	 * All spaces before and after the key is ignored.
	 * Anything to the right of '=' is regarded as the value.
	 * All spaces before and after the value is ignored.
	 * If there is no value specified, an empty string is used.
	 * </p>
	 * <p>
	 * If a line starts with a '#' symbol, the line is ignored.
	 * If the key-value input is invalid, the input line is ignored.
	 * </p>
	 * 
	 * @param currentFile the folder that the properties should be loaded from.
	 * @param propertiesFile the name of the file with property values.
	 * @return a map containing the user properties defined in the parameter property file.
	 */
	private Properties getFolderConfigImpl(File currentFile, String propertiesFile) throws IOException {
		//Step1: Resolve properties file.
		currentFile = resolveRealFile(currentFile);
		currentFile = new File(currentFile, propertiesFile);
		
		//Step2: Create and parse the content of the variables file if it exists.
		Properties variables = null;
		// With no file, null is returned rather than an empty Properties, which lets callers tell
		// an absent file from an empty one.
		if (currentFile.exists()) {
			variables = new Properties();
			BufferedReader input = new BufferedReader(new FileReader(currentFile));
			try {
				String line = null;
				while ((line = input.readLine()) != null) {
					//Handle this line.
					line = line.trim();
					// The line is trimmed first, so an indented '#' line is also treated as a
					// comment.
					if (!line.startsWith("#")) {
						//Resolve key and value for this line.
						int index = line.indexOf("=");
						// index > 0 drops lines with no '=' and lines whose key would be empty,
						// such as "=x". For example "a = b " gives key "a" and value "b", and "a="
						// gives value "".
						if (index != -1 && index > 0) {
							String value = "";
							if (index < line.length() - 1) {
								value = line.substring(index + 1).trim();
							}
							variables.put(line.substring(0, index).trim(), value);
						}
					}
				}
			} finally {
				input.close();
			}
		}
		return variables;
	}

	/**
	 * Check the value of a boolean user specified variable.
	 * 
	 * @param key the key of the variable to check.
	 * @param currentFile the file where the check will start.
	 * @param expectedValue the boolean value to measure the result against.
	 * @return the parameter boolean value if the key can not be resolved, true if the type is boolean and it equals the expected value. False if it is another value.
	 */
	public boolean isVariableValueEqual(String key, File currentFile, boolean expectedValue) {
		//Check the key type.
		Object input = readUserVariableAsObject(key, currentFile);
		// A real Boolean is compared directly; any other type falls through to the text check
		// below.
		if (input instanceof Boolean) {
			return ((Boolean) input).booleanValue() == expectedValue;
		} else if (!isEmptyString(input)) {
			//This variable might be defined by the user, but the variable type will not be boolean.
			String s = input.toString().trim();
			// Text matching is case-insensitive and accepts "yes" and "no" as well as "true" and
			// "false". Any other text falls through to the name-based default.
			if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")) {
				return expectedValue;
			} else if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no")) {
				return !expectedValue;
			}
		}
		/*
		 *	If we come here, the 'key' value can not be resolved to a boolean variable.
		 *	We can guess this value from the prefix of the variable name.
		 *	
		 *	Special check for non-boolean variable starting with prefix include...
		 */
		if (key.toLowerCase().startsWith("include") && 
				!key.equalsIgnoreCase("includeSaveProtection") && !key.equalsIgnoreCase("includeBlendingEffectOnIndexes") ||
				key.equalsIgnoreCase("cyclicSlideShow")) {
			return expectedValue;
		}
		return !expectedValue;
	}

	/**
	 * Check the value of an integer user specified variable.
	 * 
	 * @param key the key of the variable to check.
	 * @param currentFile the file where the check will start.
	 * @param defaultValue the value that should be returned if no integer could be found.
	 * @return the parameter integer value if the key can not be resolved, the value of the type if it is integer.
	 */
	public int readUserVariableAsInteger(String key, File currentFile, int defaultValue) {
		Object input = readUserVariableAsObject(key, currentFile);
		// Blank values give defaultValue. Other text is parsed by its leading digits, so "12px"
		// gives 12 and "-5" gives 0.
		if (input instanceof Integer) {
			return ((Integer) input).intValue();
		} else if (isEmptyString(input)) {
			return defaultValue;
		}
		return convertToInteger(input);
	}

	/**
	 * Check the value of an double user specified variable.
	 * 
	 * @param key the key of the variable to check.
	 * @param currentFile the file where the check will start.
	 * @param defaultValue the value that should be returned if no double could be found.
	 * @return the parameter double value if the key can not be resolved, the value of the type if it is double.
	 */
	public double readUserVariableAsDouble(String key, File currentFile, double defaultValue) {
		Object input = readUserVariableAsObject(key, currentFile);
		// Text is parsed by its leading number, so "1.5em" gives 1.5.
		if (input instanceof Double) {
			return ((Double) input).doubleValue();
		} else if (isEmptyString(input)) {
			return defaultValue;
		}
		return convertToDouble(input);
	}

	/**
	 * Get a user variable as a string value.
	 * 
	 * @param key the key to lookup.
	 * @param currentFile where to start looking for the variable.
	 * @param defaultValue the default value is sent to this method if no string could be found.
	 * @return the parameter string value if the key can not be resolved, the value of the type. if it is not a string the toString() will be invoked.
	 */
	public String readUserVariableAsString(String key, File currentFile, String defaultValue) {
		Object input = readUserVariableAsObject(key, currentFile);
		// Null or whitespace-only values count as unset and give defaultValue.
		if (isEmptyString(input)) {
			return defaultValue;
		}
		return input.toString();
	}

	/**
	 * Get a user variable as an object.
	 * 
	 * @param key the key to lookup.
	 * @param currentFile where to start looking for the variable.
	 * @return the object that fullfilled the search request identified by two input parameters. 
	 */
	public Object readUserVariableAsObject(String key, File currentFile) {
		//The default is to require a directory from where the search shall start.
		if (currentFile != null && !currentFile.isDirectory()) {
			currentFile = currentFile.getParentFile();
		}
		//Get the appropriate variable container.
		Map variables = getVariableContainer(currentFile);
		if (variables != null) {
			// The cache also stores a null result, so an undefined key is searched for only once
			// per container.
			String localKey = "CacheKey_FolderUserVariable_" + key;
			if (!variables.containsKey(localKey)) {
				//No cache hit, so start looking for the key...
				variables.put(localKey, readUserVariableAsObjectImpl(key, currentFile));
			}
			return variables.get(localKey);
		}
		return readUserVariableAsObjectImpl(key, currentFile);
	}

	/**
	 * Get a user variable as an object.
	 * <p>
	 * The search algorithm will start in the current file as a second parameter.
	 * If the top level folder is reached and no folder value could be found, the skin or user variable is returned, which may be null.
	 * </p>
	 * 
	 * @param key the key to lookup.
	 * @param currentFile where to start looking for the variable.
	 * @return the object that fullfilled the search request identified by two input parameters. 
	 */
	private Object readUserVariableAsObjectImpl(String key, File currentFile) {
		//Lets get the active folder specific variable...
		Properties variables = getFolderConfig(currentFile, "variables.properties");
		// The starting folder is checked before the upward walk, so a folder's own value overrides
		// its parents'.
		if (variables != null && variables.containsKey(key)) {
			//If we found anything return it.
			return variables.get(key);
		}
		// The walk goes up through parent folders and stops at the first one with no entry in
		// fileVariables.
		while (true) {
			//Check if we have reached the top level folder.
			if (isTopLevelFolder(currentFile)) {
				//break out loop here...
				break;
			}
			//Lets go up one level to the parent folder.
			currentFile = currentFile.getParentFile();
			//Lets get the folder specific variable...
			variables = getFolderConfig(currentFile, "variables.properties");
			if (variables != null && variables.containsKey(key)) {
				//If we found anything return it.
				return variables.get(key);
			}
		}
		//If we reach this point we have not managed to find a matching variable. Try to locate the global property.
		if (engine.getSkinVariables().containsKey(key)) {
			return engine.getSkinVariables().get(key);
		}
		return engine.getUserVariables().get(key);
	}

	/**
	 * Check if a variable is defined for this folder or not.
	 * 
	 * @param key the key to check for.
	 * @param currentFile the file where to start looking.
	 * @return true if the variable has a non-empty value in a variables.properties file somewhere in the parent hierarchy or among the skin or user variables.
	 */
	public boolean isVariableDefined(String key, File currentFile) {
		return !isEmptyString(readUserVariableAsObject(key, currentFile));
	}

	/**
	 * Read a metadata value defined in a meta.properties file.
	 * 
	 * @param key the key to look for.
	 * @param currentFile the file where to search for a value.
	 * @return the value associated with the 'key' if it can be resolved.
	 */
	public String readFromFolderMetadata(String key, File currentFile) {
		// Looks only in the folder itself, without inheriting from parents.
		return readFromFolderMetadata(key, currentFile, false);
	}

	/**
	 * Read a metadata value defined in a meta.properties file.
	 * 
	 * @param key the key to look for.
	 * @param currentFile the file where to search for a value.
	 * @param inherit a boolean to signal that the parent folders should be searched if the folder has no key of its own.
	 * @return the value associated with the 'key' if it can be resolved.
	 */
	public String readFromFolderMetadata(String key, File currentFile, boolean inherit) {
		String baseUrl = null;
		// When inheriting, one "../" is added for each level climbed, so a relative value found in
		// a parent still resolves from the starting folder.
		if (inherit) {
			//We should add relative path to the file when moving up in the folder hierarchy tree.
			baseUrl = "../";
		}
		return readFromFolderMetadataImpl(key, currentFile, inherit, baseUrl);
	}

	/**
	 * Read a metadata value defined in a meta.properties file.
	 * 
	 * @param key the key to look for.
	 * @param currentFile the file where to search for a value.
	 * @param inherit a boolean to signal that the parent folders should be searched if the folder has no key of its own.
	 * @param baseUrl the base url to put in front of the value when we build it.
	 * @return the resovled value, or null of the value does not exist.
	 */
	private String readFromFolderMetadataImpl(String key, File currentFile, boolean inherit, String baseUrl) {
		//The default is to require a directory from where the search shall start.
		if (currentFile != null && !currentFile.isDirectory()) {
			// As with variables, a file is mapped to its containing folder first.
			currentFile = currentFile.getParentFile();
		}
		//Accumulate base url if it should be used
		String accumulatedBaseUrl = "";
		//Lets get the folder specific metadata object...
		Properties metadata = getFolderConfig(currentFile, "meta.properties");
		if (metadata != null && metadata.containsKey(key)) {
			//If we found anything return it.
			return (String) metadata.get(key);
		}
		//Do we want the base value?
		if (inherit) {
			while (true) {
				//Check if we have reached the top level folder.
				if (isTopLevelFolder(currentFile)) {
					//break out loop here...
					break;
				}
				//Lets go up one level to the parent folder.
				currentFile = currentFile.getParentFile();
				if (!isEmptyString(baseUrl)) {
					// For example, a value "bg.jpg" found two levels up comes back as
					// "../../bg.jpg".
					accumulatedBaseUrl = accumulatedBaseUrl + baseUrl;
				}
				//Lets get the folder specific variable...
				metadata = getFolderConfig(currentFile, "meta.properties");
				if (metadata != null && metadata.containsKey(key)) {
					//If we found anything return it.
					if (!isEmptyString(baseUrl)) {
						return accumulatedBaseUrl + metadata.get(key);
					}
					return (String)metadata.get(key);
				}
			}
		}
		//If we reach this point we have not managed to find a matching variable.
		return null;
	}

	/**
	 * Check if this file object represents the top level folder or not.
	 * 
	 * @param currentFile the file that represents the folder on the hard disk.
	 * @return true if this folder represents the top level folder where the search for variables should end.
	 */
	public boolean isTopLevelFolder(File currentFile) {
		// A null folder, or a folder unknown to fileVariables, ends every upward search.
		return currentFile == null || fileVariables.get(currentFile) == null;
	}

	/**
	 * Check if user input has any data.<br>
	 * If it is null, an empty string or only spaces, it is considered as 'empty'.
	 * 
	 * @param input the user input to test.
	 * @return true if it has no user input, or false if not.
	 */
	public boolean isEmptyString(Object input) {
		// Whitespace-only input counts as empty, for any object type, via toString().
		return input == null || input.toString().trim().equals("");
	}

	/**
	 * Convert an object to a double floating point number.<br>
	 * If the input parameter equals null, an empty string or only spaces, the value 0 will be returned as a default value.
	 * <p>
	 * If the string starts with an array of digits, a '.', '-' or '+' followed by a number this sequence will be used as the double number.
	 * Anything after the number value will be ignored.
	 * <br>
	 * This implementation will fail if there is a leading space as the first symbol in the string.
	 * </p>
	 * 
	 * @param input the object to convert to a number.
	 * @return the number that represents the object.
	 */
	public double convertToDouble(Object input) {
		if (isEmptyString(input)) {
			return 0.0;
		}
		//Find the end of the number
		String s = input.toString();
		int offset = 0;
		// The scan accepts only digits, '.', '+' and '-' and stops at the first other character.
		// For example "2.5px" parses "2.5".
		while (offset < s.length()) {
			char ch = s.charAt(offset);
			if (!Character.isDigit(ch) && ch != '.' && ch != '+' && ch != '-') {
				break;
			}
			offset++;
		}
		if (offset > 0) {
			return Double.parseDouble(s.substring(0, offset));
		}
		return 0.0;
	}

	/**
	 * Convert an object to an integer number.
	 * If the input parameter equals null, an empty string or only spaces, the value 0 will be returned as a default value.
	 * <p>
	 * If the string starts with an array of digits, this sequence will be used as the integer number.
	 * Anything after the digits will be ignored; if there are no leading digits, 0 is returned.
	 * <br>
	 * This implementation will fail if there is a leading space as the first symbol in the string.
	 * </p>
	 * 
	 * @param input the object to convert to a number.
	 * @return the number that represents the object.
	 */
	public int convertToInteger(Object input) {
		if (isEmptyString(input)) {
			return 0;
		}
		//Find the end of the number
		String s = input.toString();
		int offset = 0;
		// Only plain digits are read, so signs are not supported: "-3" and "+3" both give 0.
		while (offset < s.length() && Character.isDigit(s.charAt(offset))) {
			offset++;
		}
		if (offset > 0) {
			return Integer.parseInt(s.substring(0, offset));
		}
		return 0;
	}

	/**
	 * Convert any object to as a string.<br>
	 * If there is a null value sent to this method, null will be returned.
	 * 
	 * @param object the object to convert to a string.
	 * @return null if the parameter is null, else object.toString(). 
	 */
	public String convertToString(Object object) {
		return object == null ? null : object.toString();
	}

	/**
	 * Get the resource bundle singleton.
	 * 
	 * @param fileName the name of the file within the texts directory.
	 * @param key the key under which this resource bundle is published.
	 * @return the resource bundle.
	 */
	public SmartResourceBundle getResourceBundle(String fileName, String key) {
		//Lazy initialization of the resource bundle that will contain the text resources for the skin.
		if (!album.containsKey(key)) {
			//Add only the bundle to the album if it does not already exist.
			File directory = new File(skinDirectory, "texts");
			SmartResourceBundle resources = null;
			// A blank language setting falls back to the default locale lookup.
			if (language != null && !language.trim().equals("")) {
				resources = SmartResourceBundle.getBundle(directory, fileName, new Locale(language, ""));
			} else {
				resources = SmartResourceBundle.getBundle(directory, fileName);
			}
			album.put(key, resources);
		}
		return (SmartResourceBundle) album.get(key);
	}

	/**
	 * <p>
	 * Method to be used in the automatic template to attach a string by using the default separator as ' <br/>\n'.
	 * </p>
	 * 
	 * @param currentText the current string that representets the whole information so far.
	 * @param additionalText the string that is to be appended to the base string information.
	 * @param useDesktopSeparator a boolean to signal that Desktop HTML separator should be used.
	 * @return currentText + separator + additionalText
	 */
	public String appendString(String currentText, String additionalText, boolean useDesktopSeparator) {
		//Different rules for different cases
		if (useDesktopSeparator) {
			return appendString(currentText, additionalText, " * ");
		}
		return appendString(currentText, additionalText, " <br/>\n");
	}

	/**
	 * <p>
	 * Method to be used in the automatic template to attach a string.
	 * <br>
	 * If the base string consists of an empty string, it does not add the separator to the base string when the additional string is appended.
	 * <br>
	 * If the additionalString is a null reference or an empty string the currentText is returned.
	 * </p>
	 * 
	 * @param currentText the current string that representets the whole information so far.
	 * @param additionalText the string that is to be appended to the base string information.
	 * @param separator the separator string to put as a separator between currentText and additionalText.
	 * @return currentText + separator + additionalText
	 */
	public String appendString(String currentText, String additionalText, String separator) {
		//Different rules for different cases
		if (isEmptyString(additionalText)) {
			return currentText;
		}
		//Add the new information
		StringBuffer base = new StringBuffer(currentText != null && !currentText.trim().equals("") ? currentText + separator : "");
		base.append(additionalText);
		return base.toString();
	}

	/**
	 * Check if this file is a movie file associated with the JAlbum media supported types.
	 * 
	 * @param file the file to check.
	 * @return true if this file is an media file.
	 */
	public boolean isMovieFile(File file) {
		String name = getFileName(file);
		// Requiring the dot index to be > 0 means a name that only starts with a dot, such as
		// ".mov", is not treated as a movie.
		if (name.lastIndexOf(".") > 0) {
			//Get suffix for the file and check if it fulfills the requirement.
			String suffix = name.substring(name.lastIndexOf(".")).trim();
			if (suffix.equalsIgnoreCase(".AVI") || suffix.equalsIgnoreCase(".MOV") ||
					suffix.equalsIgnoreCase(".MPG") || suffix.equalsIgnoreCase(".MPEG") ||
					suffix.equalsIgnoreCase(".WMV") || suffix.equalsIgnoreCase(".MP4")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get the real file name for the associated file or folder.
	 * 
	 * @param file the file that you want the name of. 
	 * @return the name of the requested file.
	 */
	public String getFileName(File file) {
		file = resolveRealFile(file);
		Map variables = (Map) fileVariables.get(file);
		String name = null;
		if (variables != null) {
			// A blank "fileName" entry falls back to the name on disk.
			name = (String) variables.get("fileName");
		}
		//Check if we found a name, else use the name of the file on the disk
		if (isEmptyString(name)) {
			//We have not been able to locate any local name
			name = file.getName();
		}
		return name;
	}

	/**
	 * Get the label for the associated file or folder.
	 * 
	 * @param file the file that you want the label of. 
	 * @return the label of the requested file.
	 */
	public String getLabel(File file) {
		file = resolveRealFile(file);
		Map variables = (Map) fileVariables.get(file);
		String label = null;
		if (variables != null) {
			label = (String) variables.get("label");
		}
		//Check if we found a name, else use the name of the file on the disk
		if (isEmptyString(label)) {
			//We have not been able to locate any local name, remove the file suffix
			int index = file.getName().indexOf('.');
			// The label is cut at the first dot, so "a.b.jpg" gives "a".
			if (index != -1) {
				//Substract the suffix
				label = file.getName().substring(0, index);
			} else {
				//We found no '.' in the file name.
				label = file.getName();
			}
		}
		return label;
	}

	/**
	 * Returns the per-file variable map, or the album map for a directory with no entry of its
	 * own. Both caches above therefore share the album map for such folders.
	 */
	public Map getVariableContainer(File file) {
		file = resolveRealFile(file);
		if (fileVariables != null && file != null) {
			Map variables = (Map) fileVariables.get(file);
			// A non-directory file with no entry gives null, and callers then read without
			// caching.
			if (file.isDirectory() && variables == null) {
				variables = album;
			}
			return variables;
		}
		return null;
	}

	/**
	 * Calculate the dimension of the associated image file.
	 * 
	 * @param file the file to calculate the dimension of.
	 * @return the dimension of the image, or the fallback size if it can not be determined.
	 */
	public Dimension getImageDimension(File file, int fallbackWidth, int fallbackHeight) {
		if (file != null && file.exists()) {
			try {
				return getImageDimensionImpl(file, fallbackWidth, fallbackHeight);
			} catch (MalformedURLException e) {
				log("Error while calculating the dimension of the image!", e);
			}
		}
		return new Dimension(fallbackWidth, fallbackHeight);
	}

	private Dimension getImageDimensionImpl(File file, final int fallbackWidth, final int fallbackHeight) throws MalformedURLException {
		ImageIcon icon = new ImageIcon(file.toURL());
		Dimension dim = new Dimension(icon.getIconWidth(), icon.getIconHeight());
		// The image is flushed once it has been measured, so the decoded pixels are not kept
		// around.
		icon.getImage().flush();
		icon = null;
		// ImageIcon reports non-positive sizes when the image cannot be loaded, so the fallback
		// size is used.
		if (dim.width <= 0 || dim.height <= 0) {
			dim.width = fallbackWidth;
			dim.height = fallbackHeight;
		}
		return dim;
	}

	/**
	 * Clear html or double quote code out of the information that is to be used for the automatic template.
	 * 
	 * @param info the information specified to use.
	 * @return the same info, after special characters are deleted.
	 */
	public String clearHtmlCode(String info) {
		//Do we have special characters in the info string
		if (isEmptyString(info) || (info.indexOf("<") == -1 && info.indexOf("\"") == -1)) {
			//This special handling is not necessary
			return info;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < info.length(); i++) {
			char ch = info.charAt(i);
			if (ch == '<') {
				// i jumps to the '>' and the loop increment then steps past it, so "a<b>c" gives
				// "ac".
				i = info.indexOf(">", i);
				if (i == -1) {
					//No closing '>', drop the rest.
					break;
				}
				//otherwise, remove the string '<' to '>' from the String
			} else if (ch != '"') {
				//Copy this character to the output buffer.
				buffer.append(ch);
			}
		}
		return buffer.toString();
	}

	/**
	 * Encode a string with Url encoding if Url encode has been specified.
	 * 
	 * @param text the text to encode.
	 * @return an Url encoded or non Url encoded string depending on the global option.
	 */
	public String encodeUrlIfNecessary(String text) {
		if (engine.isUrlEncode() && !isEmptyString(text)) {
			//Url encoding is necessary. Use the Java default Url encoding.
			//Translate + characters to %20
			text = replaceAll(URLEncoder.encode(text), "+", "%20");
			//Translate %2F back to / since this should indicate a hierarchy
			text = replaceAll(text, "%2F", "/");
		}
		return text;
	}

	/**
	 * Helper method to replace all occurances for one string in another string with a third string.
	 * 
	 * @param text the text to trim for a specific pattern.
	 * @param pattern the string to replace.
	 * @param replace string that the pattern should be replaced with.
	 * @return the string with all replacements done.
	 */
	private String replaceAll(String text, String pattern, String replace) {
		StringBuffer buffer = new StringBuffer(text);
		int i = 0;
		// Each pass searches from the start again. The replacement must not contain the pattern,
		// or the loop would never end.
		while ((i = buffer.toString().indexOf(pattern)) != -1) {
			buffer.replace(i, i + pattern.length(), replace);
		}
		return buffer.toString();
	}

	/**
	 * Format big templates.
	 * 
	 * <p>
	 * The input variables may be any object or null; toString() is used for the value. 
	 * <br>
	 * The formatting syntax is:<br/>
	 * '{' index '}' where index is the index of the object in the parts array.
	 * Below are four examples of using this big template string.
	 * <pre>
	 * bigTemplate("{0}", [hello, world, [!]]) = "hello"
	 * bigTemplate("{1}", [hello, world, [!]]) = "world"
	 * bigTemplate("{2}", [hello, world, [!]]) = "[!]"
	 * bigTemplate("{1}{0}{2}", [hello, world, [!]]) = "worldhello[!]"
	 * </pre>
	 * </p>
	 * <p>
	 * A brace sequence that is not a valid index is copied to the output literally.
	 * </p>
	 * 
	 * @param pattern the pattern that should be used for identifing the concatenation information.
	 * @param parts the parts that should be put into the big template.
	 * @return the pattern with every {x} replaced by the value at index x of the parts array. 
	 */
	public String formatBigTemplate(String pattern, Object[] parts) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < pattern.length(); i++) {
			char ch = pattern.charAt(i);
			//Do we have a pattern start?
			if (ch == '{') {
				int closeIndex = pattern.indexOf("}", i);
				// "{}" and an unclosed '{' are copied through literally. A non-numeric or
				// out-of-range index throws, is caught, and also falls through to copying the '{'.
				if (closeIndex > i + 1) {
					try {
						//Use the number between the braces as the index into the parts.
						int index = Integer.parseInt(pattern.substring(i + 1, closeIndex));
						//Resolve the pattern...
						Object value = parts[index];
						//Append the part of the big template string
						buffer.append(value == null ? "" : value.toString());
						//Skip forward in the input stream past the closing brace.
						i = closeIndex;
						// continue still runs i++, so scanning resumes just after the '}'.
						continue;
					} catch (Exception e) {
						//This must have been a false alarm, skip the pattern by adding the first { symbol to the buffer.
					}
				}
			}
			//This character is a normal character or one of the false alarms.
			buffer.append(ch);
		}
		return buffer.toString();
	}

	/**
	 * Translate the parameter file into the real file represented in the project. Return the real file.
	 * If the parameter value is null, the current file or the global image directory is returned.
	 * 
	 * @param currentFile the file to translate.
	 * @return the parameter file if it is not null, otherwise the current file or the global image directory.
	 */
	protected File resolveRealFile(File currentFile) {
		// Fallback order: the given file, then the current file, then the image directory.
		if (currentFile == null) {
			//Use the global variables as default values
			currentFile = this.currentFile;
			if (currentFile == null) {
				currentFile = this.imageDirectory;
			}
		}
		return currentFile;
	}

	/**
	 * Read the text content of a file.
	 * 
	 * @param file the file to read text from.
	 * @return the text inside the file.
	 */
	public String readTextFile(File file) {
		// A missing or zero-length file returns "" without being opened.
		if (file != null && file.exists() && file.length() > 0) {
			try {
				return IO.readTextFile(file);
			} catch (IOException e) {
				log("Error reading text file!", e);
				//Fall-through to return an empty string.
			}
		}
		return "";
	}

    /**
     * Copy a file to a new location on the hard disk.
     * 
     * @param source the source to copy from.
     * @param target the target that should be updated with new information.
     */
    protected void copyFile(File source, File target) {
        try {
            IO.copyFile(source, target, true);
        } catch (IOException e) {
            log("Error copying file!", e);
        }
    }

	public File[] listFiles(File folder, boolean recursive, File filter) {
		try {
			return engine.listFiles(folder, recursive, filter); 
		} catch (IOException e) {
			log("Error while listing files!", e);
		}
		// Returns an empty array on error, so callers can loop without a null check.
		return new File[0];
	}
}
