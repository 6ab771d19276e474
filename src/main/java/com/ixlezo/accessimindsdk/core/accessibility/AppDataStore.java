package com.ixlezo.accessimindsdk.core.accessibility;

import android.util.Log;

import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps the app's saved lists (clipboard, favourites, recent plugins and tools, recent commands
 * and timer items) as serialized string lists in device-protected storage, so the settings screens
 * can read and change them while the service is not running. A list that was never saved, or cannot be
 * read, loads as an empty list.
 */
public class AppDataStore {

    private static final String TAG = "AppDataStore";

    private AppDataStore() {
    }

    private static File file(String name) {
        return new File(AccessiMindSdkApplication.getInstance().createDeviceProtectedStorageContext().getFilesDir(), name);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<String> load(String name) {
        File file = file(name);
        if (!file.exists()) return new ArrayList<>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ArrayList<String>) in.readObject();
        } catch (Exception e) {
            Log.w(TAG, "load " + name, e);
            return new ArrayList<>();
        }
    }

    private static void save(String name, ArrayList<String> list) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(name)))) {
            out.writeObject(list);
        } catch (Exception e) {
            Log.w(TAG, "save " + name, e);
        }
    }

    public static ArrayList<String> loadClipboard() {
        return load("clipboard.dat");
    }

    public static ArrayList<String> getClipboardList() {
        return loadClipboard();
    }

    public static void saveClipboard(ArrayList<String> list) {
        save("clipboard.dat", list);
    }

    public static void saveClipboardList(ArrayList<String> list) {
        saveClipboard(list);
    }

    public static ArrayList<String> loadFavorites() {
        return load("favorites.dat");
    }

    public static ArrayList<String> getFavoritesList() {
        return loadFavorites();
    }

    public static void saveFavorites(ArrayList<String> list) {
        save("favorites.dat", list);
    }

    public static void saveFavoritesList(ArrayList<String> list) {
        saveFavorites(list);
    }

    public static ArrayList<String> loadPlugins() {
        return load("plugins.dat");
    }

    public static void savePlugins(ArrayList<String> list) {
        save("plugins.dat", list);
    }

    public static ArrayList<String> loadTools() {
        return load("tools.dat");
    }

    public static void saveTools(ArrayList<String> list) {
        save("tools.dat", list);
    }

    public static ArrayList<String> loadCommands() {
        return load("commands.dat");
    }

    public static void saveCommands(ArrayList<String> list) {
        save("commands.dat", list);
    }

    public static void saveTimers(ArrayList<String> list) {
        save("timers.dat", list);
    }
}
