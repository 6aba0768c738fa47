/*
 * Shows a login dialog that collects a company, a user name and a password, and passes them to
 * Configuration.storeUserVariables once all three are non-empty. Each widget is built lazily by
 * its getter, and getJDialogLogin adds them all to a white panel with absolute positions. Both
 * buttons report to one shared listener, which routes through the connEtoC methods to the button
 * handlers. ACEPTAR either shows a red message or stores the values, hides the dialog and sets
 * aceptado. CANCELAR, and closing a window made by main or creaVentana, end the whole process.
 */
package tornevo.TorneVoConnector.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;

/**
 * Only the no-argument constructor builds the content, so creaVentana, cargaValores and main all
 * rely on an instance made that way.
 */
public class Login extends JDialog{
	private JButton ivjJButtonACEPTAR = null;
	private JButton ivjJButtonCANCELAR = null;
	private JPanel ivjJDialogLogin = null;
	private JLabel ivjJLabelCompany = null;
	private JLabel ivjJLabelMotivo = null;
	private JLabel ivjJLabelPASSWORD = null;
	private JLabel ivjJLabelUserName = null;
	private JPasswordField ivjJPasswordFieldPASSWORD = null;
	private JTextField ivjJTextFieldCOMPANY = null;
	private JTextField ivjJTextFieldUSERNAME = null;
	
	
	/**
	 * One listener instance is registered on both buttons by initConnections, so it must exist
	 * before initialize runs; field initializers guarantee that.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	
	class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Matching by identity works because each getter returns the same cached button on
			// every call after the first.
			if (e.getSource() == Login.this.getJButtonCANCELAR()) 
				connEtoC1(e);
			if (e.getSource() == Login.this.getJButtonACEPTAR()) 
				connEtoC2(e);
		}
	};

	/**
	 * Stays false until ACEPTAR finds all three fields filled; a failed attempt resets it to
	 * false.
	 */
	private boolean aceptado = false;
	
	public Login() {
		super();
		initialize();
	}


	/**
	 * @param owner java.awt.Dialog
	 */
	public Login(java.awt.Dialog owner) {
		// This and the other owner constructors only call super, so the dialog has no content
		// pane, buttons or listeners until something else builds them.
		super(owner);
	}


	/**
	 * @param owner java.awt.Dialog
	 * @param title java.lang.String
	 */
	public Login(java.awt.Dialog owner, String title) {
		super(owner, title);
	}


	/**
	 * @param owner java.awt.Dialog
	 * @param title java.lang.String
	 * @param modal boolean
	 */
	public Login(java.awt.Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}


	/**
	 * @param owner java.awt.Dialog
	 * @param modal boolean
	 */
	public Login(java.awt.Dialog owner, boolean modal) {
		super(owner, modal);
	}


	/**
	 * @param owner java.awt.Frame
	 */
	public Login(java.awt.Frame owner) {
		super(owner);
	}


	/**
	 * @param owner java.awt.Frame
	 * @param title java.lang.String
	 */
	public Login(java.awt.Frame owner, String title) {
		super(owner, title);
	}


	/**
	 * @param owner java.awt.Frame
	 * @param title java.lang.String
	 * @param modal boolean
	 */
	public Login(java.awt.Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}


	/**
	 * @param owner java.awt.Frame
	 * @param modal boolean
	 */
	public Login(java.awt.Frame owner, boolean modal) {
		super(owner, modal);
	}


	/** 
	 * CentrarGUI() 
	 * Centrar la GUI
	 */   
	private void centrarGUI(){
		// Centers on the primary screen, clamping the size first so an oversized dialog gets x or
		// y of 0 rather than a negative value; with a 1920x1080 screen and a 319x263 dialog,
		// x=(1920-319)/2=800 and y=(1080-263)/2=408.
		Dimension dimPantalla=Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dimFrame = getSize();
		
		if(dimFrame.height>dimPantalla.height)
			dimFrame.height=dimPantalla.height;
		if(dimFrame.width>dimPantalla.width)
			dimFrame.width=dimPantalla.width;
		int x=(dimPantalla.width-dimFrame.width)/2;
		int y=(dimPantalla.height-dimFrame.height)/2;
		setLocation(x,y);
	}


