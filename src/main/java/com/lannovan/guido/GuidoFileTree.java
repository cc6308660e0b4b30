/*
 * Swing widget that shows a NavTree of files in a scroll pane inside a vertical split pane and
 * plugs it into the Guido widget framework. Most widget methods delegate to GuidoObjectHelper.
 * Listener, action, dependency and validation calls go to a GuidoEventHandler created in the
 * constructor and replaced by its cleanup result in guidoObjectCleanup. refreshPath updates the
 * tree for one changed file or directory, and the selection and focus methods pass straight
 * through to the wrapped tree. The value and config methods store nothing.
 */
package com.lannovan.guido;

import com.jidesoft.swing.JideSplitPane;
import com.lannovan.client.ClientManager;
import com.lannovan.guido.navtree.NavTree;
import com.lannovan.guido.navtree.NavTreeModel;
import com.lannovan.guido.navtree.NavTreeNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.ScrollPaneLayout;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class GuidoFileTree extends JPanel
                        implements GuidoWidget, Configurable, GuidoMouseWheelHandler{
    private GuidoLabel label = null;  
    private GuidoEventHandler guidoEventHandler = null;
	/**
	 * Set to true on the first setDependent call and never cleared.
	 */
	private boolean dependentSet = false ; 	
	private GuidoAncestry   ancestry   = null;
	private Object layoutConstraint = null; 	
	private boolean validated = false;	
	private GuidoValidation validation = null;	
	/**
	 * The tree passed to the constructor; it receives wheel events, focus requests and selection
	 * calls.
	 */
	protected NavTree tree = null;
	private GuidoWidgetData m_widgetData = null;
	private boolean isEnabledFromDependencyFlag=true;
	JideSplitPane splitPane;
	JScrollPane   scrollPane;		
	
		public void  showErrorHighlight() {
			
		}
		
		public void  hideErrorHilight() {
			
		}
	 
    public GuidoFileTree(NavTree srcTree){
    	super();
    	tree = srcTree;
    	m_widgetData = new GuidoWidgetData();	
    	setLayout( new BorderLayout());
    	// The tree is wrapped in a scroll pane using NavScrollPaneLayout, which then goes into the
    	// split pane; the pane returned by addPane is kept in treePane.
    	scrollPane = new JScrollPane(tree);
    	ScrollPaneLayout layout = new NavScrollPaneLayout();
    	scrollPane.setLayout(layout);
    	// Copies the pane's current viewport, scrollbars and headers into the layout's fields so
    	// that the layout arranges them.
    	layout.syncWithScrollPane(scrollPane);
    	splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
    	treePane = splitPane.addPane(scrollPane);
    	add(splitPane,BorderLayout.CENTER);

		ClientManager.getMLT().waitForTranslations();

    	label = null;   
    	dependentSet = false ; 	
    	// A new tree starts out valid, so isGuidoValid reports true until something calls
    	// setValidated(false).
    	this.validated = true;
    	this.guidoEventHandler = new GuidoEventHandler( this );  	
    }	
	public String toString()
	{
		StringBuffer details = new StringBuffer();
  
		// Gives, for example, (com.lannovan.guido.GuidoFileTree)[name=files] for a widget named
		// files.
		details.append( "(" + getClass().getName() + ")" );
		
		details.append( "[" );
		details.append( paramString() );

		details.append( "]" );
		
		return details.toString();		
	}    
	
	public GuidoWidgetData getWidgetData() {
		return m_widgetData;
	}
	
	public void paint(Graphics g) {	
		super.paint(g);
	}

	
	/**
	 * Wheel events are directed to the tree rather than to the panel.
	 */
	public Component getWheelMouseComponent() {
		return tree;
	}
	
	/**
	 * Walks up the parent chain and returns the nearest GuidoSplitPane ancestor, or null once the
	 * top is reached without finding one.
	 */
	private GuidoSplitPane getParentSplitPane(){
		Container parentx = this.getParent();
		while(parentx!=null){
			if(parentx instanceof  GuidoSplitPane)
				return (GuidoSplitPane)parentx;
			    parentx = parentx.getParent();
			
		}
		return null;
	}
	
	public String paramString()
	{
		StringBuffer params = new StringBuffer();
		params.append( "name=" + getName() );
		
		return params.toString();
	}
	
	public GuidoObject getObject()
	{
		return GuidoObjectHelper.getObject( this );
	}

   public String getProcName()
   {
	   return GuidoObjectHelper.getProcName( this );
   }

   public String getTypeString()
   {
     return GuidoObjectHelper.getTypeString( this );
   }
	
  public void setGuidoLabel( String text )
  {
	  label = GuidoObjectHelper.setGuidoLabel( this, text );
  }
  public GuidoLabel getGuidoLabel()
  {
	  return label;
  }
  
  public String getLabelText()
  {
    return GuidoObjectHelper.getLabelText( this );
  }
  
  public String getLabelMLTKey()
  {
    return GuidoObjectHelper.getLabelMLTKey( this );
  }
  
  public void setWidthBaseChar( double w )
  {
	  GuidoObjectHelper.setWidthBaseChar( this, w );
  }
	 
  public double getWidthBaseChar()
  {
	  return GuidoObjectHelper.getWidthBaseChar( this );
  }    
  
  public void setHeightBaseChar( double h )
  {
	  GuidoObjectHelper.setHeightBaseChar( this, h );
  }
	 
  public double getHeightBaseChar()
  {
	  return GuidoObjectHelper.getHeightBaseChar( this );
  }  

  public void setFontStyle( String fontStyle )
  {
	  GuidoObjectHelper.setFontStyle( this, fontStyle );
  }
  public void setFontColor( Color color )
  {
	    GuidoObjectHelper.setFontColor(this, color);
  }

  public String getFontStyle()
  {
	  return GuidoObjectHelper.getFontStyle( this );
  }

public String getLayoutConstraint() {
	// The getter casts, so callers must store a String or null here.
	return (String) layoutConstraint;
}

//  sets the layout constraint for this widget
public void setLayoutConstraint(Object constraintX) {
    layoutConstraint = constraintX;
}  
  public JToolTip createToolTip()
  {
	  return GuidoObjectHelper.createToolTip( this );
  }
  
  public Point getToolTipLocation( MouseEvent event )
  {
	  return GuidoObjectHelper.getToolTipLocation( this, event );
  }
  public String getToolTipText()
  {
	  return GuidoObjectHelper.getToolTipText( this, super.getToolTipText() );
  }
  
  public String getToolTipText( MouseEvent event )
  {
	  return GuidoObjectHelper.getToolTipText( this, super.getToolTipText() );
  }
  
  
  public void setInputAllowed( boolean flag )
  {	 
	  GuidoObjectHelper.setInputAllowed( this, flag );
  }  

  public boolean isInputAllowed()
  {
	 return GuidoObjectHelper.isInputAllowed( this);
  }
  
  public  void setDependent(Object dependent) 
  {
	  if (! dependentSet ) {
		  dependentSet = true; 
	  }

	  // Only the dependent's dependency listener is added to this widget's handler, so the
	  // dependent hears the events fired here; a non-GuidoObject argument only sets dependentSet.
	  if (dependent instanceof GuidoObject)
	  {
		  GuidoEventListener dependencyListener = ((GuidoUIObject) dependent).getGuidoEventHandler().getGuidoDependencyListener();
		  this.addGuidoListener(dependencyListener);
	  }	  
  }
  
  public void  addGuidoListener(GuidoEventListener listener) 
  {
	  guidoEventHandler.addGuidoListener(listener);
  }

  public void  removeGuidoListener(GuidoEventListener listener) 
  {
	  guidoEventHandler.removeGuidoListener(listener);
  }

  public void fireGuidoActionEvent(String command)
  {
	  guidoEventHandler.fireGuidoActionEvent(command);
  }

  public void fireGuidoDependencyEvent()
  {
	  guidoEventHandler.fireGuidoDependencyEvent();
  }

  public void setDependencyPassed(boolean isEnabledFromDependency)
  {  isEnabledFromDependencyFlag = isEnabledFromDependency;
  }

  public boolean getDependencyPassed()
  {
    return isEnabledFromDependencyFlag; 
  }

  public void fireGuidoValidationEvent(){
	  guidoEventHandler.fireGuidoValidationEvent();
  }
  
  public GuidoEventHandler getGuidoEventHandler(){
	  return guidoEventHandler;
  }
  

  public Ancestry getAncestry()
  {
      if ( ancestry == null )
          ancestry = new GuidoAncestry( this );
      return (Ancestry) ancestry;
  }



  public void guidoObjectCleanup()
  {
		GuidoObjectHelper.guidoObjectCleanup( this );

		if( guidoEventHandler!=null )
		{
			// The handler field takes whatever cleanup returns, so later listener and fire calls
			// go to that value.
			guidoEventHandler = guidoEventHandler.cleanup();
		}
		
  }
  
    public String getCurrentValue(){
    	return null;
    }
    public void setCurrentValue(String value){
    }
    
    public void setValidated(boolean flag){
    	this.validated = flag;
    }
    public boolean isValidated(){
    	return this.validated;
    }

    public GuidoValidation getValidation(){
    	return this.validation;
    }    
    
    public boolean isGuidoValid(){
    	// When input is not allowed, the widget counts as valid without firing anything; otherwise
    	// the result is the validated flag as it stands after fireGuidoValidationEvent returns.
    	if( isInputAllowed() ) {
	      /* Fire a validation event */
	       fireGuidoValidationEvent();
	       return validated;/* return the flag */
    	}
    	else
    		return true;
   }

	/**
	 * Refresh the file tree for the item under the given path
	 * @param path path of the file or directory to refresh
	 */    
	public void refreshPath(String path) {
		File f = ClientManager.getSharedInstance().getServerFileSystemView().createFileObject(path);

		// A null file object falls back to refreshing the whole tree.
		if (f == null) { 
				tree.refreshFiles();
			return;    	
		}

		// Get the nodes
		NavTreeModel treeModel = (NavTreeModel) tree.getModel();
		NavTreeNode fileNode = treeModel.getNodeForFile(f);

		// The parent's node and path are looked up even for directories, though only the file
		// branch uses them.
		File parentFile = f.getParentFile();
		NavTreeNode parentNode = treeModel.getNodeForFile(parentFile);
		TreePath parentPath = treeModel.getPathForFile(parentFile);

		// A directory refreshes its own node. A file is handled only if its parent has a node and
		// is expanded, since a collapsed parent shows no children; an existing node for a file
		// that still exists needs no change.
		if (f.isDirectory()) {
			// Directory: refresh its node
			tree.refreshFiles(fileNode);
		} else if ((parentNode != null) && (tree.isExpanded(parentPath))) {
			// File change. Refresh just this parent.

			if (fileNode == null) {

				// No node for the file yet; it's new
				if (f.exists() && (parentNode.fileFilter == null || parentNode.fileFilter.accept(f))) {
					// Refresh displayed parent node.
					NavTreeNode child = new NavTreeNode(f);
					// The new node is inserted under the parent through binaryInsert, then given
					// the parent's filter so its own listing is filtered the same way, and then
					// invalidated. A null parent filter lets every existing file in.
					treeModel.binaryInsert(parentNode, child);
					child.setFileFilter(parentNode.fileFilter);
					child.invalidate();
				}
			} else {

				// Node exists; remove it if the file is gone
				if (!f.exists()) {
					// The node is removed from the parent node, then the parent is reloaded through
					// the model so the tree shows the change.
					parentNode.remove(parentNode.getIndex(fileNode));
					tree.refreshFiles(parentNode);
				}
			}
		}
	}

	public void readConfig(BufferedReader in) throws IOException{
		
	}
	public void writeConfig(PrintWriter out, int indent) throws IOException{
		
	}
	
	/**
	 * Set in the constructor; field initializers run before the constructor body, so this null
	 * does not overwrite it.
	 */
	Component treePane = null;

	/**
	 * Recurses through every nested container and calls invalidate on each container that has at
	 * least one child, once per child, deepest first.
	 */
	private static void invalidateAll(Container c){
		for(Component comp : c.getComponents()){		
			if ( comp instanceof Container )
			{
				invalidateAll((Container)comp);
			}
			c.invalidate();
		}
	}
	
	/**
	 * Same walk as invalidateAll, but each container with children gets doLayout and repaint, once
	 * per child, after its subtrees.
	 */
	private static void repaintAll(Container c){
		for(Component comp : c.getComponents()){
			
			if ( comp instanceof Container )
			{
				repaintAll((Container)comp);
			}
			
            c.doLayout();
            c.repaint();
			
		}
	}

	public void requestFocus() {
		tree.requestFocus();
	}
		
  static class NavScrollPaneLayout extends ScrollPaneLayout
  {
     /**
      * Widens the preferred size to at least the column header's preferred width; for example, a
      * 120-pixel-wide layout with a 200-pixel header reports 200. Height is left as computed.
      */
     public Dimension preferredLayoutSize( Container parent )
     {
        Dimension size = super.preferredLayoutSize( parent );
        JViewport colHead = getColumnHeader();
        if (colHead != null)
        {
           Dimension headSize = colHead.getPreferredSize();
           if ( size.width < headSize.width ){
              size.width = headSize.width;
           }
        }
        return size;
     }
  }
	
	 /**
	  * Free-form key-value store for this widget; a missing key reads as null, and put replaces
	  * any earlier value for the key.
	  */
	 private Map<String, Object> guido_properties = new HashMap<String, Object>();
	    public void setGuidoProperty(String key, Object value){
	    	guido_properties.put(key, value);
	    }
	    
	    public Object getGuidoProperty(String key){
	    	return guido_properties.get(key);
	    }
	    public void clearGuidoProperties(){
	    	guido_properties.clear();
	    }
	    
	    public void addTreeSelectionListener(TreeSelectionListener l){
	    	tree.addTreeSelectionListener(l);
	    }

		public TreePath getSelectionPath() {
			return tree.getSelectionPath();
		}
	
}
