/*
 * Declares the string ids of the worker processes and a name table for them, together with the
 * initialize and restart callbacks. Receiver calls initialize to log in again after a token
 * failure.
 */
package tornevo.TorneVoConnector.Deamon;

public interface PConnInitializer
{
	static final String ID_PROC_SENDER = "1";
	static final String ID_PROC_SENDER2 = "3";
	static final String ID_PROC_RECEIVER = "2";
	static final String ID_PROC_SENDER_CMA = "4";
	static final String ID_PROC_RECEIVER2 = "5"; //SECUENCIA MARMEDSA
	static final String ID_PROC_RECEIVER_PEREZ = "6";
	static final String ID_PROC_RECEIVER_TCB = "7";
	static final String ID_PROC_RECEIVER_MACANDREWS = "8";
	
	void initialize();
	void restart(String idProceso);
	
	
	/**
	 * Indexed by the numeric value of the ids above: "1" maps to Sender, "3" to Sender2, "8" to
	 * ReceiverMacandrews, and slot 0 is empty. A new id has to go at the matching index for
	 * lookups to stay aligned.
	 */
	static final String[] NOM_PROCS = {"", "Sender", "Receiver", "Sender2", "SenderCMA", "Receiver2", "ReceiverPerez"
	                                                            , "ReceiverTCB"
	                                                            , "ReceiverMacandrews"};
}
