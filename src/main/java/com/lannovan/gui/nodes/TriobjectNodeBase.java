/*
 * Dispatches the three triobject properties, triobjectId, name and layer, to the ITriobjectNode
 * getters and setters that a subclass implements. Lookup by name goes through hasProperty and
 * getPropertyValue. getJideProperties builds JIDE grid Property objects that a property table can
 * read and edit. Bean-style change listener registration is also provided. Subclasses fill
 * _layerName and _triobject, and getData joins them into the key that TriobjectNode sends with
 * every NodeManager request.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.Property;
import com.lannovan.selection.NodeManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Base implementation of the ITriobjectNode interface: property lookup, Jide properties and change listeners.
 */
public abstract class TriobjectNodeBase implements NodeJideDescriptor, ITriobjectNode, INode
{
	/**
	 * TriobjectNode passes this as the interface argument of each NodeManager get and set call,
	 * alongside getData().
	 */
	public static final int INTERFACE_ID=7;
	@Override
    public boolean hasProperty(String name) {
		// Matching ignores case, so "Layer" or "LAYER" also match; a null name matches nothing and
		// gives false.
		if ( "triobjectId".equalsIgnoreCase(name) ) return true;
		if ( "name".equalsIgnoreCase(name) ) return true;
		if ( "layer".equalsIgnoreCase(name) ) return true;
        return false;
    }
	@Override
    public Object getPropertyValue(String name) {
        // Unknown or null names return null. A known name always returns the getter's result,
        // which in TriobjectNode is an empty string when the NodeManager call fails or times out.
        ITriobjectNode baseInterface=this;

		if ( "triobjectId".equalsIgnoreCase(name) ) return baseInterface.getTriobjectId();
		if ( "name".equalsIgnoreCase(name) ) return baseInterface.getName();
		if ( "layer".equalsIgnoreCase(name) ) return baseInterface.getLayer();        
        return null;
    }
    @Override  
    public Object getPropertyValue(String name,int index) {
        ITriobjectNode baseInterface=this;
        return null;
    }    
    /**
     * New Property objects are built on each call, and their getValue calls the live getter, so a
     * table shows the value at read time rather than a snapshot taken here.
     */
    public List<Property> getJideProperties( ) {
        final ITriobjectNode baseInterface=this;
        List<Property> result=new ArrayList<Property>();
        Property triobjectIdProperty  = new Property("triobjectId","The selected triobject ID") {
              public Object getValue()        {
              	return baseInterface.getTriobjectId();
              }
              public boolean hasValue(){        return true;      }
              // A null value throws NullPointerException at toString before the setter runs.
              public void setValue(Object value)  {    
            	  baseInterface.setTriobjectId(value.toString());    
              }
          };
  		triobjectIdProperty.setType(String.class);
  		triobjectIdProperty.setDisplayName("Triobject");
  		triobjectIdProperty.setCategory("Details");
        result.add(triobjectIdProperty);
        Property nameProperty  = new Property("name","The triobject name") {
              public Object getValue()        {
              	return baseInterface.getName();
              }
              public boolean hasValue(){        return true;      }
              public void setValue(Object value)  {    
            	  baseInterface.setName(value.toString());    
              }
          };
  		nameProperty.setType(String.class);
  		nameProperty.setDisplayName("Name");
  		nameProperty.setCategory("Details");
        result.add(nameProperty);
        Property layerProperty  = new Property("layer","The triangle layer") {
              public Object getValue()        {
              	return baseInterface.getLayer();
              }
              public boolean hasValue(){        return true;      }
              // The empty setValue and setEditable(false) below keep layer read-only, matching the
              // getter-only layer descriptor in TriobjectNodeBeanInfo.
              public void setValue(Object value)  {    
              }
          };
  		layerProperty.setType(String.class);
  		layerProperty.setDisplayName("Layer");
  		layerProperty.setEditable(false);
  		layerProperty.setCategory("Details");
        result.add(layerProperty);

        return result;
    }
    @Override 
	public boolean isClientSideNode() {
		return false;
	}
	// Properties
	protected String _layerName;
	/**
	 * Set only by subclass constructors; TriobjectNode takes the layer from the first line of its
	 * input and the triobject from the second. getData reads both.
	 */
	protected String _triobject;	
    // Property subscribers
    protected PropertyChangeSupport   propertySupport=new PropertyChangeSupport(this);
    protected VetoableChangeSupport   vetoSupport=new VetoableChangeSupport(this);
    
    //==== Core Property Listeners ==============================================
    public void addVetoableChangeListener(VetoableChangeListener l) 
    {
        vetoSupport.addVetoableChangeListener(l);
    }
    public void removeVetoableChangeListener(VetoableChangeListener l) 
    {
        vetoSupport.removeVetoableChangeListener(l);
    }

    //==== Property Change Listeners ============================================
    public void addPropertyChangeListener(PropertyChangeListener l) 
    {
        propertySupport.addPropertyChangeListener(l);
    }
    public void removePropertyChangeListener(PropertyChangeListener l) 
    {
        propertySupport.removePropertyChangeListener(l);
    }
    protected String getData() 
    {
    	// Builds the inverse of TriobjectNode's split on newlines. For example, layer "A" and
    	// triobject "B" give "A\nB", which splits back into the same two values.
    	String result="";
    	result+=NodeManager.toString(_layerName);
    	result+="\n";
    	result+=NodeManager.toString(_triobject);
    			return result;
    }

}
