package com.lannovan.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.report.io.LannovanDelimitedFormatter;
import com.lannovan.report.io.NOTFormatter;

import inetsoft.report.PDFPrinter;
import inetsoft.report.io.Builder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportStylerTest {

	/** Sorted on region, grouped with sums of amount, an average summary row with two decimals. */
	private static ReportStyler styler() {
		ReportTable t = new ReportTable(3);
		t.setColTypes(new String[] {"left", "left", "right"});
		t.setColHeaders(new String[] {"region", "item", "amount"});
		for (String row : new String[] {"B x 5", "A y 2", "B y 7", "A x 1", "A x 4"}) {
			t.setRow(row.split(" "));
		}
		t.setSortCols(new int[] {0});
		t.setGrouping(2, ReportTable.FSUM, ReportTable.FSUM);
		t.setShowGroupColData(true);
		t.setTableSummary("Average", ReportTable.FAVG, 2, 2);
		t.setStyle("tbstyle1");
		ReportStyler rs = new ReportStyler();
		rs.startup("test");
		rs.addTable(t);
		return rs;
	}

	@Test
	void csvHoldsSortedGroupsAndSummaries(@TempDir Path dir) throws Exception {
		File f = dir.resolve("r.csv").toFile();
		FileOutputStream os = new FileOutputStream(f);
		new Builder(new LannovanDelimitedFormatter(os, f, 40, true)).write(styler().report);
		assertEquals(List.of("Region ,Item ,Amount ", "A,y,2", "A,x,1", "A,x,4", "Sub Total,,7.0", "B,x,5", "B,y,7",
				"Sub Total,,12.0", "Grand Total,,19.0", "Average,,3.80"), Files.readAllLines(f.toPath()));
	}

	@Test
	void notHoldsSortedGroupsAndSummaries() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		new Builder(new NOTFormatter(os, 40)).write(styler().report);
		List<String> lines = Arrays.stream(os.toString().split("\n")).map(l -> l.trim().replaceAll(" +", " "))
				.filter(l -> !l.isEmpty() && !l.startsWith("---")).collect(Collectors.toList());
		assertEquals(List.of("Region Item Amount", "A y 2", "A x 1", "A x 4", "Sub Total 7.0", "B x 5", "B y 7",
				"Sub Total 12.0", "Grand Total 19.0", "Average 3.80"), lines);
	}

	@Test
	void pdfReadsBack(@TempDir Path dir) throws Exception {
		File f = dir.resolve("r.pdf").toFile();
		PDFPrinter pdf = new PDFPrinter(f);
		styler().report.print(pdf.getPrintJob());
		pdf.close();
		try (PDDocument doc = PDDocument.load(f)) {
			String text = new PDFTextStripper().getText(doc);
			assertTrue(text.contains("Grand Total") && text.contains("19.0") && text.contains("3.80"), text);
		}
	}
}
