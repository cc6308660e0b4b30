package com.lannovan.gui;

import com.lannovan.data.DataBuffer;
import com.lannovan.guido.Guido;
import com.lannovan.guido.GuidoActionEvent;
import com.lannovan.guido.GuidoComboBox;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoInterp;
import com.lannovan.guido.GuidoTable;
import com.lannovan.guido.GuidoTableCell;
import com.lannovan.net.SSIPFormChannelAdapter;
import com.lannovan.util.ParseException;

import java.awt.Component;
import java.util.Enumeration;
import java.util.StringTokenizer;

import tcl.lang.ReflectObject;
import tcl.lang.TclException;

/**
 * The FormDialog enables the representation of a guido form within an SSI
 * client.
 */
public class SSIFormDialog
    extends FormDialog
{
    /** 
     * The form channel which created and manages this form dialog 
     */
    private SSIPFormChannelAdapter channel = null;

    /** 
     * An indicator of the form's current state. If true, then the form is 
     * activated
     */
    private boolean form_is_enabled = false;

    /**  
     * Guido components are identified using '.' seperators
     */
    private final String COMPONENT_SEPERATOR = new String(".");
    
    private final String COMPONENT_VALUE =	new String("_value");

    /**
     * Create a form dialog
     * 
     * @param form the guido form
     * @param channel the channel managing the form
     */
    SSIFormDialog(GuidoForm form, SSIPFormChannelAdapter channel)
    {
        this.channel = channel;
        this.form = form;
        form.addGuidoListener( this );
        form_is_enabled = true;
    }

    /**
     * Generate a form dialog, given a dgt format form definition
     */
    public static SSIFormDialog createFormDialog(SSIPFormChannelAdapter channel, String formDef)
        throws ParseException
    {
        SSIFormDialog result = null;

        formInterp = new GuidoInterp();
        formInterp.interpret( formDef );

        try
        {
            GuidoForm form = (GuidoForm)ReflectObject.get(
                formInterp, formInterp.getResult() );

            result = new SSIFormDialog(form, channel);
        }
        catch( TclException tcle )
        {
            Messager.debug( tcle.toString() );
            throw new ParseException( tcle.toString() );
        }

        return result;
    }

    /**
     * The form channel calls setFields() on a form dialog to set the field
     * contents of the data buffer defining the form
     *
     * @param buf the data buffer from which the field contents should be set
     */
    public void setFields( DataBuffer buf )
    {
        Enumeration it = buf.getNameEnumeration();

        while( it.hasMoreElements() )
        {
            String element = ( String ) it.nextElement();

            // Entries with no '.' or a trailing '.' are skipped; only "component.attribute" names
            // are applied.
            if( element.equals( "" ) || ( element == null ) )
            {
                continue;
            }

            // find guido component

            String componentName = element;
            String componentAttrib = null;
            int componentSeperator = element.lastIndexOf( COMPONENT_SEPERATOR );

            if( componentSeperator == -1 ||
                componentSeperator == element.length() - 1 )
            {
                continue;
            }
            else
            {
                // The split uses the last '.', so dotted component paths keep their inner dots; an
                // attribute named _value means the plain value.
                componentName = element.substring( 0, componentSeperator );
                componentAttrib = element.substring( componentSeperator + 1 );

                if( componentAttrib.equals( COMPONENT_VALUE ) )
                    componentAttrib = null;
            }

            Component component = Guido.getComponentByName( form, componentName );


            if( component == null )
                continue;

            // A table-cell column receives one line per row, e.g. "a\nb" sets table(0).col to a
            // and table(1).col to b.
            if ( component instanceof GuidoTableCell &&
                 ((GuidoTableCell)component).getColumnsTable() != null &&
                 componentAttrib == null )
			{
              StringTokenizer st = new StringTokenizer( buf.getStringValue(element), "\n" );
              GuidoTable cell_table = ((GuidoTableCell)component).getColumnsTable();
              String table_name = cell_table.getName();
              int row = 0;
              while ( st.hasMoreElements() )
              {
                String table_cell = new String(table_name+"("+row+")"+"."+componentName);
                String token =  st.nextToken();
                Messager.debug(this, "setFieldValue("+table_cell+","+token+")" );
                setFieldValue( table_cell, token );
                row++;
              }
        }
		else if(component instanceof GuidoComboBox)
		{
			String el = buf.getStringValue(element);
			// For combo boxes only the setValues attribute is applied, replacing the item list;
			// other attributes are ignored.
			if(componentAttrib != null)
			{
				if(componentAttrib.equals("setValues"))
				{
					setFieldUpdates(componentName, el);
				}
			}
			else
			    setFieldValue( componentName, el );
		}
        else
            {
                setFieldValue( componentName, buf.getStringValue( element ) );
            }
        }
    }

    /**
     * Guido action events are used in the form dialog to notify SSI about
     * a user or system action.
     * 
     * @param e
     */
    public void guidoStateChangedActionEvent( GuidoActionEvent e )
    {
        String action = form.getStatus();

        // Once APPLY or CANCEL has been sent, form_is_enabled stays false, so later state changes
        // send nothing more.
        if( action != null && form_is_enabled )
        {
            if( action.equalsIgnoreCase( "APPLY" ) )
            {
                // applyString is set only for the duration of response() and cleared afterwards.
                applyString = "FORM APPLY";
                form_is_enabled = false;
                channel.send(response());
            }
            else if( action.equalsIgnoreCase( "CANCEL" ) )
	        {
                cancel();
	        }

            applyString = "";
        }
    }

    /**
     * Sends a cancel response and deactivates the ability to recieve guido
     * state change action events.
     * 
     */
    public void cancel()
    {
        applyString = "FORM CANCEL";
        channel.send(response());
        form_is_enabled = false;
        applyString = "";
    }

}
