package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.handler.GeoCEFHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFUploadScriptHandler;

import java.util.List;

public class GeoCEFUploadScriptAction implements IActionWithProgress{

	@Override
	public void ExecuteWithProgress(Object... args) {
		
		// args[0] must be the list of script paths; a null bookmark, description or credential
		// argument becomes an empty string, as does a missing or null title (args[4]).
		List<String> strScriptPath = (List)args[0]; String sBookmarkID = args[1]==null? "" : args[1].toString(); String sDescription = args[2]==null?"" : args[2].toString();
		String sCreds = args[3]==null?"" : args[3].toString();   
		String sTitle = args.length < 5 || args[4] == null ? "" : args[4].toString();
		
		// An empty path list returns before the upload handler is created.
		if(strScriptPath.isEmpty())
			return;
		
		GeoCEFHandler uploadHandler = new GeoCEFUploadScriptHandler();
		uploadHandler.handleRequest(strScriptPath,sBookmarkID,sDescription,sCreds,sTitle);
		}
	}
