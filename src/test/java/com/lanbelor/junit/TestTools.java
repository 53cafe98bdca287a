package com.lanbelor.junit;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads test resources from the classpath.
 */
public class TestTools
{
	/**
	 * @return the classpath resource at path, or null when there is none
	 */
	protected static InputStream getInputStream(String path)
	{
		return TestTools.class.getClassLoader().getResourceAsStream(path);
	}

	protected static Properties readJUnitProperties(String name) throws FileNotFoundException, IOException
	{
		InputStream in = getInputStream(name);
		if(in == null) throw new FileNotFoundException(name);

		Properties properties = new Properties();
		try(in)
		{
			properties.load(in);
		}
		return properties;
	}
}
