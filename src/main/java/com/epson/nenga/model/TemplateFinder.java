package com.epson.nenga.model;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.data.TemplateManager;
import app.util.AppConstants;

/**
 * Maps a numeric template code to a template through a search table file of "code,name" lines.
 */
public class TemplateFinder {

	 /**
	  * Matches one line such as " 123 , tpl_01 ", capturing "123" and "tpl_01". Names with
	  * characters outside \w, like '-' or '.', do not match.
	  */
	 private static final Pattern
        PATTERN = Pattern.compile("^\\s*(\\d+)\\s*,\\s*(\\w+)\\s*$");

     /**
      * Returns a map of template IDs and template names from a template mapping
      * file.
      *
      * @return a map of Template IDs and corresponding folder/file names.
      */
	private Map<Integer, String> getSearchMap(Context context) {
        Map<Integer, String> codes = new HashMap<Integer, String>();

        try (InputStream in = getTemplateIdMap(context);
             BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {

            String[] entries = new String[2];
            String entry;
            while ((entry = br.readLine()) != null) {
                getPattern(entries, entry);

                String templateID = entries[0];

                if (templateID != null) {
                   codes.put(Integer.parseInt(templateID), entries[1]);
                }
            }
        } catch (IOException e) {
            Log.e("TemplateFinder", "Cannot read template search table", e);
        }

        return codes;
    }

       private InputStream getTemplateIdMap(Context context)
           throws FileNotFoundException {
        File templateFile = AppConstants.getAppFile(AppConstants.getTemplateSearchTablePath());
        InputStream in = new FileInputStream(templateFile);
        return in;
    }

    /**
     * uses the pattern matcher to find template ID's and template names from
     * template map.
     *
     * @param entries
     *            array entry to store the matched pattern.
     * @param entry
     *            current line to be parsed.
     */
     void getPattern(String[] entries, String entry) {
        Matcher m = PATTERN.matcher(entry);

        if (m.find() && m.groupCount() >= 2) {
            entries[0] = m.group(1);
            entries[1] = m.group(2);
        } else {
            // Nulls tell the caller the line did not match.
            entries[0] = null;
            entries[1] = null;
        }
    }
	
    /**
     * Rereads the whole table on every call. Returns null when code has no entry.
     */
    public Template findTemplate(Context context, int code) {
    	
        String templatePath = getSearchMap(context).get(code);
        if (templatePath == null) {
            return null;
        }
        
        return TemplateManager.getTemplate(templatePath, context);
    }


}
