/*
 * Decodes one encoded command per byte chunk and applies it to a report styler. callMethod reads a
 * method name and a parameter count from the front of the chunk. It looks up the matching handler
 * in a name-keyed table that the constructor fills, and hands that handler the rest of the stream.
 * Most handlers check the count, read their arguments in a fixed order through their own decoder,
 * and forward them to the shared styler field. The startup command creates that styler, so it must
 * be dispatched before the commands that use it, and handler failures are printed rather than
 * rethrown.
 */
package com.lannovan.report;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * MethodCaller is presently the central class of the PDFReporter.  It will
 * decode and call the appropriate methods as required.
 */
public class MethodCaller {
	/**
	 * Created by the startup handler and replaced by a new one on each later startup; it is null
	 * until then. Every handler reaches it through the enclosing instance, and Shutdown and
	 * OutputPreviewer are the only ones that check it for null before use.
	 */
	private ReportStyler report;

	/**
	 * Held per MethodCaller. The handlers are inner classes tied to the instance that built them,
	 * so calls through an instance reach only that instance's styler.
	 */
	private Hashtable<String,MethodCall> methodMap = new Hashtable<String,MethodCall>();
	/**
	 * Being static, the number runs across all MethodCaller instances. It only numbers the debug
	 * line in callMethod and is bumped after a successful lookup, so a null or unknown name leaves
	 * it unchanged; the first dispatched command logs as [0], the next as [1].
	 */
	private static int cmdCount = 0;	
	
	/**
	 * Registers every supported method under its name.
	 */
	public MethodCaller() {
		// Keys are matched exactly, case included, against the name decoded at the front of each
		// chunk, and a name missing here makes callMethod throw an unknown-method error.
		// Hashtable.put keeps only the last handler for a repeated key, so each name must appear
		// once.
		methodMap.put("addAlignment", new AddAlignment());
		methodMap.put("addChart", new AddChart());
		methodMap.put("addForm", new AddForm());		
		methodMap.put("addFooter", new AddFooter());
		methodMap.put("addFooterStyle", new AddFooterStyle());		
		methodMap.put("addHeader", new AddHeader());
		methodMap.put("addHeaderStyle", new AddHeaderStyle());
		methodMap.put("addImage", new AddImage());		
		methodMap.put("addNewline", new AddNewline());
		methodMap.put("addPageBreak", new AddPageBreak());
		methodMap.put("disableHeaderFooter", new DisableHeaderFooter());		
		methodMap.put("addStdHeaderFooter", new AddStdHeaderFooter());		
		methodMap.put("addTable", new AddTable());
		methodMap.put("addText", new AddText());
		methodMap.put("addTextStyle", new AddTextStyle());
		methodMap.put("clientOutReq", new ClientOutReq());
		methodMap.put("outputCSVFile", new OutputCSVFile());
		methodMap.put("outputNOTFile", new OutputNOTFile());
		methodMap.put("outputRTFFile", new OutputRTFFile());
		methodMap.put("outputHTMLFile", new OutputHTMLFile());
		methodMap.put("outputPDFFile", new OutputPDFFile());
		methodMap.put("outputPSFile", new OutputPSFile());
		methodMap.put("outputPSPrinter", new OutputPSPrinter());
		methodMap.put("outputWin32Printer", new OutputWin32Printer());
		methodMap.put("outputPrinter", new OutputPrinter());
		methodMap.put("outputPreviewer", new OutputPreviewer());
		methodMap.put("setMargins", new SetMargins());
		methodMap.put("setReformat", new SetReformat());
		methodMap.put("setOrientation", new SetOrientation());		
		methodMap.put("setZoomFactor", new SetZoomFactor());
		methodMap.put("shutdown", new Shutdown());
		methodMap.put("startup", new Startup());
	}
	
	/**
	 * All method class implementers must implement methods of this interface
	 */
	private interface MethodCall {
		/**
		 * Receives the stream already positioned past the method name and parameter count,
		 * together with that decoded count. An implementation must read its arguments in the order
		 * the sender wrote them, since every read continues where the previous one stopped.
		 */
		public void call(DataInputStream istream, int params) throws Exception;
	}

	/**
	 * One of the localized methods.
	 */
	private class AddAlignment implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception { 
			String data = null;
			
