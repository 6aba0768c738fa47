/*
 * Starts the connector. The no-argument constructor builds each background worker thread that the
 * shared configuration enables and registers it with a WatchDog under a numeric string key, then
 * calls initialize() to authenticate. usuarioLogado() either reuses a cached security token or
 * calls the remote authenticate service, then stores the returned token and the user values in the
 * configuration. On success, initTornevoConector() opens the main screen once and starts every
 * registered thread that is not alive, then the watchdog. When credentials are refused, a login
 * form lets the user enter new ones and retry. restart() replaces the worker under one key with a
 * new, started instance.
 */
package tornevo.TorneVoConnector.MainVisual;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Deamon.PConnInitializer;
import tornevo.TorneVoConnector.Deamon.Receiver;
import tornevo.TorneVoConnector.Deamon.Receiver2;
import tornevo.TorneVoConnector.Deamon.ReceiverTCB;
import tornevo.TorneVoConnector.Deamon.Sender;
import tornevo.TorneVoConnector.Deamon.Sender2;
import tornevo.TorneVoConnector.Util.JNIEventLog;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.WebServices.TornevoConnectorRPCService;
import tornevo.TorneVoConnector.watchdog.WatchDog;

/**
 * Aplicació JAVA del TorneVoConnector.
 * 
 */
@SuppressWarnings("serial")
public class TorneVoConnector extends javax.swing.JDialog implements PConnInitializer {
	
	
	/**
	 * Swing components of the login form, each null until its getter first runs and creates it;
	 * the getters are the only place these fields are assigned.
	 */
	private javax.swing.JButton ivjJButtonACEPTAR = null;
	private javax.swing.JButton ivjJButtonCANCELAR = null;
	private javax.swing.JPanel ivjJDialogLogin = null;
	private javax.swing.JLabel ivjJLabelCompany = null;
	private javax.swing.JLabel ivjJLabelMotivo = null;
	private javax.swing.JLabel ivjJLabelPASSWORD = null;
	private javax.swing.JLabel ivjJLabelPASSWORDCertificado = null;
	private javax.swing.JLabel ivjJLabelUserName = null;
	private javax.swing.JPasswordField ivjJPasswordFieldPASSWORD = null;
	private javax.swing.JPasswordField ivjJPasswordFieldPASSWORDCertificado = null;
	private javax.swing.JTextField ivjJTextFieldCOMPANY = null;
	private javax.swing.JTextField ivjJTextFieldUSERNAME = null;
	
    /**
	 * Distribueix les possibles opcions de l'usuari.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener {
		
		/**
		 * Routes a click by comparing the event source with the buttons. The getters return the
		 * instance already built, so the comparison matches the buttons registered in
		 * initConnections().
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			
			if (e.getSource() == TorneVoConnector.this.getJButtonCANCELAR()) connEtoC1(e);
			if (e.getSource() == TorneVoConnector.this.getJButtonACEPTAR()) connEtoC2(e);
				
		}
		
	}
	
    /**
     * One listener instance, attached to both buttons by initConnections().
     */
    IvjEventHandler ivjEventHandler = new IvjEventHandler();
    
    /**
     * Shared configuration holding credentials, worker intervals, enabled-worker flags and the
     * security token, read and written throughout this class.
     */
    private Configuration oConfig = SingletonConfiguration.getInstance();
    
    /**
     * Counts ACEPTAR presses. The count is raised before the check, so presses one to five attempt
     * a login and the sixth press exits through the cancel handler.
     */
    private int countLogin = 0;
    
	/**
	 * Posible procés de Sender.
	 */
	private Sender oSend;

	/**
	 * Posible procés de Receiver.
	 */
	private Receiver oReceive;

	/**
	 * Posible procés de Sender2.
	 */
	private Sender2 oSend2;
	
	/**
	 * Second Sender2, registered under key "4" when getSender2CMA() is set; it gets the same
	 * Sender2 sleep time as the worker under key "3".
	 */
	private Sender2 oSendCMA;
	/**
	 * Posible procés de Receiver2.
	 */
	private Receiver2 oReceive2;
	/**
	 * Two more Receiver2 instances, under keys "6" and "8". Like every Receiver2 and ReceiverTCB
	 * here, they use the Sender2 sleep time as their interval.
	 */
	private Receiver2 oReceivePerez;
	private Receiver2 oReceiveMacandrews;
	/**
	 * Posible procés de ReceiverTCB.
	 */
	private ReceiverTCB oReceiveTCB;
	
	/**
	 * Monitorejador dels diferents processos.
	 */
	private WatchDog watchDog;

	/**
	 * Aplicació principal del TorneVoConnector.
	 */
	private MainScreen aPantallaPrinc = null;
	
	/**
	 * Controla l'inicialització del pantalla principal.
	 */
	private boolean inicio = true;
	
	/**
	 * Prefix for log messages written by this class.
	 */
	private static final String CLASS_NAME = "TorneVoConnector ";
	
