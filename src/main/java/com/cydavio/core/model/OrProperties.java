/*
 * Holds the program's settings as one lazily created java.util.Properties set, reached through a
 * single shared instance. getProperties builds the set on first use by calling initProperties,
 * which reads the given path if Util.fileExist reports it, otherwise cydavio.properties in the
 * working directory, and a classpath resource as a last resort. Typed getters parse the stored
 * strings and fall back to fixed defaults when parsing throws; setters write strings back, and
 * save stores the whole set to the file in the cache directory. Recent songs and drumkits are
 * mirrored in two lists of at most four paths that are kept in sync with the latest.* keys.
 */
package com.cydavio.core.model;

import com.cydavio.core.control.Controler;
import com.cydavio.core.listener.PropertiesChangeListener;
import com.cydavio.util.OrLog;
import com.cydavio.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The Class named OrProperties.
 * to manipulate properties associated to cydavio program
 * 
 */
public class OrProperties {
	
	/**
	 * Static, so every listener registered on any OrProperties object lands in the same list.
	 */
	private static final List<PropertiesChangeListener> propertiesChangeListeners = new ArrayList<PropertiesChangeListener>();

	/**
	 * Computed once, when the instance is constructed; getDataDirCache may create the cache
	 * directory as a side effect, and it needs Controler.getInstance() to be usable already. save
	 * writes to this path and getProperties reads it back.
	 */
	private String file  = getDataDirCache()+
			"cydavio.properties";
	/**
	 * Stays null until the first getProperties call; accessors go through getProperties rather
	 * than this field, so that first call triggers loading.
	 */
	private Properties properties;
	/**
	 * Holds paths in oldest-first order, without duplicates, and is trimmed to four entries
	 * whenever a path is added.
	 */
	private List<String> drumkitHistory = new ArrayList<String>();
	private List<String> songHistory = new ArrayList<String>();
	private final String RENDER_USEMIXER = "render.useMixer";
	public final String RENDER_LATENCY = "render.latency";
	public final String RENDER_FRAMESIZE = "render.framesize";
	public final String RENDER_SDL_BUFFER_SIZE = "render.sdlBufferSize";
	public final String RENDER_SDL_STEP = "render.sdlStep";
	public final String RENDER_USE_GENERATED_SOUNDS = "render.useGeneratedSounds";
	public final String CACHE_DIRECTORY = "cache.directory";
	public final String DEFAULT_SONG = "default.song";
	public final String TRACE_LEVEL = "trace.level";
	public final String NET_URL = "net.url";
	public final String SAMPLES_THRESHOLD = "samples.threshold";
	public final String DEFAULT_DRUMKIT = "default.drumkit";
	public final String DEFAULT_DIR = "default.dir";
	/**
	 * Prefix that gets an index from 0 to 3 appended, as in "latest.song.2".
	 */
	public final String LATEST_SONG = "latest.song.";
	public final String LATEST_DRUMKIT = "latest.drumkit.";
	public final String INSTRUMENTS_XML_PATHNAME = "instruments.xml.pathname";
	public final String UNDO_LEVEL = "undo.level";
	private static final String VUMETTER_DELAY = "vumetter.delay";
	
	private final boolean RENDER_USEMIXER_DEFAULTVALUE = false;
	/**
	 * 4096 is a multiple of 4, matching the rounding that getLatency and setLatency apply.
	 */
	private final int RENDER_LATENCY_DEFAULTVALUE = 1024*4;
	private final int RENDER_FRAMESIZE_DEFAULTVALUE = 4;
	public static final int RENDER_SDL_BUFFER_SIZE_DEFAULTVALUE = 1024*4;
	private static final int VUMETTER_DELAY_DEFAULTVALUE = 100;
	private static final String MDIMAIN_X = "mdiMain.x";
	private static final String MDIMAIN_Y = "mdiMain.y";
	private static final String MDIMAIN_W = "mdiMain.w";
	private static final String MDIMAIN_H = "mdiMain.h";
	
	private final int TRACE_LEVEL_DEFAULTVALUE = 0;
	private final String DEFAULT_DRUMKIT_DEFAULTVALUE = "orSongPack/orDrumkits/accoustic.ordk";
	/**
	 * Resolved during construction and used only when getDefaultDir itself throws.
	 */
	private final String DEFAULT_DIR_DEFAULTVALUE = getSystemPropertiesUserHome()+"/cydaVio";
	private final String DEFAULT_INSTRUMENTS_XML_PATHNAME = "./resources";
	private final int UNDO_LEVEL_DEFAULTVALUE = 50;
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static OrProperties instance = null;
	
