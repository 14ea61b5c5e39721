/*
 * Builds the application's Swing menu bar. The constructor calls six private builders, and each
 * one creates a JMenu, labels its items from the "labels" resource bundle and gives each item its
 * own new action listener. Items that other code may need later are kept in fields with public
 * getters and setters: undo, redo, paste, the view check boxes and the eight recent-file slots.
 * The rest stay local to their builder. The Edit builder ties undo and redo enablement to the
 * controller's shared command object, and refreshRecent later relabels the recent slots from
 * OrProperties, using the items the Song and Drumkit builders stored during construction.
 */
package com.cydavio.desktop.gui;

import com.cydavio.core.control.Command;
import com.cydavio.core.control.Controler;
import com.cydavio.core.model.OrProperties;
import com.cydavio.desktop.gui.action.AboutAction;
import com.cydavio.desktop.gui.action.AudioConfigAction;
import com.cydavio.desktop.gui.action.AutoAssignTracksAction;
import com.cydavio.desktop.gui.action.AutoGeneratePatternAction;
import com.cydavio.desktop.gui.action.CheckVersionAction;
import com.cydavio.desktop.gui.action.CopyAction;
import com.cydavio.desktop.gui.action.GetSoundsAction;
import com.cydavio.desktop.gui.action.HelpContentsAction;
import com.cydavio.desktop.gui.action.ImportMidiAction;
import com.cydavio.desktop.gui.action.LoadKitAction;
import com.cydavio.desktop.gui.action.LoadSongAction;
import com.cydavio.desktop.gui.action.NewSongAction;
import com.cydavio.desktop.gui.action.PasteAction;
import com.cydavio.desktop.gui.action.QuitAction;
import com.cydavio.desktop.gui.action.RedoAction;
import com.cydavio.desktop.gui.action.RenderPatternAction;
import com.cydavio.desktop.gui.action.RenderSongAction;
import com.cydavio.desktop.gui.action.SaveAsKitAction;
import com.cydavio.desktop.gui.action.SaveKitAction;
import com.cydavio.desktop.gui.action.SaveSongAction;
import com.cydavio.desktop.gui.action.SaveSongAsAction;
import com.cydavio.desktop.gui.action.SongInfosAction;
import com.cydavio.desktop.gui.action.TileAction;
import com.cydavio.desktop.gui.action.UndoAction;
import com.cydavio.desktop.gui.action.ViewFantomfillListAction;
import com.cydavio.desktop.gui.action.ViewInstrumentListAction;
import com.cydavio.desktop.gui.action.ViewPatternEditorAction;
import com.cydavio.desktop.gui.action.ViewPatternListAction;
import com.cydavio.desktop.gui.action.ViewScaleListAction;
import com.cydavio.desktop.gui.action.ViewSequencerListAction;
import com.cydavio.desktop.gui.action.drumkit.AddNewInstrumentAction;
import com.cydavio.desktop.gui.action.drumkit.CleanKitAction;

import java.util.ResourceBundle;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Cydavio Desktop implementation of the menu
 */
public class OrMenuForDesktop extends JMenuBar {

	private static final long serialVersionUID = 1L;

	/**
	 * Built and kept in step with the command's undo state by initMenuEdit.
	 */
	private JMenuItem jMenuItemUndo;

	public JMenuItem getJMenuItemUndo() {
		return jMenuItemUndo;
	}

	/**
	 * Replacing the item only swaps the field. The Edit menu keeps showing the item it added,
	 * while the undo/redo Runnable, which reads this field on every run, starts enabling or
	 * disabling the new one instead.
	 */
	public void setJMenuItemUndo(JMenuItem jMenuItemUndo) {
		this.jMenuItemUndo = jMenuItemUndo;
	}

	/** Description of the menu and actions */
	public OrMenuForDesktop() {
				
		// Menus appear left to right in the order added: Song (labelled by key jMenuFile),
		// Drumkit, Edit, Tools, View, Help. Every builder reads the labels bundle, so a missing
		// bundle or key throws MissingResourceException out of this constructor.
		add(initMenuSong());
		add(initMenuDrumkit());
		// initMenuEdit reads Controler.getInstance().getCommand() at this moment, so the command
		// in place during construction is the one whose listener keeps undo and redo updated.
		add(initMenuEdit());
		add(initJMenuTools());
		add(initMenuView());
		add(initMenuHelp());
		
 }

