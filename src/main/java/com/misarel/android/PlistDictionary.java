package com.misarel.android;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The top dict of an XML property list. Values: string as String, integer as Integer (Long when
 * it does not fit), real as Double, true/false as Boolean, array as List, dict as PlistDictionary;
 * any other element is kept as its text.
 */
public class PlistDictionary extends HashMap<String, Object> {

    public static PlistDictionary mapFromAssetsFile(Context context, String name)
            throws IOException, XmlPullParserException {
        InputStream in = context.getAssets().open(name);
        try {
            return parse(in);
        } finally {
            in.close();
        }
    }

    public static PlistDictionary mapFromFile(File file) throws IOException, XmlPullParserException {
        InputStream in = new FileInputStream(file);
        try {
            return parse(in);
        } finally {
            in.close();
        }
    }

    /**
     * False when the key is missing or not a boolean.
     */
    public boolean getBool(String key) {
        return Boolean.TRUE.equals(get(key));
    }

    /**
     * Null when the key is missing.
     */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    private static PlistDictionary parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        int event = parser.next();
        while (event != XmlPullParser.START_TAG || !"dict".equals(parser.getName())) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no dict in property list");
            }
            event = parser.next();
        }
        return readDict(parser);
    }

    /** Reads from a dict start tag to its end tag. */
    private static PlistDictionary readDict(XmlPullParser parser) throws IOException, XmlPullParserException {
        PlistDictionary dict = new PlistDictionary();
        String key = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("key".equals(parser.getName())) {
                key = parser.nextText();
            } else {
                dict.put(key, readValue(parser));
            }
        }
        return dict;
    }

    /** Reads from a value's start tag to its end tag. */
    private static Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        String tag = parser.getName();
        if ("dict".equals(tag)) {
            return readDict(parser);
        }
        if ("array".equals(tag)) {
            List<Object> list = new ArrayList<Object>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                list.add(readValue(parser));
            }
            return list;
        }
        if ("true".equals(tag) || "false".equals(tag)) {
            parser.nextTag();
            return Boolean.valueOf(tag);
        }
        String text = parser.nextText();
        if ("integer".equals(tag)) {
            long value = Long.parseLong(text.trim());
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return Integer.valueOf((int) value);
            }
            return Long.valueOf(value);
        }
        if ("real".equals(tag)) {
            return Double.valueOf(text.trim());
        }
        return text;
    }
}