	private OrProperties() {
		
	}

	/**
	 * Gets the single instance of OrProperties.
	 *
	 * @return single instance of OrProperties
	 */
	public static OrProperties getInstance() {
		if (instance == null) {
			instance = new OrProperties();
		}
		return instance;
	}
	
	/**
	 * Inits the from properties.
	 *
	 * @param propertiesFile propertiesFile
	 */
	private void initProperties(String propertiesFile) {
		// Installing an empty set before loading means a failed load leaves a usable set instead
		// of null, and stops the history readers below from re-entering initProperties.
		try {
			setProperties(new Properties());
			
			if (Util.fileExist(propertiesFile)) {
				try (InputStream in = new FileInputStream(propertiesFile)) {
					properties.load(in);
				}
			} else {
				try (InputStream in = new FileInputStream("cydavio.properties")) {
					properties.load(in);
				}
			}
		} catch (Exception e) {
			// Fallback: reads the classpath resource cydavio.properties. If this also fails, the
			// first error is printed and the set keeps whatever had been loaded.
			try (InputStream is = ClassLoader.getSystemClassLoader()
					.getResourceAsStream("cydavio.properties")) {
				properties.load(is);
			} catch (Exception e1) {
				e.printStackTrace();
				OrLog.print("cant open:" + propertiesFile);
			}
		}
		// The histories are seeded from the latest.song.N and latest.drumkit.N keys only after the
		// file has been read.
		readSongHistory();
		readDrumkitHistory();
		OrLog.print("cydavio.properties  readed  elements =" + properties.size());
		OrLog.print("cydavio.properties   =" + properties);
	}

	public Properties getProperties() {
		if (properties == null) {
			initProperties(file);
		}

		return properties;
	}

	private void setProperties(Properties properties) {
		// Writes to the shared instance, which is the object returned by getInstance.
		OrProperties.getInstance().properties = properties;
	}

