/*
 * Copies resources out of a jar file or off the classpath into a destination directory. The text
 * variant of extract reads an entry line by line into a String and hands its bytes to
 * FileUtil.writeFile. The stream variant of extract returns an open stream to the caller instead
 * of writing a file. Both extractBinary variants copy raw bytes in 1024-byte chunks.
 * findJarInClasspath and getClassPath split the java.class.path property so callers can locate the
 * jar to pass in. Errors are printed, logged through Log4j and swallowed, so no public method
 * reports failure to its caller.
 */
package tornevo.TorneVoConnector.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import tornevo.TorneVoConnector.Configuration.Log4j;

/**
 * <p>Title: Clase que contiene metodos que nos permiten extraer recursos a
 * ficheros.</p> <p>Description: Contiene metodos como los siguientes: extract,
 * extractBinary</p>
 */
public class UnjarUtil {


    /**
     * Prefijo de los mensajes de log.
     */
    private static final String CLASS_NAME = " FileUtil ";


    /**
     * Cache de la clase UnjarUtil, cargada bajo demanda.
     */
    static Class UnjarUtil_class;

    /**
     * Extrae un recurso de texto de un jar y lo escribe en el directorio destino.
     *
     * @param jarPathFileName
     * @param resource
     * @param pathDestino
     */
     public static void extract (String jarPathFileName, String resource, String pathDestino)
     {
         ZipFile zipFile = null;
         ZipEntry ze = null;
         File targetFile = null;
         File jarFile = null;

         String resourceName = null;

         InputStreamReader in = null;
         BufferedReader reader = null;
         String line = null;
         // Accumulates the whole entry in memory; an entry with no lines leaves it empty, so
         // writeFile receives zero bytes.
         String text = "";
         InputStream is = null;
         try {
             //extraigo el fichero del jar.
             jarFile = new File(jarPathFileName);
             // When the jar does not exist the method returns without writing or logging anything.
             if (jarFile.exists())
             {
                 zipFile = new ZipFile(jarFile);
                 // The entry name must match the zip path exactly, such as
                 // "resources/TorneVoConnector.properties"; a null result skips straight to
                 // closing the zip.
                 ze = zipFile.getEntry(resource);
                 if (ze != null) {
                     is = zipFile.getInputStream(ze);
                     in = new InputStreamReader(is);
                     reader = new BufferedReader(in);
                     // readLine drops line terminators and the next line appends "\n" to each one,
                     // so "a\r\nb" is written as "a\nb\n" and a last line without a newline gains
                     // one.
                     while ((line = reader.readLine()) != null) {
                         line += "\n";
                         text = text + line;
                     }
                     //paso el fichero al sistema de ficheros.
                     resourceName = FileUtil.getNombrefichero(resource);

                     // The output name comes from FileUtil.getNombrefichero applied to the entry
                     // path, joined to pathDestino by FileUtil.creaPathNameFile.
                     targetFile = new File(FileUtil.creaPathNameFile(pathDestino, resourceName));

                     // The text was decoded by the InputStreamReader and is re-encoded here, both
                     // with the platform default charset.
                     FileUtil.writeFile(targetFile, text.getBytes(), false);

                     in.close();
                     reader.close();
                     is.close();
                 }
                 // Reached whether or not the entry was found, as long as nothing before it threw.
                 zipFile.close();
             }
         }
         catch (NullPointerException e)
         {
             // Each failure is printed and logged, then swallowed, so the caller cannot tell a
             // written file from a failed one.
             System.out.println(CLASS_NAME + "::[NullPointerException " + Log4j.stackTrace(e) + " ]");
             Log4j.TorneVoConnector.error(CLASS_NAME + "::[NullPointerException " + Log4j.stackTrace(e) + " ]");

         }
         catch (FileNotFoundException e) {
             System.out.println(CLASS_NAME + "::[FileNotFoundException " + Log4j.stackTrace(e) + " ]");
             Log4j.TorneVoConnector.error(CLASS_NAME + "::[FileNotFoundException " + Log4j.stackTrace(e) + " ]");
         }
         catch (IOException e) {
             System.out.println(CLASS_NAME + "::[IOException " + Log4j.stackTrace(e) + " ]");
             Log4j.TorneVoConnector.error(CLASS_NAME + "::[IOException " + Log4j.stackTrace(e) + " ]");
         }

     }


