/*
 * Stand-in for the circle progress library's TextMode (at.grabner.circleprogress): what the
 * middle of the circle shows, the set text or the value.
 */
package at.grabner.circleprogress;

public enum TextMode {
    TEXT,
    VALUE
}
