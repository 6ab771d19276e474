/*
 * Looks up phone contacts by name and by number for spoken commands. One shared instance holds two
 * maps built from a single contacts-provider query, and the instance methods answer from those
 * maps. The static voice-search path skips the cache: it queries the provider's name filter on
 * each call and prefers exact spoken-name matches over partial ones. Nothing loads without
 * READ_CONTACTS, so lookups then fall back to null, the number itself or an empty string.
 */
package com.ixlezo.accessimindsdk.core.accessibility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import unnamed.TextNormalizer;

public class ContactLookup {

    private static ContactLookup instance;
    private HashMap<String,String> numbersByName = new HashMap<>();
    private ArrayList<String> displayNames;
    private HashMap<String,String> namesByNumber = new HashMap<>();
    /**
     * Static, so it is shared by every instance; the constructor clears it and a load that
     * completes sets it.
     */
    private static boolean loaded = false;
    private static final Pattern NAME_SPACES = Pattern.compile("[\\p{Z}\\s]+");
    private static final Pattern NUMBER_SEPARATORS = Pattern.compile("[\\p{Z}\\s().-]+");
    private static final Pattern PLAIN_NUMBER = Pattern.compile("\\+?[\\p{Nd}]+");

    public ContactLookup(Context context){

        loaded = false;
        loadContacts(context);
    }

    public static ContactLookup getInstance(){

        // While no load has completed, for example because permission was missing, each call
        // builds a fresh instance and tries to load again.
        if(instance == null || !loaded)
            instance = new ContactLookup(AccessiMindSdkApplication.getInstance());

        // After a successful load with contacts in it, this call returns at once because both maps
        // are non-empty.
        instance.loadContacts(AccessiMindSdkApplication.getInstance());

        return instance;
    }



    // Reads all phone contacts once, if permitted, and indexes them by name and by number.
    private void loadContacts(Context context){

        if( (!numbersByName.isEmpty()) && (!namesByNumber.isEmpty()))
            return;

        // Without permission the maps stay as they were and loaded stays false.
        if(context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            return;

        // Rows go into local collections that replace the fields only at the end, so readers never
        // see a half-filled index and a null cursor leaves the old data in place.
        ArrayList<String> localDisplayNames = new ArrayList<>();
        HashMap<String,String> localNumbersByName = new HashMap<>();
        HashMap<String,String> localNamesByNumber = new HashMap<>();

        Cursor all_contacts = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null );

        if( all_contacts == null)
            return;

        while (all_contacts.moveToNext()){

            String name = all_contacts.getString(0);
            String number =  all_contacts.getString(1);
            if (name == null || number == null)
                continue;
            // Only plain spaces are removed, so "+1 555 0100" is stored as "+15550100" but dashes
            // and brackets are kept.
            number = number.replaceAll(" " ,"");
            // Keys are the raw and the normalized name; when a contact has several numbers, the
            // row read last wins.
            localNumbersByName.put(name,number);
            localNumbersByName.put(TextNormalizer.normalize(name), number);
            // A number shared by several contacts maps to the name read last.
            localNamesByNumber.put(number, name);
            localDisplayNames.add(name);
        }

        all_contacts.close();
        numbersByName = localNumbersByName;
        displayNames = localDisplayNames;
        namesByNumber = localNamesByNumber;
        ContactLookup.loaded = true;
    }

    // Returns exact name matches if any exist, otherwise the contacts the provider's filter matched.
    public static VoicePhoneMatches findVoicePhoneMatches(Context context, String contactName) {

        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String requestedName = voiceName(contactName, locale);

        // A blank or whitespace-only name returns no targets and never queries the provider.
        if (requestedName.isEmpty())
            return new VoicePhoneMatches(false, Collections.emptyList());

        LinkedHashMap<String, VoicePhoneTarget> exactMatches = new LinkedHashMap<>();
        LinkedHashMap<String, VoicePhoneTarget> partialMatches = new LinkedHashMap<>();
        // The caller's text goes in unchanged, and search_phone_number=false limits matching to
        // names.
        Uri filterUri = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI
                .buildUpon()
                .appendPath(contactName)
                .appendQueryParameter("search_phone_number", "false")
                .build();

        try (Cursor cursor = context.getContentResolver().query(
                filterUri,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                },
                null,
                null,
                null)) {

            while (cursor != null && cursor.moveToNext()) {

                String displayName = cursor.getString(0);
                String phoneNumber = voicePhoneNumber(cursor.getString(1));
                if (displayName == null || phoneNumber == null)
                    continue;

                // Exact means equal after voiceName, so "  Ana  María" and "ana maría" match.
                LinkedHashMap<String, VoicePhoneTarget> targets =
                        requestedName.equals(voiceName(displayName, locale)) ? exactMatches : partialMatches;
                // Keyed by cleaned number, so the same number on several rows is kept once with
                // the first name seen, in provider order.
                targets.putIfAbsent(phoneNumber, new VoicePhoneTarget(displayName, phoneNumber));
            }
        }

        return exactMatches.isEmpty()
                ? new VoicePhoneMatches(false, List.copyOf(partialMatches.values()))
                : new VoicePhoneMatches(true, List.copyOf(exactMatches.values()));
    }

    private static String voiceName(String value, Locale locale) {

        // \p{Z} also catches non-breaking spaces, and every run of spacing becomes a single space
        // before the trim.
        return NAME_SPACES.matcher(Normalizer.normalize(value, Normalizer.Form.NFC))
                .replaceAll(" ")
                .trim()
                .toLowerCase(locale);
    }

    private static String voicePhoneNumber(String value) {

        if (value == null)
            return null;

        // "(555) 010-0100" becomes "5550100100" and passes, while "555-CALL" becomes "555CALL" and
        // fails, so that row is skipped.
        String sanitized = NUMBER_SEPARATORS.matcher(value).replaceAll("");
        return PLAIN_NUMBER.matcher(sanitized).matches()
                ? PhoneNumberUtils.normalizeNumber(sanitized)
                : null;
    }


    public String getNumberByName(String contactName){

        if(contactName == null)
            return null;

        // Only the normalized form is looked up, so a name missing from the index returns null.
        return numbersByName.get(TextNormalizer.normalize(contactName));
    }


    public String getNameByNumber(String number){


        if(number == null)
            return "";

        // The number must match the stored form exactly, spaces removed, or the lookup misses.
        String ret = namesByNumber.get(number);

        if(ret != null)
            return ret;
        // With no match the number itself is returned, while getNameByNumberOrEmpty returns an
        // empty string.
        return number;
    }

    public String getNameByNumberOrEmpty(String number){

        if(number == null)
            return "";

        String ret = namesByNumber.get(number);

        if(ret != null)
            return ret;
        return "";
    }

    /**
     * exact is true only when targets holds exact name matches, and false when it holds the
     * partial fallback or nothing.
     */
    public record VoicePhoneMatches(
            boolean exact,
            List<VoicePhoneTarget> targets
    ) {}

    public record VoicePhoneTarget(
            String displayName,
            String number
    ) {}
}