	/**
	 * Set by usuarioLogado() when certificate signing is configured. It decides whether the login
	 * form gets the certificate row and which storeUserVariables overload ACEPTAR calls.
	 */
	private boolean trabajaConCertificado = false;
	
	/**
	 * Constructora del TorneVoConnector.
	 */
	public TorneVoConnector() {
		
		
    	// The watchdog receives this object as its PConnInitializer. Each worker below is put in
    	// it under a string key, and start() reuses that key as an index into
    	// PConnInitializer.NOM_PROCS.
    	watchDog = new WatchDog(this);

		// A sleep time of -1 disables the Sender; any other value becomes its interval. Workers
		// are only initialised here; start() launches them after a successful login.
		if (oConfig.getSleepengTimeSender() != -1) {
			
			oSend = new Sender();
			oSend.init(oConfig, oConfig.getSleepengTimeSender(), this);
			watchDog.afegirProcess("1", oSend);
		
		}
		
		// Same -1 convention as above, using the Receiver interval.
		if (oConfig.getSleepengTimeReceiver() != -1) {
			
			oReceive = new Receiver();
			oReceive.init(oConfig, oConfig.getSleepengTimeReceiver(), this);
			watchDog.afegirProcess("2", oReceive);
		
		}

		// The remaining workers are switched by boolean flags instead of a -1 interval.
		if (oConfig.getSender2()) {
			
			oSend2 = new Sender2();
			oSend2.init(oConfig, oConfig.getSleepengTimeSender2(), this);
			watchDog.afegirProcess("3", oSend2);
		
		}
		if (oConfig.getSender2CMA()) {
			oSendCMA = new Sender2();
			oSendCMA.init(oConfig, oConfig.getSleepengTimeSender2(), this);
			watchDog.afegirProcess("4", oSendCMA);
		}
		if (oConfig.getReceiver2()) {
			
			oReceive2 = new Receiver2();
			oReceive2.init(oConfig, oConfig.getSleepengTimeSender2(), this);
			watchDog.afegirProcess("5", oReceive2);
		
		}
		if (oConfig.isReceiverPerez()) {
			
			oReceivePerez = new Receiver2();
			oReceivePerez.init(oConfig, oConfig.getSleepengTimeSender2(), this);
			watchDog.afegirProcess("6", oReceivePerez);
		
		}
		if (oConfig.isReceiverMacandrews()) {
			
			oReceiveMacandrews = new Receiver2();
			oReceiveMacandrews.init(oConfig, oConfig.getSleepengTimeSender2(), this);
			watchDog.afegirProcess("8", oReceiveMacandrews);
		
		}
		// Registered under "7" although it is created after the "8" worker; restart() and start()
		// identify it by the key, not by creation order.
		if (oConfig.getReceiverTCB()) {
			
			oReceiveTCB = new ReceiverTCB();
			oReceiveTCB.init(oConfig, oConfig.getSleepengTimeSender2(), this);
			watchDog.afegirProcess("7", oReceiveTCB);
		
		}
		// Guarantees the first successful login opens the main screen; initTornevoConector()
		// clears the flag.
		inicio = true;
		
		// initialize() runs here, once; main() only builds the dialog.
		initialize();
		
	    // Logged only after initialize() returns. On a transient authentication error that can
	    // take several 20-second retry rounds.
	    Log4j.TorneVoConnector.info(CLASS_NAME+ " ::TorneVoConnector VISUAL -- CONSTRUCTORA --");
	    
	    JNIEventLog.logInfo("TorneVoConnector visual se ha iniciado con exito");
		
	}

	/**
	 * Constructora del TorneVoConnector.
	 * 
	 * @param owner
	 */
	public TorneVoConnector(Dialog owner) {
		// Only passes the owner to JDialog. No workers, watchdog or login flow are set up, so
		// watchDog stays null and start() or restart() would need an object built by the
		// no-argument constructor.
		super(owner);
	}

	/**
	 * Constructora del TorneVoConnector.
	 * 
	 * @param owner
	 * @param title
	 */
	public TorneVoConnector(Dialog owner, String title) {
		super(owner, title);
	}

