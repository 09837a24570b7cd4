/*
 * Stateless helpers: a lowercase hex MD5 digest of a string, and a conversion of a map into a
 * JSONObject whose keys and string values are URL-encoded as UTF-8.
 */
package com.valnetec.http;

import com.valnetec.analyse.AnalyseLog;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Utils {

	public static String md5(String text) {
		MessageDigest msgDigest = null;

		try {
			msgDigest = MessageDigest.getInstance("MD5");
		} catch (Exception ex) {
			AnalyseLog.error("md5 exception " + ex.getMessage());
			return "";
		}

		char[] str = text.toCharArray();
		byte[] byteArr = new byte[str.length];

		// Each char keeps only its low 8 bits, so text beyond Latin-1 hashes differently from its
		// UTF-8 bytes.
		for (int i = 0; i < str.length; i++)
			byteArr[i] = (byte) str[i];

		byte[] rDigest = msgDigest.digest(byteArr);

		StringBuffer sBuff = new StringBuffer();

		for (int i = 0; i < rDigest.length; i++) {
			int v = rDigest[i] & 0xFF;

			// Pads single-digit bytes, so 0x0A gives "0a" and the result stays at 32 characters.
			if (v < 0x10) {
				sBuff.append("0");
			}

			sBuff.append(Integer.toHexString(v));
		}

		return sBuff.toString();
	}

	public static synchronized JSONObject toJsonObject(Map srcMap) {

		JSONObject jsonObj = new JSONObject();
		Set set = srcMap.entrySet();
		Iterator iterator = set.iterator();

		while (iterator.hasNext()) {

			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			Object value = entry.getValue();

			try {
				if(value instanceof String){
					jsonObj.put(URLEncoder.encode(key,  "UTF-8"), URLEncoder.encode((String) value,  "UTF-8"));
				}else{
					// Non-string values go in unencoded; an entry that fails to encode or insert
					// is logged and skipped, and the rest of the map is still converted.
					jsonObj.put(URLEncoder.encode(key,  "UTF-8"), value);
				}
			} catch (Exception e) {
				AnalyseLog.warn("mapToJsonObj error, " + e.getMessage());
			}
		}

		return jsonObj;
	}
}
