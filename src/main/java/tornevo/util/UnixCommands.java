package tornevo.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Envolvente de algunos comandos Unix para ejecucion de forma segura.
 * Con este wrapper se consigue que el proceso padre no pueda ser desactivado por un
 * error del programa ejecutado.
 */
public class UnixCommands {

    //<editor-fold defaultstate="collapsed" desc=" ATRIBUTOS Y CONSTRUCTORES ">
    /**
     * El proceso ejecutado.
     */
    private Process proc = null;
    /**
     * Codigo de retorno del comando.
     */
    private int codigo = 0;
    /**
     * Comando lanzado.
     */
    private String comando = "";
    /**
     * Salida del programa por al salida del error estandar.
     */
    private String errorMessage = "";
    /**
     * Salida del programa por la salida del output estandar.
     */
    private String resultado = "";

    /**
     * Obtiene el codigo de retorno del comando que se ha ejecutado.
     */
    public int getCodigo() {
        return this.codigo;
    }

    /**
     * Obtiene el comando que se ha ejecutado.
     */
    public String getComando() {
        return this.comando;
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc=" METODOS PRIVADOS ">
    /**
     * Obtiene el mensaje pasado por el error estandar o el estandar del programa.
     * @param iStream Stream de datos: Error estandar o estandar depende de lo que le pasamos.
     * @return significado.
     */
    private String getMensage(InputStream iStream) {
        // Returns "" when no process has been launched. Lines are joined with "\n" and the last
        // newline is dropped, so output "a\nb\n" gives "a\nb". A read error silently keeps what
        // was read so far.
        String message = "";
        if (this.proc != null) {
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            String s = "";
            boolean primera = true;
            try {
                while ((s = br.readLine()) != null) {
                    if (primera) {
                        primera = false;
                        message = s;
                    } else {
                        message = message + "\n" + s;
                    }
                }
            } catch (IOException ignore) {
            } finally {
                try {
                    br.close();
                } catch (Exception ignore) {
                }
            }
        }
        return message;
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc=" METODOS PUBLICOS ">
    /**
     * Obtiene el mensaje de error del comando ejecutado.
     * @return El mensaje error estandar.
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Obtiene el resultado del comando ejecutado.
     * @return El mensaje de salida estandar.
     */
    public String getResultado() {
        return this.resultado;
    }

    /**
     * Ejecuta un comando de forma robusta de forma que no caiga el proceso que lo ha invocado.
     * @param command comando a ejecutar Unix.
     * @return true si el programa ha finalizado con valor "0" y ninguna salida en el error estandar.
     */
    public boolean exec(String command) {
        Runtime sys = null;
        // El proceso se puede pedir como singleton
        sys = Runtime.getRuntime();
        try {
            // Fields are not reset between calls. If an exception occurs, codigo and resultado
            // keep values from the previous command.
            this.comando = command;
            // Runtime.exec(String) splits the command on whitespace and runs it without a shell.
            // Quotes, pipes, redirections and wildcards are not interpreted.
            this.proc = sys.exec(command);
            // Las salidas se leen mientras el proceso se ejecuta: con salidas grandes no acabaria
            final InputStream err = this.proc.getErrorStream();
            // Standard error is drained on its own thread while standard output is read here.
            // Reading them one after the other could deadlock: the child blocks on a full pipe
            // that nobody is reading.
            Thread lectorError = new Thread() {
                public void run() {
                    errorMessage = getMensage(err);
                }
            };
            lectorError.start();
            this.resultado = getMensage(this.proc.getInputStream());
            // The join must come before errorMessage is used. It waits for the full text, and it
            // makes the value written by the other thread visible here.
            lectorError.join();
            // Se espera a que acabe el proceso lanzado
            this.proc.waitFor();
            // Se obtiene el valor de retorno
            this.codigo = this.proc.exitValue();

            // Any output on standard error counts as failure, even when the exit code is 0.
            if (this.codigo != 0 || !this.errorMessage.equals("")) {
                return false;
            } else {
                return true;
            }
        } catch (InterruptedException e) {
            this.errorMessage = "InterruptedException: " + e.getMessage();
            return false;
        } catch (IOException e) {
            this.errorMessage = "IOException: " + e.getMessage();
            return false;
        } catch (Exception e) {
            this.errorMessage = "Exception: " + e.getMessage();
            return false;
        }
    }

    /**
     * Lanza un comando sin esperar a que acabe.
     * @param command Comando a ejecutar Unix.
     * @return false si el proceso ya ha acabado con error o no se ha podido lanzar;
     * true en otro caso (tambien si sigue en ejecucion).
     */
    public boolean execNoWait(String command) {
        Runtime sys = null;
        // El proceso se puede pedir como singleton
        sys = Runtime.getRuntime();
        try {
            this.comando = command;
            this.proc = sys.exec(command);

            // Se obtiene el valor de retorno (falla si el proceso sigue en ejecucion)
            this.codigo = this.proc.exitValue();
            // The streams are read only when the process had already ended at the moment exitValue
            // was called.
            this.errorMessage = getMensage(this.proc.getErrorStream());
            this.resultado = getMensage(this.proc.getInputStream());

            if (this.codigo != 0 || !this.errorMessage.equals("")) {
                return false;
            } else {
                return true;
            }
        } catch (IOException e) {
            // The command could not be launched at all.
            this.errorMessage = "IOException: " + e.getMessage();
            return false;
        } catch (Exception e) {
            // This covers the still-running case, but any other unexpected exception also returns
            // true.
            this.errorMessage = "Exception: " + e.getMessage();
            return true;
        }
    }

    /**
     * Ejecuta un comando de forma robusta de forma que no caiga el proceso que lo ha invocado.
     * @param command Comando a ejecutar Unix.
     * @param params Conjunto de parametros que se le dan al comando.
     * @return true si el programa ha finalizado con valor "0" y ninguna salida en el error estandar.
     */
    public boolean execNoWait(String command, Vector params) {
        int i = 0;

        String args = "";
        // Each element must be a String, and each is followed by a space. For example, "ls" with
        // ["-l","/tmp"] becomes "ls -l /tmp ". exec splits on whitespace, so the trailing space
        // has no effect.
        for (i = 0; i < params.size(); i++) {
            args = args + (String) params.elementAt(i) + " ";
        }
        this.comando = command + " " + args;
        return execNoWait(this.comando);
    }

    /**
     * Ejecuta un comando de forma robusta de forma que no caiga el proceso que lo ha invocado.
     * @param command Comando a ejecutar Unix.
     * @param param String de parametros, unico, que se da como parametro.
     * @return true si el programa ha finalizado con valor "0" y ninguna salida en el error estandar.
     */
    public boolean execNoWait(String command, String param) {
        this.comando = command + " " + param;
        return execNoWait(this.comando);
    }

    /**
     * Ejecuta un comando remoto para ser ejecutado en la maquina remota y desde
     * el usuario actual.
     * @param comando Programa linea de comandos.
     * @param maquina Maquina donde se desea ejecutar
     * @return Codigo de solucion.
     */
    public boolean rsh(String comando, String maquina) {
        return rsh(comando, maquina, null);
    }

    /**
     * Ejecuta un comando remoto para ser ejecutado en la maquina remota y desde
     * un usuario determinado
     * @param comando Programa linea de comandos.
     * @param maquina Maquina donde se desea ejecutar
     * @param usuario Usuario con el que invocar al rsh.
     * @return Codigo de solucion.
     */
    public boolean rsh(String comando, String maquina, String usuario) {
        String rshComando = null;
        // A null or empty user omits -l, so rsh uses the current user.
        if (usuario == null || usuario.equals("")) {
            rshComando = "rsh " + maquina + " " + comando;
        } else {
            rshComando = "rsh -l " + usuario + " " + maquina + " " + comando;
        }
        // The result reflects rsh's own exit code and standard error, not only the remote
        // command's.
        return exec(rshComando);
    }

    /**
     * Copia un archivo del host al host remoto.
     * @param fOrigen Nombre del archivo origen en el host origen.
     * @param fDestino Nombre del archivo destino en el host destino.
     * @param usuHostPath Ruta, maquina y usuario del archivo destino.
     * Formato: [usuario@]host:path
     * @return Codigo de terminacion del comando.
     */
    public boolean rcp(String fOrigen, String fDestino, String usuHostPath) {
        // usuHostPath is joined directly in front of fDestino, so it must end with the ':' or '/'
        // separator. For example, "user@host:/tmp/" and "a.txt" give "user@host:/tmp/a.txt".
        String rcpComando = "rcp " + fOrigen + " " + usuHostPath + fDestino;
        return exec(rcpComando);
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc=" MAIN ">

    /**
     * Ejecuta desde linea de comandos un rcp, un rsh o un comando local.
     * @param args argumentos de la linea de comandos.
     */
    public static void main(String[] args) {
        UnixCommands uc = new UnixCommands();
        boolean exito;
        // Four arguments are accepted only when the first is "rcp". Three arguments starting with
        // "rcp" are treated as an rsh call.
        if ((args.length == 4) && (args[0].equals("rcp"))) {
            exito = uc.rcp(args[1], args[2], args[3]);
        } else {
            if (args.length == 3) {
                exito = uc.rsh(args[0], args[1], args[2]);
            } else {
                if (args.length == 2) {
                    exito = uc.rsh(args[0], args[1]);
                } else {
                    if (args.length == 1) {
                        // A single argument is split on whitespace by exec, so "ls -l" runs ls
                        // with -l.
                        exito = uc.exec(args[0]);
                    } else {
                        System.out.println("Uso: java UnixCommands <remote comando> <maquina> [usuario]");
                        System.out.println("     java UnixCommands rcp <fOrigen> <fDestino> <usuHostPath>");
                        System.out.println("     java UnixCommands <comando>");
                        return;
                    }
                }
            }
        }
        System.out.println("Ejecutado comando:" + uc.getComando());
        System.out.println("Exito:            " + exito);
        System.out.println("C\u00f3digo retorno:   " + uc.getCodigo());
        System.out.println("Mensaje error:    " + uc.getErrorMessage());
        System.out.println("Salida programa:  " + uc.getResultado());
    }
    //</editor-fold>
}
