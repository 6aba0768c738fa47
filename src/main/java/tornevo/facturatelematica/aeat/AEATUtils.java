package tornevo.facturatelematica.aeat;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import tornevo.TorneVoConnector.security.Base64;

/**
 * Verifica los ficheros firmados por FacturaUtils.sign (<NOMFIC>...<DOCUMENTO>...<FIRMA>...) y
 * devuelve el documento sin firma. Se comprueba la firma con la clave publica del certificado
 * que la acompaña y la vigencia de ese certificado; no se comprueba la cadena de confianza.
 */
public class AEATUtils
{
	private String errorMsg = null;
	private String owner = null;

	public AEATUtils()
	{
	}

	/**
	 * @return 0 firma valida y documento escrito en unsignedOut; -1 fichero ilegible o sin el
	 * formato firmado; -2 certificado no valido; -3 la firma no corresponde al documento;
	 * -4 no se escribe el documento
	 */
	public int verify(String signed, String unsignedOut)
	{
		errorMsg = null;
		// owner is cleared so a failed verify never reports an earlier signer.
		owner = null;
		byte[] documento;
		byte[] firma;
		X509Certificate cert;
		String algoritmo;
		try
		{
			String texto = new String(Files.readAllBytes(Paths.get(signed)), "ISO-8859-1");
			// Only the start is checked; each element is then found by its first occurrence.
			if (!texto.startsWith("<NOMFIC>"))
				throw new IllegalArgumentException("no empieza por <NOMFIC>");
			documento = Base64.decode(elemento(texto, "DOCUMENTO"));
			firma = Base64.decode(elemento(texto, "FIRMA"));
			// The algorithm is read from the signed file itself.
			algoritmo = elemento(texto, "ALGORITMO");
			cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(Base64.decode(elemento(texto, "CERTIFICADO"))));
		}
		catch (Exception e)
		{
			errorMsg = "Fichero firmado no valido " + signed + ": " + e.getMessage();
			return -1;
		}
		try
		{
			// Validity is checked against the current time, not the signing time.
			cert.checkValidity();
		}
		catch (Exception e)
		{
			errorMsg = "Certificado del firmante no vigente: " + e.getMessage();
			return -2;
		}
		try
		{
			Signature s = Signature.getInstance(algoritmo);
			s.initVerify(cert.getPublicKey());
			s.update(documento);
			if (!s.verify(firma))
			{
				errorMsg = "La firma no corresponde al documento (documento o firma modificados)";
				return -3;
			}
		}
		catch (Exception e)
		{
			errorMsg = "La firma no es valida: " + e;
			return -3;
		}
		// owner is set before writing, so it still names the signer when the result is -4.
		owner = nombre(cert);
		try
		{
			Files.write(Paths.get(unsignedOut), documento);
		}
		catch (Exception e)
		{
			errorMsg = "No se puede escribir el documento " + unsignedOut + ": " + e;
			return -4;
		}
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

	/** Algoritmo de firma para el tipo de clave (RSA, EC, DSA) */
	public static String algoritmo(String tipoClave)
	{
		// RSA gives SHA256withRSA, EC gives SHA256withECDSA, and DSA gives SHA256withDSA.
		return "SHA256with" + ("EC".equals(tipoClave) ? "ECDSA" : tipoClave);
	}

	public static String nombre(X509Certificate cert)
	{
		// If the name cannot be parsed, or has no CN, the full DN is returned.
		String dn = cert.getSubjectX500Principal().getName();
		try
		{
			for (Rdn rdn : new LdapName(dn).getRdns())
				if (rdn.getType().equalsIgnoreCase("CN"))
					return rdn.getValue().toString();
		}
		catch (Exception e)
		{
		}
		return dn;
	}

	private static String elemento(String texto, String tag)
	{
		int ini = texto.indexOf("<" + tag + ">");
		int fin = texto.indexOf("</" + tag + ">");
		// fin < ini also rejects a closing tag placed before the opening tag.
		if (ini < 0 || fin < ini)
			throw new IllegalArgumentException("falta el elemento " + tag);
		// Example: for "FIRMA" the content starts at ini + 7, the length of "<FIRMA>".
		return texto.substring(ini + tag.length() + 2, fin);
	}
}