	/**
	 * connEtoC1:  (JButtonCANCELAR.action. --> Login.jButtonCANCELAR_ActionPerformed(Ljava.awt.event.ActionEvent;)V)
	 * @param arg1 java.awt.event.ActionEvent
	 */
	private void connEtoC1(ActionEvent arg1) {
		// Any Throwable from the handler goes to handleException, whose body is empty, so the
		// button press simply has no further effect.
		try {
			this.jButtonCANCELAR_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}


	/**
	 * connEtoC2:  (JButtonACEPTAR.action. --> Login.jButtonACEPTAR_ActionPerformed(Ljava.awt.event.ActionEvent;)V)
	 * @param arg1 java.awt.event.ActionEvent
	 */
	private void connEtoC2(ActionEvent arg1) {
		try {
			this.jButtonACEPTAR_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}


	/**
	 * Return the JButtonACEPTAR property value.
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonACEPTAR() {
		// Lazy creation: the first call builds and configures the button, later calls return the
		// stored instance.
		if (ivjJButtonACEPTAR == null) {
			try {
				ivjJButtonACEPTAR = new JButton();
				ivjJButtonACEPTAR.setName("JButtonACEPTAR");
				ivjJButtonACEPTAR.setText("ACEPTAR");
				// Explicit bounds are required because the parent panel uses a null layout, so
				// without them the button would have zero size.
				ivjJButtonACEPTAR.setBounds(20, 190, 93, 25);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonACEPTAR;
	}


	/**
	 * Return the JButtonCANCELAR property value.
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCANCELAR() {
		if (ivjJButtonCANCELAR == null) {
			try {
				ivjJButtonCANCELAR = new JButton();
				ivjJButtonCANCELAR.setName("JButtonCANCELAR");
				ivjJButtonCANCELAR.setText("CANCELAR");
				ivjJButtonCANCELAR.setBounds(197, 190, 98, 25);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButtonCANCELAR;
	}


	/**
	 * Return the JDialogLogin property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJDialogLogin() {
		if (ivjJDialogLogin == null) {
			try {
				ivjJDialogLogin = new JPanel();
				ivjJDialogLogin.setName("JDialogLogin");
				// With a null layout no layout manager runs, and each child appears only where its
				// setBounds placed it.
				ivjJDialogLogin.setLayout(null);
				ivjJDialogLogin.setBackground(Color.white);
				// Calling getJDialogLogin here does not recurse, because the field was already
				// assigned above and the null check now fails.
				getJDialogLogin().add(getJLabelMotivo(), getJLabelMotivo().getName());
				getJDialogLogin().add(getJLabelUserName(), getJLabelUserName().getName());
				getJDialogLogin().add(getJLabelCompany(), getJLabelCompany().getName());
				getJDialogLogin().add(getJLabelPASSWORD(), getJLabelPASSWORD().getName());
				getJDialogLogin().add(getJTextFieldCOMPANY(), getJTextFieldCOMPANY().getName());
				getJDialogLogin().add(getJTextFieldUSERNAME(), getJTextFieldUSERNAME().getName());
				getJDialogLogin().add(getJPasswordFieldPASSWORD(), getJPasswordFieldPASSWORD().getName());
				getJDialogLogin().add(getJButtonACEPTAR(), getJButtonACEPTAR().getName());
				getJDialogLogin().add(getJButtonCANCELAR(), getJButtonCANCELAR().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialogLogin;
	}


	/**
	 * Return the JLabelCompany property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelCompany() {
		if (ivjJLabelCompany == null) {
			try {
				ivjJLabelCompany = new JLabel();
				ivjJLabelCompany.setName("JLabelCompany");
				ivjJLabelCompany.setText("COMPANY");
				ivjJLabelCompany.setBounds(20, 56, 66, 14);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelCompany;
	}


	/**
	 * Return the JLabelMotivo property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelMotivo() {
		if (ivjJLabelMotivo == null) {
			try {
				ivjJLabelMotivo = new JLabel();
				ivjJLabelMotivo.setName("JLabelMotivo");
				ivjJLabelMotivo.setText("");
				// Spans the full row above the fields, and starts empty so it takes no visible
				// space until a validation or caller message is set.
				ivjJLabelMotivo.setBounds(20, 24, 278, 14);
				ivjJLabelMotivo.setForeground(Color.red);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelMotivo;
	}


	/**
	 * Return the JLabelPASSWORD property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelPASSWORD() {
		if (ivjJLabelPASSWORD == null) {
			try {
				ivjJLabelPASSWORD = new JLabel();
				ivjJLabelPASSWORD.setName("JLabelPASSWORD");
				ivjJLabelPASSWORD.setText("PASSWORD");
				ivjJLabelPASSWORD.setBounds(20, 144, 77, 14);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelPASSWORD;
	}


	/**
	 * Return the JLabelUserName property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelUserName() {
		if (ivjJLabelUserName == null) {
			try {
				ivjJLabelUserName = new JLabel();
				ivjJLabelUserName.setName("JLabelUserName");
				ivjJLabelUserName.setText("USERNAME");
				ivjJLabelUserName.setBounds(20, 101, 68, 14);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabelUserName;
	}



	/**
	 * Return the JPasswordFieldPASSWORD property value.
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getJPasswordFieldPASSWORD() {
		if (ivjJPasswordFieldPASSWORD == null) {
			try {
				ivjJPasswordFieldPASSWORD = new JPasswordField();
				ivjJPasswordFieldPASSWORD.setName("JPasswordFieldPASSWORD");
				ivjJPasswordFieldPASSWORD.setBounds(98, 144, 197, 20);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPasswordFieldPASSWORD;
	}


	/**
	 * Return the JTextFieldCOMPANY property value.
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldCOMPANY() {
		if (ivjJTextFieldCOMPANY == null) {
			try {
				ivjJTextFieldCOMPANY = new JTextField();
				ivjJTextFieldCOMPANY.setName("JTextFieldCOMPANY");
				ivjJTextFieldCOMPANY.setBounds(98, 56, 197, 20);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextFieldCOMPANY;
	}


	/**
	 * Return the JTextFieldUSERNAME property value.
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldUSERNAME() {
		if (ivjJTextFieldUSERNAME == null) {
			try {
				ivjJTextFieldUSERNAME = new JTextField();
				ivjJTextFieldUSERNAME.setName("JTextFieldUSERNAME");
				ivjJTextFieldUSERNAME.setBounds(98, 101, 197, 20);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextFieldUSERNAME;
	}


	/**
	 * Called whenever the part throws an exception; exceptions are ignored.
	 * @param exception java.lang.Throwable
	 */
	private void handleException(Throwable exception) {
	}


	/**
	 * Initializes connections
	 * @exception java.lang.Exception The exception description.
	 */
	private void initConnections() throws java.lang.Exception {
		// Must run after the buttons exist; the getters create them here if getJDialogLogin has
		// not already.
		getJButtonCANCELAR().addActionListener(ivjEventHandler);
		getJButtonACEPTAR().addActionListener(ivjEventHandler);
	}

	/**
	 * Initialize the dialog and center it on screen.
	 */
	private void initialize() {
		try {
			setName("Login");
	
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// The size is set before centrarGUI runs, so getSize there reports 319x263 and not
			// zero.
			setSize(319, 263);
			setTitle("Login");
			setContentPane(getJDialogLogin());
			initConnections();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		// Kept outside the try so the dialog is still centered even if building the content
		// failed.
		centrarGUI();
	}
	public boolean isAceptado() {
		return aceptado;
	}
	public void jButtonACEPTAR_ActionPerformed(ActionEvent actionEvent) {
		// getPassword returns a char array, which is copied into a String so its length can be
		// checked together with the other fields.
		String pwd = new String(getJPasswordFieldPASSWORD().getPassword());
		String userName = getJTextFieldUSERNAME().getText();
		String company = getJTextFieldCOMPANY().getText();
		// Any empty field keeps the dialog open and visible with a red message, so the user can
		// correct it and press ACEPTAR again.
		if (pwd==null||userName==null||company==null||(pwd.length()==0)||(userName.length()==0)||(company.length()==0)){
			getJLabelMotivo().setText("Faltan Campos por rellenar ");
			setAceptado(false);
		} else {
			SingletonConfiguration.getInstance();
			Configuration.storeUserVariables(company, userName, pwd);
			// Hiding a modal dialog releases the blocked setVisible(true) call in creaVentana or
			// cargaValores, and the caller then reads isAceptado.
			setVisible(false);
			setAceptado(true);
		}
	}
	public void jButtonCANCELAR_ActionPerformed(ActionEvent actionEvent) {
		// Ends the whole JVM, not just the dialog, so a caller never sees a cancelled result.
		System.exit(0);
	}
	public static void main(String[] args) {
		try {
			Login aLogin;
			aLogin = new Login();
			aLogin.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				};
			});
			// Enlarges the dialog by its window decorations so the content area keeps its designed
			// size; with insets of 8 on the left, right and bottom and 31 on top, 319x263 becomes
			// 335x302.
			java.awt.Insets insets = aLogin.getInsets();
			aLogin.setSize(aLogin.getWidth() + insets.left + insets.right, aLogin.getHeight() + insets.top + insets.bottom);
			aLogin.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Se ha producido una excepci\u00f3n en main() de javax.swing.JDialog");
			exception.printStackTrace(System.out);
		}
	}
	/**
	 * Returns the dialog only after it has been hidden, because it is modal; returns null if an
	 * exception is raised before the constructor finishes.
	 */
	public static Login creaVentana( String company, String userName) {
		Login aLogin = null;
		try {
			// A null or empty argument becomes "", so the field shows blank either way.
			userName = (userName!=null && userName.length()!=0)?userName:"";
			company = (company!=null && company.length()!=0)?company:"";
			aLogin = new Login();
			// Modality must be set before setVisible(true) so that the later call blocks until
			// ACEPTAR hides the dialog.
			aLogin.setModal(true);
			aLogin.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				};
			});
			java.awt.Insets insets = aLogin.getInsets();
			aLogin.setSize(aLogin.getWidth() + insets.left + insets.right,
			aLogin.getHeight() + insets.top + insets.bottom);
			aLogin.getJTextFieldCOMPANY().setText(company);
			aLogin.getJTextFieldUSERNAME().setText(userName);
			aLogin.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Se ha producido una excepci\u00f3n en main() de javax.swing.JDialog");
			exception.printStackTrace(System.out);
		}
		return aLogin;
	}	public void cargaValores( String company, String userName,String motivo){
			// Hiding first and showing again at the end makes a modal dialog block the caller
			// again; the password is cleared each time while company and user are kept, and motivo
			// is shown in red.
			setVisible(false);
			getJLabelMotivo().setText(motivo);
			getJTextFieldCOMPANY().setText(company);
			getJTextFieldUSERNAME().setText(userName);
			getJPasswordFieldPASSWORD().setText("");
			setVisible(true);
	}
	/**
	 * Public so callers can reset the flag before showing the dialog again through cargaValores.
	 */
	public void setAceptado(boolean newAceptado) {
		aceptado = newAceptado;
	}
}
