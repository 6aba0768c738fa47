/*
 * Boots the non-visual connector and supervises its worker threads. The constructor creates one
 * sender or receiver thread for each option enabled in Configuration and registers each one in a
 * WatchDog under a numeric string id. It then calls initialize, which authenticates through a
 * stored token, through stored credentials sent to the RPC service, or through a console prompt.
 * Only after a successful login does it start every registered thread and then the watchdog.
 * restart rebuilds, starts and re-registers a single thread by the same id.
 */
package tornevo.TorneVoConnector.MainNoVisual;

import java.util.Iterator;
import java.util.Map;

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

public class TorneVoConnector implements PConnInitializer {

    private Configuration oConfig;
    /**
     * Counts failed console login attempts. The prompt loop stops at 5, and a successful
     * non-interactive login resets it to 0.
     */
    private int countLogin=0;

    //Receiver i Send
    private Receiver oReceive;
    /**
     * A second Sender2 instance, separate from oSend2, registered under id "4".
     */
    private Sender2 oSendCMA;
    private Receiver2 oReceive2;
    private Receiver2 oReceivePerez;
    private Receiver2 oReceiveMacandrews;  
    private ReceiverTCB  oReceiveTCB;
    private Sender oSend;  
    private Sender2 oSend2;    
    private WatchDog watchDog;
    private boolean inicio=true;
    private static final String CLASS_NAME = "TorneVoConnector ";  
    
 	public TorneVoConnector(){
 	   this.oConfig = SingletonConfiguration.getInstance();
	   // Created before any worker because each worker is registered in it as soon as it is built.
	   watchDog = new WatchDog(this);       
	   //Procesos normales i opcionales
	   if (Configuration.getSleepengTimeSender() != -1){
	       oSend = new Sender();
	       oSend.init(oConfig, Configuration.getSleepengTimeSender(), this);
           // The ids "1" to "8" are shared with restart and are parsed as integers in start to
           // index NOM_PROCS, so any new id must be numeric and within that array.
           watchDog.afegirProcess("1", oSend);
	   }   
	   if (Configuration.getSleepengTimeReceiver() != -1){
	    	oReceive = new Receiver();
	    	oReceive.init(oConfig, Configuration.getSleepengTimeReceiver(), this);   	    				
			watchDog.afegirProcess("2", oReceive);
	    }
	    // The workers from here on are enabled by boolean flags, and all of them take
	    // getSleepengTimeSender2() as their sleep time, including the receivers.
	    if (Configuration.getSender2()) {		 	
		     oSend2 = new Sender2();
		     oSend2.init(oConfig, Configuration.getSleepengTimeSender2(), this);		     
		 	 watchDog.afegirProcess("3", oSend2);
	    }	
	    if (Configuration.getSender2CMA()) {		 	
		     oSendCMA = new Sender2();
		     oSendCMA.init(oConfig, Configuration.getSleepengTimeSender2(), this);		     
		 	 watchDog.afegirProcess("4", oSendCMA);
	    }	    
		 if (Configuration.getReceiver2()) {
			 oReceive2 = new Receiver2();
			 oReceive2.init(oConfig, Configuration.getSleepengTimeSender2(),this);
			 watchDog.afegirProcess("5", oReceive2);	    				
		 }		 
		 if (Configuration.isReceiverPerez()) {
			 oReceivePerez = new Receiver2();
			 oReceivePerez.init(oConfig, Configuration.getSleepengTimeSender2(),this);
			 watchDog.afegirProcess("6", oReceivePerez);	    				
		 }		 
    	if (Configuration.isReceiverMacandrews()) {
   			oReceiveMacandrews = new Receiver2();
   			oReceiveMacandrews.init(oConfig, Configuration.getSleepengTimeSender2(),this);
   		   	watchDog.afegirProcess("8", oReceiveMacandrews);	    				
   		}		
		if (Configuration.getReceiverTCB()) {
   			oReceiveTCB = new ReceiverTCB();
			oReceiveTCB.init(oConfig, Configuration.getSleepengTimeSender2(), this);		     
		 	watchDog.afegirProcess("7", oReceiveTCB);
	   }
		// Runs last so that every enabled worker is already registered before start iterates the
		// watchdog's map. The constructor therefore blocks during console prompts or retry waits.
		initialize();
        Log4j.TorneVoConnector.info( CLASS_NAME + " ::TorneVoConnector No Visual -- CONSTRUCTORA --");
        JNIEventLog.logInfo("TorneVoConnector se ha iniciado con exito");	        
    }
    
