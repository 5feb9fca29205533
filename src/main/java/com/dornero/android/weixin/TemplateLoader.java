package com.dornero.android.weixin;

import android.content.Context;

import com.s1.lib.util.Logger;
import com.s1.lib.util.StreamUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The local share templates, for when the server has none: the asset skynet/weixin/template.json
 * holds one {weixin_title, weixin_msg, weixin_msg_url} object per type.
 */
final class TemplateLoader {
    private static final String TAG = "TemplateLoader";
    private static final String ASSET = "skynet/weixin/template.json";

    private final Context context;

    private TemplateLoader(Context context) {
        this.context = context;
    }

    static TemplateLoader from(Context context) {
        return new TemplateLoader(context);
    }

    /** The template of the type, 5 for a chat and 6 for the moments, as JSON text; null when there is none. */
    String getTemplate(int type) {
        try {
            // The asset is read and parsed again on every call. Nothing is cached.
            JSONObject templates = new JSONObject(new String(
                    StreamUtils.readBytes(context.getAssets().open(ASSET)), "UTF-8"));
            // Keys are the type as text, such as "5". A missing key gives null.
            JSONObject template = templates.optJSONObject(String.valueOf(type));
            return template == null ? null : template.toString();
        } catch (IOException | JSONException e) {
            // A missing or malformed asset is logged and treated as having no template.
            Logger.error(TAG, ASSET + ": " + e);
            return null;
        }
    }
}
