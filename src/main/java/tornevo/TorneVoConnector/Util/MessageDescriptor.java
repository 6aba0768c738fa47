/*
 * Holds the dot-separated fields of a message file name (document id, document type, sender,
 * receiver, message number, version, format and sign) and converts between that name and the
 * fields. fillFromPathFile parses a name from its end, fillFromIDPathFile parses one from its
 * start, and toPathFile rebuilds a name that fillFromPathFile can read back. One instance can be
 * filled again and again, and each fill overwrites the fields it parses. The static main methods
 * are console runs that print the parsed fields for sample names.
 */
package tornevo.TorneVoConnector.Util;

import java.io.File;

public class MessageDescriptor
{
	private String idDocument=null;
	private String sender=null;
	private String receiver=null;
	private String msgNumber=null;
	private String numVersion=null;
	private String docType=null;
	private String format=null;
	/**
	 * Keeps the full path exactly as passed to fillFromPathFile, while the other fields are parsed
	 * only from the file name part.
	 */
	private String pathFile=null;
	/**
	 * The fill methods set this flag to true when sign equals "S", but the two setters are
	 * independent of each other; toPathFile writes the flag, and toString prints the sign string.
	 */
	private boolean signed;
	private String sign=null;
	private String conversationID = null;
	public void MessageDescriptor()
	{}

	public String getIdDocument()
	{
		return idDocument;
	}

	public void setIdDocument(String idDocument)
	{
		this.idDocument=idDocument;
	}

	public String getSender()
	{
		return sender;
	}

	public void setSender(String sender)
	{
		this.sender=sender;
	}

	public String getReceiver()
	{
		return receiver;
	}

	public void setReceiver(String receiver)
	{
		this.receiver=receiver;
	}

	public String getMsgNumber()
	{
		return msgNumber;
	}

	public void setMsgNumber(String msgNumber)
	{
		this.msgNumber=msgNumber;
	}

	public String getNumVersion()
	{
		return numVersion;
	}

	public void setNumVersion(String numVersion)
	{
		this.numVersion=numVersion;
	}

	public String getDocType()
	{
		return docType;
	}

	public void setDocType(String docType)
	{
		this.docType=docType;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format=format;
	}

	public String getPathFile()
	{
		return pathFile;
	}

	public void setPathFile(String pathFile)
	{
		this.pathFile=pathFile;
	}

	public boolean isSigned()
	{
		return signed;
	}

	public void setSigned(boolean signed)
	{
		this.signed=signed;
	}

	public String getSign()
	{
		return sign;
	}

	public void setSign(String sign)
	{
		this.sign=sign;
	}

	public String getConversationID()
	{
		return conversationID;
	}

	public void setConversationID(String conversationID)
	{
		this.conversationID = conversationID;
	}


	/**
	 * Lists the fields in order, comma separated; any null field prints as the text null.
	 */
	public String toString()
	{
		// A sign never set (a fresh descriptor) prints as false,null. The length test is always
		// true, so only the null check decides whether the id is printed.
		return (((idDocument != null)&&(idDocument.length() >= 0))?"[ "+idDocument+",":"[")+sender+","+ receiver+","+msgNumber+","+numVersion+","+docType+","+format+","+pathFile+","+("S".equals(sign))+","+ sign+","+conversationID+"]";
	}

