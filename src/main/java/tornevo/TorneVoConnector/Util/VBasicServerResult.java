package tornevo.TorneVoConnector.Util;

import java.util.Vector;

/**
 * Clase que encapsula la informacion simple recuperada del servidor.
 * Conjunto de informaciones, producto de una consulta o actualizacion al Servicio Central.
 * ver ServerResult.java
 */
public class VBasicServerResult {

    /**
     * Mensaje de error que se recibe por parte del servidor en el caso de que se haya producido alguno.
     * sera vacio en el caso que no se haya producido ningun error.
     * la aplicacion debe interpretarlo.
     */
    private String messageError = "";

    /**
     * representa el codigo de error que se recibe por parte del servidor
     * la aplicacion se encarga de interpretarlo.
     */
    private int returnCode = -1;

    /**
     * Este campo es el equivalente a un Vector de String
     * Su objetivo principal es encapsular la informacion correspondiente a una consulta
     * intercambiada con el Servicio Central
     *
     */
    private String[] vectorContent = {
        ""};

    /**
     * Este campo es el objetivo principal de informacion intercambiada con el
     * Servicio Central.
     * Puede ser vacio
     */
    private String stringContent = "";


    /**
     * Contenido binario del ServerResult convertido a String.
     */
    private String byteContent = "";


    public VBasicServerResult() {
    }


    /**
     * Constructor de la clase VBasicServerResult
     * @param serverResult
     */
    public VBasicServerResult(ServerResult serverResult) {
        // Every text field is replaced by "" when null, so readers of this class can concatenate
        // the fields without null checks.
        this.messageError = serverResult.getMessageError();
        if (messageError == null)
            messageError = "";
        // The default -1 is overwritten by whatever return code the ServerResult holds.
        this.returnCode = serverResult.getReturnCode();

        Vector vector = serverResult.getVectorContent();
        if (vector != null) {
            // Each element is cast to String; a non-String entry in the Vector throws
            // ClassCastException.
            this.vectorContent = new String[vector.size()];

            for (int i = 0; i < vector.size(); i++)
                this.vectorContent[i] = (String) vector.get(i);
        }
        else {
            // A missing vector becomes a one-element array holding "", the same as the field
            // default, rather than an empty array.
            this.vectorContent = new String[1];
            this.vectorContent[0] = "";
        }

        this.stringContent = serverResult.getStringContent();
        if (stringContent == null)
            stringContent = "";

        byte[] bContent = serverResult.getByteContent();
        if (bContent != null)
            this.byteContent = new String(serverResult.getByteContent());
        else
            this.byteContent = "";

    }

    public String toString() {
        // Each element is preceded by a comma, so the output starts with "{," – for example {a,b}
        // prints as "{,a,b}".
        String sVector = "{";
        if (vectorContent != null)
            for (int i = 0; i < vectorContent.length; i++)
                sVector += "," + vectorContent[i];

        sVector += "}";

        return "[" + messageError + "," +
                returnCode + "," +
                sVector + "," + stringContent + "," + byteContent +
                "]";
    }

    //set and get prototype
    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int newReturnCode) {
        returnCode = newReturnCode;
    }

    public void setMessageError(String newMessageError) {
        messageError = newMessageError;
    }

    public String getMessageError() {
        return messageError;
    }

    public void setStringContent(String newStringContent) {
        stringContent = newStringContent;
    }

    public String getStringContent() {
        return stringContent;
    }

    public String[] getVectorContent() {
        return vectorContent;
    }

    public void setVectorContent(String[] newVectorContent) {
        vectorContent = newVectorContent;
    }

    public String getByteContent() {
        return byteContent;
    }

    public void setByteContent(String byteContent) {
        this.byteContent = byteContent;
    }


    /**
     * Byte values are sign-extended when widened, so byte -1 becomes int -1, not 255.
     */
    public static void copy(byte src[], int srcOffset, int dst[],
                            int dstOffset, int length) {

        // No bounds are checked here; a range that runs past either array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < length; i++) {

            dst[dstOffset + i] = src[srcOffset + i];

        }

    }

    /**
     * The cast keeps only the low 8 bits: 255 becomes -1 and 256 becomes 0.
     */
    public static void copy(int src[], int srcOffset, byte dst[],
                            int dstOffset, int length) {

        for (int i = 0; i < length; i++) {

            dst[dstOffset + i] = (byte) src[srcOffset + i];

        }

    }

    public static void main2(String[] args) {

        byte[] hola = {104, 111, 108, 97};
        int[] adios = new int[4];

        copy(hola, 0, adios, 0, 4);

        for (int i = 0; i < hola.length; i++) {
            System.out.print(" " + hola[i]);
        }

        System.out.println();

        for (int i = 0; i < adios.length; i++) {
            System.out.print(" " + adios[i]);
        }

    }

    public static void main(String args[]) {

        ServerResult sr = new ServerResult();
        sr.setMessageError("Mensaje de error");
        sr.setReturnCode(4);
        Vector v = new Vector();
        v.add("Elemento 1");
        v.add("Elemento 2");
        v.add("Elemento 3");
        sr.setVectorContent(v);
        sr.setStringContent("Contenido en String");
        byte[] hola = {67, 111, 110, 116, 101, 110, 105, 100, 111, 32, 100, 101,
                       108, 32, 102, 105, 99, 104, 101, 114, 111};
        sr.setByteContent(hola);

        VBasicServerResult vbSr = new VBasicServerResult(sr);

        System.out.println(vbSr);


        ServerResult sr2 = new ServerResult();
        sr2.setMessageError("Mensaje de error");
        sr2.setReturnCode(4);
        sr2.setStringContent("Contenido en String");

        VBasicServerResult vbSr2 = new VBasicServerResult(sr2);

        System.out.println(vbSr2);

    }
}
