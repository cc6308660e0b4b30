/*
 * Builds the fixed, ordered list of file filters the application offers and serves their
 * descriptions to Tcl scripts through an object with two methods. getFileFilterList creates new
 * filter objects on each call. getFilterDescriptions maps that list to its descriptions in the
 * same order, and the constructor keeps one such array for the object's lifetime. cmdProc answers
 * getFilterDescription by index and getFilterDescriptionsLength from that array, so script indexes
 * match the list's order. The object also takes part in the Guido object framework through
 * GuidoObjectHelper and an ancestry created on first use.
 */
package com.lannovan.guido;

import com.lannovan.util.ExtensionFileFilter;

import java.util.ArrayList;
import java.util.List;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
  *
  *
  * <code> GuidoFileFilterList</code>
  *
  * Tcl command object that exposes the descriptions of the known file filters
  *
  */
public class GuidoFileFilterList implements Command,GuidoObject
{
	private String    name;
	private GuidoAncestry ancestry;
	/**
	 * Snapshot taken at construction; an index into it is the position of that filter in
	 * getFileFilterList.
	 */
	private String filterDescriptions[] ;
	
	/**
	 * Order matters: the index a script sees for each description is its filter's position here,
	 * starting with the accept-all filter at 0. An extension may sit in more than one filter, as
	 * mdl, csv and txt do.
	 */
	public static List<ExtensionFileFilter> getFileFilterList(){
		List<ExtensionFileFilter> fileFilterList=new ArrayList<ExtensionFileFilter>();
		fileFilterList.add( new AcceptAllFileFilter() );
		
		fileFilterList.add( new ExtensionFileFilter(new String[]{"dtm","str","sdm","mdl"},"Lannovan Files","lannovan_files") );
		
		fileFilterList.add( new ExtensionFileFilter(new String[]{"mdl","con","bmr","eco","mod","res","fbm","bmf","bpr","dm","bpr2"
			},"Block Model Files","bm_files") );

		fileFilterList.add( new ExtensionFileFilter(new String[]{"ddb","sdb","txt","csv","dbc","dsc","rej"
		},"Database Files","db_files") );

		String arch = System.getProperty("os.arch");
		// The point cloud filter is added only when os.arch contains 64, for example amd64. On
		// such systems the list has 16 filters and Plotting Files is at index 5; otherwise it has
		// 15 and Plotting Files is at 4.
		if( arch.contains("64")) { // only 64bit
			fileFilterList.add( new ExtensionFileFilter(new String[]{"dspc","las","laz","xyz","asc"
		},"Point Cloud Files","pointcloud_files") );
		}

		fileFilterList.add( new ExtensionFileFilter(new String[]{"pf","lf","cf","dwf"
		},"Plotting Files","plot_files") );


		//tcl, cmz, cmd
		fileFilterList.add( new ExtensionFileFilter(new String[]{"cmd","cmz","tcl","tbc"
		},"Macro and Script Files","macro_files") );

		fileFilterList.add( new ExtensionFileFilter(new String[]{"csv","txt","xml"
		},"External Text Files","text_files") );

		fileFilterList.add( new ExtensionFileFilter("str","String Files","string_files") );
		fileFilterList.add( new ExtensionFileFilter("sdm","SDM Files","sdm_files") );
		fileFilterList.add( new ExtensionFileFilter("dtm","DTM Files","dtm_files") );

		fileFilterList.add( new ExtensionFileFilter("swa","Lannovan Work Areas","swa_files") );

		fileFilterList.add( new ExtensionFileFilter(new String[]{"dxf","dgn","dwg"
		},"CAD Files","cad_files") );

		fileFilterList.add( new ExtensionFileFilter("log","Log Files","log_files") );
		
		fileFilterList.add( new ExtensionFileFilter("not","Note Files","note_files") );
		
		fileFilterList.add( new ExtensionFileFilter("ssi","System Files","system_files") );
		return fileFilterList;
	}
	
	public static String[] getFilterDescriptions(){
		ArrayList<String> descriptions=new ArrayList<String>();
		List<ExtensionFileFilter> fileFilterList=GuidoFileFilterList.getFileFilterList();
		for (ExtensionFileFilter extensionFileFilter : fileFilterList) {
			descriptions.add(extensionFileFilter.getDescription());
		}
		return descriptions.toArray(new String[descriptions.size()]);   
	}
	
	
    public GuidoFileFilterList( Interp interp, String name, TclObject body ) throws TclException {
		super();
		GuidoObjectHelper.jaclConstructor( this, interp, name, body ); 
		// cmdProc reads this array, so it is filled here before any script call can reach the
		// object.
		this.filterDescriptions=getFilterDescriptions();

    }
    
	public void cmdProc( Interp interp, TclObject[] argv ) throws TclException 
	{		
		String procName = argv[0].toString();  	
		String methodName = argv[1].toString();  	
	
		
		if ( methodName.equals( "getFilterDescription" ) )
		{		
			if( argv.length != 3 )
				throw new GuidoInvalidSignatureException( interp,
						"getFilterDescription", getTypeString(), getName(),
						Guido.getMethodSignature( "getFilterDescription" ) );				
			// A non-numeric index makes parseInt throw NumberFormatException. An index outside
			// 0..length-1 yields the integer -1 instead of a string; for example, index 16 with 16
			// filters returns -1.
			int descIdx=Integer.parseInt(argv[2].toString());
			if( descIdx >=0 && descIdx < this.filterDescriptions.length)
				interp.setResult( TclString.newInstance(this.filterDescriptions[descIdx]) );
			else
				interp.setResult( TclInteger.newInstance(-1) );
			
		}		
		else if ( methodName.equals( "getFilterDescriptionsLength" ) )
		{		
			if( argv.length != 2 )
				throw new GuidoInvalidSignatureException(
						interp,
						"getFilterDescriptionsLength", getTypeString(),
						getName(),
						Guido.getMethodSignature( "getFilterDescriptionsLength" ) );				

			interp.setResult( TclInteger.newInstance(filterDescriptions.length) );

		}
		else 
			throw new GuidoUnknownMethodException( interp, "GuidoFileFilterList",
					getName(), methodName );
			
	}

    //	 Returns the GuidoFileFilterList name
    public String getName(){
		return name;
    }

//	 Sets the GuidoFileFilterList name
    public void setName( String name ){
		this.name = name;
    }
    
	 public Ancestry getAncestry()
	    {
	        // Created on first request and disposed and cleared in guidoObjectCleanup.
	        if ( ancestry == null )
	          ancestry = new GuidoAncestry( this );
	      return ancestry;
	    }
	public void guidoObjectCleanup()
	{
		GuidoObjectHelper.guidoObjectCleanup( this );	
		if ( ancestry != null )
		{
		  ancestry.dispose();
		  ancestry = null;
		}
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
}
