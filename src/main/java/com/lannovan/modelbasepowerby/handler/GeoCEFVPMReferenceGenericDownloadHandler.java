package com.lannovan.modelbasepowerby.handler;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.command.GeoCEFVPMReferenceGenericDownloadCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Downloads 3D part references with the generic download command; passes on the downloaded ones. */
public class GeoCEFVPMReferenceGenericDownloadHandler extends GeoCEFVPMReferenceDownloadHandler {
	public GeoCEFVPMReferenceGenericDownloadHandler(GeoCEFRequest requestObj, Consumer<Integer> progress) {
		super(requestObj, progress);
	}

	@Override
	public List<GeoCEFCadobject> downloadVPMReferenceCadobject(GeoCEFRequest request, Consumer<Integer> progressConsumer) {
		// synchronous, as the project's other callers of this command: the answer holds the downloaded objects
		GeoCEFVPMReferenceGenericDownloadCommand command = new GeoCEFVPMReferenceGenericDownloadCommand(request.getPhidsToBeDownloaded(), false);
		GeoCEFGenericDownloadResponse response = (GeoCEFGenericDownloadResponse) command.Execute(request);
		// The result must equal the configured success string exactly. A null response, any other
		// result or no cad objects all give an empty list, never null.
		if (response != null && Config.getInstance().getProperty("POWERBY_CEF_SUCCESS_STRING").equals(response.getResult())
				&& response.getCadobject() != null)
			return response.getCadobject();
		return new ArrayList<>();
	}
}
