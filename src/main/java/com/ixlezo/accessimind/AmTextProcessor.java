/*
 * Reads and writes small JSON files and resources as string maps, string lists, reading history
 * and session timing, and converts org.json trees into plain Java collections. Three static caches
 * live for the whole process: the alias-to-command map built once from the raw resource, name maps
 * per tag, and file maps per path. The two clear methods drop only the latter two caches, so the
 * next load rereads disk; the command map is never reset. The readers join a file's lines before
 * parsing, and most of them swallow I/O and JSON errors, returning whatever was collected or an
 * empty container.
 */
package com.ixlezo.accessimind;

import android.content.Context;

import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils;

public class AmTextProcessor {

	/**
	 * Built lazily by loadCommandMap and never cleared; each key is an alias and each value is the
	 * command name that lists it.
	 */
	private static HashMap<String, String> commandMap;
	/**
	 * Keyed by tag. An empty map is stored for a missing names file too, so later calls skip the
	 * disk until clearNamesCache runs.
	 */
	private static Map<String, Map<String, String>> namesCache = new HashMap<>();
	/**
	 * Keyed by the exact path string given to loadCachedMap, so two spellings of the same file are
	 * cached separately.
	 */
	private static Map<String, Map<String, String>> fileMapCache = new HashMap<>();

	public static void clearNamesCache() {
		namesCache.clear();
	}

	public static void clearFileMapCache() {
		fileMapCache.clear();
	}

	// Maps every alias listed in the raw cmds resource to its command name
	public static HashMap<String, String> loadCommandMap(Context c) {
		// Only the first call reads the resource; every later call returns the same mutable
		// instance, even if parsing stopped part way.
		if (commandMap == null) {
			 commandMap = new HashMap<String, String>();
		     try {
		    	InputStream inputStream = c.getResources().openRawResource(R.raw.cmds);
		 		byte[] cmdsBytes = LuaUtil.readAll(inputStream);
		 		
			    JSONObject cmdsBase = new JSONObject(new String(cmdsBytes));
			    Iterator<String> iviewCommandNames = cmdsBase.keys();
			    while (iviewCommandNames.hasNext()) {
			        // The try is per key, so a key whose value is not an array is skipped and the
			        // remaining keys still load.
			        try {
			           String key = iviewCommandNames.next();
			           JSONArray values = cmdsBase.getJSONArray(key);
			           // For {"next":["n","forward"]} this stores n->next and forward->next; an
			           // alias listed under two commands keeps the one iterated last, since put
			           // overwrites.
			           for (int j=0; j<values.length(); j++)
			               commandMap.put(values.getString(j), key);
			        } catch (Exception e) {
			           e.printStackTrace();
			        }
			    }
			} catch (Exception e) {
			   e.printStackTrace();
			}
		} 
		return commandMap;
	}

