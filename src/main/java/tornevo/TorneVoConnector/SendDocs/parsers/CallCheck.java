/*
 * Sends one XML file to an HTTP endpoint as a URL-encoded form POST, with user, file type and
 * password fields plus the file body, and keeps whatever text the server answers. Fields are set
 * through the five-argument constructor or the setters before call() runs. call() then reads the
 * file, builds the body, writes it and reads the reply line by line into stringError. The hasError
 * flag starts true and turns false once the reply has at least one line, so callers read it
 * together with getStringError after call() returns. Any exception inside call() reaches the
 * caller as an IOException.
 */
package tornevo.TorneVoConnector.SendDocs.parsers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class CallCheck
{

    private static final String CLASS_NAME = "CallCheck -->";

    private String usuario=null;
    private String psw=null;
    private String pathFichero=null;
    /**
     * True until a response line is read; it is never reset, so a reused instance keeps the value
     * from its last call.
     */
    private boolean hasError = true;
    /**
     * Collects every response line, each with a trailing newline, and keeps growing across
     * repeated calls on the same instance.
     */
    private String stringError = "";
    private String urlServlet = null;
    private String tipoFichero = null;

       public String getStringError()
       {
              return stringError;
       }

      public boolean getHasError()
      {
              return hasError;
      }
      //vacio

      public CallCheck()
     {
     	// Every field stays null after this constructor, so call() needs all five set through the
     	// setters first.
     	this.usuario=null;
        this.psw=null;
        this.pathFichero=null;
        this.urlServlet=null;

     }
     //lleno

     public CallCheck( String usuario, String psw, String pathFichero, String urlServlet,String tipoFichero)
     {
              this.usuario=usuario;
              this.psw=psw;
              this.pathFichero=pathFichero;
              this.urlServlet=urlServlet;
              this.tipoFichero=tipoFichero;
      }



      //setters


      public void setUsuario( String usuario)
      {
              this.usuario=usuario;
      }
      public void setPsw(String psw)
      {
              this.psw=psw;
      }

      /**
       * The value is used as a path that call() opens with FileReader, not as file content.
       */
      public void setPathFichero(String contentFile)
      {
              this.pathFichero = contentFile;

      }

       public void setUrlServlet( String urlServlet)
      {
              this.urlServlet=urlServlet;
      }

       public void setTipoFichero( String tipoFichero)
      {
              this.tipoFichero=tipoFichero;
      }






      //getters

      public String getUsuario()
      {

              return this.usuario;
      }

       public String getPsw()
      {
              return this.psw;
      }
       public String getPathFichero()
      {

              return this.pathFichero;
      }
       public String getUrlServlet()
      {                return this.urlServlet;
      }
      public String getTipoFichero()
      {
                      return this.tipoFichero;
      }

      /**
       * A malformed URL, an unreadable file or a failed exchange ends in IOException; other
       * exceptions, such as a null field passed to URLEncoder, are rewrapped as IOException
       * carrying only their message.
       */
      public void  call( )throws IOException
      {

              String data= null;
              URL u = null;
              try
              {
                        //Le  configuración a la conexión
                        data = "usuario=" + URLEncoder.encode(usuario,"UTF-8")+
                               "&tipoFichero="+ URLEncoder.encode(tipoFichero,"UTF-8")+
                               "&psw=" + URLEncoder.encode(psw,"UTF-8");
                         // A null or malformed URL fails here with MalformedURLException, which
                         // the catch below turns into a plain IOException.
                         u = new URL(getUrlServlet());


            // abrimos la conexión
            HttpURLConnection url = (HttpURLConnection) u.openConnection();

                   // Comunicación bidireccional
            url.setDoOutput(true);
            url.setDoInput(true);

            // Configuramos el método de envío a POST y el tipo
            // de contenido
            url.setUseCaches(false);
            url.setRequestMethod("POST");
            url.setRequestProperty("Content-type",
            "application/x-www-form-urlencoded");

                    String temp = "";
                                 // FileReader decodes with the platform default charset, and the
                                 // loop ends every line with a single newline, even the last one:
                                 // a file holding a and b on two lines with CR LF endings is sent
                                 // as "a\nb\n".
                                 BufferedReader in = new BufferedReader(new FileReader(getPathFichero()));
                                 String myLine;
                                 while( (myLine = in.readLine() )!= null)              {
                                        // readLine drops line breaks, so each line gets its
                                        // own back.
                                        temp = temp + myLine + "\n";
                                 }

                                 in.close();

           // URL-encoding turns the whole content into ASCII characters, so the character count
           // taken next equals the number of bytes actually written.
           data += "&xmlFile=" + URLEncoder.encode(temp,"UTF-8") ;

            // The length covers the whole body, xmlFile included
            url.setRequestProperty("Content-length", "" +
            data.length());

            // Preparamos los datos para enviarlos
            DataOutputStream dos = new DataOutputStream(url.getOutputStream());

              // writeBytes keeps only the low byte of each char, which loses nothing here because
              // the body is entirely ASCII.
              dos.writeBytes(data);
              dos.close();

              //  Leemos línea a línea la página
              BufferedReader br = new BufferedReader(
                          new
                          InputStreamReader(url.getInputStream()));

              // An empty reply leaves hasError untouched; a reply with any content, whatever it
              // says, sets it to false and is stored whole.
              String line = br.readLine();
              if (line != null  )
              {
                        // Hay respuesta del servidor: se marca como error
                      hasError = false;
                      stringError += line + "\n";
                      while ((line = br.readLine()) != null)
                      
                              stringError += line + "\n";


              }
             // Cerramos el InputStream

              br.close();
              //Cerramos la conexion

              url.disconnect();



        }
    catch(
    MalformedURLException e)
    {
              throw new IOException(e.getMessage());//Lanzamos la excepcion
    }

    catch(
    IOException e)
    {
              throw e;//Lanzamos la excepcion
    }

    catch(
    Exception e)
    {
              throw new IOException(e.getMessage());//Lanzamos la excepcion
    }


}

  /**
   * Runs one call against a local endpoint and prints the collected reply.
   */
  public static void main(String[] args)
        {
                try
                {
                        String pathDTD= "C:/projecte/wincvs/VAJ-Project/Reingenieria/COPARNE02.dtd";
                        String pathFichero="C:\\TorneVoConnector\\error\\COPARNE02.ESA10000000.ESA10000000.A4344652259.A43446522200365.EDIXML.N.msg";
                        String urlServlet ="http://localhost:8081/Checker";
                        CallCheck call= new CallCheck("USUARIO","PASSWORD", pathFichero,
                        urlServlet,"COPARNE02");
                        call.call();
                        System.out.println(call.getStringError());
                }
                catch(Exception e)
                {
                         e.printStackTrace();
                }
        }

 }
