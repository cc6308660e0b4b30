/*
 * Parses an XML server reply and keeps, in one shared instance, the result, command name, error
 * code and reason it finds, for callers to read through the getters after parseResponse.
 * Attributes of a response element fill the first three fields, and the text right after a reason
 * start tag fills the last. A success result stops parsing at once. Fields are never reset, so a
 * value absent from a later reply keeps what an earlier reply set.
 */
package com.lannovan.guido;

import com.lannovan.gui.Messager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Iterator;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class ServerErrorHandler 
{

	private String _strResult = "";
	private String _strCommandName = "";
	private String _strErrorCode = "";
	private String _strReason = "";

	final String _strResponseTag = "response";
	final String _strReasonTag = "reason";
	final String _strResultAttrib = "result";
	final String _strCmdNameAttrib = "cname";
	final String _strErrorCodeAttrib = "errorcode";

	final String _strSuccessResult = "success";
	
	/**
	 * volatile makes the fully built instance visible to threads that read it outside the lock in
	 * getInstance.
	 */
	private static volatile ServerErrorHandler instance = null;
	private static Object mutex= new Object();

	private ServerErrorHandler() 
	{
	}
	
	public static ServerErrorHandler getInstance() 
	{
		// Double-checked locking: the field is read once without the lock and again under mutex,
		// so only one instance is created even when threads race.
		ServerErrorHandler result = instance;
		if(result == null) 
		{
			synchronized(mutex) 
			{
				result = instance;
				if(result == null) 
				{
					instance = result = new ServerErrorHandler();
				}
			}
		}
		return result;
	}

	public void parseResponse(String istrServerResponse)
	{
		// The reply is encoded as UTF-8 bytes for the StAX reader; a null reply throws here,
		// before the try.
		InputStream stream = new ByteArrayInputStream(istrServerResponse.getBytes(Charset.forName("UTF-8")));
		XMLInputFactory factory = XMLInputFactory.newInstance();

		try
		{
			// Do not resolve DTDs or external entities
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

			XMLEventReader eventReader = factory.createXMLEventReader(stream);

			while (eventReader.hasNext())
			{
				XMLEvent event = eventReader.nextEvent();

				if (event.isStartElement())
				{
					StartElement startElem = event.asStartElement();
					String name = startElem.getName().toString();

					if (name.equalsIgnoreCase(_strResponseTag))
					{
						/*
						 * Iterate over attributes
						 */
						@SuppressWarnings("unchecked")
						Iterator<Attribute> iterator = startElem.getAttributes();
						// Starts at 7 and is halved by integer shift on a non-success result, a
						// cname and an errorcode, so 7, 3, 1, 0 ends the scan after three such
						// attributes; a repeated attribute counts again.
						int iForIteration = 7;
						while(iterator.hasNext()) 
						{
							Attribute attribute = iterator.next();
							name = attribute.getName().toString();
							if(name.equalsIgnoreCase(_strResultAttrib)) 
							{
								_strResult = attribute.getValue();
								if(_strResult.equalsIgnoreCase(_strSuccessResult)) 
								{
									break;
								}
								else
								{
									iForIteration >>= 1;
								}
							}
							else if(name.equalsIgnoreCase(_strCmdNameAttrib)) 
							{
								_strCommandName = attribute.getValue();
								iForIteration >>= 1;
							}
							else if(name.equalsIgnoreCase(_strErrorCodeAttrib)) 
							{
								_strErrorCode = attribute.getValue();
								iForIteration >>= 1;
							}
							if (0 == iForIteration)
							{
								break;
							}
						}
						
						/*
						 * No need of parsing further if the result itself is success 
						 */
						if(_strResult.equalsIgnoreCase(_strSuccessResult)) 
						{
							// This break leaves the outer event loop, so the reason element of a
							// successful reply is never read.
							break;
						}
					}
					
					if(name.equalsIgnoreCase(_strReasonTag)) 
					{
						// Only the single event right after the reason start tag is read; if it is
						// not character data, as with an empty element, the earlier reason stays.
						event = eventReader.nextEvent();
						if (event.isCharacters())
						{
							Characters charElem = event.asCharacters();
							_strReason = charElem.getData();
						}
					}
				}
			}
		}	
		catch (Exception exception)
		{
			// Any parsing failure is shown as a warning, and the fields keep whatever was read
			// before it.
			Messager.warning("Error while parsing server response: " + exception.getMessage());
		}
	}
	
	public String GetResult() 
	{
		return _strResult;
	}
	
	public String GetCommandName() 
	{
		return _strCommandName;
	}
	
	public String GetErrorCode() 
	{
		return _strErrorCode;
	}
	
	public String GetReason() 
	{
		return _strReason;
	}
}
