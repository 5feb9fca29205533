package com.s1.lib.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.s1.lib.util.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Strings and drawables of a plugin, from the assets: the files of type T registered under the
 * folder D are D/T/FILE. String files are values.xml files of &lt;string name="..."&gt; entries,
 * read by load(), where \n stands for a line break as in Android's own; a drawable is looked up
 * by its file name in the registered drawable folders.
 */
public class ResourceLoader {
    private static final String TAG = "ResourceLoader";

    private final Context context;
    /**
     * String files are read in the order they were added.
     */
    private final List<String> stringFiles = new ArrayList<String>();
    private final List<String> drawableDirs = new ArrayList<String>();
    private final Map<String, String> strings = new HashMap<String, String>();

    public ResourceLoader(Context context) {
        this.context = context;
    }

    /**
     * For "string" each file is registered on its own. Any other type registers the folder D/T
     * once per file given, and the file names play no part.
     */
    public void addResources(String dir, String type, String[] files) {
        for (String file : files) {
            if ("string".equals(type)) {
                stringFiles.add(dir + "/" + type + "/" + file);
            } else {
                drawableDirs.add(dir + "/" + type);
            }
        }
    }

    /**
     * Only "drawable" is taken here; every other type is ignored.
     */
    public void addResources(String dir, String[] types) {
        for (String type : types) {
            if ("drawable".equals(type)) {
                drawableDirs.add(dir + "/" + type);
            }
        }
    }

    /**
     * When two files define the same name, the later one wins. A file that fails is logged and
     * skipped, but the strings read from it before the failure stay. Calling load again rereads
     * every file.
     */
    public void load() {
        for (String file : stringFiles) {
            try (InputStream in = context.getAssets().open(file)) {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                        // An entry with no name attribute is stored under the null key.
                        String name = parser.getAttributeValue(null, "name");
                        // The literal two characters backslash and n become a line break.
                        strings.put(name, parser.nextText().replace("\\n", "\n"));
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, file + ": " + e);
            }
        }
    }

    /** The string, or null when no loaded file has it. */
    public String getString(String name) {
        return strings.get(name);
    }

    /** The drawable of that file name, or null when no registered folder has it. */
    public Drawable getDrawable(String name) {
        // The first registered folder that holds the file wins. When a folder does not have it,
        // open throws and the next folder is tried.
        for (String dir : drawableDirs) {
            try (InputStream in = context.getAssets().open(dir + "/" + name)) {
                return Drawable.createFromStream(in, name);
            } catch (Exception e) {
                // not in this folder
            }
        }
        return null;
    }
}