	public static void writeMap(String path, Map<String, String> map) {
		
		JSONObject mapJ=new JSONObject(map);
		
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
			
			// Pretty-prints with a four-space indent; any failure is only logged, and the void
			// return gives the caller no signal.
			try {
				writer.write(mapJ.toString(4));
			} finally {
				writer.close();
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public static void writeJson(String path, JSONObject object) {
		
		
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
			
			try {
				writer.write(object.toString(4));
			} finally {
				writer.close();
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * Returns false only when opening or writing the file throws, true otherwise.
	 */
	public static boolean writeStringList(String path, List<String> list) {
		
		JSONArray arrJ=new JSONArray(list);
		
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
			
			try {
				writer.write(arrJ.toString(4));
			} finally {
				writer.close();
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
			
		}
		return true;
		
	}

	public static Map<String, String> loadCachedMap(String path) {
		// On a cache hit the file is not read at all, so changes made on disk after the first load
		// stay invisible until clearFileMapCache.
		Map<String, String> res = fileMapCache.get(path);
		if (res != null) return res;
		
		res=new HashMap<String, String>();
		
		try {
			FileInputStream inputStream = new FileInputStream(path);
	        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
	        StringBuilder jsonBuilder = new StringBuilder();

	        String line;
	        while ((line = reader.readLine()) != null) {
	            // Lines are joined with no separator, which leaves well-formed JSON parseable
	            // because whitespace between JSON tokens is always optional.
	            jsonBuilder.append(line);
	        }
	        inputStream.close();

			
			JSONObject namesBase = new JSONObject(jsonBuilder.toString());
			
			Iterator<String> keysNames = namesBase.keys();
	        while (keysNames.hasNext()) {
	        	String key = keysNames.next();
	        	// If a value cannot be read as a string, the loop stops there and only the keys
	        	// read so far are cached below.
	        	String val = namesBase.getString(key);
	            res.put(key, val);
	        }
			
		} catch (IOException e) {
			
		} catch (JSONException e) {
			
		}
        
		fileMapCache.put(path, res);
		return res;
	}

	/**
	 * Uncached counterpart of loadCachedMap: every call rereads the file and returns a new map,
	 * and a path rejected by isValidPath yields an empty map.
	 */
	public static Map<String, String> readStringMap(String path) {
		HashMap<String, String> res = new HashMap<String, String>();
		
		if (!StringUtils.isValidPath(path)) return res;
		
		try {
			FileInputStream inputStream = new FileInputStream(path);
	        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
	        StringBuilder jsonBuilder = new StringBuilder();

	        String line;
	        while ((line = reader.readLine()) != null) {
	            jsonBuilder.append(line);
	        }
	        inputStream.close();

			
			JSONObject namesBase = new JSONObject(jsonBuilder.toString());
			
			Iterator<String> keysNames = namesBase.keys();
	        while (keysNames.hasNext()) {
	        	String key = keysNames.next();
	        	String val = namesBase.getString(key);
	            res.put(key, val);
	        }
			
		} catch (IOException e) {
			
		} catch (JSONException e) {
			
		}
		return res;
	}

	/**
	 * The file must hold a top-level JSON array; any other content, or a missing file, gives an
	 * empty or partly filled list.
	 */
	public static ArrayList<String> readStringList(String path) {
		ArrayList<String> res = new ArrayList<>();
		if (!StringUtils.isValidPath(path)) return res;
		
		try {
			FileInputStream inputStream = new FileInputStream(path);
	        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
	        StringBuilder jsonBuilder = new StringBuilder();

	        String line;
	        while ((line = reader.readLine()) != null) {
	            jsonBuilder.append(line);
	        }
	        inputStream.close();

			
			JSONArray arr = new JSONArray(jsonBuilder.toString());
			
			int len = arr.length();
			for (int i=0; i<len; i++) {
				String key = arr.getString(i);
	            res.add(key);
	        }
			
		} catch (IOException e) {
			
		} catch (JSONException e) {
			
		}
		return res;
	}

	public static SessionTiming loadSessionTiming(String dir, String name) {
		// Returns null when the file is missing or cannot be read. A file that exists but holds
		// bad JSON still yields a SessionTiming, with zero times and null tags.
		if (!new File(dir, name).exists()) return null;

		try {
			FileInputStream inputStream = new FileInputStream(new File(dir, name));
	        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
	        StringBuilder jsonBuilder = new StringBuilder();

	        String line;
	        while ((line = reader.readLine()) != null) {
	            jsonBuilder.append(line);
	        }
	        inputStream.close();

			return new SessionTiming(jsonBuilder.toString());

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Writes {"history":[...]} with a two-space indent, the layout loadHistory reads back; if
	 * building the JSON fails, whatever was assembled is still written.
	 */
	public static void saveHistory(String path, ArrayList<HistoryEntry> history) {
		
		JSONObject res = new JSONObject();
		JSONArray arr = new JSONArray();
	
		try {
		
			for (HistoryEntry e : history) {
				arr.put(e.toJson());
			}
		
			res.put("history", arr);
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}

		
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
			
			writer.write(res.toString(2));
			writer.close();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		
		}
	}


	/**
	 * Returns an empty list for an invalid path, an unreadable file or a file with no history
	 * array; entries parsed before a bad element are kept.
	 */
	public static ArrayList<HistoryEntry> loadHistory(String path) {
		ArrayList<HistoryEntry> res = new ArrayList<>();


		if (!StringUtils.isValidPath(path)) return res;

		try {
			FileInputStream inputStream = new FileInputStream(new File(path));
	        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
	        StringBuilder jsonBuilder = new StringBuilder();

	        String line;
	        while ((line = reader.readLine()) != null) {
	            jsonBuilder.append(line);
	        }
	        inputStream.close();


			try{
				JSONObject sessionBase = new JSONObject(jsonBuilder.toString());
				JSONArray arr = sessionBase.getJSONArray("history");
				int len = arr.length();
				for (int i=0; i<len; i++) {
					res.add(new HistoryEntry(arr.getJSONObject(i)));
				}
			

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return res;
	}

	public static Map<String, String> loadNames(String tag) {
		Map<String, String> res = namesCache.get(tag);
		if (res != null) return res;
		
		res = new HashMap<String, String>();
		
		try {
			// The file location for a tag comes from the application's getNamesPath, so a tag maps
			// to whatever path that method returns.
			File file = new File(AccessiMindSdkApplication.getInstance().getNamesPath(tag));
			if (!file.exists()) {
				namesCache.put(tag, res);
				return res;
			}
			FileInputStream inputStream = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			StringBuilder namesBuilder = new StringBuilder();

	        String line;
	        while ((line = reader.readLine()) != null) {
	            namesBuilder.append(line);
	        }
	        inputStream.close();

			
			JSONObject namesBase = new JSONObject(namesBuilder.toString());
			
			Iterator<String> keysNames = namesBase.keys();
	        while (keysNames.hasNext()) {
	        	String key = keysNames.next();
	        	String val = namesBase.getString(key);
	            res.put(key, val);
	        }
			
		} catch (IOException e) {
			
		} catch (JSONException e) {
			
		}
        
		namesCache.put(tag, res);
		return res;
	}

	/**
	 * Unknown commands pass through unchanged: with the map above, "n" resolves to "next" and "zz"
	 * stays "zz".
	 */
	public static String resolveCommand(AccessiMindAccessibilityService service, String command) {
		
		Map<String, String> commandMap = AmTextProcessor.loadCommandMap(service);
		
		String res = commandMap.get(command);
		if (res!=null) return res;
		
		return command;
	}

	// Converts JSON values recursively; arrays become maps keyed by their index
	private static Object jsonToJava(Object obj) {
		
		if (obj == null) {
			return null;
		}
		
		if (obj instanceof JSONObject) {
			return toMap((JSONObject) obj);
		}
		if (obj instanceof JSONArray) {
			JSONArray array = (JSONArray) obj;
			HashMap<String, Object> map = new HashMap<String, Object>();
			int len = array.length();
			
			for (int i=0; i<len; i++) {
				// Indexes become string keys, so ["a","b"] turns into {"0":"a","1":"b"}, and
				// nested arrays and objects are converted the same way.
				map.put(Integer.toString(i), jsonToJava(array.opt(i)));
			}
			
			return map;
		}
			
		// Strings, numbers, booleans and JSONObject.NULL come back as they are.
		return obj;
	}

	public static HashMap<String, Object> toMap(JSONObject object) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, jsonToJava(object.opt(key)));
		}
		
		return map;
	}

	/**
	 * Duplicates collapse into one entry, and optString turns non-string elements into their
	 * string form.
	 */
	public static Set<String> toStringSet(JSONArray array) {
		HashSet<String> set = new HashSet<String>();
		for (int i=0; i<array.length(); i++) {
			set.add(array.optString(i));
		}
		return set;
	}

	public static OcrResult.OcrItem[] parseOcrItems(String ocrResultJson) {
		OcrResult.OcrItem[] res;
		
		try {
			
			JSONObject obj = new JSONObject(ocrResultJson);
			JSONArray keys=obj.getJSONArray("keys");
			
			res = new OcrResult.OcrItem[keys.length()];
			for (int i=0; i < keys.length(); i++) {
				JSONObject pos=keys.getJSONObject(i);
				// Any entry that lacks text, x, y, w or h aborts the whole parse, and the method
				// returns null rather than a partial array. The last argument is half the height,
				// so h=30 passes 15.
				res[i] = new OcrResult.OcrItem(
						pos.getString("text"),
						pos.getInt("x"),
						pos.getInt("y"),
						pos.getInt("w"),
						pos.getInt("h"),
						pos.getInt("h")/2
				);
			}
			
			return res;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Pairs a path with either a title or an index, depending on the constructor; the field not
	 * given stays null or 0. Because put with a null value leaves the key out, a null title is
	 * written without a title key, and the JSON constructor reads it back as an empty string.
	 */
	public static class HistoryEntry {
		private String path;
		private int idx;
		private String title;

		public HistoryEntry(JSONObject json) {
			this.path=json.optString("path");
			this.title=json.optString("title");
			this.idx=json.optInt("idx");
		}
		public HistoryEntry(String p, String t) {
			path=p;
			title=t;
		}
		public HistoryEntry(String p, int i) {
			path=p;
			idx=i;
		}
		public String getPath() {
			return path;
		}
		public int getIdx() {
			return idx;
		}
		public String getTitle() {
			return title;
		}

		public JSONObject toJson() {
			JSONObject res = new JSONObject();
			try {
				res.put("path", path);
				res.put("idx", idx);
				res.put("title", title);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return res;
		}
	}

	/**
	 * Missing numeric fields default to 0 and a missing tags array gives an empty list; if the
	 * string is not a JSON object at all, tags stays null.
	 */
	public static class SessionTiming {
		private long start;
		private long end;
		private long pause;
		private ArrayList<String> tags;

		public SessionTiming(String jsonString) {
			try {

				JSONObject obj = new JSONObject(jsonString);
				start=obj.optLong("start");
				end=obj.optLong("end");
				pause=obj.optLong("pause");
				JSONArray tagsJ=obj.optJSONArray("tags");
				tags=new ArrayList<>();
				if (tagsJ!=null) {
					int len = tagsJ.length();
					for (int i = 0; i<len; i++) {
						tags.add(tagsJ.optString(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}

		}

		public long getEnd() {
			return end;
		}

		public long getPause() {
			return pause;
		}

		public long getStart() {
			return start;
		}

		/**
		 * Returns the internal list itself, so changes made by the caller are seen by this object.
		 */
		public ArrayList<String> getTags() {
			return tags;
		}
	}

}
