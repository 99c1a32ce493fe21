/*
 * Builds a new JSON string from selected string values of an input JSON document. createSdkJson
 * resolves each key path in keyList against the parsed input, and appendSdkJson writes each
 * resolved value under the same path in a fresh object, creating intermediate objects as needed.
 * Failures go to an optional logger that is looked up by reflection when the class loads.
 */
package com.epson.epos2.printer;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class EposSdkJson {

	//OutputLog Method
    private static Class<?> mClassOutputLog = null;
    private static Method mOutputLogInfoMethod  = null;

	/**
	 * Example: keyList {{"a","b"},{"c"}} on {"a":{"b":"x"}} gives {"a":{"b":"x"}}, and the
	 * unresolved "c" row is dropped. Null inputs, an empty keyList or unparsable jsonString give
	 * an empty string.
	 */
	public String createSdkJson(String[][] keyList, String jsonString) {

		//error check
		if( keyList == null || jsonString == null ||
			keyList.length == 0) {
			outputLogInfo();
			return "";
		}

		//Create Argument Key List
        int nRowKeyList = keyList.length;
        String[] valueList = new String[nRowKeyList];
		for (int i = 0; i < nRowKeyList; i++) {
			JSONObject tmpObj;
			try {
				// Parsed again for every row because tmpObj is moved down the path below and each
				// row must start from the root.
				tmpObj = new JSONObject(jsonString);
			} catch (Exception e) {
				outputLogInfo(e);
				return "";
			}
			for (int j = 0; j < keyList[i].length; j++) {
				if (j == keyList[i].length - 1) {
					// last node
					try {
						valueList[i] = tmpObj.getString(keyList[i][j]);
						break;
					} catch (Exception e) {
						// If the last key can't be read as a string, the row stays null and is
						// left out of the output; an empty row also stays null.
						valueList[i] = null;
						break;
					}
				} else {
					try {
						tmpObj = tmpObj.getJSONObject(keyList[i][j]);
					} catch (Exception e) {
						valueList[i] = null;
						break;
					}
				}
			}
		}

		//create json
		JSONObject json;
		try {
			json = new JSONObject();
		} catch (Exception e) {
			outputLogInfo(e);
			return "";
		}

		for (int i = 0; i < valueList.length; i++) {
			if (valueList[i] != null) {
				appendSdkJson(json, keyList[i], valueList[i]);
			}
		}

        return json.toString();
	}

	/**
	 * A later row with the same path overwrites the earlier value. An existing non-object node on
	 * the path makes getJSONObject throw, which is logged.
	 */
	private void appendSdkJson(JSONObject targetObj, String[] parentObjName, String value) {

		if (targetObj == null || parentObjName == null || value == null) {
			return;
		}

		JSONObject tmpObj = targetObj;
		try {
			if (1 == parentObjName.length) {
				// no parent json node
			} else {
				for (int i = 0; i < parentObjName.length - 1; i++) {
					if (!tmpObj.has(parentObjName[i])) {
						// need to create json node
						JSONObject objNode = new JSONObject();
						tmpObj.put(parentObjName[i], objNode);
					}
					tmpObj = tmpObj.getJSONObject(parentObjName[i]);
				}
			}

			tmpObj.put(parentObjName[parentObjName.length-1], value);
		} catch (Exception e) {
			outputLogInfo(e);
			return;
		}
	}

	//****************************************
	// Output Log Functions
	//****************************************
	static {
		try {
			initializeOuputLogFunctions();
		}
		catch (NoClassDefFoundError e) {
			//nop
		}
	}

	/**
	 * initialize output log
	 */
	private static void initializeOuputLogFunctions()
	{
		// reflection log
        try {
        	mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
			mOutputLogInfoMethod = mClassOutputLog.getDeclaredMethod(
					"outputLogInfo", new Class[]{long.class, Object[].class});
			mOutputLogInfoMethod .setAccessible(true);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	/**
	 * output log info
	 */
	private static void outputLogInfo(Object... param) {
        try {
			mOutputLogInfoMethod.invoke(mClassOutputLog, 0, param);
		} catch (Exception e) {}
	}
}

//end of file
