/*
 * Lists the kit's sound banks in a combo box, with "all" first, the instruments of the chosen bank
 * in a list, and the chosen instrument's sample in a wave view. The refreshing flag is set while
 * code fills or selects in the list. While it is set, the list listener does not take the change
 * for a user's choice. A user's choice calls select with audition on. changeSoundBank selects from
 * outside without playing. refresh runs at construction and on each kit change, then showBank
 * refills the instrument list.
 */
package com.cydavio.gui.panels.drumkit;

import com.cydavio.core.control.Controler;
import com.cydavio.core.drumkit.Drumkit;
import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.core.drumkit.Soundbank;
import com.cydavio.util.OrLog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.sound.sampled.LineUnavailableException;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The kit: its sound banks, the instruments of the chosen bank, and the chosen instrument's
 * sample. Choosing an instrument auditions it.
 */
public class DrumkitView extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * First combo entry: choosing it, or having nothing selected, lists every instrument of the
	 * kit.
	 */
	public static final String ALL_BANKS = "all";
	private final JComboBox<String> soundBanks = new JComboBox<String>();
	private final DefaultListModel<OrInstrument> instrumentsModel = new DefaultListModel<OrInstrument>();
	private final JList<OrInstrument> instruments = new JList<OrInstrument>(instrumentsModel);
	private final WaveFormView waveFormView = new WaveFormView();
	/**
	 * True while code changes the combo or the list, so the list listener skips those events and
	 * no instrument is auditioned.
	 */
	private boolean refreshing;

	public DrumkitView() {
		setLayout(new BorderLayout());
		add(soundBanks, BorderLayout.NORTH);
		add(new JScrollPane(instruments), BorderLayout.CENTER);
		waveFormView.setPreferredSize(new Dimension(400, 120));
		add(waveFormView, BorderLayout.SOUTH);
		soundBanks.addActionListener(e -> showBank());
		instruments.addListSelectionListener(e -> {
			// Skipping adjusting events means one mouse choice plays the instrument once, not for
			// each interim event.
			if (!e.getValueIsAdjusting() && !refreshing && instruments.getSelectedValue() != null) {
				select(instruments.getSelectedValue(), true);
			}
		});
		Controler.getInstance().getDrumkitManager().addDrumkitChangeListener(this::refresh);
		refresh();
	}

	/** Lists the kit's sound banks again. */
	public void refresh() {
		refreshing = true;
		soundBanks.removeAllItems();
		soundBanks.addItem(ALL_BANKS);
		for (Soundbank bank : Controler.getInstance().getDrumkit().getSoundbanks()) {
			soundBanks.addItem(bank.getDisplayName());
		}
		refreshing = false;
		// Called after all banks are back, so the list matches the selection the rebuilt combo
		// ends with.
		showBank();
	}

	private void showBank() {
		refreshing = true;
		instrumentsModel.clear();
		// Combo entries are display names, so instruments are matched by their bank's display
		// name; an instrument with no bank appears only under "all".
		Object bank = soundBanks.getSelectedItem();
		Drumkit kit = Controler.getInstance().getDrumkit();
		for (OrInstrument instrument : kit.getInstruments()) {
			if (bank == null || ALL_BANKS.equals(bank)
					|| (instrument.getOrSoundbank() != null && bank.equals(instrument.getOrSoundbank().getDisplayName()))) {
				instrumentsModel.addElement(instrument);
			}
		}
		refreshing = false;
	}

	/** Shows the sound bank of that name with the instrument chosen in it. */
	public void changeSoundBank(String soundbankName, OrInstrument orInstrument) {
		// Setting the combo's selection fires its action listener, which refills the list for that
		// bank before the instrument is selected in it.
		soundBanks.setSelectedItem(soundbankName);
		refreshing = true;
		// With refreshing set, the list listener stays silent, so select below runs once, with
		// audition off.
		instruments.setSelectedValue(orInstrument, true);
		refreshing = false;
		select(orInstrument, false);
	}

	private void select(OrInstrument instrument, boolean audition) {
		// Clears every instrument's selected mark first, so only this one is marked.
		Controler.getInstance().getDrumkit().deSelectAllInstrument();
		instrument.setSelected(true);
		// An instrument with no sample leaves the wave view showing the previous one.
		if (instrument.getNormSample() != null) {
			waveFormView.sampleChanged(instrument.getNormSample());
		}
		if (audition) {
			try {
				Controler.getPlayNote().play(instrument, 1f);
			} catch (LineUnavailableException e) {
				// A missing audio line is only logged; the instrument stays selected.
				OrLog.print("no line to audition " + instrument + ": " + e.getMessage());
			}
		}
	}

}
