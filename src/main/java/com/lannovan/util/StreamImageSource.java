package com.lannovan.util;

import java.io.InputStream;

import sun.awt.image.ByteArrayImageSource;
import sun.awt.image.ImageDecoder;

/** A stream-based implementation of ImageProducer that decodes an image from an InputStream.
*/
public class StreamImageSource extends ByteArrayImageSource {
  InputStream iStream;

  public StreamImageSource(InputStream iStream) {
	// The byte array source is given no data; decoding reads from the stream instead.
	super(null, 0, 0);
	this.iStream = iStream;
  }

  protected ImageDecoder getDecoder() {
	// The stream is read during decoding, so it must stay open until the image is produced.
	return getDecoder(iStream);
  }
}
