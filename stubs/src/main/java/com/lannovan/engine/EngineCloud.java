/*
 * Stand-in for the native engine's cloud-platform functions and applications (part of
 * EngineStandIn; written from this project's modelbasepowerby callers; not the vendor's code).
 */
package com.lannovan.engine;

import com.lannovan.data.DataBuffer;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;

class EngineCloud
{
	final EngineState state;
	boolean connected;
	/** Layers recalled from the platform: layer name -> file. */
	final java.util.Map<String, String> layers = new java.util.LinkedHashMap<>();
	String sessionCache = "";
	/** The client's StatusItem channel: layer events go back on it. */
	EngineStandIn.Channel statusItems;

	EngineCloud(EngineState state)
	{
		this.state = state;
	}

	/** A server function of this area run on b; false when the function is not one of them. */
	boolean run(String function, DataBuffer b)
	{
		switch (function)
		{
			case "IEFOperation":
				if (!"SetIEFClientConnectionStatus".equals(b.getStringValue("operation")))
					return false;
				connected = Boolean.parseBoolean(b.getStringValue("isIEFClientConnected"));
				EngineStandIn.log("IEF client " + (connected ? "connected" : "disconnected"));
				return true;
			case "LoadDataModelFromCache":
				sessionCache = b.getStringValue("cacheFileContent");
				EngineStandIn.log("session cache loaded, " + sessionCache.length() + " characters");
				return true;
			case "CloseLayer":
				return layers.remove(b.getStringValue("layer")) != null;
			default:
				return false;
		}
	}

	/** RECALL MULTIPLE FILE: loads each file (filePathN) as layer layerNameN; 0 when all exist, else -1 naming the missing. */
	String recall(DataBuffer b)
	{
		StringBuilder missing = new StringBuilder();
		for (int i = 0; i < b.getIntegerValue("assetCount"); i++)
		{
			String file = b.getStringValue("filePath" + i);
			if (new File(file).isFile())
				layers.put(b.getStringValue("layerName" + i), file);
			else
				missing.append(missing.length() == 0 ? "" : ", ").append(file);
		}
		EngineStandIn.log("recalled layers " + layers.keySet() + (missing.length() == 0 ? "" : ", missing " + missing));
		if (missing.length() == 0 && statusItems != null)
			statusItems.send("Handle Layer Open Action=" + b);
		if (missing.length() > 0)
			b.setStringValue("error", "no such file: " + missing);
		return missing.length() == 0 ? "0" : "-1";
	}

	/** An application of this area: its "_return_code" into b; false when it is not one of them. */
	boolean application(String app, DataBuffer b)
	{
		switch (app)
		{
			case "3DSPACE IEF CONNECT":
				b.setStringValue("_return_code", connect());
				return true;
			case "RECALL MULTIPLE FILE":
				b.setStringValue("_return_code", recall(b));
				return true;
			case "3DSPACE IEF DISCONNECT":
				connected = false;
				b.setStringValue("_return_code", "0");
				return true;
			default:
				return false;
		}
	}

	/** The exchange client's port (option, else first line of ~/decengine.port): 7 without one, 8 when nothing listens, else 0. */
	String connect()
	{
		String port = state.options.get("POWERBY_CEF_DECENGINE_PORT");
		File file = new File(System.getProperty("user.home"), "decengine.port");
		try
		{
			if ((port == null || port.isEmpty()) && file.isFile())
				port = Files.readAllLines(file.toPath()).get(0).trim();
			if (port == null || port.isEmpty())
				return "7";
			new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(port)).close();
			return "0";
		}
		catch (Exception e)
		{
			return "8";
		}
	}
}
