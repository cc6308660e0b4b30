package com.lannovan.util;

import com.lannovan.client.ClientManager;
import com.lannovan.guido.experience.Asset;

import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files whose extension (given without the dot) is one of the filter's,
 * ignoring case. The description given is its MLT key, shown as the catalogue's text; the name identifies the filter.
 */
public class ExtensionFileFilter extends FileFilter
{
	private final String[] extensions;
	private final String description;
	private final String name;
	private String translated;

	public ExtensionFileFilter(String extension, String description, String name)
	{
		this(new String[] { extension }, description, name);
	}

	public ExtensionFileFilter(String[] extensions, String description)
	{
		// The MLT key also serves as the name.
		this(extensions, description, description);
	}

	public ExtensionFileFilter(String[] extensions, String description, String name)
	{
		this.extensions = extensions;
		this.description = description;
		this.name = name;
	}

	public boolean accept(File f)
	{
		if (f.isDirectory())
		{
			return true;
		}
		// Both sides are lower-cased, so "Report.TXT" matches "txt". The dot is added, so "mytxt"
		// does not match.
		String name = f.getName().toLowerCase();
		for (String ext : extensions)
		{
			// Null extensions are skipped.
			if (ext != null && name.endsWith("." + ext.toLowerCase()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * A platform asset that is not a file (workspace, folder, document) is kept like a directory;
	 * a file asset goes through accept(File) with its file name, so subclasses' rules apply.
	 */
	public boolean accept(Asset asset)
	{
		if (!asset.getAttributes().contains(Asset.Attribs.File))
		{
			return true;
		}
		// Uses the file name, or the asset's name when the file name is empty.
		return accept(new File(asset.getFileName().isEmpty() ? asset.getName() : asset.getFileName()));
	}

	public String getDescription()
	{
		// The first answer is kept, even when it was the untranslated key.
		if (translated == null)
		{
			translated = translate(description);
		}
		return translated;
	}

	/**
	 * The catalogue's text for a message key, asked for once and waited on; the key itself without a translator.
	 */
	public static String translate(String key)
	{
		if (ClientManager.getMLT() == null)
		{
			return key;
		}
		try
		{
			// Blocks the calling thread until the translation arrives.
			return ClientManager.getMLT().getMessageTranslation(key).get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			return key;
		}
	}

	public String getDescriptionMLTKey()
	{
		return description;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The first extension, which a file name without one is given.
	 */
	public String getExtension()
	{
		// Null for a filter with no extensions.
		return extensions.length > 0 ? extensions[0] : null;
	}
}
