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
        Ref.ObjectRef records = new Ref.ObjectRef();
        records.element = new LinkedHashMap();
        try {
            BufferedReader reader = this.reader;
            Throwable failure = null;
            try {
                Ref.IntRef lineCount = new Ref.IntRef();
                TextStreamsKt.forEachLine(reader, line -> processLine(records, lineCount, line));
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

    private static final Unit processLine(Ref.ObjectRef records, Ref.IntRef lineCount, String line) {
        Intrinsics.checkNotNullParameter(line, "line");
        if (!StringsKt.isBlank(line)) {
            records.element = new CsvLineParser().parse(line, lineCount.element, (Map) records.element);
        }
        lineCount.element++;
        return Unit.INSTANCE;
    }
}
