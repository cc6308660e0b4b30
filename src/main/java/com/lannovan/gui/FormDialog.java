package com.lannovan.gui;

import com.lannovan.data.DataBuffer;
import com.lannovan.guido.Guido;
import com.lannovan.guido.GuidoActionListenerAdapter;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoInterp;
import com.lannovan.guido.GuidoTable;
import com.lannovan.guido.GuidoUIObject;
import com.lannovan.util.ParseException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * A guido form shown for the engine. The engine's field lists (values, input states, button
 * states, value lists, definitions) are DataBuffer texts keyed by field name; response() answers
 * with the action and the form's values.
 */
public class FormDialog extends GuidoActionListenerAdapter
{
	/** Interpreter that built the last form from the engine's form text */
	protected static GuidoInterp formInterp = null;
	protected GuidoForm form = null;
	/** The action the response reports, set while a response is sent */
	protected String applyString = "";
	static final String SEPARATOR = "\u0005";

	public GuidoForm getGuidoForm()
	{
		return form;
	}

	public void setTitle(String title)
	{
		form.setTitle(title);
	}

	public void show()
	{
		form.showFrame();
	}

	public void dispose()
	{
		form.hideFrame();
		form.disposeFrame();
	}

	public void setFieldValue(String name, String value)
	{
		form.setFieldValue(name, value);
	}

	public void setFieldUpdates(String name, String values)
	{
		form.setFieldUpdates(name, values);
	}

	private static DataBuffer parse(String text)
	{
		try
		{
			return DataBuffer.parseString(text);
		}
		catch (ParseException e)
		{
			Messager.debug("Bad field list: " + e);
			return new DataBuffer();
		}
	}

	/** Sets the fields named in a DataBuffer text, then drops table rows beyond those set */
	public void setFields(String values)
	{
		DataBuffer buf = parse(values);
		for (Enumeration e = buf.getNameEnumeration(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			setFieldValue(name, buf.getStringValue(name));
		}
		form.updateTablesOnForm();
	}

	public void setFieldsInputState(String states)
	{
		DataBuffer buf = parse(states);
		for (Enumeration e = buf.getNameEnumeration(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			form.setFieldInputState(name, Guido.isGuidoTrueValue(buf.getStringValue(name)));
		}
	}

	public void setButtonsState(String states)
	{
		DataBuffer buf = parse(states);
		for (Enumeration e = buf.getNameEnumeration(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			form.setButtonInputState(name, Guido.isGuidoTrueValue(buf.getStringValue(name)));
		}
	}

	public void setFieldsUpdates(String updates)
	{
		DataBuffer buf = parse(updates);
		for (Enumeration e = buf.getNameEnumeration(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			setFieldUpdates(name, buf.getStringValue(name));
		}
	}

	public void setFieldsDefinitionUpdates(String updates)
	{
		DataBuffer buf = parse(updates);
		for (Enumeration e = buf.getNameEnumeration(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			form.setFieldDefinitionUpdates(name, buf.getStringValue(name));
		}
	}

	/** Runs the field dependencies, as a user's entries would have, before a macro validates */
	public void fireDependenciesForMacroPlayback()
	{
		form.fireGuidoDependencies(form.getContentPane());
	}

	/** Validates the form; if valid its status becomes the playback action */
	public void validate(String playbackType)
	{
		form.validateFrame(playbackType);
	}

	/** The form's field values, with each table row as table(row).column */
	public String fieldValueString()
	{
		DataBuffer buf = new DataBuffer();
		form.collectNamedFields();
		for (Object name : form.getFieldsMap().keySet())
			buf.setStringValue((String) name, form.getFieldValue((String) name));
		for (Iterator it = form.getTablesMap().entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			GuidoTable table = (GuidoTable) entry.getValue();
			for (int col = 0; col < table.getGuidoTableModel().getColumnCount(); col++)
			{
				String column = table.getGuidoTableModel().getGuidoTableCell(col).getName();
				for (int row = 0; column != null && row < table.getRowCount(); row++)
				{
					String cell = entry.getKey() + "(" + row + ")." + column;
					buf.setStringValue(cell, form.getFieldValue(cell));
				}
			}
		}
		return buf.toString();
	}

	/** Which fields take input: name=true|false */
	public String fieldValueStringActive()
	{
		DataBuffer buf = new DataBuffer();
		form.collectNamedFields();
		for (Object entry : form.getFieldsMap().entrySet())
		{
			Map.Entry e = (Map.Entry) entry;
			Object field = e.getValue();
			buf.setBooleanValue((String) e.getKey(), !(field instanceof GuidoUIObject) || ((GuidoUIObject) field).isInputAllowed());
		}
		return buf.toString();
	}

	/**
	 * The action, the separator, then the values: those the form script wrote for the engine, or
	 * else the fields' values; "null" for a cancel.
	 */
	public String response()
	{
		String status = form.getStatus();
		String values;
		if (status != null && status.equalsIgnoreCase("cancel"))
			values = "null";
		else if (form.getOutputBuffer() != null)
			values = form.getOutputBuffer().toString();
		else
			values = fieldValueString();
		return applyString + SEPARATOR + values;
	}
}
