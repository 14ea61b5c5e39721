package com.cydavio.desktop.gui.action;

import com.cydavio.core.model.OrProperties;
import com.cydavio.desktop.gui.OrMenuForDesktop;
import com.cydavio.gui.OrdbMdiMain;
import com.cydavio.gui.controler.PanelControlerMdi;
import com.cydavio.util.OrLog;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ResourceBundle;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Shared by the menu actions. Every dialog goes through one of the static seams below, so a test
 * can replace it and no test blocks on a dialog.
 */
public final class ActionUtil {

	public static final String SONG_EXT = "orsg";
	public static final String KIT_EXT = "ordk";
	public static final String WAV_EXT = "wav";
	public static final String MIDI_EXT = "mid";

	/** Asks for a file of the given extension (a save dialog when the flag is true); null when cancelled. */
	public static BiFunction<String, Boolean, File> chooser = ActionUtil::showChooser;
	/** Shows a message to the user. */
	public static Consumer<String> message = text -> JOptionPane.showMessageDialog(
			PanelControlerMdi.getInstance().getjDesktopPane(), text);
	/** Asks a yes/no question; true for yes. */
	public static Predicate<String> confirm = text -> JOptionPane.showConfirmDialog(
			PanelControlerMdi.getInstance().getjDesktopPane(), text, "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	/** Opens the address in the browser; false where there is no browser. */
	public static Predicate<URI> browser = ActionUtil::browse;

	private ActionUtil() {
	}

	/** File choosers start in OrProperties' default dir; a save adds the extension to a name without one. */
	private static File showChooser(String ext, Boolean save) {
		JFileChooser fileChooser = new JFileChooser(OrProperties.getInstance().getDefaultDir());
		fileChooser.setFileFilter(new FileNameExtensionFilter("*." + ext, ext));
		int result = save ? fileChooser.showSaveDialog(PanelControlerMdi.getInstance().getjDesktopPane())
				: fileChooser.showOpenDialog(PanelControlerMdi.getInstance().getjDesktopPane());
		if (result != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = fileChooser.getSelectedFile();
		return save && !file.getName().contains(".") ? new File(file.getPath() + "." + ext) : file;
	}

	/**
	 * The file to open: a recent-file item's text is the path (an empty slot gives null); any other
	 * source, such as the item labelled by openLabelKey, asks with the chooser.
	 */
	public static File fileToOpen(ActionEvent e, String openLabelKey, String ext) {
		if (e != null && e.getSource() instanceof JMenuItem) {
			String text = ((JMenuItem) e.getSource()).getText();
			if (!ResourceBundle.getBundle("labels").getString(openLabelKey).equals(text)) {
				return text == null || text.isEmpty() ? null : new File(text);
			}
		}
		return chooser.apply(ext, false);
	}

	/** Shows what went wrong; the caller changes nothing after it. */
	public static void error(String what, Exception e) {
		OrLog.print(what + ": " + e);
		message.accept(what + (e.getMessage() == null ? "" : ": " + e.getMessage()));
	}

	public static void refreshRecent() {
		OrMenuForDesktop menu = PanelControlerMdi.getInstance().getOrMenuForDesktop();
		if (menu != null) {
			menu.refreshRecent();
		}
	}

	/** A View check-box item shows whether its frame is visible after the toggle. */
	static void showState(ActionEvent e, JInternalFrame frame) {
		if (e != null && e.getSource() instanceof JCheckBoxMenuItem) {
			((JCheckBoxMenuItem) e.getSource()).setSelected(frame != null && frame.isVisible() && !frame.isIcon());
		}
	}

	/** Opens net.url + page with the version appended as HelpPanel does; shows the address where there is no browser. */
	static void openPage(String page) {
		String address = OrProperties.getInstance().getProperties().getProperty(OrProperties.getInstance().NET_URL)
				+ page + "?version=" + OrdbMdiMain.VERSION;
		try {
			if (browser.test(new URI(address))) {
				return;
			}
		} catch (URISyntaxException e) {
			OrLog.print("bad address: " + address);
		}
		message.accept(address);
	}

	private static boolean browse(URI uri) {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			return false;
		}
		try {
			Desktop.getDesktop().browse(uri);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
