package tornevo.TorneVoConnector.security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 *  Utilidad para ecriptar/desencriptar un password con el algoritmo DESEde completo.
 */
public class DESEncription {
    
    //---------------------------------------------------------------------------
    // ATRIBUTOS PRIVADOS
    //---------------------------------------------------------------------------
    /**
     *  Nombre del algoritmo que se va a utilizar.
     */
    private final static String algorithm = "DESede";
    
    /**
     *  Nombre del proveedor tomado de Java.
     */
    private final static String provider = "SunJCE";
    
    /**
     *  Llave para ejrcer que el objeto conozca como encriptar las cosas ;o)
     *  Por defecto se utilizara esta llave (24 bytes). Sustituir por la llave real.
     */
    private final static byte[] defaultKey = new byte[24];
    
    /**
     *  Llave para ejrcer que el objeto conozca como encriptar las cosas ;o)
     */
    private byte[] key;
    
    /**
     *  Llave. El secreto reside aqui.
     */
    private SecretKey desEdeKey;
    
    //---------------------------------------------------------------------------
    // CONSTRUCTORES
    //---------------------------------------------------------------------------
    /**
     *  Constructor por defecto, utiliza la llave por defecto.
     */
    public DESEncription() {
        this(defaultKey);
    }
    
    
    /**
     *  Se crea una encriptacion y desencriptacion DESede con una llave (key)
     *  que tener el mayor numero de bits posibles; normalmente 192 bits
     */
    public DESEncription(byte[] key) {
        // Se construye la llave secreta
        this.key = key; 
        // SecretKeySpec checks only that the key is non-empty. A key that is not a valid DESede
        // length is rejected later, when cipher.init runs in either method.
        desEdeKey = new SecretKeySpec(key, "DESede");   
    }
    
    //----------------------------------------------------------------------------
    // METODOS PUBLICOS
    //----------------------------------------------------------------------------
    
    
    /**
     *  Obtiene el texto encriptado, y lo codificado en Base64 para poderlo manejar cmo String
     */
    public String getEncriptedB64String(String text) throws Exception { 
        // Borra cualquier cosa ya encriptada o desencriptada
        Cipher cipher = Cipher.getInstance(algorithm, provider);
        // A new Cipher is made on every call, so nothing from an earlier call carries over and
        // concurrent calls never share one. With SunJCE, plain "DESede" means ECB with PKCS5
        // padding.
        cipher.init(Cipher.ENCRYPT_MODE, desEdeKey);
        // Encripta
        byte[] encriptedText = cipher.doFinal(text.getBytes());
        // Codificalo en b64
        return Base64.encodeBytes(encriptedText);
    }
    
    
    /**
     * This reverses getEncriptedB64String. It needs the same key, and the same platform default
     * charset, because both getBytes and new String use the default.
     */
    public String getDecriptedB64String(String b64EncriptedText) throws Exception { 
        // Borra cualquier cosa ya encriptada o desencriptada
        Cipher cipher = Cipher.getInstance(algorithm, provider);
        cipher.init(Cipher.DECRYPT_MODE, desEdeKey);
        
        // Devueleve a binario el password encriptado, sacado del Base64
        byte[] encriptedText = Base64.decode(b64EncriptedText);
        
        // Desencripta el password
        byte[] bText = cipher.doFinal(encriptedText);
        
        // Devuelve el password desencriptado como un String
        return new String(bText);
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        try {   
            // Utilizando la codificacion por defecto
            DESEncription des = new DESEncription();
            // Encripta a b64
            String password = des.getEncriptedB64String("Este es el password secreto!");
            System.out.println("Password encriptado y en Base64:" + password);
            // The same instance is used for decryption, so the same key applies and the original
            // text comes back.
            String original = des.getDecriptedB64String(password);
            System.out.println("Password original:" + original);
            
        } catch (Exception e) {
            System.out.println("Se ha producido un error en la encriptacion/desencriptacion: "+ e);
            e.printStackTrace();
        }
        
    }
    
}