	/**
	 * Method fillFromPathFile.
	 * @param pathFile
	 */
	public void fillFromPathFile(String pathFile)
	{
		File fFile=null;
		String filename=null;
		String fileNameAux=null;
		int index=0;
		String fileSign=null;

		// A null path returns without changes, so the fields keep whatever an earlier fill left in
		// them.
		if(pathFile != null)
		{
			fFile=new File(pathFile);
			filename=fFile.getName();
			setPathFile(pathFile);

			//Si viene con la extension msg hay que quitarsela para extraer los datos
			if (((index=filename.lastIndexOf(".MSG")) != -1)||((index=filename.lastIndexOf(".msg")) != -1))
			{
				// The test matches .MSG or .msg anywhere in the name, and the cut is always made
				// at the last dot.
				filename=filename.substring(0,filename.lastIndexOf("."));
			}
			//El firmado siempre esta al final
			fileSign=filename.substring(filename.lastIndexOf(".")+1,filename.length());
			// For ...EDIXML.S the sign is "S" and signed becomes true; any other final field, such
			// as "N", gives false.
			setSign(fileSign);
			setSigned(fileSign.equals("S"));
			// Each step takes the text after the last dot and then drops it; the name needs at
			// least six dots at this point, otherwise lastIndexOf returns -1 and substring(0,-1)
			// throws StringIndexOutOfBoundsException.
			filename=filename.substring(0,filename.lastIndexOf("."));

			//El formato siempre es el segundo por el final
			setFormat(filename.substring(filename.lastIndexOf(".")+1,filename.length()));
			filename=filename.substring(0,filename.lastIndexOf("."));

			//La version siempre es la tercera pos el final
			setNumVersion(filename.substring(filename.lastIndexOf(".")+1,filename.length()));
			filename=filename.substring(0,filename.lastIndexOf("."));

			//El numero de mensaje es el cuarto por el final
			setMsgNumber(filename.substring(filename.lastIndexOf(".")+1,filename.length()));
			filename=filename.substring(0,filename.lastIndexOf("."));

			setReceiver(filename.substring(filename.lastIndexOf(".")+1,filename.length()));
			filename=filename.substring(0,filename.lastIndexOf("."));

			setSender(filename.substring(filename.lastIndexOf(".")+1,filename.length()));
			filename=filename.substring(0,filename.lastIndexOf("."));

			// When no dot is left, lastIndexOf+1 is 0, so the whole remainder becomes the document
			// type.
			setDocType(filename.substring(filename.lastIndexOf(".")+1,filename.length()));

			// For 88522.COPARNE02...S.msg the remainder here is "88522.COPARNE02", so the id
			// becomes "88522"; without the id prefix the remainder is "COPARNE02" and the id
			// becomes null.
			if ((index=filename.lastIndexOf(".")) != -1)
			{
				filename=filename.substring(0,filename.lastIndexOf("."));
				setIdDocument(filename); //El ID va al principio del path si existe, porque puede que no este
			}
			else
			{
				// Clearing the id stops a reused descriptor from keeping the id of a name it
				// parsed before.
				setIdDocument(null);
			}

		}
	}
/**
 * Rellena el descriptor desde el IDDocument.docType.sender.receiver.msgNumber.version.format.sign
 * @param pathFile
 */
	public void fillFromIDPathFile(String pathFile)
	{
		String filename=null;

		// The string is used as given, with no directory stripping and no .msg removal; a trailing
		// ".msg" would make the sign "S.msg" and signed false.
		filename=pathFile;

		// Fields are read from the left at the first dot each time; a null argument throws
		// NullPointerException, and fewer than seven dots makes indexOf return -1, so substring
		// throws.
		setIdDocument(filename.substring(0,filename.indexOf(".")));
		filename=filename.substring(filename.indexOf(".")+1);

		setDocType(filename.substring(0,filename.indexOf(".")));
		filename=filename.substring(filename.indexOf(".")+1);

		setSender(filename.substring(0,filename.indexOf(".")));
		filename=filename.substring(filename.indexOf(".")+1);

		setReceiver(filename.substring(0,filename.indexOf(".")));
		filename=filename.substring(filename.indexOf(".")+1);

		setMsgNumber(filename.substring(0,filename.indexOf(".")));
		filename=filename.substring(filename.indexOf(".")+1);

		setNumVersion(filename.substring(0,filename.indexOf(".")));
		filename=filename.substring(filename.indexOf(".")+1);

		setFormat(filename.substring(0,filename.indexOf(".")));
		filename=filename.substring(filename.indexOf(".")+1);

		// Whatever follows the seventh dot becomes the sign.
		setSign(filename);
		setSigned(filename.equals("S"));
	}

	public String toPathFile()
	{
		// An empty id is treated like a missing one, so the name starts at the document type with
		// no leading dot.
		String idDoc=(getIdDocument() != null && getIdDocument().length() > 0?getIdDocument():null);
		String docType=(getDocType() != null?getDocType():"");
		String sender=(getSender() != null?getSender():"");
		String receiver=(getReceiver() != null?getReceiver():"");
		String msgNumber=(getMsgNumber() != null?getMsgNumber():"");
		String numVersion=(getNumVersion() != null?getNumVersion():"");
		String format=(getFormat() != null?getFormat():"");
		// The sign field is rebuilt from the signed flag, so any sign string other than "S" comes
		// out as "N".
		String isSigned=(isSigned() ? "S":"N");

		// For an id of null, INVOIC, ESA43446522 twice, 1, 1, EDIXML and signed true, this gives
		// INVOIC.ESA43446522.ESA43446522.1.1.EDIXML.S.msg; null fields become empty, which leaves
		// adjacent dots.
		return ((idDoc != null)?idDoc+".":"")+docType+"."+ sender+"."+ receiver+"."+ msgNumber+"."+ numVersion+"."+ format+"."+ isSigned+".msg";
	}

