/*
 * Converts the category list JSON into a CategoryListResponse holding the result code and either
 * an error message or a list of Category objects. parse reads the envelope and passes the "data"
 * array to parseCategories. parseCategories is public and static, so other code can fill its own
 * list with it. Each category's language comes from the response's optional "la" field, or else
 * from DeviceUtils. onStart and onFinish do nothing.
 */
package com.ixrovik.video.request;

import android.text.TextUtils;

import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the category list JSON into a CategoryListResponse. Input that is not JSON gives an empty
 * response; malformed JSON gives null, which the requester reports as a failure.
 */
public class CategoryListParser implements ApiRequester.ResponseParser {

    private static final String TAG = "CategoryDataListResponseParser";

    @Override
    public Object parse(Object rawResponse) {

        Logger.d(TAG, "CategoryDataListResponseParser = " + rawResponse);
        // Created before the type check, so a null or non-JSONObject input returns it with code 0
        // and with both errorMessage and categories left null.
        CategoryListResponse response = new CategoryListResponse();

        if (rawResponse != null && rawResponse instanceof JSONObject) {
            JSONObject object = (JSONObject) rawResponse;
            try {
                // getInt throws when "code" is missing or not numeric, which leads to the catch
                // and a null result.
                response.code = object.getInt("code");
                // A non-empty errmsg is taken whatever the code is. An empty string falls through
                // to the data path, which then requires "data" to be an array.
                if (object.has("errmsg") && object.getString("errmsg").length() > 0) {
                    response.errorMessage = object.getString("errmsg");
                } else {
                    JSONArray array = object.getJSONArray("data");
                    response.categories = new ArrayList<Category>();
                    // Optional. Null here makes parseCategories fall back to the device language.
                    String language = object.has("la") ? object.getString("la")  : null;
                    parseCategories(language, response.categories, array);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return response;
    }

    @Override
    public void onStart(Object request) {
    }

    @Override
    public void onFinish(Object request) {
    }

    /**
     * Appends to list without clearing it. A missing category_id, category_name, is_show or
     * allow_edit throws JSONException, and the categories already added stay in the list. When
     * show_number or total_number is absent, that field keeps its Category default.
     */
    public static final void parseCategories(final String language, final List<Category> list, final JSONArray array) throws JSONException {
        final int length = array.length();
        for (int i = 0; i < length; i++) {
            final Category category = new Category();
            final JSONObject object = array.getJSONObject(i);
            category.idNumber = object.getInt(CATEGORY_ID);
            category.label = object.getString(CATEGORY_NAME);
            // Only the value 1 marks the category as added; any other number gives false.
            category.added = object.getInt(IS_SHOW) == 1;
            if (object.has("show_number")) {
                category.showDramaSelectView = object.getInt("show_number") == 1;
            }
            if (object.has("total_number")) {
                category.dramaCount = object.getInt("total_number");
            }

            // allow_edit 2 means the category can be neither edited nor moved, and 1 means it can
            // be edited. Any other value, such as 0, means it cannot be edited and leaves
            // disableMove at its default.
            if (object.getInt(ALLOW_EDIT) == 2) {
                category.allowEdit = false;
                category.disableMove = true;
            } else {
            	category.allowEdit = object.getInt(ALLOW_EDIT) == 1;
            }
            // A non-empty "la" in the response overrides the device language for every category.
            // Without it, the language cached when the request was sent is used, or else the
            // stored one.
            if (TextUtils.isEmpty(language)) {
                if (!TextUtils.isEmpty(DeviceUtils.language)) {
                    category.language = DeviceUtils.language;
                } else {
                    category.language = DeviceUtils.getLanguage();
                }
            } else {
                category.language = language;
            }
            list.add(category);
        }
    }
    /**
     * Names of the required keys that parseCategories reads from each category object.
     */
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";
    public static final String IS_SHOW = "is_show";
    public static final String ALLOW_EDIT = "allow_edit";
}
