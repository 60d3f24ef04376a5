// Stand-in for the Weibo SDK's User model: screen_name and profile_image_url from a users/show
// reply; not the real SDK.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String screen_name;
    public String profile_image_url;

    /** Null when the text is not a JSON object. */
    public static User parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            User user = new User();
            user.screen_name = obj.optString("screen_name");
            user.profile_image_url = obj.optString("profile_image_url");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
