package net.tsz.afinal.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the afinal library's upload parameters (not served by any registry): the files of
 * a multipart form, by field name.
 */
public class AjaxParams {

	public final Map<String, File> files = new LinkedHashMap<String, File>();

	public void put(String key, File file) {
		files.put(key, file);
	}
}