    /**
     * Returns SUCCESS without a network call when a token is already stored. It returns
     * LOGIN_INCORRECT when company, username or password is missing. Otherwise it calls
     * authenticate, stores the credentials and the returned token when the return code is at least
     * 0, and returns the code unchanged when it is negative. Any exception maps to
     * USER_NOT_CONECTED.
     */
    public int usuarioLogado() { 
        //Autenticacion via RPC/WS
	    try {
	        Result executionResult = new Result();
	        if (Configuration.getTokenSeguridad() == null){
	        	if (Configuration.getUsername() == null || Configuration.getPassword() == null ||
                        Configuration.getCompany() == null) {
	        		return Constants.LOGIN_INCORRECT;
	        	}else{
	        		executionResult = TornevoConnectorRPCService.authenticate(Configuration.getUsername(),Configuration.getPassword(),Configuration.getCompany());
	        		if (executionResult.getReturnCode() >= 0) {
	                    //ya tenemos el usuario autenticado en los parametros de login y en el token devuelto
	        			Configuration.updateUserVariables(Configuration.getCompany(),Configuration.getUsername(),Configuration.getPassword(),Configuration.getCertPassword());
		        	    // The stored token makes later calls return SUCCESS at once and ends the
		        	    // console loop in initialize.
		        	    Configuration.setTokenSeguridad((String)executionResult.getContent());
		        	    return Constants.SUCCESS;
	                }else{
	                	return executionResult.getReturnCode();
	                }	                
	        	}
	        }else{
	        	return Constants.SUCCESS;
	        }
		} catch (Exception e) {
			Log4j.TorneVoConnector.error( CLASS_NAME + " ::main[autenticaUsuario, " + Log4j.stackTrace(e) + " ]");
		    return Constants.USER_NOT_CONECTED;
		}
	}    

	
	/**
	 * Handles three cases: SUCCESS starts the workers, LOGIN_INCORRECT prompts on the console for
	 * up to 5 attempts, and any other code is retried every 20 seconds.
	 */
	public void initialize () {
		int resultatLogin=-100;
        String password=null;
        String userName=null;
        String userName1=null;
        String company=null;
        String company1=null;
        String texto="";
		try{	 
			 Configuration.setVisual(false);
			 resultatLogin = usuarioLogado();
	         if (resultatLogin!=Constants.SUCCESS){
	    		if (resultatLogin==Constants.LOGIN_INCORRECT){ 
		           Log4j.TorneVoConnector.error( "initialize() usuario incorrecto: se pregunta" + resultatLogin);
		           IOWrap wrap = new IOWrap();	            
		           texto=" \n CORRECTO-->INTRO \n INCORRECTO --> nuevo VALOR seguido de INTRO";	            
	            
		 	       wrap.printLine(" *********************************************************** ");
		 	       wrap.printLine(" LOGIN: Escriba los campos que faltan o sean erróneos        ");
		           wrap.printLine(" ************************************************************ ");
	          	   // Repeats until 5 failures are counted or a successful login has stored a
	          	   // token.
	          	   while (countLogin<5 && Configuration.getTokenSeguridad() == null){ 
	          		 // Shows the stored value as the default. If the user just presses Enter,
	          		 // readLine returns an empty string after trim, so the stored value is kept.
	          		 // For example, a stored company C stays C.
	          		 if (Configuration.getUsername() != null && !Configuration.getUsername().equals("")){
		        			 userName=Configuration.getUsername(); 
		        	  }else{
		        		    userName="";		        		
		        	  }
		        	  if (Configuration.getCompany()!= null && !Configuration.getCompany().equals("")){
	        			 company=Configuration.getCompany(); 
		        	  }else{
		        		 company="";
		        	  }  	
	           	       wrap.printLine(" COMPANY: " + (!company.equals("")?company + texto:""));
	       		       // readLine reads up to the newline, and trim also removes a trailing
	       		       // carriage return.
	       		       company1 = wrap.readLine().trim();
		        	   if (!company1.equals("")){
		        	      company = company1;	        	
		               }
	           	       wrap.printLine(" ********************************************** ");
	           	       wrap.printLine(" USERNAME: " + (!userName.equals("")?userName + texto:""));
	    		       userName1 = wrap.readLine().trim();
		        	   if (!userName1.equals("")){
		        		   userName = userName1;	        	
		               }		    
	    		       wrap.printLine(" ********************************************** ");
	    		       wrap.printLine(" PASSWORD ");
	           		   // The password has no default and is always taken from the typed line.
	           		   password = wrap.readLine().trim();
		        	   
	           		   Configuration.storeUserVariables(company,userName,password);
	            	   // Clearing the token forces usuarioLogado to authenticate the new
	            	   // credentials instead of short-circuiting to SUCCESS.
	            	   Configuration.setTokenSeguridad(null);
	                   if (usuarioLogado() ==Constants.SUCCESS){
		           	       wrap.printLine(" ********************************************** ");
		        	       wrap.printLine(" LOGIN  CORRECTO ");
			    		   wrap.printLine(" ********************************************** ");
		        	       start();
	                       // The watchdog is started only if it is not already running. A Thread
	                       // can be started only once.
	                       if(!watchDog.isAlive()){
							   watchDog.start();
	                   	   }  
			        	  
	                     }else{
	 				        // Waits 10 seconds before counting the failure and prompting again.
	 				        Thread.sleep(10*1000);
	 				        countLogin++;
	 			       	    wrap.printLine(" ********************************************** ");
	 				        wrap.printLine(" LOGIN Incorrecto  número de intentos " + countLogin);
	 			       	    wrap.printLine(" ********************************************** ");		
	 			        }
	                  	}
	          	   if (countLogin==5){
		           	   wrap.printLine(" ********************************************** ");
	 			       wrap.printLine(" LOGIN Incorrecto  número de intentos "+" agotado  ");
	 			   	   wrap.printLine(" ********************************************** ");
	          	      
	          	   }
	          		// Returns after the prompt loop whether it succeeded or failed. After 5
	          		// failures no worker is started.
	          		return;
	    		}else{
                           // Covers codes such as USER_NOT_CONECTED or a negative RPC code. It
                           // retries every 20 seconds until SUCCESS, or until LOGIN_INCORRECT, in
                           // which case nothing is started and no prompt is shown.
                           while (resultatLogin!=Constants.SUCCESS && resultatLogin!=Constants.LOGIN_INCORRECT){
                               Log4j.TorneVoConnector.error( "initialize() Error autenticando: " + resultatLogin);
                               Thread.sleep(20*1000);		            
                               resultatLogin= usuarioLogado();
                           } 
                           if (resultatLogin ==Constants.SUCCESS){
                               Log4j.TorneVoConnector.info( "initialize() autenticado ok: " + resultatLogin);
                               start();
                               if(!watchDog.isAlive()){
                                       watchDog.start();
                               } 
                               countLogin=0;

                           }
		    	} 
		       
			}else{
              Log4j.TorneVoConnector.info( "initialize() autenticado ok: " + resultatLogin);
	          start();
	          if(!watchDog.isAlive()){
					   watchDog.start();
              }  
	          countLogin=0;

	        }  	
        }catch(Exception e){}
    }

		
 		/**
 		 * Walks the watchdog's registry and starts only the threads that are not already running.
 		 */
 		public void start(){
 			Iterator it =  watchDog.getProcesos().entrySet().iterator();
		    while (it.hasNext()) {
		      Map.Entry entry = (Map.Entry) it.next();      
		      String key = (String) entry.getKey();
		      Thread proc=(Thread) watchDog.getProcesos().get(key);        
		      if(!proc.isAlive()){
                Log4j.TorneVoConnector.info("Activando el proceso " + 
                                           PConnInitializer.NOM_PROCS[Integer.parseInt(key)]);
                proc.start();
		      } 
		    }
 		}