	/**
	 * Save.
	 */
	public void save() {
		// If an IOException occurs, it is printed and the method returns before logging that the
		// file was saved.
		try (FileOutputStream out = new FileOutputStream(OrProperties.getInstance().file)) {
			getProperties().store(out, "cydavio properties file");
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		OrLog.print("properties saved as:" + OrProperties.getInstance().file);

	}
	
	/**
	 * Gets the default drumkit.
	 *
	 * @return the default drumkit
	 */
	public String getDefaultDrumkit() {
		try {
			// An absent key returns null; the default path on the fallback line is returned only
			// when the read throws.
			return getProperties().getProperty(DEFAULT_DRUMKIT);
		} catch (Exception e) {
			OrLog.print("propertie not found:" + DEFAULT_DRUMKIT + "return default value");
			return DEFAULT_DRUMKIT_DEFAULTVALUE;
		}
	}
	
	public void setDefaultDir(String dir) {
		getProperties().setProperty(DEFAULT_DIR, dir);
	}

	/**
	 * Gets the default dir.
	 *
	 * @return the default dir
	 */
	public String getDefaultDir() {
		try {
			String s = getProperties().getProperty(DEFAULT_DIR);
			// Values shorter than three characters count as unset; for example, "/a" becomes the
			// user home plus "/cydaVio".
			if (s == null){
				s = getSystemPropertiesUserHome() + "/cydaVio";
			} else if (s.length() < 3) {
				s = getSystemPropertiesUserHome() + "/cydaVio";				
			}
			return s;
			
		} catch (Exception e) {
			return DEFAULT_DIR_DEFAULTVALUE;
		}
	}

	/**
	 * Gets the system properties user home.
	 *
	 * @return the system properties user home
	 */
	public String getSystemPropertiesUserHome() {
		// In applet mode the current directory stands in for the home directory.
		if (Controler.getInstance().isAppletMode()){
			return ".";
		}
		return System.getProperty("user.home");
	}
	/**
	 * Gets the data dir cache.
	 *
	 * @return the data dir cache
	 */
	public String getDataDirCache() {
		if (Controler.getInstance().isAppletMode()){
			return ".";
		}
		String cacheDir = getSystemPropertiesUserHome() + "/cydaVio/cache";
		// The directory is created if it is missing. A failure to create it is only logged, and
		// the path is still returned.
		if (!Util.fileExist(cacheDir)) {
			boolean res = new File(cacheDir).mkdirs();
			if (res == false) {
				OrLog.print("*** getDataDirCache() fatal cannot create dir: "
						+ cacheDir);
				System.out.println("*** getDataDirCache() fatal cannot create dir: "
						+ cacheDir);
			}
		}
		// The trailing slash lets callers append a file name directly, as the file field does.
		return cacheDir + "/";
	}


	/**
	 * Gets the trace level.
	 *
	 * @return the trace level
	 */
	public int getTraceLevel() {
		try {
			String s = getProperties().getProperty(TRACE_LEVEL);
			// new Integer throws on null or non-numeric text, so a missing or bad value yields the
			// default 0.
			return new Integer(s);
		} catch (Exception e) {
			return TRACE_LEVEL_DEFAULTVALUE;
		}
	}

	/**
	 * Gets the undo level.
	 *
	 * @return the undo level
	 */
	public int getUndoLevel() {
		try {
			String s = getProperties().getProperty(UNDO_LEVEL);
			return new Integer(s);
		} catch (Exception e) {
			return UNDO_LEVEL_DEFAULTVALUE;
		}
	}

	/**
	 * Sets the undo level.
	 *
	 * @param undoLevel undo.level
	 */
	public void setUndoLevel(int undoLevel) {
		// Values outside 1..10000 store the default instead; for example, 0 or 20000 both become
		// 50.
		if (undoLevel <= 0 || undoLevel > 10000) {
			getProperties().setProperty(UNDO_LEVEL,
					new Integer(UNDO_LEVEL_DEFAULTVALUE).toString());
		} else {
			getProperties().setProperty(UNDO_LEVEL,
					new Integer(undoLevel).toString());
		}
	}


	/**
	 * Gets the recent song.
	 *
	 * @param i number of recent song
	 * @return the recent song
	 */
	public String getRecentSong(int i) {
		try {
			String s = getProperties().getProperty(LATEST_SONG + i);
			// Reading also adds the path to songHistory, skipping null and duplicates, so
			// readSongHistory fills the list in index order 0..3.
			if (!songHistory.contains(s) && s != null) {
				songHistory.add(s);
			}
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets the recent drumkit.
	 *
	 * @param i number of recent drumkit
	 * @return the recent drumkit
	 */
	public String getRecentDrumkit(int i) {
		try {
			String s = getProperties().getProperty(LATEST_DRUMKIT + i);
			if (!drumkitHistory.contains(s) && s != null) {
				drumkitHistory.add(s);
			}
			return s;
		} catch (Exception e) {
			// Unlike getRecentSong, a failure here returns "" rather than null.
			OrLog.print("propertie not found:" + DEFAULT_DRUMKIT + "return default value");
			return "";
		}
	}

	/**
	 * Adds the drumkit to history.
	 *
	 * @param fileName the file name
	 */
	public void addDrumkitToHistory(String fileName) {
		if (fileName == null){
			return;
		}
		// Moves an existing entry to the end, so the most recent path is last. For example,
		// [a,b,c,d] plus b gives [a,c,d,b]; adding e then gives [a,c,d,b,e], and removing index 0
		// leaves [c,d,b,e].
		if (drumkitHistory.contains(fileName)) {
			drumkitHistory.remove(fileName);
		}
		drumkitHistory.add(fileName);
		if (drumkitHistory.size() > 4) {
			drumkitHistory.remove(0);
		}
		// Rewrites latest.drumkit.0 to latest.drumkit.N-1 from the list. Unlike addSongToHistory,
		// no listener is notified here.
		for (int i = 0; (i < 4 && i < drumkitHistory.size()); i++) {
			if (drumkitHistory.get(i) != null){
				getProperties().setProperty(LATEST_DRUMKIT + i,
						drumkitHistory.get(i));
			}
		}
	}

	/**
	 * Read drumkit history.
	 */
	private void readDrumkitHistory() {
		for (int i = 0; i < 4; i++) {
			getRecentDrumkit(i);
		}
	}

	/**
	 * Adds the song to history.
	 *
	 * @param fileName the file name
	 */
	public void addSongToHistory(String fileName) {
		if (fileName == null){
			return;
		}
		if (songHistory.contains(fileName)) {
			songHistory.remove(fileName);
		}
		songHistory.add(fileName);
		if (songHistory.size() > 4) {
			songHistory.remove(0);
		}
		for (int i = 0; (i < 4 && i < songHistory.size()); i++) {
			if (songHistory.get(i) != null){
				getProperties().setProperty(LATEST_SONG + i, songHistory.get(i));
			}
		}
		// Called after the keys are rewritten; each listener receives both lists.
		notifyHistoryChanged();
	}

	/**
	 * Read song history.
	 */
	private void readSongHistory() {
		for (int i = 0; i < 4; i++) {
			getRecentSong(i);
		}
	}

	/**
	 * Gets the drumkit history.
	 *
	 * @return the drumkit history
	 */
	public List<String> getDrumkitHistory() {
		// Returns the live list itself, so changes made by a caller alter the history held here.
		return drumkitHistory;
	}

	/**
	 * Gets the song history.
	 *
	 * @return the song history
	 */
	public List<String> getSongHistory() {
		return songHistory;
	}
	
	/**
	 * Gets the instruments.xml pathname.
	 *
	 * @return the instruments.xml pathname
	 */
	public String getInstrumentsXmlPathname() {
		try {
			String s = getProperties().getProperty(INSTRUMENTS_XML_PATHNAME);
			// A missing key gives "Instruments.xml"; the "./resources" default on the fallback
			// line applies only when the read throws.
			if (s==null){
				s = "Instruments.xml";
			}
			return s;
		} catch (Exception e) {
			return DEFAULT_INSTRUMENTS_XML_PATHNAME;
		}
	}
	
	/**
	 * Gets the latency.
	 *
	 * @return the latency
	 */
	public int getLatency() {
		try {
			String s = getProperties().getProperty(RENDER_LATENCY);
			int val = new Integer(s);
			// Integer division rounds toward zero to a multiple of 4; for example, 1030 becomes
			// 1028 and -6 becomes -4.
			val = (val / 4)*4;
			return val;
		} catch (Exception e) {
			return RENDER_LATENCY_DEFAULTVALUE;
		}
	}

	/**
	 * Sets the latency.
	 *
	 * @param latency the new latency
	 */
	public void setLatency(int latency) {
		latency = (latency / 4)*4;
		getProperties().setProperty(RENDER_LATENCY,
				new Integer(latency).toString());
	}
	
	/**
	 * Gets the render frame size.
	 *
	 * @return the render frame size
	 */
	public int getRenderFrameSize() {
		try {
			String s = getProperties().getProperty(RENDER_FRAMESIZE);
			int val = new Integer(s);
			// Same rounding as the latency, so any stored value from 0 to 3 reads back as 0.
			val = (val / 4)*4;
			return val;
		} catch (Exception e) {
			return RENDER_FRAMESIZE_DEFAULTVALUE;
		}
	}
	
	/**
	 * Sets the render frame size.
	 *
	 * @param val the new render frame size
	 */
	public void setRenderFrameSize(int val) {
		val = (val / 4)*4;
		getProperties().setProperty(RENDER_FRAMESIZE,
				new Integer(val).toString());
	}
	
	/**
	 * Gets the sdl buffer size in frame.
	 *
	 * @return the sdl buffer size in frame
	 */
	public int getSdlBufferSizeInFrame() {
		try {
			String s = getProperties().getProperty(RENDER_SDL_BUFFER_SIZE);
			// Returned as stored, without the rounding that setSdlBufferSize applies when writing.
			return new Integer(s);
		} catch (Exception e) {
			return RENDER_SDL_BUFFER_SIZE_DEFAULTVALUE;
		}
	}

	/**
	 * Sets the sdl buffer size.
	 *
	 * @param sdlBufferSize the new sdl buffer size
	 */
	public void setSdlBufferSize(int sdlBufferSize) {
		sdlBufferSize = (sdlBufferSize / 4)*4;
		getProperties().setProperty(RENDER_SDL_BUFFER_SIZE,
				new Integer(sdlBufferSize).toString());
	}

	/**
	 * Checks if is use mixer.
	 *
	 * @return true, if is use mixer
	 */
	public boolean isUseMixer() {
		String s = getProperties().getProperty(RENDER_USEMIXER);
		if (s == null){
			return RENDER_USEMIXER_DEFAULTVALUE;
		}
		// Case and surrounding spaces are ignored, so " TRUE " counts as true. Any other text
		// falls back to the default, false.
		if (s.trim().toLowerCase().equals("true")){
			return true;
		}
		if (s.trim().toLowerCase().equals("false")){
			return false;
		}
		return RENDER_USEMIXER_DEFAULTVALUE;
	}

	/**
	 * Sets the use mixer.
	 *
	 * @param useMixer the new use mixer
	 */
	public void setUseMixer(boolean useMixer) {
		getProperties().setProperty(RENDER_USEMIXER, new Boolean(useMixer).toString());
	}
	
	/**
	 * Gets the vuMetter delay.
	 *
	 * @return the vu metter delay
	 */
	public int getVuMetterDelay() {
		try {
			String s = getProperties().getProperty(VUMETTER_DELAY);
			return new Integer(s);
		} catch (Exception e) {
			return VUMETTER_DELAY_DEFAULTVALUE;
		}
	}

	/**
	 * Sets the vuMetter delay.
	 *
	 * @param vuMetterDelay the new vu metter delay
	 */
	public void setVuMetterDelay(int vuMetterDelay) {
		getProperties().setProperty(VUMETTER_DELAY,
				new Integer(vuMetterDelay).toString());
	}


	/**
	 * Adds the properties change listener.
	 *
	 * @param propertiesChangeListener propertiesChangeListener
	 */
	public void addPropertiesChangeListener(PropertiesChangeListener propertiesChangeListener) {
		// Adds to the static list; the same listener can be registered more than once.
		propertiesChangeListeners.add(propertiesChangeListener);
	}
	
	/**
	 * Removes the properties change listener.
	 *
	 * @param propertiesChangeListener propertiesChangeListener
	 */
	public void removePropertiesChangeListener(PropertiesChangeListener propertiesChangeListener) {
		propertiesChangeListeners.remove(propertiesChangeListener);
	}
	
	/**
	 * Gets the properties change listeners.
	 *
	 * @return the properties change listeners
	 */
	public List<PropertiesChangeListener> getPropertiesChangeListeners() {
		return propertiesChangeListeners;
	}

	/**
	 * Notify history changed.
	 */
	private void notifyHistoryChanged() {
		// Listeners are called in registration order.
		for (PropertiesChangeListener propertiesChangeListener : getPropertiesChangeListeners()) {
			propertiesChangeListener.historyChanged(songHistory, drumkitHistory);
		}
	}
	/**
	 * Gets the mdi main x.
	 *
	 * @return the mdi main x
	 */
	public int getMdiMainX() {
		try {
			String s = getProperties().getProperty(MDIMAIN_X);
			// Window geometry falls back to 100,100 with a 400x400 size when a key is missing or
			// unparsable.
			return new Integer(s);
		} catch (Exception e) {
			return 100 ;
		}
	}

	/**
	 * Gets the mdi main y.
	 *
	 * @return the mdi main y
	 */
	public int getMdiMainY() {
		try {
			String s = getProperties().getProperty(MDIMAIN_Y);
			return new Integer(s);
		} catch (Exception e) {
			return 100 ;
		}
	}

	/**
	 * Gets the mdi main w.
	 *
	 * @return the mdi main w
	 */
	public int getMdiMainW() {
		try {
			String s = getProperties().getProperty(MDIMAIN_W);
			return new Integer(s);
		} catch (Exception e) {
			return 400 ;
		}
	}

	/**
	 * Gets the mdi main h.
	 *
	 * @return the mdi main h
	 */
	public int getMdiMainH() {
		try {
			String s = getProperties().getProperty(MDIMAIN_H);
			return new Integer(s);
		} catch (Exception e) {
			return 400 ;
		}
	}

	/**
	 * Sets the mdi main x.
	 *
	 * @param x the new mdi main x
	 */
	public void setMdiMainX(int x) {
		// The window setters store values as given, without range checks.
		getProperties().setProperty(MDIMAIN_X,
				new Integer(x).toString());
	}

	/**
	 * Sets the mdi main y.
	 *
	 * @param y the new mdi main y
	 */
	public void setMdiMainY(int y) {
		getProperties().setProperty(MDIMAIN_Y,
				new Integer(y).toString());
	}

	/**
	 * Sets the mdi main w.
	 *
	 * @param w the new mdi main w
	 */
	public void setMdiMainW(int w) {
		getProperties().setProperty(MDIMAIN_W,
				new Integer(w).toString());
	}

	/**
	 * Sets the mdi main h.
	 *
	 * @param h the new mdi main h
	 */
	public void setMdiMainH(int h) {
		getProperties().setProperty(MDIMAIN_H,
				new Integer(h).toString());
	}

	/**
	 * Sets whether the soft synth's generated sounds are used.
	 *
	 * @param useGeneratedSounds the new use generated sounds
	 */
	public void setUseGeneratedSounds(boolean useGeneratedSounds) {
		getProperties().setProperty(RENDER_USE_GENERATED_SOUNDS,
				Boolean.toString(useGeneratedSounds));
	}
}
