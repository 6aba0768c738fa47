package tornevo.TorneVoConnector.security;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *  Clase para generar el texto HASH de un fichero
 *  El hash es el resumen de un mensaje utilizado para saber que el mensaje no esta alterado
 *  y es el mismo que se ha enviado.
 */
public class MD5Hash {
    
    /**
     *  Obtiene el hash del mensaje en Base64 para poder almacenarlo sin problemas
     *  en cualquier sistema de almacenamiento que solo guarde textos.
     */
    public static String getBase64MD5Digest(String file) 
    throws NoSuchAlgorithmException, FileNotFoundException, IOException {
        // This reads the file from disk in chunks; the whole file is never held in memory.
        byte[] digest = getMD5Digest(file);
        // Adecuar la salida en Base64
        return Base64.encodeBytes(digest);
    }
    /**
     *  Obtiene el hash del mensaje en Base64 para poder almacenarlo sin problemas
     *  en cualquier sistema de almacenamiento que solo guarde textos.
     */
    public static String getBase64MD5Digest(byte[] messageContent) 
    throws NoSuchAlgorithmException, FileNotFoundException, IOException {
        // The result is only as good as getMD5Digest(byte[]), which returns null instead of
        // throwing.
        byte[] digest = getMD5Digest(messageContent);
        // Adecuar la salida en Base64
        return Base64.encodeBytes(digest);
    }
    
    /**
     *  Obtiene el hash en bytes del mensaje que se pasa como parametro (un array de bytes).
     *  Devuelve null si no se ha podido calcular.
     */
    public static byte[] getMD5Digest(byte[] messageContent) 
    throws NoSuchAlgorithmException, FileNotFoundException, IOException {
        // Any exception in the try block is swallowed and null is returned. The declared checked
        // exceptions therefore never come out of this method, and callers must test for null.
        byte[] digest = null;
        try {
            // Generar el hash del mensaje utilizando MD5
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(messageContent);
            digest = md.digest();
        } catch (Exception ignore) {
            
        }
        return digest;
    }
    
    
    /**
     *  Obtiene el hash del fichero en bytes
     */
    public static byte[] getMD5Digest(String file) 
    throws NoSuchAlgorithmException, FileNotFoundException, IOException {
        BufferedInputStream in = null;
        byte[] digest = null;
        try {
            // The file is hashed in 1024-byte chunks, so memory use stays fixed whatever the file
            // size. A 2500-byte file is read as 1024, 1024 and 452 bytes, then -1.
            final int TAM_BUFFER = 1024;
            byte[] buffer = new byte[TAM_BUFFER];
            int leidos = 0;        
            
            // Generar el hash del fichero utilizando MD5
            MessageDigest md = MessageDigest.getInstance("MD5");
            
            // Se lee del fichero un frame del archivo y se actualiza el hash
            in = new BufferedInputStream(new FileInputStream(file));
            leidos = in.read(buffer,0,TAM_BUFFER);
            while (leidos != -1) {
                // Only the first leidos bytes are fed in. After a short read, the rest of the
                // buffer still holds bytes from the previous chunk.
                md.update(buffer, 0, leidos);
                leidos = in.read(buffer,0,TAM_BUFFER);
            }
            // Al acabar e leer el fichero se calcula el digest
            digest = md.digest();
        } finally {
            // The stream is closed even when a read throws. Close errors are ignored so they
            // cannot replace the digest or the original exception.
            if (in!=null)
                try {in.close();} catch (Exception ignore) {}
        }    
        // An MD5 digest is 16 bytes, and its Base64 form is 24 characters ending in "==".
        return digest;
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main1(String[] args) {
        if (args.length == 1) {
            try {
                String file = args[0];
                String digest = MD5Hash.getBase64MD5Digest(file);
                byte[] bArray = MD5Hash.getMD5Digest(file);
                for (int i=0; i<bArray.length;i++) {
                    // Java bytes are signed, so each value prints in the range -128 to 127.
                    System.out.print (" " + bArray[i]);
                }
                System.out.println("El hash en MD5 de " + file + " es:" + digest); 
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("Error: Hay que especificar el fichero como parametro");
        }
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        try {
            MD5Hash.getMD5Digest("c:\\temp\\HelloWorld.txt");
            String b64 = MD5Hash.getBase64MD5Digest("c:\\temp\\HelloWorld.txt");
            System.out.println("String b64:" + b64);
            // This prints the character codes of the Base64 text, not the digest bytes.
            byte[] bb64 = b64.getBytes();
            System.out.println();
            for (int i=0;i<bb64.length;i++) {
                System.out.print (bb64[i] + ", ");
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
