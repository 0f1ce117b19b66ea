/*
 * Builds a SearchConfig from a JSON array, adding one category per element to its category list in
 * array order.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.search.SearchConfig;
import com.braveno.blimcore.data.models.search.SearchConfigCategory;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchConfigParser {
    public static SearchConfig parseSearchConfig(String result) throws JSONException {
        JSONArray jsonArray = new JSONArray(result);
        SearchConfig searchConfig = new SearchConfig();
        for (int i = 0; i < jsonArray.length(); i++) {
            SearchConfigCategory searchConfigCategory =
                    parseSearchConfigCategory(jsonArray.getJSONObject(i).toString());
            searchConfig.getCategoryList().add(searchConfigCategory);
        }

        return searchConfig;
    }

    /**
     * Maps one category object; the method is private and used only by parseSearchConfig.
     */
    private static SearchConfigCategory parseSearchConfigCategory(String result) {
        return (SearchConfigCategory) new Gson().fromJson(result, SearchConfigCategory.class);
    }
}
