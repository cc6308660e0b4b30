package com.lannovan.guido;

import com.jidesoft.swing.JideTitledBorder;
import com.lannovan.client.ClientManager;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.mlt.MLTranslator;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoContainerHelper {

    /**
     * The type is matched ignoring case, and an unknown type leaves the border unchanged and
     * returns false. With label_flag the chosen border style is not used: a titled border replaces
     * it. A null type throws.
     */
    public static boolean setBorder(JComponent obj, JLabel label, String type, boolean label_flag) {
    	boolean label_border=false;
		Border b = null;
		if(type.equalsIgnoreCase("empty")) {
			b = BorderFactory.createEmptyBorder();
		}else if(type.equalsIgnoreCase("line")) {
			b = BorderFactory.createLineBorder(obj.getForeground());
		}else if(type.equalsIgnoreCase("etched")) {
			b = BorderFactory.createEtchedBorder();
		}else if(type.equalsIgnoreCase("loweredBevel")) {
			b = BorderFactory.createLoweredBevelBorder();
		}else if(type.equalsIgnoreCase("raisedBevel")) {
			b = BorderFactory.createRaisedBevelBorder();		
		}else if(type.equalsIgnoreCase("matteRight")) {
			// Create a thin grey border to the right
			b = BorderFactory.createMatteBorder(0,0,0,1,SystemColor.controlShadow);
		}else if(type.equalsIgnoreCase("padding")) {
			b= BorderFactory.createEmptyBorder(1,1,1,1);
		} 
		if(b!=null) {	
			if(label_flag) {	
				// Tricky situation here. If we use a title border we want to substitute 
				// layers for the title string itself. The cleanest method is to create
				// a mlt callback to update the border here
				// Create a TitledBorder. Set the title now. 
				final JideTitledBorder tb = new JideTitledBorder("");
				GuidoMLTHandler handler = null;
				String labelMLTKey = null;
				MLTranslator mlt = ClientManager.getMLT();
				if(label!=null) {
    				// The label must be a GuidoLabel, otherwise this cast throws.
    				GuidoLabel glabel = (GuidoLabel)label;
    				labelMLTKey = glabel.getMLTKey();
    				if(labelMLTKey!=null) {
    					if(glabel.useMLT() && mlt!=null) {
    						// Use the mlt
    						handler = new GuidoMLTHandler() {
    							public void applyTranslatedText(String text) {
    			        			// It is possible that a handler could outlast the guido object if 
    								// the garbage collector failed to notice that the guido object 
    			        			// could be cleanup. To protect against this, lets make sure the border
    			        			// doesn't contain a guido object, and it doesn't, make sure that the 
    			        			// border contains the handler we are expecting to be invoked
    			        			if(!(obj instanceof GuidoUIObject) || 
    			        					((GuidoUIObject)obj).getGuidoProperty("title mlt handler")==this) {
    			        				tb.setTitle(text);
    			        				obj.setBorder(tb);
    			        			}
    			        		}    							
    						};
    					}else {
    						tb.setTitle(labelMLTKey);
    					}
    				}
				}
				
				label_border=true;
				
				// Also store the reference in the object itself. When the mlt 
				// is cleaned up automatically, the handler will be prevented 
				// from preventing the garbage collector of finalizing it, (no class
				// level references). Also, as the handler is also set as a property
				// on the button that this label is used for, the handler should
				// remain around unless the button is removed. 
				if(obj instanceof GuidoUIObject) {
					((GuidoUIObject)obj).setGuidoProperty("title mlt handler",handler);
				}
				
				// Register the title mlt key with this labels 
				// callback
				if(handler!=null) {
					// mlt cannot be null here, because a handler is only made when mlt was
					// non-null.
					mlt.registerGuidoTranslation(labelMLTKey, handler);
				}
				
				obj.setBorder(tb);
			} else {
				obj.setBorder(b);
			}
		}
		return label_border;
	}
    
	public static void setBorderTitleAlignment(JComponent obj, String justification)  {
		// The border must be a TitledBorder, otherwise this cast throws; a null border does
		// nothing. An unknown justification leaves the title as it is.
		TitledBorder b =(TitledBorder)obj.getBorder();
			if(b!=null) {
					  if(justification.equalsIgnoreCase("left")) {
						  b.setTitleJustification(TitledBorder.LEFT);
					  } else if(justification.equalsIgnoreCase("center") || justification.equalsIgnoreCase("centre")) {
						  b.setTitleJustification(TitledBorder.CENTER);
					  }	else if(justification.equalsIgnoreCase("right")) {
						  b.setTitleJustification(TitledBorder.RIGHT);
					  }
			}
	}		

	public static void setBorderTitlePosition (JComponent obj, String position) 	{
		// This needs a JideTitledBorder, as set by setBorder with a label, so other borders cause
		// a ClassCastException. An unknown position is ignored.
		JideTitledBorder b = (JideTitledBorder)obj.getBorder();
		if(b!=null){			
				  if(position.equalsIgnoreCase("above_top")) {
					  b.setTitlePosition(TitledBorder.ABOVE_TOP);
				  } else if(position.equalsIgnoreCase("top")) {
					  b.setTitlePosition(TitledBorder.TOP);
				  } else if(position.equalsIgnoreCase("below_top")) {
					  b.setTitlePosition(TitledBorder.BELOW_TOP);
				  } else if(position.equalsIgnoreCase("above_bottom")) {
					  b.setTitlePosition(TitledBorder.ABOVE_BOTTOM);
				  } else if(position.equalsIgnoreCase("bottom")) {
					  b.setTitlePosition(TitledBorder.BOTTOM);
				  } else if(position.equalsIgnoreCase("below_bottom")) {
					  b.setTitlePosition(TitledBorder.BELOW_BOTTOM);
				  }
		}
	}
	
	public static GuidoLabel setGuidoLabel(JComponent obj, String newLabel, boolean label_border) {
		if(newLabel == null) {
			return null;
		}
		GuidoLabel label = new GuidoLabel(newLabel);
		label.setLabelFor(obj);
		
		// Here the label text goes into the titled border rather than a separate label, so the
		// border must already be a JideTitledBorder.
		if(label_border) {
			GuidoMLTHandler handler = null;
			MLTranslator mlt = ClientManager.getMLT();
			
			if(label.useMLT() && mlt!=null) {
				// Use the mlt like before
				handler = new GuidoMLTHandler() {
					public void applyTranslatedText(String text) {
	        			if(!(obj instanceof GuidoUIObject) || 
	        					((GuidoUIObject)obj).getGuidoProperty("title mlt handler")==this) {
	        				JideTitledBorder b =((JideTitledBorder)obj.getBorder());
	        				b.setTitle(text);
	        			}
	        		}    							
				};
			} else {
				((JideTitledBorder)obj.getBorder()).setTitle(label.getText());
			}
			
			// The handler is stored even when null, so a label without translation turns off any
			// earlier title handler.
			if(obj instanceof GuidoUIObject) {
				((GuidoUIObject)obj).setGuidoProperty("title mlt handler",handler);
			}
			
			// Register the title mlt  with this labels callback
			if(handler!=null) {
				mlt.registerGuidoTranslation(label.getMLTKey(),handler);
			}
		}
		return label;
	}
	
	public static GuidoLabel getGuidoLabel(GuidoLabel label, boolean label_border) {
		// When the label is drawn as a border title, no separate label component is returned.
		return label_border ? null :  label;
	}
	
	public static void setInputAllowed(GuidoUIObject obj, boolean b) {
		// Runs only when visibility actually changes, so setting the same state again fires no
		// events and does not recurse into children.
		if(((JComponent)obj).isVisible()==!b) {
    		((JComponent)obj).setVisible(b);
    		
    		// If this object has a label, set the input allowed
    		// on the label as well
    		GuidoLabel label = obj.getGuidoLabel();
    		if(label!=null) {
    			label.setInputAllowed(b);
    		}
    		
    		// Direct children that are Guido objects handle their own subtrees through their own
    		// setInputAllowed.
    		for(int i=0;i<((Container)obj).getComponentCount();i++) {
    			Component component = ((Container)obj).getComponent(i);
    			if(component instanceof GuidoUIObject) {				
    				((GuidoUIObject)component).setInputAllowed(b);
    			}
    		}
    		
    		// Execute actions that are tagged with "stateChanged"
    		// in the buttons 
    		obj.fireGuidoActionEvent("stateChanged");
    		obj.fireGuidoDependencyEvent();
    	}
	}
    
    public static void setEnabled(GuidoUIObject obj, boolean b) {
    	// A child is enabled only if the parent request, the parent's dependency and the child's
    	// own dependency all pass. The container itself is not enabled or disabled here.
    	boolean enabledWithDependency = b && obj.getDependencyPassed();
    	if(obj instanceof Container ) {
	    	for(int i=0;i<((Container)obj).getComponentCount();i++) {
	    		Component component = ((Container)obj).getComponent(i);
    			
    			boolean childEnabledWithDependency = enabledWithDependency;
    			
	    		if(childEnabledWithDependency && component instanceof GuidoUIObject) {
	    			childEnabledWithDependency = ((GuidoUIObject)component).getDependencyPassed();
	    		}
	    		((JComponent)component).setEnabled(childEnabledWithDependency);
	    	}	
    	}
		// Execute actions that are tagged with "stateChanged"
		// in the buttons 
		obj.fireGuidoActionEvent("stateChanged");
		obj.fireGuidoDependencyEvent();
    }
	
	/**
	 * A class helper method which is common to every container that needs to
	 * be able to check whether it is visible or not
	 * @param obj
	 * @return true if the object is visible
	 */
	public static boolean isInputAllowed(JComponent obj) {
		// Input allowed means the component is visible; setInputAllowed toggles visibility.
		return (obj.isVisible());
	}


	/**
	 * Fire guido actions for every component of the container
	 */
	public static void fireGuidoActions(Container container,String type) {
		for(int i=0;i<container.getComponentCount();i++) {
			Component component = container.getComponent(i);
			if(component!=null) {
				if(component instanceof GuidoUIObject) {				
					((GuidoUIObject)component).fireGuidoActionEvent(type);
				}
				if(component instanceof Container) {
					// Tables fire their own actions, and browsers are left out; any other
					// container is walked recursively.
					if(component instanceof GuidoTable) {
						((GuidoTable)component).fireGuidoActions(true,false,type);
					} else if(component instanceof GuidoBrowser) {
						// Do nothing
					}else {
						GuidoContainerHelper.fireGuidoActions((Container)component, type);
					}
				}
			}
		}
	}
	
	/**
	 * In one loop, get any dependencies for any components of the container
	 */
	public static void fireGuidoDependencies(Container container) {
		for(int i=0;i<container.getComponentCount();i++) {
			Component component = container.getComponent(i);
			if(component instanceof GuidoUIObject) {				
				((GuidoUIObject)component).fireGuidoDependencyEvent();
			}
			if(component instanceof Container) {
				// The table and browser handling is the same as in fireGuidoActions.
				if(component instanceof GuidoTable) {
					((GuidoTable)component).fireGuidoDependencies(true);
				} else if(component instanceof GuidoBrowser) {
					// Do nothing
				}else {
					GuidoContainerHelper.fireGuidoDependencies((Container)component);
				}
			}
		}
	}	

	
	/**
	 * Parses the provided args for border specific method commands
	 * @param interp
	 * @param argv - the arguments of the method to process
	 * @param obj - the container object itself
	 * @return true if the method was recognize 
	 */
	public static boolean processBorderMethods(Interp interp, TclObject[] argv, GuidoHasBorder obj) throws TclException {
		boolean processedFlag = true;

		// argv[0] is not used, but a missing first element still throws here.
		argv[0].toString();
		// Needs at least two arguments, otherwise this throws ArrayIndexOutOfBoundsException.
		String cmd = argv[1].toString();

		if(obj==null) {
			return false;
		}
		
        // The argument counts below include the object and the method name, so setBorder takes a
        // type and a label flag.
        if(cmd.equals("setBorder")) {
        	if(argv.length!=4) {
        		throw new GuidoInvalidSignatureException(interp,"setBorder",obj.getTypeString(),obj.getName(),Guido.getMethodSignature("setBorder")); 
        	}
        	obj.setBorder(argv[2].toString(), Guido.stringToBoolean(interp, argv[3].toString()));
        }else if(cmd.equals("setBorderTitleAlignment")) {
        	if(argv.length!=3) {
        		throw new GuidoInvalidSignatureException(interp,"setBorderTitleAlignment",obj.getTypeString(),obj.getName(),Guido.getMethodSignature("setBorderTitleAlignment")); 
        	}
        	obj.setBorderTitleAlignment(argv[2].toString());
        }else if(cmd.equals("setBorderTitlePosition")) {
        	if(argv.length!=3) {
        		throw new GuidoInvalidSignatureException(interp,"setBorderTitlePosition",obj.getTypeString(),obj.getName(),Guido.getMethodSignature("setBorderTitlePosition")); 
        	}
        	obj.setBorderTitlePosition(argv[2].toString());
        }else {
        	processedFlag = false;
        }

		return processedFlag;
	}
	
	/**
	 * Parses the provided args for container specific method commands
	 * @param interp
	 * @param argv - the arguments of the method to process
	 * @param obj - the container object itself
	 * @return true if the method was recognize 
	 */
	public static boolean processContainerMethods(Interp interp, TclObject[] argv, GuidoContainer obj) throws TclException { 
		assert argv.length >= 2;
		boolean processedFlag = false;

		argv[0].toString();
		String cmd = argv[1].toString();
		
		if(obj==null) {
			return false;
		}
		
		// Border commands are tried first, so a container that has a border handles setBorder and
		// related commands there.
		if(obj instanceof GuidoHasBorder) {
			processedFlag = processBorderMethods(interp, argv,(GuidoHasBorder)obj);
		}
		
		// Nothing further needs to be done if the border
		// methods already processed the command
		if(!processedFlag) {
			
			processedFlag = true;
	        if(cmd.equals("add")) {
	        	if(argv.length==3) {
	        		obj.addGuidoObject((Component)ReflectObject.get(interp , argv[2]));
	      		} else if(argv.length==4) {
	        		// childObj is not used; the child is looked up again for the call below.
	        		Component childObj = (Component)ReflectObject.get(interp , argv[2]);      		
	        		obj.addGuidoObject((Component)ReflectObject.get(interp , argv[2]),argv[3].toString());
	      		}else {
	        		throw new GuidoInvalidSignatureException(interp,"add",obj.getTypeString(),obj.getName(),Guido.getMethodSignature("add")); 
	      		}
	        }else if(cmd.equals("initialise")) {
	        	if(argv.length==2) {
	        		// Initialize a guidoTabs' actions if we have any	
		        	GuidoContainerHelper.fireGuidoActions((Container)obj,"initial");
		        	// And execute any dependencies
		        	GuidoContainerHelper.fireGuidoDependencies((Container)obj);
	      		} else {
	        		// The error reports the "add" signature rather than the one for initialise.
	        		throw new GuidoInvalidSignatureException(interp,"initialise",obj.getTypeString(),obj.getName(),Guido.getMethodSignature("add")); 
	      		}  		
	        }else if(cmd.equals("remove")) {
	        	if(argv.length==3) {
	        		obj.removeGuidoObject((Component)ReflectObject.get(interp , argv[2]));
	      		} else {
	        		throw new GuidoInvalidSignatureException(interp,"remove",obj.getTypeString(),obj.getName(),Guido.getMethodSignature("remove")); 
	      		}
	        } else if(cmd.equals("setLayout")) {
				// Needs at least three arguments; fewer make a negative array size and throw
				// NegativeArraySizeException. Arguments after the layout name are passed to
				// createLayout.
				TclObject[] args = new TclObject[argv.length-3];
				System.arraycopy(argv,3,args,0,argv.length-3);		            					
				LayoutManager layout = Guido.createLayout(interp, (Container)obj, argv[2].toString(), args);
				((JComponent)obj).setLayout(layout);
	        } else if(cmd.equals("getLayout")) {
	        	if(argv.length==2) {
	        		LayoutManager l = ((JComponent)obj).getLayout();
	        		// A null layout would throw here.
	        		interp.setResult(ReflectObject.newInstance(interp, l.getClass(),l));
	        	} else {
	        		throw new GuidoInvalidSignatureException(interp,"getLayout",obj.getTypeString(),obj.getName(),Guido.getMethodSignature("getLayout")); 
	      		}          	
			}else {
				processedFlag = false;
			}  

		}
		
		return processedFlag;
		
	}

}
