/*
 * Wraps one SharedPreferences file named "SpUtil" behind static helpers for primitives, strings,
 * JSON text and serialized objects. The file handle is cached on first use, so every later call
 * shares it. Each write uses commit, so a put blocks until the write finishes. Objects, lists and
 * maps go through put and get, which turn Java serialization bytes into a Base64 string stored
 * under the key.
 */
package com.velrodex.driver.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpUtils {
    private static final String TAG = "SpUtils";

    /**
     * Assigned only in getSp and never reset, including by clear.
     */
    private static SharedPreferences sp;

    /**
     * Only the Context from the first call opens the file; Contexts passed later are not used for
     * it.
     */
    private static SharedPreferences getSp(Context content) {
        if (sp == null) {
            sp = content.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static void putString(Context content, String key, String value) {
        SharedPreferences.Editor edit = getSp(content).edit();
        edit.putString(key, value);
        // commit writes synchronously, and its boolean result is not checked.
        edit.commit();
    }
    public static void putJsonString(Context content, String key, Object value) {
        // Stores whatever string JsonUtil.strCheckNull returns for the value; read it back with
        // getString.
        String json=JsonUtil.strCheckNull(value);
        SharedPreferences.Editor edit = getSp(content).edit();
        edit.putString(key,json);
        edit.commit();
    }

    public static String getString(Context content, String key) {
        // A missing key yields an empty string, which get treats as nothing stored.
        return getSp(content).getString(key, "");
    }

    public static String getString(Context content, String key, String defaultValue) {
        return getSp(content).getString(key, defaultValue);
    }

    public static void putBoolean(Context content, String key, boolean value) {
        SharedPreferences.Editor edit = getSp(content).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static boolean getBoolean(Context content, String key, boolean defaultValue) {
        return getSp(content).getBoolean(key, defaultValue);
    }

    public static void putLong(Context content, String key, long value) {
        SharedPreferences.Editor edit = getSp(content).edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static long getLong(Context content, String key, long defaultValue) {
        return getSp(content).getLong(key, defaultValue);
    }

    public static void putInt(Context content, String key, int value) {
        SharedPreferences.Editor edit = getSp(content).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static int getInt(Context content, String key, int defaultValue) {
        return getSp(content).getInt(key, defaultValue);
    }

    /**
     * Serialization failures are printed and swallowed, so the caller gets no signal that nothing
     * was saved.
     */
    public static <T extends Serializable> void putObject(Context context, String key, T bean) {
        try {
            put(context, key, bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T extends Serializable> T getObject(Context context, String key) {
        try {
            // The cast is unchecked, so a stored object of another type is not caught here. It
            // fails with ClassCastException where the caller uses the result.
            return (T) get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when get threw; a missing key already returns null from get itself.
        return null;
    }

    public static void putList(Context context, String key, List<? extends Serializable> list) {
        try {
            put(context, key, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <E extends Serializable> List<E> getList(Context context, String key) {
        try {
            return (List<E>) get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <K extends Serializable, V extends Serializable> void putMap(Context context, String key, Map<K, V> map) {
        try {
            put(context, key, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(Context context, String key) {
        try {
            return (Map<K, V>) get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null value returns early and leaves any earlier value under the key unchanged.
     */
    private static void put(Context context, String key, Object obj) throws IOException {
        if (obj == null) {
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        // 将对象放到OutputStream中
        oos.writeObject(obj);
        // 将对象转换成byte数组，并将其进行base64编码
        String objectStr = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
        bos.close();
        oos.close();
        // 将base64编码后的字符串保存
        putString(context, key, objectStr);

    }

    private static Object get(Context context, String key) throws IOException, ClassNotFoundException {

        String wordBase64 = getString(context, key);
        // Empty covers both a missing key and a key stored as an empty string.
        if (TextUtils.isEmpty(wordBase64)) {
            return null;
        }
        // 将base64格式字符串还原成byte数组
        byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        // 将byte数组转换成对象
        Object obj = ois.readObject();
        bais.close();
        ois.close();
        return obj;

    }


    /**
     * Logs every key and value, then removes all entries from the file. The cached sp stays usable
     * afterwards.
     */
    public static void clear(Context context) {
        SharedPreferences allsp = getSp(context);
        Map<String, ?> all = allsp.getAll();
        Set<String> strings = all.keySet();
        for (String key : strings) {
            Object object = all.get(key);
            Log.d(TAG, "clear: 获取的key=" + key + ",获取的value=" + object);
        }
        SharedPreferences.Editor edit = allsp.edit();
        edit.clear();
        edit.commit();
    }

}
