/*
 * Stand-in for the platform's geoscience dataset services (the I3dxService query for a dataset's iteration and the
 * borehole-data and download services), written from this project's callers (handler
 * GeoCEFDownloadGeoscienceDataSetHandler, action GeoCEFGetAvailableBoreholeDataAction, GeoCEFDownloadGDSDatasetAction);
 * not the vendor's code. Part of RestStandIn: .../i3dx/... (the platform's query service) and /geosurvey. A dataset is a stored object of type
 * GeoscienceDataset whose file is a zip of CSV tables; its iteration is <phid>.<version>; every table but collar and
 * survey is one attribute of the borehole data (methodology "default"). A download zips collar, survey, the asked
 * attribute tables and gdsData.dsc (one line per table: name,file).
 */
package com.lannovan.cloudstandin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

class RestGDS
{
	static boolean serves(String path)
	{
		return path.contains("/i3dx/") || path.startsWith("/geosurvey");
	}

	/** The tables (name without .csv -> bytes) of the dataset of that iteration, or null. */
	static Map<String, byte[]> tables(CloudStandIn p, String iteration) throws IOException
	{
		for (CloudStandIn.Obj o : p.objects.values())
			if (o.type.equals("GeoscienceDataset") && iteration.equals(o.phid + "." + o.version)) {
				Map<String, byte[]> t = new LinkedHashMap<>();
				try (ZipFile z = new ZipFile(o.file.toFile())) {
					for (ZipEntry e : java.util.Collections.list(z.entries()))
						if (e.getName().toLowerCase().endsWith(".csv"))
							t.put(e.getName().substring(0, e.getName().length() - 4), z.getInputStream(e).readAllBytes());
				}
				return t;
			}
		return null;
	}

	static void serve(RestStandIn r, HttpExchange x, String m, String path, Map<String, String> q, byte[] in) throws IOException
	{
		CloudStandIn p = r.p;
		if (path.contains("/i3dx/") && m.equals("POST")) {
			ObjectNode a = RestStandIn.JSON.createObjectNode();
			ArrayNode result = a.putArray("results").addObject().putArray("result");
			Matcher id = Pattern.compile("physicalID==\"([^\"]*)\"").matcher(new String(in, StandardCharsets.UTF_8));
			while (id.find()) {
				CloudStandIn.Obj o = p.objects.get(id.group(1));
				if (o != null && o.type.equals("GeoscienceDataset"))
					result.addObject().put("attribute[GEOGeoscienceDatasetReferrer.GDSIterationID]", o.phid + "." + o.version);
			}
			RestStandIn.json(x, 200, a);
			return;
		}
		String[] seg = path.split("/");
		int i = RestStandIn.indexAfter(seg, "iterations");
		Map<String, byte[]> t = i + 1 < seg.length ? tables(p, seg[i]) : null;
		if (t == null || !CloudStandIn.TENANT.equals(q.get("tenant"))) {
			RestStandIn.error(x, 404, t == null ? "No such iteration" : "Unknown tenant");
			return;
		}
		if (seg[i + 1].equals("boreholedata")) {
			ArrayNode a = RestStandIn.JSON.createArrayNode();
			for (String name : t.keySet())
				if (!name.equals("collar") && !name.equals("survey"))
					a.addObject().put("attributeId", name).put("methodologyId", "default");
			RestStandIn.json(x, 200, a);
		} else if (seg[i + 1].equals("download")) {
			JsonNode params = RestStandIn.JSON.readTree(q.getOrDefault("params", "{}"));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			StringBuilder dsc = new StringBuilder();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				java.util.List<String> names = new java.util.ArrayList<>(java.util.List.of("collar", "survey"));
				for (JsonNode pair : params.path("pairs"))
					if (!t.containsKey(pair.path("attributeId").asText()) || !"default".equals(pair.path("methodologyId").asText())) {
						RestStandIn.error(x, 400, "Unknown attribute " + pair.path("attributeId").asText());
						return;
					} else
						names.add(pair.path("attributeId").asText());
				for (String name : names)
					if (t.containsKey(name)) {
						zip.putNextEntry(new ZipEntry(name + params.path("fileFormat").asText(".csv")));
						zip.write(t.get(name));
						dsc.append(name).append(',').append(name).append(params.path("fileFormat").asText(".csv")).append('\n');
					}
				zip.putNextEntry(new ZipEntry(params.path("gdsName").asText("gdsData") + params.path("mappingFileFormat").asText(".dsc")));
				zip.write(dsc.toString().getBytes(StandardCharsets.UTF_8));
			}
			x.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + params.path("zipName").asText(seg[i]) + ".zip\"");
			RestStandIn.send(x, 200, "application/octet-stream", bytes.toByteArray());
		} else
			RestStandIn.error(x, 404, "No such service: " + path);
	}
}
