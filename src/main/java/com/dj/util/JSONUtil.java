/*
 * Converts between JSON text and the SDK's data. It can flatten a Bundle's scalar values into a
 * JSONObject and build small JSON strings by concatenation for payment results and string maps. It
 * also parses order and goods-list requests into OrderInfo and builds a query string. Both parsers
 * return null instead of throwing when a required key is missing or has the wrong type.
 */
package com.dj.util;

import android.os.Bundle;
import android.util.Log;

import com.dj.bean.Constant;
import com.dj.bean.OrderInfo;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class JSONUtil {
	
	private static String TAG = "JSONUtil";
	
	/**
	 * Only String, Boolean, Integer, Long and Double values are copied; values of any other type
	 * are dropped without notice. A null or empty bundle gives {}.
	 */
	public static JSONObject bundleToJSON(Bundle bundle) throws JSONException {  
        JSONObject json = new JSONObject();  
        if (bundle == null || bundle.isEmpty()) {  
            return json;  
        }  
        Set<String> keys = bundle.keySet();  
        for (String key : keys) {  
            Object obj = bundle.get(key);  
            if ((obj instanceof String) || (obj instanceof Boolean) //基本数据类型  
                    || (obj instanceof Integer) || (obj instanceof Long)  
                    || (obj instanceof Double)) {  
                json.put(key, obj);  
            }  
        }  
        return json;  
    } 
	
    public static String bundleToJSONString(Bundle bundle) throws JSONException {  
        JSONObject json = bundleToJSON(bundle);  
        return json.toString();  
    }  
	
	public static  String payToJson(final String order,final int status){
		// Example: payToJson("0", -21) yields {"order":"0","status":-21}. The order is quoted,
		// while the status stays a bare number.
		String jStr = "{\"order\":\"" + order + "\",\"status\":" + status + "}";
		Log.i(TAG, jStr);
		return jStr;
	}
	
	/**
	 * Every value is written as a quoted string through its toString, so {a=1} becomes {"a":"1"}.
	 * A null or empty map returns null, not "{}".
	 */
	public static String simpleMapToJsonStr(Map<String, ?> map) {
		if (map != null && !map.isEmpty()) {

			String jsonStr = "{";
			Set<?> keySet = map.keySet();
			for (Object key : keySet) {
				jsonStr += "\"" + key + "\"" + ":" + "\""
						+ map.get(key)+ "\"" + ",";
			}
			// Removes the trailing comma left by the last loop pass.
			jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
			jsonStr += "}";
			return jsonStr;
		} else {
			return null;
		}

	}

	public static OrderInfo jsonToTarget(String jsonStr) {
		OrderInfo info = null;
		try {
			info = new OrderInfo();
			// All keys read with getInt or getString are required, because those calls throw
			// JSONException when a key is absent.
			JSONObject jobj = new JSONObject(jsonStr);
			info.setChannel(jobj.getInt("channel"));
			info.setUid(jobj.getString("uid"));
			info.setGoodsId(jobj.getInt("goodsId"));
			info.setGameId(jobj.getInt("gameId"));
			info.setSource(jobj.getString("source"));
			info.setRemarkDesc(jobj.getString("remarkDesc"));
			info.setRemark(jobj.getString("remark"));
			
			// price may be a JSON number or string. A non-integer value throws
			// NumberFormatException, which fails the order like a JSON error.
			info.setPrice(Integer.parseInt(jobj.getString("price")));
			info.setTradeName(jobj.getString("tradeName"));
			info.setNickname(jobj.getString("nickname"));
			info.setVipType(jobj.getInt("vipType"));
			// code is optional; when it is absent or JSON null, the OrderInfo keeps its default.
			if(!jobj.isNull("code")){
				info.setCode(jobj.getInt("code"));
			}
			info.setVersion(Constant.SDK_VERSION);
			// userData is stored Base64-encoded with NO_WRAP, so the result has no line breaks;
			// for example, "ab" becomes "YWI=".
			byte[] userdatas = jobj.getString("userData").getBytes();
			userdatas = android.util.Base64.encodeToString(userdatas,android.util.Base64.NO_WRAP).getBytes();
			info.setUserData(new String(userdatas));
		} catch (JSONException | NumberFormatException e) {
			Log.i("TAG", "tag>>>>>json解析异常");
			info =null;
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Reads only gameId and goodsVersion, and both are required; the version is taken from
	 * Constant as in jsonToTarget.
	 */
	public static OrderInfo goodsListJsonToTarget(String jsonStr) {
		OrderInfo info = null;
		try {
			info = new OrderInfo();
			JSONObject jobj = new JSONObject(jsonStr);
			info.setVersion(Constant.SDK_VERSION);
			info.setGameId(jobj.getInt("gameId"));
			info.setGoodsVersion(jobj.getString("goodsVersion"));
			
		} catch (JSONException e) {
			info =null;
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * Builds a string that starts with "?" so it can be appended to a base URL. For example,
	 * goodsId 5, uid 7, channel 2, psub 0, userData "x" and source 1 give
	 * ?goodsId=5&uid=7&channelId=2&psub=0&userData=x&source=1. Note that channel is sent under the
	 * key channelId.
	 */
	public static String jsonToUrl(int goodsId, int uid, int channel,
			int psub,String userData,int source) {
		String url = "?goodsId=" + (goodsId) 
				+ "&uid=" + uid 
				+ "&channelId=" + channel 
				+ "&psub=" + psub 
				+"&userData=" +userData
				+ "&source=" + source;//接口需要的参数
		return url;
	}
}
