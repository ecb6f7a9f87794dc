import java.io.File;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import se.datadosen.jalbum.AlbumBean;
import se.datadosen.util.SmartResourceBundle;

/**
 * Root of the skin's compiled scripts: holds the engine and the page's script variables that the
 * host sets before a page is made.
 */
public class BPPCompiledScript {

	protected AlbumBean engine;
	protected Map album;
	protected Map fileVariables;
	protected File currentFile;
	protected File imageDirectory;
	protected File rootImageDirectory;
	protected File skinDirectory;
	protected File skinResDirectory;
	protected String language;
	protected String style;
	protected Map meta;
	protected SmartResourceBundle texts;
	protected String nextPage;

	/**
	 * The fields are a snapshot of the script variables; after the host changes them, updateVars
	 * must run before they are used.
	 */
	public BPPCompiledScript(AlbumBean engine) {
		this.engine = engine;
		// Not the overridable updateVars(): subclasses refresh their own state there, which does
		// not exist yet while this constructor runs.
		readVars();
	}

	/**
	 * Read the script variables afresh from the engine.
	 */
	public void updateVars() {
		readVars();
	}

	/**
	 * A variable that is not set becomes null; one holding another type fails the cast with
	 * ClassCastException.
	 */
	private void readVars() {
		Map vars = engine.getScriptVariables();
		album = (Map) vars.get("album");
		fileVariables = (Map) vars.get("fileVariables");
		currentFile = (File) vars.get("currentFile");
		imageDirectory = (File) vars.get("imageDirectory");
		rootImageDirectory = (File) vars.get("rootImageDirectory");
		skinDirectory = (File) vars.get("skinDirectory");
		skinResDirectory = (File) vars.get("skinResDirectory");
		language = (String) vars.get("language");
		style = (String) vars.get("style");
		meta = (Map) vars.get("meta");
		texts = (SmartResourceBundle) vars.get("texts");
		nextPage = (String) vars.get("nextPage");
	}

	public void log(String message) {
		log(message, null);
	}

	/**
	 * Uses the throwable's own text as the message and keeps its stack trace.
	 */
	public void log(Throwable t) {
		log(t.toString(), t);
	}

	public void log(String message, Throwable t) {
		// Logged under the runtime class's name, always at WARNING.
		Logger.getLogger(getClass().getName()).log(Level.WARNING, message, t);
	}
}
