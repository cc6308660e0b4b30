/*
 * Stand-in for the native Lannovan engine's report manager (part of EngineStandIn; written from the client's
 * com.lannovan.report MethodCaller/MethodDecoder; not the vendor's code). A report of a table the engine holds
 * (data/<name>.csv in its folder: a header line, then comma separated rows) is sent as a series of method streams
 * (MTD/PRM/UNT/LST/TAB) on the client's REPORT channel; the client lays it out and writes the report files into
 * reports/ of the engine's folder.
 */
package com.lannovan.engine;

import com.lannovan.engine.EngineStandIn.Channel;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class EngineReports
{
	final EngineState state;

	EngineReports(EngineState state)
	{
		this.state = state;
	}

	/** One method stream: name, parameter count, then the parameters. */
	static class Method
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);

		Method(String name, int params) throws IOException
		{
			out.writeBytes("MTD");
			out.writeByte(name.length());
			out.writeBytes(name);
			out.writeBytes("PRM");
			out.writeByte(params);
		}

		Method str(String s) throws IOException
		{
			out.writeBytes("UNTSTR");
			out.writeUTF(s);
			return this;
		}

		Method num(int i) throws IOException
		{
			out.writeBytes("UNTINT");
			out.writeInt(i);
			return this;
		}

		Method bool(boolean b) throws IOException
		{
			out.writeBytes("UNTBLN");
			out.writeBoolean(b);
			return this;
		}

		Method dbl(double d) throws IOException
		{
			out.writeBytes("UNTDBL");
			out.writeDouble(d);
			return this;
		}

		Method strs(String... list) throws IOException
		{
			out.writeBytes("LST");
			out.writeInt(list.length);
			out.writeBytes("STR");
			for (String s : list)
				out.writeUTF(s);
			return this;
		}

		Method nums(int... list) throws IOException
		{
			out.writeBytes("LST");
			out.writeInt(list.length);
			out.writeBytes("INT");
			for (int i : list)
				out.writeInt(i);
			return this;
		}

		/** A class tag, then the table column by column. */
		Method table(List<String[]> rows, int cols) throws IOException
		{
			out.writeBytes("CLSTAB");
			out.writeInt(cols);
			out.writeInt(rows.size());
			out.writeBytes("STR");
			for (int c = 0; c < cols; c++)
				for (String[] r : rows)
					out.writeUTF(c < r.length ? r[c].trim() : "");
			return this;
		}

		void send(Channel c)
		{
			c.send(bytes.toByteArray());
		}
	}

	static boolean numeric(String s)
	{
		try
		{
			Double.parseDouble(s.trim());
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/** Reads data/<name>.csv: the header, then the rows; null if there is no such table. */
	List<String[]> table(String name)
	{
		File f = state.file("data/" + name + ".csv");
		if (!f.isFile())
			return null;
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : EngineState.lines(f))
			if (!line.trim().isEmpty())
				rows.add(line.split(",", -1));
		return rows;
	}

	/** Menu command REPORT <table>: the report of that table; false for any other command. */
	boolean menu(Channel gui, String command)
	{
		if (!command.startsWith("REPORT "))
			return false;
		String name = command.substring(7).trim();
		try
		{
			// the client opens its REPORT channel late in its start
			for (int i = 0; i < 50 && EngineForms.channel(gui.conn, "REPORT") == null; i++)
				Thread.sleep(100);
			if (!report(EngineForms.channel(gui.conn, "REPORT"), name))
				EngineForms.message(gui.conn, "Error: no table " + name);
		}
		catch (IOException | InterruptedException | RuntimeException e)
		{
			EngineForms.message(gui.conn, "Error: report " + name + ": " + e.getMessage());
		}
		return true;
	}

	/** Sends the report of the table on the REPORT channel; false if there is no such table or channel. */
	boolean report(Channel report, String name) throws IOException
	{
		List<String[]> rows = table(name);
		if (report == null || rows == null || rows.isEmpty())
			return false;
		String[] headers = rows.remove(0);
		int cols = headers.length;
		String[] types = new String[cols], averages = new String[cols], maxima = new String[cols];
		for (int c = 0; c < cols; c++)
		{
			boolean number = !rows.isEmpty();
			for (String[] r : rows)
				number &= c < r.length && numeric(r[c]);
			types[c] = number ? "CNUM right" : "CTEX left";
			averages[c] = number ? "FAVG" : "FNONE";
			maxima[c] = number ? "FMAX" : "FNONE";
		}
		File dir = state.file("reports");
		dir.mkdirs();
		String out = new File(dir, name).getPath();
		new Method("startup", 1).str(name).send(report);
		new Method("setOrientation", 1).str("Portrait").send(report);
		new Method("setMargins", 4).num(20).num(20).num(20).num(20).send(report);
		new Method("addStdHeaderFooter", 4).str("Report of " + name).str("").str("").str("Lannovan engine stand-in").send(report);
		new Method("addTextStyle", 1).str("sansserif-bold-14").send(report);
		new Method("addText", 1).str("Report of table " + name).send(report);
		new Method("addNewline", 1).num(2).send(report);
		new Method("addForm", 3).strs("Table", "Rows", "Columns").strs(name, String.valueOf(rows.size()), String.valueOf(cols))
			.num(3).send(report);
		new Method("addNewline", 1).num(1).send(report);
		Method table = new Method("addTable", 1).table(rows, cols).strs(types).strs(headers).num(0).str("tbstyle1").str("LPAGED")
			.strs("row-first-sansserif-bold-10").num(0).num(2);
		table.str("Average").num(1).num(2).num(cols);
		for (String f : averages)
			table.str(f);
		table.str("Maximum").num(1).num(2).num(cols);
		for (String f : maxima)
			table.str(f);
		table.nums(0).num(0).num(0).bool(false).bool(false).str("None").send(report);
		new Method("outputCSVFile", 2).str(out + ".csv").num(120).send(report);
		new Method("outputNOTFile", 2).str(out + ".not").num(120).send(report);
		new Method("outputHTMLFile", 1).str(out + ".html").send(report);
		new Method("outputRTFFile", 1).str(out + ".rtf").send(report);
		new Method("outputPDFFile", 2).str(out + ".pdf").bool(true).send(report);
		new Method("setZoomFactor", 1).dbl(1.0).send(report);
		new Method("outputPreviewer", 0).send(report);
		new Method("shutdown", 0).send(report);
		return true;
	}
}