	/**
	 * Built in initMenuEdit through their setters, so these fields hold the very items shown in
	 * the Edit menu.
	 */
	private JMenuItem jMenuItemRedo;
	private JMenuItem jMenuItemPaste;

	/**
	 * A JCheckBoxMenuItem flips its own selected state when clicked, before its listener runs.
	 * Nothing here sets an initial selection, so each box starts unchecked.
	 */
	private JCheckBoxMenuItem jMenuItemViewPatternList;
	private JCheckBoxMenuItem jMenuItemViewScaleList;
	private JCheckBoxMenuItem jMenuItemViewSequencerList;
	private JCheckBoxMenuItem jMenuItemViewFantomfillList;
	private JCheckBoxMenuItem jMenuItemViewInstrumentList;
	private JCheckBoxMenuItem jMenuItemViewPatternEditor;
	/**
	 * Slots 0 to 3 match positions 0 to 3 of the song and drumkit histories. The Song and Drumkit
	 * builders create them and refreshRecent relabels them in place.
	 */
	private JMenuItem jMenuItemRecentSong0;
	private JMenuItem jMenuItemRecentSong1;
	private JMenuItem jMenuItemRecentSong2;
	private JMenuItem jMenuItemRecentSong3;
	private JMenuItem jMenuItemRecentDrumkit0;
	private JMenuItem jMenuItemRecentDrumkit1;
	private JMenuItem jMenuItemRecentDrumkit2;
	private JMenuItem jMenuItemRecentDrumkit3;

	/**
	 * Each check box is created through its setter and then configured through its getter, so the
	 * field holds the same item that the add calls at the end put into the menu.
	 */
	private JMenu initMenuView() {
		JMenu jMenuView = new JMenu();
		jMenuView.setText(ResourceBundle.getBundle("labels")
				.getString("jMenuView"));
		JMenuItem jMenuItemViewTile = new JMenuItem();
		jMenuItemViewTile.setText(ResourceBundle.getBundle("labels")
				.getString("jMenuTile"));
		jMenuItemViewTile.addActionListener(new TileAction());

		setJMenuItemViewScaleList(new JCheckBoxMenuItem());
		getJMenuItemViewScaleList().setText(ResourceBundle.getBundle("labels")
				.getString("jMenuItemViewScaleList"));
		getJMenuItemViewScaleList().addActionListener(new ViewScaleListAction());

		setJMenuItemViewSequencerList(new JCheckBoxMenuItem());
		getJMenuItemViewSequencerList().setText(ResourceBundle.getBundle(
				"labels").getString("jMenuItemViewSequencerList"));
		getJMenuItemViewSequencerList().addActionListener(
				new ViewSequencerListAction());

		setJMenuItemViewFantomfillList(new JCheckBoxMenuItem());
		getJMenuItemViewFantomfillList().setText(ResourceBundle.getBundle(
				"labels").getString("jMenuItemViewFantomfillList"));
		getJMenuItemViewFantomfillList().addActionListener(
				new ViewFantomfillListAction());

		setJMenuItemViewInstrumentList(new JCheckBoxMenuItem());
		getJMenuItemViewInstrumentList().setText(ResourceBundle.getBundle(
				"labels").getString("jMenuItemViewInstrumentList"));
		getJMenuItemViewInstrumentList().addActionListener(
				new ViewInstrumentListAction());

		setJMenuItemViewPatternList(new JCheckBoxMenuItem());
		getJMenuItemViewPatternList().setText(ResourceBundle.getBundle(
				"labels").getString("jMenuItemViewPatternList"));
		getJMenuItemViewPatternList().addActionListener(
				new ViewPatternListAction());

		setJMenuItemViewPatternEditor(new JCheckBoxMenuItem());
		getJMenuItemViewPatternEditor().setText(ResourceBundle.getBundle(
				"labels").getString("jMenuItemViewPatternEditor"));
		getJMenuItemViewPatternEditor().addActionListener(
				new ViewPatternEditorAction());

		// The add calls alone decide the display order: pattern editor, separator, instrument and
		// sequencer lists, separator, then scale, fantomfill and pattern lists. They read the
		// fields directly, which the setters above have just filled.
		jMenuView.add(jMenuItemViewPatternEditor);
		jMenuView.add(new JSeparator());

		jMenuView.add(jMenuItemViewInstrumentList);
		jMenuView.add(jMenuItemViewSequencerList);
		jMenuView.add(new JSeparator());
		jMenuView.add(jMenuItemViewScaleList);
		jMenuView.add(jMenuItemViewFantomfillList);
		jMenuView.add(jMenuItemViewPatternList);

		return jMenuView;
	}

