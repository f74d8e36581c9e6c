/*
 * Keeps one app-wide table of localized strings and string arrays, loaded from an XML resource
 * chosen by a language code stored through MySharedPreferences. initLanguage or setLanguage fills
 * the static stringCustom map by running readStringsXML, which hands each string-array element to
 * readStringArray. getString and getStringArray then read that map. The map and applicationContext
 * are static and shared by all callers, so one of the loaders must run before any lookup, and
 * setApplicationContext enables the fallback in getString.
 */
package com.util.language;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.milerix.MySharedPreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParserException;

import test.leo.com.resource_module.R;

public class StringsFollowLanguage {
    /**
     * Maps resource ids to a String for string entries or a String[] for array entries; it is null
     * until a loader runs and is replaced whole on each language change.
     */
    public static HashMap<Integer, Object> stringCustom;
    /**
     * Read only by getString, to fall back to the platform's own string resources.
     */
    public static Context applicationContext;

    public static void setApplicationContext(Context context) {
        StringsFollowLanguage.applicationContext = context;
    }

    /**
     * Loads only once per process: later calls keep the current table even if the stored code has
     * changed, and setLanguage covers that case instead.
     */
    public static void initLanguage(Context context) {
        if (stringCustom != null)
            return;
        // Codes map to files as 0 chinese, 1 english, 2 french, 3 spanish, 4 polski, 5 italian, 6
        // german, 7 portuguese, 8 nederlands; any other code loads english.
        switch (new MySharedPreferences(context).getLanguageSwitch()) {
            case 1:
                stringCustom = readStringsXML(context, R.xml.english);
                break;
            case 0:
                stringCustom = readStringsXML(context, R.xml.chinese);
                break;
            case 2:
                stringCustom = readStringsXML(context, R.xml.french);
                break;
            case 5:
                stringCustom = readStringsXML(context, R.xml.italian);
                break;
            case 6:
                stringCustom = readStringsXML(context, R.xml.german);
                break;
            case 3:
                stringCustom = readStringsXML(context, R.xml.spanish);
                break;
            case 7:
                stringCustom = readStringsXML(context, R.xml.portuguese);
                break;
            case 4:
                stringCustom = readStringsXML(context, R.xml.polski);
                break;
            case 8:
                stringCustom = readStringsXML(context, R.xml.nederlands);
                break;
            default:
                stringCustom = readStringsXML(context, R.xml.english);
                break;
        }
    }

    public static int getLanguage(Context context) {
        return new MySharedPreferences(context).getLanguageSwitch();
    }

    /**
     * The table wins over the app's resources. An id missing from it goes to
     * applicationContext.getString, and the result is null if no context was set. stringCustom
     * must already be loaded, and id must name a string entry because the value is cast to String.
     */
    public static String getString(int id) {
        String v = (String)stringCustom.get(id);
        if (v == null && applicationContext != null) {
            return applicationContext.getString(id);
        }
        return v;
    }

    /**
     * Returns the array parsed from the current language file, or null if the id has no entry.
     */
    public static String[] getStringArray(Context context, int id) {
        return (String[])stringCustom.get(id);
    }

