/*
 * Lists the kinds of token a JSON reader can report.
 */
package app.battery;

public enum JsonToken
{
    BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
