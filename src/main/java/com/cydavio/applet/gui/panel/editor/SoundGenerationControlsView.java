/*
 * Builds a Swing panel that edits the synthesis parameters of one GeneratedSound through tabs
 * named main, enveloppe, freq, noise and LFO, with a column of apply, save, test and stop buttons
 * beside them. Values move in two directions. displayGeneratedSound scales the sound's values into
 * the widgets, and applyGenerate scales the widget levels back into the sound. Both then
 * regenerate the sound and push its sample into the shared waveform view. The panel listens to
 * GeneratedSoundChangeAction, and each notification swaps the edited sound and retargets the
 * ModifyAction. Test builds a one-track pattern and plays it through the Controler singleton's
 * sample manager, while save writes a wav file.
 */
package com.cydavio.applet.gui.panel.editor;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.GeneratedSound;
import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.lgNat.InstrumentType;
import com.cydavio.core.listener.GeneratedSoundChangeListener;
import com.cydavio.core.model.OrProperties;
import com.cydavio.core.orsnd.player.InnerSample;
import com.cydavio.desktop.gui.action.GeneratedSoundChangeAction;
import com.cydavio.desktop.gui.action.generatedsound.ModifyAction;
import com.cydavio.desktop.gui.control.SongControlerGui;
import com.cydavio.desktop.gui.swing.widget.OrJPanelMiniLevel;
import com.cydavio.desktop.gui.swing.widget.OrSampleView;
import com.cydavio.util.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Gui for edit generated sound
 * according to dialog with Model
 *
 */
public class SoundGenerationControlsView extends JPanel implements GeneratedSoundChangeListener {

	/*
	 * Automatically generated
	 */
	private static final long serialVersionUID = 1L;

	/* Gui components */
	private JComboBox jComboBoxInstrumentType;
	/**
	 * Pitch widget, holding an octave number. getLevelPitch and getLevelOctave both return this
	 * same field, and setLevelPitch and setLevelOctave both write it.
	 */
	private OrJPanelMiniLevel levelOctave = null;
	/**
	 * Length widget, counted in hundreds of milliseconds: applyGenerate multiplies its level by
	 * 100, and displayGeneratedSound divides by 100.
	 */
	private OrJPanelMiniLevel levelLength = null;
	private OrJPanelMiniLevel levelMainFrequency = null;
	private JCheckBox jCheckBoxSquareF1 = null;
	private JCheckBox jCheckBoxUseAdsr = null;
	private OrJPanelMiniLevel levelAttack = null;
	private OrJPanelMiniLevel levelDecay = null;
	private OrJPanelMiniLevel levelSustain = null;
	private OrJPanelMiniLevel levelRelease = null;
	private OrJPanelMiniLevel levelF2 = null;
	private OrJPanelMiniLevel levelCutOff = null;
	private OrJPanelMiniLevel levelRezonance = null;
	private OrJPanelMiniLevel freqLfoF2 = null;
	private OrJPanelMiniLevel levelLfoF2 = null;
	private JCheckBox jCheckBoxSquareF2 = null;
	private JCheckBox jCheckBoxLfoF2 = null;
	private OrJPanelMiniLevel levelNoise = null;
	private OrJPanelMiniLevel lgrNoise = null;
	private OrJPanelMiniLevel levelLFO = null;
	private OrJPanelMiniLevel freqLFO = null;
	/**
	 * Receives the regenerated inner sample at the end of both applyGenerate and
	 * displayGeneratedSound, so it must be set before the first display.
	 */
	private OrSampleView orComponentDisplayWavForm;
	private JButton jButtonApply = null;
	private JButton jButtonSave = null;
	private JButton jButtonTest = null;
	private JButton jButtonStop = null;

	/**
	 * A single instance that is registered on the apply button, and generatedSoundChanged points
	 * it at whichever sound is being edited.
	 */
	private ModifyAction modifyAction = new ModifyAction();

	/*
	 * Current generated sound
	 * dialog with Model
	 */
	private GeneratedSound generatedSound = null;

