/*
 * Parses the theme list text into ThemeBean and ThemeSortBean lists in one static call, so a
 * caller gets either a filled object or null.
 */
package com.brinedor.fotoime.stickers.plugin.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The theme list: {"themes": [...], "downSort": [{"name": keyboard package}, ...]}. */
public class ThemeRespons {
    private final List<ThemeBean> themes = new ArrayList<>();
    private final List<ThemeSortBean> downSort = new ArrayList<>();

    /** The parsed list, or null when the text is no theme list. */
    public static ThemeRespons parseToBean(String json) {
        try {
            JSONObject root = new JSONObject(json);
            // The themes array is required; if it is absent or not an array, getJSONArray throws
            // and the catch returns null, as it does for text that is not JSON at all.
            JSONArray themes = root.getJSONArray("themes");
            // downSort is optional: optJSONArray gives null, the loop then adds nothing, and the
            // list stays empty.
            JSONArray downSort = root.optJSONArray("downSort");
            ThemeRespons respons = new ThemeRespons();
            for (int i = 0; i < themes.length(); i++) {
                respons.themes.add(new ThemeBean(themes.getJSONObject(i)));
            }
            for (int i = 0; downSort != null && i < downSort.length(); i++) {
                // Each downSort entry must be an object with a name string, or the whole parse
                // returns null.
                respons.downSort.add(new ThemeSortBean(downSort.getJSONObject(i).getString("name")));
            }
            return respons;
        } catch (JSONException e) {
            return null;
        }
    }

    public List<ThemeBean> getThemes() {
        return themes;
    }

    public List<ThemeSortBean> getDownSort() {
        return downSort;
    }
}