	@SuppressWarnings("unused")
	private JMenu initMenuInternet() {
		JMenu jMenuInternet = new JMenu();
		jMenuInternet.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuInternet"));

		JMenuItem jMenuItemGetSounds = new JMenuItem();
		jMenuItemGetSounds.setText(ResourceBundle.getBundle("labels")
				.getString("jMenuItemGetSounds"));
		jMenuItemGetSounds.addActionListener(new GetSoundsAction());
		jMenuInternet.add(jMenuItemGetSounds);

		return jMenuInternet;
	}

	/**
	 * Each item gets its own new action instance; no action object is shared between items in this
	 * menu.
	 */
	private JMenu initJMenuTools() {
		JMenu jMenuTools = new JMenu();
		jMenuTools.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuTools"));

		JMenuItem jMenuItemAutoGeneratePattern = new JMenuItem();
		jMenuItemAutoGeneratePattern.setText(ResourceBundle.getBundle(
				"labels").getString("JMenuItemAutoGeneratePattern"));
		jMenuItemAutoGeneratePattern
				.addActionListener(new AutoGeneratePatternAction());

		JMenuItem jMenuItemRenderPattern = new JMenuItem();
		jMenuItemRenderPattern.setText(ResourceBundle.getBundle("labels")
				.getString("jMenuItemRenderPattern"));
		jMenuItemRenderPattern.addActionListener(new RenderPatternAction());

		JMenuItem jMenuItemAutoAssignTracks = new JMenuItem();
		jMenuItemAutoAssignTracks.setText(ResourceBundle.getBundle("labels")
				.getString("jMenuItemAutoAssignTracks"));
		jMenuItemAutoAssignTracks
				.addActionListener(new AutoAssignTracksAction());

		JMenuItem jMenuItemAudioConfig = new JMenuItem();
		jMenuItemAudioConfig.setText(ResourceBundle.getBundle("labels")
				.getString("jMenuItemAudioConfig"));
		jMenuItemAudioConfig.addActionListener(new AudioConfigAction());

		// Display order follows these add calls, not the creation order above, with separators
		// splitting the groups.
		jMenuTools.add(jMenuItemAutoGeneratePattern);
		jMenuTools.add(jMenuItemAutoAssignTracks);
		jMenuTools.add(new JSeparator());
		jMenuTools.add(jMenuItemRenderPattern);
		jMenuTools.add(jMenuItemAutoAssignTracks);
		jMenuTools.add(new JSeparator());
		jMenuTools.add(jMenuItemAudioConfig);

		return jMenuTools;
	}

	/**
	 * Copy stays local, while paste, undo and redo are stored through their setters so other code
	 * can reach them after construction.
	 */
	private JMenu initMenuEdit() {
		JMenu jMenuEdit = new JMenu();
		jMenuEdit.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuEdit"));
		JMenuItem jMenuItemCopy = new JMenuItem();
		jMenuItemCopy.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuItemCopy"));
		jMenuItemCopy.addActionListener(new CopyAction());
		setJMenuItemPaste(new JMenuItem());
		getJMenuItemPaste().setText(
				ResourceBundle.getBundle("labels").getString("jMenuItemPaste"));
		getJMenuItemPaste().addActionListener(new PasteAction());
		setJMenuItemUndo(new JMenuItem());
		getJMenuItemUndo().setText(
				ResourceBundle.getBundle("labels").getString("jMenuItemUndo"));
		getJMenuItemUndo().addActionListener(new UndoAction());
		setJMenuItemRedo(new JMenuItem());
		getJMenuItemRedo().setText(
				ResourceBundle.getBundle("labels").getString("jMenuItemRedo"));
		getJMenuItemRedo().addActionListener(new RedoAction());
		jMenuEdit.add(jMenuItemCopy);
		// Paste is read as a field while undo and redo go through getters; both return the item
		// just stored above.
		jMenuEdit.add(jMenuItemPaste);
		jMenuEdit.add(new JSeparator());
		jMenuEdit.add(getJMenuItemUndo());
		jMenuEdit.add(getJMenuItemRedo());
		// Undo and Redo are enabled only when the command has something to undo or redo.
		final Command command = Controler.getInstance().getCommand();
		// The items are looked up through the getters on every run, not captured once. Example: if
		// canUndo is true and canRedo is false, Undo is enabled and Redo is disabled.
		Runnable undoRedoState = () -> {
			getJMenuItemUndo().setEnabled(command.canUndo());
			getJMenuItemRedo().setEnabled(command.canRedo());
		};
		// Runs once now so both items match the command's state before any change is reported.
		// Without it they would keep JMenuItem's default enabled state until the first
		// notification.
		undoRedoState.run();
		// Registered after the first run so later notifications from the command keep the two
		// items in step. Nothing here removes the listener.
		command.addCommandListener(undoRedoState);

		return jMenuEdit;
	}

