// Stand-in for the native collators of couchbase-lite-android 1.4.1 (SQLiteJsonCollator,
// SQLiteRevCollator), registered on a sqlite-jdbc connection: JSON, JSON_RAW and JSON_ASCII compare
// JSON texts in CouchDB's view collation, REVID compares revision ids by generation, then suffix.
package com.couchbase.lite.android;

import org.sqlite.Collation;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.Collator;
import java.util.Locale;

final class SQLiteCollations {

    private static final int UNICODE = 0, RAW = 1, ASCII = 2;
    // Token types, in the order of CouchDB's collation: null < false < true < numbers < strings < arrays < objects
    private static final int END_ARRAY = 0, END_OBJECT = 1, COMMA = 2, COLON = 3, NULL = 4, FALSE = 5, TRUE = 6,
            NUMBER = 7, STRING = 8, ARRAY = 9, OBJECT = 10, ILLEGAL = 11;
    // JSON_RAW orders as Erlang terms: numbers < false < null < true < objects < arrays < strings
    private static final int[] RAW_ORDER = {-4, -3, -2, -1, 2, 1, 3, 0, 6, 5, 4, 7};
    private static final Collator COLLATOR = Collator.getInstance(Locale.ROOT);

    private SQLiteCollations() {
    }

    static void register(Connection connection) throws SQLException {
        Collation.create(connection, "JSON", json(UNICODE));
        Collation.create(connection, "JSON_RAW", json(RAW));
        Collation.create(connection, "JSON_ASCII", json(ASCII));
        Collation.create(connection, "REVID", new Collation() {
            @Override
            protected int xCompare(String a, String b) {
                return compareRevIds(a, b);
            }
        });
    }

    private static Collation json(final int mode) {
        return new Collation() {
            @Override
            protected int xCompare(String a, String b) {
                return compareJson(a, b, mode);
            }
        };
    }

    static int compareJson(String a, String b, int mode) {
        int i = 0, j = 0, depth = 0;
        do {
            i = skipSpace(a, i);
            j = skipSpace(b, j);
            int type = typeAt(a, i), other = typeAt(b, j);
            if (type != other) {
                return mode == RAW ? Integer.compare(RAW_ORDER[type], RAW_ORDER[other]) : Integer.compare(type, other);
            }
            switch (type) {
                case NULL:
                case TRUE:
                    i += 4;
                    j += 4;
                    break;
                case FALSE:
                    i += 5;
                    j += 5;
                    break;
                case NUMBER: {
                    int endA = numberEnd(a, i), endB = numberEnd(b, j);
                    double x = Double.parseDouble(a.substring(i, endA)), y = Double.parseDouble(b.substring(j, endB));
                    if (x != y) {
                        return x < y ? -1 : 1;
                    }
                    i = endA;
                    j = endB;
                    break;
                }
                case STRING: {
                    StringBuilder x = new StringBuilder(), y = new StringBuilder();
                    i = readString(a, i, x);
                    j = readString(b, j, y);
                    int result = compareStrings(x.toString(), y.toString(), mode);
                    if (result != 0) {
                        return result;
                    }
                    break;
                }
                case ARRAY:
                case OBJECT:
                    depth++;
                    i++;
                    j++;
                    break;
                case END_ARRAY:
                case END_OBJECT:
                    depth--;
                    i++;
                    j++;
                    break;
                case COMMA:
                case COLON:
                    i++;
                    j++;
                    break;
                default:
                    return a.substring(Math.min(i, a.length())).compareTo(b.substring(Math.min(j, b.length())));
            }
        } while (depth > 0);
        return 0;
    }

    private static int compareStrings(String x, String y, int mode) {
        if (mode == UNICODE) {
            return COLLATOR.compare(x, y);
        }
        if (mode == ASCII) {
            return x.compareTo(y);
        }
        int i = 0, j = 0;
        while (i < x.length() && j < y.length()) {
            int c = x.codePointAt(i), d = y.codePointAt(j);
            if (c != d) {
                return c < d ? -1 : 1;
            }
            i += Character.charCount(c);
            j += Character.charCount(d);
        }
        return (i < x.length() ? 1 : 0) - (j < y.length() ? 1 : 0);
    }

    private static int skipSpace(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private static int typeAt(String s, int i) {
        char c = i < s.length() ? s.charAt(i) : 0;
        switch (c) {
            case 'n': return NULL;
            case 'f': return FALSE;
            case 't': return TRUE;
            case '"': return STRING;
            case '[': return ARRAY;
            case '{': return OBJECT;
            case ']': return END_ARRAY;
            case '}': return END_OBJECT;
            case ',': return COMMA;
            case ':': return COLON;
            default: return c == '-' || (c >= '0' && c <= '9') ? NUMBER : ILLEGAL;
        }
    }

    private static int numberEnd(String s, int i) {
        while (i < s.length() && "-+.eE0123456789".indexOf(s.charAt(i)) >= 0) {
            i++;
        }
        return i;
    }

    /** Reads the JSON string that starts at the quote at {@code i} into {@code out}; gives the index after it. */
    private static int readString(String s, int i, StringBuilder out) {
        for (i++; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                return i + 1;
            }
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
                switch (c) {
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case 'n': c = '\n'; break;
                    case 'r': c = '\r'; break;
                    case 't': c = '\t'; break;
                    case 'u':
                        c = (char) Integer.parseInt(s.substring(i + 1, Math.min(i + 5, s.length())), 16);
                        i += 4;
                        break;
                    default:
                        break;
                }
            }
            out.append(c);
        }
        return i;
    }

    static int compareRevIds(String a, String b) {
        int dashA = a.indexOf('-'), dashB = b.indexOf('-');
        long genA = generation(a, dashA), genB = generation(b, dashB);
        if (genA <= 0 || genB <= 0) {
            return a.compareTo(b);
        }
        if (genA != genB) {
            return genA < genB ? -1 : 1;
        }
        return a.substring(dashA + 1).compareTo(b.substring(dashB + 1));
    }

    private static long generation(String revId, int dash) {
        for (int i = 0; i < dash; i++) {
            if (!Character.isDigit(revId.charAt(i))) {
                return 0;
            }
        }
        return dash > 0 && dash < 19 ? Long.parseLong(revId.substring(0, dash)) : 0;
    }
}