    /**
     * Devuelve un stream para leer un recurso de un jar, o null si no existe.
     *
     * @param jarPathFileName
     * @param resource
     * @return
     */
    public static InputStream extract (String jarPathFileName, String resource){
         // Same lookup as the text extract, but the entry's bytes are left for the caller to read.
         ZipFile zipFile = null;
         ZipEntry ze = null;
         File jarFile = null;

         InputStream is = null;
         try
         {
                 //extraigo el fichero del jar.
             jarFile = new File(jarPathFileName);
             // A missing jar leaves is null, which is what the method returns.
             if (jarFile.exists())
             {
                 // The ZipFile is not closed here because closing it also closes streams obtained
                 // from it; the returned stream depends on it staying open.
                 zipFile = new ZipFile(jarFile);
                 ze = zipFile.getEntry(resource);
                 if (ze != null) {
                     is = zipFile.getInputStream(ze);
                 }
             }
         }
         catch (NullPointerException e)
         {
             Log4j.TorneVoConnector.error(CLASS_NAME + "::[NullPointerException " + Log4j.stackTrace(e) + " ]");
         }
         catch (FileNotFoundException e) {
             Log4j.TorneVoConnector.error(CLASS_NAME + "::[FileNotFoundException " + Log4j.stackTrace(e) + " ]");
         }
         catch (IOException e) {
             Log4j.TorneVoConnector.error(CLASS_NAME + "::[IOException " + Log4j.stackTrace(e) + " ]");
         }
         // Null when the jar or entry is missing or when an exception was logged; otherwise the
         // caller owns the open stream.
         return is;
     }