    /**
     * Called with the parser just past a string-array start tag. It reads up to the matching end
     * tag and collects the text after each item start tag, so items A and B give the array {A, B}.
     */
    private static String[] readStringArray(XmlResourceParser parser) throws XmlPullParserException, IOException {
        LinkedList<String> list = new LinkedList<String>();
        while (true) {
            parser.next();
            // Inside the array only the closing tag carries this name, so the loop stops at the
            // end of the array.
            if ("string-array".equals(parser.getName()))
                break;
            String attr = parser.getName();
            if (parser.getEventType() == XmlResourceParser.START_TAG)
                if(attr.equals("item")){
                    // Steps onto the item's text event so getText returns its content.
                    parser.next();
                    list.add(parser.getText());
                }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Walks the whole XML resource once. Each string element becomes an id-to-text entry and each
     * string-array becomes an id-to-array entry, with ids resolved by name in this app's package.
     */
    private static HashMap<Integer, Object> readStringsXML(Context context, int xmlId) {
        HashMap<Integer, Object> infomap = new HashMap<Integer, Object>();
        Resources res = context.getResources();
        String pkName = context.getPackageName();
        XmlResourceParser parser = context.getResources().getXml(xmlId);

        try {
            int	eventTag;
            for (eventTag = parser.next(); eventTag!= XmlResourceParser.END_DOCUMENT; eventTag = parser.next()) {
                switch (eventTag) {
                    case XmlResourceParser.START_TAG:
                        String attr = parser.getName();
                        if ("string".equals(attr)) {
                            parser.getAttributeName(0);
                            // Takes the first attribute as the resource name, so name must be
                            // listed first on each element.
                            String name = parser.getAttributeValue(0);
                            int eventType = parser.next();
                            // Only text directly after the start tag is kept; an element with no
                            // text produces no entry.
                            if (eventType == XmlResourceParser.TEXT) {
                                String content = parser.getText();
                                // getIdentifier gives 0 when no string resource has that name, so
                                // such entries are stored under key 0.
                                int id = res.getIdentifier(name, "string", pkName);
                                infomap.put(id, content);
                            }
                        } else if ("string-array".equals(attr)) {
                            parser.getAttributeName(0);
                            String name = parser.getAttributeValue(0);
                            // Arrays resolve under the array type, so a string and an array with
                            // the same name get different ids.
                            int id = res.getIdentifier(name, "array", pkName);
                            infomap.put(id, readStringArray(parser));
                        }
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            // On a parse or read error the stack trace is printed, and the entries read so far are
            // still returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the parser is released either way.
            parser.close();
        }
        return infomap;
    }

    /**
     * Reloads the table and persists the new code. A code equal to the stored one returns at once
     * and leaves stringCustom as it is.
     */
    public static void setLanguage(Context context, int languageId) {
        MySharedPreferences mySharedPreferences = new MySharedPreferences(context);
        if (languageId == mySharedPreferences.getLanguageSwitch())
            return;
        // Each branch loads the file before saving the code; an unknown code loads english but is
        // still saved as given.
        switch (languageId) {
            case 1:
                stringCustom = readStringsXML(context, R.xml.english);
                mySharedPreferences.saveLanguageSwitch(languageId);
                break;
            case 0:
                stringCustom = readStringsXML(context, R.xml.chinese);
                mySharedPreferences.saveLanguageSwitch(languageId);
                break;
            case 2:
                stringCustom = readStringsXML(context, R.xml.french);
                mySharedPreferences.saveLanguageSwitch(languageId);

                break;
            case 5:
                stringCustom = readStringsXML(context, R.xml.italian);
                mySharedPreferences.saveLanguageSwitch(languageId);
                break;
            case 6:
                stringCustom = readStringsXML(context, R.xml.german);
                mySharedPreferences.saveLanguageSwitch(languageId);

                break;
            case 3:
                stringCustom = readStringsXML(context, R.xml.spanish);
                mySharedPreferences.saveLanguageSwitch(languageId);
                break;
            case 7:
                stringCustom = readStringsXML(context, R.xml.portuguese);
                mySharedPreferences.saveLanguageSwitch(languageId);
                break;
            case 4:
                stringCustom = readStringsXML(context, R.xml.polski);
                mySharedPreferences.saveLanguageSwitch(languageId);
                break;
            case 8:
                stringCustom = readStringsXML(context, R.xml.nederlands);
                mySharedPreferences.saveLanguageSwitch(languageId);
                break;
            default:
                stringCustom = readStringsXML(context, R.xml.english);
                mySharedPreferences.saveLanguageSwitch(languageId);
                break;
        }
    }
}
