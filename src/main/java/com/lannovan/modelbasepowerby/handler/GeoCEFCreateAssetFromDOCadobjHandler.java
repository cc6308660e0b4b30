package com.lannovan.modelbasepowerby.handler;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;

import java.util.List;

/** Creates session assets for downloaded derived outputs; their local file is the SDM stream. */
public class GeoCEFCreateAssetFromDOCadobjHandler extends GeoCEFCreateAssetFromCadobjHandler {
	@Override
	public List<MySessionAsset> createAssetFromCadobject(List<GeoCEFCadobject> cadobjList) {
		List<MySessionAsset> assets = super.createAssetFromCadobject(cadobjList);
		// Marks every asset built by the parent method as SDM.
		assets.forEach(a -> a.setStreamFormatInfo("SDM"));
		return assets;
	}
}
