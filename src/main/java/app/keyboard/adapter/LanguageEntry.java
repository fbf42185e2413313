/*
 * Holds one language's display name as a plain mutable field.
 */
package app.keyboard.adapter;

public class LanguageEntry {
    public String name;
}
