/*
 * Builds a small Swing window with a rolling log in a text area and a Stop button that shuts the
 * whole connector down. The components are created lazily by their getters. initialize assembles
 * them once, and every constructor calls it first; the two-argument constructor then keeps the
 * sender and receiver it is given. A click flows from IvjEventHandler through connEtoC1 into
 * jButtonStop_ActionPerformed, which interrupts those workers and ends the process. Other code
 * sends output through writeLog.
 */
package tornevo.TorneVoConnector.MainVisual;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Deamon.Receiver;
import tornevo.TorneVoConnector.Deamon.Sender;

public class MainScreen extends JFrame {

	/**
	 * These stay null when the window is built by the no-argument or title constructor; the Stop
	 * handler then only logs and exits.
	 */
	private Sender		oSend	= null;
	private Receiver	oReceive	= null;

	/**
	 * Counts writeLog calls since the text area was last cleared, and is checked against the
	 * area's row count.
	 */
	private int lineas=0;
	/**
	 * Forwards only events whose source is the Stop button; any other source is ignored.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			if (e.getSource() == MainScreen.this.getJButtonStop())
				connEtoC1(e);
		}
	};

	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private JButton ivjJButtonStop = null;
	private JPanel ivjJFrameContentPane = null;
	private JTextArea ivjJTextArea1 = null;

	public MainScreen() { initialize(); }

	/*
	 * Constructor al que le pasamos la thread que se ejecuta y se debe parar con el boton
	 */
	public MainScreen (Sender send, Receiver receive)
	{
		// initialize runs before these fields are set, which does no harm because the handler
		// reads them only when the button is clicked.
		this.initialize();
		this.oSend=send;
		this.oReceive=receive;
	}

	/**
	 * Este método se usa para centrar la aplicación en la pantalla.
	 */
	private void centrarGUI()
	{
		// Obtenemos las dimensiones de la pantalla.
		final Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
		// The size is clamped to the screen so the computed location is never negative; for
		// example, a 300x300 frame on a 1920x1080 screen lands at (810, 390).
		Dimension aux = this.getSize();
		if (aux.height > pantalla.height) {
			aux.height = pantalla.height;
		}
		if (aux.width > pantalla.width) {
			aux.width = pantalla.width;
		}
		//Se ubica la interface al centro de la pantalla
		this.setLocation((pantalla.width - aux.width) / 2, (pantalla.height - aux.height) / 2);
	}

	public MainScreen(String title) {
		super(title);
		initialize();
		setTitle(title);
	}

	private void connEtoC1(java.awt.event.ActionEvent arg1)
	{
		// Any Throwable from the Stop handler is printed and caught here, so it does not propagate
		// out of actionPerformed.
		try {this.jButtonStop_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			ivjExc.printStackTrace();
			handleException(ivjExc);}
	}
	
	private JButton getJButtonStop()
	{
		if (ivjJButtonStop == null)
		{
			try {
				ivjJButtonStop = new JButton();
				ivjJButtonStop.setName("JButtonStop");
				ivjJButtonStop.setText("Stop");
				// Absolute bounds are required because the content pane has no layout manager; the
				// button sits below the 230-pixel-high text area.
				ivjJButtonStop.setBounds(80, 240, 140, 25);
			} catch (java.lang.Throwable ivjExc) {handleException(ivjExc);}
		}
		return ivjJButtonStop;
	}

	private JPanel getJFrameContentPane()
	{
		if (ivjJFrameContentPane == null)
		{
			try {
				ivjJFrameContentPane = new JPanel();
				ivjJFrameContentPane.setName("JFrameContentPane");
				ivjJFrameContentPane.setLayout(null);
				// The nested getJFrameContentPane calls return the field assigned just above;
				// assigning it first is what prevents endless recursion.
				getJFrameContentPane().add(
								getJButtonStop(),
								getJButtonStop().getName());
				getJFrameContentPane().add(
						getJTextArea1(),
						getJTextArea1().getName());
			} catch (java.lang.Throwable ivjExc) {handleException(ivjExc);}
		}
		return ivjJFrameContentPane;
	}

	private javax.swing.JTextArea getJTextArea1() {
		if (ivjJTextArea1 == null) {
			try {
				ivjJTextArea1 = new javax.swing.JTextArea();
				ivjJTextArea1.setName("JTextArea1");
				ivjJTextArea1.setBounds(1, 1, 300, 230);
				// writeLog compares against these 15 rows to decide when to clear; the visible
				// height still comes from the fixed bounds.
				ivjJTextArea1.setRows(15);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextArea1;
	}
	private void handleException(Throwable exception) {
	}
	private void initConnections() throws java.lang.Exception
	{
		this.getJButtonStop().addActionListener(ivjEventHandler);
	}

	private void initialize()
	{
		try 
		{
			// MainScreen
			this.setName("MainScreen");
			// Closing the window only disposes it; the process exits only through Stop or through
			// the listener that main adds.
			this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
			this.setSize(300, 300);
			this.setTitle("TorneVoConnector");
			this.setContentPane(getJFrameContentPane());
			initConnections();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		centrarGUI();
	}

	public void jButtonStop_ActionPerformed(java.awt.event.ActionEvent actionEvent)
	{
		// Parar la thread de envio si esta funcionando
		if (null!=this.oSend) 
		{
			// The workers are interrupted but not joined; System.exit below ends the process
			// whether or not they have stopped.
			if ( this.oSend.isAlive() ) 
			{
				this.oSend.interrupt();
			}
		}
		// Parar la thread de recepcion si esta funcionando
		if (null!=this.oReceive) 
		{
			if ( this.oReceive.isAlive() ) 
			{
				this.oReceive.interrupt();
			}
		}
		Log4j.TorneVoConnector.info("TorneVoConnector :: TorneVoConnector parado [Stop]");
		// Terminar programa
		System.exit(0);

	}

	public void writeLog(String log)
	{
		// With 15 rows, calls 1 to 14 append; call 15 resets the counter, clears the area and
		// writes one line, so later cycles show up to 15 lines before clearing again.
		lineas++;
		if ( lineas < this.getJTextArea1().getRows() )
		{
			this.getJTextArea1().append(log+"\n");
		}
		else
		{
			lineas=0;
			// borrar el area de trabajo e imprimir la linea
			this.getJTextArea1().setText(null);
			this.getJTextArea1().append(log+"\n");
		}
	}

	/**
	 * principal del panel de control.
	 * Crea una instancia de la clase y muestra la GUI.
	 *
	 * @param args el array de argumentos del comando.
	 */
	public static void main(String[] args)
	{
		try
		{
			MainScreen aMainScreen;
			aMainScreen = new MainScreen();
			aMainScreen.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					Log4j.TorneVoConnector.info("TorneVoConnector :: TorneVoConnector parado [main]");
					System.exit(0);
				};
			});
			aMainScreen.show();
			// Insets are read after show so the frame decorations are known; growing by them
			// leaves roughly the 300x300 set in initialize for the content.
			Insets insets = aMainScreen.getInsets();
			aMainScreen.setSize(aMainScreen.getWidth() + insets.left + insets.right,
			aMainScreen.getHeight() + insets.top + insets.bottom);
			aMainScreen.setVisible(true);
		} catch (Throwable exception)
		{
			System.err.println("Se ha producido una excepción en main() de javax.swing.JFrame");
			exception.printStackTrace(System.out);
		}
	}

}
