/*
 * Turns SAX callbacks for a property description into a JIDE property grid whose rows read and
 * write their values through a Storage. Each start_ or handle_ callback builds one CustomProperty
 * through start_property, seeds the Storage from its original options, and sets a type and an
 * editor; end_property then appends the row to propertyList. Option and option_equals elements
 * that arrive in between are attached to the property still open. start_properties must come first
 * to create the list, and end_properties turns the collected rows into a table and pane with
 * translated category names. The open property, pending options and category set are shared state,
 * so the callbacks must arrive in document order.
 */
package com.lannovan.gui;

import com.jidesoft.action.CommandBarSeparator;
import com.jidesoft.combobox.ColorChooserPanel;
import com.jidesoft.combobox.ColorExComboBox;
import com.jidesoft.combobox.FileChooserPanel;
import com.jidesoft.combobox.FileNameChooserExComboBox;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.ColorCellEditor;
import com.jidesoft.grid.DoubleCellEditor;
import com.jidesoft.grid.FileNameCellEditor;
import com.jidesoft.grid.IntegerCellEditor;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideToggleButton;
import com.jidesoft.utils.SystemInfo;
import com.jidesoft.validation.ValidationResult;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.guido.GeologyTable;
import com.lannovan.guido.Guido;
import com.lannovan.guido.GuidoButton;
import com.lannovan.guido.GuidoFileChooser;
import com.lannovan.guido.GuidoObjectHelper;
import com.lannovan.guido.LannovanColorChooser;
import com.lannovan.mlt.MLTHandler;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XMLPropertyHandlerImpl implements XMLPropertyHandler {
	/**
	 * Keeps each property's value, type and the strings a boolean maps to, all keyed by the
	 * property name; getOriginalOptions supplies the starting values that every handler copies in
	 * before the row is shown.
	 */
	public interface Storage
	{
		void   setTrueValue(String name,String truevalue);
		String getTrueValue(String name);
		
		void   setFalseValue(String name,String falsevalue);
		String getFalseValue(String name);
		
		
		void   setValue(String name,Object value);
		Object getValue(String name);
		
		void   setType(String name,Class type);
		
		DataBuffer getOriginalOptions();
		
	}
	
	/**
	 * Backs every row: the anonymous properties built in start_property hold no value of their own
	 * and go through this object.
	 */
	private Storage         storage;
	/**
	 * Category given to each new property; it stays empty until a category element is seen and is
	 * not reset when that category ends.
	 */
	private String          currentCategory = "";
	private PropertyPane    propertyPane    = null;
	private PropertyTable   propertyTable   = null;
	private PropertyTableModel propertyModel = null;
	/**
	 * Created by start_properties; end_property appends rows in document order and
	 * handle_option_equals searches it, so a dependency can only name a property defined earlier.
	 */
	private Vector<Property>  propertyList   = null;
	/**
	 * Property still open between a start callback and end_property; null otherwise.
	 */
	private CustomProperty  currentProperty = null;
	// table to store the categories names which will later be translated
	private Set<String>                currentPropertyCategories = new HashSet<String>();
	
	/**
	 * One entry of a choice or text combo: value is what gets matched against the stored option,
	 * and mltKey is a message key shown translated.
	 */
	public static class Option
	{
		public String value;
		public String mltKey;
		public String translatedValue;  // cache the translation
		
		/**
		 * The first call with a key shows the key itself and registers a handler that swaps in the
		 * translation when it arrives, so a combo may briefly list raw keys. Without a key the
		 * value is shown; with neither the text is empty and the assertion fails when assertions
		 * are enabled.
		 */
		public String toString()
		{
			if (translatedValue == null)
			{
				// still need to translate
				if (mltKey != null)
				{
					translatedValue = mltKey;
					ClientManager.getMLT().registerMessageTranslation(mltKey, null, new MLTHandler()
					{
						public void applyTranslatedText(String text)
						{
							translatedValue = text;
						}
					});
				}
				else if (value != null)
				{
					translatedValue = value;
				}
				else 
				{
					translatedValue = "";
					assert(false);
				}
			}
			return translatedValue;
		}
		
		@Override
		public boolean equals(Object o)
		{
			
			if (this == o)
				return true;
			if (o==null)
				return false;
			if (o instanceof Option)
			{
				Option op = (Option)o;
				if (getValue() == op.getValue())
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			return super.equals(o);
		}
		
		/**
		 * The value wins over the key: an option with value "2" and key "TWO" yields "2", and with
		 * only a key the key is returned.
		 */
		public String getValue()
		{
			if (value != null)
				return value;
			return mltKey;
		}
	}
	/**
	 * Options gathered by handle_option while a choice or text property is open; end_combo turns
	 * them into a model and end_property clears them.
	 */
	Vector<Option> currentOptions       = new Vector<Option>();
	
	public final static boolean DEBUG = false;
	
	/**
	 * The Storage must be ready before any callback, since start_property reads from it at once.
	 */
	public XMLPropertyHandlerImpl(Storage store)
	{
		storage = store;
	}

	/**
	 * Null until end_properties has run with a list.
	 */
	public PropertyPane getPropertyPane()
	{
		return propertyPane;
	}
	
	/**
	 * Hands out the live list rather than a copy, so changes made by a caller alter what
	 * end_properties builds.
	 */
	List<Property> getPropertyList()
	{
		return propertyList;
	}


	
	/**
	 * Builds the row as an anonymous property whose value lives in the Storage under the element's
	 * name; getValue gives an empty string rather than null when nothing is stored. setValue fires
	 * PROPERTY_VALUE with the old and new values, which is what drives listeners added by
	 * setDependency. The Storage is seeded here as a String, and typed handlers overwrite that
	 * value and type right after this call.
	 */
	private void start_property(Attributes meta) throws SAXException
	{
		final String name = meta.getValue("name");
		currentProperty = new CustomProperty(name)
		{

			@Override
			public boolean hasValue()
			{
				Object v = storage.getValue(name);
				if (v != null)
					return true;
				return false;
			}

			@Override
			public Object getValue()
			{
				Object v = storage.getValue(name);
				if (v != null)
					return v;
				return "";
			}

			@Override
			public void setValue(Object val)
			{
				Object old = storage.getValue(name);
				storage.setValue(name, val);
				firePropertyChange(PROPERTY_VALUE, old, val);
			}
			
		};
		
		currentProperty.setCategory(currentCategory);
		currentProperty.setDisplayName(meta.getValue("text"));
		if (meta.getValue("tip") != null)
		    currentProperty.setDescription(meta.getValue("tip"));
		// add the Category to the Category TableList for further processing
		currentPropertyCategories.add(currentCategory);
		// Seeds from the original options as text; start_integer, handle_float, handle_boolean,
		// handle_colour and end_combo later replace it with their own type.
		storage.setValue(name, storage.getOriginalOptions().getStringValue(name));
		storage.setType(name, String.class);
	}
	
	/**
	 * Closes the open property: options are cleared so the next combo starts empty, and
	 * currentProperty goes back to null. Call it exactly once per start_property.
	 */
	private void end_property() throws SAXException
	{
		currentOptions.clear();
		propertyList.add(currentProperty);
		currentProperty = null;
	}
	
	/**
	 * Row whose editor is a file-name combo; the chooser shows folders, so the user can browse,
	 * and names ending in .exe, matched case-sensitively.
	 */
	public void start_executable(Attributes meta) throws SAXException
	{
		start_property(meta);
		currentProperty.setCellEditor(new FileNameCellEditor()
		{
			protected FileNameChooserExComboBox createFileNameChooserComboBox() {
				return new FileNameChooserExComboBox()
				{
				    public AbstractButton createButtonComponent()
				    {
				    	JButton button = null;
				    	button = new GuidoButton();
				
				    	button.setText(GeologyTable.bold("..."));
				    	button.setForeground(UIManager.getColor("Menu.selectionForeground"));
				    	button.setBackground(UIManager.getColor("ComboBox.buttonBackground"));
						button.setRolloverEnabled(false);
						return button;
				    }

					public PopupPanel createPopupComponent()
					{
						FileChooserPanel panel = new FileChooserPanel() 
						{
							protected JFileChooser createFileChooser() 
							{
								GuidoFileChooser fileChooser = new GuidoFileChooser();
								fileChooser.setFileFilter(new FileFilter()
								{
									public boolean accept(File f)
									{
										// Directories must pass the filter or the chooser could
										// not step into them.
										return f.isDirectory() || f.getName().endsWith(".exe");
									}
									
									public String getDescription()
									{
										return "Executable files (*.exe)";
									}
								});
								return fileChooser;
							}
						};
						panel.setTitle("Choose a file");
						return panel;
					}
				};
			}
		});
	}
	
	public void end_executable() throws SAXException
	{
		end_property();
	}
	
	/**
	 * Links the open property to an earlier one named by the attribute, compared ignoring case;
	 * the first match wins, and no match leaves the open property without a dependency.
	 */
	public void handle_option_equals(Attributes meta) throws SAXException
	{
		for (Property prop : propertyList)
		{
			if (prop.getName().equalsIgnoreCase(meta.getValue("name")))
			{
				currentProperty.setDependency(prop, meta.getValue("value"));
				return;
			}
		}
	}
	
	/**
	 * Integer editor that warns and rejects values outside min..max. The defaults of 1 and 0 make
	 * max > min false, so bounds that fail to parse, or equal bounds, switch checking off
	 * altogether.
	 */
	class BoundedIntegerCellEditor extends IntegerCellEditor
	{
	    
	    public Integer min = 1;
	    public Integer max = 0;
	    
	    BoundedIntegerCellEditor(String Imin, String Imax)
	    {
	        try
	        {
	            min = Integer.valueOf(Imin);
	            max = Integer.valueOf(Imax);
	        }
	        catch (NumberFormatException e)
	        {
	            min = 1;
	            max = 0;
	        }
	    }
	    
        /**
         * Returns null when checking is off or the value lies within the bounds, both ends
         * inclusive. Example: bounds 1..10 and input 12 warn with 10 as the message argument; text
         * that is not an integer, or a null value, lands in the catch and warns with the field's
         * current text.
         */
        public ValidationResult validate(Object oldValue, Object newValue)
        {
            ValidationResult  result = null;
            Vector args = new Vector();

            if (max > min)
            {
                try
                {
                    Integer value = Integer.valueOf(newValue.toString());
                    if (value < min)
                    {
                        args.add(min);
                        Messager.warning("FRM_VAL_LT_LOWBOUND" , args);
                        result = new ValidationResult(-1, "Invalid input.");
                    }
                    else if (value > max)
                    {
                        args.add(max);
                        Messager.warning("FRM_VAL_GT_HIBOUND" , args);
                        result = new ValidationResult(-1, "Invalid input.");
                    }
                }
                catch(Exception e)
                {
                    args.add(getTextField().getText());
                    Messager.warning("FRM_INVALID_NUMERIC_VALUE", args);
                    result = new ValidationResult(-1, "Invalid input.");
                }
            }
            return(result);
        }
	}
	
    /**
     * Colour panel whose two extra buttons take their colours and borders from the look and feel;
     * the three-argument constructor copies the panel's protected button fields so UpdateUI can
     * reach them.
     */
    class LannovanColorChooserPopUp extends ColorChooserPanel
    {
        protected JideButton _moreColor1;
        protected JideButton defaultColor1;
       
        public LannovanColorChooserPopUp() {
            super();
         }
    	public LannovanColorChooserPopUp(int palette, boolean allowMoreColors, boolean allowDefaultColor) {

            super(palette,allowMoreColors, allowDefaultColor);
            _moreColor1    =   _moreColor;
            defaultColor1   =   _defaultColor;
            
        }
    	/**
    	 * Swing does not call this, since it is not named updateUI, so callers run it after
    	 * construction. Each block is skipped when its UIManager key is missing, and colours are
    	 * rebuilt from their RGB parts into plain opaque Color objects. The 25-pixel empty borders
    	 * pad each button left and right inside its one-pixel line.
    	 */
    	public void  UpdateUI()
        {
            // more colors button, rollover state (2)
            Color bgColor   = UIManager.getColor("CancelButton.selectionforeground");
            if (bgColor!= null)
            {
                _moreColor1.setForegroundOfState(2,new Color(bgColor.getRed(),bgColor.getGreen(),bgColor.getBlue()));
                defaultColor1.setForegroundOfState(2,new Color(bgColor.getRed(),bgColor.getGreen(),bgColor.getBlue()));
                Color bgsColor   = UIManager.getColor("Panel.background");
                if (bgsColor != null)
                {
                    _moreColor1.setBackgroundOfState(2,new Color(bgsColor.getRed(),bgsColor.getGreen(),bgsColor.getBlue()));
                    defaultColor1.setBackgroundOfState(2,new Color(bgsColor.getRed(),bgsColor.getGreen(),bgsColor.getBlue()));
                }
                             }
            
            
            Color  border = UIManager.getColor("CancelButton.border");
            if (border != null)
            {
                _moreColor1.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(border, 1, false),
                        BorderFactory.createEmptyBorder(0, 25, 0, 25)));

                defaultColor1.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(border, 1, false),
                        BorderFactory.createEmptyBorder(0, 25, 0, 25)));
                
                _moreColor1.setDefaultForeground(new Color(border.getRed(),border.getGreen(),border.getBlue()));
                defaultColor1.setDefaultForeground(new Color(border.getRed(),border.getGreen(),border.getBlue()));
            
               
            }
        }
    	}
	
	/**
	 * Replaces the String seeded by start_property with the integer from the original options and
	 * marks the Storage type as Integer.
	 */
	public void start_integer(Attributes meta) throws SAXException
	{
		start_property(meta);
		currentProperty.setType(Integer.class);
		storage.setValue(meta.getValue("name"), storage.getOriginalOptions().getIntegerValue(currentProperty.getName()));
		storage.setType(meta.getValue("name"),  Integer.class);
		// A bounded editor is set only when both bounds are given; otherwise getCellEditor falls
		// back to the property's own default.
		if (meta.getValue("min") != null && meta.getValue("max") != null)
		{
	        currentProperty.setCellEditor(new BoundedIntegerCellEditor
	                (meta.getValue("min"),meta.getValue("max")));
		}
	        // Any value other than "true", ignoring case, makes the row read-only; a missing
	        // attribute leaves editability as it is.
	        if (meta.getValue("enabled") != null)
	        {
	            boolean v = meta.getValue("enabled").equalsIgnoreCase("true");
	            currentProperty.setEditable(v);
	        }
	}
	
	public void end_integer() throws SAXException
	{
		end_property();
	}
	
	/**
	 * Only prepares the row; options arrive through handle_option and end_choice builds the combo
	 * from them.
	 */
	public void start_choice(Attributes meta) throws SAXException
	{
		start_property(meta);
		currentProperty.setType(String.class);
	}
	
	/**
	 * Builds a combo model from the gathered options and selects the one whose value equals the
	 * original option string. When nothing matches and the combo is editable, a custom option
	 * holding that string is appended and selected; a non-editable combo then stores null.
	 * Example: options A and B with original C give a third entry C for a text row but null for a
	 * choice. The Storage then holds an Option object, not a String; with no options nothing here
	 * changes.
	 */
	private void end_combo(boolean editable) throws SAXException
	{
		if (currentOptions.size() > 0)
		{
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			String optionValue = storage.getOriginalOptions().getStringValue(currentProperty.getName());
			Option selected = null;
			for (Option o:currentOptions)
			{
				model.addElement(o);
				// Each match overwrites the last, so if several options share a value the final
				// one is selected.
				if (o.getValue().equals(optionValue))
					selected = o;
			}
			if (selected == null && editable)
			{
				Option custom = new Option();
				custom.value  = optionValue;
				model.addElement(custom);
				selected = custom;
			}

			
			// Copied into a final local so the anonymous editor below can capture it.
			final Option selectedItem = selected;
			storage.setValue(currentProperty.getName(), selectedItem);
			model.setSelectedItem(selectedItem);
			currentProperty.setCellEditor(new ListComboBoxCellEditor(model)
			{
				protected ListExComboBox createListComboBox(ComboBoxModel model, Class type)
				{
					ListExComboBox result = new ListExComboBox(model, type)
					{
				    	public AbstractButton createButtonComponent()
				    	{
					    	JButton button = null;
					
					    	button = new GuidoButton();
					    	button.setText("\u25BC"); //"v"
					    	button.setForeground(UIManager.getColor("Menu.selectionForeground"));
					    	button.setBackground(UIManager.getColor("ComboBox.buttonBackground"));
						    button.setRolloverEnabled(false);
							return button;
				    	}
				    };
					// Every combo this editor creates gets the flag and opens on the option
					// selected when the element was parsed.
					result.setEditable(editable);
					result.setSelectedItem(selectedItem);
				    return result;
				}
			});
			// end_text sets the row type back to String after this call.
			currentProperty.setType(Option.class);
			currentOptions.clear();
		}
	}

	/**
	 * Non-editable: the user can only pick one of the listed options.
	 */
	public void end_choice() throws SAXException
	{
		end_combo(false);
		end_property();
	}
	
	/**
	 * Self-contained element that opens and closes its own row. The original text is mapped to a
	 * Boolean by stringToBoolean, and the strings to write back for true and false are recorded in
	 * the Storage.
	 */
	public void handle_boolean(Attributes meta) throws SAXException
	{
		start_property(meta);
		String name = meta.getValue("name");
		// Boolean rows use the check-box editor context instead of a custom editor.
		currentProperty.setEditorContext(BooleanCheckBoxCellEditor.CONTEXT);
		currentProperty.setType(Boolean.class);
		storage.setValue(name, stringToBoolean(storage.getOriginalOptions().getStringValue(name)));
		storage.setType(name, Boolean.class);
		addBooleanValues(name, meta.getValue("trueValue"),  meta.getValue("falseValue"));
		end_property();
	}

	/**
	 * Missing and empty attributes both fall back to "true" and "false", but only a missing one is
	 * logged. Example: trueValue="Y" with no falseValue stores Y and false.
	 */
	private void addBooleanValues(String name, String trueValue, String falseValue) 
	{
		if(trueValue == null) {trueValue="true";Messager.debug("true value not set for "+name);}
		if(falseValue == null) {falseValue="false";Messager.debug("false value not set for "+name);};
		
		if("".equalsIgnoreCase(trueValue))
		{
			storage.setTrueValue(name, "true");
		}
		else
		{
			storage.setTrueValue(name, trueValue);
		}
		if("".equalsIgnoreCase(falseValue))
		{

			storage.setFalseValue(name, "false");
		}
		else
		{
			storage.setFalseValue(name, falseValue);
		}
	}
	

    /**
     * Property pane whose toolbar is rebuilt with icon buttons and translated tooltips; the
     * category and sort buttons act as a pair where picking one clears the other.
     */
    class LannovanPropertyPane extends PropertyPane
    {
    	
    	protected JideButton collapse;
    	protected JideButton expand;
    	protected JideToggleButton sort;
    	protected JideToggleButton description;

    	protected JideToggleButton category;
    	
    	protected JToolBar toolBar;
    	
        /**
         * Field initialisers run only after the superclass constructor returns, so if updateUI is
         * called from there this is still null. It becomes true only when the whole toolbar setup
         * succeeds.
         */
        private Boolean IsInitialised = false;
        
    	public LannovanPropertyPane(PropertyTable propertyTable)
    	{
    		super(propertyTable);
    		try
    		{
    	    	ClientManager cm = ClientManager.getSharedInstance();
		    	// Clears the stock toolbar so only the buttons added below appear.
		    	toolBar = (JToolBar)getToolBar();
		    	toolBar.removeAll();
		    	
		    	category = new JideToggleButton(getAction("CATEGORIED"));
		    	category.setIcon(new ImageIcon(cm.getResourceBytes("icons/16/grid/category.png")));
		    	// get blocks until the translation is ready; any failure here, or an icon that
		    	// cannot be loaded, skips the rest of the setup through the catch.
		    	category.setToolTipText(ClientManager.getMLT().getMessageTranslation("Categories").get());
		        category.setSelected(true);
		        category.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent e) {
		                if (sort != null)
		                    sort.setSelected(false);
		            }
		        });
		    	toolBar.add(category);
		    	
		    	sort = new JideToggleButton(getAction("ALPHEBETIC"));
		    	sort.setIcon(new ImageIcon(cm.getResourceBytes("icons/16/grid/sort.png")));
		    	sort.setToolTipText(ClientManager.getMLT().getMessageTranslation("Sort").get());
		        sort.setSelected(false);
		        sort.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent e) {
		                if (category != null)
		                    category.setSelected(false);
		            }
		        });
		    	toolBar.add(sort);
		    	
		    	CommandBarSeparator line = new CommandBarSeparator();
		        // Caps the separator at three pixels wide and the toolbar's height so it does not
		        // stretch.
		        line.setMaximumSize(new Dimension(3, toolBar.getPreferredSize().height));
		        toolBar.add(line);
		    	
		    	description = new JideToggleButton(getAction("DESCRIPTION"));
		    	description.setIcon(new ImageIcon(cm.getResourceBytes("icons/16/grid/description.png")));
		    	description.setToolTipText(ClientManager.getMLT().getMessageTranslation("Description").get());
		        description.setSelected(true);
		    	toolBar.add(description);
		    	
		    	CommandBarSeparator line2 = new CommandBarSeparator();
		        line2.setMaximumSize(new Dimension(3, toolBar.getPreferredSize().height));
		        toolBar.add(line2);
		         
		        expand = new JideButton(getAction("EXPAND"));
		    	expand.setIcon(new ImageIcon(cm.getResourceBytes("icons/16/grid/expand.png")));
		    	expand.setToolTipText(ClientManager.getMLT().getMessageTranslation("Expand").get());
		    	toolBar.add(expand);
		    
		    	collapse = new JideButton(getAction("COLLAPSE"));
		    	collapse.setIcon(new ImageIcon(cm.getResourceBytes("icons/16/grid/collapse.png")));
		    	collapse.setToolTipText(ClientManager.getMLT().getMessageTranslation("Collapse").get());
		    	toolBar.add(collapse);
		    	
		    	collapse.setBorderPainted(false);
		    	expand.setBorderPainted(false);
		    	description.setBorderPainted(false);
		    	sort.setBorderPainted(false);
		    	category.setBorderPainted(false);
		    	IsInitialised = true;
    		}
    		catch(Exception ex)
    		{
    			// A failure leaves IsInitialised false, so updateUI will not touch buttons that
    			// may still be null.
    			assert(false);
    		}
    	}
       /**
        * On a look-and-feel change, refreshes the pane and then paints the rollover state of the
        * five buttons in the key's colour.
        */
       public void updateUI() {
        super.updateUI();
        if (IsInitialised == null)
        	return;//init not done
    	   Color bgColor = UIManager.getColor("ApplyButton.selectionbackground");
    	    if (bgColor!= null && IsInitialised)
    	    {
    	    	// rollover state (2)
    	    	collapse.setBackgroundOfState(2,new Color(bgColor.getRed(),bgColor.getGreen(),bgColor.getBlue()));
    	    	expand.setBackgroundOfState(2,new Color(bgColor.getRed(),bgColor.getGreen(),bgColor.getBlue()));
    			description.setBackgroundOfState(2,new Color(bgColor.getRed(),bgColor.getGreen(),bgColor.getBlue()));
    			sort.setBackgroundOfState(2,new Color(bgColor.getRed(),bgColor.getGreen(),bgColor.getBlue()));
    			category.setBackgroundOfState(2,new Color(bgColor.getRed(),bgColor.getGreen(),bgColor.getBlue()));
    	    }
       }

    }
	
	/**
	 * Must precede every property callback: it creates the list end_property appends to, and a new
	 * list drops rows from an earlier parse.
	 */
	public void start_properties(Attributes meta) throws SAXException
	{
	    propertyList = new Vector<Property>();
	}
	
	/**
	 * Wraps the collected rows in a model, a table and a pane, translates category names, clears
	 * the category set and expands the table. Without start_properties the list is null, and the
	 * pane from an earlier parse, or null, is returned.
	 */
	public Component end_properties() throws SAXException
	{
	    if (propertyList != null)
	    {
	        propertyModel = new PropertyTableModel(propertyList);    
	        propertyTable = new PropertyTable(propertyModel)
	        {
	        	public void paintComponent(Graphics g)
	        	{
	        		super.paintComponent(Guido.getAAHints(g));
	        	}

	        	public JToolTip createToolTip() 
	        	{
	        		return(GuidoObjectHelper.createToolTip(this));
	        	}

	        	public void setToolTipText(String text)
				{
	        		if(text != null)
					{
	        			super.setToolTipText(text);
					}
				}

	        	public boolean isCellEditable(int row, int column)
	        	{
	        		// what the table answers (a property set not editable, e.g. enabled="false", stays so);
	        		// the value cell of the chosen row can be locked as well
	        		boolean rc = super.isCellEditable(row, column);
	        		// rowId and makeCellEditable are read on each call, so setRowNumber and
	        		// setCellEditable act on the live table without rebuilding it.
	        		if (row == XMLPropertyHandlerImpl.this.rowId && column == 1
	        				&& !XMLPropertyHandlerImpl.this.makeCellEditable)
	        			rc = false;
	        		return rc;
	        	}
	        };
	        final PropertyTable finalPropertyTable = propertyTable;
	        propertyTable.addComponentListener(new ComponentAdapter()
	        {
	            public void componentResized(ComponentEvent e)
	            {
	            }
	        });
	        propertyTable.invalidate();
	        // Makes the JTable end the edit when focus leaves it, keeping the value if the editor
	        // accepts it.
	        propertyTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	        propertyPane  = new LannovanPropertyPane(propertyTable)
	        {
	        	public void paintComponent(Graphics g)
	        	{
	        		super.paintComponent(Guido.getAAHints(g));
	        	}

	        	public JToolTip createToolTip() 
	        	{
	        		return(GuidoObjectHelper.createToolTip(this));
	        	}

	        	public void setToolTipText(String text)
				{
	        		if(text != null)
					{
	        			super.setToolTipText(text);
					}
				}

	        };

    		
	        // Translate the categories
	    	for (String category: currentPropertyCategories)
	    	{
	    		// Translations are fetched one at a time and get blocks until each arrives; a
	    		// failure keeps the untranslated name for that category only.
	    		Future<String> future = ClientManager.getMLT().getMessageTranslation(category);
	    		try
	    		{
	    			propertyModel.renameCategory(category, future.get());
	    		}
	    		catch (Exception e)
	    		{
	    			Messager.debug("Unable to translate category: " + category);
	    		}
	    	}
	    	// delete the current Property Category
	    	currentPropertyCategories.clear();
	        // Expansion failures are ignored and the pane is still returned.
	        try
	        {
	            propertyTable.expandAll();
	        }
	        catch(Exception e)
	        {}
	    }
	    
	    return propertyPane;
	}
	
	/**
	 * Properties that follow take this category; a missing attribute gives null.
	 */
	public void start_category(Attributes meta) throws SAXException
	{
		currentCategory = meta.getValue("name");
	}
	
	public void end_category() throws SAXException
	{
	}
	
	/**
	 * Text rows may carry options, which end_text turns into an editable combo.
	 */
	public void start_text(Attributes meta) throws SAXException
	{
		start_property(meta);
	}
	
	/**
	 * end_combo sets the row type to Option; it is put back to String here, while the Storage may
	 * still hold an Option.
	 */
	public void end_text() throws SAXException
	{
		end_combo(true);
		currentProperty.setType(String.class);
		end_property();
	}

	/**
	 * Collects one option for the open choice or text property.
	 */
	public void handle_option(Attributes meta) throws SAXException
	{
		Option o = new Option();
		o.mltKey = meta.getValue("text");
		o.value  = meta.getValue("value");
		// the Dassault licensing option is hidden for the quarry and xplorpac products
		String dassaultKey = new String("LICENSING_DASSAULT");
		// && binds tighter than ||, so an option is kept when its key is not the licensing key, or
		// when the current product matches neither of the two names.
		if (!dassaultKey.equals(o.mltKey)
				|| !ClientManager.getSharedInstance().getProduct().equalsIgnoreCase("quarry")
				&& !ClientManager.getSharedInstance().getProduct().equalsIgnoreCase("xplorpac"))
		    currentOptions.add(o);
	}

	/**
	 * Accepted and ignored, as is its end tag.
	 */
	public void start_enabledif(Attributes meta) throws SAXException
	{
	}
	
	public void end_enabledif() throws SAXException
	{
	}
	
	public void handle_colour(Attributes meta) throws SAXException
	{
		start_property(meta);
		final String name = meta.getValue("name");
		// An unreadable colour string falls back to white, so the Storage always holds a Color for
		// this row.
		Color colour = HoopsColourFactory.getColour(storage.getOriginalOptions().getStringValue(name));
		if (colour == null)
			colour = Color.WHITE;
		storage.setValue(name, colour);
		storage.setType(name, Color.class);
		currentProperty.setType(HoopsColour.class);
		currentProperty.setCellEditor(new ColorCellEditor()
		{
			protected ColorExComboBox createColorComboBox()
			{
				return new ColorExComboBox()
				{					
					public AbstractButton createButtonComponent()
				    {
				    	JButton button = null;
				
				    	button = new GuidoButton();
				
				    	button.setText(GeologyTable.bold("..."));
				    	button.setForeground(UIManager.getColor("Menu.selectionForeground"));
				    	button.setBackground(UIManager.getColor("ComboBox.buttonBackground"));
						button.setRolloverEnabled(false);
						return button;
				    }
					
					public PopupPanel createPopupComponent()
					{
								
						LannovanColorChooserPopUp chooserPopup = new LannovanColorChooserPopUp(getColorMode(), isAllowMoreColors(), isAllowDefaultColor())
						{
							// Runs the application's own colour dialog; a chosen colour is written
							// straight to the Storage, while a null result leaves the stored
							// colour as it was.
							protected Color showColorChooser(Component component, String title, Color initial)
							{
								Color selectedColor;
								
								selectedColor = HoopsColourFactory.getColour(LannovanColorChooser.showDialog(component, title, initial));
					        	if(selectedColor != null)
								{
					        		storage.setValue(name,selectedColor);
								}
					        	return selectedColor;
							}
						};
						// Tints the popup with the current colour, except on macOS.
						if (!SystemInfo.isMacOSX())
							chooserPopup.setBackground((Color) storage.getValue(name));
							
						
						// Must be called by hand to apply the look-and-feel colours to the popup's
						// two buttons.
						chooserPopup.UpdateUI();
					    return chooserPopup;
					}
				};
			}
		});
		end_property();
	}
	
	/**
	 * Same rules as BoundedIntegerCellEditor but with doubles: unparsable or non-increasing bounds
	 * switch checking off.
	 */
	class BoundedDoubleCellEditor extends DoubleCellEditor
	{
	    
	    public Double min  = 1.0;
	    public Double max  = 0.0;
	    
	    BoundedDoubleCellEditor(String Imin, String Imax)
	    {
	        try
	        {
	            min = Double.valueOf(Imin);
	            max = Double.valueOf(Imax);
	        }
	        catch (NumberFormatException e)
	        {
	            min  = 1.0;
	            max  = 0.0;
	        }
	    }
	    
        /**
         * Both bounds are inclusive. Example: bounds 0.5..2.5 and input 3 warn with 2.5, and input
         * "abc" warns with the field's text.
         */
        public ValidationResult validate(Object oldValue, Object newValue)
        {
            ValidationResult  result = null;
            Vector args = new Vector();

            if (max > min)
            {
                try
                {
                    Double value = Double.valueOf(newValue.toString());
                    if (value < min)
                    {
                        args.add(min);
                        Messager.warning("FRM_VAL_LT_LOWBOUND" , args);
                        result = new ValidationResult(-1, "Invalid input.");
                    }
                    else if (value > max)
                    {
                        args.add(max);
                        Messager.warning("FRM_VAL_GT_HIBOUND" , args);
                        result = new ValidationResult(-1, "Invalid input.");
                    }
                }
                catch(Exception e)
                {
                    args.add(getTextField().getText());
                    Messager.warning("FRM_INVALID_NUMERIC_VALUE", args);
                    result = new ValidationResult(-1, "Invalid input.");
                }
            }
            return(result);
        }
	}
	
	/**
	 * Self-contained real-valued row: the Storage receives the original option as a number from
	 * getRealValue, typed Double.
	 */
	public void handle_float(Attributes meta) throws SAXException
	{
		start_property(meta);
		final String name = meta.getValue("name");
		storage.setValue(name, storage.getOriginalOptions().getRealValue(name));
		storage.setType(name, Double.class);
        if (meta.getValue("enabled") != null)
        {
            boolean v = meta.getValue("enabled").equalsIgnoreCase("true");
            currentProperty.setEditable(v);
        }
		currentProperty.setType(Double.class);
        // Bounds are applied only when both attributes exist; editability follows the same "true"
        // rule as start_integer.
        if (meta.getValue("min") != null && meta.getValue("max") != null)
        {
            currentProperty.setCellEditor(new BoundedDoubleCellEditor
                    (meta.getValue("min"),meta.getValue("max")));
        }
		end_property();
	}

	/**
	 * Font picker over the client's font list, taken when the element is parsed; the stored value
	 * stays the original text even when it is not in that list.
	 */
	public void handle_font(Attributes meta) throws SAXException
	{
		start_property(meta);
		final String name = meta.getValue("name");
		storage.setValue(name, storage.getOriginalOptions().getStringValue(name));
		storage.setType(name, String.class);
		currentProperty.setType(String.class);
		currentProperty.setCellEditor(new ListComboBoxCellEditor(ClientManager.getFonts().toArray())
		{
			protected ListExComboBox createListComboBox(ComboBoxModel model, Class type)
			{
				ListExComboBox result = new ListExComboBox(model, type)
				{
			    	public AbstractButton createButtonComponent()
			    	{
				    	JButton button = null;
				
				    	button = new GuidoButton();
				    	button.setText("\u25BC"); //"v"
				    	button.setForeground(UIManager.getColor("Menu.selectionForeground"));
				    	button.setBackground(UIManager.getColor("ComboBox.buttonBackground"));
					    button.setRolloverEnabled(false);
				
						return button;
			    	}
			    };
			    return result;
			}
		});
		end_property();
	}
	/**
	 * Same editor and storage handling as handle_font.
	 */
	public void handle_fontname(Attributes meta) throws SAXException
	{
		start_property(meta);
		final String name = meta.getValue("name");
		storage.setValue(name, storage.getOriginalOptions().getStringValue(name));
		storage.setType(name, String.class);
		currentProperty.setType(String.class);
		currentProperty.setCellEditor(new ListComboBoxCellEditor(ClientManager.getFonts().toArray())
		{
			protected ListExComboBox createListComboBox(ComboBoxModel model, Class type)
			{
				ListExComboBox result = new ListExComboBox(model, type)
				{
			    	public AbstractButton createButtonComponent()
			    	{
				    	JButton button = null;
				
				    	button = new GuidoButton();
				    	button.setText("\u25BC"); //"v"
				    	button.setForeground(UIManager.getColor("Menu.selectionForeground"));
				    	button.setBackground(UIManager.getColor("ComboBox.buttonBackground"));
					    button.setRolloverEnabled(false);
				
						return button;
			    	}
			    };
			    return result;
			}
		});
		end_property();
	}
	
	/**
	 * Asks the server for plotter names before building the row. The reply is read as num_values
	 * entries keyed plotter_0, plotter_1 and so on, so a count of 2 reads plotter_0 and plotter_1.
	 */
	public void handle_plotter(Attributes meta) throws SAXException
	{	
		DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		
		try
		{
			// A negative result, or an exception before start_property, means this element adds no
			// row at all.
			if (ExecServerFunction.exec("GetPlotterNames", buffer) >= 0)
			{
				Vector<String> values = new Vector<String>();
				
				int count = buffer.getIntegerValue("num_values");
				for (int i = 0; i < count; i++)
				{
					String value = buffer.getStringValue("plotter_" + i);
									
					values.add(value);
				}
				
				start_property(meta);
				final String name = meta.getValue("name");
				storage.setValue(name, storage.getOriginalOptions().getStringValue(name));
				storage.setType(name, String.class);
				currentProperty.setType(String.class);
				currentProperty.setCellEditor(new ListComboBoxCellEditor(values)
				{
					protected ListExComboBox createListComboBox(ComboBoxModel model, Class type)
					{
						ListExComboBox result = new ListExComboBox(model, type)
						{
					    	public AbstractButton createButtonComponent()
					    	{
						    	JButton button = null;
						
						    	button = new GuidoButton();
						    	button.setText("\u25BC"); //"v"
						    	button.setForeground(UIManager.getColor("Menu.selectionForeground"));
					    	    button.setBackground(UIManager.getColor("ComboBox.buttonBackground"));
							    button.setRolloverEnabled(false);
						
								return button;
					    	}
					    };
					    return result;
					}
				});
				end_property();	
			}
		} 
		catch (TimedOutException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * File picker row; its value stays the text seeded by start_property.
	 */
	public void handle_file(Attributes meta) throws SAXException
	{
		start_property(meta);
        final String isNullable = meta.getValue("nullable");
		
		currentProperty.setCellEditor(new FileNameCellEditor()
		{
			protected FileNameChooserExComboBox createFileNameChooserComboBox()
			{
				FileNameChooserExComboBox comboBox = new FileNameChooserExComboBox()
				{
				    public AbstractButton createButtonComponent()
				    {
				    	JButton button = null;
				
				    	button = new GuidoButton();
				
				    	button.setText(GeologyTable.bold("..."));
				    	button.setForeground(UIManager.getColor("Menu.selectionForeground"));
				    	button.setBackground(UIManager.getColor("ComboBox.buttonBackground"));
						button.setRolloverEnabled(false);
						return button;
				    }

					public PopupPanel createPopupComponent()
					{
						FileChooserPanel panel = new FileChooserPanel()
						{
							protected JFileChooser createFileChooser()
							{
								GuidoFileChooser fileChooser = new GuidoFileChooser();
		
						        fileChooser.setFileFilter(new FileFilter()
						        {
									// Hides entries that do not exist on disk, while existing
									// folders stay listed so the user can browse.
									public boolean accept(File f)
									{
										return f.exists();
									}
								
									public String getDescription()
									{
										return "All Files (*.*)";
									}
								});
						        return fileChooser;
							}
						};
						panel.setTitle("Choose a file");
						return panel;
					}
				};
		        
		        
		        // nullable="true", in any case, lets the user type into or clear the field rather
		        // than only pick through the chooser.
		        if (isNullable != null && isNullable.toLowerCase().equals("true"))
		            comboBox.setEditable(true);
		        return comboBox;
			}
		});
		end_property();
	}
	
	/**
	 * Folder picker row, built like handle_file but with a chooser that offers folders only.
	 */
	public void handle_directory(Attributes meta) throws SAXException
	{
		start_property(meta);
		
        final String isNullable = meta.getValue("nullable");

		currentProperty.setCellEditor(new FileNameCellEditor()
		{
			protected FileNameChooserExComboBox createFileNameChooserComboBox()
			{
				FileNameChooserExComboBox comboBox = new FileNameChooserExComboBox()
				{
				    public AbstractButton createButtonComponent()
				    {
				    	JButton button = null;
				
				    	button = new GuidoButton();
				
				    	button.setText(GeologyTable.bold("..."));
				    	button.setForeground(UIManager.getColor("Menu.selectionForeground"));
				    	button.setBackground(UIManager.getColor("ComboBox.buttonBackground"));
						button.setRolloverEnabled(false);
						return button;
				    }

					public PopupPanel createPopupComponent()
					{
						FileChooserPanel panel = new FileChooserPanel()
						{
							protected JFileChooser createFileChooser()
							{
								GuidoFileChooser fileChooser = new GuidoFileChooser();
		
								fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						        return fileChooser;
							}
						};
						panel.setTitle("Select a folder");
						return panel;
					}
				};
			
		        if (isNullable != null && isNullable.toLowerCase().equals("true"))
		            comboBox.setEditable(true);
		        return comboBox;
			}
		});
		end_property();
	}
	
	/**
	 * Row whose value cell isCellEditable can lock; it defaults to 0, so setCellEditable(false)
	 * alone locks the first row.
	 */
	int rowId;
	/**
	 * When false, the value cell of rowId refuses edits; other rows keep the table's own answer.
	 */
	boolean makeCellEditable = true;
	public void setCellEditable(boolean editable){
        makeCellEditable = editable;
    }
	public void setRowNumber(int row){
	    rowId = row;
    }
	
	/**
	 * Text row edited through CustomizeDisplayCellEditor, with the Storage holding the original
	 * option string.
	 */
	public void handle_customizeDisplay(Attributes meta) throws SAXException
	{
		start_property(meta);
		final String name = meta.getValue("name");
		storage.setValue(name, storage.getOriginalOptions().getStringValue(name));
		storage.setType(name, String.class);
		currentProperty.setType(String.class);
		currentProperty.setCellEditor(new CustomizeDisplayCellEditor());
		end_property();
	}
	
	/**
	 * Property that translates its display name and description and can hold an editor of its own;
	 * start_property supplies the value methods.
	 */
	private abstract static class CustomProperty extends Property
	{
		private CellEditor editor;
		
		CustomProperty(String name)
		{
			super(name);
		}
	
		/**
		 * Blocks until the translation arrives; on any failure the key is shown as given.
		 */
		public void setDisplayName(String name)
		{
			Future<String> future = ClientManager.getMLT().getMessageTranslation(name);
    		try
    		{
    			super.setDisplayName(future.get());
    		}
    		catch (Exception e)
    		{
    			super.setDisplayName(name);
    		}
		}
		
		/**
		 * Same blocking translation and fallback as setDisplayName.
		 */
		public void setDescription(String desc)
		{
			Future<String> future = ClientManager.getMLT().getMessageTranslation(desc);
    		try
    		{
    			super.setDescription(future.get());
    		}
    		catch (Exception e)
    		{
    			super.setDescription(desc);
    		}
		}
		
		/**
		 * Kept here and preferred by getCellEditor; null brings back the editor the base class
		 * picks.
		 */
		public void setCellEditor(CellEditor editor)
		{
			this.editor = editor;
		}
		
		public CellEditor getCellEditor()
		{
			if (editor == null)
				return super.getCellEditor();

			return editor;
		}
				
		public void setEditable(boolean editable)
		{
				super.setEditable(editable);	
		}
		
		/**
		 * Makes this property follow another: on each value change of prop, this one turns
		 * read-only when the new value equals the given value ignoring case, and editable
		 * otherwise. Nothing runs before the first change, so the starting state does not follow
		 * prop's current value. Example: value "none" and a new value "NONE" lock the row.
		 */
		public void setDependency(Property prop, final String value)
		{
			prop.addPropertyChangeListener(new PropertyChangeListener()
			{

				public void propertyChange(PropertyChangeEvent e) {
					// editable unless the other property has the given value
					CustomProperty.super.setEditable(e.getNewValue().toString().equalsIgnoreCase(value) ? false : true);
				}
			});
		}

		private boolean Editable = true;
	}
	
	/**
	 * Accepts yes, y, true and on in any case; anything else, null included, is false. "ON" gives
	 * true and "1" gives false.
	 */
	private static boolean stringToBoolean(String value)
	{
		return "yes".equalsIgnoreCase(value) ||
		       "y".equalsIgnoreCase(value) ||
		       "true".equalsIgnoreCase(value) ||
		       "on".equalsIgnoreCase(value);
	}
}
