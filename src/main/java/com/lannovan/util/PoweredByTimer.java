/*
 * Asks the server to start a named performance clock or to log its elapsed time, packing the
 * arguments into a data buffer; a timeout is silently ignored.
 */
package com.lannovan.util;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;

public class PoweredByTimer
{
	
	
	public static void startPerformanceClock(String clock)
	{
		try {
		    DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		    buffer.setStringValue("clockName", clock);
		    ExecServerFunction.exec("StartPerformanceClock", buffer);
		} catch(TimedOutException e) {
			
		}
	}
	
	public static void logPerformanceElapsedTime(String clock, String message, boolean stopClock)
	{
		try {
			DataBuffer buffer = ClientManager.getDataBufferFactory().create();
			buffer.setStringValue("clockName", clock);
			buffer.setStringValue("message", message);
			// The flag travels as an integer, 1 to stop the clock and 0 to keep it running.
			buffer.setIntegerValue("stopClock", stopClock ? 1 : 0);
			ExecServerFunction.exec("logPerformanceElapsedTime", buffer);
		} catch(TimedOutException e) {
			
		}
	}
}
