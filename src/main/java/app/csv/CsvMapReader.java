/*
 * Splits CSV text from the reader into logical records and passes each one, with the index of its
 * first physical line, to CsvLineParser. A record may span several physical lines while a double
 * quote is unmatched. Each parse call receives the map built so far and returns the map used next.
 * I/O failures are logged and rethrown as UncheckedIOException.
 */
package app.csv;

import app.log.PrintSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class CsvMapReader {
    private final BufferedReader reader;

    public CsvMapReader(BufferedReader bufferedReader) {
        Intrinsics.checkNotNullParameter(bufferedReader, "bufferedReader");
        this.reader = bufferedReader;
    }

    public final Map parseAll() {
        // Ref holders let the per-line lambda replace the map and update the counters.
        Ref.ObjectRef records = new Ref.ObjectRef();
        records.element = new LinkedHashMap();
        try {
            BufferedReader reader = this.reader;
            Throwable failure = null;
            try {
                Ref.IntRef lineCount = new Ref.IntRef();
                Ref.IntRef startLine = new Ref.IntRef();
                StringBuilder pending = new StringBuilder();
                TextStreamsKt.forEachLine(reader, line -> processLine(records, lineCount, startLine, pending, line));
                // Text still pending at end of input, left by an unclosed quote, is parsed as it
                // stands rather than dropped.
                if (pending.length() > 0) {
                    records.element = new CsvLineParser().parse(pending.toString(), startLine.element, (Map) records.element);
                }
            } catch (Throwable th) {
                failure = th;
                throw th;
            } finally {
                CloseableKt.closeFinally(reader, failure);
            }
        } catch (Exception e) {
            // I/O failures are logged and rethrown unchecked; anything else propagates.
            if (!(e instanceof IOException)) {
                throw e;
            }
            PrintSettings.log.error((IOException) e);
            throw new UncheckedIOException((IOException) e);
        }
        return (Map) records.element;
    }

    // A quoted cell may hold line breaks, so lines are joined until every quote is closed.
    private static final Unit processLine(Ref.ObjectRef records, Ref.IntRef lineCount, Ref.IntRef startLine, StringBuilder pending, String line) {
        Intrinsics.checkNotNullParameter(line, "line");
        // Blank lines are skipped only between records; inside an open quote they join the cell.
        // lineCount grows on every physical line, so startLine is a zero-based physical index: the
        // lines 'a,"x' and 'y",b' become one record joined by a newline, starting at 0.
        if (pending.length() > 0) {
            pending.append('\n').append(line);
        } else if (!StringsKt.isBlank(line)) {
            pending.append(line);
            startLine.element = lineCount.element;
        }
        if (pending.length() > 0 && !hasOpenQuote(pending)) {
            records.element = new CsvLineParser().parse(pending.toString(), startLine.element, (Map) records.element);
            pending.setLength(0);
        }
        lineCount.element++;
        return Unit.INSTANCE;
    }

    // A doubled quote inside a quoted cell toggles twice, so only an unmatched quote stays open.
    private static boolean hasOpenQuote(CharSequence text) {
        boolean open = false;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '"') {
                open = !open;
            }
        }
        return open;
    }
}
