/*
 * Holds one recognition result either as whole text or as positioned items, and converts lazily
 * between the two forms. getItems splits the text into items on first use and caches them.
 * getString joins the items with newlines and caches the text, and getStringList caches the
 * per-item strings, so each form is built once and then reused. The type field is a plain tag set
 * by the constructors. OcrItem carries one piece of text with its box, and OCRListener receives
 * either a result or an error message.
 */
package com.ixlezo.accessimind.ai;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrResult {
    private String text;
    /**
     * Tag set by the constructors: it stays 0 for the text-only constructor and becomes 2 for the
     * items-only one.
     */
    private int type = 0;
    private OcrItem[] items;
    private String[] stringList;
    
    public OcrResult(OcrItem[] items) {
        this.items = items;
        this.type = 2;
    }
    
    public OcrResult(String text) {
        this.text = text;
    }
    
    public OcrResult(int type, OcrItem[] items) {
        this.items = items;
        this.type = type;
    }
    
    public OcrResult(int type, String text) {
        this.text = text;
        this.type = type;
    }
    
    public OcrItem[] getItems() {
        if (items == null && text != null) {
            // Splits on runs of newlines and ideographic full stops, so "A。B\n\nC" gives three
            // items; no boxes are set, so x, y, width and height stay 0.
            String[] lines = text.split("[。\n]+");
            items = new OcrItem[lines.length];
            for (int i = 0; i < lines.length; i++) {
                items[i] = new OcrItem(lines[i]);
            }
        }
        return items;
    }
    
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        JSONArray itemsJson = new JSONArray();
        // Called for its side effect of building items from text; the loop then reads the field it
        // filled.
        if (getItems() != null) {
            for (OcrItem item : items) {
                JSONObject itemJson = new JSONObject();
                try {
                    itemJson.put("x", item.x);
                    itemJson.put("y", item.y);
                    itemJson.put("width", item.width);
                    itemJson.put("height", item.height);
                    itemJson.put("text", item.text);
                    itemsJson.put(itemJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            json.put("items", itemsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An object is returned even with neither text nor items, holding an empty items array.
        return json;
    }
    
    public String getString() {
        if (text != null) return text;
        StringBuilder sb = new StringBuilder();
        // Reached only when text is null, so items must be non-null here; every item, including
        // the last, is followed by a newline.
        for (OcrItem item : items) {
            sb.append(item.text).append("\n");
        }
        // Cached, so later calls skip the join.
        text = sb.toString();
        return text;
    }
    
    public String[] getStringList() {
        if (stringList != null) {
            return stringList;
        }
        if (items == null) {
            // Text-only results get a fresh one-element array on each call, which is not cached,
            // and items are not built here, unlike in getItems.
            return new String[] {text};
        }
        String[] result = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = items[i].text;
        }
        // Cached, so changes to the items after the first call are not seen.
        stringList = result;
        return result;
    }
    
    public int getType() {
        return type;
    }
    
    @Override
    public String toString() {
        return getString();
    }
    
    /**
     * An Item in the OCR result
     */
    public static class OcrItem {
        public String text;
        public int x, y, width, height;
        /**
         * Default font size; only the copy constructor and the six-argument constructor replace
         * it.
         */
        public int size = 16;
        public int confidence;
        
        public OcrItem() {
        }
        
        /**
         * Copies every field, so the new item can be changed without touching the source.
         */
        public OcrItem(OcrItem item) {
            this.x = item.x;
            this.y = item.y;
            this.width = item.width;
            this.height = item.height;
            this.text = item.text;
            this.size = item.size;
            this.confidence = item.confidence;
        }
        
        public OcrItem(String text) {
            this.text = text;
        }
        
        public OcrItem(String text, int x, int y, int width, int height, int size) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.size = size;
        }
        
        @Override
        public String toString() {
            return "OcrItem{" +
                    "text='" + text + '\'' +
                    ", x=" + x +
                    ", y=" + y +
                    ", width=" + width +
                    ", height=" + height +
                    ", size=" + size +
                    ", confidence=" + confidence +
                    '}';
        }
    }
    
    /**
     * Result callback: onDone gets a finished result, onError gets a message describing the
     * failure.
     */
    public interface OCRListener {
        void onDone(OcrResult ocr);
        
        void onError(String message);
    }
}