	private JMenu initMenuSong() {
		/* declare menuSong */
		JMenu jMenuSong = new JMenu();
		jMenuSong.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuFile"));

		JMenuItem jMenuItemNew = new JMenuItem();
		jMenuItemNew.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuItemNew"));
		jMenuItemNew.addActionListener(new NewSongAction());

		JMenuItem jMenuItemLoadFile = new JMenuItem();
		jMenuItemLoadFile.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuItemOpen"));
		jMenuItemLoadFile.addActionListener(new LoadSongAction());

		JMenuItem jMenuItemImportMidi = new JMenuItem();
		jMenuItemImportMidi.setText(ResourceBundle.getBundle("labels")
				.getString("jMenuItemImportMidi"));
		jMenuItemImportMidi.addActionListener(new ImportMidiAction());

		JMenuItem jMenuItemSave = new JMenuItem();
		jMenuItemSave.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuItemSave"));
		jMenuItemSave.addActionListener(new SaveSongAction());

		JMenuItem jMenuItemSaveAs = new JMenuItem();
		jMenuItemSaveAs.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuItemSaveAs"));
		jMenuItemSaveAs.setEnabled(true);
		jMenuItemSaveAs.addActionListener(new SaveSongAsAction());

		JMenu jMenuRecent = new JMenu();
		jMenuRecent.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuItemRecentSongs"));

		setJMenuItemRecentSong0(new JMenuItem());

		// A slot is always added to the Recent menu with its listener, even when it has no entry;
		// without one it stays a blank item that loads nothing. The guard checks getRecentSong,
		// but the label comes from getSongHistory. Any exception from that read leaves the label
		// empty instead of stopping menu construction.
		if (OrProperties.getInstance().getRecentSong(0) != null) {
			try {
				jMenuItemRecentSong0.setText(OrProperties
						.getInstance().
						getSongHistory().
						get(0));
			} catch (Exception e) {
				jMenuItemRecentSong0.setText("");
				e.printStackTrace();
			}
		}
		jMenuItemRecentSong0.addActionListener(new LoadSongAction());
		jMenuRecent.add(jMenuItemRecentSong0);

		setJMenuItemRecentSong1(new JMenuItem());

		// Slot 1 follows the slot 0 pattern with index 1. The try sits inside the guard, so an
		// exception thrown by getRecentSong itself is not caught.
		if (OrProperties.getInstance().getRecentSong(1) != null) {
			try {
				jMenuItemRecentSong1.setText(OrProperties
						.getInstance().
						getSongHistory().
						get(1));
			} catch (Exception e) {
				jMenuItemRecentSong1.setText("");
				e.printStackTrace();
			}
		}
		jMenuItemRecentSong1.addActionListener(new LoadSongAction());
		jMenuRecent.add(jMenuItemRecentSong1);

		setJMenuItemRecentSong2(new JMenuItem());

		// Here the try encloses the guard as well, so for slot 2 an exception from
		// getRecentSong(2) is also caught and leaves the label empty, unlike slots 0, 1 and 3.
		try {
			if (OrProperties.getInstance().getRecentSong(2) != null) {
				jMenuItemRecentSong2.setText(OrProperties
						.getInstance().
						getSongHistory().
						get(2));
			}
		} catch (Exception e) {
			jMenuItemRecentSong2.setText("");
			e.printStackTrace();
		}
		jMenuItemRecentSong2.addActionListener(new LoadSongAction());
		jMenuRecent.add(jMenuItemRecentSong2);

		setJMenuItemRecentSong3(new JMenuItem());

		// Slot 3 uses the same guard-then-try shape as slots 0 and 1, with index 3.
		if (OrProperties.getInstance().getRecentSong(3) != null) {
			try {
				jMenuItemRecentSong3.setText(OrProperties
						.getInstance().
						getSongHistory().
						get(3));
			} catch (Exception e) {
				jMenuItemRecentSong3.setText("");
				e.printStackTrace();
			}
		}
		jMenuItemRecentSong3.addActionListener(new LoadSongAction());
		jMenuRecent.add(jMenuItemRecentSong3);

		JMenuItem jMenuItemSongInfos = new JMenuItem();
		jMenuItemSongInfos.setText(ResourceBundle.getBundle("labels")
				.getString("jMenuItemSongInfos"));
		jMenuItemSongInfos.addActionListener(new SongInfosAction());

		JMenuItem jMenuItemRenderSong = new JMenuItem();
		jMenuItemRenderSong.setText(ResourceBundle.getBundle("labels")
				.getString("jMenuItemRenderSong"));
		jMenuItemRenderSong.addActionListener(new RenderSongAction());

		JMenuItem jMenuItemQuit = new JMenuItem();
		jMenuItemQuit.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuItemQuit"));
		jMenuItemQuit.addActionListener(new QuitAction());

		// Display order differs from creation order: Import MIDI, separator, Open, the Recent
		// submenu, Song infos, Save, Save As, then New, Render song and Quit, each of these last
		// three after a separator.
		jMenuSong.add(jMenuItemImportMidi);
		jMenuSong.add(new JSeparator());
		jMenuSong.add(jMenuItemLoadFile);
		jMenuSong.add(jMenuRecent);
		jMenuSong.add(jMenuItemSongInfos);
		jMenuSong.add(jMenuItemSave);
		jMenuSong.add(jMenuItemSaveAs);
		jMenuSong.add(new JSeparator());
		jMenuSong.add(jMenuItemNew);
		jMenuSong.add(new JSeparator());
		jMenuSong.add(jMenuItemRenderSong);
		jMenuSong.add(new JSeparator());
		jMenuSong.add(jMenuItemQuit);

		return jMenuSong;

	}

