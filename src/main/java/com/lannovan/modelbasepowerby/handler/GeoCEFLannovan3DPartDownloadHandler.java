package com.lannovan.modelbasepowerby.handler;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;

import java.util.function.Consumer;

/** Downloads the Lannovan 3D parts (after the revision expand) like 3D part references. */
public class GeoCEFLannovan3DPartDownloadHandler extends GeoCEFVPMReferenceDownloadHandler {
	/**
	 * Adds no behaviour; only the type differs from the parent handler.
	 */
	public GeoCEFLannovan3DPartDownloadHandler(GeoCEFRequest requestObj, Consumer<Integer> progress) {
		super(requestObj, progress);
	}
}
