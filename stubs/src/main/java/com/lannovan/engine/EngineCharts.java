/*
 * Stand-in for the native Lannovan engine's chart service (part of EngineStandIn; written from the client's
 * gui/ChartDocumentFactory and guido/GuidoChart; not the vendor's code). A chart of a table the engine holds
 * (data/<name>.csv) is created over SSIGUI; the chart's own BASICSTATSCHART channel, opened by the client with the
 * chart's view name, then gets the chart: one XY series per value of the first text column, the first numeric
 * column against the last one.
 */
package com.lannovan.engine;

import com.lannovan.engine.EngineStandIn.Channel;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class EngineCharts
{
	static final String CONTEXT = "statistics";
	final EngineState state;

	EngineCharts(EngineState state)
	{
		this.state = state;
	}

	/** Menu commands: CHART <table>, SAVE CHARTS, CLOSE CHARTS; false for any other command. */
	boolean menu(Channel gui, String command)
	{
		if (command.startsWith("CHART "))
		{
			String table = command.substring(6).trim();
			List<String[]> rows = state.reports.table(table);
			if (rows == null)
				return false;
			if (rows.isEmpty())
			{
				EngineForms.message(gui.conn, "Error: no table " + table);
				return true;
			}
			if (columns(rows.remove(0), rows)[2] < 0)
			{
				EngineForms.message(gui.conn, "Error: no chart of table " + table + ": it needs two number columns");
				return true;
			}
			Integer n = (Integer) gui.conn.session.merge("charts", 1, (a, b) -> (Integer) a + (Integer) b);
			gui.conn.session.put("chart " + table + " " + n, table);
			gui.send(EngineServices.gui(0, "CREATE CHART", "context=" + CONTEXT + "\nview=chart " + table + " " + n + "\nactivate=true"));
		}
		else if (command.equals("SAVE CHARTS"))
		{
			File dir = state.file("charts");
			dir.mkdirs();
			gui.send(EngineServices.gui(0, "SAVE ALL CHARTS", "context=" + CONTEXT + "\nfilePrefix=" + new File(dir, "chart").getPath()
				+ "\nxres=640\nyres=480"));
		}
		else if (command.equals("CLOSE CHARTS"))
			gui.send(EngineServices.gui(0, "CLOSE ALL CHARTS", "context=" + CONTEXT));
		else
			return false;
		return true;
	}

	/** A BASICSTATSCHART channel opened with a view name this engine made: sends that view's chart. */
	void open(Channel c, String view)
	{
		Object table = c.conn.session.get(view);
		if (table == null)
		{
			c.close("Already destroyed " + view);
			return;
		}
		c.accept("");
		c.send(chart((String) table));
	}

	/** The columns a chart of a table (headers, rows) shows: its first text column, first and last number columns; -1 for one it lacks. */
	static int[] columns(String[] headers, List<String[]> rows)
	{
		int group = -1, x = -1, y = -1;
		for (int col = 0; col < headers.length; col++)
		{
			boolean number = !rows.isEmpty();
			for (String[] r : rows)
				number &= col < r.length && EngineReports.numeric(r[col]);
			if (!number && group < 0)
				group = col;
			else if (number && x < 0)
				x = col;
			else if (number)
				y = col;
		}
		return new int[] {group, x, y};
	}

	String chart(String name)
	{
		List<String[]> rows = state.reports.table(name);
		String[] headers = rows.remove(0);
		int[] cols = columns(headers, rows);
		int group = cols[0], x = cols[1], y = cols[2];
		Map<String, StringBuilder> series = new LinkedHashMap<String, StringBuilder>();
		for (String[] r : rows)
			if (r.length == headers.length)
				series.computeIfAbsent(group < 0 ? name : r[group].trim(), k -> new StringBuilder())
					.append(r[x].trim()).append('=').append(r[y].trim()).append('=').append(r[y].trim()).append('|');
		StringBuilder sb = new StringBuilder("newChart;settings=title=" + headers[y].trim() + " by " + headers[x].trim()
			+ " (" + name + ")|chartType=XY;context=" + CONTEXT + ";dataset=settings=SeriesType=Line Marker XY|XAxisLabel="
			+ headers[x].trim() + "|YAxisLabel=" + headers[y].trim());
		for (Map.Entry<String, StringBuilder> e : series.entrySet())
			sb.append(':').append(e.getKey()).append('=').append(e.getValue());
		return sb.toString();
	}
}
