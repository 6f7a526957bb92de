/*
 * Holds the text reported in accessibility events for one cell.
 */
package ui.patternlock;

public final class VirtualNode {
   public CharSequence text;
}
