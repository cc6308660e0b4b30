package com.lannovan.data;

import com.lannovan.net.SSIPConnection;

import java.util.HashMap;

/**
 * Makes named DataBuffers for a connection and finds the live ones (not yet disposed) by name.
 */
public class DataBufferFactory
{
	private HashMap<String, DataBuffer> buffers = new HashMap<String, DataBuffer>();

	public DataBufferFactory(SSIPConnection connection)
	{
	}

	public synchronized DataBuffer create()
	{
		DataBuffer buffer = new DataBuffer();
		buffer.factory = this;
		// Counter names never repeat, so no live buffer is overwritten.
		buffers.put(buffer.getName(), buffer);
		return buffer;
	}

	/** The live buffer of that name, or null. */
	public synchronized DataBuffer create(String name)
	{
		// This only looks up. Buffers from parseString or new DataBuffer() are never here, and
		// after dispose this returns null.
		return buffers.get(name);
	}

	synchronized void remove(DataBuffer buffer)
	{
		buffers.remove(buffer.getName());
	}
}
