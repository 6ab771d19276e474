package com.ixlezo.accessimind.ai;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlezo.accessimind.util.HttpUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * Client for one AI feature on an OpenAI-compatible chat completions endpoint (base_url + key
 * from the AI config). Each call sends a system prompt, the user text and optionally an image,
 * and answers on the main thread through AiCallback.
 */
public class AiClient {
    public interface AiCallback {
        void onSuccess(String result);

        void onFailure(Exception e);
    }

    private final String baseUrl;
    private final String apiKey;
    private String defaultModel = "";
    private String defaultSystemPrompt = "";
    private String promptPrefix = "";
    private String defaultExtraParams = "";

    public AiClient(String baseUrl, String apiKey) {
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
    }

    public void setDefaultModel(String model) {
        defaultModel = model;
    }

    public void setDefaultSystemPrompt(String systemPrompt) {
        defaultSystemPrompt = systemPrompt;
    }

    /** The configured prompt, sent as the user text of describeImageWithPrefix and before chat text. */
    public void setPromptPrefix(String prefix) {
        promptPrefix = prefix;
    }

    /** A JSON object whose fields are added to every request body, e.g. {"temperature":0.2}. */
    public void setDefaultExtraParams(String extraParamsJson) {
        defaultExtraParams = extraParamsJson;
    }

    public void chat(String text, AiCallback callback) {
        sendRequest(defaultModel, messages(promptPrefix + text, null), defaultExtraParams, callback);
    }

    public void describeImage(String text, byte[] image, AiCallback callback) {
        sendRequest(defaultModel, messages(text, image), defaultExtraParams, callback);
    }

    public void describeImageWithPrefix(byte[] image, AiCallback callback) {
        sendRequest(defaultModel, messages(promptPrefix, image), defaultExtraParams, callback);
    }

    /** Posts the messages and hands the first choice's message content to the callback. */
    public void sendRequest(String model, JsonArray messages, String extraParamsJson, AiCallback callback) {
        JsonObject body;
        try {
            body = extraParamsJson == null || extraParamsJson.trim().isEmpty()
                    ? new JsonObject() : JsonParser.parseString(extraParamsJson).getAsJsonObject();
        } catch (RuntimeException e) {
            notifyFailure(callback, new IOException("Invalid extra_params: " + e.getMessage()));
            return;
        }
        body.addProperty("model", model);
        body.add("messages", messages);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        headers.put("Authorization", "Bearer " + apiKey);
        String url = baseUrl.endsWith("/") ? baseUrl + "chat/completions" : baseUrl + "/chat/completions";
        HttpUtil.postJson(url, body.toString(), headers, response -> {
            if (response.code < 200 || response.code >= 300) {
                notifyFailure(callback, new IOException("HTTP " + response.code + ": " + response.text));
                return;
            }
            try {
                String content = JsonParser.parseString(response.text).getAsJsonObject()
                        .getAsJsonArray("choices").get(0).getAsJsonObject()
                        .getAsJsonObject("message").get("content").getAsString();
                callback.onSuccess(content);
            } catch (RuntimeException e) {
                notifyFailure(callback, new IOException("Unexpected AI response", e));
            }
        });
    }

    public void notifyFailure(AiCallback callback, Exception e) {
        if (callback != null) callback.onFailure(e);
    }

    private JsonArray messages(String text, byte[] image) {
        JsonArray messages = new JsonArray();
        if (defaultSystemPrompt != null && !defaultSystemPrompt.isEmpty()) {
            JsonObject system = new JsonObject();
            system.addProperty("role", "system");
            system.addProperty("content", defaultSystemPrompt);
            messages.add(system);
        }
        JsonObject user = new JsonObject();
        user.addProperty("role", "user");
        if (image == null) {
            user.addProperty("content", text);
        } else {
            JsonArray content = new JsonArray();
            JsonObject textPart = new JsonObject();
            textPart.addProperty("type", "text");
            textPart.addProperty("text", text);
            content.add(textPart);
            JsonObject imageUrl = new JsonObject();
            imageUrl.addProperty("url", "data:image/jpeg;base64," + Base64.encodeToString(image, Base64.NO_WRAP));
            JsonObject imagePart = new JsonObject();
            imagePart.addProperty("type", "image_url");
            imagePart.add("image_url", imageUrl);
            content.add(imagePart);
            user.add("content", content);
        }
        messages.add(user);
        return messages;
    }
}
