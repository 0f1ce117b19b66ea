/*
 * Turns a JSON array of assets into a Widget whose items are those assets in array order.
 */
package com.braveno.blimcore.data.parsers;

import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.page.Widget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DynamicContentParser {
    public static Widget parse(String widgetJson) throws JSONException {
        JSONArray jsonArray = new JSONArray(widgetJson);

        ArrayList<Asset> assetList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is turned back into text so that AssetParser.parseFromWidget can map
            // it.
            Asset asset = AssetParser.parseFromWidget(jsonArray.getJSONObject(i).toString());
            assetList.add(asset);
        }

        Widget widget = new Widget();
        widget.setItems(assetList);
        // The limit equals the item count; an empty array gives an empty list and a limit of 0.
        widget.setLimit(assetList.size());
        return widget;
    }
}
