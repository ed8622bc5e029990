/*
 * Static helpers around one shared Gson that turn objects into JSON and turn JSON into beans,
 * lists and maps. A further reader builds a DrawTextBean from a positional JSON array. Malformed
 * JSON raises Gson's exception from the conversion methods, while getDrawTextBean returns null on
 * a bad array.
 */
package com.lanberio.util;

import com.lanberio.bean.DrawTextBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtils {
    private JsonUtils() {
    }

    private static Gson gson = null;

    static {
        // The field is null on first class load, so a Gson is created here and the null checks in
        // the methods below always pass.
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * 转成json
     */
    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 转成bean
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

    /**
     * 转成list
     * 泛型在编译期类型被擦除导致报错
     */
    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            list = jsonToList(gsonString, cls);
        }
        return list;
    }


    /**
     * 逐个元素按 cls 解析，避免泛型类型擦除导致的类型丢失
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        // Uses its own Gson instead of the shared one. Each element is parsed separately with cls,
        // so the list holds cls instances rather than generic maps. JSON that is not an array
        // throws IllegalStateException.
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }

    /**
     * 转成list中有map的
     */
    public static <T> List<Map<String, T>> GsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            // The TypeToken subclass keeps the full generic type at runtime. The values are read
            // as Object, so T is not checked and JSON numbers arrive as Double.
            list = gson.fromJson(gsonString, new ListMapTypeToken().getType());
        }
        return list;
    }

    /**
     * 转成map的
     */
    public static <T> Map<String, T> GsonToMaps(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            map = gson.fromJson(gsonString, new MapTypeToken().getType());
        }
        return map;
    }

    public static DrawTextBean getDrawTextBean(JSONArray array) {
        DrawTextBean drawTextBean = null;
        try {
            String text = array.getString(0);
            // Positions are read as ints and then widened, so a fraction such as 12.7 becomes
            // 12.0.
            double left = array.getInt(1);
            double top = array.getInt(2);
            double width = array.getInt(3);
            int lineheight = array.getInt(4);
            // Top is moved down by one line height. For example, top 20 with lineheight 16 gives
            // 36.
            drawTextBean = new DrawTextBean(left, top + lineheight, width, lineheight, text);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return drawTextBean;
    }

}
