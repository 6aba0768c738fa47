package tornevo.TorneVoConnector.Util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import tornevo.TorneVoConnector.security.Base64;
import tornevo.facturatelematica.aeat.AEATUtils;

/**
 * Firma un documento con la clave del certificado PKCS#12 (CERTIFICATE / CERT_PASSWD).
 * El fichero firmado empieza por <NOMFIC> y lleva el documento, la firma y el certificado
 * del firmante en Base64:
 * <NOMFIC>nombre</NOMFIC><DOCUMENTO>..</DOCUMENTO><ALGORITMO>..</ALGORITMO><FIRMA>..</FIRMA><CERTIFICADO>..</CERTIFICADO>
 * AEATUtils.verify lo comprueba.
 */
public class FacturaUtils
{
	/**
	 * errorMsg is reset on every call, but owner is not, so after a failure it still holds the
	 * last successful signer.
	 */
	private String errorMsg = null;
	private String owner = null;

	public FacturaUtils()
	{
	}

	/**
	 * @return 0 firmado y escrito en out; -1 no se lee el documento; -2 certificado o password
	 * incorrectos; -3 error firmando; -4 no se escribe el fichero firmado
	 */
	public int sign(String in, String certPath, String certPassword, String out)
	{
		errorMsg = null;
		byte[] documento;
		try
		{
			documento = Files.readAllBytes(Paths.get(in));
		}
		catch (Exception e)
		{
			errorMsg = "No se puede leer el documento " + in + ": " + e;
			return -1;
		}
		PrivateKey clave = null;
		X509Certificate cert = null;
		// try-with-resources closes the certificate file even when loading fails.
		try (InputStream is = new FileInputStream(certPath))
		{
			// A null password is used as an empty one.
			char[] pw = certPassword == null ? new char[0] : certPassword.toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(is, pw);
			// The first alias holding a key is used. Its key is read with the same password as the
			// store.
			for (Enumeration<String> e = ks.aliases(); e.hasMoreElements() && clave == null;)
			{
				String alias = e.nextElement();
				if (ks.isKeyEntry(alias))
				{
					clave = (PrivateKey) ks.getKey(alias, pw);
					cert = (X509Certificate) ks.getCertificate(alias);
				}
			}
		}
		catch (Exception e)
		{
			errorMsg = "No se puede abrir el certificado " + certPath + " (password incorrecto?): " + e.getMessage();
			return -2;
		}
		if (clave == null || cert == null)
		{
			errorMsg = "El certificado " + certPath + " no contiene ninguna clave privada";
			return -2;
		}
		// For example, an RSA key gives SHA256withRSA.
		String algoritmo = AEATUtils.algoritmo(clave.getAlgorithm());
		StringBuilder sb = new StringBuilder();
		try
		{
			Signature firma = Signature.getInstance(algoritmo);
			firma.initSign(clave);
			// The signature covers the raw document bytes, not their Base64 text, and
			// AEATUtils.verify checks the same bytes.
			firma.update(documento);
			// NOMFIC holds only the file name, without its folder. verify requires the file to
			// start with this tag.
			sb.append("<NOMFIC>").append(Paths.get(in).getFileName()).append("</NOMFIC>\n")
				.append("<DOCUMENTO>").append(Base64.encodeBytes(documento)).append("</DOCUMENTO>\n")
				.append("<ALGORITMO>").append(algoritmo).append("</ALGORITMO>\n")
				.append("<FIRMA>").append(Base64.encodeBytes(firma.sign())).append("</FIRMA>\n")
				.append("<CERTIFICADO>").append(Base64.encodeBytes(cert.getEncoded())).append("</CERTIFICADO>\n");
		}
		catch (Exception e)
		{
			errorMsg = "Error firmando " + in + ": " + e;
			return -3;
		}
		try
		{
			Files.write(Paths.get(out), sb.toString().getBytes("ISO-8859-1"));
		}
		catch (Exception e)
		{
			errorMsg = "No se puede escribir el fichero firmado " + out + ": " + e;
			return -4;
		}
		// owner is set only after the signed file is written.
		owner = AEATUtils.nombre(cert);
		return 0;
	}

	public String getErrorMsg()
	{
		return errorMsg;
	}

	/** El firmante: el CN del certificado (o su nombre completo si no tiene CN) */
	public String getOwner()
	{
		return owner;
	}
}
