package com.brasanix.forum.android.service.impl.helper;

import android.content.Context;
import android.util.Base64;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.forum.android.util.MCLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Talks to the forum server: posts form parameters to &lt;base url&gt;&lt;path&gt; and reads the JSON
 * object it answers. The base url is the string mc_discuz_base_request_url; the forum key and the
 * logged-in user's id and token go with every request. Answers carry rs (1 = done) and, on
 * failure, errcode; their other keys are the models' property names.
 */
public class RequestHelper {

	private static final String TAG = "RequestHelper";

	/** The server's answer, or null when it cannot be reached or answers no JSON object. */
	public static JSONObject post(Context context, String path, Map<String, String> params) {
		SharedPreferencesDB sharedDB = SharedPreferencesDB.getInstance(context);
		Map<String, String> form = new HashMap<String, String>(params);
		form.put("forumKey", sharedDB.getForumKey());
		form.put("userId", sharedDB.getUserId() + "");
		form.put("accessToken", sharedDB.getAccessToken());
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : form.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			String url = MCResource.getInstance(context).getString("mc_discuz_base_request_url") + path;
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			MCLibIOUtil.copy(connection.getInputStream(), answer);
			return new JSONObject(answer.toString("UTF-8"));
		} catch (Exception e) {
			MCLogUtil.e(TAG, path + ": " + e);
			return null;
		}
	}

	/**
	 * Sends a picture file (its bytes in Base64) for the given use; the server answers the
	 * picture's path in pathOrContent. Null when the file cannot be read or the server reached.
	 */
	public static JSONObject upload(Context context, File file, int type) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			MCLibIOUtil.copy(new FileInputStream(file), bytes);
			return post(context, "upload/picture", params("type", type, "picture",
					Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)));
		} catch (Exception e) {
			MCLogUtil.e(TAG, file + ": " + e);
			return null;
		}
	}

	/** One model from the answer's keys; null when there was no answer. */
	public static <T extends BaseModel> T getModel(JSONObject json, Class<T> type) {
		if (json == null) {
			return null;
		}
		T model = toBean(json, type);
		model.setErrorCode(json.optString("errcode", null));
		return model;
	}

	/**
	 * The result of a call that changes something: null when it is done, else the errcode
	 * ("network_fail" when the server cannot be reached).
	 */
	public static String getResult(JSONObject json) {
		if (json == null) {
			return "network_fail";
		}
		return json.optInt("rs") == 1 ? null : json.optString("errcode", "unknown");
	}

	/**
	 * The models in the answer's array key. A failure gives one model that holds rs and the
	 * errcode. Otherwise the answer's own keys (rs, totalNum, hasNext, lastUpdate and what belongs
	 * to the whole list) go on the first model.
	 */
	public static <T extends BaseModel> List<T> getModelList(JSONObject json, String key, Class<T> type) {
		if (json == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		if (json.optInt("rs") != 1) {
			list.add(getModel(json, type));
			return list;
		}
		list.addAll(toList(json.optJSONArray(key), type));
		if (!list.isEmpty()) {
			fill(json, list.get(0));
		}
		return list;
	}

	/**
	 * The answer of path, stored on the device under localKey when it is done. With isLocal the
	 * stored answer comes instead when there is one, marked hasNext -1 and with the time it was
	 * stored as lastUpdate.
	 */
	public static JSONObject postOrLocal(Context context, String path, Map<String, String> params, String localKey,
			boolean isLocal) {
		try {
			JSONObject local = getLocal(context, localKey);
			if (isLocal && local != null) {
				return local.put("hasNext", -1);
			}
			JSONObject json = post(context, path, params);
			if (json != null && json.optInt("rs") == 1) {
				SharedPreferencesDB.getInstance(context).setLocalJson(localKey,
						new JSONObject(json.toString()).put("lastUpdate", System.currentTimeMillis()).toString());
			}
			return json;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The answer last stored under localKey, or null. */
	public static JSONObject getLocal(Context context, String localKey) {
		String local = SharedPreferencesDB.getInstance(context).getLocalJson(localKey);
		try {
			return local == null ? null : new JSONObject(local);
		} catch (Exception e) {
			return null;
		}
	}

	/** A parameter map of name, value, name, value ...; a null value is left out. */
	public static Map<String, String> params(Object... namesAndValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			if (namesAndValues[i + 1] != null) {
				params.put((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
			}
		}
		return params;
	}

	/** Each object of array as a type. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> toList(JSONArray array, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(type == String.class ? (T) array.optString(i) : toBean(array.optJSONObject(i), type));
		}
		return list;
	}

	/** A new type whose setters take the values of the same-named keys of json. */
	public static <T> T toBean(JSONObject json, Class<T> type) {
		try {
			return fill(json, type.newInstance());
		} catch (Exception e) {
			throw new IllegalStateException(type.getName(), e);
		}
	}

	/** Gives each setter of bean the value of the same-named key of json. */
	public static <T> T fill(JSONObject json, T bean) {
		Class<?> type = bean.getClass();
		try {
			Map<String, Method> setters = new HashMap<String, Method>();
			for (Method method : type.getMethods()) {
				if (method.getName().startsWith("set") && method.getParameterTypes().length == 1) {
					setters.put(method.getName().substring(3).toLowerCase(), method);
				}
			}
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Method setter = setters.get(key.toLowerCase());
				if (setter != null && !json.isNull(key)) {
					setter.invoke(bean, toValue(json, key, setter.getGenericParameterTypes()[0]));
				}
			}
			return bean;
		} catch (Exception e) {
			throw new IllegalStateException(type.getName(), e);
		}
	}

	private static Object toValue(JSONObject json, String key, Type type) throws Exception {
		if (type == int.class) {
			return json.getInt(key);
		} else if (type == long.class) {
			return json.getLong(key);
		} else if (type == boolean.class) {
			return json.getBoolean(key);
		} else if (type == String.class) {
			return json.getString(key);
		} else if (type == String[].class) {
			return toList(json.getJSONArray(key), String.class).toArray(new String[0]);
		} else if (type instanceof ParameterizedType) {
			return toList(json.getJSONArray(key), (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0]);
		}
		return toBean(json.getJSONObject(key), (Class<?>) type);
	}
}
