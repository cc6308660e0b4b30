package com.lannovan.guido;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

public interface Configurable {
	
    /**
    * Reads the settings from the configuration.
    *
    * @param reader to read from
    */
    public void readConfig(BufferedReader reader) throws IOException;

    /**
    * Writes the settings to the configuration.
    *
    * @param writer to write into
    */
	public void writeConfig(PrintWriter writer, int indent) throws IOException;
}
