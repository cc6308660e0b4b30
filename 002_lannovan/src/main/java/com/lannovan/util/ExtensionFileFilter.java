package com.lannovan.util;

import com.lannovan.guido.experience.Asset;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files whose extension (given without the dot) is one of the filter's,
 * ignoring case. The description, untranslated, is also its MLT key; the name identifies the filter.
 */
public class ExtensionFileFilter extends FileFilter
{
	private final String[] extensions;
	private final String description;
	private final String name;

	public ExtensionFileFilter(String extension, String description, String name)
	{
		this(new String[] { extension }, description, name);
	}

	public ExtensionFileFilter(String[] extensions, String description)
	{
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
		String name = f.getName().toLowerCase();
		for (String ext : extensions)
		{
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
		return accept(new File(asset.getFileName().isEmpty() ? asset.getName() : asset.getFileName()));
	}

	public String getDescription()
	{
		return description;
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
		return extensions.length > 0 ? extensions[0] : null;
	}
}
