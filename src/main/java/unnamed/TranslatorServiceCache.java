/*
 * Caches one TranslateModelLoader per normalized key text. On the first request for each key it
 * creates a client through loader and wraps it with factory.
 */
package unnamed;

import java.util.HashMap;

public final class TranslatorServiceCache {

    public final DoubleHolder factory;
    public final ClientFactory loader;
    public final HashMap cache;

    public TranslatorServiceCache(DoubleHolder factory, ClientFactory loader) {
        this.factory = factory;
        this.loader = loader;
        this.cache = new HashMap();
    }

    public final TranslateModelLoader getOrCreateService(TranslateKey key) {

        String normalized = TextNormalizer.normalize(key.text);
        // Texts that normalize to the same string share one entry.
        String cacheKey = "COM.GOOGLE.BASE_TRANSLATE:".concat(normalized);

        TranslateModelLoader service;

        // Lookup and creation happen under the same lock
        synchronized (cache) {
            if (cache.containsKey(cacheKey)) {
                return (TranslateModelLoader) cache.get(cacheKey);
            }

            // If createClient throws, nothing is stored and a later call tries again; through this
            // method, two threads asking for the same key get the same instance.
            TranslateClient client = loader.createClient(key);

            service =
                    new TranslateModelLoader(client, factory);

            cache.put(cacheKey, service);
        }

        return service;
    }
}
