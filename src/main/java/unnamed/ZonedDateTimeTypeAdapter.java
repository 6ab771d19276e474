/*
 * Reads JSON into either a ZonedDateTime or a Map, as chosen by adapterKind. Kind 0 reads an
 * object whose dateTime, offset and zone members go through the three delegate adapters, and it
 * builds the result only after all three are confirmed present. Any other kind builds a map from a
 * factory and reads it either from an array of two-element key/value arrays or from an object
 * whose names become keys. Both map forms reject duplicate keys.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Map;

public final class ZonedDateTimeTypeAdapter extends JsonTypeAdapter {
    /**
     * 0 selects reading a zoned date-time; any other value selects reading a map.
     */
    public final int adapterKind;
    public final JsonTypeAdapter valueAdapter;
    public final JsonTypeAdapter typeAdapter;
    /**
     * Typed as Object because kind 0 uses it as the zone adapter while the map kinds use it as the
     * map factory.
     */
    public final Object zoneIdTypeAdapter;

    public ZonedDateTimeTypeAdapter(JsonTypeAdapter valueAdapter, JsonTypeAdapter typeAdapter, Object zoneIdTypeAdapter, int adapterKind) {
        super();
        this.adapterKind = adapterKind;
        this.valueAdapter = valueAdapter;
        this.typeAdapter = typeAdapter;
        this.zoneIdTypeAdapter = zoneIdTypeAdapter;
    }

    @Override
    public Object read(JsonInput jsonInput) throws MalformedURLException, UnknownHostException, EncodingException {
        int kind = this.adapterKind;

        switch (kind) {
            case 0 -> {
                jsonInput.beginObject();
                LocalDateTime dateTime = null;
                ZoneOffset offset = null;
                ZoneId zone = null;

                // Token 4 ends the loop as the end of the object; unknown member names are
                // skipped, and a repeated name overwrites the earlier value.
                while(jsonInput.peek() != 4) {
                    switch (jsonInput.nextName()) {
                        case "dateTime" -> dateTime = (LocalDateTime)((DateTimeTypeAdapter)this.valueAdapter).read(jsonInput);
                        case "offset" -> offset = (ZoneOffset)this.typeAdapter.read(jsonInput);
                        case "zone" -> zone = (ZoneId)((JsonTypeAdapter)this.zoneIdTypeAdapter).read(jsonInput);
                        default -> jsonInput.skipValue();
                    }
                }

                jsonInput.endObject();
                // Required fields are checked after endObject, so a missing member is reported
                // only once the whole object is consumed.
                ZonedDateTimeValidator.requireField(dateTime, "dateTime", jsonInput);
                ZonedDateTimeValidator.requireField(offset, "offset", jsonInput);
                ZonedDateTimeValidator.requireField(zone, "zone", jsonInput);
                // The local date-time and the offset fix the instant, which is then shown in the
                // zone, so 10:00 at +02:00 with zone UTC gives 08:00 UTC.
                return ZonedDateTime.ofInstant(dateTime, offset, zone);
            }

            default -> {
                int token = jsonInput.peek();
                // Token 9 is consumed as JSON null and returns null without creating a map.
                if (token == 9) {
                    jsonInput.nextNull();
                    return null;
                }

                Map map = (Map)((DeferredValue)this.zoneIdTypeAdapter).create();
                // Token 1 selects the array form, such as [[k1,v1],[k2,v2]]; any other token is
                // read as an object.
                if (token == 1) {
                    jsonInput.beginArray();

                    while(jsonInput.hasNext()) {
                        jsonInput.beginArray();
                        Object key = ((MapEntryAdapter)this.valueAdapter).adapter.read(jsonInput);
                        Object value = ((MapEntryAdapter)this.typeAdapter).adapter.read(jsonInput);
                        // A key seen twice throws WrapperException instead of overwriting, so
                        // [[1,"a"],[1,"b"]] fails on the second entry.
                        if (map.containsKey(key)) {
                            throw new WrapperException("duplicate key: " + String.valueOf(key));
                        }

                        map.put(key, value);
                        jsonInput.endArray();
                    }

                    jsonInput.endArray();
                } else {
                    jsonInput.beginObject();

                    while(jsonInput.hasNext()) {
                        EmptyAnnotations.instance.getClass();
                        // Turn the pending name token into a value token so the key adapter can read it.
                        int peeked = jsonInput.peeked;
                        // 0 means no token has been peeked yet, so fillBuffer reads the next one.
                        if (peeked == 0) {
                            peeked = jsonInput.fillBuffer();
                        }

                        // Name tokens 13, 12 and 14 are rewritten to 9, 8 and 10 respectively; any
                        // other token here is a syntax error that expects a name.
                        if (peeked == 13) {
                            jsonInput.peeked = 9;
                        } else if (peeked == 12) {
                            jsonInput.peeked = 8;
                        } else {
                            if (peeked != 14) {
                                throw jsonInput.syntaxError("a name");
                            }

                            jsonInput.peeked = 10;
                        }

                        // Once the name is a value token, the key adapter parses it like any other
                        // value, so the resulting map's keys need not be strings.
                        Object key = ((MapEntryAdapter)this.valueAdapter).adapter.read(jsonInput);
                        Object value = ((MapEntryAdapter)this.typeAdapter).adapter.read(jsonInput);
                        if (map.containsKey(key)) {
                            throw new WrapperException("duplicate key: " + String.valueOf(key));
                        }

                        map.put(key, value);
                    }

                    jsonInput.endObject();
                }

                return map;
            }
        }
    }
}