			// The count is only compared, never used to drive reads. A mismatch rejects the
			// command before any argument byte is consumed, and callMethod prints the exception.
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			
			data = decoder.readStringUnit(istream);
			// A null string from the decoder skips the call rather than passing null on; most
			// single-string handlers below keep the same guard.
			if (data != null)
				report.addAlignment(data);
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class AddForm implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String[] labels = null;
			String[] data = null;
			int fieldsPerRow = 0;
			
			if (params != 3)
				throw new ReportException("Wrong number of parameters");
			
			// All three units are read regardless of content, the two lists first and the per-row
			// field count last.
			labels = decoder.readStringList(istream);			
			data = decoder.readStringList(istream);
			fieldsPerRow = decoder.readIntUnit(istream);			
			// The form is added when at least one list is present, so addForm can receive one null
			// list; the command is dropped only when both lists are null.
			if (data != null || labels != null)
				report.addForm(labels, data, fieldsPerRow);
		}
	}

	/**
	 * One of the localized methods.
	 */
	private class AddTable implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
		
		public void call(DataInputStream istream, int params) throws Exception {
			byte[] tag = new byte[3];
			int num = 0;
			int col, decimals;
			String s, s1;
			
			// This handler ignores params and instead requires the stream to start with a class
			// tag. The table units that follow are read strictly in this sequence, so a change on
			// either side shifts every later read.
			if (!decoder.readClass(istream)) { //Skip Class tag        		
				throw new ReportException("Class tag expected");
			}
			// The table body comes first and seeds the ReportTable, and the column types, column
			// headers and row-header lists are then layered onto it.
			ReportTable rtable = new ReportTable(decoder.readStringTable(istream));
    		rtable.setColTypes(decoder.readStringList(istream));
    		rtable.setColHeaders(decoder.readStringList(istream));
    		// Counted sections start with an int giving the number of entries; a count of zero
    		// skips the loop and reads nothing more for that section.
    		num = decoder.readIntUnit(istream);
    		for (int i=0; i < num; i++) {
    			rtable.addRowHeaders(decoder.readStringList(istream));
    		}
    		rtable.setStyle(decoder.readStringUnit(istream));
    		rtable.setLayout(decoder.readStringUnit(istream));
    		rtable.setFonts(decoder.readStringList(istream));
    		// Each row summary is two strings followed by an int list, so a count of 2 consumes
    		// four strings and two lists.
    		num = decoder.readIntUnit(istream);
    		for (int i=0; i < num; i++) {
    			s = decoder.readStringUnit(istream);
    			s1 = decoder.readStringUnit(istream);    			
    			rtable.setRowSummary(s, s1, decoder.readIntList(istream));
			}
    		num = decoder.readIntUnit(istream);
    		for (int i=0; i < num; i++) {
    			String label = decoder.readStringUnit(istream);
    			col = decoder.readIntUnit(istream);
    			decimals = decoder.readIntUnit(istream);
    			// Size selects the form of a table summary: 1 means one string applied to the
    			// column read above. Any other size reads that many strings as a formula, so size
    			// 3 reads three strings and calls the overload that takes no column, and size 0
    			// reads nothing and passes an empty formula.
    			int size = decoder.readIntUnit(istream);
    			if (size == 1) {
    				rtable.setTableSummary(label, decoder.readStringUnit(istream), col, decimals);
    			} else {
    				Vector<String> formula = new Vector<String>(size);
    				for (int j=0; j < size; j++) {
    					formula.add(decoder.readStringUnit(istream));
    				}
    				rtable.setTableSummary(label, formula, decimals);
    			}
			}
     		// Sort columns come next, then a count of column and comparer-name pairs, then a count
     		// of grouping triples made of an int and two strings.
     		rtable.setSortCols(decoder.readIntList(istream));
			num = decoder.readIntUnit(istream);
			for (int i=0; i < num; i++) {
				rtable.setSortComparer(decoder.readIntUnit(istream),decoder.readStringUnit(istream));				
			}
			num = decoder.readIntUnit(istream);
			for (int i=0; i < num; i++) {
				rtable.setGrouping(decoder.readIntUnit(istream),decoder.readStringUnit(istream),decoder.readStringUnit(istream));				
			}
			// Two flags and the group style end the table, and nothing further is read from the
			// chunk.
			rtable.setShowGroupHeader(decoder.readBooleanUnit(istream));
			rtable.setShowGroupColData(decoder.readBooleanUnit(istream));
			rtable.setGroupStyle(decoder.readStringUnit(istream));
            
    		// The assembled table is checked as a whole, and an invalid one throws instead of
    		// reaching the styler; callMethod catches and prints that exception.
    		if (rtable.isValid()) {
    			report.addTable(rtable);
    		}
    		else {
                throw new ReportException("ReportTable data is invalid");
    		}			
		}
	}

	/**
	 * One of the localized methods.
	 */
	private class AddFooter implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);
			if (data != null)
				report.addFooter(data);
		}
	}

	/**
	 * One of the localized methods.
	 */
	private class AddFooterStyle implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			if (params != 3)
				throw new ReportException("Wrong number of parameters");
			// Edge, line and font are read in that order and passed on without a null check,
			// unlike the single-string handlers.
			int edge = decoder.readIntUnit(istream);
			String line = decoder.readStringUnit(istream);
			String font = decoder.readStringUnit(istream);
			report.addFooterStyle(edge, line, font);
		}
	}

	/**
	 * One of the localized methods.
	 */
	private class AddHeader implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);
			if (data != null)
				report.addHeader(data);
		}
	}

	/**
	 * One of the localized methods.
	 */
	private class AddHeaderStyle implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;

			if (params != 3)
				throw new ReportException("Wrong number of parameters");
            
			// Same layout as the footer style: an int edge followed by two strings, all forwarded
			// unchanged.
			int edge = decoder.readIntUnit(istream);
            
			String line = decoder.readStringUnit(istream);
            String font = decoder.readStringUnit(istream);
            
			report.addHeaderStyle(edge, line, font);
		}
	}

	/**
	 * One of the localized methods.
	 */
	private class AddImage implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);
			// There is no null guard here, so a null string from the decoder is passed straight to
			// addImage.
			report.addImage(data);
		}
	}

	/**
	 * One of the localized methods.
	 */
	private class AddNewline implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			// The int is handed over as is, and what its value means is left to addNewline.
			int data = decoder.readIntUnit(istream);
			report.addNewline(data);
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class DisableHeaderFooter implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
				// No parameter check and nothing read: the decoded count is ignored and the styler
				// call is made directly.
				report.disableHeaderFooter();
		}
	}
	/**
	 * One of the localized methods.
	 */
	private class AddPageBreak implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
				// Like DisableHeaderFooter, this ignores the count and reads no bytes from the
				// stream.
				report.addPageBreak();
		}
	}

	/**
	 * One of the localized methods.
	 */
	private class AddChart implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String[] data = null;
			
			if (params != 0)
				throw new ReportException("Wrong number of parameters");
		}
	}
	

	/**
	 * One of the localized methods.
	 */
	private class AddStdHeaderFooter implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String header = null;
			String footer = null;
			String reportDate = null;
			String copyright = null;
			
			if (params != 4)
				throw new ReportException("Wrong number of parameters");
			header = decoder.readStringUnit(istream);
			footer = decoder.readStringUnit(istream);
			reportDate = decoder.readStringUnit(istream);
			copyright = decoder.readStringUnit(istream);
			
			report.addStdHeaderFooter(header, footer, reportDate, copyright);
		}
	}

	/**
	 * One of the localized methods.
	 */
	private class AddText implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);
			if (data != null)
				report.addText(data);
		}
	}

	/**
	 * One of the localized methods.
	 */
	private class AddTextStyle implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);
			if (data != null)
				report.addTextStyle(data);
		}
	}

	/**
	 * One of the localized methods.
	 */
	private class ClientOutReq implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);
			if (data != null)
				report.clientOutReq(data);
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class OutputCSVFile implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 2)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);
			// The width is read only after a non-null name, so a null name leaves it unread. That
			// has no effect, because the stream belongs to this single chunk and nothing reads it
			// after the call.
			if (data != null) {
				int width = decoder.readIntUnit(istream);
				report.outputCSVFile(data, width);
			}
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class OutputNOTFile implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			
			if (params != 2)
				throw new ReportException("Wrong number of parameters");
			// Unlike the CSV handler, both units are always read, and the filename is passed on
			// even when null.
			String filename = decoder.readStringUnit(istream);
			int width = decoder.readIntUnit(istream);
			report.outputNOTFile(filename, width);
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class OutputRTFFile implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);
			if (data != null)
				report.outputRTFFile(data);
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class OutputHTMLFile implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);
			if (data != null)
				report.outputHTMLFile(data);
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class OutputPDFFile implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			boolean compress = true;
			
			if (params != 2)
				throw new ReportException("Wrong number on parameters");
			data = decoder.readStringUnit(istream);
			// The flag is read before the null test, so its bytes are consumed either way, and the
			// initial true is always overwritten.
			compress = decoder.readBooleanUnit(istream);
			if (data != null)
				report.outputPDFFile(data, compress);
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class OutputPSFile implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);
			if (data != null)
				report.outputPSFile(data);
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class OutputPSPrinter implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);
			if (data != null)
				report.outputPSPrinter(data);
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class OutputWin32Printer implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);
			if (data != null) {
				report.outputWin32Printer(data);
			}			
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class OutputPrinter implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			boolean custom = false;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);
			if (data != null)
				report.outputPrinter(data);
		}
	}

	/**
	 * One of the localized methods.
	 */
	private class OutputPreviewer implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 0)
				throw new ReportException("Wrong number of parameters");
			
			// A preview request before startup does nothing instead of throwing.
			if (report != null)
				report.outputPreviewer();
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class SetMargins implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 4)
				throw new ReportException("Wrong number of parameters");
			// The read order top, left, bottom, right matches the argument order of setMargins, so
			// the sender must write the four ints in that sequence.
			int top = decoder.readIntUnit(istream);
			int left = decoder.readIntUnit(istream);
			int bottom = decoder.readIntUnit(istream);
			int right = decoder.readIntUnit(istream);
			
			report.setMargins(top, left, bottom, right);
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class Shutdown implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 0)
				throw new ReportException("Wrong number of parameters");
			
			// Guarded like the previewer, so a shutdown without an earlier startup does nothing.
			if (report != null)
				report.shutdown();
		}
	}

	/**
	 * One of the localized methods.
	 */
	private class Startup implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);

			// A fresh styler replaces any earlier one on every startup, after which this caller no
			// longer reaches the previous one. The string is passed to it unchecked, null
			// included.
			report = new ReportStyler();
			report.startup(data);
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class SetReformat implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			boolean data = true;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			// The decoded flag replaces the default true before use, so the default never reaches
			// the styler.
			data = decoder.readBooleanUnit(istream);
			report.setReformat(data);
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class SetOrientation implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
			
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			boolean custom = false;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
			data = decoder.readStringUnit(istream);
			if (data != null) {
				report.setOrientation(data);
			}
		}
	}
	
	/**
	 * One of the localized methods.
	 */
	private class SetZoomFactor implements MethodCall {
		MethodDecoder decoder = new MethodDecoder();
		
		public void call(DataInputStream istream, int params) throws Exception {
			String data = null;
			
			if (params != 1)
				throw new ReportException("Wrong number of parameters");
            // The factor is decoded as a double and passed on without any range check.
            double factor = decoder.readDoubleUnit(istream);
			report.setZoomFactor(factor);
		}
	}

	/**
	 * Sets up reader stream, compares methods and calls the the correct
	 * method with the relavant parameters.
	 */
	public void callMethod(byte[] chunk) throws IOException, ReportException {
		// The stream wraps this one chunk only, so each command starts reading at offset zero and
		// leftover bytes never carry into the next command.
		DataInputStream istream = new DataInputStream(new ByteArrayInputStream(chunk));

        MethodDecoder decoder = new MethodDecoder();
        String method = null;
        int params = 0;

		// The parameter count is decoded right after the name and before the null check, so the
		// handler receives a stream already past both.
		method = decoder.readMethod(istream);
		params = decoder.readParams(istream);

		if (method == null) throw new ReportException("Null Method");

		// Hashtable rejects null keys, so the null check above must run first; otherwise get would
		// throw NullPointerException instead of the report error.
		MethodCall mc = methodMap.get(method);
		if (mc == null) throw new ReportException("Unknown method : " + method);

		ReportCommon.dbg("MethodCaller","callMethod","[" + cmdCount + "] Calling method : " + method);
        cmdCount++;
        // Everything the handler throws is caught and printed here, so the caller sees a
        // ReportException only for a null or unknown name. A failed command is logged, and
        // callMethod then returns normally.
        try {
            mc.call(istream, params);
        } catch (ReportException reportEx) {
            reportEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        } catch (NullPointerException npEx) {
            npEx.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();			
		}
	}
}
