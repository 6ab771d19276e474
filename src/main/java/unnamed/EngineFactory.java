package unnamed;

import android.content.Context;

public interface EngineFactory
{
    // Creates a translation engine for the given table id and options
    TranslationEngine create( Context context, String tableId, TranslatorOptions translatorOptions );
}
