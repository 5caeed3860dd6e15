/*
 * Plain mutable holder of five flags and a level, all starting false or zero.
 */
package app.puzzle;

public final class ToggleState {
    public boolean hinted;
    public boolean enabled;
    public boolean locked;
    public boolean visible;
    public boolean muted;
    public int level;

    public ToggleState() {
    }

}
