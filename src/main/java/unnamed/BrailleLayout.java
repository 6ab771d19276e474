/*
 * Lays out one BrailleRequest as composed braille cells plus a text string that runs beside them.
 * The constructor translates the whole input once and keeps the cells and both position maps. The
 * append methods then add pieces to the shared cells and text buffers. Most pieces read the
 * current buffer sizes before appending, so cellPositions (text index to cell index) and
 * textPositions (cell index to text index) stay lined up with the composed output. The leading,
 * middle and trailing pieces are slices of that one translation, cut at the selection bounds, and
 * each records its cell span in ranges.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Range;

import com.google.android.accessibility.braille.interfaces.BrailleWord;
import com.google.android.accessibility.braille.translate.TranslationResult;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

// Builds braille cells and matching text for a BrailleRequest, tracking cell-to-text position mappings
public final class BrailleLayout
{
    /**
     * Translates text to cells; used once by the constructor (twice in contracted mode) and again
     * by appendBracketed and appendPrefix.
     */
    public final Translator translator;
    public final BrailleRequest request;

    /**
     * The request selection with its bounds ordered, so lower is never above upper; a bound of -1
     * is kept and checked by the append methods.
     */
    public final Range selection;
    /**
     * Cells one word occupies; in contracted mode it is the request value times the cell count
     * from translating empty input.
     */
    public final int cellsPerWord;
    /**
     * Text that gets translated: the request text, or in contracted mode a Placeholders string
     * built from the request text length.
     */
    public final String inputText;
    /**
     * Full translation of inputText; the leading, middle and trailing pieces are subwords of it.
     */
    public final BrailleWord brailleCells;

    /**
     * Composed output cells; its size before each append is the base for that call's position
     * offsets.
     */
    public final BrailleWord cells;
    public final StringBuilder text;

    /**
     * Cells that appendWord copies out, each paired with one text space.
     */
    public final BrailleWord wordCells;
    /**
     * Cell spans [start, end) recorded by appendLeading, appendMiddle and appendTrailing.
     */
    public final ArrayList ranges;
    /**
     * Text index for each composed cell, in cell order; filled from brailleToTextMap or one entry
     * per appended cell.
     */
    public final ArrayList textPositions;
    /**
     * Cell index for each composed text character, filled from textToBrailleMap shifted into
     * output coordinates.
     */
    public final ArrayList cellPositions;

    /**
     * Indexed by cell position in brailleCells, giving the matching inputText index.
     */
    public final ImmutableList brailleToTextMap;
    /**
     * Indexed by inputText position, giving the matching cell index in brailleCells.
     */
    public final ImmutableList textToBrailleMap;

    /**
     * Span of the cells appendWord added; (-1, -1) until then.
     */
    public Range currentRange;
    /**
     * Span of the cells appendBracketed added; (-1, -1) until then.
     */
    public Range pendingRange;

    /**
     * Advanced by cellsPerWord in appendWord and by the prefix text length in appendPrefix.
     */
    public int cellOffset;
    public boolean flag;

    public BrailleLayout( Translator translator, BrailleRequest request )
    {
        this.text = new StringBuilder();
        this.cells = new BrailleWord();
        this.ranges = new ArrayList();
        this.cellPositions = new ArrayList();
        this.textPositions = new ArrayList();

        this.translator = translator;
        this.request = request;
        boolean contracted = request.contracted;
        // Copies the request's cell bytes into a word; in non-contracted mode this is exactly what
        // appendWord emits.
        BrailleWord word = new BrailleWord( request.cells.bytes.array() );
        int cellsPerWord = request.cells.cellsPerWord;
        String text = request.text;
        IntPair selection = request.selection;

        // Example: start 7 and end 3 give [3, 7], so later code can treat lower as the left edge.
        this.selection = new Range<>( Math.min( selection.start, selection.end ), Math.max( selection.start, selection.end ) );

        if ( contracted )
        {
            // Contracted mode first translates empty input with no cursor (-1); a null result
            // falls back to an unknown result so cells() can still be read.
            TranslationResult result = translator.translate( "", -1 );
            if ( result == null )
                result = TranslationResult.createUnknown( "", -1 );
            BrailleWord trans = result.cells();
            this.wordCells = new BrailleWord( trans, word.size() );
            this.cellsPerWord = trans.size() * cellsPerWord;
            this.inputText = Placeholders.create( text.length() );
        }
        else
        {
            this.wordCells = word;
            this.cellsPerWord = cellsPerWord;
            this.inputText = text;
        }

        String translateText = this.inputText;
        int cursorPos = ( (Integer) this.selection.getLower() ).intValue();
        // The translation cursor is the lower selection bound, and a -1 bound is passed on
        // unchanged.
        TranslationResult result = translator.translate( translateText, cursorPos );
        if ( result == null )
            result = TranslationResult.createUnknown( translateText, cursorPos );
        this.brailleCells = new BrailleWord( result.cells() );
        this.textToBrailleMap = result.textToBraillePositions();
        this.brailleToTextMap = result.brailleToTextPositions();

        // (-1, -1) marks both ranges as not yet set.
        this.currentRange = new Range<>( Integer.valueOf( -1 ), Integer.valueOf( -1 ) );
        this.pendingRange = new Range<>( Integer.valueOf( -1 ), Integer.valueOf( -1 ) );
    }

    /**
     * Appends source[begin..end) to target with offset added to each entry, moving positions from
     * one translation's coordinates into the composed output's. Example: source [0, 2, 3], offset
     * 5, begin 1, end 3 appends 7 and 8. Nothing is added when begin >= end, and an index past the
     * end of source throws IndexOutOfBoundsException.
     */
    public static void shiftPositions( ArrayList target, int offset, int begin, int end, List source )
    {
        int i = begin;
        while ( i < end )
        {
            Integer orig = (Integer) source.get( i );
            target.add( Integer.valueOf( orig.intValue() + offset ) );
            i++;
        }
    }

    // Appends the word cells, adding one space of text per cell
    public final void appendWord()
    {
        BrailleWord wordCells = this.wordCells;
        // An empty word adds nothing and leaves currentRange and cellOffset unchanged.
        if ( wordCells.isEmpty() ) return;

        // True when the word fills a whole word slot and the lower selection bound sits at the end
        // of the input text; only then does a blank cell follow.
        boolean atEnd = wordCells.size() == this.cellsPerWord && this.inputText.length() == ( (Integer) this.selection.getLower() ).intValue();
        BrailleWord cells = this.cells;
        Integer rangeStart = Integer.valueOf( cells.size() );
        Integer rangeEnd = Integer.valueOf( cells.size() + wordCells.size() );
        // Example: 5 composed cells and a 3-cell word give currentRange [5, 8).
        this.currentRange = new Range<>( rangeStart, rangeEnd );

        int i = 0;
        while ( i < wordCells.size() )
        {
            // Each cell gets one text space, so both lists take the other buffer's index before
            // anything is appended.
            Integer cellPos = Integer.valueOf( cells.size() );
            this.cellPositions.add( cellPos );
            StringBuilder text = this.text;
            Integer textPos = Integer.valueOf( text.length() );
            this.textPositions.add( textPos );
            text.append( " " );
            cells.append( wordCells.get( i ) );
            i++;
        }

        // The blank cell falls outside currentRange, which was fixed before it.
        if ( atEnd ) appendSpace();
        // Advanced by cellsPerWord, not by the number of cells actually appended.
        this.cellOffset += this.cellsPerWord;
    }

    // Appends a blank cell space to cells and text
    public final void appendSpace()
    {
        // Records the new cell index and the new text index before appending, keeping the
        // one-to-one pairing.
        BrailleWord cells = this.cells;
        Integer cellPos = Integer.valueOf( cells.size() );
        this.cellPositions.add( cellPos );
        StringBuilder text = this.text;
        Integer textPos = Integer.valueOf( text.length() );
        this.textPositions.add( textPos );
        cells.append( BrailleConstants.SPACE );
        text.append( " " );
    }

    // Translates text after the upper selection bound
    public final void appendTrailing()
    {
        String text = this.inputText;
        if ( TextUtils.isEmpty( text ) ) return;
        Range selection = this.selection;
        // When upper is the text end nothing follows the selection, and a -1 bound gives no cut
        // point.
        if ( ( (Integer) selection.getUpper() ).intValue() == text.length() ) return;
        if ( ( (Integer) selection.getUpper() ).intValue() == -1 ) return;

        int upper = ( (Integer) selection.getUpper() ).intValue();
        String subtext = text.substring( upper );
        List posMap = this.textToBrailleMap;
        // Cell index of the first character after the selection; the trailing piece is
        // brailleCells from there to the end.
        int brailleStart = ( (Integer) posMap.get( upper ) ).intValue();

        BrailleWord brailleCells = this.brailleCells;
        BrailleWord expandedWord = brailleCells.subword( brailleStart, brailleCells.size() );

        BrailleWord cells = this.cells;
        // Rebases translation cell indices onto the composed output. Example: 4 composed cells and
        // brailleStart 5 give a delta of -1, so cell 5 maps to 4, the first appended cell.
        int cellOffsetDelta = cells.size() - brailleStart;
        int endIndex = text.length();
        shiftPositions( this.cellPositions, cellOffsetDelta, upper, endIndex, posMap );

        StringBuilder strBuilder = this.text;
        // The same rebasing for text: index upper becomes the current text length.
        int textOffsetDelta = strBuilder.length() - upper;
        int brailleEnd = brailleCells.size();
        ImmutableList posMapReverse = this.brailleToTextMap;
        shiftPositions( this.textPositions, textOffsetDelta, brailleStart, brailleEnd, posMapReverse );

        Integer cellStart = Integer.valueOf( cells.size() );
        Integer cellEnd = Integer.valueOf( cells.size() + expandedWord.size() );
        Range extra = new Range<>( cellStart, cellEnd );
        this.ranges.add( extra );

        // Appending comes last because every offset above reads the buffer sizes from before this
        // piece.
        strBuilder.append( subtext );
        cells.append( expandedWord );
    }

    // Translates text before the lower selection bound
    public final void appendLeading()
    {
        String text = this.inputText;
        if ( TextUtils.isEmpty( text ) ) return;
        Range selection = this.selection;
        // A lower bound of 0 leaves no text before the selection.
        if ( ( (Integer) selection.getLower() ).intValue() == 0 ) return;

        BrailleWord brailleCells = this.brailleCells;

        // A bound of -1, or a lower bound at the text end, makes the leading piece take every
        // translated cell.
        boolean atExactPosition = ( (Integer) selection.getLower() ).intValue() == -1
                || ( (Integer) selection.getLower() ).intValue() == text.length();

        int upper;
        // A -1 bound cuts the text at length - 1.
        if ( ( (Integer) this.selection.getLower() ).intValue() == -1 ) upper = text.length() - 1;
        else upper = ( (Integer) this.selection.getLower() ).intValue();

        ImmutableList posMap = this.textToBrailleMap;
        // Otherwise the cells stop at the cell mapped from the first selected character.
        int endIdx = atExactPosition ? brailleCells.size() : ( (Integer) posMap.get( upper ) ).intValue();
        String subtext = text.substring( 0, upper );
        BrailleWord expandedWord = brailleCells.subword( 0, endIdx );

        BrailleWord cells = this.cells;
        Integer rangeStart = Integer.valueOf( cells.size() );
        // When the selection lies inside the text, the recorded span is one cell shorter than the
        // appended cells. Example: 6 appended cells at base 10 give [10, 15).
        int cellCount = atExactPosition ? expandedWord.size() : ( expandedWord.size() - 1 );
        Integer rangeEnd = Integer.valueOf( cells.size() + cellCount );
        Range extra = new Range<>( rangeStart, rangeEnd );
        this.ranges.add( extra );

        // The leading piece starts at translation index 0, so the current buffer sizes are the
        // whole offset.
        int cellOffsetDelta = cells.size();
        int startUpper = upper;
        shiftPositions( this.cellPositions, cellOffsetDelta, 0, startUpper, posMap );

        StringBuilder strBuilder = this.text;
        int textOffsetDelta = strBuilder.length();
        ImmutableList posMapReverse = this.brailleToTextMap;
        shiftPositions( this.textPositions, textOffsetDelta, 0, endIdx, posMapReverse );

        cells.append( expandedWord );
        strBuilder.append( subtext );
    }

    // Translates text between the two selection bounds
    public final void appendMiddle()
    {
        String text = this.inputText;
        if ( TextUtils.isEmpty( text ) ) return;
        Range selection = this.selection;
        int lowerVal = ( (Integer) selection.getLower() ).intValue();
        int upperVal = ( (Integer) selection.getUpper() ).intValue();
        // An empty selection has no middle text.
        if ( lowerVal == upperVal ) return;

        int lower;
        int upper;
        // A -1 lower bound is treated as the index of the last character.
        if ( lowerVal == -1 ) lower = text.length() - 1;
        else lower = ( (Integer) selection.getLower() ).intValue();
        upper = ( (Integer) selection.getUpper() ).intValue();

        String subtext = text.substring( lower, upper );

        int brailleEndIdx;
        // At the text end there is no map entry to read, so the slice runs to the last translated
        // cell.
        if ( upper == text.length() ) brailleEndIdx = this.brailleCells.size();
        else brailleEndIdx = ( (Integer) this.textToBrailleMap.get( upper ) ).intValue();

        ImmutableList posMap = this.textToBrailleMap;
        int childLower = ( (Integer) posMap.get( lower ) ).intValue();
        BrailleWord expandedWord = this.brailleCells.subword( childLower, brailleEndIdx );

        BrailleWord cells = this.cells;
        // Example: 12 composed cells with the lower character at cell 4 give a shift of 8, so that
        // cell lands at index 12.
        int cellShift = cells.size() - ( (Integer) posMap.get( lower ) ).intValue();
        shiftPositions( this.cellPositions, cellShift, lower, upper, posMap );

        StringBuilder strBuilder = this.text;
        int textOffsetDelta = strBuilder.length() - lower;
        int childLower2 = ( (Integer) posMap.get( lower ) ).intValue();
        ImmutableList posMapReverse = this.brailleToTextMap;
        shiftPositions( this.textPositions, textOffsetDelta, childLower2, brailleEndIdx, posMapReverse );

        Integer cellStart = Integer.valueOf( cells.size() );
        Integer cellEnd = Integer.valueOf( cells.size() + expandedWord.size() );
        Range extra = new Range<>( cellStart, cellEnd );
        this.ranges.add( extra );

        // The range and the offsets were all taken from the sizes before these appends.
        strBuilder.append( subtext );
        cells.append( expandedWord );
    }

    // Appends a space, then the label within brackets
    public final void appendBracketed()
    {
        BrailleRequest request = this.request;
        // Without a label, neither the space nor the bracketed text is added.
        if ( TextUtils.isEmpty( request.label ) ) return;
        // The separating space goes in before the offsets below are read, so those offsets already
        // include it.
        appendSpace();

        CharSequence[] parts = new CharSequence[] { "[", request.label, "]" };
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while ( i < 3 )
        {
            builder.append( parts[i] );
            i++;
        }

        // Translated alone with no cursor (-1), so its maps start at 0 and need only the current
        // sizes added.
        TranslationResult result = this.translator.translate( builder, -1 );
        if ( result == null )
            result = TranslationResult.createUnknown( builder, -1 );
        BrailleWord translatedCells = result.cells();

        BrailleWord cells = this.cells;
        int cellOffset = cells.size();
        int cellLimit = result.textToBraillePositions().size();
        ImmutableList posMap = result.textToBraillePositions();
        // The limits are the map sizes, so every entry of each map is shifted and appended.
        shiftPositions( this.cellPositions, cellOffset, 0, cellLimit, posMap );

        StringBuilder strBuilder = this.text;
        int textOffset = strBuilder.length();
        int textLimit = result.brailleToTextPositions().size();
        ImmutableList posMapReverse = result.brailleToTextPositions();
        shiftPositions( this.textPositions, textOffset, 0, textLimit, posMapReverse );

        strBuilder.append( builder );

        Integer cellStart = Integer.valueOf( cells.size() );
        Integer cellEnd = Integer.valueOf( cells.size() + result.cells().size() );
        // Example: 20 composed cells and a 6-cell translation give pendingRange [20, 26); ranges
        // is left untouched.
        this.pendingRange = new Range<>( cellStart, cellEnd );
        cells.append( translatedCells );
    }

    // Appends the prefix text followed by ": "
    public final void appendPrefix()
    {
        BrailleRequest request = this.request;
        // An empty prefix adds nothing.
        if ( TextUtils.isEmpty( request.prefix ) ) return;

        // Example: prefix "Name" builds "Name: ".
        Object[] parts = new Object[] { request.prefix, ": " };
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while ( i < 2 )
        {
            builder.append( parts[i] );
            i++;
        }

        TranslationResult result = this.translator.translate( builder, -1 );
        if ( result == null )
            result = TranslationResult.createUnknown( builder, -1 );
        // Text and cells are both appended before any position is recorded.
        this.text.append( builder );

        BrailleWord translatedCells = result.cells();
        BrailleWord cells = this.cells;
        BrailleWord expandedWord = new BrailleWord( (BrailleWord) translatedCells );
        BrailleWord expandedWordRef = expandedWord;
        cells.append( expandedWordRef );

        int cellShift1 = result.textToBraillePositions().size();
        ImmutableList posMap1 = result.textToBraillePositions();
        // The offsets are 0, so these entries match the composed output only when text and cells
        // were empty before the call.
        shiftPositions( this.cellPositions, 0, 0, cellShift1, posMap1 );

        int cellShift2 = result.brailleToTextPositions().size();
        ImmutableList posMap2 = result.brailleToTextPositions();
        shiftPositions( this.textPositions, 0, 0, cellShift2, posMap2 );

        // Grows by the prefix text length, for example 6 for "Name: ".
        int newOffset = this.cellOffset + builder.length();
        this.cellOffset = newOffset;
    }
}
