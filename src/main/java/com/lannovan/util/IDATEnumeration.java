package com.lannovan.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Feeds consecutive IDAT chunk bodies as streams, e.g. for a SequenceInputStream.
 */
class IDATEnumeration implements Enumeration {
	InputStream underlyingStream;
	PNGImageProducer owner;
	boolean firstStream = true;
	//constructor
	public IDATEnumeration(PNGImageProducer owner) {
		this.owner = owner;
		underlyingStream = owner.underlyingStream;
	}
	
	public Object nextElement() {
		firstStream = false;
		
		//Now return a stream that will not read past the end of this chunk
		return (new MeteredInputStream(underlyingStream, owner.chunkLength));
	}
	
	public boolean hasMoreElements() {
		DataInputStream dis = new DataInputStream(underlyingStream);
		
		// The first call uses the chunk header the owner has already read; later calls read the
		// previous chunk's CRC and the next header.
		if (!firstStream) { 
			try {
				//skip the trailing int of the previous chunk
				dis.readInt();
				owner.needChunkInfo=false;
				owner.chunkLength = dis.readInt();
				owner.chunkType = dis.readInt();
			} catch (IOException ioe) {
				return false;
			}
		}
		
		// 1229209940 is the IDAT chunk type
		if (owner.chunkType == 1229209940)
		{
			return true;
		} else {
			return false;
		}
	}
}