	/**
	 * Unlike the other builders, most items here also set an action command equal to their
	 * localized label.
	 */
	private JMenu initMenuDrumkit() {
		/* declare menuDrumkit */
		JMenu jMenuDrumkit = new JMenu();
		jMenuDrumkit.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuDrumkit"));

		JMenuItem jMenuItemLoadKit = new JMenuItem();
		jMenuItemLoadKit.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuItemLoadKit"));
		jMenuItemLoadKit.addActionListener(new LoadKitAction());

		JMenuItem jMenuItemAddNewInstrument = new JMenuItem();
		jMenuItemAddNewInstrument.setText(ResourceBundle.getBundle("labels")
				.getString("jMenuItemAddSample"));
		// The action command is fixed to the label read now, so a listener calling
		// getActionCommand gets that string even if the text is changed later. Without this call,
		// AbstractButton falls back to whatever the current text is.
		jMenuItemAddNewInstrument.setActionCommand(ResourceBundle.getBundle(
				"labels").getString("jMenuItemAddSample"));
		jMenuItemAddNewInstrument
				.addActionListener(new AddNewInstrumentAction());

		JMenuItem jMenuItemViewKit = new JMenuItem();
		jMenuItemViewKit.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuItemViewKit"));
		jMenuItemViewKit.setActionCommand(ResourceBundle.getBundle("labels")
				.getString("jMenuItemViewKit"));
		// Reuses ViewInstrumentListAction, the same listener class as the View menu's instrument
		// list check box, so both items lead to the same kind of action.
		jMenuItemViewKit.addActionListener(new ViewInstrumentListAction());

		JMenuItem jMenuItemSaveKit = new JMenuItem();
		jMenuItemSaveKit.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuItemSaveKit"));
		jMenuItemSaveKit.setActionCommand(ResourceBundle.getBundle("labels")
				.getString("jMenuItemSaveKit"));
		jMenuItemSaveKit.addActionListener(new SaveKitAction());

		JMenuItem jMenuItemSaveAsKit = new JMenuItem();
		jMenuItemSaveAsKit.setText(ResourceBundle.getBundle("labels")
				.getString("jMenuItemSaveAsKit"));
		jMenuItemSaveAsKit.setActionCommand(ResourceBundle.getBundle("labels")
				.getString("jMenuItemSaveAsKit"));
		jMenuItemSaveAsKit.addActionListener(new SaveAsKitAction());

		JMenuItem jMenuItemCleanKit = new JMenuItem();
		jMenuItemCleanKit.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuItemCleanKit"));
		jMenuItemCleanKit.setActionCommand(ResourceBundle.getBundle("labels")
				.getString("jMenuItemCleanKit"));
		jMenuItemCleanKit.addActionListener(new CleanKitAction());

		JMenu jMenuRecentDrumkits = new JMenu();
		jMenuRecentDrumkits.setText(ResourceBundle.getBundle("labels")
				.getString("jMenuItemRecentDrumkits"));

		setJMenuItemRecentDrumkit0(new JMenuItem());
		// As with the song slots, all four drumkit slots are always added. Only a non-null
		// getRecentDrumkit entry gets a label; each has a LoadKitAction listener. Unlike the song slots,
		// no exception from this read is caught.
		if (OrProperties.getInstance().getRecentDrumkit(0) != null) {
			jMenuItemRecentDrumkit0.setText(OrProperties
					.getInstance().
					getRecentDrumkit(0));
		}
		jMenuItemRecentDrumkit0.addActionListener(new LoadKitAction());
		jMenuRecentDrumkits.add(jMenuItemRecentDrumkit0);

		setJMenuItemRecentDrumkit1(new JMenuItem());
		// Slots 1 to 3 repeat the slot 0 steps with their own index.
		if (OrProperties.getInstance().getRecentDrumkit(1) != null) {
			jMenuItemRecentDrumkit1.setText(OrProperties
					.getInstance().
					getRecentDrumkit(1));
		}
		jMenuItemRecentDrumkit1.addActionListener(new LoadKitAction());
		jMenuRecentDrumkits.add(jMenuItemRecentDrumkit1);

		setJMenuItemRecentDrumkit2(new JMenuItem());
		if (OrProperties.getInstance().getRecentDrumkit(2) != null) {
			jMenuItemRecentDrumkit2.setText(OrProperties
					.getInstance().
					getRecentDrumkit(2));
		}
		jMenuItemRecentDrumkit2.addActionListener(new LoadKitAction());
		jMenuRecentDrumkits.add(jMenuItemRecentDrumkit2);

		setJMenuItemRecentDrumkit3(new JMenuItem());
		if (OrProperties.getInstance().getRecentDrumkit(3) != null) {
			jMenuItemRecentDrumkit3.setText(OrProperties
					.getInstance().
					getRecentDrumkit(3));
		}
		jMenuItemRecentDrumkit3.addActionListener(new LoadKitAction());
		jMenuRecentDrumkits.add(jMenuItemRecentDrumkit3);

		// Display order: Load kit, the Recent submenu, Save kit, Save as kit, separator, View kit,
		// Add instrument, separator, Clean kit.
		jMenuDrumkit.add(jMenuItemLoadKit);
		jMenuDrumkit.add(jMenuRecentDrumkits);
		jMenuDrumkit.add(jMenuItemSaveKit);
		jMenuDrumkit.add(jMenuItemSaveAsKit);
		jMenuDrumkit.add(new JSeparator());
		jMenuDrumkit.add(jMenuItemViewKit);
		jMenuDrumkit.add(jMenuItemAddNewInstrument);
		jMenuDrumkit.add(new JSeparator());
		jMenuDrumkit.add(jMenuItemCleanKit);

		return jMenuDrumkit;
	}

