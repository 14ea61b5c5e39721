/*
 * Keeps one shared registry of the desktop's internal frames and views, each supplied from outside
 * through its setter, and opens, toggles or hides those frames on request. The open methods first
 * change song, pattern, instrument or sound state through Controler or a view, then call a tsb
 * handler with force set to true so the matching frame is shown on top. Every tsb handler goes
 * through myIconize, which either forces a frame open or toggles it between shown and iconified,
 * and most then tell the icon bar which tab to light. A static listener set fans VU meter levels
 * out to every registered listener. The setters must run before the open and tsb methods, since
 * those read the stored frames, views and icon bar.
 */
package com.cydavio.gui.controler;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.GeneratedSound;
import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.gui.OrJPanelIconBar;
import com.cydavio.gui.OrKeyboard;
import com.cydavio.desktop.gui.OrMenuForDesktop;
import com.cydavio.gui.dnd.JpGDND;
import com.cydavio.gui.frames.FrameUndo;
import com.cydavio.gui.frames.OrJInternalFrame;
import com.cydavio.gui.panels.audioMixer.TrancheAffectationView;
import com.cydavio.gui.panels.drumkit.DrumkitView;
import com.cydavio.gui.panels.pattern.stepseq.PatternEditorView;
import com.cydavio.gui.panels.patternSequencer.PatSeqView;
import com.cydavio.gui.panels.softsynth.SoftSynthInstRack;
import com.cydavio.gui.panels.song.SongInfosView;
import com.cydavio.gui.widgets.VuMetterLevelListener;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class PanelControlerMdi {

    /**
     * Static, so it is shared by every caller. CopyOnWriteArraySet lets notifyVuMetter iterate
     * while another thread adds a listener without a ConcurrentModificationException, and it drops
     * a listener equal to one already added.
     */
    private final static Set<VuMetterLevelListener> vuMetterListeners = new CopyOnWriteArraySet<VuMetterLevelListener>();
    private OrJInternalFrame framePatternEditor;
    private OrJInternalFrame frameSoundSettings;
    private OrJInternalFrame frameDrumkit;
    private OrJInternalFrame frameSoftSynth;
    private OrJInternalFrame framePianoRoll;
    private OrJInternalFrame frameAudioMixerView;
    private OrJInternalFrame frameSongInfosView;
    private OrJInternalFrame frameScaleEditor;
    private OrJInternalFrame framePatLibList;
    private OrJInternalFrame frameHelp;
    private OrJInternalFrame frameAbout;
    private OrJInternalFrame frameLiveNotes;
    private OrJInternalFrame frameLiveWave;
    private OrJInternalFrame frameAllBrowser;
    private OrJInternalFrame frameJpGDND;
    private JDesktopPane jDesktopPane;
    private FrameUndo frameUndo;
    /**
     * Set and read only through its own accessors; it is a separate field from patSeqView even
     * though both hold a PatSeqView.
     */
    private PatSeqView orPatternListRack;
    private OrJPanelIconBar orJPanelIconBar;
    private OrJInternalFrame framePatternList;
    private DrumkitView drumkitView;
    private SoftSynthInstRack softSynthInstRack;
    private TrancheAffectationView trancheAffectationView;
    private PatternEditorView patternEditorView;
    private PatSeqView patSeqView;
    private SongInfosView songInfosView;
    private JpGDND jpGDND;
    private OrMenuForDesktop orMenuForDesktop;
    private OrKeyboard orKeyboard;

    /**
     * Creates the single instance on first call and returns that same object afterwards; the
     * private constructor stops other classes from making more.
     */
    public static PanelControlerMdi getInstance() {
        if (instance == null) {
            instance = new PanelControlerMdi();
        }
        return instance;
    }
    private static PanelControlerMdi instance = null;


    // Hide the constructor
    private PanelControlerMdi() {
    }

    /**
     * The rack gets the sound before its frame is forced open, so the frame shows that sound;
     * softSynthInstRack must already be set.
     */
    public void openSoftSynthPanel(GeneratedSound softSynthSound) {
        
        getInstance().getSoftSynthInstRack().setEditedSoftSynthSound(softSynthSound);
        // force true always shows, restores, raises and selects the frame instead of toggling it.
        tsbSoundGenerationViewActionPerformed(null, true);
    }

    public void openSongInfos(OrSong orSong) {
        
        // songInfosView must have been set through setSongInfosView, or this throws a
        // NullPointerException.
        songInfosView.onNewSong(orSong);
        tsbSongInfosActionPerformed(null, true);
    }

    public void openPatternPanelAndImport(OrPattern newCurrentPattern) {
       
        // Song mode is switched off and the pattern is added and made current before the
        // notifications, so listeners reacting to them see the new current pattern.
        Controler.getInstance().getSongManager().getSong().setSongMode(false);
        Controler.getInstance().getCommand().addPattern(newCurrentPattern);
        Controler.getInstance().getSongManager().setCurrentPattern(newCurrentPattern);
        Controler.getInstance().getPl2Command().setMustCompute(true);
        Controler.getInstance().getSongManager().notifySongChanged();
        Controler.getInstance().getMarksManager().notifyCurrentPatternChanged(newCurrentPattern);
        getInstance().tsbPatternViewActionPerformed(null, true);
    }

    /**
     * Same sequence as openPatternPanelAndImport, but it neither adds the pattern to the song nor
     * changes song mode.
     */
    public void openPattern(OrPattern orPattern) {
        // Open pattern pattern view
        Controler.getInstance().getSongManager().setCurrentPattern(orPattern);
        Controler.getInstance().getPl2Command().setMustCompute(true);
        Controler.getInstance().getSongManager().notifySongChanged();
        Controler.getInstance().getMarksManager().notifyCurrentPatternChanged(orPattern);
        getInstance().tsbPatternViewActionPerformed(null, true);
    }

    public void openInstrument(OrInstrument orInstrument) {
        
        // Clearing every selection before selecting this instrument leaves it the only selected
        // one.
        Controler.getInstance().getDrumkitManager().getDrumkit().deSelectAllInstrument();
        orInstrument.setSelected(true);
        // The drumkit view is switched to the instrument's soundbank, by display name, before the
        // frame is forced open.
        getInstance().getDrumkitView().changeSoundBank(orInstrument.getOrSoundbank().getDisplayName(), orInstrument);
        getInstance().tsbDrumkitViewActionPerformed(null, true);
    }

    /*
     * iconize all
     */
    public void iconizeAllActionPerformed(ActionEvent evt, boolean force) {
        // All calls share one try block, so a veto from any setIcon stops the rest, leaving later
        // frames untouched; a frame never set is null and throws a NullPointerException, which is
        // not caught. evt and force are not read. The live notes, live wave, browser,
        // drag-and-drop and pattern library frames are not touched.
        try {
            getInstance().getFramePatternList().setIcon(true);
            getInstance().getFrameSoundGenerator().setIcon(true);
            getInstance().getFrameDrumkit().setIcon(true);
            getInstance().getFramePatternEditor().setIcon(true);
            getInstance().getFramePianoRoll().setIcon(true);
            getInstance().getFrameSoundSettings().setIcon(true);
            getInstance().getFrameScaleEditor().setIcon(true);
            getInstance().getFrameHelp().setIcon(true);

            getInstance().getFrameAudioMixerView().setIcon(true);
            getInstance().getFrameSongInfosView().setIcon(true);
            getInstance().getFrameAbout().setIcon(true);
            getInstance().getFrameHelp().setIcon(true);

            // Second pass: after each frame is iconified it is also hidden.
            getInstance().getFramePatternList().setVisible(false);
            getInstance().getFrameSoundGenerator().setVisible(false);
            getInstance().getFrameDrumkit().setVisible(false);
            getInstance().getFramePatternEditor().setVisible(false);
            getInstance().getFramePianoRoll().setVisible(false);
            getInstance().getFrameSoundSettings().setVisible(false);
            getInstance().getFrameScaleEditor().setVisible(false);
            getInstance().getFrameHelp().setVisible(false);

            getInstance().getFrameAudioMixerView().setVisible(false);
            getInstance().getFrameSongInfosView().setVisible(false);
            getInstance().getFrameAbout().setVisible(false);
            getInstance().getFrameHelp().setVisible(false);

        } catch (PropertyVetoException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null frame is ignored. With force, the frame is always shown, restored, raised and
     * selected. Without it, the call toggles: an iconified frame is shown, restored and raised but
     * not selected, and any other frame is hidden and iconified. Example: two unforced clicks on
     * an open frame hide it and then bring it back.
     */
    private void myIconize(JInternalFrame jFrame, boolean force) {
        if (jFrame == null) {
            return;
        }
        try {
            if (force) {
                // The frame is made visible before it is de-iconified, so a frame hidden by an
                // earlier toggle or by iconizeAllActionPerformed reappears.
                jFrame.setVisible(true);
                jFrame.setIcon(false);
                jFrame.toFront();
                jFrame.setSelected(true);
            } else {
                if (jFrame.isIcon()) {
                    jFrame.setVisible(true);
                    jFrame.setIcon(false);
                    jFrame.toFront();
                } else {
                    jFrame.setVisible(false);
                    jFrame.setIcon(true);
                }
            }
        } catch (PropertyVetoException ex) {
            // A veto from setIcon or setSelected skips the remaining steps for this frame and is
            // only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Toggles the same frame as tsbScaleEditorActionPerformed but leaves the icon bar lights as
     * they are.
     */
    public void tsbScaleListViewActionPerformed(ActionEvent evt, boolean force) {
        myIconize(frameScaleEditor, force);
    }

    public void tsbPatternViewActionPerformed(ActionEvent evt, boolean force) {
        // Each handler passes a fixed tab id to the icon bar: drumkit 1, audio mixer 2, pattern
        // list 3, piano roll 4, pattern editor 5, soft synth 6, scale editor 7, sound settings 8.
        myIconize(framePatternEditor, force);
        synchronizeLights(5);
    }

    public void tsbSequencerViewActionPerformed(ActionEvent evt, boolean force) {
        // Same frame and tab id as tsbPatternListActionPerformed.
        myIconize(framePatternList, force);
        synchronizeLights(3);
    }

    public void tsbPianoRollViewActionPerformed(ActionEvent evt, boolean force) {
        myIconize(framePianoRoll, force);
        synchronizeLights(4);
    }

    public void tsbAudioMixerViewActionPerformed(ActionEvent evt, boolean force) {
        myIconize(frameAudioMixerView, force);
        synchronizeLights(2);
    }

    public void tsbDrumkitViewActionPerformed(ActionEvent evt, boolean force) {
        myIconize(frameDrumkit, force);
        synchronizeLights(1);
    }

    public void tsbSoundGenerationViewActionPerformed(ActionEvent evt, boolean force) {
        myIconize(frameSoftSynth, force);
        synchronizeLights(6);
    }

    public void tsbScaleEditorActionPerformed(ActionEvent evt, boolean force) {
        myIconize(frameScaleEditor, force);
        synchronizeLights(7);
    }

    public void tsbSongInfosActionPerformed(ActionEvent evt, boolean force) {
        // Song infos, about, help, live notes and live wave change no icon bar lights.
        myIconize(frameSongInfosView, force);
    }

    public void tsbAboutViewActionPerformed(ActionEvent evt, boolean force) {
        // Reads the frame through the getter, which returns the same field the other handlers read
        // directly.
        myIconize(getInstance().getFrameAbout(), force);
    }

    public void tsbHelpViewActionPerformed(ActionEvent evt, boolean force) {
        myIconize(getInstance().getFrameHelp(), force);
    }

    public void tsbSoundSettingActionPerformed(ActionEvent evt, boolean force) {
        myIconize(frameSoundSettings, force);
        synchronizeLights(8);
    }

    public void tsbLiveNotesViewActionPerformed(ActionEvent evt, boolean force) {
        myIconize(frameLiveNotes, force);
    }

    public void tsbLiveWaveViewActionPerformed(ActionEvent evt, boolean force) {
        myIconize(getInstance().getFrameLiveWave(), force);
    }

    public void tsbPatternListActionPerformed(ActionEvent evt, boolean force) {
        myIconize(framePatternList, force);
        synchronizeLights(3);
    }

    public OrJInternalFrame getFrameSongInfosView() {
        return frameSongInfosView;
    }

    public void setFrameSongInfosView(OrJInternalFrame frameSongInfosView) {
        this.frameSongInfosView = frameSongInfosView;
    }

    public OrJInternalFrame getFrameAudioMixerView() {
        return frameAudioMixerView;
    }

    public void setFrameAudioMixerView(OrJInternalFrame frameAudioMixerView) {
        this.frameAudioMixerView = frameAudioMixerView;
    }

    public void setFrameDrumkit(OrJInternalFrame frameDrumKitView) {
        this.frameDrumkit = frameDrumKitView;
    }

    public OrJInternalFrame getFrameDrumkit() {
        return frameDrumkit;
    }

    /**
     * Writes frameSoftSynth, the same field setFrameSoftSynth writes, so the last of the two calls
     * decides which frame both getters return.
     */
    public void setFrameSoundGenerator(OrJInternalFrame frameSoundGenerator) {
        this.frameSoftSynth = frameSoundGenerator;
    }

    public OrJInternalFrame getFrameSoundGenerator() {
        return frameSoftSynth;
    }

    public void setFramePatternEditor(OrJInternalFrame framePatternEditor) {
        this.framePatternEditor = framePatternEditor;
    }

    public OrJInternalFrame getFramePatternEditor() {
        return framePatternEditor;
    }

    public void setFramePianoRoll(OrJInternalFrame framePianoRoll) {
        this.framePianoRoll = framePianoRoll;
    }

    public OrJInternalFrame getFramePianoRoll() {
        return framePianoRoll;
    }

    public OrJInternalFrame getFrameScaleEditor() {
        return frameScaleEditor;
    }

    public void setFrameScaleEditor(OrJInternalFrame frameScaleEditorView) {
        this.frameScaleEditor = frameScaleEditorView;
    }

    public void setFrameHelp(OrJInternalFrame frameHelpView) {
        this.frameHelp = frameHelpView;
    }

    public OrJInternalFrame getFrameHelp() {
        return frameHelp;
    }

    public JDesktopPane getjDesktopPane() {
        return jDesktopPane;
    }

    public void setjDesktopPane(JDesktopPane jDesktopPane) {
        this.jDesktopPane = jDesktopPane;
    }

    public void setFrameUndo(FrameUndo frameUndo) {
        this.frameUndo = frameUndo;
    }

    public FrameUndo getFrameUndo() {
        return frameUndo;
    }

    public void setFrameAbout(OrJInternalFrame frameAboutView) {
        this.frameAbout = frameAboutView;
    }

    public OrJInternalFrame getFrameSoundSettings() {
        return frameSoundSettings;
    }

    public void setFrameSoundSettings(OrJInternalFrame frameSoundSetting) {
        this.frameSoundSettings = frameSoundSetting;
    }

    public OrJInternalFrame getFrameSoftSynth() {
        return frameSoftSynth;
    }

    public void setFrameSoftSynth(OrJInternalFrame frameSoftSynth) {
        this.frameSoftSynth = frameSoftSynth;
    }

    public OrJInternalFrame getFrameAbout() {
        return frameAbout;
    }

    public void setOrPatternListRack(PatSeqView orPatternListRack) {
        this.orPatternListRack = orPatternListRack;
    }

    public PatSeqView getOrPatternListRack() {
        return orPatternListRack;
    }

    public void gotoNextTab() {
        // Delegates to the icon bar, which must be set through setOrJPanelIconBar before this or
        // any lights call runs.
        orJPanelIconBar.gotoNextTab();
    }

    public void synchronizeLights(OrJInternalFrame orJInternalFrame) {
        // Uses the tab id stored on the frame itself instead of a fixed number.
        synchronizeLights(orJInternalFrame.getTabId());

    }

    public void synchronizeLights(int tabId) {
        orJPanelIconBar.synchronizeLights(tabId);
    }

    public void setOrJPanelIconBar(OrJPanelIconBar orJPanelIconBar) {
        this.orJPanelIconBar = orJPanelIconBar;
    }

    public void setFramePatternList(OrJInternalFrame framePatternList) {
        this.framePatternList = framePatternList;
    }

    public OrJInternalFrame getFramePatternList() {
        return framePatternList;
    }

    public OrJInternalFrame getFrameLiveNotes() {
        return frameLiveNotes;
    }

    public void setFrameLiveNotes(OrJInternalFrame frameLiveNotes) {
        this.frameLiveNotes = frameLiveNotes;
    }

    public OrJInternalFrame getFrameLiveWave() {
        return frameLiveWave;
    }

    public void setFrameLiveWave(OrJInternalFrame frameLiveWave) {
        this.frameLiveWave = frameLiveWave;
    }

    public OrJInternalFrame getFramePatLibList() {
        return framePatLibList;
    }

    public void setFramePatLibList(OrJInternalFrame framePatLibList) {
        this.framePatLibList = framePatLibList;
    }

    /* =====================================================
     *  VuMeter listeners:
     *  notified with the new left and right levels
     * ===================================================== */
    public void addVuMetterListener(VuMetterLevelListener listener) {
        // Listeners are only added; nothing here removes them, and the set is static, so they stay
        // registered for the life of the class.
        vuMetterListeners.add(listener);
    }
    
    public void notifyVuMetter(int leftLevel, int rightLevel) {
        // Runs on the caller's thread, in the set's iteration order, over a snapshot, so a
        // listener added during this loop is first called on the next notification.
        for (VuMetterLevelListener listener : vuMetterListeners) {
            listener.onNewLevel(leftLevel, rightLevel);
        }
    }

    public void setDrumkitView(DrumkitView drumkitView) {
        this.drumkitView = drumkitView;
    }

    public DrumkitView getDrumkitView() {
        return drumkitView;
    }

    public SoftSynthInstRack getSoftSynthInstRack() {
        return softSynthInstRack;
    }

    public void setSoftSynthInstRack(SoftSynthInstRack softSynthInstRack) {
        this.softSynthInstRack = softSynthInstRack;
    }

    public TrancheAffectationView getTrancheAffectationView() {
        return trancheAffectationView;
    }

    public void setTrancheAffectationView(TrancheAffectationView trancheAffectationView) {
        this.trancheAffectationView = trancheAffectationView;
    }

    public OrJInternalFrame getFrameAllBrowser() {
        return frameAllBrowser;
    }

    public void setFrameAllBrowser(OrJInternalFrame frameAllBrowser) {
        this.frameAllBrowser = frameAllBrowser;
    }

    public OrJInternalFrame getFrameJpGDND() {
        return frameJpGDND;
    }

    public void setFrameJpGDND(OrJInternalFrame frameJpGDND) {
        this.frameJpGDND = frameJpGDND;
    }

    public JpGDND getJpGDND() {
        return jpGDND;
    }

    public void setJpGDND(JpGDND jpGDND) {
        this.jpGDND = jpGDND;
    }

    public PatternEditorView getPatternEditorView() {
        return patternEditorView;
    }

    public void setPatternEditorView(PatternEditorView patternEditorView) {
        this.patternEditorView = patternEditorView;
    }

    public PatSeqView getPatSeqView() {
        return patSeqView;
    }

    public void setPatSeqView(PatSeqView patSeqView) {
        this.patSeqView = patSeqView;
    }

    public void setSongInfosView(SongInfosView songInfosView) {
        this.songInfosView = songInfosView;
    }

    public OrMenuForDesktop getOrMenuForDesktop() {
        return orMenuForDesktop;
    }

    public void setOrMenuForDesktop(OrMenuForDesktop orMenuForDesktop) {
        this.orMenuForDesktop = orMenuForDesktop;
    }

    public OrKeyboard getOrKeyboard() {
        return orKeyboard;
    }

    public void setOrKeyboard(OrKeyboard orKeyboard) {
        this.orKeyboard = orKeyboard;
    }

    

}