        public static void main (String [] args) {
	        try{
                    if (args.length != 0){
                        String conffile = "-conffile=";
                        // Accepts an optional first argument of the form -conffile=path. Taking
                        // the substring after the 10-character prefix turns -conffile=/etc/x.conf
                        // into /etc/x.conf.
                        if (args[0] != null && args[0].startsWith(conffile)){
                            String conffileValue = args[0].substring(conffile.length(), args[0].length());
                            // Must be set before the constructor runs, because the constructor
                            // reads Configuration.
                            Configuration.altConfFile = conffileValue;
                            System.out.println("- Utilizando fichero de configuracion:" + Configuration.altConfFile);
                        }
                    }
                    // All of the work happens inside the constructor, so the reference is never
                    // used afterwards.
                    TorneVoConnector oMaster = new TorneVoConnector(); 
        		 
        		}catch(Exception e){
        			e.printStackTrace();
                    JNIEventLog.logError("Error TorneVoConnector.main:" + e.getMessage());
        		}
        	}
 		
        /**
         * Reinicia el proceso indicado por su identificador.
         */
        public void restart(String idProc) {
    		// Each matching id builds a fresh worker, initializes it with the same sleep time used
    		// in the constructor, starts it, and then replaces the watchdog entry and the field.
    		// The configuration flags are not checked again, and an unknown id does nothing.
    		if ("1".equals(idProc)){
 	    		   oSend = new Sender();
 			       oSend.init(oConfig, Configuration.getSleepengTimeSender(), this);
 			       oSend.start();
                   watchDog.afegirProcess("1", oSend);
    		 }
    		 
    		 if ("2".equals(idProc)){
		    	oReceive = new Receiver();
				oReceive.init(oConfig, Configuration.getSleepengTimeReceiver(), this);
			    oReceive.start();
			    watchDog.afegirProcess("2", oReceive);
    		 }
    		  
    		 if ("3".equals(idProc)){
		    	 oSend2 = new Sender2();
				 oSend2.init(oConfig, Configuration.getSleepengTimeSender2(), this);
				 oSend2.start();
				 watchDog.afegirProcess("3",oSend2);
    		 }
    		
    		 if ("4".equals(idProc)){
		    	 oSendCMA = new Sender2();
				 oSendCMA.init(oConfig, Configuration.getSleepengTimeSender2(), this);
				 oSendCMA.start();
				 watchDog.afegirProcess("4",oSendCMA);
    		 }    		 
    		 if ("5".equals(idProc)){
   				oReceive2 = new Receiver2();
				oReceive2.init(oConfig, Configuration.getSleepengTimeSender2(), this);
				oReceive2.start();
				watchDog.afegirProcess("5",oReceive2);
   			}
    		if ("6".equals(idProc)){
				oReceivePerez = new Receiver2();
				oReceivePerez.init(oConfig, Configuration.getSleepengTimeSender2(), this);
				oReceivePerez.start();
				watchDog.afegirProcess("6", oReceivePerez);
   			}
    		if ("8".equals(idProc)){
				oReceiveMacandrews = new Receiver2();
				oReceiveMacandrews.init(oConfig, Configuration.getSleepengTimeSender2(), this);
				oReceiveMacandrews.start();
				watchDog.afegirProcess("8", oReceiveMacandrews);
   			}   			
    		 if ("7".equals(idProc)){
				 oReceiveTCB = new ReceiverTCB();
				 oReceiveTCB.init(oConfig, Configuration.getSleepengTimeSender2(), this);
				 oReceiveTCB.start();
				 watchDog.afegirProcess("7",oReceiveTCB);
 			}
   	}
 		
   	
}
