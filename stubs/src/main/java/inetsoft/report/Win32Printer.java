// Stand-in for InetSoft Style Report's Win32Printer, written from this project's callers; not the vendor's code.
package inetsoft.report;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/** A system printer, fed PostScript; one this machine does not have becomes a file named after it. */
public class Win32Printer extends PSPrinter {
	private Win32Printer(String name) {
		super(name);
	}

	/** The i-th printer of this machine ("printer" + i when there is none). */
	public static Win32Printer getPrinter(int i) {
		PrintService[] all = PrintServiceLookup.lookupPrintServices(null, null);
		return new Win32Printer(i < all.length ? all[i].getName() : "printer" + i);
	}

	public static Win32Printer getPrinter(String name) {
		return new Win32Printer(name);
	}
}