    /**
     * Extrae un recurso binario de un jar y lo escribe en el directorio destino.
     *
     * @param jarPathFileName
     * @param resource
     * @param pathDestino
     */
     public static void extractBinary(String jarPathFileName, String resource, String pathDestino)
     {
         ZipFile zipFile = null;
         ZipEntry ze = null;
         File targetFile = null;
         File jarFile = null;

         String resourceName = null;

         InputStream is = null;
         DataOutputStream out = null;
         DataInputStream in = null;
         try
             {

             //extraigo el fichero del jar.
             jarFile = new File(jarPathFileName);
             // A missing jar or entry writes nothing and logs nothing; only the finally block
             // runs.
             if (jarFile.exists())
             {
                 zipFile = new ZipFile(jarFile);
                 ze = zipFile.getEntry(resource);
                 if (ze != null)
                 {
                     is = zipFile.getInputStream(ze);

                     in =
                             new DataInputStream(new BufferedInputStream(is));

                     //paso el fichero al sistema de ficheros.
                     resourceName = FileUtil.getNombrefichero(resource);
                     targetFile = new File(FileUtil.creaPathNameFile(pathDestino, resourceName));

                     // FileOutputStream creates or truncates the target; a missing destination
                     // directory raises FileNotFoundException, handled below.
                     out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(targetFile)));

                     // read may fill less than the buffer, so only i bytes are written each pass;
                     // a 2500-byte entry is copied as 1024, 1024 and 452 bytes before read returns
                     // -1.
                     byte[] buffer = new byte[1024];

                     int i = -1;

                     while ((i = in.read(buffer, 0, 1024)) != -1)
                     {
                         out.write(buffer, 0, i);
                     }
                 }
             }
         }
         catch (NullPointerException e)
         {
             System.out.println(CLASS_NAME + "::[NullPointerException " + Log4j.stackTrace(e) + " ]");
             Log4j.TorneVoConnector.error(CLASS_NAME + "::[NullPointerException " + Log4j.stackTrace(e) + " ]");
         }
         catch (FileNotFoundException e)
         {
             System.out.println(CLASS_NAME + "::[FileNotFoundException " + Log4j.stackTrace(e) + " ]");
             Log4j.TorneVoConnector.error(CLASS_NAME + "::[FileNotFoundException " + Log4j.stackTrace(e) + " ]");
         }
         catch (IOException e)
         {
             System.out.println(CLASS_NAME + "::[IOException " + Log4j.stackTrace(e) + " ]");
             Log4j.TorneVoConnector.error(CLASS_NAME + "::[IOException " + Log4j.stackTrace(e) + " ]");
         }
         finally
         {
             // Each resource is closed in its own try so a failing close does not keep the later
             // ones from running.
             if (is != null)
             {
                 try
                 {
                     is.close();
                 }
                 catch (Exception e)
                 {
                     // ignore
                 }
             }

             if (in != null)
             {
                 try
                 {
                     in.close();
                 }
                 catch (Exception e)
                 {
                     // ignore
                 }
             }
             if (out != null)
             {
                 try
                 {
                     // Closing out flushes the BufferedOutputStream; without it the last partial
                     // buffer would not reach the file.
                     out.close();
                 }
                 catch (Exception e)
                 {
                     // ignore
                 }
             }
             // The zip is closed last, after the streams that read from it.
             if (zipFile != null)
             {
                 try
                 {
                     zipFile.close();
                 }
                 catch (Exception e)
                 {
                     // ignore
                 }
             }
         }

     }


    /**
     * Extrae un recurso binario del classpath y lo escribe en el directorio destino.
     *
     * @param resource
     * @param pathDestino
     */
     public static void extractBinary (String resource, String pathDestino)
     {

         File targetFile = null;

         String resourceName = null;

         InputStream is = null;
         DataOutputStream out = null;
         DataInputStream in = null;

         // Looks the class up by name once and caches it in UnjarUtil_class; its class loader then
         // resolves resource names relative to the classpath roots.
         Class cl = ( UnjarUtil_class ==null ? ( UnjarUtil_class =loadClass("tornevo.TorneVoConnector.Util.UnjarUtil")) : UnjarUtil_class);
         ClassLoader c = cl.getClassLoader();
         try
         {

             is = c.getResourceAsStream(resource);

             in =
                     new DataInputStream(new BufferedInputStream(is));

             //paso el fichero al sistema de ficheros.
             resourceName = FileUtil.getNombrefichero(resource);
             // The resource path is relative to the classpath root, with no leading slash, for
             // example "resources/client.keystore".
             targetFile = new File(FileUtil.creaPathNameFile(pathDestino, resourceName));

             out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(targetFile)));

             byte[] buffer = new byte[1024];

             int i = -1;

             // When the resource is missing, is is null and this first read fails with an
             // IOException after the target file has already been created empty.
             while ((i = in.read(buffer, 0, 1024)) != -1)
             {
                 out.write(buffer, 0, i);
             }

             }
             catch (NullPointerException e)
             {
                 System.out.println(CLASS_NAME + "::[NullPointerException " + Log4j.stackTrace(e) + " ]");
                 Log4j.TorneVoConnector.error(CLASS_NAME + "::[NullPointerException " + Log4j.stackTrace(e) + " ]");
             }
             catch (FileNotFoundException e)
             {
                 System.out.println(CLASS_NAME + "::[FileNotFoundException " + Log4j.stackTrace(e) + " ]");
                 Log4j.TorneVoConnector.error(CLASS_NAME + "::[FileNotFoundException " + Log4j.stackTrace(e) + " ]");
             }
             catch (IOException e)
             {
                 System.out.println(CLASS_NAME + "::[IOException " + Log4j.stackTrace(e) + " ]");
                 Log4j.TorneVoConnector.error(CLASS_NAME + "::[IOException " + Log4j.stackTrace(e) + " ]");
             }
         finally
         {

             if (is != null)
             {
                 try
                 {
                     is.close();
                 }
                 catch (Exception e)
                 {
                     // ignore
                 }
             }

             if (in != null)
             {
                 try
                 {
                     in.close();
                 }
                 catch (Exception e)
                 {
                     // ignore
                 }
             }
             // Closing out flushes buffered bytes to the file; this variant has no ZipFile to
             // close.
             if (out != null)
             {
                 try
                 {
                     out.close();
                 }
                 catch (Exception e)
                 {
                     // ignore
                 }
             }
         }
     }


    /**
     * Busca en el classpath la primera entrada que contiene el nombre dado.
     *
     * @param jar2Find
     * @return
     */
    public static String findJarInClasspath(String jar2Find)
     {
         // Returns the first classpath entry that contains jar2Find anywhere, or null if none
         // does.
         String token = null;
         String jarPath = null;
         boolean encontrado=false;

         String classPath = System.getProperty( "java.class.path" );
         String pathSeparator = System.getProperty( "path.separator" );
         StringTokenizer st = new StringTokenizer( classPath, pathSeparator );

         while (st.hasMoreTokens() && !encontrado)
         {
             token = st.nextToken();
             // A substring test, so "resources.jar" also matches "/lib/myresources.jar"; the entry
             // that comes first in the classpath wins.
             if (token.indexOf(jar2Find)!=-1)
             {
                 encontrado=true;
                 jarPath=token;
             }
         }
         return jarPath;
     }


    /**
     * Devuelve las entradas del classpath.
     *
     * @return
     */
     public static Vector getClassPath()
     {
         // Entries keep classpath order; StringTokenizer skips empty tokens, so "a::b" yields two
         // entries.
         Vector vClasspath = new Vector();
         String classPath = System.getProperty( "java.class.path" );

         String pathSeparator = System.getProperty( "path.separator" );

         StringTokenizer st = new StringTokenizer( classPath, pathSeparator );

         while (st.hasMoreTokens())
         {
             vClasspath.add(st.nextToken());
         }
         return vClasspath;
     }


     /**
      * Finds resources.jar through the class loader and dumps the properties entry through the
      * text extract.
      */
     private void extractPropertiesToTemp ()
     {
         Class cl = ( UnjarUtil_class ==null ? ( UnjarUtil_class =loadClass("tornevo.TorneVoConnector.Util.UnjarUtil")) : UnjarUtil_class);
         ClassLoader c = cl.getClassLoader();
         // A null URL when resources.jar is not on the classpath makes the next line throw
         // NullPointerException, which main1 catches.
         URL url = c.getResource("resources.jar");

         System.out.println(url.toExternalForm() + " \n " + url.getFile());
         //el fichero properties, lo volcamos a C:/temp
         String jarPath = url.getFile();
         System.out.println(jarPath);
         // The entry name is built from the two literals, giving
         // "resources/TorneVoConnector.properties".
         extract( jarPath, "resources/TorneVoConnector" + ".properties", "C:/temp");


     }


     /**
      * Runs the properties dump and prints any exception, including the NullPointerException from
      * a missing jar.
      */
     public static void main1(String args[])
     {
         try
         {
          UnjarUtil unjar= new UnjarUtil();
          unjar.extractPropertiesToTemp();
         }
         catch (Exception e)
         {
             e.printStackTrace();
         }
     }

    /**
     * Locates the resources jar on the classpath and copies the keystore out of it.
     */
    public static void main2(String args[])
     {
         Vector classpath = getClassPath();
         System.out.println("classpath: " + classpath + "\n");
         //buscamos en el classpath el jar que contiene los recursos.
         String jarPath = findJarInClasspath("resources.jar");
          System.out.println("jarPath: " + jarPath);
         //lo extraemos del jar
         extractBinary(jarPath, "resources/client.keystore", "c:/TorneVoConnector");
         System.out.println("okay");
     }

    /**
     * Same copy as main2, but read through the class loader, so no jar path is needed.
     */
    public static void main3 (String args[])
     {
         extractBinary("resources/client.keystore", "c:/TorneVoConnector");
         System.out.println("okay");
     }


    /**
     * Carga una clase por nombre.
     *
     * @param className
     * @return
     */
    static Class loadClass(String className)
     {
         try
         {
             // Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so the
             // lazy lookups need no try block; it is thrown before extractBinary's try and is not
             // caught there.
             return Class.forName(className);
         }
         catch (ClassNotFoundException e)
         {
             throw new NoClassDefFoundError(e.getMessage());
         }
     }

 }
