/*
 * Holds newline and indent strings plus a flag that turns indentation on. Two presets are shared:
 * EMPTY_STYLE has indentation off, and NEWLINE_STYLE uses a line feed and two spaces with
 * indentation on.
 */
package app.core;

public final class IndentStyle {
     public static final IndentStyle EMPTY_STYLE = new IndentStyle("", "", false);
     public static final IndentStyle NEWLINE_STYLE = new IndentStyle("\n", "  ", true);
     public final String indent;
     public final boolean indentEnabled;
     public final String newline;

     public IndentStyle(String newline, String indent, boolean indentEnabled) {

          // Each string must fully match its pattern. Otherwise the error is reported and throw
          // null raises a NullPointerException before any field is set.
          if (!newline.matches("")) {
               ErrorReporter.report("Only combinations of \\n and \\r are allowed in newline.");
               throw null;
          }
          if (!indent.matches("")) {
               ErrorReporter.report("Only combinations of spaces and tabs are allowed in indent.");
               throw null;
          }
          this.newline = newline;
          this.indent = indent;
          this.indentEnabled = indentEnabled;
     }
}
