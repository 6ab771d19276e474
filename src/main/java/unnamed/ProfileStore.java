/*
 * Keeps a set of named settings profiles and rules that map application ids to profiles, and turns
 * the whole store into a size-limited JSON document and back. fromJson checks each part of the
 * document in a fixed order: profiles come first, because the default id, application rules, SDK
 * store entries and manual-profile entries are all looked up against them. toJson writes the same
 * layout back as version 2. resolveProfileId picks the profile that serves a request.
 * createProfile, setApplicationProfile and validateName apply the same count, name and rule limits
 * that fromJson applies when reading.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The ConstraintLayout solver role once held here is kept in ProfileStoreLibraryRoles.
public final class ProfileStore
{
   /**
    * Id of the profile used when neither a requested id nor an application rule resolves; every
    * method casts it to String, and the no-arg constructor leaves it null.
    */
   public Object defaultProfileId;
   /**
    * Maps profile id to Profile; insertion order is the order toJson writes profiles in. The field
    * is declared Object, but every method casts it to LinkedHashMap, so assigning any other type
    * fails with ClassCastException.
    */
   public Object profiles;
   /**
    * Maps application id to profile id; resolveProfileId reads it only while automatic is true.
    */
   public Object applications;
   /**
    * Maps profile id to a store name; fromJson limits names to 255 characters with no slash or
    * backslash.
    */
   public Object sdkStores;
   /**
    * Profile ids held in a set, so a repeated id is kept once.
    */
   public AbstractCollection manualProfiles;
   /**
    * Maps a key to a raw string; toJson writes these only when asked to.
    */
   public Object legacyRawBackups;
   public boolean automatic;
   public boolean autoSave;

   /**
    * Starts empty with automatic true and autoSave false, which are the same defaults fromJson
    * uses when those keys are absent.
    */
   public ProfileStore()
   {
      this.profiles = new LinkedHashMap();
      this.applications = new LinkedHashMap();
      this.sdkStores = new LinkedHashMap();
      this.manualProfiles = new LinkedHashSet();
      this.legacyRawBackups = new LinkedHashMap();
      this.automatic = true;
      this.autoSave = false;
   }

   // Copies a values map, copying set values and dropping null ones.
   public static LinkedHashMap copyMap(Map source)
   {
      LinkedHashMap<String, Object> copy = new LinkedHashMap<>();

      for (Map.Entry entry : (Set<Map.Entry>)source.entrySet()) {
         Object value = entry.getValue();
         // Each set is copied into a new LinkedHashSet, so changing a set in the copy leaves the
         // source's set as it was; all other values are put by reference.
         if (value instanceof Set) {
            value = new LinkedHashSet((Set)value);
         }

         if (value != null) {
            // Keys are cast to String, so a map with any other key type throws ClassCastException
            // here.
            copy.put((String)entry.getKey(), value);
         }
      }

      return copy;
   }

   // Parses a stored document; returns null if it is malformed or exceeds a limit.
   public static ProfileStore fromJson(String json) throws JSONException
   {
      // Each rejection sets a short error code and breaks out of the labeled block, so every
      // rejection reaches the single ParseErrors.event call and returns null; missing or wrongly
      // typed fields instead make the org.json getters throw JSONException, which this method
      // passes on.
      String error;
      invalid: {
         // Null or over-long input skips the whole block and ends with the error code "limit".
         if (json != null && json.length() <= 4194304) {
            JSONObject root = new JSONObject(json);
            int version = root.getInt("version");
            // Versions 1 and 2 are read the same way below.
            if (version != 1 && version != 2) {
               error = "version";
               break invalid;
            }

            ProfileStore store = new ProfileStore();
            LinkedHashMap profiles = (LinkedHashMap)store.profiles;
            JSONArray profileArray = root.getJSONArray("profiles");
            // A store needs 1 to 32 profiles; an empty array rejects the document, so a store
            // returned from here holds at least one profile.
            if (profileArray.length() < 1 || profileArray.length() > 32) {
               error = "profile_count";
               break invalid;
            }

            for (int index = 0; index < profileArray.length(); index++) {
               JSONObject profileObject = profileArray.getJSONObject(index);
               String id = profileObject.getString("id");
               // Ids must be 1 to 64 characters and unique within the document; a UUID from
               // createProfile is 36 characters long, so it passes.
               if (id.length() > 64 || id.isEmpty() || profiles.containsKey(id)) {
                  error = "profile_id";
                  break invalid;
               }

               // The name is compared only with profiles parsed before it, so "Work" after "work"
               // counts as a duplicate. validateName logs a bad name and returns null without
               // aborting the parse.
               String name = store.validateName(profileObject.getString("name"), (String)null);
               JSONObject valuesObject = profileObject.getJSONObject("values");
               // A profile may hold at most 1024 keys, and each key at most 512 characters.
               if (valuesObject.length() > 1024) {
                  error = "key_count";
                  break invalid;
               }

               LinkedHashMap<String, Object> values = new LinkedHashMap<>();
               Iterator<String> keys = valuesObject.keys();

               while (keys.hasNext()) {
                  String key = keys.next();
                  if (key.length() > 512) {
                     error = "key_limit";
                     break invalid;
                  }

                  JSONObject valueObject = valuesObject.getJSONObject(key);
                  String type = valueObject.getString("type");
                  switch (type) {
                     case "int":
                        // The value is read as a long so that out-of-range numbers can be caught:
                        // 3000000000 is above 2147483647 and yields "range" instead of wrapping.
                        long intValue = valueObject.getLong("value");
                        if (intValue >= Integer.MIN_VALUE && intValue <= Integer.MAX_VALUE) {
                           values.put(key, (int)intValue);
                           break;
                        }

                        error = "range";
                        break invalid;
                     case "float":
                        // Narrowing to float turns a magnitude such as 1e40 into infinity, which
                        // the finiteness check rejects as "range".
                        float floatValue = (float)valueObject.getDouble("value");
                        if (Float.isFinite(floatValue)) {
                           values.put(key, floatValue);
                           break;
                        }

                        error = "range";
                        break invalid;
                     case "bool":
                        // get plus instanceof accepts only a real JSON boolean; the string "true"
                        // is rejected as "type".
                        Object boolValue = valueObject.get("value");
                        if (boolValue instanceof Boolean) {
                           values.put(key, boolValue);
                           break;
                        }

                        error = "type";
                        break invalid;
                     case "long":
                        // Long values use the full long range with no further check.
                        values.put(key, valueObject.getLong("value"));
                        break;
                     case "string":
                        Object stringValue = valueObject.get("value");
                        if (stringValue instanceof String && ((String)stringValue).length() <= 131072) {
                           values.put(key, stringValue);
                           break;
                        }

                        error = "type";
                        break invalid;
                     case "set":
                        JSONArray setArray = valueObject.getJSONArray("value");
                        // A set may hold up to 256 elements of at most 1024 characters each;
                        // repeated elements collapse into one and keep the order they were first
                        // seen in.
                        if (setArray.length() <= 256) {
                           LinkedHashSet<String> set = new LinkedHashSet<>();

                           for (int item = 0; item < setArray.length(); item++) {
                              String element = setArray.getString(item);
                              if (element.length() > 1024) {
                                 error = "limit";
                                 break invalid;
                              }

                              set.add(element);
                           }

                           values.put(key, set);
                           break;
                        }

                        error = "limit";
                        break invalid;
                     default:
                        error = "unknown_type";
                        break invalid;
                  }
               }

               profiles.put(id, new Profile(id, name, values));
            }

            // The default and all later lookups run after every profile is parsed, because they
            // are checked against the profiles map.
            String defaultId = root.getString("default");
            store.defaultProfileId = defaultId;
            // getProfile only logs an unknown id through StoreErrors; its result is discarded and
            // parsing goes on.
            store.getProfile(defaultId);
            store.automatic = root.optBoolean("automatic", true);
            store.autoSave = root.optBoolean("autoSave", false);
            JSONObject applications = root.getJSONObject("applications");
            // The 256-rule cap is checked before any rule is read.
            if (applications.length() > 256) {
               error = "rule_count";
               break invalid;
            }

            Iterator<String> applicationKeys = applications.keys();

            while (applicationKeys.hasNext()) {
               String application = applicationKeys.next();
               String profileId = applications.getString(application);
               // Rules that name an unknown profile are skipped without a log; the others go
               // through setApplicationProfile, which logs a malformed application id instead of
               // rejecting the document.
               if (profiles.containsKey(profileId)) {
                  store.setApplicationProfile(application, profileId);
               }
            }

            // sdkStores, manualProfiles and legacyRawBackups are optional; when a key is absent,
            // the constructor's empty collection stays in place.
            JSONObject sdkStores = root.optJSONObject("sdkStores");
            if (sdkStores != null) {
               Iterator<String> storeKeys = sdkStores.keys();

               while (storeKeys.hasNext()) {
                  String profileId = storeKeys.next();
                  store.getProfile(profileId);
                  String storeName = sdkStores.getString(profileId);
                  // store names may not contain '/' or '\'
                  if (storeName.length() > 255 || storeName.indexOf(47) >= 0 || storeName.indexOf(92) >= 0) {
                     error = "sdk_store";
                     break invalid;
                  }

                  ((LinkedHashMap)store.sdkStores).put(profileId, storeName);
               }
            }

            JSONArray manualProfiles = root.optJSONArray("manualProfiles");
            if (manualProfiles != null) {
               // At most 32 ids are allowed, the same as the profile cap; repeated ids collapse in
               // the set.
               if (manualProfiles.length() > 32) {
                  error = "manual_profile_limit";
                  break invalid;
               }

               for (int index = 0; index < manualProfiles.length(); index++) {
                  String profileId = manualProfiles.getString(index);
                  store.getProfile(profileId);
                  ((LinkedHashSet)store.manualProfiles).add(profileId);
               }
            }

            JSONObject legacyRawBackups = root.optJSONObject("legacyRawBackups");
            if (legacyRawBackups != null) {
               Iterator<String> backupKeys = legacyRawBackups.keys();

               while (backupKeys.hasNext()) {
                  String backupKey = backupKeys.next();
                  String backup = legacyRawBackups.getString(backupKey);
                  // Each backup is held to the same character limit as the whole input.
                  if (backup.length() > 4194304) {
                     error = "legacy_backup_limit";
                     break invalid;
                  }

                  ((LinkedHashMap)store.legacyRawBackups).put(backupKey, backup);
               }
            }

            return store;
         }

         error = "limit";
      }

      ParseErrors.event(error);
      return null;
   }

   /**
    * With a null profileId the application's rule is removed; otherwise the rule is added or
    * replaced. Invalid input is logged through StoreErrors and leaves the map unchanged.
    */
   public void setApplicationProfile(String application, String profileId)
   {
      LinkedHashMap applications = (LinkedHashMap)this.applications;
      // application ids look like dotted package names
      if (application != null && application.length() <= 255 && application.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z0-9_]+)+")) {
         if (profileId == null) {
            applications.remove(application);
         } else {
            // This lookup only logs an unknown profile id; the rule is stored whatever it finds.
            this.getProfile(profileId);
            // The 256-rule cap only blocks new applications; changing the profile of an
            // application that already has a rule still works at 256 rules.
            if (!applications.containsKey(application) && applications.size() >= 256) {
               StoreErrors.log("rule_limit");
            } else {
               applications.put(application, profileId);
            }
         }
      } else {
         StoreErrors.log("invalid_app");
      }
   }

   /**
    * Returns a store with its own maps and sets and a new Profile object for each entry, in the
    * same order; the other collections are filled with putAll and addAll.
    */
   public ProfileStore copy()
   {
      ProfileStore result = new ProfileStore();
      result.defaultProfileId = (String)this.defaultProfileId;
      result.automatic = this.automatic;
      result.autoSave = this.autoSave;

      for (Profile profile : (Collection<Profile>)((LinkedHashMap)this.profiles).values()) {
         ((LinkedHashMap)result.profiles).put(profile.id, new Profile(profile.id, profile.name, profile.values));
      }

      ((LinkedHashMap)result.applications).putAll((LinkedHashMap)this.applications);
      ((LinkedHashMap)result.sdkStores).putAll((LinkedHashMap)this.sdkStores);
      ((LinkedHashSet)result.manualProfiles).addAll((LinkedHashSet)this.manualProfiles);
      ((LinkedHashMap)result.legacyRawBackups).putAll((LinkedHashMap)this.legacyRawBackups);
      return result;
   }

   public String createProfile(String name, Map values)
   {
      LinkedHashMap profiles = (LinkedHashMap)this.profiles;
      // This is the same 32-profile maximum that fromJson accepts.
      if (profiles.size() >= 32) {
         StoreErrors.log("profile_limit");
         return null;
      } else {
         name = this.validateName(name, (String)null);
         // The id is a random UUID string of 36 characters, inside the 64-character id limit; it
         // is not checked against existing ids.
         String id = UUID.randomUUID().toString();
         profiles.put(id, new Profile(id, name, values));
         return id;
      }
   }

   /**
    * The requested id wins if it exists, then the application rule while automatic is on, then the
    * default. Example: for a request "gone" that does not exist, with automatic on and "com.a.b"
    * mapped to an existing "p1", the result is "p1"; with automatic off it is defaultProfileId,
    * which may be null.
    */
   public String resolveProfileId(String application, String requestedId)
   {
      LinkedHashMap profiles = (LinkedHashMap)this.profiles;
      if (requestedId != null && profiles.containsKey(requestedId)) {
         return requestedId;
      } else {
         String mapped;
         if (this.automatic && application != null) {
            mapped = (String)((LinkedHashMap)this.applications).get(application);
         } else {
            mapped = null;
         }

         String resolved;
         // A rule that points at a profile that no longer exists falls back to the default.
         if (mapped != null && profiles.containsKey(mapped)) {
            resolved = mapped;
         } else {
            resolved = (String)this.defaultProfileId;
         }

         return resolved;
      }
   }

   /**
    * Returns null when any value has an unsupported type or when the finished document is over the
    * size limit.
    */
   public String toJson(boolean includeLegacyBackups) throws JSONException
   {
      JSONObject root = new JSONObject().put("version", 2).put("default", (String)this.defaultProfileId).put("automatic", this.automatic).put("autoSave", this.autoSave);
      JSONArray profileArray = new JSONArray();

      for (Profile profile : (Collection<Profile>)((LinkedHashMap)this.profiles).values()) {
         JSONObject valuesObject = new JSONObject();

         for (Map.Entry entry : (Set<Map.Entry>)profile.values.entrySet()) {
            String type;
            String key = (String)entry.getKey();
            Object value = entry.getValue();
            // Integer and Long get different tags, so fromJson restores the same boxed type. A
            // Double, a null or any other type hits "invalid_value" and aborts the whole document.
            if (value instanceof Boolean) {
               type = "bool";
            } else if (value instanceof Integer) {
               type = "int";
            } else if (value instanceof Long) {
               type = "long";
            } else if (value instanceof Float) {
               type = "float";
            } else if (value instanceof String) {
               type = "string";
            } else {
               if (!(value instanceof Set)) {
                  StoreErrors.log("invalid_value");
                  return null;
               }

               type = "set";
            }

            Object jsonValue;
            if (value instanceof Set) {
               JSONArray setArray = new JSONArray();

               // Elements are put as they are; fromJson reads each one back with getString.
               for (Object element : (Set)value) {
                  setArray.put(element);
               }

               jsonValue = setArray;
            } else {
               jsonValue = value;
            }

            valuesObject.put(key, new JSONObject().put("type", type).put("value", jsonValue));
         }

         profileArray.put(new JSONObject().put("id", profile.id).put("name", profile.name).put("values", valuesObject));
      }

      JSONObject applications = new JSONObject();

      for (Map.Entry entry : (Set<Map.Entry>)((LinkedHashMap)this.applications).entrySet()) {
         applications.put((String)entry.getKey(), entry.getValue());
      }

      JSONObject sdkStores = new JSONObject();

      for (Map.Entry entry : (Set<Map.Entry>)((LinkedHashMap)this.sdkStores).entrySet()) {
         sdkStores.put((String)entry.getKey(), entry.getValue());
      }

      // sdkStores and manualProfiles are always written, even when empty; legacyRawBackups is
      // written only when includeLegacyBackups is true.
      root.put("sdkStores", sdkStores);
      JSONArray manualProfiles = new JSONArray();
      Iterator iterator = ((LinkedHashSet)this.manualProfiles).iterator();

      while (iterator.hasNext()) {
         manualProfiles.put((String)iterator.next());
      }

      root.put("manualProfiles", manualProfiles);
      if (includeLegacyBackups) {
         JSONObject legacyRawBackups = new JSONObject();

         for (Map.Entry entry : (Set<Map.Entry>)((LinkedHashMap)this.legacyRawBackups).entrySet()) {
            legacyRawBackups.put((String)entry.getKey(), entry.getValue());
         }

         root.put("legacyRawBackups", legacyRawBackups);
      }

      String document = root.put("profiles", profileArray).put("applications", applications).toString();
      // The UTF-8 byte count can exceed the character count: 3,000,000 copies of "é" pass the
      // character check but encode to 6,000,000 bytes and are rejected. The character check is the
      // same limit fromJson applies to its input.
      if (document.length() <= 4194304
         && document.getBytes(StandardCharsets.UTF_8).length <= 4194304) {
         return document;
      }

      StoreErrors.log("document_limit");
      return null;
   }


   /**
    * Returns null and logs "missing_profile" for an unknown or null id; fromJson and
    * setApplicationProfile call it only for that log.
    */
   public Profile getProfile(String profileId)
   {
      Profile profile = (Profile)((LinkedHashMap)this.profiles).get(profileId);
      if (profile == null) {
         StoreErrors.log("missing_profile");
      }

      return profile;
   }

   /**
    * Returns the trimmed name, or null after logging "invalid_name" or "duplicate_name". profileId
    * keeps that one profile out of the duplicate check; a null profileId compares against every
    * profile, because equals(null) is false.
    */
   public String validateName(String name, String profileId)
   {
      if (name != null) {
         name = name.trim();
         // The limit counts code points, so a name of 60 emoji is 120 chars and still passes. Any
         // char the WhitespaceFilter predicate matches rejects the name, even inside it after
         // trimming.
         if (!name.isEmpty() && name.codePointCount(0, name.length()) <= 60 && !name.chars().anyMatch(new WhitespaceFilter())) {
            for (Profile profile : (Collection<Profile>)((LinkedHashMap)this.profiles).values()) {
               // Names are compared ignoring case, so "Home" clashes with "home".
               if (!profile.id.equals(profileId) && profile.name.equalsIgnoreCase(name)) {
                  StoreErrors.log("duplicate_name");
                  return null;
               }
            }

            return name;
         } else {
            StoreErrors.log("invalid_name");
            return null;
         }
      } else {
         StoreErrors.log("invalid_name");
         return null;
      }
   }

   // Leaves every field unset.
   public ProfileStore(int i)
   {
   }
}