	public static void main2(String args[])
	{
		MessageDescriptor msg=new MessageDescriptor();
		// The same descriptor is refilled for four variants: with and without the id, and with and
		// without .msg.
		String pathFile="88522.COPARNE02.ESA43446522.ESA43446522.A434465222003000018.20030000039.EDIXML.S.msg";

		try
		{
			pathFile="88522.COPARNE02.ESA43446522.ESA43446522.A434465222003000018.20030000039.EDIXML.S.msg";
			System.out.println(pathFile);
			msg.fillFromPathFile(pathFile);
			msg.pruebas();
			System.out.println("\n msg.toPathFile()=="+msg.toPathFile());
			System.out.println("\n msg.toString()=="+msg.toString());

			pathFile="88522.COPARNE02.ESA43446522.ESA43446522.A434465222003000018.20030000039.EDIXML.S";
			System.out.println("sin MSG "+pathFile);
			msg.fillFromPathFile(pathFile);
			msg.pruebas();
			System.out.println("\n msg.toPathFile()=="+msg.toPathFile());
			System.out.println("\n msg.toString()=="+msg.toString());

			pathFile="COPARNE02.ESA43446522.ESA43446522.A434465222003000018.20030000039.EDIXML.S.msg";
			System.out.println("sin ID "+pathFile);
			System.out.println(pathFile);
			msg.fillFromPathFile(pathFile);
			msg.pruebas();
			System.out.println("\n msg.toPathFile()=="+msg.toPathFile());
			System.out.println("\n msg.toString()=="+msg.toString());

			pathFile="COPARNE02.ESA43446522.ESA43446522.A434465222003000018.20030000039.EDIXML.S";
			System.out.println("sin ID y sin MSG "+pathFile);
			System.out.println(pathFile);
			msg.fillFromPathFile(pathFile);
			msg.pruebas();
			System.out.println("\n msg.toPathFile()=="+msg.toPathFile());
			System.out.println("\n msg.toString()=="+msg.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void main0(String args[])
	{
		MessageDescriptor msg=new MessageDescriptor();

		String pathFile="C:\\TorneVoConnector\\outbox\\INVOIC.ESA43446522.ESA43446522.1.1.EDIXML.S.msg";

		// File.getName removes the directory part only where the backslash is the platform's path
		// separator.
		msg.fillFromPathFile(pathFile);
		System.out.println("PathFile:"+msg.toPathFile());
		System.out.println("ToString:"+msg.toString());
	}

	public static void main1(String args[])
	{
		MessageDescriptor msg=new MessageDescriptor();
		String pathFile="C:\\TorneVoConnector\\sent\\COPARNE02.ESA43446522.ESA43446522.A434465222003000018.20030000039.EDIXML.S.msg";

		try
		{
			msg.fillFromPathFile(pathFile);
			msg.pruebas();
			System.out.println("\n msg.toPathFile()=="+msg.toPathFile());
			System.out.println("\n msg.toString()=="+msg.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Cuenta los puntos que contiene el valor.
	 * @param value
	 * @return numero de puntos, 0 si hay error
	 */
	public static int numCampos(String value)
	{
		// Counts the dots by cutting the string after the first dot until none remain; "a.b.c"
		// gives 2, and a null value throws inside the try, so the method returns 0.
		int i=0;

		try
		{
			while(value.indexOf(".") != -1 )
			{
				i++;
				value=value.substring(value.indexOf(".")+1,value.length());

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			i=0;
		}

		return i;
	}

	/**
	 * Prints each field on its own line; the main methods use it to check a parse.
	 */
	private void pruebas()
	{
		System.out.println("PathFile "+getPathFile());
		System.out.println("idDoc "+getIdDocument());
		System.out.println("DocType="+getDocType());
		System.out.println("Sender ="+getSender());
		System.out.println("Receiver = "+getReceiver());
		System.out.println("MSgNumber="+getMsgNumber());
		System.out.println("NumVersion="+getNumVersion());
		System.out.println("Format="+getFormat());
		System.out.println("Sig = "+getSign());
		System.out.println("getConversationID = "+getConversationID());
	}
}
