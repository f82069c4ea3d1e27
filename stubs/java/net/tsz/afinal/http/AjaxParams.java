package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the afinal library's upload parameters (not served by any registry): the files of
 * a multipart form, by field name. Like the library, it opens each file when it is put, so the
 * caller may delete the file before the upload runs.
 */
public class AjaxParams {

	public final Map<String, File> files = new LinkedHashMap<String, File>();
	public final Map<String, InputStream> streams = new LinkedHashMap<String, InputStream>();

	public void put(String key, File file) throws FileNotFoundException {
		streams.put(key, new FileInputStream(file));
		files.put(key, file);
	}
}