	/**
	 * Each item is added right after it is built, so the display order matches the creation order:
	 * contents, version check, about.
	 */
	private JMenu initMenuHelp() {
		/* declare menuHelp */
		JMenu jMenuHelp = new JMenu();
		jMenuHelp.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuHelp"));

		JMenuItem jMenuItemHelpContents = new JMenuItem();
		jMenuItemHelpContents.setText(ResourceBundle.getBundle("labels")
				.getString("jMenuItemHelpContents"));
		jMenuItemHelpContents.addActionListener(new HelpContentsAction());
		jMenuHelp.add(jMenuItemHelpContents);

		JMenuItem jMenuItemCheckVersion = new JMenuItem();
		jMenuItemCheckVersion.setText(ResourceBundle.getBundle("labels")
				.getString("jMenuItemCheckVersion"));
		jMenuItemCheckVersion.addActionListener(new CheckVersionAction());
		jMenuHelp.add(jMenuItemCheckVersion);

		JMenuItem jMenuItemAbout = new JMenuItem();
		jMenuItemAbout.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuItemAbout"));
		jMenuItemAbout.addActionListener(new AboutAction());
		jMenuHelp.add(jMenuItemAbout);

		return jMenuHelp;
	}

	public JMenuItem getJMenuItemRedo() {
		return jMenuItemRedo;
	}

