/*
 * Builds the about panel: a header box with the logo and the program name and version, the about
 * text from the labels resource bundle inside a scroll pane, and a close button. Each part sits in
 * its own sub-panel with the rack background, and the three sub-panels are added in order to a
 * centred flow layout. The close button hands control back to the panel controller rather than
 * hiding the panel itself.
 */
package com.cydavio.gui.panels.help;

import com.cydavio.gui.OrdbMdiMain;
import com.cydavio.gui.controler.PanelControlerMdi;
import com.cydavio.gui.panels.Rack;
import com.cydavio.gui.widgets.OrJButton;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.util.OrLog;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AboutPanel extends Rack {

	private static final long serialVersionUID = 1L;


	/**
	 * Constructor
	 * 
	 * @param title
	 */
	public AboutPanel(String title) {
		// Rack receives the title; the panel is made visible before its children exist, and
		// initComponents adds them afterwards.
		super(title);
		this.setVisible(true);
		initComponents();
	}

	/**
	 * Init components
	 */
	private void initComponents() {
		// ---- jLabelIcon 
		JLabel jLabelIcon = new JLabel();
		ImageIcon imageIcon;
		// The logo is looked up on the system class path; any failure is caught and logged, the
		// label is left without an icon, and the rest of the panel is still built.
		try {
			// try to load image for logo
			imageIcon = new ImageIcon(ClassLoader
					.getSystemResource("logo2.png"));
			jLabelIcon.setIcon(imageIcon);
			// bad logo...
		} catch (Exception e) {
			e.printStackTrace();
			OrLog.print("*** logo not found: logo2.png");
		}
		
		// ---- jLabelVersion
		JLabel jLabelVersion = new JLabel();
		// Apply styles ----------------------
		jLabelVersion.setFont(OrWidget.LARGE_FONT);
		// Header text is the program name, a space, then the version string.
		jLabelVersion.setText(OrdbMdiMain.CYDAVIO_NAME + " "
				+ OrdbMdiMain.VERSION);


		//---- Put logo and version in a box
		JPanel jpLig0 = new JPanel();
		// Apply styles ----------------------
		jpLig0.setBackground(OrWidget.BACKCOLOR_RACK);
		jpLig0.setBorder(OrWidget.BORDER_RACK);
		// Layout defined by vertical Layout ----------------------
		jpLig0.setLayout(new BoxLayout(jpLig0, BoxLayout.Y_AXIS));		

		// Glue widgets ----------------------
		jpLig0.add(jLabelIcon);
		jpLig0.add(jLabelVersion);

		// ---- jScrollPanel
		JLabel jLabelAbout = new JLabel();
		// The text comes from the labels bundle under key textAbout; a missing bundle or key
		// throws MissingResourceException, which leaves initComponents and the constructor
		// unfinished.
		jLabelAbout.setText(ResourceBundle.getBundle("labels")
				.getString("textAbout"));
		JScrollPane jScrollPane = new JScrollPane();
		// Glue widget ----------------------
		jScrollPane.setViewportView(jLabelAbout);
		//---- Put jScrollPanel
		JPanel jpLig1 = new JPanel();
		// Layout defined by horizontal Layout ----------------------
		jpLig1.setLayout(new FlowLayout(FlowLayout.CENTER));
		// Apply styles ----------------------
		jpLig1.setBackground(OrWidget.BACKCOLOR_RACK);
		jpLig1.setBorder(OrWidget.BORDER_RACK);
		// Glue widget ----------------------
		jpLig1.add(jScrollPane);

		// ---- jButtonClose
		OrJButton jButtonClose = new OrJButton();
		// Apply styles ----------------------
		jButtonClose.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuItemClose"));
		// Add listener ----------------------
		jButtonClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Closing is handed to the panel controller with a null event and false as
				// arguments.
				PanelControlerMdi.getInstance().tsbAboutViewActionPerformed(null, false);
			}
		});
		//---- Put button
		JPanel jpLig2 = new JPanel();
		// Layout defined by horizontal Layout ----------------------
		jpLig2.setLayout(new FlowLayout(FlowLayout.CENTER));
		// Apply styles ----------------------
		jpLig2.setBackground(OrWidget.BACKCOLOR_RACK);
		// Glue widget ----------------------
		jpLig2.add(jButtonClose);



		//---- Dispay everythings
		// Apply styles ----------------------
		this.setBorder(OrWidget.MARGIN_EMPTY_BORDER);
		this.setBackground(OrWidget.BACKCOLOR_RACK);
		// Centred flow layout with a 200-pixel horizontal gap and a 20-pixel vertical gap; a
		// sub-panel moves to a new line when it and the gap no longer fit the width.
		this.setLayout(new FlowLayout(FlowLayout.CENTER, 200, 20));


		// Glue widget ----------------------
		this.add(jpLig0);
		// Add order sets the order on screen: header, then text, then button.
		this.add(jpLig1);
		this.add(jpLig2);


	}

}
