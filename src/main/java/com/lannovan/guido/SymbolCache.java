/*
 * Fetches plotting symbols from the server once and keeps them in a lazily created shared
 * instance. The constructor asks GetEntityInformation for the symbol names, then calls
 * GetPlottingSymbol for each name and turns its flat list of reals into segments of FloatPoint.
 * clearCache drops the instance, so the next getCache queries the server again.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;
import com.lannovan.util.FloatPoint;
import com.lannovan.util.TimedOutException;

import java.util.HashMap;
import java.util.Vector;

class SymbolCache {
    static SymbolCache singleton = null;
    /**
     * Maps a symbol key to its Vector of segments, each a Vector of FloatPoint.
     */
    public HashMap symbols = new HashMap();
    /**
     * Keys in the order the server listed them; choosers use it for button order, since the
     * HashMap has none.
     */
    public Vector symbolOrder = new Vector();

    public SymbolCache() {
        final DataBuffer buffer = ClientManager.getDataBufferFactory().create();
        buffer.setStringValue("attribute", "symbol");
        try {
            // A negative result leaves both collections empty.
            if (ExecServerFunction.exec("GetEntityInformation", buffer) >= 0) {
                DataValue dv = buffer.getValue("symbol");
                for (int i = 0; i < dv.cardinality(); i++) { //one iteration for each symbol
                    String key = dv.getValue(i).getStringValue();
                    DataBuffer symBuffer = ClientManager.getDataBufferFactory().create();
                    Vector symbolVec = new Vector(); //a vector of segments (FloatPoint vectors)
                    symBuffer.setStringValue("symbol", key);
                    // If this call fails, the key is still stored with an empty segment list, so
                    // its button shows only the box and caption.
                    if (ExecServerFunction.exec("GetPlottingSymbol", symBuffer) >= 0) {
                        // Reads the values named Segment0 through Segment(numSegments-1).
                        Integer numSegs = symBuffer.getIntegerValue("numSegments");
                        for (int idx = 0; idx < numSegs.intValue(); idx++) {
                            Vector segmentVec = new Vector(); //the segment
                            DataValue segment = symBuffer.getValue("Segment" + idx);
                            // Values alternate x and y, e.g. a cardinality of 4 gives the points
                            // (v0, v1) and (v2, v3).
                            for (int j = 0; j < segment.cardinality(); j += 2) {
                                double x = segment.getValue(j).getRealValue();
                                double y = segment.getValue(j + 1).getRealValue();
                                FloatPoint pt = new FloatPoint(x, y);
                                segmentVec.add(pt);
                            }
                            symbolVec.add(segmentVec);
                        }
                    }
                    symBuffer.dispose();
                    symbols.put(key, symbolVec);
                    symbolOrder.add(key);
                }
            }
        } catch (TimedOutException e) {
        }
        // Reached after a timeout too, since the catch is empty; symbols stored before the timeout
        // stay in the cache.
        buffer.dispose();
    }

    public static SymbolCache getCache() {
        if (singleton == null) {
            singleton = new SymbolCache();
        }
        return singleton;
    }

    /**
     * The next getCache builds a new instance, querying the server again.
     */
    public static void clearCache() {
        singleton = null;
    }
}
