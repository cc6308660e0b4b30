package com.lannovan.modelbasepowerby.basearchitecture;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandlerHelper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Where the MySession page gets its start-up layout (SSI_ETC:MySessionInit.json) and how session
 * assets become the node strings injected into it; the injected node ids are remembered.
 */
public class GeoCEFInitMySessionFetchStrategy {
	/**
	 * Created once when the class loads, so all callers share one node list.
	 */
	private static final GeoCEFInitMySessionFetchStrategy instance = new GeoCEFInitMySessionFetchStrategy();
	private final InitMySessionObject initMySessionObject = new InitMySessionObject();

	public static GeoCEFInitMySessionFetchStrategy getInstance() {
		return instance;
	}

	public InitMySessionObject getInitMySessionObject() {
		return initMySessionObject;
	}

	public String getInitJsonFilePath() {
		// The mapped directory is used as a prefix, and the file name is appended to it with no
		// separator.
		return ClientManager.fioMapFile("SSI_ETC:") + "MySessionInit.json";
	}

	/** Builds the JSON node of an asset for the MySession page and keeps the ids sent so far. */
	public static class InitMySessionObject {
		/**
		 * Keeps ids in order of first injection. An id injected twice is kept once.
		 */
		private final Set<String> nodes = new LinkedHashSet<>();

		/**
		 * The id is recorded only after the node has serialized. On failure the error is logged,
		 * an empty string is returned and the list is unchanged.
		 */
		public synchronized String createInjectObjStrforAsset(MySessionAsset asset) {
			try {
				String str = new ObjectMapper().writeValueAsString(GeoCEFHandlerHelper.createInjectObjStrforAsset(asset));
				nodes.add(asset.getPhid());
				return str;
			} catch (Exception e) {
				Messager.debug(e);
				return "";
			}
		}

		public synchronized void removeNodeFromList(String phid) {
			nodes.remove(phid);
		}

		public synchronized void clearNodesFromList() {
			nodes.clear();
		}
	}
}