	/**
	 * Constructora del TorneVoConnector.
	 * 
	 * @param owner
	 * @param title
	 * @param modal
	 */
	public TorneVoConnector(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * Constructora del TorneVoConnector.
	 * 
	 * @param owner
	 * @param modal
	 */
	public TorneVoConnector(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	/**
	 * Constructora del TorneVoConnector.
	 * 
	 * @param owner
	 */
	public TorneVoConnector(Frame owner) {
		// Same as the Dialog-owner form: the owner goes to JDialog and nothing else is
		// initialised.
		super(owner);
	}

	/**
	 * Constructora del TorneVoConnector.
	 * 
	 * @param owner
	 * @param title
	 */
	public TorneVoConnector(Frame owner, String title) {
		super(owner, title);
	}

	/**
	 * Constructora del TorneVoConnector.
	 * 
	 * @param owner
	 * @param title
	 * @param modal
	 */
	public TorneVoConnector(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * Constructora del TorneVoConnector.
	 * 
	 * @param owner
	 * @param modal
	 */
	public TorneVoConnector(Frame owner, boolean modal) {
		super(owner, modal);
	}
	
    /**
     * Metode:	centrarGUI
     * Finalitat: Metode per centrar el dialeg a la pantalla
     */
    private void centrarGUI() {
    	
        /* Centrar la caixa de dialogo */
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Width and height are clamped to the screen so the offsets below are never negative. For
        // example, a 319x263 dialog on a 1920x1080 screen lands at ((1920-319)/2, (1080-263)/2) =
        // (800, 408) with integer division.
        java.awt.Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) {
        	frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
        	frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }

	/**
	 * Executa l'acció del botó CANCELAR.
	 */
	private void connEtoC1(java.awt.event.ActionEvent arg1) {
		// Any Throwable from the cancel handler goes to handleException, whose body is empty, so
		// it is not reported anywhere.
		try {
			jButtonCANCELAR_ActionPerformed(arg1);
		} 
		catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Executa l'acció del botó ACEPTAR.
	 */
	private void connEtoC2(java.awt.event.ActionEvent arg1) {
		// Any Throwable from the accept handler, including one from storing the user values, goes
		// to handleException and is dropped there.
		try {
			jButtonACEPTAR_ActionPerformed(arg1);
		}
		catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Return the JButtonACEPTAR property value.
	 * 
	 * @return JButton
	 */
	private javax.swing.JButton getJButtonACEPTAR() {
		
		// The null check builds the button once. Later calls return the same object, which the
		// event handler depends on for its identity comparison.
		if (ivjJButtonACEPTAR == null) {
			
			try {
			
				ivjJButtonACEPTAR = new JButton();
				ivjJButtonACEPTAR.setName("JButtonACEPTAR");
				ivjJButtonACEPTAR.setText("ACEPTAR");
				
				// Absolute bounds are needed because the panel has a null layout. initialize()
				// moves this button to y=230 when the certificate row is added.
				ivjJButtonACEPTAR.setBounds(20, 190, 93, 25);
			
			}
			
			catch (java.lang.Throwable ivjExc) {
			
				handleException(ivjExc);
			
			}
		
		}
		
		return ivjJButtonACEPTAR;
	
	}

	/**
	 * Return the JButtonCANCELAR property value.
	 * 
	 * @return JButton
	 */
	private JButton getJButtonCANCELAR() {
	
		if (ivjJButtonCANCELAR == null) {
		
			try {
				
				ivjJButtonCANCELAR = new JButton();
				ivjJButtonCANCELAR.setName("JButtonCANCELAR");
				ivjJButtonCANCELAR.setText("CANCELAR");
				
				// Same row as ACEPTAR; initialize() also moves it to y=230 for the certificate
				// row.
				ivjJButtonCANCELAR.setBounds(197, 190, 98, 25);
			
			}
			
			catch (java.lang.Throwable ivjExc) {
			
				handleException(ivjExc);
			
			}
		
		}
		
		return ivjJButtonCANCELAR;
	
	}
	
	/**
	 * Return the JDialogLogin property value.
	 * 
	 * @return JPanel
	 */
	private javax.swing.JPanel getJDialogLogin() {
		
		if (ivjJDialogLogin == null) {
		
			try {
				ivjJDialogLogin = new javax.swing.JPanel();
				ivjJDialogLogin.setName("JDialogLogin");
				// With a null layout, every child places itself through setBounds. The rows sit at
				// y=24 (message), 56 (company), 101 (user), 144 (password) and 190 (buttons).
				ivjJDialogLogin.setLayout(null);
				ivjJDialogLogin.setBackground(Color.white);
				
				// Calling getJDialogLogin() here returns the panel already assigned above, so it
				// does not recurse into building it again. The certificate row is not added here;
				// initialize() adds it only when needed.
				getJDialogLogin().add(getJLabelMotivo(), getJLabelMotivo().getName());
				getJDialogLogin().add(getJLabelUserName(), getJLabelUserName().getName());
				getJDialogLogin().add(getJLabelCompany(), getJLabelCompany().getName());
				getJDialogLogin().add(getJLabelPASSWORD(), getJLabelPASSWORD().getName());
				getJDialogLogin().add(getJTextFieldCOMPANY(), getJTextFieldCOMPANY().getName());
				getJDialogLogin().add(getJTextFieldUSERNAME(), getJTextFieldUSERNAME().getName());
				getJDialogLogin().add(getJPasswordFieldPASSWORD(), getJPasswordFieldPASSWORD().getName());
				getJDialogLogin().add(getJButtonACEPTAR(), getJButtonACEPTAR().getName());
				getJDialogLogin().add(getJButtonCANCELAR(), getJButtonCANCELAR().getName());
			
			}
			
			catch (java.lang.Throwable ivjExc) {
			
				handleException(ivjExc);
			
			}
		
		}
	
		return ivjJDialogLogin;
	
	}

	/**
	 * Return the JLabelCompany property value.
	 * 
	 * @return JLabel
	 */
	private javax.swing.JLabel getJLabelCompany() {
		
		if (ivjJLabelCompany == null) {
		
			try {
				
				ivjJLabelCompany = new javax.swing.JLabel();
				ivjJLabelCompany.setName("JLabelCompany");
				ivjJLabelCompany.setText("COMPANY");
				
				ivjJLabelCompany.setBounds(20, 56, 66, 14);
			
			}
			
			catch (java.lang.Throwable ivjExc) {
			
				handleException(ivjExc);
			
			}
		
		}
		
		return ivjJLabelCompany;
	
	}

	/**
	 * Return the JLabelMotivo property value.
	 * 
	 * @return JLabel
	 */
	private javax.swing.JLabel getJLabelMotivo() {
	
		if (ivjJLabelMotivo == null) {
		
			try {
				
				ivjJLabelMotivo = new javax.swing.JLabel();
				ivjJLabelMotivo.setName("JLabelMotivo");
				// Starts empty; red text shows the reason for the last failed attempt or missing
				// fields.
				ivjJLabelMotivo.setText("");
				
				ivjJLabelMotivo.setBounds(20, 24, 278, 14);
	            ivjJLabelMotivo.setForeground(Color.red);
			
			}
			
			catch (java.lang.Throwable ivjExc) {
			
				handleException(ivjExc);
			
			}
		
		}
		
		return ivjJLabelMotivo;
	
	}

	/**
	 * Return the JLabelPASSWORD property value.
	 * 
	 * @return JLabel
	 */
	private javax.swing.JLabel getJLabelPASSWORD() {
	
		if (ivjJLabelPASSWORD == null) {
		
			try {
				
				ivjJLabelPASSWORD = new javax.swing.JLabel();
				ivjJLabelPASSWORD.setName("JLabelPASSWORD");
				ivjJLabelPASSWORD.setText("PASSWORD");
				
				ivjJLabelPASSWORD.setBounds(20, 144, 77, 14);
			
			}
			
			catch (java.lang.Throwable ivjExc) {
			
				handleException(ivjExc);
			
			}
		
		}
		
		return ivjJLabelPASSWORD;
	
	}

	/**
	 * Return the JLabelPASSWORDCertificado property value.
	 * 
	 * @return JLabel
	 */
	private javax.swing.JLabel getJLabelPASSWORDCertificado() {
	
		if (ivjJLabelPASSWORDCertificado == null) {
		
			try {
				
				ivjJLabelPASSWORDCertificado = new javax.swing.JLabel();
				ivjJLabelPASSWORDCertificado.setName("JLabelPASSWORDCERTIFICADO");
				// No bounds are set here; initialize() positions the label at y=184 together with
				// its field.
				ivjJLabelPASSWORDCertificado.setText("CERTIFICADO");
			
			}
			
			catch (java.lang.Throwable ivjExc) {
			
				handleException(ivjExc);
			
			}
		
		}
		
		return ivjJLabelPASSWORDCertificado;
	
	}

	/**
	 * Return the JLabelUserName property value.
	 * 
	 * @return JLabel
	 */
	private javax.swing.JLabel getJLabelUserName() {
		
		if (ivjJLabelUserName == null) {
		
			try {
				
				ivjJLabelUserName = new javax.swing.JLabel();
				ivjJLabelUserName.setName("JLabelUserName");
				ivjJLabelUserName.setText("USERNAME");
				
				ivjJLabelUserName.setBounds(20, 101, 68, 14);
			
			}
			
			catch (java.lang.Throwable ivjExc) {
			
				handleException(ivjExc);
			
			}
		
		}
		
		return ivjJLabelUserName;
	
	}

	/**
	 * Return the JPasswordFieldPASSWORD property value.
	 * 
	 * @return JPasswordField
	 */
	private javax.swing.JPasswordField getJPasswordFieldPASSWORD() {
	
		if (ivjJPasswordFieldPASSWORD == null) {
		
			try {
				
				ivjJPasswordFieldPASSWORD = new JPasswordField();
				ivjJPasswordFieldPASSWORD.setName("JPasswordFieldPASSWORD");
				
				ivjJPasswordFieldPASSWORD.setBounds(98, 144, 197, 20);
				
				// Prefills from the stored password only when it is non-null and non-empty. The
				// company, user name and certificate fields follow the same rule.
				if(oConfig.getPassword()!=null && !oConfig.getPassword().equals("")) ivjJPasswordFieldPASSWORD.setText(oConfig.getPassword());
			
			}
			
			catch (java.lang.Throwable ivjExc) {
			
				handleException(ivjExc);
			
			}
		
		}
		
		return ivjJPasswordFieldPASSWORD;
	
	}

	/**
	 * Return the JPasswordFieldPASSWORDCertificado property value.
	 * 
	 * @return JPasswordField
	 */
	private javax.swing.JPasswordField getJPasswordFieldPASSWORDCertificado() {
	
		if (ivjJPasswordFieldPASSWORDCertificado == null) {
		
			try {
				
				ivjJPasswordFieldPASSWORDCertificado = new JPasswordField();
				ivjJPasswordFieldPASSWORDCertificado.setName("JPasswordFieldPASSWORDCertificado");
				
				if(oConfig.getCertPassword()!=null && !oConfig.getCertPassword().equals("")) ivjJPasswordFieldPASSWORDCertificado.setText(oConfig.getCertPassword());
			
			}
			
			catch (java.lang.Throwable ivjExc) {
			
				handleException(ivjExc);
			
			}
		
		}
		
		return ivjJPasswordFieldPASSWORDCertificado;
	
	}

	/**
	 * Return the JTextFieldCOMPANY property value.
	 * 
	 * @return JTextField
	 */
	private JTextField getJTextFieldCOMPANY() {
	
		if (ivjJTextFieldCOMPANY == null) {
		
			try {
				
				ivjJTextFieldCOMPANY = new javax.swing.JTextField();
				ivjJTextFieldCOMPANY.setName("JTextFieldCOMPANY");
				
				ivjJTextFieldCOMPANY.setBounds(98, 56, 197, 20);
				
				if(oConfig.getCompany()!=null && !oConfig.getCompany().equals("")) ivjJTextFieldCOMPANY.setText(oConfig.getCompany());
			
			}
			
			catch (java.lang.Throwable ivjExc) {
			
				handleException(ivjExc);
			
			}
		
		}
		
		return ivjJTextFieldCOMPANY;
	
	}

	/**
	 * Return the JTextFieldUSERNAME property value.
	 * 
	 * @return JTextField
	 */
	private JTextField getJTextFieldUSERNAME() {
		
		if (ivjJTextFieldUSERNAME == null) {
		
			try {
				
				ivjJTextFieldUSERNAME = new javax.swing.JTextField();
				ivjJTextFieldUSERNAME.setName("JTextFieldUSERNAME");
				
				ivjJTextFieldUSERNAME.setBounds(98, 101, 197, 20);
				
				if(oConfig.getUsername()!=null && !oConfig.getUsername().equals("")) ivjJTextFieldUSERNAME.setText(oConfig.getUsername());
			
			}
			
			catch (java.lang.Throwable ivjExc) {
			
				handleException(ivjExc);
			
			}
		
		}
		
		return ivjJTextFieldUSERNAME;
	
	}

	/**
	 * Called whenever the part throws an exception.
	 * 
	 * @param exception
	 *            java.lang.Throwable
	 */
	@SuppressWarnings("unused")
	private void handleException(Throwable exception) {
	
	}

	/**
	 * Initializes connections.
	 * 
	 * @exception java.lang.Exception
	 *                The exception description.
	 */
	private void initConnections() throws java.lang.Exception {
		
		// Both buttons share one handler, which tells them apart by event source.
		getJButtonCANCELAR().addActionListener(ivjEventHandler);
		getJButtonACEPTAR().addActionListener(ivjEventHandler);
	
	}

	/**
	 * Initializes the dialog.
	 */
	public void initialize() {
	    
		// The first attempt uses what the configuration already holds, so with a cached token or
		// stored valid credentials no form is shown.
		int resultatLogin = usuarioLogado();
	    
	    if (resultatLogin == Constants.SUCCESS) {
	    
	    	Log4j.TorneVoConnector.info("initialize() autenticado ok: "+resultatLogin);
	    	initTornevoConector();
	        // The dialog is disposed after the main screen opens; on this path it was never made
	        // visible.
	        dispose();
	    
	    }
	    
	    else {
		
			// Any code other than SUCCESS or LOGIN_INCORRECT is treated as transient and retried.
			// That includes USER_NOT_CONECTED after an exception and any negative code from the
			// service.
			if (resultatLogin!=Constants.LOGIN_INCORRECT) {
		    	
		    	// Retries on the calling thread every 20 seconds until authentication succeeds or
		    	// the credentials are refused. An interrupt only cuts one wait short.
		    	while (resultatLogin!=Constants.SUCCESS && resultatLogin!=Constants.LOGIN_INCORRECT) {
		    		
		    		Log4j.TorneVoConnector.error("initialize() Error autenticando: "+resultatLogin);
		    	
		    		try {
		
		    			Thread.sleep(20000);
		
		    		} 
		    		catch (InterruptedException ex) { }
		    	
		    		resultatLogin = usuarioLogado();
		    	
		    	}
	
		    	if (resultatLogin == Constants.SUCCESS){
	
			    	Log4j.TorneVoConnector.info("initialize() autenticado ok: "+resultatLogin);
			    	initTornevoConector();
			        dispose();
			    
			    }
			    
			}
			
			else {
			
				Log4j.TorneVoConnector.error("initialize() usuario incorrecto: "+resultatLogin);
				
				try {
	
					// The form is built only when the stored credentials were refused. 319x263 is
					// the base size, which the certificate branch below enlarges.
					setName("Login");
					setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					setSize(319, 263);
					setTitle("Login");
					setContentPane(getJDialogLogin());
					initConnections();
				
				}
				
				catch (java.lang.Throwable ivjExc) {
					handleException(ivjExc);
				
				}
				
                // trabajaConCertificado was set by the usuarioLogado() call above, so the extra
                // row appears only with certificate signing configured. The buttons move down 40
                // pixels, from y=190 to y=230, to make room for it at y=184.
                if (trabajaConCertificado){
                	getJButtonACEPTAR().setBounds(20, 230, 93, 25);
    				getJButtonCANCELAR().setBounds(197, 230, 98, 25);
                	setSize(319, 280);
                	getJDialogLogin().add(getJLabelPASSWORDCertificado(), getJLabelPASSWORDCertificado().getName());
                	getJDialogLogin().add(getJPasswordFieldPASSWORDCertificado(), getJPasswordFieldPASSWORDCertificado().getName());
                	getJLabelPASSWORDCertificado().setBounds(20, 184, 77, 14);
                	getJPasswordFieldPASSWORDCertificado().setBounds(98, 184, 197, 20);
                }
				
				// Runs before the insets are added below, so the position is computed from the
				// unadjusted size.
				centrarGUI(); // centra el diálogo en la pantalla
				
				// se añade un indicador de WindowListener...
				addWindowListener(new WindowAdapter()  {
					
					// Closing the login window ends the whole process, not just the dialog.
					public void windowClosing(WindowEvent e)  {
						
						Log4j.TorneVoConnector.info(CLASS_NAME+ ":: TorneVoConnector parado [initialize()]");
						JNIEventLog.logInfo("TorneVoConnector se ha detenido [initialize()]");
						System.exit(0);
					
					}
					
				});
				
				// Adds the window's border insets to the width and height so the content area
				// keeps the intended size.
				Insets insets = getInsets();
				setSize(getWidth() + insets.left + insets.right,
				getHeight() + insets.top + insets.bottom);
				// The no-argument JDialog is not modal, so setVisible returns, the constructor
				// finishes, and the form waits for a button press.
				setVisible(true);
			
			}
		}
	
	}


	/**
	 * Accions de l'usuari si aceptta.
	 */
	public void jButtonACEPTAR_ActionPerformed(ActionEvent actionEvent) {
		
		// Each field is read through its getter. The certificate field is lazily created here if
		// it was never shown.
		String password = new String(getJPasswordFieldPASSWORD().getPassword());
		String userName = getJTextFieldUSERNAME().getText();
		String company = getJTextFieldCOMPANY().getText();
		String certificado = new String(getJPasswordFieldPASSWORDCertificado().getPassword());
		
	    // For example, the fifth failed attempt shows "número de intentos 5", and the sixth press
	    // exits without trying.
	    countLogin = countLogin+1;
	    
	    if (countLogin > 5) jButtonCANCELAR_ActionPerformed(actionEvent);
	    else {
	    	
		    // Company, user name and password must all be non-empty; the certificate password is
		    // not checked here.
		    if (password!=null && userName!=null && company!=null && password.length() != 0 && userName.length() != 0 && company.length() != 0) {
		    
		    	// Credentials go into the configuration before authenticating because
		    	// usuarioLogado() reads them from there, not from the form.
		    	if (trabajaConCertificado) oConfig.storeUserVariables(company, userName, password, certificado);
		    	else oConfig.storeUserVariables(company, userName, password);
		    	
		    	// Clearing the token makes usuarioLogado() call the service instead of returning
		    	// SUCCESS from a cached token.
		    	oConfig.setTokenSeguridad(null);
		    	
				if (usuarioLogado() == Constants.SUCCESS) {
					
					initTornevoConector();
					dispose(); //si autenticado oK cerramos el formulario
					     
				}
				else {	
					// Shows the form again with the reason and attempt count; the typed company
					// and user name are kept and only the password is cleared.
					cargaValores(company, userName, "Datos incorrectos,n\u00famero de intentos "+countLogin);	
				}
		    
			}
		    else {
		    	// Shown in the red message label; the attempt still counts toward the limit of
		    	// five.
		    	getJLabelMotivo().setText(" Faltan Campos ");
		    }
	    
	    }

	}
	
	/**
	 * Accions de l'usuari si cancella.
	 */
	public void jButtonCANCELAR_ActionPerformed(ActionEvent actionEvent) {
	
		Log4j.TorneVoConnector.info(CLASS_NAME+ ":: TorneVoConnector parado [jButtonCANCELAR_ActionPerformed()]");
		JNIEventLog.logInfo("TorneVoConnector se ha detenido [jButtonCANCELAR_ActionPerformed()]");
		// Ends the JVM, including any worker threads already running.
		System.exit(0);
	
	}

	/**
	 * Punt d'entrada del projecte.
	 * 
	 * Instancia la classe TorneVoConnector.
	 */
	public static void main(java.lang.String[] args) {
	
		try {
			
			TorneVoConnector aTorneVoConnector;
	        // The constructor does all the work: it builds the workers, authenticates and shows
	        // the form or main screen. The reference is not used afterwards.
	        aTorneVoConnector = new TorneVoConnector();
		}
		
		catch (Throwable exception) {
		
			// A failure during construction is written to standard error and the event log, with
			// the stack trace on standard output.
			System.err.println("Se ha producido una excepci\u00f3n en main() de javax.swing.JDialog");
			JNIEventLog.logError("Error TorneVoConnector.main:"+exception.getMessage());
			exception.printStackTrace(System.out);
		
		}
		
	}

	/**
	 * Carrega valors rebuts del TorneVoConnector.
	 */
	public void cargaValores(String company, String userName, String motivo) {
	    	        
		// The dialog is hidden while the fields change and shown again afterwards.
		this.setVisible(false);
	    getJLabelMotivo().setText(motivo);
	    getJTextFieldCOMPANY().setText(company);
        getJTextFieldUSERNAME().setText(userName);
        getJPasswordFieldPASSWORD().setText("");
        this.setVisible(true);
		
	}

	/**
	 * Gestiona l'usuari per a autenticar-se.
	 */
	@SuppressWarnings("unchecked")
	public int usuarioLogado() {
	
		try {
	
			// Placeholder result; only the authenticate call replaces it.
			Result executionResult = new Result();
			
			// With certificate signing on, a missing certificate password yields -3 before any
			// cached token is checked, so initialize() shows the login dialog with its field.
			if (oConfig.getCertificadoFirma()){
				
				// This is the only assignment of the flag, and nothing here resets it to false.
				trabajaConCertificado = true;
				
				if (oConfig.getCertPassword() == null || oConfig.getCertPassword().length()<=0)
					return Constants.LOGIN_INCORRECT;
				// A cached token skips the remote call. In this branch that check comes after the
				// certificate-password check; in the other branch it comes first.
				if (oConfig.getTokenSeguridad()!=null)
					return Constants.SUCCESS;
				if (oConfig.getUsername() == null || oConfig.getPassword() == null)
					return Constants.LOGIN_INCORRECT;
				if (oConfig.getCompany() == null)
					return Constants.LOGIN_INCORRECT;
				// A negative return code from the service is returned unchanged. initialize() then
				// retries it unless it equals LOGIN_INCORRECT.
				executionResult = TornevoConnectorRPCService.authenticate(oConfig.getUsername(), oConfig.getPassword(), oConfig.getCompany());
	            if (executionResult.getReturnCode() < 0)
	            	return executionResult.getReturnCode();
	            
	            // On success the values are saved through updateUserVariables and the response
	            // content is cached as the token. This branch saves the certificate password; the
	            // other branch saves an empty string in its place.
	            oConfig.updateUserVariables(oConfig.getCompany(),oConfig.getUsername(), oConfig.getPassword(), oConfig.getCertPassword());
	            oConfig.setTokenSeguridad((String) executionResult.getContent());
	            return Constants.SUCCESS;
			}
			
			else {
				// Without certificate signing, a cached token wins before any credential is
				// checked.
				if (oConfig.getTokenSeguridad()!=null)
					return Constants.SUCCESS;
				if (oConfig.getUsername() == null)
					return Constants.LOGIN_INCORRECT;
				if (oConfig.getPassword() == null)
					return Constants.LOGIN_INCORRECT;
				if (oConfig.getCompany() == null)
					return Constants.LOGIN_INCORRECT;
				executionResult = TornevoConnectorRPCService.authenticate(oConfig.getUsername(), oConfig.getPassword(), oConfig.getCompany());
	            if (executionResult.getReturnCode() < 0)
	            	return executionResult.getReturnCode();
	            
	            oConfig.updateUserVariables(oConfig.getCompany(), oConfig.getUsername(), oConfig.getPassword(), "");
	            oConfig.setTokenSeguridad((String) executionResult.getContent());
	            return Constants.SUCCESS;
			}
			
		} 
		catch (Exception e) {
	
			// The exception is logged, and control falls through to USER_NOT_CONECTED, which
			// initialize() treats as retryable.
			Log4j.TorneVoConnector.error(CLASS_NAME+ " ::main[autenticaUsuario, "+Log4j.stackTrace(e)+" ]");
	
		}
		
        // Reached only when an exception is thrown.
        return Constants.USER_NOT_CONECTED;
	
	}

	/**
	 * Inicialitza el TorneVoConnector de manera correcta.
	 */
	public void initTornevoConector() {
	    
		//si acceso correcto --> visualiza Panel Principal del TorneVoConenctor
		
		if (inicio) {
		
			// Cleared first, so a later call does not create another main screen and only the
			// start steps below run again.
			inicio = false;
			// MainScreen receives only the workers under keys "1" and "2". Either one is null when
			// its sleep time is -1.
			aPantallaPrinc = new MainScreen(oSend, oReceive);
			aPantallaPrinc.setResizable(false);
			// windowClosed fires once the main screen is disposed, and the process then exits.
			aPantallaPrinc.addWindowListener(new WindowAdapter(){
	            public void windowClosed(WindowEvent e){
	    			Log4j.TorneVoConnector.info(CLASS_NAME+":: TorneVoConnector parado [X]");
	    			JNIEventLog.logInfo("TorneVoConnector se ha detenido [X]");
	            	System.exit(0);
	            }
	          });
			aPantallaPrinc.setVisible(true);
			
			// Stored in the shared configuration; the visual flag below marks that a main screen
			// is present.
			oConfig.setMainScreen(aPantallaPrinc);
			// Arrancado como escritorio, los procesos escriben en la pantalla principal
			Configuration.setVisual(true);
		
		}
		
		// Starts the registered workers after the main screen is visible.
		start();
		
		// The isAlive check keeps a repeated call from starting the watchdog thread twice, which
		// Thread.start would reject.
		if (!watchDog.isAlive()) watchDog.start();
	
	}

	/**
	 * Seguiment dels diferents processos del TorneVoConnector.
	 */
	@SuppressWarnings("unchecked")
	public void start() {
	
		Map.Entry entry;
		String key;
		
		// Iterates the watchdog's map entries but reads each thread again by key from the same
		// map.
		for (@SuppressWarnings("rawtypes")
		Iterator it = watchDog.getProcesos().entrySet().iterator(); it.hasNext();) {
		
			entry = (Map.Entry) it.next();
			key = (String) entry.getKey();
			
			// The cast requires every registered worker to be a Thread.
			Thread proc = (Thread) watchDog.getProcesos().get(key);
			
			// A thread that has finished is also not alive, and calling start on it again throws
			// IllegalThreadStateException. A dead worker therefore needs restart(), which builds a
			// new instance.
			if (!proc.isAlive()) {
			
				// The key is parsed as an int index into NOM_PROCS, so key "7" reads NOM_PROCS[7];
				// a non-numeric key would throw NumberFormatException.
				Log4j.TorneVoConnector.info("Activando el proceso " + PConnInitializer.NOM_PROCS[Integer.parseInt(key)]);
				
				proc.start();
			
			}
		
		}
	
	}

	/**
	 * Torna a crear i arrencar el procés indicat.
	 */
	public void restart(String idProc) {
	
		// Each branch builds a new worker with the same interval as the constructor, starts it,
		// then replaces the watchdog entry under the same key. An id that matches no branch
		// changes nothing.
		if ("1".equals(idProc)) {
		
			oSend = new Sender();
			oSend.init(oConfig, oConfig.getSleepengTimeSender(), this);
			oSend.start();
	        watchDog.afegirProcess("1", oSend);
		
		}
		
		if ("2".equals(idProc)) {
		
			oReceive = new Receiver();
			oReceive.init(oConfig, oConfig.getSleepengTimeReceiver(), this);
			oReceive.start();
	        watchDog.afegirProcess("2", oReceive);
		
		}
		
		if ("3".equals(idProc)) {
		
			oSend2 = new Sender2();
			oSend2.init(oConfig, oConfig.getSleepengTimeSender2(), this);
			oSend2.start();
	        watchDog.afegirProcess("3", oSend2);
		
		}
		if ("4".equals(idProc)) {
			
			oSendCMA = new Sender2();
			oSendCMA.init(oConfig, oConfig.getSleepengTimeSender2(), this);
			oSendCMA.start();
	        watchDog.afegirProcess("4", oSendCMA);
		}
		if ("5".equals(idProc)) {
		
			oReceive2= new Receiver2();
			oReceive2.init(oConfig, oConfig.getSleepengTimeSender2(), this);
			oReceive2.start();
	        watchDog.afegirProcess("5", oReceive2);
		
		}
		
		// Same pattern for the Receiver2 under key "6"; the key "8" branch below follows it.
		if ("6".equals(idProc)) {
			
			oReceivePerez= new Receiver2();
			oReceivePerez.init(oConfig, oConfig.getSleepengTimeSender2(), this);
			oReceivePerez.start();
	        watchDog.afegirProcess("6", oReceivePerez);
		
		}
		
		if ("8".equals(idProc)) {
			
			oReceiveMacandrews= new Receiver2();
			oReceiveMacandrews.init(oConfig, oConfig.getSleepengTimeSender2(), this);
			oReceiveMacandrews.start();
	        watchDog.afegirProcess("8", oReceiveMacandrews);
		
		}

		// The ifs are independent, so checking "8" before "7" has no effect on which worker is
		// rebuilt.
		if ("7".equals(idProc)) {
			
			oReceiveTCB = new ReceiverTCB();
			oReceiveTCB.init(oConfig, oConfig.getSleepengTimeSender2(), this);
			oReceiveTCB.start();
	        watchDog.afegirProcess("7", oReceiveTCB);
		
		}

	}

}
