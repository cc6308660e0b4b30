/*
 * Works in two passes. The first pass over the input cad objects builds a phid-to-streams map. The
 * second matches the download answer back to those objects by phid. Progress is reported as 20
 * after the scan and as 70 just before the hand-off. The next handler gets an empty list when
 * nothing qualifies or when the answer has no cad objects.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStreamFormatInfo;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStreamInfo;
import com.lannovan.modelbasepowerby.command.GeoCEFGenericDownloadCommand;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Downloads the up-to-date SDM streams of the derived outputs not in the cache and passes on the
 * cad objects that were downloaded, with their file and folder names.
 */
public class GeoCEFOpenDerivedOutputFromServerHandler extends GeoCEFHandler {
	private final GeoCEFRequest requestObj;
	private final Consumer<Integer> progressConsumer;

	public GeoCEFOpenDerivedOutputFromServerHandler(GeoCEFRequest requestObj, Consumer<Integer> progressConsumer) {
		this.requestObj = requestObj;
		this.progressConsumer = progressConsumer;
	}

	@Override
	public void handleRequest(Object... args) {
		List<GeoCEFCadobject> cadObjects = (List<GeoCEFCadobject>) args[0];
		List<GeoCEFCadobject> downloaded = new ArrayList<>();
		Map<String, List<GeoCEFStreamInfo>> toDownload = new HashMap<>();
		for (GeoCEFCadobject cadobj : cadObjects) {
			List<GeoCEFStreamInfo> sdmStreams = new ArrayList<>();
			// Format and stream kind are both compared ignoring case, so "sdm", "SDM" and "Sdm"
			// all match. The stream must also have the status UPTODATE.
			for (GeoCEFStreamFormatInfo formatInfo : cadobj.getStreamformatinfo())
				if (formatInfo.getFormat().equalsIgnoreCase("SDM"))
					sdmStreams.addAll(formatInfo.getStreaminfo().stream()
							.filter(i -> i.getStreamkind().equalsIgnoreCase("sdm") && i.getStatus().equalsIgnoreCase("UPTODATE"))
							.collect(Collectors.toList()));
			// Objects with no qualifying stream get no map entry and are never sent. If two
			// objects share a phid, the later object's streams replace the earlier ones.
			if (!sdmStreams.isEmpty())
				toDownload.put(cadobj.getPhid(), sdmStreams);
		}
		progressConsumer.accept(20);
		if (!toDownload.isEmpty()) {
			GeoCEFGenericDownloadResponse response = (GeoCEFGenericDownloadResponse) new GeoCEFGenericDownloadCommand(toDownload)
					.Execute(requestObj);
			if (response.getCadobject() == null)
				Messager.warning(response.getReason());
			else
				for (GeoCEFCadobject d : response.getCadobject()) {
					// Each answer entry is matched to the first input object with the same phid,
					// and entries with no match are skipped. The list passed on therefore holds
					// the caller's objects with dirname and filename copied in, not the answer's
					// objects.
					GeoCEFCadobject cadobj = cadObjects.stream().filter(c -> c.getPhid().equals(d.getPhid())).findFirst().orElse(null);
					if (cadobj == null)
						continue;
					cadobj.setDirname(d.getDirname());
					cadobj.setFilename(d.getFilename());
					downloaded.add(cadobj);
				}
		}
		progressConsumer.accept(70);
		super.handleRequest(downloaded);
	}
}
