/*
 * Help panel that lists five description-and-link pairs, each link shown as a button whose text is
 * the address. Clicking a button opens that address in the system browser with the program version
 * added as a query parameter. The labels and buttons are created as fields, so they exist before
 * the constructor body calls initComponents, which builds the logo header, the link grid from
 * createHelpContentPanel and a close button. Each handler reads the address back from its button's
 * text, not from the urltxt field, so changing a button's text changes where it leads.
 */
package com.cydavio.gui.panels.help;

import com.cydavio.gui.OrdbMdiMain;
import com.cydavio.gui.controler.PanelControlerMdi;
import com.cydavio.gui.panels.Rack;
import com.cydavio.gui.widgets.OrJButton;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.util.OrLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HelpPanel extends Rack {
	private static final long serialVersionUID = 1L;
	// ---- definition URL's help
	String textHelp1 = "User guide is available at";
	/**
	 * Shown as the first button's text; the handler reads the address from the button, not from
	 * this field.
	 */
	String urltxt1 = "http://www.beatsite.example/user-guide.php";
	
	String textHelp2 = "FAQ is available at";
	String urltxt2 = "http://www.beatsite.example/faq.php";

	String textHelp3 = "Video tutorial is available at";
	/**
	 * Unlike the others, this address has no path, so the handler's query follows the host
	 * directly.
	 */
	String urltxt3 = "http://www.beatsite.example";
	
	String textHelp4 = "Ask question in the forum";
	String urltxt4 = "http://www.beatsite.example/forum.php";

	String textHelp5 = "Test if new a version is available";
	String urltxt5 = "http://www.beatsite.example/infosVersion.php"; 

	/**
	 * Field initialisers run in declaration order, so each label and button is built from the text
	 * and address fields declared above it.
	 */
	JLabel jLabelTxt1 = new JLabel(textHelp1);
	/**
	 * Buttons act as links; createHelpContentPanel gives them a hand cursor, left-aligned text and
	 * a light grey background.
	 */
	JButton jButtonUrl1 = new JButton(urltxt1);
	JLabel jLabelTxt2 = new JLabel(textHelp2);
	JButton jButtonUrl2 = new JButton(urltxt2);
	JLabel jLabelTxt3 = new JLabel(textHelp3);
	JButton jButtonUrl3 = new JButton(urltxt3);
	JLabel jLabelTxt4 = new JLabel(textHelp4);
	JButton jButtonUrl4 = new JButton(urltxt4);
	JLabel jLabelTxt5 = new JLabel(textHelp5);
	JButton jButtonUrl5 = new JButton(urltxt5);

	// ---------------------------------------------------------------
	// PUBLIC METHODS
	// ---------------------------------------------------------------
	public HelpPanel(String title) {
		// The constructor does not call setVisible; showing the panel is left to the caller.
		super(title);
		initComponents();
	}

	// ------ Init components
	private void initComponents() {
		// ---- jLabelIcon
		JLabel jLabelIcon = new JLabel();
		ImageIcon imageIcon;
		// Any failure loading the class-path logo is caught and logged; the header then shows only
		// the program name and version.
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
		// The same version string is added to every link's query in the handlers below.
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
		
		//---- Put help content
		JPanel jpLig1 = new JPanel();
		// Layout defined by horizontal Layout ----------------------
		jpLig1.setLayout(new FlowLayout(FlowLayout.CENTER));
		// Apply styles ----------------------
		jpLig1.setBackground(OrWidget.BACKCOLOR_RACK);
		// Glue widget ----------------------
		jpLig1.add(createHelpContentPanel());

		// ---- jButtonClose
		OrJButton jButtonClose = new OrJButton();
		// Apply styles ----------------------
		jButtonClose.setText(ResourceBundle.getBundle("labels").getString(
				"jMenuItemClose"));
		// Add listener ----------------------
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closing is handed to the panel controller with a null event and false as
				// arguments.
				PanelControlerMdi.getInstance().tsbHelpViewActionPerformed(null, false);
			}
		});

		// ---- Put button
		JPanel jpLig2 = new JPanel();
		// Layout defined by horizontal Layout ----------------------
		jpLig2.setLayout(new FlowLayout(FlowLayout.CENTER));
		// Apply styles ----------------------
		jpLig2.setBackground(OrWidget.BACKCOLOR_RACK);
		// Glue widget ----------------------
		jpLig2.add(jButtonClose);

		// ---- Dispay everythings
		// Apply styles ----------------------
		this.setBorder(OrWidget.MARGIN_EMPTY_BORDER);
		this.setBackground(OrWidget.BACKCOLOR_RACK);
		// Flow layout with a 200-pixel horizontal gap; a row moves to the next line when it and
		// the gap no longer fit the width.
		this.setLayout(new FlowLayout(FlowLayout.CENTER, 200, 20));

		// Glue widget ----------------------
		this.add(jpLig0);
		// Rows are added top to bottom: header, link grid, close button.
		this.add(jpLig1);
		this.add(jpLig2);

	}

	// ---------------------------------------------------------------
	/**
	 * create help panel
	 * 
	 * @return a component
	 */
	// ---------------------------------------------------------------
	private Component createHelpContentPanel() {
		// Must run only once: a second call would register a second listener on each button, and
		// adding the shared buttons to a new panel moves them out of the first one.
		JPanel jPanel = new JPanel();

		//---- define listeners
		ActionListener actionListener = new java.awt.event.ActionListener() {
			@SuppressWarnings("synthetic-access")
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonUrl1ActionPerformed();
			}
		};
		// The local variable is reused, but each listener is registered before it is reassigned,
		// so every button keeps its own handler.
		jButtonUrl1.addActionListener(actionListener);
		actionListener = new java.awt.event.ActionListener() {
			@SuppressWarnings("synthetic-access")
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonUrl2ActionPerformed();
			}
		};
		jButtonUrl2.addActionListener(actionListener);
		actionListener = new java.awt.event.ActionListener() {
			@SuppressWarnings("synthetic-access")
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonUrl3ActionPerformed();
			}
		};
		jButtonUrl3.addActionListener(actionListener);
		actionListener = new java.awt.event.ActionListener() {
			@SuppressWarnings("synthetic-access")
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonUrl4ActionPerformed();
			}
		};
		jButtonUrl4.addActionListener(actionListener);
		actionListener = new java.awt.event.ActionListener() {
			@SuppressWarnings("synthetic-access")
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonUrl5ActionPerformed();
			}
		};
		jButtonUrl5.addActionListener(actionListener);
		// ---- Styles
		jLabelTxt1.setForeground(OrWidget.FORECOLOR_RACK);
		jLabelTxt2.setForeground(OrWidget.FORECOLOR_RACK);
		jLabelTxt3.setForeground(OrWidget.FORECOLOR_RACK);
		jLabelTxt4.setForeground(OrWidget.FORECOLOR_RACK);
		jLabelTxt5.setForeground(OrWidget.FORECOLOR_RACK);
		jLabelTxt1.setBackground(OrWidget.BACKCOLOR_RACK);
		jLabelTxt2.setBackground(OrWidget.BACKCOLOR_RACK);
		jLabelTxt3.setBackground(OrWidget.BACKCOLOR_RACK);
		jLabelTxt4.setBackground(OrWidget.BACKCOLOR_RACK);
		jLabelTxt5.setBackground(OrWidget.BACKCOLOR_RACK);
		// ---- Colors
		jButtonUrl1.setBackground(Color.LIGHT_GRAY);
		jButtonUrl2.setBackground(Color.LIGHT_GRAY);
		jButtonUrl3.setBackground(Color.LIGHT_GRAY);
		jButtonUrl4.setBackground(Color.LIGHT_GRAY);
		jButtonUrl5.setBackground(Color.LIGHT_GRAY);
		// ---- Alignment
		jButtonUrl1.setHorizontalAlignment(SwingConstants.LEFT);
		jButtonUrl2.setHorizontalAlignment(SwingConstants.LEFT);
		jButtonUrl3.setHorizontalAlignment(SwingConstants.LEFT);
		jButtonUrl4.setHorizontalAlignment(SwingConstants.LEFT);
		jButtonUrl5.setHorizontalAlignment(SwingConstants.LEFT);
		// ---- Cursor
		jButtonUrl1.setCursor(new Cursor(Cursor.HAND_CURSOR));
		jButtonUrl2.setCursor(new Cursor(Cursor.HAND_CURSOR));
		jButtonUrl3.setCursor(new Cursor(Cursor.HAND_CURSOR));
		jButtonUrl4.setCursor(new Cursor(Cursor.HAND_CURSOR));
		jButtonUrl5.setCursor(new Cursor(Cursor.HAND_CURSOR));

		// ---- Construction
		GridLayout layout = new GridLayout(0, 2);
		jPanel.setBackground(OrWidget.BACKCOLOR_RACK);
		
		// Zero rows and two columns: each pair of adds fills one row, so the ten components form
		// five rows of description followed by link.
		jPanel.setLayout(layout);
		// Add order matters: a description followed by its button keeps each pair on the same row.
		jPanel.add(jLabelTxt1);
		jPanel.add(jButtonUrl1);
		jPanel.add(jLabelTxt2);
		jPanel.add(jButtonUrl2);
		jPanel.add(jLabelTxt3);
		jPanel.add(jButtonUrl3);
		jPanel.add(jLabelTxt4);
		jPanel.add(jButtonUrl4);
		jPanel.add(jLabelTxt5);
		jPanel.add(jButtonUrl5);
		return jPanel;
	}

	/**
	 * jButtonUrl1 ActionPerformed
	 */
	protected void jButtonUrl1ActionPerformed() {
		// The address is the button text plus ?version= plus the version string; e.g. a text
		// ending in faq.php opens faq.php?version= followed by the version.
		try {
			// open the url with the version as query parameter
			Desktop.getDesktop().browse(
					new URI(jButtonUrl1.getText() + "?version="
							+ OrdbMdiMain.VERSION));
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * jButtonUrl2 ActionPerformed
	 */
	protected void jButtonUrl2ActionPerformed() {
		// A button text that is not a valid URI raises URISyntaxException, which is printed, and
		// no browser opens.
		try {
			// open the url with the version as query parameter
			Desktop.getDesktop().browse(
					new URI(jButtonUrl2.getText() + "?version="
							+ OrdbMdiMain.VERSION));
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * jButtonUrl3 ActionPerformed
	 */
	protected void jButtonUrl3ActionPerformed() {
		// Desktop.getDesktop throws UnsupportedOperationException where the platform has no
		// desktop support; that type is not among the two caught here.
		try {
			// open the url with the version as query parameter
			Desktop.getDesktop().browse(
					new URI(jButtonUrl3.getText() + "?version="
							+ OrdbMdiMain.VERSION));
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * jButtonUrl4 ActionPerformed
	 */
	protected void jButtonUrl4ActionPerformed() {
		// browse hands the URI to the default browser; an IOException, such as when no browser can
		// be launched, is printed and the click has no other effect.
		try {
			// open the url with the version as query parameter
			Desktop.getDesktop().browse(
					new URI(jButtonUrl4.getText() + "?version="
							+ OrdbMdiMain.VERSION));
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * jButtonUrl5 ActionPerformed
	 */
	protected void jButtonUrl5ActionPerformed() {
		// Adding ?version= assumes the address has no query yet; none of the five addresses above
		// has one.
		try {
			// open the url with the version as query parameter
			Desktop.getDesktop().browse(
					new URI(jButtonUrl5.getText() + "?version="
							+ OrdbMdiMain.VERSION));
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
	}

}