	/**
	 * Replacing redo only swaps the field. The undo/redo Runnable then enables or disables the new
	 * item, while the Edit menu keeps the one it added.
	 */
	public void setJMenuItemRedo(JMenuItem jMenuItemRedo) {
		this.jMenuItemRedo = jMenuItemRedo;
	}

	public JCheckBoxMenuItem getJMenuItemViewFantomfillList() {
		return jMenuItemViewFantomfillList;
	}

	/**
	 * initMenuView calls these setters to create the check boxes. Calling one later only swaps the
	 * field, and the View menu keeps the item it already holds.
	 */
	public void setJMenuItemViewFantomfillList(
			JCheckBoxMenuItem jMenuItemViewFantomfillList) {
		this.jMenuItemViewFantomfillList = jMenuItemViewFantomfillList;
	}

	public JCheckBoxMenuItem getJMenuItemViewInstrumentList() {
		return jMenuItemViewInstrumentList;
	}

	public void setJMenuItemViewInstrumentList(
			JCheckBoxMenuItem jMenuItemViewInstrumentList) {
		this.jMenuItemViewInstrumentList = jMenuItemViewInstrumentList;
	}

	public JCheckBoxMenuItem getJMenuItemViewPatternEditor() {
		return jMenuItemViewPatternEditor;
	}

	public void setJMenuItemViewPatternEditor(
			JCheckBoxMenuItem jMenuItemViewPatternEditor) {
		this.jMenuItemViewPatternEditor = jMenuItemViewPatternEditor;
	}

	public JCheckBoxMenuItem getJMenuItemViewPatternList() {
		return jMenuItemViewPatternList;
	}

	public void setJMenuItemViewPatternList(
			JCheckBoxMenuItem jMenuItemViewPatternList) {
		this.jMenuItemViewPatternList = jMenuItemViewPatternList;
	}

	public JCheckBoxMenuItem getJMenuItemViewScaleList() {
		return jMenuItemViewScaleList;
	}

	public void setJMenuItemViewScaleList(JCheckBoxMenuItem jMenuItemViewScaleList) {
		this.jMenuItemViewScaleList = jMenuItemViewScaleList;
	}

	public JCheckBoxMenuItem getJMenuItemViewSequencerList() {
		return jMenuItemViewSequencerList;
	}

	public void setJMenuItemViewSequencerList(
			JCheckBoxMenuItem jMenuItemViewSequencerList) {
		this.jMenuItemViewSequencerList = jMenuItemViewSequencerList;
	}

	public JMenuItem getJMenuItemPaste() {
		return jMenuItemPaste;
	}

	/**
	 * Replacing paste only swaps the field; the Edit menu keeps the item added in initMenuEdit.
	 */
	public void setJMenuItemPaste(JMenuItem jMenuItemPaste) {
		this.jMenuItemPaste = jMenuItemPaste;
	}

	/**
	 * Rewrites only labels, and only for slots whose index is below the history size. With two
	 * songs in the history, slots 2 and 3 keep the text they had before. No listener is added or
	 * removed here. Relies on the items that initMenuSong and initMenuDrumkit created, which the
	 * constructor always builds first.
	 */
	public void refreshRecent() {
		// Each test fetches the history again through OrProperties.getInstance(), and the size
		// check keeps get(index) from reading past the end. Example: a song history of size 3
		// relabels slots 0, 1 and 2. Unlike initMenuSong, no exception is caught here, so a
		// failing read reaches the caller.
		if (OrProperties.getInstance()
				.getSongHistory().size() > 0) {
			getJMenuItemRecentSong0()
					.setText(
							OrProperties
									.getInstance().
									getSongHistory().
									get(0));
		}
		if (OrProperties.getInstance()
				.getSongHistory().size() > 1) {
			getJMenuItemRecentSong1()
					.setText(
							OrProperties
									.getInstance().
									getSongHistory().
									get(1));
		}
		if (OrProperties.getInstance()
				.getSongHistory().size() > 2) {
			getJMenuItemRecentSong2()
					.setText(
							OrProperties
									.getInstance().
									getSongHistory().
									get(2));
		}
		if (OrProperties.getInstance()
				.getSongHistory().size() > 3) {
			getJMenuItemRecentSong3()
					.setText(
							OrProperties
									.getInstance().
									getSongHistory().
									get(3));
		}
		// Drumkit labels here come from getDrumkitHistory, whereas
		// initMenuDrumkit reads them through getRecentDrumkit.
		if (OrProperties.getInstance().getDrumkitHistory().size() > 0) {
			getJMenuItemRecentDrumkit0()
					.setText(
							OrProperties
									.getInstance().
									getDrumkitHistory().
									get(0));
		}
		// Example: a drumkit history of size 1 relabels only slot 0. Slots 1 to 3 keep the labels
		// set at construction or by an earlier refresh.
		if (OrProperties.getInstance().getDrumkitHistory().size() > 1) {
			getJMenuItemRecentDrumkit1()
					.setText(
							OrProperties
									.getInstance().
									getDrumkitHistory().
									get(1));
		}
		if (OrProperties.getInstance().getDrumkitHistory().size() > 2) {
			getJMenuItemRecentDrumkit2()
					.setText(
							OrProperties
									.getInstance().
									getDrumkitHistory().
									get(2));
		}
		if (OrProperties.getInstance().getDrumkitHistory().size() > 3) {
			getJMenuItemRecentDrumkit3()
					.setText(
							OrProperties
									.getInstance().
									getDrumkitHistory().
									get(3));
		}
	}

