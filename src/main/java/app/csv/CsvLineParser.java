/*
 * The parser walks the line once, switching between quoted and unquoted states. A comma ends a
 * cell only outside quotes. A quote inside an unquoted cell opens quoting, so quote characters
 * never reach the cell text except as a doubled "".
 */
package app.csv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Splits one CSV line into its cells (comma separated, "..." quoting with "" for a quote) and
// files them under the line number.
public final class CsvLineParser {
    public final Map parse(String line, int lineNo, Map rows) {
        List<String> cells = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"') {
                    // For example, a,"b,""c""" gives the cells a and b,"c".
                    if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        cell.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    cell.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                cells.add(cell.toString());
                cell.setLength(0);
            } else {
                cell.append(c);
            }
        }
        // The last cell is always added, so an empty line gives one empty cell and a trailing
        // comma gives a trailing empty cell.
        cells.add(cell.toString());
        // An earlier row under the same line number is replaced. The map given is changed in place
        // and returned.
        rows.put(Integer.valueOf(lineNo), cells);
        return rows;
    }
}
