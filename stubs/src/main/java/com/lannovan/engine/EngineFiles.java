/*
 * Stand-in for the native Lannovan engine's file services (part of EngineStandIn; written from the client's
 * client/ServerFile, net/ServerStreamChannel and util/FileUtils callers; not the vendor's code): ServerFileIO streams a
 * file of this machine to or from the client; the file server functions keep a clipboard of copied or cut files and
 * name the file format plugins (settings/plugins.txt) that prefix a file name and tell a file's type; a folder made the
 * working directory goes back to the client as the status item "cwd".
 */
package com.lannovan.engine;

import com.lannovan.data.DataBuffer;
import com.lannovan.engine.EngineStandIn.Channel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class EngineFiles
{
	final EngineState state;
	final List<File> clipboard = new ArrayList<File>();
	boolean cut;

	EngineFiles(EngineState state)
	{
		this.state = state;
	}

	File file(String name)
	{
		File f = new File(name);
		return f.isAbsolute() ? f : new File(state.folder, name);
	}

	/** ServerFileIO request "<file>\n<mode>": r sends the file and closes, w truncates and a appends the DATA that follows. */
	void open(Channel c, String request)
	{
		String[] q = request.split("\n", -1);
		File f = file(q[0]);
		String mode = q.length > 1 ? q[1] : "";
		if (mode.startsWith("r"))
		{
			if (!f.isFile())
			{
				c.close("No such file: " + q[0]);
				return;
			}
			c.accept("");
			try (InputStream in = Files.newInputStream(f.toPath()))
			{
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0;)
					c.send(Arrays.copyOf(b, n));
				c.close("EOF");
			}
			catch (IOException e)
			{
				c.close("Read failed: " + e.getMessage());
			}
		}
		else if (mode.startsWith("w") || mode.startsWith("a"))
		{
			try
			{
				new FileOutputStream(f, mode.startsWith("a")).close();
				c.conn.session.put("ServerFileIO " + c.id, f);
				c.accept("");
			}
			catch (IOException e)
			{
				c.close("Cannot write " + q[0] + ": " + e.getMessage());
			}
		}
		else
			c.close("Unknown mode " + mode);
	}

	void data(Channel c, byte[] body)
	{
		File f = (File) c.conn.session.get("ServerFileIO " + c.id);
		try (FileOutputStream out = new FileOutputStream(f, true))
		{
			out.write(body);
		}
		catch (IOException | RuntimeException e)
		{
			c.close("Write failed: " + e.getMessage());
		}
	}

	static List<File> files(String names)
	{
		List<File> files = new ArrayList<File>();
		for (String n : names == null ? new String[0] : names.split(";"))
			if (!n.isEmpty())
				files.add(new File(n));
		return files;
	}

	static boolean delete(File f)
	{
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		return f.delete();
	}

	static void copy(File from, File to) throws IOException
	{
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		File[] children = from.listFiles();
		if (children != null)
			for (File c : children)
				copy(c, new File(to, c.getName()));
	}

	/** The file server functions: false for any other function; a failure throws. */
	boolean run(String function, DataBuffer b)
	{
		synchronized (clipboard)
		{
			switch (function)
			{
				case "CopyFiles":
					clipboard.clear();
					clipboard.addAll(files(b.getStringValue("fileNames")));
					cut = false;
					b.setIntegerValue("numFiles", clipboard.size());
					return true;
				case "NumFilesClipboard":
					b.setIntegerValue("numFiles", clipboard.size());
					return true;
				case "PasteFiles":
					File dir = new File(b.getStringValue("directory"));
					boolean move = "CUT".equalsIgnoreCase(b.getStringValue("action")), done = dir.isDirectory();
					for (File f : clipboard)
						try
						{
							File to = new File(dir, f.getName());
							if (to.exists())
								to = new File(dir, "Copy of " + f.getName());
							if (move)
								Files.move(f.toPath(), to.toPath());
							else
								copy(f, to);
						}
						catch (IOException e)
						{
							done = false;
						}
					if (move && done)
						clipboard.clear();
					b.setStringValue("quit", String.valueOf(!done));
					if (!done)
						throw new IllegalStateException("could not paste into " + dir);
					return true;
				case "DeleteFiles":
					for (File f : files(b.getStringValue("fileNames")))
						if (!delete(f))
							throw new IllegalStateException("could not delete " + f);
					return true;
				case "getPlugins":
					StringBuilder sb = new StringBuilder();
					for (String line : EngineState.lines(state.file("settings/plugins.txt")))
						if (!line.startsWith("#"))
							sb.append(line).append('\n');
					b.setStringValue("formatplugins", sb.toString());
					return true;
				case "getPhysicalFilename":
					String name = b.getStringValue("filename"), format = "";
					List<String> lines = plugins();
					for (int i = 1; i < lines.size(); i += 6)
						if (name.startsWith(lines.get(i)))
							format = lines.get(i);
					b.setStringValue("physFilename", name.substring(format.length()));
					b.setStringValue("formatPrefix", format);
					b.setStringValue("accessorPrefix", "");
					return true;
				case "SetCurrentWorkingDirectory":
					File cwd = new File(b.getStringValue("dir"));
					if (!cwd.isDirectory())
						throw new IllegalArgumentException("no folder " + cwd);
					state.trees.statusItems.send("cwd=" + cwd.getPath());
					return true;
				case "GetRelativePath":
					java.nio.file.Path path = new File(b.getStringValue("AbsolutePath")).toPath();
					b.setStringValue("RelativePath", path.startsWith(state.folder.toPath()) ? state.folder.toPath().relativize(path).toString() : path.toString());
					return true;
				case "IfSDMContainsTriangles":
					// only a file of the DTM format (settings/plugins.txt) that is not empty holds triangles; PLANES: is data/planes
					File model = new File(state.trees.planesQuery(b.getStringValue("FileName")));
					if (!model.exists())
						throw new IllegalArgumentException("no file " + model);
					b.setStringValue("ContainsTriangles", model.isFile() && "dtm".equals(type(model)) && model.length() > 0 ? "Yes" : "No");
					return true;
				case "GetFileOptions":
				case "OpenFile":
					// the engine's tables (data/<table>.csv) offer its table commands REPORT and CHART, run on that table
					File f = new File(b.getStringValue("fileName"));
					String table = f.getName().replaceFirst("\\.csv$", "");
					boolean isTable = f.getAbsoluteFile().equals(state.file("data/" + table + ".csv").getAbsoluteFile());
					if (function.equals("GetFileOptions"))
					{
						if (isTable)
							b.setStringValue("actions", "Report;Chart;");
						return true;
					}
					Channel gui = EngineForms.channel(state.trees.statusItems.conn, "SSIGUI");
					String command = b.getStringValue("operation").toUpperCase() + " " + table;
					if (!isTable || !state.reports.menu(gui, command) && !state.charts.menu(gui, command))
						throw new IllegalArgumentException("no operation " + b.getStringValue("operation") + " on " + f);
					return true;
				default:
					return false;
			}
		}
	}

	/** The plugin lines of settings/plugins.txt, six a plugin. */
	List<String> plugins()
	{
		List<String> lines = EngineState.lines(state.file("settings/plugins.txt"));
		lines.removeIf(l -> l.startsWith("#"));
		return lines;
	}

	/** The file type of the plugin whose extensions end the file's name, or null. */
	String type(File f)
	{
		List<String> lines = plugins();
		for (int i = 2; i + 2 < lines.size(); i += 6)
			for (String extension : lines.get(i).split("\t"))
				if (f.getName().toLowerCase().endsWith(extension))
					return lines.get(i + 2);
		return null;
	}
}
