/*
 * Empty settings type; its shared DEFAULT is DefaultHolder's fallback value.
 */
package app.plugins;

public class Settings2 {
    public static final Settings2 DEFAULT = new Settings2();
}