	/**
	 * The order matters: widgets must exist before anything writes to them, and the waveform view
	 * must be set before generatedSoundChanged, because the display step ends by calling
	 * sampleChanged on it.
	 */
	public SoundGenerationControlsView(OrSampleView orComponentDisplayWavForm, GeneratedSound defaultGeneratedSound) {
		super();

		initComponents();

		// Registers this panel for later sound changes; from then on, each notification replaces
		// the edited sound and refreshes every widget.
		GeneratedSoundChangeAction.addChangeGeneratedSoundListener(this);
		// Starts from the song defaults' first generated sound, looked up through the Controler
		// singleton.
		setGeneratedSound(Controler.getInstance().getSong().getDefaults().getFirstGeneratedSound());
		setOrComponentDisplayWavForm(orComponentDisplayWavForm);
		// Pushes the sound's values into the widgets; this also regenerates the sound from its own
		// values.
		this.generatedSoundChanged(this.getGeneratedSound());
		// Leaves 60 pixels of width for the button column next to the 440-pixel tabbed pane.
		setPreferredSize(new Dimension(500, 200));
	}

	/**
	 * Design the different components
	 */
	private void initComponents() {
		// Horizontal box: the tabbed pane sits on the left and the button column on the right.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// The combo holds the instrument types in list order, so the selected item can be cast
		// straight back to InstrumentType in applyGenerate.
		jComboBoxInstrumentType = new JComboBox(Controler.getInstrumentTypes().toArray());

		new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modifyInstrumentTypeValues();
			}
		};

		// The tabs show in the order they are added here: main, enveloppe, freq, noise, LFO.
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);

		initMainTab(tabbedPane);
		initEnveloppeTab(tabbedPane);
		initF2Tab(tabbedPane);

		// The noise level is a percentage that applyGenerate turns into a fraction (for example 25
		// becomes 0.25), while Lgr is passed to the sound unscaled.
		setLevelNoise(new OrJPanelMiniLevel("Noise", "%", 0, 100, 0));
		setLgrNoise(new OrJPanelMiniLevel("Lgr", "%", 0, 100, 0));

		JPanel panelNoise = new JPanel();
		panelNoise.setBackground(Color.black);
		panelNoise.add(getLevelNoise());
		panelNoise.add(getLgrNoise());

		tabbedPane.addTab("noise", null, panelNoise, null);

		// LFO
		setFreqLFO(new OrJPanelMiniLevel("Freq/r", "", 1, 128, 1));
		// The LFO level is divided by 100 on apply, but the Freq/r level is passed as it stands,
		// in both directions.
		setLevelLFO(new OrJPanelMiniLevel("Level", "%", 0, 100, 0));

		JPanel panelLfo = new JPanel();
		panelLfo.setBackground(Color.black);
		panelLfo.add(getLevelLFO());
		panelLfo.add(getFreqLFO());
		tabbedPane.addTab("LFO", null, panelLfo, null);
		tabbedPane.setPreferredSize(new Dimension(440, 200));
		add(tabbedPane);

		// buttons
		setJButtonApply(new JButton("apply"));
		// The apply button carries two listeners: this one copies the widgets into the sound and
		// regenerates it, and modifyAction, added next, works on the sound that
		// generatedSoundChanged last gave it.
		getJButtonApply().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				doApply();
			}
		});
		getJButtonApply().addActionListener(modifyAction);

		setJButtonSave(new JButton("save"));
		getJButtonSave().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				doSave();
			}
		});

		setJButtonTest(new JButton("test"));
		getJButtonTest().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				doStartTest();
			}
		});

		setJButtonStop(new JButton("stop"));
		getJButtonStop().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				doStopTest();
			}
		});
		// One column of four buttons; the GridBag constraints below place each button in its own
		// row.
		JPanel pButtons = new JPanel();
		pButtons.setLayout(new GridBagLayout());
		Insets insets = new Insets(2, 2, 2, 2);
		// Zero weights keep the button column at its preferred width. Rows 0 to 3 stack apply,
		// save, test and stop.
		GridBagConstraints applyConstraints = new GridBagConstraints(0,
				0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0);
		pButtons.add(this.getJButtonApply(), applyConstraints);

		GridBagConstraints saveConstraints = new GridBagConstraints(0,
				1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0);
		pButtons.add(this.getJButtonSave(), saveConstraints);

		GridBagConstraints testConstraints = new GridBagConstraints(0,
				2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0);
		pButtons.add(this.getJButtonTest(), testConstraints);

		GridBagConstraints stopConstraints = new GridBagConstraints(0,
				3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0);
		pButtons.add(this.getJButtonStop(), stopConstraints);
		
		// All four buttons share the small font defined by SongControlerGui.
		this.getJButtonApply().setFont(SongControlerGui.SMALL_FONT);
		this.getJButtonSave().setFont(SongControlerGui.SMALL_FONT);
		this.getJButtonTest().setFont(SongControlerGui.SMALL_FONT);
		this.getJButtonStop().setFont(SongControlerGui.SMALL_FONT);

		add(pButtons);

	}

	/**
	 * Builds the freq tab, with five level widgets above a row holding two check boxes. F2 and the
	 * LFO level are percentages turned into fractions on apply. CutOff and Rez are octave numbers
	 * that Util converts to Hz. Freq/r is passed unscaled, and the square and lfo64 boxes feed
	 * setSquareF2 and setLfoF2.
	 */
	private void initF2Tab(JTabbedPane tabbedPane) {
		setLevelF2(new OrJPanelMiniLevel("F2", "%", 0, 100, 100));

		setCutOff(new OrJPanelMiniLevel("CutOff", "Oct", 0, 8, 7));
		setLevelRezonance(new OrJPanelMiniLevel("Rez", "Oct", 0, 8, 3));

		setFreqLfoF2(new OrJPanelMiniLevel("Freq/r", "", 1, 128, 1));
		setLevelLfoF2(new OrJPanelMiniLevel("Level", "%", 0, 100, 0));

		// panel
		JPanel panelF2 = new JPanel();
		panelF2.setBackground(Color.black);
		panelF2.add(getLevelF2());
		panelF2.add(getLevelCutOff());
		panelF2.add(getLevelRezonance());
		panelF2.add(getFreqLfoF2());
		panelF2.add(getLevelLfoF2());

		jCheckBoxSquareF2 = new JCheckBox("square");
		jCheckBoxSquareF2.setBackground(Color.black);
		setJCheckBoxSquareF2(jCheckBoxSquareF2);

		jCheckBoxLfoF2 = new JCheckBox("lfo64");
		jCheckBoxLfoF2.setBackground(Color.black);
		setJCheckBoxLfoF2(jCheckBoxLfoF2);

		JPanel panelCheckBoxF2 = new JPanel();
		panelCheckBoxF2.setBackground(Color.black);
		panelCheckBoxF2.add(getJCheckBoxSquareF2());
		panelCheckBoxF2.add(getJCheckBoxLfoF2());

		JPanel panelF2Global = new JPanel();
		// Vertical box, so the level widgets sit above the check boxes.
		panelF2Global.setLayout(new BoxLayout(panelF2Global, BoxLayout.Y_AXIS));

		panelF2Global.add(panelF2);
		panelF2Global.add(panelCheckBoxF2);

		// addTab F2
		tabbedPane.addTab("freq", null, panelF2Global, null);
	}

	/**
	 * Builds the enveloppe tab. Each ADSR level is divided by 100 on apply to give the envelope's
	 * attack, decay, sustain and release points. The use adsr box sets whether the envelope is
	 * active.
	 */
	private void initEnveloppeTab(JTabbedPane tabbedPane) {

		setLevelAttack(new OrJPanelMiniLevel("Attack", "%", 0, 50, 1));
		setLevelDecay(new OrJPanelMiniLevel("Decay", "%", 0, 50, 20));
		setLevelSustain(new OrJPanelMiniLevel("Sustain", "%", 0, 100, 50));
		setLevelRelease(new OrJPanelMiniLevel("Release", "%", 0, 100, 100));

		jCheckBoxUseAdsr = new JCheckBox("use adsr");
		jCheckBoxUseAdsr.setBackground(Color.black);
		setJCheckBoxUseAdsr(jCheckBoxUseAdsr);

		JPanel panelUseAdsr = new JPanel();
		panelUseAdsr.setBackground(Color.black);
		panelUseAdsr.add(getJCheckBoxUseAdsr());

		JPanel panelLevelAdsr = new JPanel();
		panelLevelAdsr.setBackground(Color.black);
		panelLevelAdsr.add(getLevelAttack());
		panelLevelAdsr.add(getLevelDecay());
		panelLevelAdsr.add(getLevelSustain());
		panelLevelAdsr.add(getLevelRelease());

		JPanel panelEnveloppeGlobal = new JPanel();
		panelEnveloppeGlobal.setLayout(new BoxLayout(panelEnveloppeGlobal, BoxLayout.Y_AXIS));

		panelEnveloppeGlobal.add(panelLevelAdsr);
		panelEnveloppeGlobal.add(panelUseAdsr);

		// addTab enveloppe

		tabbedPane.addTab("enveloppe", null, panelEnveloppeGlobal, null);
	}

	/**
	 * Builds the main tab: pitch as an octave number, length in hundreds of milliseconds, main
	 * frequency level as a percentage, and below them the instrument combo and the square box for
	 * the first oscillator.
	 */
	private void initMainTab(JTabbedPane tabbedPane) {
		setLevelPitch(new OrJPanelMiniLevel("Pitch", "Oct", 0, 8, 4));
		setLevelLength(new OrJPanelMiniLevel("Length", "Ms", 1, 60, 10));
		setLevelMainFrequency(new OrJPanelMiniLevel("Freq", "%", 0, 100, 40));

		JPanel panelMainLevels = new JPanel();
		panelMainLevels.setBackground(Color.black);
		panelMainLevels.add(getLevelMainFrequency());
		panelMainLevels.add(getLevelPitch());
		panelMainLevels.add(getLevelLength());

		JPanel panelMainOptions = new JPanel();
		panelMainOptions.setBackground(Color.black);
		panelMainOptions.add(getJComboBoxInstrumentType());

		jCheckBoxSquareF1 = new JCheckBox("square");
		jCheckBoxSquareF1.setBackground(Color.black);

		panelMainOptions.add(getJCheckBoxSquareF1());

		JPanel panelMainGlobal = new JPanel();
		panelMainGlobal.setLayout(new BoxLayout(panelMainGlobal, BoxLayout.Y_AXIS));

		panelMainGlobal.add(panelMainLevels);
		panelMainGlobal.add(panelMainOptions);

		tabbedPane.addTab("main", null, panelMainGlobal, null);
	}

	/**
	 * The shared step behind apply, save and test, so each of them first brings the sound in line
	 * with the widgets.
	 */
	private void doApply() {
		applyGenerate();
	}

	/**
	 * Stops any playing sample first, applies the current widget values, and then switches the
	 * pattern sequencer to pattern play mode before the test pattern is built.
	 */
	private void doStartTest() {
		Controler.getInstance().getSampleManager().stop();
		doApply();
		// build a test pattern playing the generated sound
		Controler.getInstance().getPatternSequencerManager().setPatternPlayMode();
		// Turns on the global useGeneratedSounds property before the test plays; doStopTest does
		// not turn it off again.
		OrProperties.getInstance().setUseGeneratedSounds(true);
		OrPattern p = new OrPattern("testSoundGenerator");
		// The test track takes its name from the sound's display name, and its fantomfill and
		// scale from the song defaults.
		OrTrack t = new OrTrack(p, getGeneratedSound().getDisplayName(), 0, 60, 0, null, Controler.getInstance().getSong().getDefaults().getFirstFantomfill(), Controler.getInstance().getSong().getDefaults().getFirstScale(), false, false, false, 0);

		// Adds two notes: a normal note built with second argument 0, then a TYPE_LOOP_POINT note
		// built with second argument 4.
		Note n = new Note(t, 0, Note.TYPE_NORMAL, 0, 99);
		Controler.getInstance().getCommand().addNote(t, n);
		n = new Note(t, 4, Note.TYPE_LOOP_POINT, 0, 99);
		Controler.getInstance().getCommand().addNote(t, n);
		Controler.getInstance().getCommand().addTrack(p, t);
		// Binds the test track to the very GeneratedSound instance this panel edits.
		t.setGeneratedSound(getGeneratedSound());

		// Makes the throwaway pattern current, so the play call below acts on it.
		Controler.getInstance().setCurrentPattern(p);

		Controler.getInstance().getSampleManager().play();
	}

	/**
	 * Only stops the sample manager; the test pattern stays the current pattern.
	 */
	protected void doStopTest() {
		Controler.getInstance().getSampleManager().stop();
	}


	/**
	 * Copies every widget into the current sound, then regenerates it and redraws the waveform.
	 * Percentages become fractions, octave numbers become Hz through Util, and some levels are
	 * passed unscaled.
	 */
	private void applyGenerate() {

		// Length range 1 to 60 gives 100 to 6000 ms; for example, level 10 gives 1000.
		int length = getLevelLength().getLevel()*100;
		getGeneratedSound().setLengthInMilliSeconds(length);

		getGeneratedSound().setMainFrequencyInHz(Util.getFreqHzFromOctaveNum(getLevelPitch().getLevel()));
		// For example, a level of 40 sets a main frequency level of 0.4.
		getGeneratedSound().setMainFrequencyLevel(getLevelMainFrequency().getLevel() / 100f);

		// The cast holds because the combo was filled from Controler.getInstrumentTypes().
		InstrumentType instrumentType = (InstrumentType) getJComboBoxInstrumentType().getSelectedItem();
		getGeneratedSound().setInstrumentType(instrumentType);

		getGeneratedSound().setSquare(getJCheckBoxSquareF1().isSelected());

		getGeneratedSound().setLevelF2(getLevelF2().getLevel() / 100f);
		getGeneratedSound().setCutOffInHz(Util.getFreqHzFromOctaveNum(getLevelCutOff().getLevel()));
		getGeneratedSound().setRezonanceInHz(Util.getFreqHzFromOctaveNum(getLevelRezonance().getLevel()));

		getGeneratedSound().setLevelLfoF2(getLevelLfoF2().getLevel() / 100f);
		getGeneratedSound().setFreqLfoF2(getFreqLfoF2().getLevel());
		getGeneratedSound().setSquareF2(getJCheckBoxSquareF2().isSelected());
		getGeneratedSound().setLfoF2(getJCheckBoxLfoF2().isSelected());

		getGeneratedSound().setLevelLFO(getLevelLFO().getLevel() / 100f);
		getGeneratedSound().setFreqLFO(getFreqLFO().getLevel());

		// Enveloppe adsr
		if (getGeneratedSound().getEnveloppe() != null) {
			// Runs only when the sound has an envelope. The frame count is milliseconds times the
			// sample rate divided by 1000, and the product is taken before the division. For
			// example, 1000 ms at 44100 frames per second gives 44100 frames. The same count goes
			// to both the generator and the envelope so that their lengths match.
			int nbFrames = (int) (getGeneratedSound().getLengthInMilliSeconds() * InnerSample.getSampleRate()) / 1000;
			getGeneratedSound().getSoundGenerator().setNbSFrames(nbFrames);
			getGeneratedSound().getEnveloppe().setFrameLength(nbFrames);
			// Each ADSR level becomes a fraction; for example, the default decay of 20 gives a
			// decay point of 0.2.
			getGeneratedSound().getEnveloppe().setAttackPoint(getLevelAttack().getLevel() / 100f);
			getGeneratedSound().getEnveloppe().setDecayPoint(getLevelDecay().getLevel() / 100f);
			getGeneratedSound().getEnveloppe().setSustainPoint(getLevelSustain().getLevel() / 100f);
			getGeneratedSound().getEnveloppe().setReleasePoint(getLevelRelease().getLevel() / 100f);

			getGeneratedSound().getEnveloppe().setActive(getJCheckBoxUseAdsr().isSelected());
		}

		getGeneratedSound().setLevelNoise(getLevelNoise().getLevel() / 100f);
		getGeneratedSound().setLgrNoise(getLgrNoise().getLevel());

		// Regeneration has to come before sampleChanged, so that the view receives the newly built
		// inner sample.
		getGeneratedSound().generate();
		getOrComponentDisplayWavForm().sampleChanged(getGeneratedSound().getInnerSample());
	}

	/**
	 * Applies first so that the written file matches the widgets. The name is built from the
	 * display name, so a sound shown as "kick" is written to gen_kick.wav.
	 */
	private void doSave() {
		this.doApply();
		getGeneratedSound().getSoundGenerator().toFile("gen_" + getGeneratedSound().getDisplayName() + ".wav");
	}

	private void modifyInstrumentTypeValues() {
		int index = jComboBoxInstrumentType.getSelectedIndex();
		InstrumentType instrumentType = Controler.getInstrumentTypes().get(index);
		this.getGeneratedSound().setInstrumentType(instrumentType);
	}

	@Override
	public void generatedSoundChanged(GeneratedSound generatedSound) {
		System.out.println("generatedSoundChanged::name= = " + generatedSound.getDisplayName());
		setGeneratedSound(generatedSound);
		modifyAction.setGeneratedSound(generatedSound);
		displayGeneratedSound();
	}

	/**
	 * Reverse of applyGenerate: Hz back to octave numbers, milliseconds divided by 100, fractions
	 * multiplied by 100. The division truncates, e.g. 1050 ms shows as level 10. It ends by
	 * regenerating the sound from its own values; the rounded widget values reach it only on apply.
	 */
	private void displayGeneratedSound() {
		// Reverses the Util conversion used on apply, turning the stored Hz back into an octave
		// number.
		levelOctave.setLevel(Util.getOctaveNumFromFreqHz(getGeneratedSound().getMainFrequencyInHz()));
		levelLength.setLevel(getGeneratedSound().getLengthInMilliSeconds()/100);
		jCheckBoxSquareF1.setSelected(getGeneratedSound().isSquare());
		// Math.round rather than a cast: 0.29f * 100 is 28.999998, which a cast would truncate to
		// 28, while round gives 29.
		getLevelMainFrequency().setLevel(Math.round(getGeneratedSound().getMainFrequencyLevel()*100));
		// With a non-editable combo, an instrument type missing from the list leaves the previous
		// selection in place.
		jComboBoxInstrumentType.setSelectedItem(getGeneratedSound().getInstrumentType());

		// Enveloppe
		jCheckBoxUseAdsr.setSelected(getGeneratedSound().getEnveloppe().isActive());
		// The envelope fractions are shown as percentages; for example, a sustain point of 0.5
		// shows as 50.
		levelAttack.setLevel(Math.round(getGeneratedSound().getEnveloppe().getAttackPoint() * 100));
		levelDecay.setLevel(Math.round(getGeneratedSound().getEnveloppe().getDecayPoint() * 100));
		levelSustain.setLevel(Math.round(getGeneratedSound().getEnveloppe().getSustainPoint() * 100));
		levelRelease.setLevel(Math.round(getGeneratedSound().getEnveloppe().getReleasePoint() * 100));

		// F2
		freqLfoF2.setLevel(getGeneratedSound().getFreqLfoF2());
		// Only the LFO level of F2 is scaled back up; freqLfoF2 on the line above is copied
		// unscaled, mirroring applyGenerate.
		levelLfoF2.setLevel(Math.round(getGeneratedSound().getLevelLfoF2() * 100));
		jCheckBoxSquareF2.setSelected(getGeneratedSound().isSquareF2());
		jCheckBoxLfoF2.setSelected(getGeneratedSound().isLfoF2());
		levelF2.setLevel(Math.round(getGeneratedSound().getLevelF2() * 100));

		// CutOff and Rez are both stored in Hz and shown as octave numbers through the same Util
		// conversion.
		levelCutOff.setLevel(Util.getOctaveNumFromFreqHz(getGeneratedSound().getCutOffInHz()));
		levelRezonance.setLevel(Util.getOctaveNumFromFreqHz(getGeneratedSound().getRezonanceInHz()));

		// Noise
		levelNoise.setLevel(Math.round(getGeneratedSound().getLevelNoise() * 100));
		// Lgr is copied as it stands, mirroring the unscaled value sent on apply.
		lgrNoise.setLevel(getGeneratedSound().getLgrNoise());

		// LFO
		levelLFO.setLevel(Math.round(getGeneratedSound().getLevelLFO() * 100));
		// The LFO frequency is copied unscaled in both directions.
		freqLFO.setLevel(getGeneratedSound().getFreqLFO());

		// Rebuilds the sample from the sound's stored values, not from the rounded widget levels.
		getGeneratedSound().generate();
		getOrComponentDisplayWavForm().sampleChanged(getGeneratedSound().getInnerSample());
	}

	public OrJPanelMiniLevel getLevelAttack() {
		return levelAttack;
	}

	private void setLevelAttack(OrJPanelMiniLevel levelAttack) {
		this.levelAttack = levelAttack;
	}

	public OrJPanelMiniLevel getLevelDecay() {
		return levelDecay;
	}

	private void setLevelDecay(OrJPanelMiniLevel levelDecay) {
		this.levelDecay = levelDecay;
	}

	public OrJPanelMiniLevel getLevelRelease() {
		return levelRelease;
	}

	private void setLevelRelease(OrJPanelMiniLevel levelRelease) {
		this.levelRelease = levelRelease;
	}

	public OrJPanelMiniLevel getLevelSustain() {
		return levelSustain;
	}

	private void setLevelSustain(OrJPanelMiniLevel levelSustain) {
		this.levelSustain = levelSustain;
	}

	private JButton getJButtonApply() {
		return jButtonApply;
	}

	private void setJButtonApply(JButton jButtonApply) {
		this.jButtonApply = jButtonApply;
	}

	private JComboBox getJComboBoxInstrumentType() {
		return jComboBoxInstrumentType;
	}

	private void setJComboBoxInstrumentType(JComboBox jComboBoxInstrumentType) {
		this.jComboBoxInstrumentType = jComboBoxInstrumentType;
	}

	private OrJPanelMiniLevel getLevelLength() {
		return levelLength;
	}

	private void setLevelLength(OrJPanelMiniLevel levelLength) {
		this.levelLength = levelLength;
	}

	/**
	 * Pitch getter; it reads the levelOctave field, the same one getLevelOctave returns.
	 */
	private OrJPanelMiniLevel getLevelPitch() {
		return levelOctave;
	}

	private void setLevelPitch(OrJPanelMiniLevel levelOctave) {
		this.levelOctave = levelOctave;
	}

	private OrJPanelMiniLevel getLevelNoise() {
		return levelNoise;
	}

	private void setLevelNoise(OrJPanelMiniLevel levelNoise) {
		this.levelNoise = levelNoise;
	}

	private void setLgrNoise(OrJPanelMiniLevel lgrNoise) {
		this.lgrNoise = lgrNoise;
	}

	private OrJPanelMiniLevel getLevelF2() {
		return levelF2;
	}

	private void setLevelF2(OrJPanelMiniLevel levelF2) {
		this.levelF2 = levelF2;
	}

	private JButton getJButtonSave() {
		return jButtonSave;
	}

	private void setJButtonSave(JButton jButtonSave) {
		this.jButtonSave = jButtonSave;
	}

	private OrJPanelMiniLevel getLevelMainFrequency() {
		return levelMainFrequency;
	}

	private void setLevelMainFrequency(OrJPanelMiniLevel levelMainFrequency) {
		this.levelMainFrequency = levelMainFrequency;
	}

	private OrSampleView getOrComponentDisplayWavForm() {
		return orComponentDisplayWavForm;
	}

	private void setOrComponentDisplayWavForm(OrSampleView orComponentDisplayWavForm) {
		this.orComponentDisplayWavForm = orComponentDisplayWavForm;
	}

	public OrJPanelMiniLevel getLgrNoise() {
		return lgrNoise;
	}

	private OrJPanelMiniLevel getLevelLFO() {
		return levelLFO;
	}

	private void setLevelLFO(OrJPanelMiniLevel levelLFO) {
		this.levelLFO = levelLFO;
	}

	private OrJPanelMiniLevel getFreqLFO() {
		return freqLFO;
	}

	private void setFreqLFO(OrJPanelMiniLevel freqLFO) {
		this.freqLFO = freqLFO;
	}

	private OrJPanelMiniLevel getLevelCutOff() {
		return levelCutOff;
	}

	private void setCutOff(OrJPanelMiniLevel levelCutOff) {
		this.levelCutOff = levelCutOff;
	}

	private OrJPanelMiniLevel getLevelRezonance() {
		return levelRezonance;
	}

	private void setLevelRezonance(OrJPanelMiniLevel levelRezonance) {
		this.levelRezonance = levelRezonance;
	}

	private JCheckBox getJCheckBoxUseAdsr() {
		return jCheckBoxUseAdsr;
	}

	private void setJCheckBoxUseAdsr(JCheckBox jCheckBoxEnveloppeAdsr) {
		this.jCheckBoxUseAdsr = jCheckBoxEnveloppeAdsr;
	}

	private JCheckBox getJCheckBoxSquareF1() {
		return jCheckBoxSquareF1;
	}

	private void setJCheckBoxSquareF1(JCheckBox jCheckBoxSquareF1) {
		this.jCheckBoxSquareF1 = jCheckBoxSquareF1;
	}

	private OrJPanelMiniLevel getLevelLfoF2() {
		return levelLfoF2;
	}

	private void setLevelLfoF2(OrJPanelMiniLevel levelLfoF2) {
		this.levelLfoF2 = levelLfoF2;
	}

	private JButton getJButtonTest() {
		return jButtonTest;
	}

	private void setJButtonTest(JButton jButtonTest) {
		this.jButtonTest = jButtonTest;
	}

	private JButton getJButtonStop() {
		return jButtonStop;
	}

	private void setJButtonStop(JButton jButtonStop) {
		this.jButtonStop = jButtonStop;
	}

	private JCheckBox getJCheckBoxSquareF2() {
		return jCheckBoxSquareF2;
	}

	private OrJPanelMiniLevel getFreqLfoF2() {
		return freqLfoF2;
	}

	private void setFreqLfoF2(OrJPanelMiniLevel freqLfoF2) {
		this.freqLfoF2 = freqLfoF2;
	}

	private OrJPanelMiniLevel getLevelOctave() {
		return levelOctave;
	}

	private void setLevelOctave(OrJPanelMiniLevel levelOctave) {
		this.levelOctave = levelOctave;
	}

	private void setLevelCutOff(OrJPanelMiniLevel levelCutOff) {
		this.levelCutOff = levelCutOff;
	}

	private void setJCheckBoxSquareF2(JCheckBox jCheckBoxSquareF2) {
		this.jCheckBoxSquareF2 = jCheckBoxSquareF2;
	}

	private JCheckBox getJCheckBoxLfoF2() {
		return jCheckBoxLfoF2;
	}

	private void setJCheckBoxLfoF2(JCheckBox jCheckBoxLfoF2) {
		this.jCheckBoxLfoF2 = jCheckBoxLfoF2;
	}

	/**
	 * Null until the constructor sets it; the apply, save and test paths all read it without a
	 * null check.
	 */
	public GeneratedSound getGeneratedSound() {
		return generatedSound;
	}

	/**
	 * Only stores the reference: it neither refreshes the widgets nor retargets modifyAction,
	 * which generatedSoundChanged does.
	 */
	public void setGeneratedSound(GeneratedSound generatedSound) {
		this.generatedSound = generatedSound;
	}

}