	/**
	 * Returns the item the Song builder created, unless a setter has since replaced it;
	 * refreshRecent relabels whatever this returns.
	 */
	public JMenuItem getJMenuItemRecentSong0() {
		return jMenuItemRecentSong0;
	}

	/**
	 * Swapping a slot leaves the old item in the Recent submenu with its LoadSongAction listener.
	 * Later refreshRecent calls then relabel the item passed in here rather than the one
	 * displayed.
	 */
	public void setJMenuItemRecentSong0(JMenuItem jMenuItemRecentSong0) {
		this.jMenuItemRecentSong0 = jMenuItemRecentSong0;
	}

	public JMenuItem getJMenuItemRecentSong1() {
		return jMenuItemRecentSong1;
	}

	public void setJMenuItemRecentSong1(JMenuItem jMenuItemRecentSong1) {
		this.jMenuItemRecentSong1 = jMenuItemRecentSong1;
	}

	public JMenuItem getJMenuItemRecentSong2() {
		return jMenuItemRecentSong2;
	}

	public void setJMenuItemRecentSong2(JMenuItem jMenuItemRecentSong2) {
		this.jMenuItemRecentSong2 = jMenuItemRecentSong2;
	}

	public JMenuItem getJMenuItemRecentSong3() {
		return jMenuItemRecentSong3;
	}

	public void setJMenuItemRecentSong3(JMenuItem jMenuItemRecentSong3) {
		this.jMenuItemRecentSong3 = jMenuItemRecentSong3;
	}

	public JMenuItem getJMenuItemRecentDrumkit0() {
		return jMenuItemRecentDrumkit0;
	}

	/**
	 * The drumkit slot setters follow the same rule: the old item stays in the Recent drumkits
	 * submenu, and refreshRecent relabels the replacement.
	 */
	public void setJMenuItemRecentDrumkit0(JMenuItem jMenuItemRecentDrumkit0) {
		this.jMenuItemRecentDrumkit0 = jMenuItemRecentDrumkit0;
	}

	public JMenuItem getJMenuItemRecentDrumkit1() {
		return jMenuItemRecentDrumkit1;
	}

	public void setJMenuItemRecentDrumkit1(JMenuItem jMenuItemRecentDrumkit1) {
		this.jMenuItemRecentDrumkit1 = jMenuItemRecentDrumkit1;
	}

	public JMenuItem getJMenuItemRecentDrumkit2() {
		return jMenuItemRecentDrumkit2;
	}

	public void setJMenuItemRecentDrumkit2(JMenuItem jMenuItemRecentDrumkit2) {
		this.jMenuItemRecentDrumkit2 = jMenuItemRecentDrumkit2;
	}

	/**
	 * Slot 3 is relabelled by refreshRecent only when the drumkit history holds at least four
	 * entries.
	 */
	public JMenuItem getJMenuItemRecentDrumkit3() {
		return jMenuItemRecentDrumkit3;
	}

	public void setJMenuItemRecentDrumkit3(JMenuItem jMenuItemRecentDrumkit3) {
		this.jMenuItemRecentDrumkit3 = jMenuItemRecentDrumkit3;
	}

}
