/*
 * Edits the arpeggiator preset (a Fantomfill) attached to one note. setOrNote loads the note's
 * preset, and setFantomfill swaps in another preset from the song's list and assigns it to the
 * note. refill then copies the preset's values into the controls. Each control handler writes one
 * value back into the current preset and calls doNotify, which flags a recompute and notifies song
 * listeners. The panel registers itself as a song change listener, so onNewSong can resize the
 * preset selector to the song's preset count.
 */
package com.cydavio.gui.panels.pattern.stepseq.noteMenu;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.Fantomfill;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.listener.SongChangeListener;
import com.cydavio.util.OrLog;
import com.cydavio.gui.widgets.OrJButton;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.gui.widgets.controls.OrCheck;
import com.cydavio.gui.widgets.controls.OrMsb;
import com.cydavio.gui.widgets.controls.OrMsbCompact;
import com.cydavio.gui.widgets.controls.OrjEditableLabel;
import com.cydavio.gui.widgets.levels.OrMiniFader;
import com.cydavio.gui.widgets.levels.OrRotativeButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JPanelFantom extends JPanel implements SongChangeListener {

	private static final long serialVersionUID = 1L;
	/**
	 * This is the preset being edited. It stays null until setOrNote or setFantomfill runs, and
	 * most handlers dereference it, so one of those must be called first.
	 */
	private Fantomfill fantomfill;
	private OrjEditableLabel fantomfillName;
	private OrRotativeButton orbFreq;
	private OrRotativeButton orbStep;
	private OrRotativeButton orbPitch;
	private OrRotativeButton orbVelo;
	private OrRotativeButton orbLength;
	private OrMsbCompact msbDirection;
	private OrCheck followTsb;
	private OrMsb msbNbOct;
	private OrCheck orcRelative;
	private OrMiniFader orbPreset;
	private OrCheck orcUseArpeggiator;
	private OrTrack orTrack;

	/**
	 * This note receives the chosen presets and the arpeggiator on/off flag. It is only ever
	 * replaced by a non-null note.
	 */
	private OrNote orNote;

	/**
	 * this panel is used to edit the arpeggiator of a note
	 */
	public JPanelFantom() {

		this.setVisible(true);
		initComponents();
		// Registration lets onNewSong resize the preset selector whenever the song changes.
		Controler.getInstance().getSongManager().addSongChangeListener(this);

	}


	private void initComponents() {
		ActionListener aListener;
		orbPreset = new OrMiniFader("Choose preset","preset", 0, 10, 2);
		orbPreset.setFont(OrWidget.FONT_SMALL);
		orbPreset.setToolTipText("Change current arpeggiator for editing");
		aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				orbPresetActionPerformed();
			}
		};
		orbPreset.addActionListener(aListener);

		// List positions 0 to 3 are the ids that directionMsbActionPerformed turns into the
		// orders normal, reverse, pingpong and random.
		List<String> directions = new ArrayList<>();
		directions.add("normal");
		directions.add("reverse");
		directions.add("pingpong");
		directions.add("random");
		msbDirection = new OrMsbCompact(directions, "choose direction");
		aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				directionMsbActionPerformed();
			}
		};
		msbDirection.addActionListener(aListener);

		// Positions 0, 1 and 2 become 1, 2 and 3 octaves in nbOctMsbActionPerformed, and refill
		// maps them back.
		List<String> octaves = new ArrayList<>();
		octaves.add("1 oct");
		octaves.add("2 oct");
		octaves.add("3 oct");
		msbNbOct = new OrMsb(octaves, "nb octavces");
		aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nbOctMsbActionPerformed();
			}
		};
		msbNbOct.addActionListener(aListener);

		orcRelative = new OrCheck("relative", "set arpeggiator relative to note");
		aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				relativeOsbActionPerformed();
			}
		};
		orcRelative.addActionListener(aListener);

		fantomfillName = new OrjEditableLabel("Name for arpeggiator (edit and press enter)");
		fantomfillName.setToolTipText("Change the name of the arpeggiator preset");
		ActionListener actionListenerChangeName = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				fantomfillNameActionPerformed(actionEvent);
			}
		};
		fantomfillName.addActionListener(actionListenerChangeName);

		orbFreq = new OrRotativeButton("Probabilty of echo on note", "freq","%",0, 100, 100);
		aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				eFreqRbActionPerformed();
			}
		};
		orbFreq.addActionListener(aListener);

		orbStep = new OrRotativeButton("Step between each echo", "step","",1, 16, 1);
		aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				eStepRbActionPerformed();
			}
		};
		orbStep.addActionListener(aListener);

		orbPitch = new OrRotativeButton("Increment of scaled pitch added for echo", "pitch","st", 0, 12, 0);
		aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ePitchRbActionPerformed();
			}
		};
		orbPitch.addActionListener(aListener);

		orbVelo = new OrRotativeButton("Increment of velocity for echo", "fade","", -20, 20, -5);
		aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				eVeloRbActionPerformed();
			}
		};
		orbVelo.addActionListener(aListener);

		orbLength = new OrRotativeButton("Lenght of echo", "length","", 1, 64, 1);
		aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				eLengthRbActionPerformed();
			}
		};
		orbLength.addActionListener(aListener);

		followTsb = new OrCheck("Follow", "choose fantom notes placement ");
		followTsb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				followTsbActionPerformed(evt);
			}
		});



		// The step knob sits above the follow box, so reFillVisibleItems can hide the knob while
		// the box stays visible.
		JPanel jpStep = new JPanel();
		jpStep.setBorder(OrWidget.BORDER_EMPTY);

		jpStep.setLayout(new BoxLayout(jpStep, BoxLayout.Y_AXIS));
		jpStep.setOpaque(false);
		jpStep.add(orbStep);
		followTsb.setPreferredSize(new Dimension(64, 12));
		jpStep.add(followTsb);

		fantomfillName.setPreferredSize(new Dimension(160, 24));

		orcUseArpeggiator = new OrCheck("Use arpeggiator", "Toggle apreggiator on/off for this track");
		orcUseArpeggiator.setPreferredSize(new Dimension(50, 24));
		orcUseArpeggiator.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				orcUseArpeggiatorActionPerformed(evt);
			}
		});
		OrJButton btnNew = new OrJButton();
		btnNew.setText("new");
		btnNew.setToolTipText("Add a new arpeggiator preset");
		btnNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnNewActionPerformed(evt);
			}
		});
		OrJButton btnDel = new OrJButton();
		btnDel.setText("del");
		btnDel.setToolTipText("Delete the current arpeggiator preset");
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnDelActionPerformed(evt);
			}
		});
		// The use-arpeggiator box sits above a row holding the preset selector, name field, new
		// button and delete button.
		JPanel jpName = new JPanel();
		jpName.setOpaque(false);
		jpName.setLayout(new BoxLayout(jpName, BoxLayout.Y_AXIS));

		JPanel jpPreset = new JPanel();
		jpPreset.setOpaque(false);
		jpPreset.setLayout(new BoxLayout(jpPreset, BoxLayout.X_AXIS));
		jpPreset.add(orbPreset);
		jpPreset.add(fantomfillName);
		jpPreset.add(btnNew);
		jpPreset.add(btnDel);
		jpName.add(orcUseArpeggiator);
		jpName.add(jpPreset);
		JPanel jpOctAndDir = new JPanel();
		jpOctAndDir.setLayout(new BoxLayout(jpOctAndDir, BoxLayout.Y_AXIS));
		jpOctAndDir.setOpaque(false);
		jpOctAndDir.add(msbNbOct);
		jpOctAndDir.add(msbDirection);

		this.setOpaque(true);
		this.setBackground(OrWidget.COLOR_BACK_RACK);
		this.setBorder(OrWidget.BORDER_EMPTY);
		this.add(jpName);
		this.add(jpStep);
		this.add(orbFreq);
		this.add(orbVelo);
		this.add(orbLength);
		this.add(orbPitch);
		this.add(jpOctAndDir);



	}

	/**
	 * The fader level is truncated to a list index, so 3.7 gives 3. That is used only if the song
	 * has at least four presets; an index out of range is ignored.
	 */
	protected void orbPresetActionPerformed() {
		int presetIndex = (int) orbPreset.getLevel();
		if ((presetIndex >= 0) && (presetIndex < Controler.getInstance().getSongManager().getSong().getFantomfills().size())) {
			setFantomfill(Controler.getInstance().getSongManager().getSong().getFantomfills().get(presetIndex));
		}

	}

	/**
	 * The preset goes to the current note, if one is set, not to the track. refill then copies
	 * every preset value back into the controls, including the preset index.
	 */
	public void setFantomfill(Fantomfill fantomfill) {
		this.fantomfill = fantomfill;
		fantomfillName.setText(fantomfill.getDisplayName());
		// set fantomfill for this note and not for the track
		if (orNote != null) orNote.setFantomfill(fantomfill);
		doNotify();
		refill();
		reFillVisibleItems();
		this.repaint();
	}

	/**
	 * This flips the note's flag rather than reading the box, then sets the box from the note, so
	 * the two stay in step. With no note set, the click changes nothing. Pattern and track
	 * listeners are notified as well as the recompute.
	 */
	protected void orcUseArpeggiatorActionPerformed(ActionEvent evt) {
		if (orNote != null){
			orNote.setFantom(!orNote.isFantom());
			orcUseArpeggiator.setState(orNote.isFantom());
			Controler.getInstance().getPl2Command().setMustCompute(true);
			Controler.getInstance().notifyPatternModified();
			Controler.getInstance().getCommand().notifyTrackModifiedListener();
		}
	}

	/**
	 * The name is applied only when the label fires its action.
	 */
	protected void fantomfillNameActionPerformed(ActionEvent actionEvent) {
		fantomfill.setDisplayName(fantomfillName.getText());
		doNotify();
	}

	protected void relativeOsbActionPerformed() {
		doNotify();
	}

	/**
	 * Ids 0, 1 and 2 become 1, 2 and 3 octaves. Any other id leaves the preset unchanged, but
	 * listeners are still notified.
	 */
	protected void nbOctMsbActionPerformed() {
		if (msbNbOct.getSelectedId() == 0) fantomfill.setNb_octaves(1);
		if (msbNbOct.getSelectedId() == 1) fantomfill.setNb_octaves(2);
		if (msbNbOct.getSelectedId() == 2) fantomfill.setNb_octaves(3);
		doNotify();
	}

	protected void directionMsbActionPerformed() {
		// Orders must match the switch in refill, which turns them back into ids 0 to 3.
		if (msbDirection.getSelectedId() == 0) fantomfill.setOrder(Fantomfill.ORDER_NORMAL);
		if (msbDirection.getSelectedId() == 1) fantomfill.setOrder(Fantomfill.ORDER_REVERSE);
		if (msbDirection.getSelectedId() == 2) fantomfill.setOrder(Fantomfill.ORDER_PINGPONG);
		if (msbDirection.getSelectedId() == 3) fantomfill.setOrder(Fantomfill.ORDER_RANDOM);
		doNotify();
	}

	protected void btnNewActionPerformed(ActionEvent evt) {
		OrLog.print("add new fantomfill");
		// Only the command layer is asked to add the preset; this panel's selection and controls
		// are not changed here.
		Controler.getInstance().getCommand().addNewFantomfill();
	}

	protected void btnDelActionPerformed(ActionEvent evt) {
		// The set holds just the preset currently shown.
		final Set<Fantomfill> toDelete = new HashSet<>();
		toDelete.add(getFantomfill());
		String message = ResourceBundle.getBundle("labels").getString("deleteArpeggConfirmation") + " " + getFantomfill().getDisplayName();
		// The delete runs only on YES. Choosing NO or closing the dialog leaves everything as it
		// was.
		if (JOptionPane.showConfirmDialog(this, message, message, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			Controler.getInstance().getCommand().deleteFantomfills(toDelete);
			Controler.getInstance().getPl2Command().setMustCompute(true);
			Controler.getInstance().getSongManager().notifySongChanged();
		}
	}

	/**
	 * This handler inverts the box state itself. Checked gives step mode follow and unchecked
	 * not follow, and refill treats any mode other than follow as unchecked.
	 */
	protected void followTsbActionPerformed(ActionEvent evt) {
		followTsb.setState(!followTsb.isState());
		// The step mode starts as follow and becomes not follow when the box ends unchecked.
		// reFillVisibleItems then hides the step knob in that case.
		int stepMode = Fantomfill.STEPMODE_FOLLOW;
		if (!followTsb.isState()) stepMode = Fantomfill.STEPMODE_NOT_FOLLOW;
		fantomfill.setStepMode(stepMode);
		reFillVisibleItems();
		doNotify();
	}

	/**
	 * Like the four handlers below, this truncates the knob level to an int, writes one preset
	 * field and notifies.
	 */
	protected void eVeloRbActionPerformed() {
		fantomfill.setIncrVelo((int) orbVelo.getLevel());
		doNotify();
	}

	protected void eLengthRbActionPerformed() {
		fantomfill.setLength((int) orbLength.getLevel());
		doNotify();
	}

	protected void ePitchRbActionPerformed() {
		fantomfill.setIncrPitch((int) orbPitch.getLevel());
		doNotify();
	}

	protected void eStepRbActionPerformed() {
		fantomfill.setStep((int) orbStep.getLevel());
		doNotify();
	}

	protected void eFreqRbActionPerformed() {
		fantomfill.setFreq((int) orbFreq.getLevel());
		doNotify();
	}

	/**
	 * Every preset edit ends here. It flags the Pl2 command to recompute and tells song listeners
	 * the song changed.
	 */
	private void doNotify() {
		Controler.getInstance().getPl2Command().setMustCompute(true);
		Controler.getInstance().getSongManager().notifySongChanged();
	}

	/**
	 * When no preset is set, only control visibility is updated.
	 */
	private void refill() {
		if (fantomfill != null) {
			// indexOf gives -1 if the preset is not in the song's list, and that value goes to the
			// fader unchanged.
			int level = Controler.getInstance().getSongManager().getSong().getFantomfills().indexOf(fantomfill);
			orbPreset.setLevel(level);
			fantomfillName.setText(fantomfill.getDisplayName());
			orbFreq.setLevel(fantomfill.getFreq());
			orbStep.setLevel(fantomfill.getStep());
			orbPitch.setLevel(fantomfill.getIncrPitch());
			orbLength.setLevel(fantomfill.getLength());
			orbVelo.setLevel(fantomfill.getIncrVelo());

			// A count of 1 to 3 selects ids 0 to 2. Any other count is shown as 1 octave and
			// written back to the preset as 1, so a stored 5 becomes 1. That write does not call
			// doNotify.
			switch (fantomfill.getNb_octaves()) {
			case 1:
				msbNbOct.setSelectedId(0);
				break;
			case 2:
				msbNbOct.setSelectedId(1);
				break;
			case 3:
				msbNbOct.setSelectedId(2);
				break;
			default:
				msbNbOct.setSelectedId(0);
				fantomfill.setNb_octaves(1);
				break;
			}

			// Only follow checks the box; any other step mode clears it.
			switch (fantomfill.getStepMode()) {
			case Fantomfill.STEPMODE_FOLLOW:
				followTsb.setState(true);
				break;
			default:
				followTsb.setState(false);
				break;
			}

			switch (fantomfill.getOrder()) {
			case Fantomfill.ORDER_NORMAL:
				msbDirection.setSelectedId(0);
				break;
			case Fantomfill.ORDER_REVERSE:
				msbDirection.setSelectedId(1);
				break;
			case Fantomfill.ORDER_PINGPONG:
				msbDirection.setSelectedId(2);
				break;
			case Fantomfill.ORDER_RANDOM:
				msbDirection.setSelectedId(3);
				break;
			// An unknown order is shown as "normal" and written back as normal.
			default:
				msbDirection.setSelectedId(0);
				fantomfill.setOrder(Fantomfill.ORDER_NORMAL);
				break;
			}

			fantomfillName.setText(fantomfill.getDisplayName());
			// The arpeggiator box mirrors the note only once a note is set.
			if (orNote != null) {
				orcUseArpeggiator.setState(orNote.isFantom());
			}
		}
		reFillVisibleItems();
	}

	/**
	 * Pitch and direction stay visible; the step knob shows only while follow is checked.
	 */
	private void reFillVisibleItems() {
		orbPitch.setVisible(true);
		msbDirection.setVisible(true);
		if (followTsb.isState()) {
			orbStep.setVisible(true);
		} else {
			orbStep.setVisible(false);
		}
	}

	/**
	 * @return the fantomfill
	 */
	public Fantomfill getFantomfill() {
		return fantomfill;
	}

	/**
	 * The track is stored and the controls are reloaded from the current preset.
	 */
	public void setTrack(OrTrack newOrTrack) {
		orTrack = newOrTrack;
		refill();
	}

	/**
	 * A null note is ignored and the previous note and preset are kept. Otherwise the note's own
	 * preset replaces the one being edited.
	 */
	public void setOrNote(OrNote orNote) {
		if (orNote != null) {
			this.orNote = orNote;
			fantomfill = orNote.getFantomfill();
			refill();
		}
	}

	@Override
	public void onNewSong(OrSong orSong) {
		// The size is the count of presets in the current song, read from the song manager and not
		// from the orSong argument.
		float maxLevel = Controler.getInstance().getSongManager().getSong().getFantomfills().size();
		// The last argument is the count minus one, the highest index orbPresetActionPerformed
		// accepts, so three presets give 2. An empty list gives -1.
		orbPreset.setLevel(2, 0, maxLevel - 1);
	}
}
